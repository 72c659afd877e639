/*
 * Holds four strings describing a device: a token, server and client unique ids, and a device
 * type. It has plain getters and setters and no Parcelable support.
 */
package com.zalrodor.kava.models;

public class DeviceDetails {

    private String deviceToken;
    /**
     * These two fields start with capital letters, so the constructor and setters assign them
     * without "this.".
     */
    private String ServerUniqueId;
    private String ClientUniqueId;
    private String deviceType;

    public DeviceDetails(String deviceToken, String serverUniqueId, String clientUniqueId, String deviceType) {
        this.deviceToken = deviceToken;
        ServerUniqueId = serverUniqueId;
        ClientUniqueId = clientUniqueId;
        this.deviceType = deviceType;
    }

    public DeviceDetails() {
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getServerUniqueId() {
        return ServerUniqueId;
    }

    public void setServerUniqueId(String serverUniqueId) {
        ServerUniqueId = serverUniqueId;
    }

    public String getClientUniqueId() {
        return ClientUniqueId;
    }

    public void setClientUniqueId(String clientUniqueId) {
        ClientUniqueId = clientUniqueId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Prints all four fields in single quotes; null values print as null.
     */
    @Override
    public String toString() {
        return "DeviceDetails{" +
                "deviceToken='" + deviceToken + '\'' +
                ", ServerUniqueId='" + ServerUniqueId + '\'' +
                ", ClientUniqueId='" + ClientUniqueId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }
}
