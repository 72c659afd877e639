package com.zalrodor.kava.dao;

/**
 * One chat message of a listing's thread, stored by DatabaseManager. Gson sends it whole to
 * mobile/sendMessage, so the field names are the wire names. id is the local row id, set by
 * DatabaseManager; wrapper types leave an unset value null.
 */
public class ChatMessage {

    private Long id;
    private String messageUniqueId;
    private String fromClientKey;
    private String fromServerKey;
    private String toClientKey;
    private String toServerKey;
    private String message;
    private Integer bookOnSaleId;
    private Long sentTime;
    private Boolean read;
    private Boolean isMine;
    private Boolean isScheduler;
    private Long schedulerDateTime;
    private Double latitude;
    private Double longitude;

    public ChatMessage() {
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

    public void setIsMine(Boolean isMine) {
        this.isMine = isMine;
    }

    public Boolean getIsScheduler() {
        return isScheduler;
    }

    public void setIsScheduler(Boolean isScheduler) {
        this.isScheduler = isScheduler;
    }

    public Long getSchedulerDateTime() {
        return schedulerDateTime;
    }

    public void setSchedulerDateTime(Long schedulerDateTime) {
        this.schedulerDateTime = schedulerDateTime;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
