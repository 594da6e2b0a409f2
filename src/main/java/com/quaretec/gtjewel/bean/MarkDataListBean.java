/*
 * Extends BaseDataListBean with a list of MarkBean records, stored by reference rather than
 * copied.
 */
package com.quaretec.gtjewel.bean;

import java.util.List;

public class MarkDataListBean extends BaseDataListBean {
    public List<MarkBean> subjects;

    public List<MarkBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<MarkBean> subjects) {
        this.subjects = subjects;
    }
}
