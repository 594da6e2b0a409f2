/*
 * Holds the RingSpecBean list in subjects on a BaseDataListBean; the setter and getter share one
 * list reference, which is null until set.
 */
package com.quaretec.gtjewel.bean;

import java.util.List;

/**
 * A list of specific ring data beans.
 *
 */

public class RingSpecDataListBean extends BaseDataListBean {

    public List<RingSpecBean> subjects;

    public List<RingSpecBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<RingSpecBean> subjects) {
        this.subjects = subjects;
    }
}
