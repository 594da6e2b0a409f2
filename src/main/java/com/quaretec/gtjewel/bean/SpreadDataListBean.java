/*
 * Keeps a SpreadBean list in subjects, stored and returned as the same reference, and null until
 * set.
 */
package com.quaretec.gtjewel.bean;

import java.util.List;

/**
 * A list of spread data beans.
 *
 */

public class SpreadDataListBean extends BaseDataListBean {

    public List<SpreadBean> subjects;

    public List<SpreadBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<SpreadBean> subjects) {
        this.subjects = subjects;
    }
}
