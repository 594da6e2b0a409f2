package com.quaretec.gtjewel.bean;

/**
 * An object of a cart item.
 *
 */

public class TempCartDataBean extends BaseDataBean {

    /**
     * The single cart item this wrapper carries; null until set.
     */
    public TempCartBean subject;

    public TempCartBean getSubject() {
        return subject;
    }

    public void setSubject(TempCartBean subject) {
        this.subject = subject;
    }
}
