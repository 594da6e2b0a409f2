/*
 * Pairs a list of CartBean entries with one UserAddressBean, on top of whatever BaseDataListBean
 * carries. Both stay null until set.
 */
package com.quaretec.gtjewel.bean;

import java.util.List;

public class CartDataListBean extends BaseDataListBean {
    public UserAddressBean address;
    public List<CartBean> subjects;

    public UserAddressBean getAddress() {
        return address;
    }

    public void setAddress(UserAddressBean address) {
        this.address = address;
    }

    public List<CartBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<CartBean> subjects) {
        this.subjects = subjects;
    }
}
