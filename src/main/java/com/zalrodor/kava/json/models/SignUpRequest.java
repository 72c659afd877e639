/*
 * Holds a sign-up body of nine strings and moves it through a Parcel via CREATOR. The
 * eight-argument constructor chains to the seven-argument one and then sets refCode, so refCode
 * stays null for sign-ups built without it. deviceType is set only by its setter, and
 * setDeviceToken replaces the token given to the constructor.
 */
package com.zalrodor.kava.json.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body of mobile/signUpUser, for an email sign-up (with an optional referral code) or a Facebook
 * one (with the Facebook id as faceBookToken). Parcelable, so the sign-up screens can hand it to
 * GcmRegistrationIntentService, which adds the device type and token. Gson leaves null fields out.
 */
public class SignUpRequest implements Parcelable {
    private String firstName;
    private String lastName;
    private String email;
    private String password;
    private String deviceToken;
    private String faceBookToken;
    private String clientUniqueId;
    private String refCode;
    private String deviceType;

    public SignUpRequest(String firstName, String lastName, String email, String password, String deviceToken, String faceBookToken, String clientUniqueId, String refCode) {
        this(firstName, lastName, email, password, deviceToken, faceBookToken, clientUniqueId);
        this.refCode = refCode;
    }

    /**
     * Sets neither refCode nor deviceType, so both stay null until the other constructor or the
     * setter fills them.
     */
    public SignUpRequest(String firstName, String lastName, String email, String password, String deviceToken, String faceBookToken, String clientUniqueId) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.password = password;
        this.deviceToken = deviceToken;
        this.faceBookToken = faceBookToken;
        this.clientUniqueId = clientUniqueId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getFaceBookToken() {
        return faceBookToken;
    }

    public String getClientUniqueId() {
        return clientUniqueId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public static final Parcelable.Creator<SignUpRequest> CREATOR = new Parcelable.Creator<SignUpRequest>() {

        @Override
        public SignUpRequest createFromParcel(Parcel source) {
            return new SignUpRequest(source);
        }

        @Override
        public SignUpRequest[] newArray(int size) {
            return new SignUpRequest[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes.
     */
    public SignUpRequest(Parcel in) {
        // Java evaluates these arguments left to right, so the eight reads land in firstName,
        // lastName, email, password, deviceToken, faceBookToken, clientUniqueId and refCode in
        // turn. deviceType is read last because it is written last.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString());
        this.deviceType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is also the read order of the Parcel constructor: the first eight strings feed the
        // eight-argument constructor, so deviceType must stay ninth.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(deviceToken);
        dest.writeString(faceBookToken);
        dest.writeString(clientUniqueId);
        dest.writeString(refCode);
        dest.writeString(deviceType);
    }
}
