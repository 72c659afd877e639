package com.zalrodor.kava.models;

/**
 * The billing client token, posted on KavaBus once the backend has sent it.
 */
public class BraintreeClientToken {
    private String clientToken;

    public String getClientToken() {
        return clientToken;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }
}
