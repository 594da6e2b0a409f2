/*
 * Wraps a single RingBean in the subject field of a BaseDataBean subclass; subject stays null
 * until set.
 */
package com.quaretec.gtjewel.bean;

/**
 * An object of ring data.
 *
 */

public class RingDataBean extends BaseDataBean {

    public RingBean subject;

    public RingBean getSubject() {
        return subject;
    }

    public void setSubject(RingBean subject) {
        this.subject = subject;
    }
}
