/*
 * Plain bean for a gallery account with no logic. token, customerToken, expires, lastRefreshed,
 * firstname and surname have setters only, so code here can write them but never reads them back
 * through a getter. type, name, avatarUri, email and customerMd5 have getters.
 */
package com.fenvidex.colouring.server.rest.data;

/**
 * Gallery account as sent to and returned by the customer call. The server fills customerMd5,
 * the token every per-user call puts in its URL.
 */
public class Customer {
    private String token;
    private String type;
    private String customerToken;
    /**
     * expires and lastRefreshed are primitives, so they read 0 rather than null when never set.
     */
    private long expires;
    private long lastRefreshed;
    private String firstname;
    private String surname;
    private String name;
    private String avatarUri;
    private String email;
    private String customerMd5;

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCustomerToken(String customerToken) {
        this.customerToken = customerToken;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setLastRefreshed(long lastRefreshed) {
        this.lastRefreshed = lastRefreshed;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public void setAvatarUri(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Null until a value is set.
     */
    public String getCustomerMd5() {
        return customerMd5;
    }

    public void setCustomerMd5(String customerMd5) {
        this.customerMd5 = customerMd5;
    }
}
