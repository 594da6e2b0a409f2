/*
 * Holds one order's address, contact, brand, count, price, posting and remark values as plain
 * strings, with no behaviour beyond storage. Every field is public and also has a getter and
 * setter that read or write that same field, so direct access and accessor calls are
 * interchangeable. No setter validates, trims or converts its argument, so null or empty text is
 * stored and returned unchanged. Unlike OrderInfoBean, it has no order number, status, timestamps,
 * user id or item list, and it does not extend a base bean.
 */
package com.quaretec.gtjewel.bean;

/**
 * A footer of order data beans.
 *
 */

public class OrderFooterBean {

    /**
     * Identifier kept as text; this class never compares it with any other bean's id.
     */
    public String id;

    /**
     * The six order_addr_ fields (city, detail, dist, name, phone, prov) are independent strings,
     * so nothing here keeps them consistent with each other or checks that all are filled.
     */
    public String order_addr_city;
    public String order_addr_detail;
    public String order_addr_dist;
    public String order_addr_name;
    public String order_addr_phone;
    public String order_addr_prov;
    public String order_brand;
    /**
     * Count and price are stored as text, so a caller that adds or multiplies them has to parse
     * them first and handle null or non-numeric values itself.
     */
    public String order_count;
    public String order_mobile;
    public String order_post;
    public String order_post_no;
    public String order_price;
    public String order_remark;

    public String getId() {
        return id;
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

    public String getOrder_mobile() {
        return order_mobile;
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

    public void setId(String id) {
        this.id = id;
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

    public void setOrder_mobile(String order_mobile) {
        this.order_mobile = order_mobile;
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

}
