/*
 * Keeps a RingBean list in subjects, stored and returned as the same reference, and null until
 * set.
 */
package com.quaretec.gtjewel.bean;

import java.util.List;

/**
 * A list of ring data beans.
 *
 */

public class RingDataListBean extends BaseDataListBean {

    public List<RingBean> subjects;

    public List<RingBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<RingBean> subjects) {
        this.subjects = subjects;
    }
}
