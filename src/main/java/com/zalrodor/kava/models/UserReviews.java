/*
 * Holds a reviewer's name, comments and review date, each set and read through plain accessors.
 */
package com.zalrodor.kava.models;

/**
 * One review of a user, from mobile/getUserReviews.
 */
public class UserReviews {
    private String reviewerName;
    private String reviewComments;
    /**
     * Boxed, so an unset date stays null rather than 0, and unboxing it before it is set throws.
     */
    private Long reviewDate;

    public String getReviewerName() {
        return reviewerName;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public String getReviewComments() {
        return reviewComments;
    }

    public void setReviewComments(String reviewComments) {
        this.reviewComments = reviewComments;
    }

    public Long getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(Long reviewDate) {
        this.reviewDate = reviewDate;
    }
}
