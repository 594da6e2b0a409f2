/*
 * Holds a list of UserAddressBean in subjects on top of BaseDataListBean;
 * MainService.listUserAddresses returns this type, and the list stays null until set.
 */
package com.quaretec.gtjewel.bean;

import java.util.List;

public class UserAddressDataListBean extends BaseDataListBean {
    public List<UserAddressBean> subjects;

    public List<UserAddressBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<UserAddressBean> subjects) {
        this.subjects = subjects;
    }
}
