/*
 * Holds one record joining a ring_id to a user_id and a device_id under its own id, all as
 * Strings. MarkDataBean wraps one record and MarkDataListBean a list. Nothing here requires
 * user_id or device_id to be set.
 */
package com.quaretec.gtjewel.bean;

public class MarkBean {
    public String id;
    public String user_id;
    public String device_id;
    public String ring_id;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRing_id() {
        return ring_id;
    }

    public void setRing_id(String ring_id) {
        this.ring_id = ring_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
