/*
 * Carries one user record as subject on top of BaseDataBean, and is the type MainService.getUser
 * returns. The nested SubjectBean holds the record's profile, company, contact and rate values as
 * public String fields plus two String lists. Each field is also reachable through a plain getter
 * and setter that read or write that same field with no checks or conversion. Any field may be
 * null when it was never set, since nothing here fills defaults.
 */
package com.quaretec.gtjewel.bean;

import java.util.List;

public class UserDataBean extends BaseDataBean {
    /**
     * Public and also exposed through the accessors below, so code may read or replace it either
     * way; it stays null until set.
     */
    public SubjectBean subject;

    public SubjectBean getSubject() {
        return subject;
    }

    public void setSubject(SubjectBean subject) {
        this.subject = subject;
    }

    /**
     * Static, so a SubjectBean can be created and held without an enclosing UserDataBean, and it
     * keeps no link back to one.
     */
    public static class SubjectBean {
        public String brand_avatar;
        public String brand_name;
        /**
         * cartList and markList are the only fields that are not plain Strings; each is null, not
         * empty, until a list is assigned.
         */
        public List<String> cartList;
        /**
         * The company_ fields are snake_case here, while MainService.saveUserCompany sends the
         * same values under camelCase form names such as companyProv and companyCert. Moving data
         * from this bean into that call means matching each field to its parameter by hand.
         */
        public String company_address;
        public String company_cert;
        public String company_city;
        public String company_contacts;
        public String company_dist;
        public String company_email;
        public String company_mobile;
        public String company_name;
        public String company_phone;
        public String company_prov;
        public String id;
        public String login_name;
        public List<String> markList;
        /**
         * The three rates are kept as String, not as numbers. MainService.saveUserContactAndRates
         * also sends rateDiamond, rateRing and rateExchange as String, so the values can pass back
         * unchanged, but any arithmetic needs a parse that can fail on a blank or non-numeric
         * value.
         */
        public String rate_diamond;
        public String rate_exchange;
        public String rate_ring;
        public String user_code;
        public String user_mobile;
        public String wechat_app_id;

        /**
         * Each accessor pair reads or writes its public field directly, so assigning the field and
         * calling the setter have the same effect.
         */
        public String getBrand_avatar() {
            return brand_avatar;
        }

        public void setBrand_avatar(String brand_avatar) {
            this.brand_avatar = brand_avatar;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public List<String> getCartList() {
            // Returns the stored list itself, so changes made through the result are seen by this
            // bean.
            return cartList;
        }

        public void setCartList(List<String> cartList) {
            // Stores the caller's list reference as it is; later changes to that list show up
            // here.
            this.cartList = cartList;
        }

        public String getCompany_address() {
            return company_address;
        }

        public void setCompany_address(String company_address) {
            this.company_address = company_address;
        }

        public String getCompany_cert() {
            return company_cert;
        }

        public void setCompany_cert(String company_cert) {
            this.company_cert = company_cert;
        }

        public String getCompany_city() {
            return company_city;
        }

        public void setCompany_city(String company_city) {
            this.company_city = company_city;
        }

        public String getCompany_contacts() {
            return company_contacts;
        }

        public void setCompany_contacts(String company_contacts) {
            this.company_contacts = company_contacts;
        }

        public String getCompany_dist() {
            return company_dist;
        }

        public void setCompany_dist(String company_dist) {
            this.company_dist = company_dist;
        }

        public String getCompany_email() {
            return company_email;
        }

        public void setCompany_email(String company_email) {
            this.company_email = company_email;
        }

        public String getCompany_mobile() {
            return company_mobile;
        }

        public void setCompany_mobile(String company_mobile) {
            this.company_mobile = company_mobile;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getCompany_phone() {
            return company_phone;
        }

        public void setCompany_phone(String company_phone) {
            this.company_phone = company_phone;
        }

        public String getCompany_prov() {
            return company_prov;
        }

        public void setCompany_prov(String company_prov) {
            this.company_prov = company_prov;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLogin_name() {
            return login_name;
        }

        public void setLogin_name(String login_name) {
            this.login_name = login_name;
        }

        public List<String> getMarkList() {
            return markList;
        }

        public void setMarkList(List<String> markList) {
            this.markList = markList;
        }

        public String getRate_diamond() {
            return rate_diamond;
        }

        public void setRate_diamond(String rate_diamond) {
            this.rate_diamond = rate_diamond;
        }

        public String getRate_exchange() {
            return rate_exchange;
        }

        public void setRate_exchange(String rate_exchange) {
            this.rate_exchange = rate_exchange;
        }

        public String getRate_ring() {
            return rate_ring;
        }

        public void setRate_ring(String rate_ring) {
            this.rate_ring = rate_ring;
        }

        public String getUser_code() {
            return user_code;
        }

        public void setUser_code(String user_code) {
            this.user_code = user_code;
        }

        public String getUser_mobile() {
            return user_mobile;
        }

        public void setUser_mobile(String user_mobile) {
            this.user_mobile = user_mobile;
        }

        public String getWechat_app_id() {
            return wechat_app_id;
        }

        public void setWechat_app_id(String wechat_app_id) {
            this.wechat_app_id = wechat_app_id;
        }
    }
}
