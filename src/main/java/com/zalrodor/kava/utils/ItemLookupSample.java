/*
 * Builds signed request URLs for a remote product-catalogue web service, both for book searches
 * and for shopping-cart operations. Each public method decrypts the stored access and secret keys
 * with AESHelper and passes them to SignedRequestsHelper. It then fills a parameter map chosen by
 * a type string and returns the signed URL, or null if the helper cannot be created. fetchTitle
 * parses the XML fetched from such a URL and reads its first Title element.
 */
package com.zalrodor.kava.utils;

import com.zalrodor.kava.KavaApp;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class ItemLookupSample {

    private static final String ITEM_ID = "076243631X";
    /**
     * Both endpoint constants hold the same ServerSettings value, so search and cart requests go
     * to one host.
     */
    private static final String ENDPOINT = ServerSettings.AMAZON_ENDPOINT;

    private static final String CART_ENDPOINT = ServerSettings.AMAZON_ENDPOINT;

    /**
     * searchType picks the query parameters. The three title and author types send an ItemSearch,
     * and the two ISBN types send an ItemLookup keyed by IdType ISBN or EAN. An unrecognised
     * searchType adds no Operation, and a null one throws on equals. ItemPage, ResponseGroup and
     * SearchIndex are added for every type, so pageNo 2 becomes the string "2".
     */
    public static String getFinalSearchUrl(String value, String searchType, String authorName, int pageNo ){

        SignedRequestsHelper helper;
        try {
            // The keys are decrypted on every call. Any exception from decryption or getInstance
            // is printed and turned into a null return, so callers must check for null.
            helper = SignedRequestsHelper.getInstance(ENDPOINT, AESHelper.decryptStrAndFromBase64("YOUR_AES_KEY_A", "YOUR_AES_KEY_B", KavaApp.AWS_ACCESS_KEY), AESHelper.decryptStrAndFromBase64("YOUR_AES_KEY_A", "YOUR_AES_KEY_B", KavaApp.AWS_SECRET_KEY));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String requestUrl = null;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Service", "AWSECommerceService");
        params.put("AssociateTag", "YOUR_ASSOCIATE_TAG");
        params.put("Version", "2009-03-31");
        if(searchType.equals("titleSearch")) {
            params.put("Title", value);
            params.put("Operation", "ItemSearch");
        }else if(searchType.equals("authorSearch")){
            params.put("Author", value);
            params.put("Operation", "ItemSearch");
        }else if(searchType.equals("titleAuthorSearch")){
            params.put("Title", value);
            // authorName is read only by titleAuthorSearch; the other types ignore it.
            params.put("Author", authorName);
            params.put("Operation", "ItemSearch");

        }else if(searchType.equals("isbn10Search")){
            params.put("Operation" , "ItemLookup" );
            params.put("IdType" , "ISBN");
            params.put( "ItemId" ,value);
        }else if(searchType.equals("isbn13Search")){
            params.put("Operation" , "ItemLookup" );
            params.put("IdType" , "EAN");
            params.put( "ItemId" ,value);
        }
        params.put("ItemPage" , ""+pageNo);
        params.put("ResponseGroup", "ItemAttributes,Offers,Images");

        params.put("SearchIndex" , "Books");



        requestUrl = helper.sign(params);
        return requestUrl;
    }

    /**
     * oppType picks the cart operation. CartCreate always fills item slot 1, while CartAdd and
     * CartModify number their Item keys with itemNumber, so itemNumber 3 gives
     * Item.3.OfferListingId and Item.3.Quantity. Get, add, modify and clear all send the cartId
     * and cartHmac pair instead of creating a cart.
     */
    public static String cartOperationsURL(String oppType, String itemOfferListingId , Integer itemQuantity, Integer itemNumber, String cartId, String cartHmac){
        SignedRequestsHelper helper;
        try {
            helper = SignedRequestsHelper.getInstance(CART_ENDPOINT,  AESHelper.decryptStrAndFromBase64("YOUR_AES_KEY_A", "YOUR_AES_KEY_B", KavaApp.AWS_ACCESS_KEY), AESHelper.decryptStrAndFromBase64("YOUR_AES_KEY_A", "YOUR_AES_KEY_B", KavaApp.AWS_SECRET_KEY));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String requestUrl = null;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Service", "AWSECommerceService");
        params.put("AssociateTag", "YOUR_ASSOCIATE_TAG");
        params.put("Version", "2009-03-31");
        if(oppType.equals("amzCreateCart")) {
            params.put("Item.1.OfferListingId", itemOfferListingId);
            // A null itemQuantity is concatenated as the text "null" rather than throwing.
            params.put("Item.1.Quantity", ""+itemQuantity);
            params.put("Operation", "CartCreate");
        }else if(oppType.equals("amzGetCart")){
            params.put("CartId", cartId);
            params.put("HMAC", cartHmac);
            params.put("Operation", "CartGet");

        }else if(oppType.equals("amzAddToCart")){
            params.put("CartId", cartId);
            params.put("HMAC", cartHmac);
            params.put("Item."+itemNumber+".OfferListingId" , itemOfferListingId);
            params.put("Item."+itemNumber+".Quantity",""+itemQuantity);
            params.put("Operation", "CartAdd");

        }else if(oppType.equals("amzModifyCart")){
            params.put("Operation", "CartModify");
            params.put("CartId", cartId);
            params.put("HMAC", cartHmac);
            // For CartModify the itemOfferListingId argument is sent as the CartItemId, so callers
            // pass the cart item id here.
            params.put("Item."+itemNumber+".CartItemId" , itemOfferListingId);
            params.put("Item."+itemNumber+".Quantity",""+itemQuantity);

        }else if(oppType.equals("amzClearCart")){
            params.put("Operation", "CartClear");
            params.put("CartId", cartId);
            params.put("HMAC", cartHmac);

        }

        requestUrl = helper.sign(params);
        return requestUrl;
    }

    /**
     * Fetches and parses the XML at requestUrl and returns the text of its first Title element.
     * With no Title element, item(0) is null. That case, and any fetch or parse error, ends in an
     * exception rethrown wrapped in RuntimeException.
     */
    private static String fetchTitle(String requestUrl) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Refuse DTDs so the remote response cannot pull in external entities
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            // If the parser did not support the DOCTYPE feature above, turning off entity
            // expansion still keeps entity references unexpanded in the parsed tree.
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            org.w3c.dom.Document doc = db.parse(requestUrl);

            return doc.getElementsByTagName("Title").item(0).getTextContent();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
