/*
 * Holds one saved user address as eleven strings and makes it Parcelable so it can be passed
 * between Android components. writeToParcel writes the fields in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order into a fresh instance, so the two
 * lists must change together. Getters and setters only read or write their own field and do not
 * validate.
 */
package com.quaretec.gtjewel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A data object of user address.
 *
 */

public class UserAddressBean implements Parcelable {

    public String addr_id;
    public String addr_user;
    public String addr_mobile;
    public String addr_brand;
    public String addr_name;
    public String addr_phone;
    public String addr_prov;
    public String addr_city;
    public String addr_dist;
    public String addr_detail;
    /**
     * addr_flag is a string, not a boolean, and nothing here limits which values it can hold.
     */
    public String addr_flag;

    /**
     * Returns the shared static CREATOR; class initialisation has assigned it by the time any
     * outside caller reaches this method.
     */
    public static Creator<UserAddressBean> getCREATOR() {
        return CREATOR;
    }

    public String getAddr_brand() {
        return addr_brand;
    }

    public String getAddr_city() {
        return addr_city;
    }

    public String getAddr_detail() {
        return addr_detail;
    }

    public String getAddr_dist() {
        return addr_dist;
    }

    public String getAddr_flag() {
        return addr_flag;
    }

    public String getAddr_id() {
        return addr_id;
    }

    public String getAddr_mobile() {
        return addr_mobile;
    }

    public String getAddr_name() {
        return addr_name;
    }

    public String getAddr_phone() {
        return addr_phone;
    }

    public String getAddr_prov() {
        return addr_prov;
    }

    public String getAddr_user() {
        return addr_user;
    }

    public void setAddr_brand(String addr_brand) {
        this.addr_brand = addr_brand;
    }

    public void setAddr_city(String addr_city) {
        this.addr_city = addr_city;
    }

    public void setAddr_detail(String addr_detail) {
        this.addr_detail = addr_detail;
    }

    public void setAddr_dist(String addr_dist) {
        this.addr_dist = addr_dist;
    }

    public void setAddr_flag(String addr_flag) {
        this.addr_flag = addr_flag;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public void setAddr_mobile(String addr_mobile) {
        this.addr_mobile = addr_mobile;
    }

    public void setAddr_name(String addr_name) {
        this.addr_name = addr_name;
    }

    public void setAddr_phone(String addr_phone) {
        this.addr_phone = addr_phone;
    }

    public void setAddr_prov(String addr_prov) {
        this.addr_prov = addr_prov;
    }

    public void setAddr_user(String addr_user) {
        this.addr_user = addr_user;
    }

    /**
     * Android finds this public static final field by its name, CREATOR, when unparcelling, so it
     * must keep that name and those modifiers.
     */
    public static final Parcelable.Creator<UserAddressBean> CREATOR = new Parcelable.Creator<UserAddressBean>(){

        // Reads the eleven strings in exactly the order writeToParcel wrote them; reading one out
        // of order would shift every later value into the wrong field. Fields written as null come
        // back as null.
        @Override
        public UserAddressBean createFromParcel(Parcel in){
            UserAddressBean bean = new UserAddressBean();
            bean.addr_id = in.readString();
            bean.addr_user = in.readString();
            bean.addr_mobile = in.readString();
            bean.addr_brand = in.readString();
            bean.addr_name = in.readString();
            bean.addr_phone = in.readString();
            bean.addr_prov = in.readString();
            bean.addr_city = in.readString();
            bean.addr_dist = in.readString();
            bean.addr_detail = in.readString();
            bean.addr_flag = in.readString();
            return bean;
        }

        // Returns an array of the requested size with all slots null.
        @Override
        public UserAddressBean[] newArray(int size) {
            return new UserAddressBean[size];
        }
    };

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; the write order here is the format that createFromParcel depends on,
     * starting with addr_id and ending with addr_flag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addr_id);
        dest.writeString(addr_user);
        dest.writeString(addr_mobile);
        dest.writeString(addr_brand);
        dest.writeString(addr_name);
        dest.writeString(addr_phone);
        dest.writeString(addr_prov);
        dest.writeString(addr_city);
        dest.writeString(addr_dist);
        dest.writeString(addr_detail);
        dest.writeString(addr_flag);
    }
}
