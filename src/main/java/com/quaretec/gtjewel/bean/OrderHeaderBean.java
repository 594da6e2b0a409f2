/*
 * Carries the identifying part of an order as plain strings: its id, number, status, and creation
 * and update times. Each field is public and is mirrored by a getter and setter that touch only
 * that field, with no checks or conversion.
 */
package com.quaretec.gtjewel.bean;

/**
 * A header of order data beans.
 *
 */

public class OrderHeaderBean {

    public String id;

    /**
     * The times are text, so sorting or comparing them depends on the format each value arrives
     * in.
     */
    public String order_create_time;
    public String order_no;
    public String order_status;
    public String order_update_time;


    public String getId() {
        return id;
    }

    public String getOrder_create_time() {
        return order_create_time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_update_time() {
        return order_update_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_create_time(String order_create_time) {
        this.order_create_time = order_create_time;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public void setOrder_update_time(String order_update_time) {
        this.order_update_time = order_update_time;
    }
}
