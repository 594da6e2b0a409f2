/*
 * Declares an empty class with no fields or methods.
 */
package com.quaretec.gtjewel.adapter;

public class OrderDataHelper {
}
