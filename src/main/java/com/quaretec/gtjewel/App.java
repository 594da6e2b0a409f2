/*
 * Application subclass that keeps session state in memory for as long as the process lives.
 * Nothing here is written to storage, so the state is empty again after a restart. Every field is
 * public and most have plain accessors, so screens may use either way. The lists and beans are
 * shared objects: a getter returns the same instance, and a change made through it is seen by
 * every screen.
 */
package com.quaretec.gtjewel;

import android.app.Application;

import com.quaretec.gtjewel.bean.DiamondBean;
import com.quaretec.gtjewel.bean.RingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Session values shared by every screen: the logged-in user, the brand and company data, the
 * rates, the cart and mark ids, and the ring or diamond waiting in the temp cart.
 */
public class App extends Application {

    /**
     * Starts as "" while every other string field starts as null.
     */
    public String userId = "";
    public String userToken;
    public String deviceId;
    public String userCode;
    public String brandName;
    public String brandAvatar;
    public String companyContacts;
    public String companyMobile;
    public String companyEmail;

    /**
     * Primitive doubles, 0.0 until a setter runs.
     */
    public double rateDiamond;
    public double rateRing;
    public double rateExchange;

    /**
     * Created empty, so the getters never return null unless a setter stored null.
     */
    public List<String> cartIds = new ArrayList<>();
    public List<String> markList = new ArrayList<>();

    /**
     * Null until a setter stores one.
     */
    public RingBean ring;
    public DiamondBean diamond;

    /**
     * Read for the customer-service chat only; nothing in the app sets them.
     */
    public String address;
    public String city;
    public String region;
    public String zipCode;
    public String birthday;

    /**
     * Not getUserId(): Context already has a hidden int getUserId().
     */
    public String getLoginUserId() {
        return userId;
    }

    /**
     * No check is made here; passing null makes getLoginUserId return null instead of "".
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * Not getDeviceId(): Context already has an int getDeviceId() (API 34).
     */
    public String getLoginDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandAvatar() {
        return brandAvatar;
    }

    public void setBrandAvatar(String brandAvatar) {
        this.brandAvatar = brandAvatar;
    }

    public void setCompanyContacts(String companyContacts) {
        this.companyContacts = companyContacts;
    }

    public void setCompanyMobile(String companyMobile) {
        this.companyMobile = companyMobile;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    /**
     * Returns the boxed field value, which is never null.
     */
    public Double getRateDiamond() {
        return rateDiamond;
    }

    public void setRateDiamond(double rateDiamond) {
        this.rateDiamond = rateDiamond;
    }

    public Double getRateRing() {
        return rateRing;
    }

    public void setRateRing(double rateRing) {
        this.rateRing = rateRing;
    }

    public void setRateExchange(double rateExchange) {
        this.rateExchange = rateExchange;
    }

    public List<String> getCartIds() {
        return cartIds;
    }

    /**
     * Replaces the reference. A list obtained earlier from getCartIds keeps its old contents and
     * is no longer the session's list.
     */
    public void setCartIds(List<String> cartIds) {
        this.cartIds = cartIds;
    }

    public List<String> getMarkList() {
        return markList;
    }

    /**
     * Like setCartIds, this swaps the shared list rather than copying into it.
     */
    public void setMarkList(List<String> markList) {
        this.markList = markList;
    }

    public RingBean getRing() {
        return ring;
    }

    public void setRing(RingBean ring) {
        this.ring = ring;
    }

    public DiamondBean getDiamond() {
        return diamond;
    }

    public void setDiamond(DiamondBean diamond) {
        this.diamond = diamond;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getBirthday() {
        return birthday;
    }
}
