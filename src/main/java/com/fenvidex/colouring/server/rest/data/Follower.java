/*
 * One followed customer, known here only by its customer token.
 */
package com.fenvidex.colouring.server.rest.data;

public class Follower {
    private String customerToken;

    public String getCustomerToken() {
        return customerToken;
    }
}
