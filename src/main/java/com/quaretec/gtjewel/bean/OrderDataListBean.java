/*
 * Extends BaseDataListBean with a list of OrderInfoBean in subjects, stored by reference and null
 * until set.
 */
package com.quaretec.gtjewel.bean;

import java.util.List;

public class OrderDataListBean extends BaseDataListBean {
    public List<OrderInfoBean> subjects;

    public List<OrderInfoBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<OrderInfoBean> subjects) {
        this.subjects = subjects;
    }
}
