/*
 * A mutable record of one chat message: sender and receiver keys, message text, a book-on-sale id,
 * scheduling and location data, and read and first-message flags. Every string field starts as an
 * empty string rather than null, numbers start at 0.0 and flags at false, so a fresh instance can
 * be read or printed without null checks. Callers fill it through the setters and read it back
 * through the getters, and toString dumps every field.
 */
package com.zalrodor.kava.json.models;

public class ChatMsgObject {
    /**
     * The field name is capitalized, so setType assigns it without this; the lowercase parameter
     * does not shadow it.
     */
    private String Type = "";
    private String bookOnSaleId = "";
    private String messageUniqueId = "";
    private String fromClientKey = "";
    private String fromServerKey = "";
    private String toClientKey = "";
    private String toServerKey = "";
    private String message = "";
    /**
     * By JavaBeans naming, isScheduler and setScheduler describe a property called scheduler, so
     * accessor-based mapping and field-based mapping of this class use different names; the same
     * holds for isFirstMsg.
     */
    private boolean isScheduler;

    /**
     * Defaults to 0.0 when never set, which cannot be told apart from a real coordinate of zero.
     */
    private double latitude ;
    private double longitude;
    /**
     * Kept as free-form strings; no date format is parsed or checked here.
     */
    private String sentTime = "";
    private String schedulerDateTime = "";
    private boolean isFirstMsg;
    private boolean read;
    private String fromUser = "";

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getBookOnSaleId() {
        return bookOnSaleId;
    }

    public void setBookOnSaleId(String bookOnSaleId) {
        this.bookOnSaleId = bookOnSaleId;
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

    /**
     * Setters accept null, which replaces the empty-string default and then prints as null in
     * toString.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isScheduler() {
        return isScheduler;
    }

    public void setScheduler(boolean scheduler) {
        isScheduler = scheduler;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getSentTime() {
        return sentTime;
    }

    public void setSentTime(String sentTime) {
        this.sentTime = sentTime;
    }

    public String getSchedulerDateTime() {
        return schedulerDateTime;
    }

    public void setSchedulerDateTime(String schedulerDateTime) {
        this.schedulerDateTime = schedulerDateTime;
    }

    public boolean isFirstMsg() {
        return isFirstMsg;
    }

    public void setFirstMsg(boolean firstMsg) {
        isFirstMsg = firstMsg;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes, while booleans and doubles are printed bare,
        // e.g. message='hi', read=false.
        return "ChatMsgObject{" +
                "Type='" + Type + '\'' +
                ", bookOnSaleId='" + bookOnSaleId + '\'' +
                ", messageUniqueId='" + messageUniqueId + '\'' +
                ", fromClientKey='" + fromClientKey + '\'' +
                ", fromServerKey='" + fromServerKey + '\'' +
                ", toClientKey='" + toClientKey + '\'' +
                ", toServerKey='" + toServerKey + '\'' +
                ", message='" + message + '\'' +
                ", isScheduler=" + isScheduler +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", sentTime='" + sentTime + '\'' +
                ", schedulerDateTime='" + schedulerDateTime + '\'' +
                ", isFirstMsg=" + isFirstMsg +
                ", read=" + read +
                ", fromUser='" + fromUser + '\'' +
                '}';
    }

}
