package com.zalrodor.kava.dao;

/**
 * One notice from the backend, stored by DatabaseManager. id is the local row id, set by
 * DatabaseManager; notificationId is the backend's own id. seen and isActioned start false, so a
 * notice the server sent without them reads as unseen and not acted on.
 */
public class Notification {

    private Long id;
    private Integer notificationId;
    private Integer bookOnSaleId;
    private Long createdDate;
    private String message;
    private String notificationType;
    private String extra;
    private Boolean seen = false;
    private Boolean isActioned = false;

    public Notification() {
    }

    public Integer getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public Integer getBookOnSaleId() {
        return bookOnSaleId;
    }

    public void setBookOnSaleId(Integer bookOnSaleId) {
        this.bookOnSaleId = bookOnSaleId;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Boolean getSeen() {
        return seen;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    public Boolean getIsActioned() {
        return isActioned;
    }

    public void setIsActioned(Boolean isActioned) {
        this.isActioned = isActioned;
    }
}
