/*
 * Plain holder of four strings (avatar, poster, title and brief), each with a getter and each null
 * until set.
 */
package com.quaretec.gtjewel.bean;

/**
 * A item of spread data.
 *
 */

public class SpreadBean {

    public String avatar;
    public String poster;
    public String title;
    public String brief;

    public String getAvatar() {
        return avatar;
    }

    public String getPoster() {
        return poster;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }
}
