/*
 * Extends BaseDataBean with a single MarkBean in subject, which is null until set.
 */
package com.quaretec.gtjewel.bean;

public class MarkDataBean extends BaseDataBean {
    public MarkBean subject;

    public MarkBean getSubject() {
        return subject;
    }

    public void setSubject(MarkBean subject) {
        this.subject = subject;
    }
}
