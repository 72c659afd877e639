/*
 * Holds one activity entry: who, which book, whether it was bought or sold, when, and optional
 * image, description, discount, price and ids. The overloaded constructors each fill a different
 * subset of the fields and leave the rest null. The id, sale-id and price fields are set only
 * through their setters, and toString prints all eleven fields.
 */
package com.zalrodor.kava.models;

public class ActivityEvents {

    /**
     * These fields are package-private, so classes in the models package can read them without the
     * getters.
     */
    String img,name,bookName,boughtOrSold,bookDescription,userClientId,userServerId;
    /**
     * Boxed types let time, sale id, discount and price stay null when no constructor or setter
     * has filled them.
     */
    Long time;
    Integer bookOnSaleID;
    Double discount,price;

    /**
     * Leaves every field null, so everything must come from the setters.
     */
    public ActivityEvents() {
    }

    public ActivityEvents(String name, String bookName, Long time, String boughtOrSold) {
        this.name = name;
        this.bookName = bookName;
        this.time = time;
        this.boughtOrSold = boughtOrSold;
    }

    /**
     * Same as the five-argument constructor below, plus discount. Callers that pass a description
     * but no discount leave discount null.
     */
    public ActivityEvents(String name, String bookName, String boughtOrSold, String bookDescription, Long time, Double discount) {
        this.name = name;
        this.bookName = bookName;
        this.boughtOrSold = boughtOrSold;
        this.bookDescription = bookDescription;
        this.time = time;
        this.discount = discount;
    }

    public ActivityEvents(String name, String bookName, String boughtOrSold, String bookDescription, Long time) {
        this.name = name;
        this.bookName = bookName;
        this.boughtOrSold = boughtOrSold;
        this.bookDescription = bookDescription;
        this.time = time;
    }

    /**
     * Sets discount but no description, so getBookDescription returns null for entries built this
     * way.
     */
    public ActivityEvents(String name, String bookName, String boughtOrSold, Long time, Double discount) {
        this.name = name;
        this.bookName = bookName;
        this.boughtOrSold = boughtOrSold;
        this.time = time;
        this.discount = discount;
    }

    /**
     * The only constructor that sets img. It leaves discount null.
     */
    public ActivityEvents(String img, String name, String bookName, String boughtOrSold, String bookDescription, Long time) {
        this.img = img;
        this.name = name;
        this.bookName = bookName;
        this.boughtOrSold = boughtOrSold;
        this.bookDescription = bookDescription;
        this.time = time;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBoughtOrSold() {
        return boughtOrSold;
    }

    public void setBoughtOrSold(String boughtOrSold) {
        this.boughtOrSold = boughtOrSold;
    }

    public String getBookDescription() {
        return bookDescription;
    }

    public void setBookDescription(String bookDescription) {
        this.bookDescription = bookDescription;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * Returns null unless a discount constructor or setDiscount supplied a value, so callers doing
     * arithmetic must check for null first.
     */
    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public String getUserClientId() {
        return userClientId;
    }

    public void setUserClientId(String userClientId) {
        this.userClientId = userClientId;
    }

    public String getUserServerId() {
        return userServerId;
    }

    public void setUserServerId(String userServerId) {
        this.userServerId = userServerId;
    }

    public Integer getBookOnSaleID() {
        return bookOnSaleID;
    }

    public void setBookOnSaleID(Integer bookOnSaleID) {
        this.bookOnSaleID = bookOnSaleID;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * Null fields appear as the text null, because Java string concatenation renders them that
     * way.
     */
    @Override
    public String toString() {
        return "ActivityEvents{" +
                "img='" + img + '\'' +
                ", name='" + name + '\'' +
                ", bookName='" + bookName + '\'' +
                ", boughtOrSold='" + boughtOrSold + '\'' +
                ", bookDescription='" + bookDescription + '\'' +
                ", time=" + time +
                ", bookOnSaleID=" + bookOnSaleID +
                ", discount=" + discount +
                ", price=" + price +
                ", userClientId='" + userClientId + '\'' +
                ", userServerId='" + userServerId + '\'' +
                '}';
    }
}
