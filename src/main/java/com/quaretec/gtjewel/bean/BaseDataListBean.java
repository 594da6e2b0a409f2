/*
 * Plain holder of result and total; the fields stay null and 0 until assigned, and subclasses add
 * the list field.
 */
package com.quaretec.gtjewel.bean;

/**
 * A reply with a result code and the total number of rows on the server; subclasses declare
 * their own list.
 *
 */

public class BaseDataListBean {

    public String result;
    public int total;

    public String getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }
}
