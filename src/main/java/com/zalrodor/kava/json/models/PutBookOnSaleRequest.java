/*
 * A mutable, Serializable description of one book listing: catalog data (title, author, edition,
 * ISBNs, image), course and university context, prices, seller and buyer keys, dates, condition
 * and state. The short constructor fills what a new listing has. The long one adds sale-side data
 * such as buyer keys, sold date, selling price and transaction id, and every other field is set
 * through setters. Primitive fields fall back to 0 or 0.0 when unset, while the Integer and Double
 * wrapper fields stay null, so only for the wrappers can callers tell a missing value from zero.
 */
package com.zalrodor.kava.json.models;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field here, so adding a field whose type is not
 * Serializable would make writing an instance fail.
 */
public class PutBookOnSaleRequest implements Serializable {

    private String bookTitle;

    private String bookDescription;

    private String bookImage;

    /**
     * ISBN10 and ISBN13 are kept as separate strings with no format or checksum check, and nothing
     * keeps them consistent with each other.
     */
    private String ISBN10;

    private String ISBN13;

    /**
     * Both dates are plain longs with no unit enforced here; soldDate stays 0 when the short
     * constructor is used.
     */
    private long listedDate;

    private long soldDate;

    /**
     * price, amazonPrice, sellingPrice and buyBackPrice are primitive doubles, so an unset price
     * reads as 0.0, not null.
     */
    private double price;

    private double amazonPrice;

    /**
     * Stored and returned as given; nothing here parses it.
     */
    private String kavaRange;

    /**
     * Each party is identified by a client key and server key pair; the buyer pair is null until
     * the long constructor or the setters provide it.
     */
    private String sellerClientUniqueKey;

    private String sellerServerUniqueKey;

    private String buyerClientUniqueKey;

    private String buyerServerUniqueKey;

    private String condition;

    private String details;

    private double sellingPrice;

    /**
     * cancellationComment and transactionID are only filled by the long constructor or their
     * setters.
     */
    private String cancellationComment;

    private String transactionID;

    /**
     * Integer rather than int, so it is null until set by the long constructor or the setter.
     */
    private Integer bookOnSaleId;

    /**
     * These three lack private, so same-package code can reach them directly, as it can
     * newLowestPrice.
     */
    String bookAuthor;
    String bookEdition;
    /**
     * usedLowestPrice and newLowestPrice are Double wrappers and stay null until set, unlike the
     * primitive price fields.
     */
    Double usedLowestPrice;

    private String courseName;
    private String coursePrefix;
    private String professorName;
    private String courseNumber;
    /**
     * Nullable like bookOnSaleId; null until setUniversityId is called.
     */
    private Integer universityId;

    /**
     * Free-form string; no set of allowed states is enforced here.
     */
    private String state;
    Double newLowestPrice;

    /**
     * Leaves every reference null and every primitive 0, for callers that fill the object through
     * setters.
     */
    public PutBookOnSaleRequest() {
    }

    /**
     * Note the seller key order: server key first, then client key, the reverse of the long
     * constructor; swapping them compiles silently because both are Strings. Buyer keys, soldDate,
     * sellingPrice and the rest stay at their defaults.
     */
    public PutBookOnSaleRequest(String bookTitle, String bookDescription, String bookImage, String ISBN10, String ISBN13, long listedDate, double price, double amazonPrice, String sellerServerUniqueKey, String sellerClientUniqueKey, String condition, String details) {

        this.bookTitle = bookTitle;
        this.bookDescription = bookDescription;
        this.bookImage = bookImage;
        this.ISBN10 = ISBN10;
        this.ISBN13 = ISBN13;
        this.listedDate = listedDate;
        this.price = price;
        this.amazonPrice = amazonPrice;
        this.sellerServerUniqueKey = sellerServerUniqueKey;
        this.sellerClientUniqueKey = sellerClientUniqueKey;
        this.condition = condition;
        this.details = details;
    }

    /**
     * Takes seller and then buyer keys, each client-first then server; author, edition, course
     * fields, kavaRange, state, lowest prices and buyBackPrice are not parameters and must be set
     * afterward.
     */
    public PutBookOnSaleRequest(String bookTitle, String bookDescription, String bookImage, String ISBN10, String ISBN13, long listedDate, long soldDate, double price, double amazonPrice, String sellerClientUniqueKey, String sellerServerUniqueKey, String buyerClientUniqueKey, String buyerServerUniqueKey, String condition, String details, double sellingPrice, String cancellationComment, String transactionID, Integer bookOnSaleId) {
        this.bookTitle = bookTitle;
        this.bookDescription = bookDescription;
        this.bookImage = bookImage;
        this.ISBN10 = ISBN10;
        this.ISBN13 = ISBN13;
        this.listedDate = listedDate;
        this.soldDate = soldDate;
        this.price = price;
        this.amazonPrice = amazonPrice;
        this.sellerClientUniqueKey = sellerClientUniqueKey;
        this.sellerServerUniqueKey = sellerServerUniqueKey;
        this.buyerClientUniqueKey = buyerClientUniqueKey;
        this.buyerServerUniqueKey = buyerServerUniqueKey;
        this.condition = condition;
        this.details = details;
        this.sellingPrice = sellingPrice;
        this.cancellationComment = cancellationComment;
        this.transactionID = transactionID;
        this.bookOnSaleId = bookOnSaleId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookDescription() {
        return bookDescription;
    }

    public void setBookDescription(String bookDescription) {
        this.bookDescription = bookDescription;
    }

    public String getBookImage() {
        return bookImage;
    }

    public void setBookImage(String bookImage) {
        this.bookImage = bookImage;
    }

    public String getISBN10() {
        return ISBN10;
    }

    public void setISBN10(String ISBN10) {
        this.ISBN10 = ISBN10;
    }

    public String getISBN13() {
        return ISBN13;
    }

    public void setISBN13(String ISBN13) {
        this.ISBN13 = ISBN13;
    }

    public long getListedDate() {
        return listedDate;
    }

    public void setListedDate(long listedDate) {
        this.listedDate = listedDate;
    }

    public long getSoldDate() {
        return soldDate;
    }

    public void setSoldDate(long soldDate) {
        this.soldDate = soldDate;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAmazonPrice() {
        return amazonPrice;
    }

    public void setAmazonPrice(double amazonPrice) {
        this.amazonPrice = amazonPrice;
    }

    public String getSellerClientUniqueKey() {
        return sellerClientUniqueKey;
    }

    public void setSellerClientUniqueKey(String sellerClientUniqueKey) {
        this.sellerClientUniqueKey = sellerClientUniqueKey;
    }

    public String getSellerServerUniqueKey() {
        return sellerServerUniqueKey;
    }

    public void setSellerServerUniqueKey(String sellerServerUniqueKey) {
        this.sellerServerUniqueKey = sellerServerUniqueKey;
    }

    public String getBuyerClientUniqueKey() {
        return buyerClientUniqueKey;
    }

    public void setBuyerClientUniqueKey(String buyerClientUniqueKey) {
        this.buyerClientUniqueKey = buyerClientUniqueKey;
    }

    public String getBuyerServerUniqueKey() {
        return buyerServerUniqueKey;
    }

    public void setBuyerServerUniqueKey(String buyerServerUniqueKey) {
        this.buyerServerUniqueKey = buyerServerUniqueKey;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(double sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getCancellationComment() {
        return cancellationComment;
    }

    public void setCancellationComment(String cancellationComment) {
        this.cancellationComment = cancellationComment;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public Integer getBookOnSaleId() {
        return bookOnSaleId;
    }

    public void setBookOnSaleId(Integer bookOnSaleId) {
        this.bookOnSaleId = bookOnSaleId;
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

    /**
     * Reads buyBackPrice, which is declared further down; Java allows a method to use a field
     * declared later in the class body.
     */
    public double getBuyBackPrice() {
        return buyBackPrice;
    }

    public void setBuyBackPrice(double buyBackPrice) {
        this.buyBackPrice = buyBackPrice;
    }

    public String getKavaRange() {
        return kavaRange;
    }

    public void setKavaRange(String kavaRange) {
        this.kavaRange = kavaRange;
    }

    /**
     * May return null; unboxing the result into a double without a check throws
     * NullPointerException.
     */
    public Double getUsedLowestPrice() {
        return usedLowestPrice;
    }

    public void setUsedLowestPrice(Double usedLowestPrice) {
        this.usedLowestPrice = usedLowestPrice;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCoursePrefix() {
        return coursePrefix;
    }

    public void setCoursePrefix(String coursePrefix) {
        this.coursePrefix = coursePrefix;
    }

    public String getProfessorName() {
        return professorName;
    }

    public void setProfessorName(String professorName) {
        this.professorName = professorName;
    }

    public String getCourseNumber() {
        return courseNumber;
    }

    public void setCourseNumber(String courseNumber) {
        this.courseNumber = courseNumber;
    }

    /**
     * Same null rule as getUsedLowestPrice when unboxed to int.
     */
    public Integer getUniversityId() {
        return universityId;
    }

    public void setUniversityId(Integer universityId) {
        this.universityId = universityId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Double getNewLowestPrice() {
        return newLowestPrice;
    }

    public void setNewLowestPrice(Double newLowestPrice) {
        this.newLowestPrice = newLowestPrice;
    }

    /**
     * Primitive, so it reads 0.0 until setBuyBackPrice is called.
     */
    private double buyBackPrice;

    @Override
    public String toString() {
        // Prints buyBackPrice right after price even though it is declared last; wrapper fields
        // print null when unset, e.g. universityId=null.
        return "PutBookOnSaleRequest{" +
                "bookTitle='" + bookTitle + '\'' +
                ", bookDescription='" + bookDescription + '\'' +
                ", bookImage='" + bookImage + '\'' +
                ", ISBN10='" + ISBN10 + '\'' +
                ", ISBN13='" + ISBN13 + '\'' +
                ", listedDate=" + listedDate +
                ", soldDate=" + soldDate +
                ", price=" + price +
                ", buyBackPrice=" + buyBackPrice +
                ", amazonPrice=" + amazonPrice +
                ", kavaRange='" + kavaRange + '\'' +
                ", sellerClientUniqueKey='" + sellerClientUniqueKey + '\'' +
                ", sellerServerUniqueKey='" + sellerServerUniqueKey + '\'' +
                ", buyerClientUniqueKey='" + buyerClientUniqueKey + '\'' +
                ", buyerServerUniqueKey='" + buyerServerUniqueKey + '\'' +
                ", condition='" + condition + '\'' +
                ", details='" + details + '\'' +
                ", sellingPrice=" + sellingPrice +
                ", cancellationComment='" + cancellationComment + '\'' +
                ", transactionID='" + transactionID + '\'' +
                ", bookOnSaleId=" + bookOnSaleId +
                ", bookAuthor='" + bookAuthor + '\'' +
                ", bookEdition='" + bookEdition + '\'' +
                ", usedLowestPrice=" + usedLowestPrice +
                ", courseName='" + courseName + '\'' +
                ", coursePrefix='" + coursePrefix + '\'' +
                ", professorName='" + professorName + '\'' +
                ", courseNumber='" + courseNumber + '\'' +
                ", universityId=" + universityId +
                ", state='" + state + '\'' +
                ", newLowestPrice=" + newLowestPrice +
                '}';
    }

}
