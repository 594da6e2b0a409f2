// Stand-in for the Sobot customer-service SDK's Information: the app key and the user's details
// that go with a chat request.
package com.sobot.chat.api.model;

public class Information {
    private String appKey;
    private String email;
    private String address;
    private String city;
    private String region;
    private String zipCode;
    private String birthday;
    private String other;

    /** The app key of the customer-service account. */
    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    /** The user's birthday. */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /** The user's city. */
    public void setCity(String city) {
        this.city = city;
    }

    /** The user's region. */
    public void setRegion(String region) {
        this.region = region;
    }

    /** A further user field; the app leaves it empty. */
    public void setOther(String other) {
        this.other = other;
    }

    /** The user's zip code. */
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /** The user's e-mail address. */
    public void setEmail(String email) {
        this.email = email;
    }

    /** The user's address. */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getEmail() {
        return email;
    }
}
