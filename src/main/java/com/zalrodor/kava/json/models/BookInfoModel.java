/*
 * A mutable holder pairing an int book id with a string thread entity id; both fields are
 * package-private, so code in the same package can read or set them without the accessors.
 */
package com.zalrodor.kava.json.models;

public class BookInfoModel {

    int bookId;
    String threadEntityId;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getThreadEntityId() {
        return threadEntityId;
    }

    public void setThreadEntityId(String threadEntityId) {
        this.threadEntityId = threadEntityId;
    }

    @Override
    public String toString() {
        return "BookInfoModel{" +
                "bookId=" + bookId +
                ", threadEntityId='" + threadEntityId + '\'' +
                '}';
    }

}
