package com.zalrodor.kava.services;

import com.zalrodor.kava.utils.ServerSettings;

/**
 * Enum singleton for RingCaptcha, which sends and checks the SMS codes.
 */
public enum RingCaptchaServiceAPI {

    INSTANCE;

    private KavaServiceAPI kavaServiceAPI = null;

    RingCaptchaServiceAPI() {
        // RingCaptcha's address is a setting (ServerSettings). Its paths start with "/", so they
        // resolve from the host root.
        kavaServiceAPI = ServiceApi.create(ServerSettings.RINGCAPTCHA_URL);
    }

    public KavaServiceAPI getKavaServiceAPI() {
        return kavaServiceAPI;
    }
}
