/*
 * Holds one cart line's ASIN, cart item id, title, unit and total prices, and quantity, each
 * filled by a setter, so any field never set stays null. Prices are kept as strings, not numbers.
 * itemPrice has a setter but no getter, so only toString reads it back.
 */
package com.zalrodor.kava.models;

import java.io.Serializable;

/**
 * One item of an Amazon cart, as parsed from a cart reply. Serializable because AmazonCart is.
 */
public class AmazonItem implements Serializable {
    private String itemAsin;
    private String cartItemId;
    private String itemTitle;
    private String itemPrice;
    private String itemTotalPrice;
    /**
     * Boxed, so null means no quantity was set; unboxing it to an int before it is set throws a
     * NullPointerException.
     */
    private Integer itemQuantity;

    public String getItemAsin() {
        return itemAsin;
    }

    public void setItemAsin(String itemAsin) {
        this.itemAsin = itemAsin;
    }

    public String getCartItemId() {
        return cartItemId;
    }

    public void setCartItemId(String cartItemId) {
        this.cartItemId = cartItemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemTotalPrice() {
        return itemTotalPrice;
    }

    public void setItemTotalPrice(String itemTotalPrice) {
        this.itemTotalPrice = itemTotalPrice;
    }

    public Integer getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(Integer itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    @Override
    public String toString() {
        // Lists every field, and prints a null field as null.
        return "AmazonItem{" +
                "itemAsin='" + itemAsin + '\'' +
                ", cartItemId='" + cartItemId + '\'' +
                ", itemTitle='" + itemTitle + '\'' +
                ", itemPrice='" + itemPrice + '\'' +
                ", itemTotalPrice='" + itemTotalPrice + '\'' +
                ", itemQuantity=" + itemQuantity +
                '}';
    }
}
