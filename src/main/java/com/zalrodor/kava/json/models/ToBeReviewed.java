/*
 * Describes a counterpart still awaiting a review: name, client and server ids, book-on-sale id,
 * user type, payment type and price. It implements Android's Parcelable so it can be passed
 * between components. writeToParcel writes the seven fields in one fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.zalrodor.kava.json.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ToBeReviewed implements Parcelable {
    String firstName;
    String clientUniqueId;
    String serverUniqueId;
    Integer bookOnSaleId;
    String fromUserType;
    String paymentType;
    /**
     * Primitive float, so it is 0 when the five-argument or the no-argument constructor is used.
     */
    float price;

    public ToBeReviewed() {
    }

    /**
     * paymentType stays null and price 0 unless set afterward.
     */
    public ToBeReviewed(String firstName, String clientUniqueId, String serverUniqueId, Integer bookOnSaleId, String fromUserType) {
        this.firstName = firstName;
        this.clientUniqueId = clientUniqueId;
        this.serverUniqueId = serverUniqueId;
        this.bookOnSaleId = bookOnSaleId;
        this.fromUserType = fromUserType;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getClientUniqueId() {
        return clientUniqueId;
    }

    public void setClientUniqueId(String clientUniqueId) {
        this.clientUniqueId = clientUniqueId;
    }

    public String getServerUniqueId() {
        return serverUniqueId;
    }

    public void setServerUniqueId(String serverUniqueId) {
        this.serverUniqueId = serverUniqueId;
    }

    public Integer getBookOnSaleId() {
        return bookOnSaleId;
    }

    public void setBookOnSaleId(Integer bookOnSaleId) {
        this.bookOnSaleId = bookOnSaleId;
    }

    public String getFromUserType() {
        return fromUserType;
    }

    public void setFromUserType(String fromUserType) {
        this.fromUserType = fromUserType;
    }


    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "ToBeReviewed{" +
                "firstName='" + firstName + '\'' +
                ", clientUniqueId='" + clientUniqueId + '\'' +
                ", serverUniqueId='" + serverUniqueId + '\'' +
                ", bookOnSaleId=" + bookOnSaleId +
                ", fromUserType='" + fromUserType + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", price=" + price +
                '}';
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel,
     * so it must keep that name and stay public static final.
     */
    public static final Parcelable.Creator<ToBeReviewed> CREATOR = new Parcelable.Creator<ToBeReviewed>() {

        @Override
        public ToBeReviewed createFromParcel(Parcel source) {
            return new ToBeReviewed(source);
        }

        @Override
        public ToBeReviewed[] newArray(int size) {
            return new ToBeReviewed[size];
        }
    };

    /**
     * Reads must mirror writeToParcel field for field; reordering either side assigns values to
     * the wrong fields. bookOnSaleId is read as an int, so it comes back as 0, never null.
     */
    public ToBeReviewed(Parcel in) {
        this.firstName = in.readString();
        this.clientUniqueId = in.readString();
        this.serverUniqueId = in.readString();
        this.bookOnSaleId = in.readInt();
        this.fromUserType = in.readString();
        this.paymentType = in.readString();
        this.price = in.readFloat();
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getFirstName());
        dest.writeString(getClientUniqueId());
        dest.writeString(getServerUniqueId());
        // A null bookOnSaleId cannot be written with writeInt, so it is set to 0 first; this
        // changes the object being written, not just its parcel copy.
        if(getBookOnSaleId() == null)
            setBookOnSaleId(0);
        dest.writeInt(getBookOnSaleId());
        dest.writeString(getFromUserType());
        dest.writeString(getPaymentType());
        dest.writeFloat(getPrice());
    }
}
