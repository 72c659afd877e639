/*
 * Carries a user's server and client unique ids, optionally with a client-side last-updated time,
 * as a mutable request body with accessors and a toString.
 */
package com.zalrodor.kava.json.models;

public class ProfileRequest {
    private String serverUniqueId;
    private String clientUniqueId;
    /**
     * Stays 0 when the two-argument constructor is used, so 0 is what callers read when no
     * timestamp was given.
     */
    private long lastUpdatedTimeFromClient;

    /**
     * Only these two constructors exist; both require the ids in server-then-client order.
     */
    public ProfileRequest(String serverUniqueId, String clientUniqueId, long lastUpdatedTimeFromClient) {
        this.serverUniqueId = serverUniqueId;
        this.clientUniqueId = clientUniqueId;
        this.lastUpdatedTimeFromClient = lastUpdatedTimeFromClient;
    }

    /**
     * Leaves lastUpdatedTimeFromClient at its default, e.g. new ProfileRequest(s,
     * c).getLastUpdatedTimeFromClient() returns 0.
     */
    public ProfileRequest(String serverUniqueId, String clientUniqueId) {
        this.serverUniqueId = serverUniqueId;
        this.clientUniqueId = clientUniqueId;
    }

    public String getServerUniqueId() {
        return serverUniqueId;
    }

    public void setServerUniqueId(String serverUniqueId) {
        this.serverUniqueId = serverUniqueId;
    }

    public String getClientUniqueId() {
        return clientUniqueId;
    }

    public void setClientUniqueId(String clientUniqueId) {
        this.clientUniqueId = clientUniqueId;
    }

    public long getLastUpdatedTimeFromClient() {
        return lastUpdatedTimeFromClient;
    }

    public void setLastUpdatedTimeFromClient(long lastUpdatedTimeFromClient) {
        this.lastUpdatedTimeFromClient = lastUpdatedTimeFromClient;
    }

    @Override
    public String toString() {
        return "ProfileRequest{" +
                "serverUniqueId='" + serverUniqueId + '\'' +
                ", clientUniqueId='" + clientUniqueId + '\'' +
                ", lastUpdatedTimeFromClient=" + lastUpdatedTimeFromClient +
                '}';
    }

}
