/*
 * Wraps one UserAddressBean as subject on top of BaseDataBean; MainService.getUserAddress returns
 * this type.
 */
package com.quaretec.gtjewel.bean;

public class UserAddressDataBean extends BaseDataBean {
    public UserAddressBean subject;

    public UserAddressBean getSubject() {
        return subject;
    }

    public void setSubject(UserAddressBean subject) {
        this.subject = subject;
    }
}
