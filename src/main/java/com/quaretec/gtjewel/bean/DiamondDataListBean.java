/*
 * Adds a list of DiamondBean to BaseDataListBean's contents; subjects stays null until set.
 */
package com.quaretec.gtjewel.bean;

import java.util.List;

public class DiamondDataListBean extends BaseDataListBean {
    public List<DiamondBean> subjects;

    public List<DiamondBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<DiamondBean> subjects) {
        this.subjects = subjects;
    }
}
