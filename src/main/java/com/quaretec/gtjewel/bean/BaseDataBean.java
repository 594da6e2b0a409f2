/*
 * Plain holder of result and count; the fields stay null and 0 until assigned.
 */
package com.quaretec.gtjewel.bean;

/**
 * A reply with a result code and the count of subjects; subclasses declare their own subject.
 *
 */

public class BaseDataBean {

    public String result;
    public int count;

    public String getResult() {
        return result;
    }

    public int getCount() {
        return count;
    }
}
