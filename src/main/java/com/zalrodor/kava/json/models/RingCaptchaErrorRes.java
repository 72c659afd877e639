package com.zalrodor.kava.json.models;

/**
 * RingCaptcha's error reply, read by Gson. A reply without a message keeps the default.
 */
public class RingCaptchaErrorRes {
    private String message = "Something went wrong. Please try again.";

    public String getMessage() {
        return message;
    }
}
