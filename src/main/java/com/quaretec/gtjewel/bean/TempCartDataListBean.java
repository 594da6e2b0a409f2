/*
 * Keeps a TempCartBean list in subjects, stored and returned as the same reference, and null until
 * set.
 */
package com.quaretec.gtjewel.bean;

import java.util.List;

/**
 * A list of cart data beans.
 *
 */

public class TempCartDataListBean extends BaseDataListBean {

    public List<TempCartBean> subjects;

    public List<TempCartBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<TempCartBean> subjects) {
        this.subjects = subjects;
    }
}
