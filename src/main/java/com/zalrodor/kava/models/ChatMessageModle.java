/*
 * Holds one chat message: sender and recipient keys on both a client and a server side, the text,
 * the id of the related book listing, the send time, and read and ownership flags. It can be built
 * empty, filled through setters, or constructed in full. It is passed between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must keep the same ten-field order.
 */
package com.zalrodor.kava.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMessageModle implements Parcelable {

    /**
     * All fields are boxed or String and start as null.
     */
    String messageUniqueId;
    String fromClientKey;
    String fromServerKey;
    String toClientKey;
    String toServerKey;
    String message;
    Integer bookOnSaleId;
    Long sentTime;
    Boolean read;
    Boolean isMine;

    public ChatMessageModle() {
    }

    /**
     * Copies all ten arguments as given and does no checks; nulls are stored as null.
     */
    public ChatMessageModle(String messageUniqueId, String fromClientKey, String fromServerKey, String toClientKey,
                            String toServerKey, String message, Integer bookOnSaleId, Long sentTime, Boolean read, Boolean isMine) {
        this.messageUniqueId = messageUniqueId;
        this.fromClientKey = fromClientKey;
        this.fromServerKey = fromServerKey;
        this.toClientKey = toClientKey;
        this.toServerKey = toServerKey;
        this.message = message;
        this.bookOnSaleId = bookOnSaleId;
        this.sentTime = sentTime;
        this.read = read;
        this.isMine = isMine;
    }

    public String getMessageUniqueId() {
        return messageUniqueId;
    }

    public void setMessageUniqueId(String messageUniqueId) {
        this.messageUniqueId = messageUniqueId;
    }

    public String getFromClientKey() {
        return fromClientKey;
    }

    public void setFromClientKey(String fromClientKey) {
        this.fromClientKey = fromClientKey;
    }

    public String getFromServerKey() {
        return fromServerKey;
    }

    public void setFromServerKey(String fromServerKey) {
        this.fromServerKey = fromServerKey;
    }

    public String getToClientKey() {
        return toClientKey;
    }

    public void setToClientKey(String toClientKey) {
        this.toClientKey = toClientKey;
    }

    public String getToServerKey() {
        return toServerKey;
    }

    public void setToServerKey(String toServerKey) {
        this.toServerKey = toServerKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getBookOnSaleId() {
        return bookOnSaleId;
    }

    public void setBookOnSaleId(Integer bookOnSaleId) {
        this.bookOnSaleId = bookOnSaleId;
    }

    public Long getSentTime() {
        return sentTime;
    }

    public void setSentTime(Long sentTime) {
        this.sentTime = sentTime;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Boolean getIsMine() {
        return isMine;
    }

    /**
     * Writes the isMine field; the parameter is named mine but goes to the same field getIsMine
     * returns.
     */
    public void setIsMine(Boolean mine) {
        isMine = mine;
    }

    @Override
    public String toString() {
        return "ChatMessageModle{" +
                "messageUniqueId='" + messageUniqueId + '\'' +
                ", fromClientKey='" + fromClientKey + '\'' +
                ", fromServerKey='" + fromServerKey + '\'' +
                ", toClientKey='" + toClientKey + '\'' +
                ", toServerKey='" + toServerKey + '\'' +
                ", message='" + message + '\'' +
                ", bookOnSaleId=" + bookOnSaleId +
                ", sentTime=" + sentTime +
                ", read=" + read +
                ", isMine=" + isMine +
                '}';
    }

    /**
     * Reads in the order writeToParcel writes. Numbers and flags arrive non-null: a sender-side
     * null id or time becomes 0, and a null flag becomes false.
     */
    public ChatMessageModle(Parcel in) {
        messageUniqueId = in.readString();
        fromClientKey = in.readString();
        fromServerKey = in.readString();
        toClientKey = in.readString();
        toServerKey = in.readString();
        message = in.readString();
        bookOnSaleId = in.readInt();
        sentTime = in.readLong();
        // The flags travel as ints, so any nonzero value decodes as true. Only 1 or 0 is ever
        // written.
        read = in.readInt() != 0;
        isMine = in.readInt() != 0;
    }

    /**
     * Android requires this static CREATOR field; it delegates to the Parcel constructor.
     */
    public static final Creator<ChatMessageModle> CREATOR = new Creator<ChatMessageModle>() {
        @Override
        public ChatMessageModle createFromParcel(Parcel in) {
            return new ChatMessageModle(in);
        }

        @Override
        public ChatMessageModle[] newArray(int size) {
            return new ChatMessageModle[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go out unchanged, null included. The Integer and Long fields are defaulted to 0 on
     * this object before writing, because unboxing null would throw NullPointerException.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.getMessageUniqueId());
        parcel.writeString(this.getFromClientKey());
        parcel.writeString(this.getFromServerKey());
        parcel.writeString(this.getToClientKey());
        parcel.writeString(this.getToServerKey());
        parcel.writeString(this.getMessage());

        // The null check stores 0 through the setter, so the sender's own bookOnSaleId changes
        // from null to 0 as well.
        if (this.getBookOnSaleId() == null) {
            this.setBookOnSaleId(0);
        }
        parcel.writeInt(this.getBookOnSaleId());

        if (this.getSentTime() == null) {
            this.setSentTime(0L);
        }
        parcel.writeLong(this.getSentTime());

        // The null check comes first so that unboxing in the equality test cannot throw. Example:
        // read null writes 0, read true writes 1, and read false writes 0. After a round trip,
        // null and false look the same.
        parcel.writeInt(this.getRead() != null && this.getRead() == true ? 1 : 0);
        parcel.writeInt(this.getIsMine() != null && this.getIsMine() == true ? 1 : 0);
    }
}
