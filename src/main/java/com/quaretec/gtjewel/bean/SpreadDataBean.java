/*
 * Wraps a single SpreadBean in subject on a BaseDataBean subclass; subject is null until set.
 */
package com.quaretec.gtjewel.bean;

/**
 * An object of spread data.
 *
 */

public class SpreadDataBean extends BaseDataBean {

    public SpreadBean subject;

    public SpreadBean getSubject() {
        return subject;
    }

    public void setSubject(SpreadBean subject) {
        this.subject = subject;
    }
}
