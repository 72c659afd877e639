// Stand-in for Amazon's Product Advertising API (ItemSearch, ItemLookup, CartCreate/Get/Add/Modify/Clear) in its XML shapes.
package standin.server;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AmazonProductService {

    private static final String NAMESPACE = "http://webservices.amazon.com/AWSECommerceService/2011-08-01";
    /** Letters that can never spell "error", which the app looks for in cart replies. */
    private static final String ID_LETTERS = "ABCDFGHIJKLMNPQSTUVWXYZ0123456789";
    static final Map<String, Cart> CARTS = new HashMap<>();

    static class Cart {
        String cartId, hmac, associateTag;
        List<CartItem> items = new ArrayList<>();
    }

    static class CartItem {
        String cartItemId;
        Backend.Book book;
        int quantity;
    }

    /** The reply to a request without its Signature or Timestamp (sent with HTTP 400). */
    static String missingParameter(String operation, String parameter) {
        return "<?xml version=\"1.0\"?><" + operation + "ErrorResponse xmlns=\"" + NAMESPACE + "\"><Error><Code>MissingParameters</Code>"
                + "<Message>The request must contain the parameter " + parameter + ".</Message></Error><RequestId>" + UUID.randomUUID()
                + "</RequestId></" + operation + "ErrorResponse>";
    }

    static String handle(Map<String, String> query) {
        synchronized (Backend.class) {
            String operation = query.getOrDefault("Operation", "");
            switch (operation) {
                case "ItemSearch": return search(query);
                case "ItemLookup": return lookup(query);
                case "CartCreate":
                case "CartGet":
                case "CartAdd":
                case "CartModify":
                case "CartClear": return cart(operation, query);
                default:
                    return "<?xml version=\"1.0\"?><ItemLookupErrorResponse xmlns=\"" + NAMESPACE + "\"><Error><Code>AWS.InvalidOperationParameter</Code>"
                            + "<Message>The Operation parameter is invalid. Please modify the Operation parameter and retry.</Message></Error>"
                            + "<RequestId>" + UUID.randomUUID() + "</RequestId></ItemLookupErrorResponse>";
            }
        }
    }

    private static String search(Map<String, String> query) {
        // Only Title and Author are read here. A request that carries just Keywords gets the
        // MinimumParameterRequirement error, although the real ItemSearch accepts Keywords as its
        // search parameter.
        String title = query.get("Title"), author = query.get("Author");
        if (blank(title) && blank(author)) {
            return items("ItemSearch", error("AWS.MinimumParameterRequirement",
                    "Your request should have at least 1 of the following parameters: 'Keywords','Title','Author'."));
        }
        int page = query.get("ItemPage") == null ? 1 : Integer.parseInt(query.get("ItemPage").trim());
        if (page < 1 || page > 10) {
            return items("ItemSearch", error("AWS.ParameterOutOfRange",
                    "The value you specified for ItemPage is invalid. Valid values must be between 1 and 10."));
        }
        List<Backend.Book> hits = new ArrayList<>();
        for (Backend.Book book : Backend.books) {
            if (allWords(title, book.title) && allWords(author, String.join(" ", book.authors))) hits.add(book);
        }
        int pages = (hits.size() + 9) / 10;
        if (page > pages) {
            return items("ItemSearch", error("AWS.ECommerceService.NoExactMatches", "We did not find any matches for your request."));
        }
        StringBuilder found = new StringBuilder("<Request><IsValid>True</IsValid></Request><TotalResults>" + hits.size()
                + "</TotalResults><TotalPages>" + pages + "</TotalPages>");
        for (Backend.Book book : hits.subList((page - 1) * 10, Math.min(hits.size(), page * 10))) {
            found.append(item(book));
        }
        return response("ItemSearch", "<Items>" + found + "</Items>");
    }

    private static String lookup(Map<String, String> query) {
        String idType = query.getOrDefault("IdType", "ASIN"), ids = query.get("ItemId");
        if (blank(ids)) {
            return items("ItemLookup", error("AWS.MissingParameters", "Your request is missing required parameters. Required parameters include ItemId."));
        }
        if (!idType.equals("ASIN") && blank(query.get("SearchIndex"))) {
            return items("ItemLookup", error("AWS.MissingParameters", "Your request is missing required parameters. Required parameters include SearchIndex."));
        }
        StringBuilder found = new StringBuilder(), errors = new StringBuilder();
        // This stub looks up any number of comma-separated ids, while the real ItemLookup accepts
        // at most ten ItemId values in one request.
        for (String id : ids.split(",")) {
            Backend.Book match = null;
            for (Backend.Book book : Backend.books) {
                boolean byIsbn = (idType.equals("ISBN") || idType.equals("EAN")) && book.isbn13.equals(Backend.isbn13(id));
                if (byIsbn || (idType.equals("ASIN") && book.asin.equals(id.trim()))) match = book;
            }
            if (match == null) {
                errors.append(error("AWS.InvalidParameterValue", escape(id.trim()) + " is not a valid value for ItemId. Please change this value and retry your request."));
            } else {
                found.append(item(match));
            }
        }
        return response("ItemLookup", "<Items><Request><IsValid>True</IsValid>" + (errors.length() == 0 ? "" : "<Errors>" + errors + "</Errors>")
                + "</Request>" + found + "</Items>");
    }

    private static String item(Backend.Book book) {
        StringBuilder item = new StringBuilder("<Item><ASIN>" + book.asin + "</ASIN><DetailPageURL>" + escape(Backend.base + "/dp/" + book.asin)
                + "</DetailPageURL>");
        if (!book.image.isEmpty()) {
            // Height and Width are fixed at 160 by 120 pixels for every image in this stub. The
            // real service reports each image's own size.
            item.append("<LargeImage><URL>").append(escape(book.image))
                    .append("</URL><Height Units=\"pixels\">160</Height><Width Units=\"pixels\">120</Width></LargeImage>");
        }
        item.append("<ItemAttributes>");
        for (String author : book.authors) {
            item.append("<Author>").append(escape(author)).append("</Author>");
        }
        // Binding is always Hardcover in this stub, where the real service gives each item's own
        // binding. Likewise TotalNew, TotalUsed and the offer counts that follow are fixed at 1,
        // and Availability is fixed text.
        item.append("<Binding>Hardcover</Binding><EAN>").append(book.isbn13).append("</EAN>");
        if (book.edition != null) item.append("<Edition>").append(escape(book.edition)).append("</Edition>");
        item.append("<ISBN>").append(book.isbn10).append("</ISBN><ListPrice>").append(price(book.listPrice))
                .append("</ListPrice><ProductGroup>Book</ProductGroup><Title>").append(escape(book.title))
                .append("</Title><TradeInValue>").append(price(book.tradeIn)).append("</TradeInValue></ItemAttributes>")
                .append("<OfferSummary><LowestNewPrice>").append(price(book.newPrice)).append("</LowestNewPrice><LowestUsedPrice>")
                .append(price(book.usedPrice)).append("</LowestUsedPrice><TotalNew>1</TotalNew><TotalUsed>1</TotalUsed></OfferSummary>")
                .append("<Offers><TotalOffers>1</TotalOffers><TotalOfferPages>1</TotalOfferPages><Offer><OfferAttributes>")
                .append("<Condition>New</Condition></OfferAttributes><OfferListing><OfferListingId>").append(book.offerListingId)
                .append("</OfferListingId><Price>").append(price(book.newPrice))
                .append("</Price><Availability>Usually ships in 24 hours</Availability></OfferListing></Offer></Offers></Item>");
        return item.toString();
    }

    private static String cart(String operation, Map<String, String> query) {
        Cart cart;
        if (operation.equals("CartCreate")) {
            cart = new Cart();
            cart.cartId = digits(3) + "-" + digits(7) + "-" + digits(7);
            // This stub makes the HMAC random hex, so the URLEncodedHMAC it writes in replies is
            // the same string. Real cart HMACs are base64 and can differ from their URL-encoded
            // form.
            cart.hmac = Backend.hex(20);
            cart.associateTag = query.getOrDefault("AssociateTag", "");
        } else {
            cart = CARTS.get(query.get("CartId"));
            if (cart == null || !cart.hmac.equals(query.get("HMAC"))) {
                return cartError(operation, error("AWS.ECommerceService.CartInfoMismatch", "Your request contains an invalid AssociateTag, CartId"
                        + " and HMAC combination. Please verify the AssociateTag, CartId, and HMAC and retry."));
            }
        }
        String problem = null;
        if (operation.equals("CartCreate") || operation.equals("CartAdd")) {
            problem = addItems(cart, query);
        } else if (operation.equals("CartModify")) {
            problem = modifyItems(cart, query);
        } else if (operation.equals("CartClear")) {
            cart.items.clear();
        }
        if (problem != null) return cartError(operation, problem);
        CARTS.put(cart.cartId, cart);
        StringBuilder body = new StringBuilder("<Cart><Request><IsValid>True</IsValid></Request><CartId>" + cart.cartId + "</CartId><HMAC>"
                + cart.hmac + "</HMAC><URLEncodedHMAC>" + cart.hmac + "</URLEncodedHMAC><PurchaseURL>"
                + escape(Backend.base + "/gp/cart/aws-merge.html?cart-id=" + cart.cartId + "&associate-id=" + encode(cart.associateTag)
                + "&hmac=" + cart.hmac) + "</PurchaseURL>");
        if (!cart.items.isEmpty()) {
            double total = 0;
            StringBuilder items = new StringBuilder();
            for (CartItem item : cart.items) {
                total += item.book.newPrice * item.quantity;
                items.append("<CartItem><CartItemId>").append(item.cartItemId).append("</CartItemId><ASIN>").append(item.book.asin)
                        .append("</ASIN><SellerNickname>Amazon.com</SellerNickname><Quantity>").append(item.quantity)
                        .append("</Quantity><Title>").append(escape(item.book.title)).append("</Title><ProductGroup>Book</ProductGroup><Price>")
                        .append(price(item.book.newPrice)).append("</Price><ItemTotal>").append(price(item.book.newPrice * item.quantity))
                        .append("</ItemTotal></CartItem>");
            }
            body.append("<SubTotal>").append(price(total)).append("</SubTotal><CartItems><SubTotal>").append(price(total))
                    .append("</SubTotal>").append(items).append("</CartItems>");
        }
        return response(operation, body + "</Cart>");
    }

    private static String addItems(Cart cart, Map<String, String> query) {
        Pattern key = Pattern.compile("Item\\.(\\d+)\\.(OfferListingId|ASIN)");
        for (Map.Entry<String, String> entry : new TreeMap<>(query).entrySet()) {
            Matcher matcher = key.matcher(entry.getKey());
            if (!matcher.matches()) continue;
            Backend.Book match = null;
            for (Backend.Book book : Backend.books) {
                if (entry.getValue().equals(matcher.group(2).equals("ASIN") ? book.asin : book.offerListingId)) match = book;
            }
            if (match == null) {
                return error("AWS.InvalidParameterValue", escape(entry.getValue()) + " is not a valid value for " + matcher.group(2)
                        + ". Please change this value and retry your request.");
            }
            Integer quantity = quantity(query.get("Item." + matcher.group(1) + ".Quantity"), 1);
            if (quantity == null) return invalidQuantity(query.get("Item." + matcher.group(1) + ".Quantity"));
            for (CartItem item : cart.items) {
                if (item.book == match) {
                    return error("AWS.ECommerceService.ItemAlreadyInCart", "The item you specified, " + escape(entry.getValue())
                            + ", is already in your cart.");
                }
            }
            CartItem item = new CartItem();
            item.cartItemId = "C" + letters(13);
            item.book = match;
            item.quantity = quantity;
            cart.items.add(item);
        }
        return null;
    }

    private static String modifyItems(Cart cart, Map<String, String> query) {
        Pattern key = Pattern.compile("Item\\.(\\d+)\\.CartItemId");
        for (Map.Entry<String, String> entry : new TreeMap<>(query).entrySet()) {
            Matcher matcher = key.matcher(entry.getKey());
            if (!matcher.matches()) continue;
            CartItem found = null;
            for (CartItem item : cart.items) {
                if (item.cartItemId.equals(entry.getValue())) found = item;
            }
            if (found == null) {
                return error("AWS.InvalidParameterValue", escape(entry.getValue()) + " is not a valid value for CartItemId. Please change this value and retry your request.");
            }
            Integer quantity = quantity(query.get("Item." + matcher.group(1) + ".Quantity"), 0);
            if (quantity == null) return invalidQuantity(query.get("Item." + matcher.group(1) + ".Quantity"));
            if (quantity == 0) cart.items.remove(found);
            else found.quantity = quantity;
        }
        return null;
    }

    private static Integer quantity(String text, int lowest) {
        try {
            int quantity = Integer.parseInt(String.valueOf(text).trim());
            return quantity >= lowest && quantity <= 999 ? quantity : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String invalidQuantity(String text) {
        return error("AWS.InvalidParameterValue", escape(String.valueOf(text)) + " is not a valid value for Quantity. Please change this value and retry your request.");
    }

    private static String cartError(String operation, String error) {
        return response(operation, "<Cart><Request><IsValid>True</IsValid><Errors>" + error + "</Errors></Request></Cart>");
    }

    private static String items(String operation, String error) {
        return response(operation, "<Items><Request><IsValid>True</IsValid><Errors>" + error + "</Errors></Request></Items>");
    }

    private static String error(String code, String message) {
        return "<Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>";
    }

    private static String response(String operation, String body) {
        // RequestProcessingTime is a fixed value in this stub, while the real service reports how
        // long each request took.
        return "<?xml version=\"1.0\" ?><" + operation + "Response xmlns=\"" + NAMESPACE + "\"><OperationRequest><RequestId>" + UUID.randomUUID()
                + "</RequestId><RequestProcessingTime>0.0123</RequestProcessingTime></OperationRequest>" + body + "</" + operation + "Response>";
    }

    private static String price(double amount) {
        return "<Amount>" + Math.round(amount * 100) + "</Amount><CurrencyCode>USD</CurrencyCode><FormattedPrice>$" + Backend.money(amount)
                + "</FormattedPrice>";
    }

    private static boolean allWords(String wanted, String text) {
        if (blank(wanted)) return true;
        String haystack = text.toLowerCase(Locale.US);
        for (String word : wanted.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) {
            if (!haystack.contains(word)) return false;
        }
        return true;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String digits(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(Backend.RANDOM.nextInt(10));
        }
        return text.toString();
    }

    private static String letters(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(ID_LETTERS.charAt(Backend.RANDOM.nextInt(ID_LETTERS.length())));
        }
        return text.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private AmazonProductService() {
    }
}
