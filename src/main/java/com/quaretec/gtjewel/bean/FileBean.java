/*
 * Plain holder for the upload reply; url stays null until set.
 */
package com.quaretec.gtjewel.bean;

/**
 * The upload reply: the result code with the URL of the stored image.
 *
 */

public class FileBean extends BaseBean {

    public String url;

    public String getUrl() {
        return url;
    }
}
