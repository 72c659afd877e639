/*
 * Holds a required book's name, author and ISBN as strings filled by setters; bookAuthor has a
 * setter but no getter, so nothing here reads the author back.
 */
package com.zalrodor.kava.models;

/**
 * A book a course requires, from mobile/getBookByCourse.
 */
public class RequiredBooks {
    private String bookName;
    private String bookAuthor;
    private String isbn;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }
}
