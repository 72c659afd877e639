/*
 * Holds a login's email and password, with the device type and token left null until their setters
 * fill them. It flattens all four strings into a Parcel and rebuilds them through CREATOR. A field
 * that is still null is written as a null string and comes back null.
 */
package com.zalrodor.kava.json.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body of mobile/checkAuthentication. Parcelable, so the login screen can hand it to
 * GcmRegistrationIntentService, which adds the device type and token.
 */
public class LoginRequest implements Parcelable {
    private String emailId;
    private String password;
    private String deviceType;
    private String deviceToken;

    /**
     * Leaves deviceType and deviceToken null, so a request parceled before its setters run carries
     * nulls for them.
     */
    public LoginRequest(String emailId, String password) {
        this.emailId = emailId;
        this.password = password;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getPassword() {
        return password;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Android looks up this static field, which must be named CREATOR, to rebuild the object on
     * the receiving side; newArray sizes arrays for typed array reads.
     */
    public static final Parcelable.Creator<LoginRequest> CREATOR = new Parcelable.Creator<LoginRequest>() {

        @Override
        public LoginRequest createFromParcel(Parcel source) {
            return new LoginRequest(source);
        }

        @Override
        public LoginRequest[] newArray(int size) {
            return new LoginRequest[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes.
     */
    public LoginRequest(Parcel in) {
        this.emailId = in.readString();
        this.password = in.readString();
        this.deviceType = in.readString();
        this.deviceToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or moving a field means changing the Parcel constructor the same way, or every
        // later string is read into the wrong field.
        dest.writeString(emailId);
        dest.writeString(password);
        dest.writeString(deviceType);
        dest.writeString(deviceToken);
    }
}
