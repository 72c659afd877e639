package com.zalrodor.kava.dao;

import com.zalrodor.kava.models.ChatMessageModle;

/**
 * One chat message of a listing's thread, stored by DatabaseManager: the message fields of
 * ChatMessageModle plus the meetup ones. Gson sends it whole to mobile/sendMessage, so the field
 * names are the wire names. id is the local row id, set by DatabaseManager; wrapper types leave an
 * unset value null.
 */
public class ChatMessage extends ChatMessageModle {

    private Long id;
    private Boolean isScheduler;
    private Long schedulerDateTime;
    private Double latitude;
    private Double longitude;

    public ChatMessage() {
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
