/*
 * Holds one book search result, made of identifying text plus a set of offer details, and passes
 * it between Android components as a Parcelable. All sixteen fields are Strings, including prices,
 * the amount saved and the time stamp, so this class does no parsing or rounding, and null values
 * pass through a parcel unchanged. The constructors differ only in how many of the leading book
 * fields they set. The offer fields are filled afterwards through setters. writeToParcel and the
 * Parcel constructor must list the fields in the same order, since the parcel is read back by
 * position alone.
 */
package com.zalrodor.kava.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchedBooks implements Parcelable {
    /**
     * Package-private, so other classes in this package can read or write these fields without the
     * getters. Declaration order is not the parcel order: amzUrl is declared mid-list but is
     * written and read last.
     */
    String imgpath, bookName, bookAuthor, bookEdition, isbn_10, isbn_13, bookDescription,
            amzOfferListingId, amzAmountSaved, amzItemAsin, amzLowestUsedPrice,amzUrl, timeStamp,
           amzTradeInPrice, amzBuyBackPrice,amzLowestNewPrice;

    /**
     * The constructors set growing prefixes of imgpath, bookName, bookAuthor, bookEdition,
     * isbn_10, isbn_13 and bookDescription, each adding one more. Every field a constructor skips,
     * including all amz fields and timeStamp, stays null.
     */
    public SearchedBooks(String img, String bookName, String bookAuthor, String bookEdition) {
        this.imgpath = img;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookEdition = bookEdition;
    }

    public SearchedBooks(String imgpath, String bookName, String bookAuthor, String bookEdition, String isbn_10) {
        this.imgpath = imgpath;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookEdition = bookEdition;
        this.isbn_10 = isbn_10;
    }

    public SearchedBooks(String imgpath, String bookName, String bookAuthor, String bookEdition,
                         String isbn_10, String isbn_13) {
        this.imgpath = imgpath;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookEdition = bookEdition;
        this.isbn_10 = isbn_10;
        this.isbn_13 = isbn_13;
    }

    public SearchedBooks(String imgpath, String bookName, String bookAuthor,
                         String bookEdition, String isbn_10, String isbn_13, String bookDescription) {
        this.imgpath = imgpath;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookEdition = bookEdition;
        this.isbn_10 = isbn_10;
        this.isbn_13 = isbn_13;
        this.bookDescription = bookDescription;
    }

    /**
     * Leaves all sixteen fields null, to be filled through setters.
     */
    public SearchedBooks() {
    }

    /**
     * Reads the sixteen Strings in writeToParcel's order. A new field must be inserted at the same
     * position in both methods, or every later field shifts into the wrong slot.
     */
    public SearchedBooks(Parcel in) {
        this.imgpath = in.readString();
        this.bookName = in.readString();
        this.bookAuthor = in.readString();
        this.bookEdition = in.readString();
        this.isbn_10 = in.readString();
        this.isbn_13 = in.readString();
        this.bookDescription = in.readString();
        this.amzOfferListingId = in.readString();
        this.amzAmountSaved = in.readString();
        this.amzItemAsin = in.readString();
        this.amzLowestUsedPrice = in.readString();
        this.timeStamp = in.readString();
        this.amzTradeInPrice = in.readString();
        this.amzBuyBackPrice = in.readString();
        this.amzLowestNewPrice = in.readString();
        this.amzUrl = in.readString();
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String img) {
        this.imgpath = img;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookEdition() {
        return bookEdition;
    }

    public void setBookEdition(String bookEdition) {
        this.bookEdition = bookEdition;
    }

    public String getIsbn_10() {
        return isbn_10;
    }

    public void setIsbn_10(String isbn_10) {
        this.isbn_10 = isbn_10;
    }

    public String getIsbn_13() {
        return isbn_13;
    }

    public void setIsbn_13(String isbn_13) {
        this.isbn_13 = isbn_13;
    }

    public String getBookDescription() {
        return bookDescription;
    }

    public void setBookDescription(String bookDescription) {
        this.bookDescription = bookDescription;
    }

    public String getAmzOfferListingId() {
        return amzOfferListingId;
    }

    public void setAmzOfferListingId(String amzOfferListingId) {
        this.amzOfferListingId = amzOfferListingId;
    }

    public String getAmzAmountSaved() {
        return amzAmountSaved;
    }

    public void setAmzAmountSaved(String amzAmountSaved) {
        this.amzAmountSaved = amzAmountSaved;
    }

    public String getAmzItemAsin() {
        return amzItemAsin;
    }

    public void setAmzItemAsin(String amzItemAsin) {
        this.amzItemAsin = amzItemAsin;
    }

    public String getAmzLowestUsedPrice() {
        return amzLowestUsedPrice;
    }

    public void setAmzLowestUsedPrice(String amzLowestUsedPrice) {
        this.amzLowestUsedPrice = amzLowestUsedPrice;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAmzTradeInPrice() {
        return amzTradeInPrice;
    }

    public void setAmzTradeInPrice(String amzTradeInPrice) {
        this.amzTradeInPrice = amzTradeInPrice;
    }

    public String getAmzBuyBackPrice() {
        return amzBuyBackPrice;
    }

    public void setAmzBuyBackPrice(String amzBuyBackPrice) {
        this.amzBuyBackPrice = amzBuyBackPrice;
    }

    public String getAmzLowestNewPrice() {
        return amzLowestNewPrice;
    }

    public void setAmzLowestNewPrice(String amzLowestNewPrice) {
        this.amzLowestNewPrice = amzLowestNewPrice;
    }

    public String getAmzUrl() {
        return amzUrl;
    }

    public void setAmzUrl(String amzUrl) {
        this.amzUrl = amzUrl;
    }

    /**
     * Prints every field, with null shown inside quotes: a null bookName prints as bookName='null'
     * and an empty one as bookName=''. That lets a missing value be told apart from an empty
     * string.
     */
    @Override
    public String toString() {
        return "SearchedBooks{" +
                "imgpath='" + imgpath + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookAuthor='" + bookAuthor + '\'' +
                ", bookEdition='" + bookEdition + '\'' +
                ", isbn_10='" + isbn_10 + '\'' +
                ", isbn_13='" + isbn_13 + '\'' +
                ", bookDescription='" + bookDescription + '\'' +
                ", amzOfferListingId='" + amzOfferListingId + '\'' +
                ", amzAmountSaved='" + amzAmountSaved + '\'' +
                ", amzItemAsin='" + amzItemAsin + '\'' +
                ", amzLowestUsedPrice='" + amzLowestUsedPrice + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", amzTradeInPrice='" + amzTradeInPrice + '\'' +
                ", amzBuyBackPrice='" + amzBuyBackPrice + '\'' +
                ", amzLowestNewPrice='" + amzLowestNewPrice + '\'' +
                ", amzUrl='" + amzUrl + '\'' +
                '}';
    }

    /**
     * Returns 0 because the parcel holds only Strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes through the getters rather than the fields, so a subclass that overrides a getter
     * changes what is parcelled. Null Strings are written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getImgpath());
        dest.writeString(getBookName());
        dest.writeString(getBookAuthor());
        dest.writeString(getBookEdition());
        dest.writeString(getIsbn_10());
        dest.writeString(getIsbn_13());
        dest.writeString(getBookDescription());
        dest.writeString(getAmzOfferListingId());
        dest.writeString(getAmzAmountSaved());
        dest.writeString(getAmzItemAsin());
        dest.writeString(getAmzLowestUsedPrice());
        dest.writeString(getTimeStamp());
        dest.writeString(getAmzTradeInPrice());
        dest.writeString(getAmzBuyBackPrice());
        dest.writeString(getAmzLowestNewPrice());
        dest.writeString(getAmzUrl());
    }

    /**
     * Found by the Android framework under the name CREATOR. createFromParcel hands the Parcel to
     * the reading constructor, and newArray returns an array of nulls for the framework to fill.
     */
    public static final Creator<SearchedBooks> CREATOR = new Creator<SearchedBooks>() {
        @Override
        public SearchedBooks createFromParcel(Parcel source) {
            return new SearchedBooks(source);
        }

        @Override
        public SearchedBooks[] newArray(int size) {
            return new SearchedBooks[size];
        }
    };
}
