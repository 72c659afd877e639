package com.zalrodor.kava.services;

import com.zalrodor.kava.utils.ServerSettings;

/**
 * Enum singleton for a book search host. Nothing sends through it yet, so its base is this
 * machine's server (ServerSettings).
 */
public enum BookSearchGoogleAPI {

    INSTANCE;

    private KavaServiceAPI kavaServiceAPI = null;

    BookSearchGoogleAPI() {
        kavaServiceAPI = ServiceApi.create("http://" + ServerSettings.HOST + ":" + ServerSettings.PORT + "/");
    }

    public KavaServiceAPI getKavaServiceAPI() {
        return kavaServiceAPI;
    }
}
