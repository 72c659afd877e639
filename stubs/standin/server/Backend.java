// Stand-in for the app's backend (REST under /kava/mobile/...): in-memory state seeded from kava-data.json.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {

    static final Gson GSON = new Gson();
    static final Random RANDOM = new Random();

    static class Book {
        String title, isbn10, isbn13, edition, description, image, offerListingId, asin;
        List<String> authors;
        double listPrice, usedPrice, newPrice, tradeIn;
    }

    static class University {
        int universityID;
        String name, state;
    }

    static class Course {
        int universityID;
        String prefix, number, professor;
        List<String> isbns;
    }

    static class SubMerchant {
        String destination, accountNumber, routingNumber, email, mobile;
    }

    static class User {
        long userID;
        String firstName, lastName, email, password, mobileNumber, faceBookToken, serverUniqueId, clientUniqueId;
        String personalRefCode, signUpRefCode, aboutMe, address1, address2, city, state, zipCode, deviceToken;
        String qbUserName, qbPassword, qbUserIdentifier, cardNonce, cardLastNumber, venmoUser;
        List<JsonObject> preferredLocations;
        String cartId, cartHmac, purchaseUrl;
        Integer universityId;
        boolean registrationComplete, pushNotification = true, smsNotification = true;
        double refBalance, overallBalance;
        long lastLogin, lastUpdated;
        SubMerchant subMerchant;
        transient byte[] image;
    }

    static class Listing {
        int bookOnSaleID;
        String sellerId, buyerId, bookTitle, bookDescription, bookAuthor, bookEdition, isbn10, isbn13, image;
        String kavaRange, condition, details, qrCode, status = "Listed", paymentType, transactionId;
        String coursePrefix, courseNumber, professor, state;
        Integer universityId;
        double price, sellingPrice, amazonPrice, buyBackPrice, usedLowestPrice, newLowestPrice;
        long listedDate;
        Long saleCompletionDate;
        boolean buyerReviewedSeller, sellerReviewedBuyer;
    }

    static class Notice {
        int notificationId;
        String toServerId, message, type;
        Integer bookOnSaleID;
        long createdDate;
        boolean isRead, isActioned;
    }

    static class Review {
        String fromServerId, toServerId, comments, fromUserType;
        Integer bookOnSaleId;
        float userRating;
        long createdDate;
    }

    static class Browse {
        String serverId, userType, isbn10, isbn13, title, description, author, edition, image;
        Double amazonPrice, buyBackPrice, usedLowestPrice;
    }

    static class SeedListing {
        int seller, listedDaysAgo;
        String isbn13, condition, details, coursePrefix, courseNumber, professor;
        double price;
    }

    static class Data {
        List<String> states;
        List<University> universities;
        List<Course> courses;
        List<Book> books;
        List<User> users;
        List<SeedListing> listings;
    }

    static List<String> states;
    static List<University> universities;
    static List<Course> courses;
    static List<Book> books;
    static List<User> users;
    static final List<Listing> LISTINGS = new ArrayList<>();
    static final List<Notice> NOTICES = new ArrayList<>();
    static final List<Review> REVIEWS = new ArrayList<>();
    static final List<Browse> BROWSED = new ArrayList<>();
    static final List<JsonObject> NOTIFY_ME = new ArrayList<>();
    static final List<JsonObject> MESSAGES = new ArrayList<>();
    static int nextListingId, nextNoticeId;
    static String base;

    /** Loads (or reloads) the data file; every earlier change is dropped. */
    static synchronized void load(String serverBase) {
        base = serverBase;
        Data data = GSON.fromJson(new InputStreamReader(Backend.class.getResourceAsStream("/standin/server/kava-data.json"),
                StandardCharsets.UTF_8), Data.class);
        states = data.states;
        universities = data.universities;
        courses = data.courses;
        books = data.books;
        users = data.users;
        for (Book book : books) {
            book.image = book.image == null || book.image.isEmpty() ? "" : base + book.image;
        }
        long now = System.currentTimeMillis();
        for (User user : users) {
            user.lastUpdated = now;
        }
        for (List<?> list : Arrays.<List<?>>asList(LISTINGS, NOTICES, REVIEWS, BROWSED, NOTIFY_ME, MESSAGES)) {
            list.clear();
        }
        nextListingId = 1;
        nextNoticeId = 1;
        for (SeedListing seed : data.listings) {
            Book book = book(seed.isbn13);
            Listing listing = newListing(users.get(seed.seller - 1));
            listing.listedDate = now - seed.listedDaysAgo * 86400000L;
            listing.bookTitle = book.title;
            listing.bookDescription = book.description;
            listing.bookAuthor = String.join(", ", book.authors);
            listing.bookEdition = book.edition;
            listing.isbn10 = book.isbn10;
            listing.isbn13 = book.isbn13;
            listing.image = book.image;
            listing.price = seed.price;
            listing.amazonPrice = book.tradeIn;
            listing.buyBackPrice = book.tradeIn;
            listing.usedLowestPrice = book.usedPrice;
            listing.newLowestPrice = book.newPrice;
            listing.condition = seed.condition;
            listing.details = seed.details;
            listing.coursePrefix = seed.coursePrefix;
            listing.courseNumber = seed.courseNumber;
            listing.professor = seed.professor;
            listing.universityId = users.get(seed.seller - 1).universityId;
        }
    }

    static synchronized Object handle(String name, Map<String, String> query, byte[] raw, String contentType) {
        if (name.equals("saveProfileImage")) {
            return saveProfileImage(multipart(raw, contentType));
        }
        JsonObject body = new JsonObject();
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject()) {
                body = parsed.getAsJsonObject();
            }
        }
        User user = user(str(body, "serverUniqueId"), str(body, "clientUniqueId"));
        switch (name) {
            case "checkAuthentication": return login(body);
            case "signUpUser": return signUp(body);
            case "applyPromoCodeForFBSignup": return applyPromoCode(user, str(body, "promocode"));
            case "sendQuickBloxUserInfo":
                if (user == null) return status("Failure");
                user.qbUserName = str(body, "qbUserName");
                user.qbPassword = str(body, "qbPassword");
                user.qbUserIdentifier = str(body, "qbUserIdentifier");
                return touched(user);
            case "setNotificationType": return setNotificationType(user, body);
            case "forgotPassword": {
                User known = byEmail(str(body, "email"));
                if (known == null) return status("User not exist");
                System.out.println("[standin] password reset mail sent to " + known.email);
                return status("Password reset mail sent");
            }
            case "logout":
                if (user == null) return status("User not exist");
                user.deviceToken = null;
                return status("Success");
            case "saveVerifiedMobileNumber":
                if (user == null) return status("error: user not found");
                user.mobileNumber = str(body, "mobileNumber");
                return touched(user);
            case "getUserProfile":
                if (user == null) return status("Invalid User");
                if (body.has("lastUpdatedTimeFromClient") && body.get("lastUpdatedTimeFromClient").getAsLong() >= user.lastUpdated) {
                    return status("No Changes");
                }
                return userJson(user);
            case "updateUserProfile": return updateProfile(user, body);
            case "getProfileImageByUserId": {
                User owner = byServerId(query.get("serverId"));
                return owner == null || owner.image == null ? new byte[0] : owner.image;
            }
            case "getAllState": return GSON.toJsonTree(states);
            case "getUniversityByState": {
                if (query.get("state") == null) return status("Failure");
                JsonArray found = new JsonArray();
                for (University university : universities) {
                    if (university.state.equalsIgnoreCase(query.get("state"))) found.add(GSON.toJsonTree(university));
                }
                return found;
            }
            case "saveUniversity": return saveUniversity(user, body);
            case "getAllCoursePrefix":
            case "getCourseDetailsByPrefix":
            case "getCourseDetails":
            case "getBookByCourse":
            case "getCourseDetailsByIsbn": return courses(name, query);
            case "getAmazonPriceByISBN": return amazonPrice(user, body);
            case "putBookOnSale": return putBookOnSale(body);
            case "cancelBookOnSale": {
                Listing listing = listing(integer(body, "bookOnSaleId"));
                if (listing == null || !"Listed".equals(listing.status)) return obj("Error", "Book on sale can not be cancelled");
                LISTINGS.remove(listing);
                return status("Success");
            }
            case "getBooksOnSaleItemByUser": return listingsByUser(user);
            case "getBooksOnSaleByISBN": return listingsByIsbn(user, body);
            case "pushNotificationToSeller": return buyerInterest(user, body);
            case "pushNotificationToBuyer": return sellerAnswer(user, body);
            case "confirmSale": return confirmSale(listing(parseInteger(query.get("bookOnSaleId"))));
            case "cancelFinalSale": {
                Listing listing = listing(integer(body, "bookOnSaleId"));
                if (listing == null || listing.buyerId == null || "Sold".equals(listing.status)) return obj("Error", "Sale can not be cancelled");
                notice(byServerId(listing.buyerId), listing, "SellerCancelled", "The sale of " + listing.bookTitle + " was cancelled.");
                clearBuyer(listing);
                return status("Success");
            }
            case "notifyMe":
                if (user == null) return status("Failure");
                body.addProperty("serverId", user.serverUniqueId);
                NOTIFY_ME.add(body);
                return status("Success");
            case "saveAmazonCartDetails": {
                User owner = user(str(body, "serverId"), str(body, "clientId"));
                if (owner == null) return status("Failure");
                owner.cartId = str(body, "cartId");
                owner.cartHmac = str(body, "cartHmac");
                owner.purchaseUrl = str(body, "purchaseUrl");
                return status("Success");
            }
            case "getGroupActivity": return groupActivity();
            case "getBrowsedHistoryByUser": return browsed(user);
            case "getBrainTreeClientId": return clientToken(user);
            case "getVenmoFundingUser": {
                if (user == null) return status("error: user not found");
                JsonArray saved = new JsonArray();
                if (user.cardNonce != null) saved.add(obj("venmoUser", user.venmoUser, "cardLastNumber", user.cardLastNumber));
                return saved;
            }
            case "saveCardDetails": {
                String nonce = str(body, "nonce");
                if (user == null || nonce == null || nonce.isEmpty()) return "false";
                user.cardNonce = nonce;
                user.venmoUser = str(body, "venmoUser");
                user.cardLastNumber = user.venmoUser == null ? "1111" : null;
                return "true";
            }
            case "checkouts": {
                Double amount = parseDouble(query.get("amount"));
                if (query.get("payment_method_nonce") == null || query.get("payment_method_nonce").isEmpty()) return obj("Error", "Payment method nonce is required");
                if (amount == null || amount <= 0) return obj("Error", "Amount is invalid");
                return obj("status", "submitted_for_settlement", "transactionId", hex(8), "amount", money(amount));
            }
            case "saveSubMerchant": return saveSubMerchant(body);
            case "getSubmerchantDetails": return subMerchantDetails(user);
            case "checkUserRatingAndReview": return pendingReviews(user);
            case "saveUserRatingAndReviews": return saveReview(body);
            case "getUserReviews": return reviews(byServerId(str(body, "serverUniqueId")));
            case "savePromocode": return user == null ? obj("Error", "User Not Exist") : obj("promocode", user.personalRefCode);
            case "getNotifications": return notices(user(str(body, "serverId"), str(body, "clientId")));
            case "updateNotifications":
                for (Notice notice : NOTICES) {
                    if (integer(body, "notificationId") != null && notice.notificationId == integer(body, "notificationId")) {
                        notice.isActioned = bool(body, "isActioned");
                        notice.isRead = bool(body, "isRead");
                    }
                }
                return status("Success");
            case "sendMessage": return sendMessage(body, text);
            case "updateChatMessage": {
                Set<String> ids = new LinkedHashSet<>();
                if (body.has("messageUniqueIds")) body.getAsJsonArray("messageUniqueIds").forEach(id -> ids.add(id.getAsString()));
                for (JsonObject message : MESSAGES) {
                    if (ids.contains(str(message, "messageUniqueId"))) message.addProperty("read", true);
                }
                return status("Success");
            }
            case "pushUnreadMessages": {
                User owner = user(str(body, "serverId"), str(body, "clientId"));
                return owner == null ? obj("Error", "User Not Exist") : obj("chatMessageList", messages(owner, true));
            }
            default: return null;
        }
    }

    // Account

    private static Object login(JsonObject body) {
        User user = byEmail(str(body, "emailId"));
        if (user == null || user.password == null || !user.password.equals(str(body, "password"))) {
            return status("Invalid UserName/Email or Password");
        }
        user.deviceToken = str(body, "deviceToken");
        user.lastLogin = System.currentTimeMillis();
        JsonObject reply = sessionJson(user);
        if (!user.registrationComplete) reply.addProperty("status", "Registration Not completed");
        return reply;
    }

    private static Object signUp(JsonObject body) {
        String faceBookId = str(body, "faceBookToken");
        User user = byEmail(str(body, "email"));
        if (faceBookId != null && !faceBookId.isEmpty()) {
            User known = byFaceBook(faceBookId);
            if (known == null && user != null) {
                known = user;
                known.faceBookToken = faceBookId;
            }
            if (known != null) {
                JsonObject reply = sessionJson(known);
                reply.addProperty("status", "FaceBookID already registered");
                return reply;
            }
        } else if (user != null && user.registrationComplete) {
            return status("User/Email already registered");
        }
        String refCode = str(body, "refCode");
        User referrer = refCode == null || refCode.isEmpty() ? null : byRefCode(refCode);
        if (refCode != null && !refCode.isEmpty() && referrer == null) return status("Invalid Promocode");
        if (user == null) {
            user = new User();
            user.userID = users.size() + 1;
            user.serverUniqueId = UUID.randomUUID().toString().replace("-", "");
            user.personalRefCode = newRefCode(str(body, "firstName"));
            users.add(user);
        }
        user.firstName = str(body, "firstName");
        user.lastName = str(body, "lastName");
        user.email = str(body, "email");
        user.password = str(body, "password");
        if (faceBookId != null) user.faceBookToken = faceBookId;
        user.clientUniqueId = str(body, "clientUniqueId");
        user.deviceToken = str(body, "deviceToken");
        user.lastLogin = System.currentTimeMillis();
        if (referrer != null) applyReferral(user, referrer);
        touched(user);
        return sessionJson(user);
    }

    private static Object applyPromoCode(User user, String promoCode) {
        if (user == null) return obj("Error", "User Not Exist");
        if (promoCode == null || promoCode.trim().isEmpty()) return status("Promocode is empty");
        User referrer = byRefCode(promoCode.trim());
        if (referrer == null || referrer == user || user.signUpRefCode != null) return status("Invalid Promocode");
        applyReferral(user, referrer);
        touched(user);
        return status("Promocode applied");
    }

    private static void applyReferral(User user, User referrer) {
        user.signUpRefCode = referrer.personalRefCode;
        user.refBalance += 5;
        referrer.refBalance += 5;
    }

    private static Object setNotificationType(User user, JsonObject body) {
        if (user == null) return obj("Error", "User Not Exist");
        String promoCode = str(body, "promocode");
        if (promoCode != null && !promoCode.isEmpty() && user.signUpRefCode == null) {
            User referrer = byRefCode(promoCode);
            if (referrer == null || referrer == user) return obj("Error", "Invalid Promocode");
            applyReferral(user, referrer);
        }
        user.smsNotification = bool(body, "smsNotification");
        user.pushNotification = bool(body, "pushNotification");
        return touched(user);
    }

    private static Object updateProfile(User user, JsonObject body) {
        if (user == null) return status("User Not Exist");
        User sameEmail = byEmail(str(body, "email"));
        if (str(body, "email") != null && (sameEmail == null || sameEmail == user)) user.email = str(body, "email");
        if (str(body, "firstName") != null) user.firstName = str(body, "firstName");
        if (str(body, "lastName") != null) user.lastName = str(body, "lastName");
        if (str(body, "password") != null && !str(body, "password").isEmpty()) user.password = str(body, "password");
        if (str(body, "mobileNumber") != null) user.mobileNumber = str(body, "mobileNumber");
        if (str(body, "aboutMe") != null) user.aboutMe = str(body, "aboutMe");
        if (str(body, "address1") != null) user.address1 = str(body, "address1");
        if (str(body, "address2") != null) user.address2 = str(body, "address2");
        if (str(body, "city") != null) user.city = str(body, "city");
        if (str(body, "zipCode") != null) user.zipCode = str(body, "zipCode");
        if (str(body, "clientUniqueIdNew") != null) user.clientUniqueId = str(body, "clientUniqueIdNew");
        touched(user);
        return userJson(user);
    }

    private static Object saveProfileImage(Map<String, byte[]> parts) {
        User user = user(text(parts.get("serverId")), text(parts.get("clientId")));
        if (user == null) return status("User Not Exist");
        user.image = parts.get("file") == null || parts.get("file").length == 0 ? null : parts.get("file");
        return touched(user);
    }

    private static Object saveUniversity(User user, JsonObject body) {
        Integer universityId = integer(body, "universityId");
        if (user == null) return obj("Error", "User Not Exist");
        if (universityId == null || (universityId != 0 && university(universityId) == null)) return obj("Error", "Invalid University");
        user.universityId = universityId == 0 ? null : universityId;
        user.state = str(body, "state");
        user.registrationComplete = true;
        return touched(user);
    }

    // Courses

    private static Object courses(String name, Map<String, String> query) {
        Integer universityId = parseInteger(query.get("universityId"));
        if (universityId == null) return status("Failure");
        Set<String> names = new LinkedHashSet<>();
        JsonArray found = new JsonArray();
        for (Course course : courses) {
            boolean forPrefix = course.prefix.equalsIgnoreCase(String.valueOf(query.get("prefix")));
            boolean forNumber = forPrefix && course.number.equalsIgnoreCase(String.valueOf(query.get("courseNumber")));
            if (course.universityID != universityId) continue;
            if (name.equals("getAllCoursePrefix")) names.add(course.prefix);
            else if (name.equals("getCourseDetailsByPrefix") && forPrefix) names.add(course.number);
            else if (name.equals("getCourseDetails") && forNumber) names.add(course.professor);
            else if (name.equals("getBookByCourse") && forNumber && course.professor.equalsIgnoreCase(String.valueOf(query.get("instructorName")))) {
                for (String isbn : course.isbns) {
                    if (names.add(isbn)) found.add(bookByCourse(isbn));
                }
            } else if (name.equals("getCourseDetailsByIsbn")
                    && (course.isbns.contains(isbn13(query.get("isbn1"))) || course.isbns.contains(isbn13(query.get("isbn2"))))) {
                found.add(obj("coursePrefix", course.prefix, "courseNumber", course.number, "professor", course.professor));
            }
        }
        if (name.equals("getCourseDetailsByIsbn")) return found.size() == 0 ? status("Failure") : found;
        return name.equals("getBookByCourse") ? found : GSON.toJsonTree(names);
    }

    private static JsonObject bookByCourse(String isbn13) {
        Book book = book(isbn13);
        if (book != null) return obj("bookTitle", book.title, "authors", book.authors, "isbn", isbn13);
        for (Listing listing : LISTINGS) {
            if (isbn13.equals(listing.isbn13)) {
                return obj("bookTitle", listing.bookTitle, "authors", Collections.singletonList(listing.bookAuthor), "isbn", isbn13);
            }
        }
        return obj("isbn", isbn13);
    }

    // Selling and buying

    private static Object amazonPrice(User user, JsonObject body) {
        String isbn13 = isbn13(str(body, "isbn13") != null ? str(body, "isbn13") : str(body, "isbn10"));
        Book book = book(isbn13);
        Browse browse = browse(user, "Seller", body);
        // as the app names them: amazonPrice is Amazon's trade-in, buyBackPrice the price the app recommends
        if (book != null) {
            browse.amazonPrice = book.tradeIn;
            browse.usedLowestPrice = book.usedPrice;
        }
        return obj("kavaPriceRange", priceRange(isbn13, user), "amazonPrice", browse.amazonPrice, "buyBackPrice", browse.buyBackPrice,
                "usedLowestPrice", browse.usedLowestPrice, "newLowestPrice", book != null ? book.newPrice : parseDouble(str(body, "newLowestPrice")));
    }

    private static Object putBookOnSale(JsonObject body) {
        User seller = user(str(body, "sellerServerUniqueKey"), str(body, "sellerClientUniqueKey"));
        if (seller == null) return obj("Error", "User Not Exist");
        if (seller.subMerchant == null) return status("BrainTreeSubMerchantNotAdded");
        Double price = dbl(body, "price");
        if (price == null || price <= 0) return obj("Error", "Price must be more than zero");
        Integer id = integer(body, "bookOnSaleId");
        Listing listing = listing(id);
        if (id != null && (listing == null || !listing.sellerId.equals(seller.serverUniqueId) || !"Listed".equals(listing.status))) {
            return obj("Error", "Book on sale can not be edited");
        }
        if (listing == null) listing = newListing(seller);
        listing.bookTitle = str(body, "bookTitle");
        listing.bookDescription = str(body, "bookDescription");
        listing.bookAuthor = str(body, "bookAuthor");
        listing.bookEdition = str(body, "bookEdition");
        listing.image = str(body, "bookImage");
        listing.isbn10 = str(body, "ISBN10");
        listing.isbn13 = isbn13(str(body, "ISBN13") != null && !str(body, "ISBN13").isEmpty() ? str(body, "ISBN13") : listing.isbn10);
        listing.price = price;
        listing.amazonPrice = orZero(dbl(body, "amazonPrice"));
        listing.buyBackPrice = orZero(dbl(body, "buyBackPrice"));
        listing.usedLowestPrice = orZero(dbl(body, "usedLowestPrice"));
        listing.newLowestPrice = orZero(dbl(body, "newLowestPrice"));
        listing.kavaRange = str(body, "kavaRange");
        listing.condition = str(body, "condition");
        listing.details = str(body, "details");
        listing.coursePrefix = str(body, "coursePrefix");
        listing.courseNumber = str(body, "courseNumber");
        listing.professor = str(body, "professorName");
        listing.universityId = integer(body, "universityId");
        listing.state = str(body, "state");
        if (listing.coursePrefix != null && listing.courseNumber != null && listing.professor != null
                && listing.universityId != null && listing.isbn13 != null) {
            addCourseBook(listing);
        }
        if (id == null) {
            for (JsonObject wish : NOTIFY_ME) {
                if (listing.isbn13 != null && listing.isbn13.equals(isbn13(str(wish, "isbn13") != null ? str(wish, "isbn13") : str(wish, "isbn10")))) {
                    notice(byServerId(str(wish, "serverId")), listing, "BookAvailable", listing.bookTitle + " is now on sale for $" + money(price) + ".");
                }
            }
        }
        return obj("status", "Success", "bookOnSaleID", listing.bookOnSaleID);
    }

    private static void addCourseBook(Listing listing) {
        for (Course course : courses) {
            if (course.universityID == listing.universityId && course.prefix.equalsIgnoreCase(listing.coursePrefix)
                    && course.number.equalsIgnoreCase(listing.courseNumber) && course.professor.equalsIgnoreCase(listing.professor)) {
                if (!course.isbns.contains(listing.isbn13)) course.isbns.add(listing.isbn13);
                return;
            }
        }
        Course course = new Course();
        course.universityID = listing.universityId;
        course.prefix = listing.coursePrefix;
        course.number = listing.courseNumber;
        course.professor = listing.professor;
        course.isbns = new ArrayList<>(Collections.singletonList(listing.isbn13));
        courses.add(course);
    }

    private static Object listingsByUser(User user) {
        if (user == null) return obj("Error", "User Not Exist");
        JsonArray unActioned = new JsonArray(), actioned = new JsonArray();
        for (Listing listing : LISTINGS) {
            boolean selling = user.serverUniqueId.equals(listing.sellerId);
            if (!selling && !user.serverUniqueId.equals(listing.buyerId)) continue;
            boolean waiting = selling ? "Bought".equals(listing.status) : "Confirmed".equals(listing.status);
            (waiting ? unActioned : actioned).add(listingJson(listing, selling));
        }
        return obj("unActioned", unActioned, "actioned", actioned);
    }

    private static JsonObject listingJson(Listing listing, boolean selling) {
        User seller = byServerId(listing.sellerId), buyer = byServerId(listing.buyerId);
        User other = selling ? buyer : seller;
        return obj("bookOnSaleID", listing.bookOnSaleID, "listedDate", listing.listedDate, "qrCode", listing.qrCode,
                "saleCompletionDate", listing.saleCompletionDate, "price", listing.price, "sellingPrice", listing.sellingPrice,
                "amazonPrice", listing.amazonPrice, "buyBackPrice", listing.buyBackPrice, "kavaRange", listing.kavaRange,
                "usedLowestPrice", listing.usedLowestPrice, "newLowestPrice", listing.newLowestPrice, "percentageSaved", saved(listing),
                "condition", listing.condition, "details", listing.details, "isBuyerReviewedSeller", listing.buyerReviewedSeller,
                "isSellerReviewedBuyer", listing.sellerReviewedBuyer, "toUserQuickBloxId", other == null ? null : other.qbUserIdentifier,
                "status", listing.status, "bookUserStatus", selling ? "Sold" : "Bought", "sellerStatus", listing.status,
                "buyerStatus", buyer == null ? null : "Sold".equals(listing.status) ? "Purchased" : listing.status,
                "bookID", obj("bookTitle", listing.bookTitle, "bookDescription", listing.bookDescription, "bookAuthor", listing.bookAuthor,
                        "bookEdition", listing.bookEdition, "ISBN13", listing.isbn13, "ISBN10", listing.isbn10, "image", listing.image),
                "sellerID", party(seller), "buyerID", party(buyer),
                "course", listing.coursePrefix == null ? null
                        : obj("coursePrefix", listing.coursePrefix, "courseNumber", listing.courseNumber, "professor", listing.professor));
    }

    private static Object listingsByIsbn(User user, JsonObject body) {
        browse(user, "Buyer", body);
        String isbn13 = isbn13(str(body, "isbn13") != null ? str(body, "isbn13") : str(body, "isbn10"));
        JsonArray found = new JsonArray();
        for (Listing listing : LISTINGS) {
            if (isbn13 != null && isbn13.equals(listing.isbn13) && "Listed".equals(listing.status)
                    && (user == null || !user.serverUniqueId.equals(listing.sellerId))) {
                found.add(obj("bookOnSaleID", listing.bookOnSaleID, "listedDate", listing.listedDate, "price", listing.price,
                        "sellingPrice", listing.price, "amazonPrice", listing.amazonPrice, "buyBackPrice", listing.buyBackPrice,
                        "kavaRange", listing.kavaRange, "usedLowestPrice", listing.usedLowestPrice, "condition", listing.condition,
                        "details", listing.details, "isBuyerReviewedSeller", false, "isSellerReviewedBuyer", false,
                        "author", listing.bookAuthor, "bookID", obj("bookTitle", listing.bookTitle, "bookDescription", listing.bookDescription,
                                "edition", listing.bookEdition, "ISBN13", listing.isbn13, "ISBN10", listing.isbn10, "image", listing.image),
                        "sellerID", party(byServerId(listing.sellerId))));
            }
        }
        return found.size() == 0 ? status("Book not available") : found;
    }

    private static Object buyerInterest(User buyer, JsonObject body) {
        Listing listing = listing(integer(body, "bookOnSaleId"));
        if (buyer == null || listing == null) return obj("TransacationStatus", "Error: book on sale or buyer not found");
        if (!"Listed".equals(listing.status) || buyer.serverUniqueId.equals(listing.sellerId)) {
            return obj("TransacationStatus", "Error: book on sale can not be bought");
        }
        String nonce = str(body, "paymentMethodNonce");
        if (nonce == null || nonce.isEmpty() || nonce.contains("declined")) {
            return obj("TransacationStatus", "failed", "message", nonce == null || nonce.isEmpty() ? "Payment method nonce is missing" : "Processor declined");
        }
        listing.status = "Bought";
        listing.buyerId = buyer.serverUniqueId;
        listing.sellingPrice = listing.price;
        String venmoUser = str(body, "venmoUser");
        listing.paymentType = bool(body, "isPaypal") ? "paypal_account" : venmoUser != null && !venmoUser.isEmpty() ? "venmo_account" : "credit_card";
        listing.transactionId = hex(8);
        notice(byServerId(listing.sellerId), listing, "BuyBookInterest",
                buyer.firstName + " wants to buy " + listing.bookTitle + " for $" + money(listing.price) + ". Please confirm the sale.");
        return obj("TransacationStatus", "submitted_for_settlement", "transactionId", listing.transactionId, "PushNotificationStatus", "Success");
    }

    private static Object sellerAnswer(User buyer, JsonObject body) {
        Listing listing = listing(integer(body, "bookOnSaleId"));
        if (buyer == null || listing == null || !buyer.serverUniqueId.equals(listing.buyerId)) return obj("Error", "Book on sale or buyer not found");
        for (Notice notice : NOTICES) {
            if (integer(body, "sellerNotificationId") != null && notice.notificationId == integer(body, "sellerNotificationId")) {
                notice.isActioned = true;
                notice.isRead = true;
            }
        }
        String seller = byServerId(listing.sellerId).firstName;
        String answer = str(body, "isConfirm");
        if ("confirmed".equals(answer) && "Bought".equals(listing.status)) {
            listing.status = "Confirmed";
            notice(buyer, listing, "SellerConfirmation", seller + " confirmed the sale of " + listing.bookTitle + ". Chat to schedule the meetup.");
        } else if ("cancelled".equals(answer) && !"Sold".equals(listing.status)) {
            String reason = str(body, "cancelReason");
            notice(buyer, listing, "SellerCancelled", seller + " cancelled the sale of " + listing.bookTitle + (reason == null ? "." : ": " + reason));
            clearBuyer(listing);
        } else {
            return obj("Error", "Sale can not be " + answer);
        }
        return obj("status", "Success", "PushNotificationStatus", "Success");
    }

    private static void clearBuyer(Listing listing) {
        listing.status = "Listed";
        listing.buyerId = null;
        listing.sellingPrice = 0;
        listing.paymentType = null;
        MESSAGES.removeIf(message -> Integer.valueOf(listing.bookOnSaleID).equals(integer(message, "bookOnSaleId")));
    }

    private static Object confirmSale(Listing listing) {
        if (listing == null || !"Confirmed".equals(listing.status)) return status("error: the sale is not confirmed");
        listing.status = "Sold";
        listing.saleCompletionDate = System.currentTimeMillis();
        User seller = byServerId(listing.sellerId), buyer = byServerId(listing.buyerId);
        seller.overallBalance += listing.sellingPrice;
        notice(seller, listing, "FinalSaleConfirmed", buyer.firstName + " received " + listing.bookTitle + ". The sale is complete.");
        notice(buyer, listing, "FinalSaleConfirmed", "You received " + listing.bookTitle + ". The sale is complete.");
        return status("Success");
    }

    private static Object groupActivity() {
        JsonArray sales = new JsonArray();
        for (Listing listing : LISTINGS) {
            if (!"Sold".equals(listing.status)) continue;
            for (User user : Arrays.asList(byServerId(listing.buyerId), byServerId(listing.sellerId))) {
                sales.add(obj("bookTitle", listing.bookTitle, "clientUniqueId", user.clientUniqueId, "serverUniqueId", user.serverUniqueId,
                        "price", listing.sellingPrice, "status", user.serverUniqueId.equals(listing.buyerId) ? "Purchased" : "Sold",
                        "bookOnSaleID", listing.bookOnSaleID, "firstName", user.firstName, "saleCompletionDate", listing.saleCompletionDate,
                        "percentageSaved", saved(listing)));
            }
        }
        return sales;
    }

    private static Browse browse(User user, String userType, JsonObject body) {
        Browse browse = new Browse();
        browse.serverId = user == null ? null : user.serverUniqueId;
        browse.userType = userType;
        browse.isbn10 = str(body, "isbn10");
        browse.isbn13 = isbn13(str(body, "isbn13") != null ? str(body, "isbn13") : browse.isbn10);
        browse.title = str(body, str(body, "bookName") != null ? "bookName" : "bookTitle");
        browse.description = str(body, "bookDescription");
        browse.author = str(body, "bookAuthor");
        browse.edition = str(body, str(body, "edition") != null ? "edition" : "bookEdition");
        browse.image = str(body, "bookImageUrl");
        browse.buyBackPrice = parseDouble(str(body, "buybackPrice"));
        browse.usedLowestPrice = parseDouble(str(body, "usedLowestPrice"));
        browse.amazonPrice = parseDouble(str(body, "newLowestPrice"));
        if (user != null && browse.isbn13 != null) {
            BROWSED.removeIf(old -> old.serverId.equals(browse.serverId) && old.userType.equals(userType) && old.isbn13.equals(browse.isbn13));
            BROWSED.add(0, browse);
        }
        return browse;
    }

    private static Object browsed(User user) {
        if (user == null) return obj("Error", "User Not Exist");
        JsonArray books = new JsonArray();
        for (Browse browse : BROWSED) {
            if (!browse.serverId.equals(user.serverUniqueId) || books.size() == 20) continue;
            Listing listed = null;
            boolean bought = false;
            for (Listing listing : LISTINGS) {
                if (!browse.isbn13.equals(listing.isbn13)) continue;
                if (user.serverUniqueId.equals(listing.sellerId) && !"Sold".equals(listing.status)) listed = listing;
                bought |= user.serverUniqueId.equals(listing.buyerId);
            }
            books.add(obj("bookName", browse.title, "bookDescription", browse.description, "bookIsbn13", browse.isbn13,
                    "bookIsbn10", browse.isbn10, "bookAuthor", browse.author, "edition", browse.edition, "bookImage", browse.image,
                    "userType", browse.userType, "listedPrice", listed == null ? null : money(listed.price), "amazonPrice", browse.amazonPrice,
                    "buyBackPrice", browse.buyBackPrice, "kavaRange", priceRange(browse.isbn13, user), "usedLowestPrice", browse.usedLowestPrice,
                    "isListed", listed != null, "isBought", bought));
        }
        return books;
    }

    // Payment

    private static Object clientToken(User user) {
        if (user == null) return obj("Error", "User Not Exist");
        String token;
        do {
            // A real Braintree client token carries an authorization fingerprint issued by the
            // gateway. Here it is random hex, and configUrl points at this server's base rather
            // than at Braintree.
            String config = GSON.toJson(obj("version", 2, "authorizationFingerprint", hex(32), "configUrl", base + "/braintree/configuration",
                    "environment", "sandbox", "merchantId", "kava-standin"));
            token = Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8));
        } while (token.contains("Error"));
        return GSON.toJsonTree(token);
    }

    private static Object saveSubMerchant(JsonObject body) {
        User user = user(str(body, "serverKey"), str(body, "clientKey"));
        if (user == null) return obj("Error", "User Not Exist");
        if (!bool(body, "isTosAccepted")) return obj("ValidationError", "Terms of service must be accepted");
        if (empty(str(body, "firstName")) || empty(str(body, "lastName")) || empty(str(body, "dateOfBirth"))) {
            return obj("ValidationError", "First name, last name and date of birth are required");
        }
        SubMerchant account = new SubMerchant();
        account.destination = String.valueOf(str(body, "fundingDestination")).toLowerCase(Locale.US);
        if (account.destination.equals("bank")) {
            account.accountNumber = String.valueOf(str(body, "fundingAccountNumber"));
            account.routingNumber = String.valueOf(str(body, "fundingRoutingNumber"));
            if (!account.accountNumber.matches("\\d{4,17}")) return obj("ValidationError", "Account number must be 4 to 17 digits");
            if (!account.routingNumber.matches("\\d{9}")) return obj("ValidationError", "Routing number must be 9 digits");
        } else if (account.destination.equals("email")) {
            account.email = str(body, "fundingEmail");
            if (account.email == null || !account.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return obj("ValidationError", "Funding email is invalid");
        } else if (account.destination.equals("mobile_phone")) {
            account.mobile = String.valueOf(str(body, "fundingMobilePhone")).replaceAll("\\D", "");
            if (account.mobile.length() != 10) return obj("ValidationError", "Funding mobile phone must be 10 digits");
        } else {
            return obj("ValidationError", "Funding destination is invalid");
        }
        if (user.subMerchant != null && GSON.toJson(user.subMerchant).equals(GSON.toJson(account))) return status("Already Added");
        user.subMerchant = account;
        touched(user);
        return obj("status", "Success", "merchantAccountId", "sub_" + user.userID);
    }

    private static Object subMerchantDetails(User user) {
        if (user == null) return obj("Error", "User Not Exist");
        SubMerchant account = user.subMerchant;
        if (account == null) return status("No submerchant added");
        String number = account.accountNumber;
        return obj("status", "Active", "destination", account.destination.toUpperCase(Locale.US),
                "accountNumber", number == null ? null : "****" + number.substring(Math.max(0, number.length() - 4)),
                "email", account.email, "mobile", account.mobile);
    }

    // Ratings and notifications

    private static Object pendingReviews(User user) {
        if (user == null) return obj("Error", "User Not Exist");
        JsonArray pending = new JsonArray();
        for (Listing listing : LISTINGS) {
            if (!"Sold".equals(listing.status)) continue;
            boolean selling = user.serverUniqueId.equals(listing.sellerId);
            if (selling ? listing.sellerReviewedBuyer : !user.serverUniqueId.equals(listing.buyerId) || listing.buyerReviewedSeller) continue;
            User other = byServerId(selling ? listing.buyerId : listing.sellerId);
            String payout = user.subMerchant != null && "bank".equals(user.subMerchant.destination) ? "Direct Bank Transfer" : "Venmo";
            pending.add(obj("firstName", other.firstName, "clientUniqueId", other.clientUniqueId, "serverUniqueId", other.serverUniqueId,
                    "bookOnSaleId", listing.bookOnSaleID, "bookOnSaleID", listing.bookOnSaleID, "fromUserType", selling ? "Seller" : "Buyer",
                    "paymentType", selling ? payout : listing.paymentType, "price", listing.sellingPrice));
        }
        return obj("PendingList", pending);
    }

    private static Object saveReview(JsonObject body) {
        User from = user(str(body, "fromServerUniqueId"), str(body, "fromClientUniqueId"));
        User to = byServerId(str(body, "toServerUniqueId"));
        if (from == null || to == null) return obj("Error", "User Not Exist");
        Review review = new Review();
        review.fromServerId = from.serverUniqueId;
        review.toServerId = to.serverUniqueId;
        review.comments = str(body, "comments");
        review.userRating = body.has("userRating") ? body.get("userRating").getAsFloat() : 0;
        review.bookOnSaleId = integer(body, "bookOnSaleId");
        review.fromUserType = str(body, "fromUserType");
        review.createdDate = System.currentTimeMillis();
        REVIEWS.add(review);
        Listing listing = listing(review.bookOnSaleId);
        if (listing != null && "Buyer".equalsIgnoreCase(review.fromUserType)) listing.buyerReviewedSeller = true;
        else if (listing != null) listing.sellerReviewedBuyer = true;
        return status("Success");
    }

    private static Object reviews(User user) {
        if (user == null) return obj("Error", "User Not Exist");
        JsonArray found = new JsonArray();
        for (Review review : REVIEWS) {
            if (review.toServerId.equals(user.serverUniqueId)) {
                found.add(obj("comments", review.comments, "fromUser", byServerId(review.fromServerId).firstName,
                        "createdDate", review.createdDate, "rating", review.userRating));
            }
        }
        return obj("reviewList", found);
    }

    private static void notice(User to, Listing listing, String type, String message) {
        if (to == null) return;
        Notice notice = new Notice();
        notice.notificationId = nextNoticeId++;
        notice.toServerId = to.serverUniqueId;
        notice.bookOnSaleID = listing.bookOnSaleID;
        notice.createdDate = System.currentTimeMillis();
        notice.type = type;
        notice.message = message;
        NOTICES.add(notice);
    }

    /** Oldest first: the app stores them in the order received and lists them reversed. */
    private static Object notices(User user) {
        JsonArray found = new JsonArray();
        for (Notice notice : NOTICES) {
            if (user != null && notice.toServerId.equals(user.serverUniqueId)) {
                found.add(obj("notificationId", notice.notificationId, "bookOnSaleID", notice.bookOnSaleID, "createdDate", notice.createdDate,
                        "message", notice.message, "isRead", notice.isRead, "isActioned", notice.isActioned, "type", notice.type));
            }
        }
        return found;
    }

    // Chat

    private static Object sendMessage(JsonObject message, String raw) {
        if (str(message, "messageUniqueId") == null) message.addProperty("messageUniqueId", hex(8));
        MESSAGES.add(message);
        StompBroker.publish("/queue/" + str(message, "toClientKey"), raw);
        return obj("status", "Success", "messageUniqueId", str(message, "messageUniqueId"));
    }

    private static JsonArray messages(User user, boolean unreadOnly) {
        JsonArray found = new JsonArray();
        for (JsonObject message : MESSAGES) {
            boolean mine = user.serverUniqueId.equals(str(message, "fromServerKey"));
            boolean read = bool(message, "read");
            if ((mine || user.serverUniqueId.equals(str(message, "toServerKey"))) && !(unreadOnly && (mine || read))) {
                found.add(obj("messageUniqueId", str(message, "messageUniqueId"), "fromClientKey", str(message, "fromClientKey"),
                        "fromServerKey", str(message, "fromServerKey"), "toClientKey", str(message, "toClientKey"),
                        "toServerKey", str(message, "toServerKey"), "message", str(message, "message"),
                        "bookOnSaleID", integer(message, "bookOnSaleId"), "sentTime", str(message, "sentTime"), "isRead", read,
                        "isMine", mine, "isScheduler", bool(message, "isScheduler"), "schedulerDateTime", str(message, "schedulerDateTime"),
                        "latitude", str(message, "latitude"), "longitude", str(message, "longitude")));
            }
        }
        return found;
    }

    // Replies

    static JsonObject userJson(User user) {
        return obj("userID", user.userID, "firstName", user.firstName, "lastName", user.lastName, "email", user.email,
                "mobileNumber", user.mobileNumber, "authorized", true, "lastLogin", user.lastLogin, "privateFeed", false,
                "textNotification", user.smsNotification, "personalRefCode", user.personalRefCode, "faceBookToken", user.faceBookToken,
                "serverUniqueId", user.serverUniqueId, "clientUniqueId", user.clientUniqueId,
                "isPushNotificationEnabled", user.pushNotification, "isSMSNotificationEnabled", user.smsNotification,
                "signUpRefCode", user.signUpRefCode, "universityID", user.universityId == null ? null : university(user.universityId),
                "aboutMe", user.aboutMe, "address1", user.address1, "address2", user.address2, "city", user.city, "state", user.state,
                "zipCode", user.zipCode, "refBalance", user.refBalance, "overallBalance", user.overallBalance, "rating", rating(user),
                "brainTreeSubMerchantId", user.subMerchant == null ? null : "sub_" + user.userID, "isEmailVerified", true,
                "qbUserName", user.qbUserName, "qbPassword", user.qbPassword, "qbUserIdentifier", user.qbUserIdentifier,
                "preferredLocations", user.preferredLocations);
    }

    private static JsonObject sessionJson(User user) {
        JsonObject reply = userJson(user);
        reply.add("chatMessageList", messages(user, false));
        if (user.cartId != null) {
            reply.addProperty("cartId", user.cartId);
            reply.addProperty("cartHmac", user.cartHmac);
            reply.addProperty("purchaseUrl", user.purchaseUrl);
        }
        return reply;
    }

    private static JsonObject party(User user) {
        return user == null ? null : obj("firstName", user.firstName, "lastName", user.lastName, "email", user.email, "rating", rating(user),
                "mobileNumber", user.mobileNumber, "serverUniqueId", user.serverUniqueId, "clientUniqueId", user.clientUniqueId);
    }

    private static Object touched(User user) {
        user.lastUpdated = System.currentTimeMillis();
        return status("Success");
    }

    static JsonObject status(String status) {
        return obj("status", status);
    }

    /** A JSON object from name/value pairs; null values are left out. */
    static JsonObject obj(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            if (value != null) {
                object.add((String) namesAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
            }
        }
        return object;
    }

    // Look-ups

    static User byServerId(String serverId) {
        return first(users, user -> serverId != null && serverId.equals(user.serverUniqueId));
    }

    static User user(String serverId, String clientId) {
        User user = byServerId(serverId);
        return user != null && (clientId == null || clientId.equals(user.clientUniqueId)) ? user : null;
    }

    private static User byEmail(String email) {
        return first(users, user -> email != null && email.trim().equalsIgnoreCase(user.email));
    }

    private static User byFaceBook(String faceBookId) {
        return first(users, user -> faceBookId.equals(user.faceBookToken));
    }

    private static User byRefCode(String refCode) {
        return first(users, user -> refCode.trim().equalsIgnoreCase(user.personalRefCode));
    }

    private static <T> T first(List<T> list, Predicate<T> test) {
        for (T item : list) {
            if (test.test(item)) return item;
        }
        return null;
    }

    private static String newRefCode(String firstName) {
        String prefix = firstName == null ? "" : firstName.toUpperCase(Locale.US).replaceAll("[^A-Z]", "");
        prefix = prefix.isEmpty() ? "KAVA" : prefix.substring(0, Math.min(6, prefix.length()));
        String code;
        do {
            code = prefix + (1000 + RANDOM.nextInt(9000));
        } while (byRefCode(code) != null);
        return code;
    }

    private static University university(int universityId) {
        return first(universities, university -> university.universityID == universityId);
    }

    static Book book(String isbn13) {
        return first(books, book -> book.isbn13.equals(isbn13));
    }

    private static Listing listing(Integer id) {
        return first(LISTINGS, listing -> id != null && listing.bookOnSaleID == id);
    }

    private static Listing newListing(User seller) {
        Listing listing = new Listing();
        listing.bookOnSaleID = nextListingId++;
        listing.sellerId = seller.serverUniqueId;
        listing.listedDate = System.currentTimeMillis();
        listing.qrCode = "KAVA-" + listing.bookOnSaleID + "-" + hex(6);
        LISTINGS.add(listing);
        return listing;
    }

    private static double rating(User user) {
        double sum = 0;
        int count = 0;
        for (Review review : REVIEWS) {
            if (review.toServerId.equals(user.serverUniqueId)) {
                sum += review.userRating;
                count++;
            }
        }
        return count == 0 ? 0 : Math.round(sum / count * 10) / 10.0;
    }

    private static double saved(Listing listing) {
        double paid = listing.sellingPrice > 0 ? listing.sellingPrice : listing.price;
        return listing.newLowestPrice <= 0 ? 0 : Math.round((listing.newLowestPrice - paid) / listing.newLowestPrice * 1000) / 10.0;
    }

    /** "$min - $max" over the books of this ISBN on sale by others; "" when there are none. */
    private static String priceRange(String isbn13, User user) {
        double low = Double.MAX_VALUE, high = 0;
        for (Listing listing : LISTINGS) {
            if (isbn13 != null && isbn13.equals(listing.isbn13) && "Listed".equals(listing.status)
                    && (user == null || !user.serverUniqueId.equals(listing.sellerId))) {
                low = Math.min(low, listing.price);
                high = Math.max(high, listing.price);
            }
        }
        return high == 0 ? "" : low == high ? "$" + money(low) : "$" + money(low) + " - $" + money(high);
    }

    /** The ISBN-13 of an ISBN-10 or ISBN-13 (separators dropped); null when it is neither. */
    static String isbn13(String isbn) {
        String digits = isbn == null ? "" : isbn.replaceAll("[^0-9Xx]", "").toUpperCase(Locale.US);
        if (digits.length() == 13) return digits;
        if (digits.length() != 10) return null;
        String core = "978" + digits.substring(0, 9);
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (core.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return core + (10 - sum % 10) % 10;
    }

    // Values

    static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static boolean bool(JsonObject object, String name) {
        return "true".equalsIgnoreCase(str(object, name));
    }

    private static Integer integer(JsonObject object, String name) {
        return parseInteger(str(object, name));
    }

    private static Double dbl(JsonObject object, String name) {
        return parseDouble(str(object, name));
    }

    private static Integer parseInteger(String text) {
        Double value = parseDouble(text);
        return value == null ? null : value.intValue();
    }

    private static Double parseDouble(String text) {
        try {
            return text == null ? null : Double.valueOf(text.replace("$", "").replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double orZero(Double value) {
        return value == null ? 0 : value;
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static String hex(int bytes) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            text.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return text.toString();
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new TreeMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!boundary.find()) return parts;
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int next = indexOf(body, delimiter, start + delimiter.length);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2)));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private Backend() {
    }
}
