/*
 * Holds one cart entry as public strings: its id, cart type, device and user ids, a diamond id,
 * and the ring id, spec id, letter and remark. Each accessor reads or writes only its own field
 * without validation, so nothing here enforces which of the ring or diamond fields are filled.
 */
package com.quaretec.gtjewel.bean;

/**
 * A item of cart data.
 *
 */

public class TempCartBean {

    /**
     * cart_type is free text, and nothing here ties its value to whether the ring or diamond
     * fields are set.
     */
    public String cart_type;
    /**
     * device_id and user_id are independent fields, so either can be null while the other is set.
     */
    public String device_id;
    public String diamond_id;
    public String id;
    public String ring_id;
    public String ring_letter;
    public String ring_remark;
    public String ring_spec_id;
    public String user_id;

    public String getCart_type() {
        return cart_type;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDiamond_id() {
        return diamond_id;
    }

    public String getId() {
        return id;
    }

    public String getRing_id() {
        return ring_id;
    }

    public String getRing_letter() {
        return ring_letter;
    }

    public String getRing_remark() {
        return ring_remark;
    }

    public String getRing_spec_id() {
        return ring_spec_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCart_type(String cart_type) {
        this.cart_type = cart_type;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDiamond_id(String diamond_id) {
        this.diamond_id = diamond_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRing_id(String ring_id) {
        this.ring_id = ring_id;
    }

    public void setRing_letter(String ring_letter) {
        this.ring_letter = ring_letter;
    }

    public void setRing_remark(String ring_remark) {
        this.ring_remark = ring_remark;
    }

    public void setRing_spec_id(String ring_spec_id) {
        this.ring_spec_id = ring_spec_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
