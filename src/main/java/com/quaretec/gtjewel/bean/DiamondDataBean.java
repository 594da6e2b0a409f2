/*
 * Wraps one DiamondBean together with a result String. Unlike MarkDataBean it doesn't extend
 * BaseDataBean, so result is declared here.
 */
package com.quaretec.gtjewel.bean;

public class DiamondDataBean {
    public String result;
    public DiamondBean subject;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public DiamondBean getSubject() {
        return subject;
    }

    public void setSubject(DiamondBean subject) {
        this.subject = subject;
    }
}
