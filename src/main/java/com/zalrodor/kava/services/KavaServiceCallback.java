/*
 * A Retrofit callback keyed by a request code: the code passed to the constructor selects a branch
 * in onResponse, and any failure prints its stack trace.
 */
package com.zalrodor.kava.services;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class KavaServiceCallback implements Callback {

    private static final int LOGIN_REQUEST = 1;
    private static final int SIGN_UP_REQUEST = 2;
    /**
     * Codes other than 1 and 2, including the default 0, match neither branch in onResponse.
     */
    private int request = 0;

    public KavaServiceCallback(int request) {
        this.request = request;
    }

    @Override
    public void onResponse(Response response, Retrofit retrofit) {

        if (request == LOGIN_REQUEST) {

        } else if (request == SIGN_UP_REQUEST) {

        }
    }

    @Override
    public void onFailure(Throwable t) {
        t.printStackTrace();
    }
}
