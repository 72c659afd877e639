/*
 * Holds one rating and review from one user about another for a book sale. The author and the
 * target are each named by a client id and a server id, alongside the comment text, a numeric
 * rating, the book-on-sale id and the author's user type. All fields are package-private and
 * mutable through setters.
 */
package com.zalrodor.kava.json.models;

public class RatingsAndReviews {
    String fromClientUniqueId;
    String fromServerUniqueId;
    String toClientUniqueId;
    String toServerUniqueId;
    String comments;
    /**
     * Float and Integer wrappers, so userRating and bookOnSaleId can be null; no range is checked
     * for the rating.
     */
    Float userRating;
    Integer bookOnSaleId;
    /**
     * Stored as given; no allowed set of values is defined here.
     */
    String fromUserType;

    /**
     * Leaves every field null, so an instance can be created empty and filled through setters.
     */
    public RatingsAndReviews() {
    }

    /**
     * Argument order is from-client, from-server, to-client, to-server; all four are Strings, so a
     * swap compiles without error.
     */
    public RatingsAndReviews(String fromClientUniqueId, String fromServerUniqueId, String toClientUniqueId, String toServerUniqueId, String comments, Float userRating, Integer bookOnSaleId, String fromUserType) {
        this.fromClientUniqueId = fromClientUniqueId;
        this.fromServerUniqueId = fromServerUniqueId;
        this.toClientUniqueId = toClientUniqueId;
        this.toServerUniqueId = toServerUniqueId;
        this.comments = comments;
        this.userRating = userRating;
        this.bookOnSaleId = bookOnSaleId;
        this.fromUserType = fromUserType;
    }

    public String getFromClientUniqueId() {
        return fromClientUniqueId;
    }

    public void setFromClientUniqueId(String fromClientUniqueId) {
        this.fromClientUniqueId = fromClientUniqueId;
    }

    public String getFromServerUniqueId() {
        return fromServerUniqueId;
    }

    public void setFromServerUniqueId(String fromServerUniqueId) {
        this.fromServerUniqueId = fromServerUniqueId;
    }

    public String getToClientUniqueId() {
        return toClientUniqueId;
    }

    public void setToClientUniqueId(String toClientUniqueId) {
        this.toClientUniqueId = toClientUniqueId;
    }

    public String getToServerUniqueId() {
        return toServerUniqueId;
    }

    public void setToServerUniqueId(String toServerUniqueId) {
        this.toServerUniqueId = toServerUniqueId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * May return null; unboxing into a float without a check throws NullPointerException.
     */
    public Float getUserRating() {
        return userRating;
    }

    public void setUserRating(Float userRating) {
        this.userRating = userRating;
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

    @Override
    public String toString() {
        // Wrapper fields print as null when unset, and string fields appear in single quotes.
        return "RatingsAndReviews{" +
                "fromClientUniqueId='" + fromClientUniqueId + '\'' +
                ", fromServerUniqueId='" + fromServerUniqueId + '\'' +
                ", toClientUniqueId='" + toClientUniqueId + '\'' +
                ", toServerUniqueId='" + toServerUniqueId + '\'' +
                ", comments='" + comments + '\'' +
                ", userRating=" + userRating +
                ", bookOnSaleId=" + bookOnSaleId +
                ", fromUserType='" + fromUserType + '\'' +
                '}';
    }
}
