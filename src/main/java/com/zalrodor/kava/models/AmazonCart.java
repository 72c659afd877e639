/*
 * Holds a cart's id, HMAC, subtotal, purchase URL and item list as plain fields with getters and
 * setters. subtotal is kept as a String, so any arithmetic needs parsing by the caller. The
 * constructor and setCartItems store the given list reference without copying it, so later changes
 * to that list show up in the cart.
 */
package com.zalrodor.kava.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of a cart also writes the item list and every element in it.
 */
public class AmazonCart implements Serializable {

    String cartId, cartHmac, subtotal, purchaseUrl;
    ArrayList<AmazonItem> cartItems;

    public AmazonCart(){}

    public AmazonCart(String cartId, String cartHmac, String subtotal, String purchaseUrl, ArrayList<AmazonItem> cartItems) {
        this.cartId = cartId;
        this.cartHmac = cartHmac;
        this.subtotal = subtotal;
        this.purchaseUrl = purchaseUrl;
        this.cartItems = cartItems;
    }

    public ArrayList<AmazonItem> getCartItems() {
        return cartItems;
    }

    public void setCartItems(ArrayList<AmazonItem> cartItems) {
        this.cartItems = cartItems;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getCartHmac() {
        return cartHmac;
    }

    public void setCartHmac(String cartHmac) {
        this.cartHmac = cartHmac;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    @Override
    public String toString() {
        // The items are rendered by ArrayList's own toString, which calls toString on each
        // element.
        return "AmazonCart{" +
                "cartId='" + cartId + '\'' +
                ", cartHmac='" + cartHmac + '\'' +
                ", subtotal='" + subtotal + '\'' +
                ", purchaseUrl='" + purchaseUrl + '\'' +
                ", cartItems=" + cartItems +
                '}';
    }
}
