/*
 * Represents a full order as one object. It combines the address and contact fields found in
 * OrderFooterBean, the number, status and time fields found in OrderHeaderBean, a user id, and a
 * list of OrderContentBean items. It extends BaseDataListBean, but none of the inherited members
 * are touched here. All scalar fields are public strings, and each getter or setter reads or
 * writes exactly its own field without validation. The item list is held by reference, so changes
 * made through the list that getOrderItemList returns are seen by every holder of this bean.
 */
package com.quaretec.gtjewel.bean;

import java.util.List;

/**
 * A item of order data.
 *
 */

public class OrderInfoBean extends BaseDataListBean {

    public String id;

    public String order_addr_city;
    public String order_addr_detail;
    public String order_addr_dist;
    public String order_addr_name;
    public String order_addr_phone;
    public String order_addr_prov;
    public String order_brand;
    /**
     * Count and price are text rather than numbers; parse them before doing arithmetic, and note
     * that they stay null until set.
     */
    public String order_count;
    /**
     * Create and update times are strings in whatever format they were set with; nothing here
     * parses or orders them.
     */
    public String order_create_time;
    public String order_mobile;
    public String order_no;
    public String order_post;
    public String order_post_no;
    public String order_price;
    public String order_remark;
    public String order_status;
    public String order_update_time;
    /**
     * The user id is a plain string and is not checked against any other field.
     */
    public String user_id;

    /**
     * Stays null until setOrderItemList is called, so code that iterates it must guard against
     * null; an empty list and null are different states here.
     */
    public List<OrderContentBean> orderItemList;

    public String getId() {
        return id;
    }

    public List<OrderContentBean> getOrderItemList() {
        return orderItemList;
    }

    public String getOrder_addr_city() {
        return order_addr_city;
    }

    public String getOrder_addr_detail() {
        return order_addr_detail;
    }

    public String getOrder_addr_dist() {
        return order_addr_dist;
    }

    public String getOrder_addr_name() {
        return order_addr_name;
    }

    public String getOrder_addr_phone() {
        return order_addr_phone;
    }

    public String getOrder_addr_prov() {
        return order_addr_prov;
    }

    public String getOrder_brand() {
        return order_brand;
    }

    public String getOrder_count() {
        return order_count;
    }

    public String getOrder_create_time() {
        return order_create_time;
    }

    public String getOrder_mobile() {
        return order_mobile;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_post() {
        return order_post;
    }

    public String getOrder_post_no() {
        return order_post_no;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getOrder_remark() {
        return order_remark;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_update_time() {
        return order_update_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the given list itself, not a copy, so later edits the caller makes to that list show
     * up in this bean.
     */
    public void setOrderItemList(List<OrderContentBean> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public void setOrder_addr_city(String order_addr_city) {
        this.order_addr_city = order_addr_city;
    }

    public void setOrder_addr_detail(String order_addr_detail) {
        this.order_addr_detail = order_addr_detail;
    }

    public void setOrder_addr_dist(String order_addr_dist) {
        this.order_addr_dist = order_addr_dist;
    }

    public void setOrder_addr_name(String order_addr_name) {
        this.order_addr_name = order_addr_name;
    }

    public void setOrder_addr_phone(String order_addr_phone) {
        this.order_addr_phone = order_addr_phone;
    }

    public void setOrder_addr_prov(String order_addr_prov) {
        this.order_addr_prov = order_addr_prov;
    }

    public void setOrder_brand(String order_brand) {
        this.order_brand = order_brand;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public void setOrder_create_time(String order_create_time) {
        this.order_create_time = order_create_time;
    }

    public void setOrder_mobile(String order_mobile) {
        this.order_mobile = order_mobile;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_post(String order_post) {
        this.order_post = order_post;
    }

    public void setOrder_post_no(String order_post_no) {
        this.order_post_no = order_post_no;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public void setOrder_remark(String order_remark) {
        this.order_remark = order_remark;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public void setOrder_update_time(String order_update_time) {
        this.order_update_time = order_update_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
