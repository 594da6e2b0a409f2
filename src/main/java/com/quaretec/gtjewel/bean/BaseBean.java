/*
 * Holds the server's result field; FileBean and LoginDataBean add their own data to it.
 */
package com.quaretec.gtjewel.bean;

/**
 * A reply that carries only a result code ("00" is success).
 *
 */

public class BaseBean {

    public String result;

    public String getResult() {
        return result;
    }
}
