/*
 * Declares an empty public class that holds no state and defines no methods.
 */
package com.quaretec.gtjewel.client;

public class RetrofitClient {
}
