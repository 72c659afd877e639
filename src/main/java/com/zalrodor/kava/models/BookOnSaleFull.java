/*
 * Holds one book listing, with its book, price, seller, buyer, course and messaging fields, and
 * carries it between Android components as a Parcelable. An object is built either with the
 * no-argument constructor plus setters, or with one of three positional constructors that each
 * fill a different subset of fields; any field a constructor skips stays null. writeToParcel
 * writes every field in a fixed order, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them back in that same order. Before writing, null numeric fields and a
 * null toUserQuickBloxId are overwritten with defaults on the sending object itself. As a result,
 * a received copy never has null numbers or booleans.
 */
package com.zalrodor.kava.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a boxed type, so null means "not set" until the object is parcelled. Because the
 * fields are package-private, other classes in this package can read or assign them directly
 * without going through the setters.
 */
public class BookOnSaleFull implements Parcelable {

    /**
     * Android finds this public static CREATOR field by name when it unparcels the class, so
     * renaming it or making it non-static would break unparcelling.
     */
    public static final Creator<BookOnSaleFull> CREATOR = new Creator<BookOnSaleFull>() {
        @Override
        public BookOnSaleFull createFromParcel(Parcel source) {
            // The parcel must be positioned at the start of data written by writeToParcel, because
            // the constructor reads the fields by position and has no way to resync.
            return new BookOnSaleFull(source); //using parcelable constructor
        }

        @Override
        public BookOnSaleFull[] newArray(int size) {
            // The array comes back with every slot null; Android fills the slots itself when it
            // unparcels a typed array.
            return new BookOnSaleFull[size];
        }
    };
    /**
     * Integer rather than int, so a listing with no id can be held as null. writeToParcel turns
     * that null into 0, so after a round trip the value 0 stands in for "no id".
     */
    Integer bookId;
    Double price;
    String condition;
    String bookName;
    String bookAuthor;
    String bookEdition;
    String bookImgPath;
    Double buyBackPrice;
    Double amazonNewPrice;
    String kavaRange;
    String bookIsbn10;
    String bookIsbn13;
    String bookDescription;
    String bookStatus;
    String bookDetail;
    String sellerName;
    String sellerEmail;
    String sellerServerId;
    String sellerClientId;
    String sellerMobile;
    Double sellerRating;
    String buyerName;
    String buyerEmail;
    String buyerServerId;
    String buyerClientId;
    String buyerMobile;
    Double buyerRating;
    /**
     * Both dates are stored as Long values whose units this class never interprets. A null date is
     * written as 0L, so the receiver sees 0 rather than null.
     */
    Long listedDate;
    Long soldDate;
    Double sellingPrice;
    String bookUserStatus;
    String sellerImagePath;
    String buyerImagePath;
    String sellerStatus;
    String buyerStatus;
    /**
     * These two flags and isActioned are tri-state here (null, true, false), but the parcel keeps
     * only two states. writeToParcel writes a null flag as 0, and the reader turns 0 into false.
     */
    Boolean isBuyerReviewedSeller;
    Boolean isSellerReviewedBuyer;
    Double usedLowestPrice;
    Boolean isActioned;
    Double percentageSaved;
    String notificationId;
    String coursePrefix;
    String courseNumber;
    String professor;
    Double newLowestPrice;
    /**
     * This is the only String that writeToParcel defaults: null becomes "" before writing. A
     * received copy therefore never holds null here, while every other String can still arrive as
     * null.
     */
    String toUserQuickBloxId;
    String qrCode;
    String buyerFirstName;
    String sellerFirstName;
    String threadEntityId;

    /**
     * Leaves every field null. Callers using this constructor must set at least the fields they
     * later read, since unset fields surface as null until the object passes through a Parcel.
     */
    public BookOnSaleFull() {
    }

    /**
     * This is the only constructor that sets kavaRange. It sets buyerName but leaves buyerEmail,
     * the buyer ids, buyerMobile and buyerRating null. Most arguments are Strings next to each
     * other, so swapping two of them still compiles and silently stores values in the wrong
     * fields.
     */
    public BookOnSaleFull(Integer bookId, Double price, String condition, String bookName, String bookAuthor, String bookEdition, String bookImgPath, Double buyBackPrice, Double amazonNewPrice, String kavaRange, String bookIsbn10, String bookIsbn13, String bookDescription, String bookStatus, String bookDetail, String sellerName, String sellerEmail, String sellerServerId, String sellerClientId, String sellerMobile, Double sellerRating, String buyerName, Long listedDate, Long soldDate, Double sellingPrice, String buyerFirstName, String sellerFirstName) {
        this.bookId = bookId;
        this.price = price;
        this.condition = condition;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookEdition = bookEdition;
        this.bookImgPath = bookImgPath;
        this.buyBackPrice = buyBackPrice;
        this.amazonNewPrice = amazonNewPrice;
        this.kavaRange = kavaRange;
        this.bookIsbn10 = bookIsbn10;
        this.bookIsbn13 = bookIsbn13;
        this.bookDescription = bookDescription;
        this.bookStatus = bookStatus;
        this.bookDetail = bookDetail;
        this.sellerName = sellerName;
        this.sellerEmail = sellerEmail;
        this.sellerServerId = sellerServerId;
        this.sellerClientId = sellerClientId;
        this.sellerMobile = sellerMobile;
        this.sellerRating = sellerRating;
        this.buyerName = buyerName;
        this.listedDate = listedDate;
        this.soldDate = soldDate;
        this.sellingPrice = sellingPrice;
        this.buyerFirstName = buyerFirstName;
        this.sellerFirstName = sellerFirstName;
    }

    /**
     * Adds the buyer's email, ids, mobile and rating, but unlike the 27-argument form it does not
     * take or set kavaRange, which stays null. Status, image, review, course, QR and thread fields
     * are left null as well.
     */
    public BookOnSaleFull(Integer bookId, Double price, String condition, String bookName, String bookAuthor, String bookEdition, String bookImgPath, Double buyBackPrice, Double amazonNewPrice, String bookIsbn10, String bookIsbn13, String bookDescription, String bookStatus, String bookDetail, String sellerName, String sellerEmail, String sellerServerId, String sellerClientId, String sellerMobile, Double sellerRating, String buyerName, String buyerEmail, String buyerServerId, String buyerClientId, String buyerMobile, Double buyerRating, Long listedDate, Long soldDate, Double sellingPrice, String buyerFirstName, String sellerFirstName) {
        this.bookId = bookId;
        this.price = price;
        this.condition = condition;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookEdition = bookEdition;
        this.bookImgPath = bookImgPath;
        this.buyBackPrice = buyBackPrice;
        this.amazonNewPrice = amazonNewPrice;
        this.bookIsbn10 = bookIsbn10;
        this.bookIsbn13 = bookIsbn13;
        this.bookDescription = bookDescription;
        this.bookStatus = bookStatus;
        this.bookDetail = bookDetail;
        this.sellerName = sellerName;
        this.sellerEmail = sellerEmail;
        this.sellerServerId = sellerServerId;
        this.sellerClientId = sellerClientId;
        this.sellerMobile = sellerMobile;
        this.sellerRating = sellerRating;
        this.buyerName = buyerName;
        this.buyerEmail = buyerEmail;
        this.buyerServerId = buyerServerId;
        this.buyerClientId = buyerClientId;
        this.buyerMobile = buyerMobile;
        this.buyerRating = buyerRating;
        this.listedDate = listedDate;
        this.soldDate = soldDate;
        this.sellingPrice = sellingPrice;
        this.buyerFirstName = buyerFirstName;
        this.sellerFirstName = sellerFirstName;
    }

    /**
     * The widest constructor: on top of the 31-argument form, it also sets bookUserStatus, both
     * image paths and both party statuses. No constructor sets kavaRange here, nor the review
     * flags, isActioned, the lowest-price fields, percentageSaved, the notification, course and
     * professor fields, toUserQuickBloxId, qrCode or threadEntityId. Those must be set through
     * setters.
     */
    public BookOnSaleFull(Integer bookId, Double price, String condition, String bookName, String bookAuthor, String bookEdition, String bookImgPath, Double buyBackPrice, Double amazonNewPrice, String bookIsbn10, String bookIsbn13, String bookDescription, String bookStatus, String bookDetail, String sellerName, String sellerEmail, String sellerServerId, String sellerClientId, String sellerMobile, Double sellerRating, String buyerName, String buyerEmail, String buyerServerId, String buyerClientId, String buyerMobile, Double buyerRating, Long listedDate, Long soldDate, Double sellingPrice, String eBookUserStatus, String sellerImagePath, String buyerImagePath, String sellerStatus, String buyerStatus, String buyerFirstName, String sellerFirstName) {
        this.bookId = bookId;
        this.price = price;
        this.condition = condition;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookEdition = bookEdition;
        this.bookImgPath = bookImgPath;
        this.buyBackPrice = buyBackPrice;
        this.amazonNewPrice = amazonNewPrice;
        this.bookIsbn10 = bookIsbn10;
        this.bookIsbn13 = bookIsbn13;
        this.bookDescription = bookDescription;
        this.bookStatus = bookStatus;
        this.bookDetail = bookDetail;
        this.sellerName = sellerName;
        this.sellerEmail = sellerEmail;
        this.sellerServerId = sellerServerId;
        this.sellerClientId = sellerClientId;
        this.sellerMobile = sellerMobile;
        this.sellerRating = sellerRating;
        this.buyerName = buyerName;
        this.buyerEmail = buyerEmail;
        this.buyerServerId = buyerServerId;
        this.buyerClientId = buyerClientId;
        this.buyerMobile = buyerMobile;
        this.buyerRating = buyerRating;
        this.listedDate = listedDate;
        this.soldDate = soldDate;
        this.sellingPrice = sellingPrice;
        // The parameter is named eBookUserStatus, but it is stored in bookUserStatus, the field
        // that getBookUserStatus returns and writeToParcel sends.
        this.bookUserStatus = eBookUserStatus;
        this.sellerImagePath = sellerImagePath;
        this.buyerImagePath = buyerImagePath;
        this.sellerStatus = sellerStatus;
        this.buyerStatus = buyerStatus;
        this.buyerFirstName = buyerFirstName;
        this.sellerFirstName = sellerFirstName;
    }

    /**
     * Like every accessor below, this is a plain field read with no defaulting. The getters return
     * null for unset values, except after writeToParcel has replaced nulls on this object.
     */
    public String getToUserQuickBloxId() {
        return toUserQuickBloxId;
    }

    public void setToUserQuickBloxId(String toUserQuickBloxId) {
        this.toUserQuickBloxId = toUserQuickBloxId;
    }

    public Integer getBookId() {
        return bookId;
    }

    public void setBookId(Integer bookId) {
        this.bookId = bookId;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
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

    public String getBookImgPath() {
        return bookImgPath;
    }

    public void setBookImgPath(String bookImgPath) {
        this.bookImgPath = bookImgPath;
    }

    public Double getBuyBackPrice() {
        return buyBackPrice;
    }

    public void setBuyBackPrice(Double buyBackPrice) {
        this.buyBackPrice = buyBackPrice;
    }

    public Double getAmazonNewPrice() {
        return amazonNewPrice;
    }

    public void setAmazonNewPrice(Double amazonNewPrice) {
        this.amazonNewPrice = amazonNewPrice;
    }

    public String getBookIsbn10() {
        return bookIsbn10;
    }

    public void setBookIsbn10(String bookIsbn10) {
        this.bookIsbn10 = bookIsbn10;
    }

    public String getBookIsbn13() {
        return bookIsbn13;
    }

    public void setBookIsbn13(String bookIsbn13) {
        this.bookIsbn13 = bookIsbn13;
    }

    public String getBookDescription() {
        return bookDescription;
    }

    public void setBookDescription(String bookDescription) {
        this.bookDescription = bookDescription;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public String getBookDetail() {
        return bookDetail;
    }

    public void setBookDetail(String bookDetail) {
        this.bookDetail = bookDetail;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerEmail() {
        return sellerEmail;
    }

    public void setSellerEmail(String sellerEmail) {
        this.sellerEmail = sellerEmail;
    }

    public String getSellerServerId() {
        return sellerServerId;
    }

    public void setSellerServerId(String sellerServerId) {
        this.sellerServerId = sellerServerId;
    }

    public String getSellerClientId() {
        return sellerClientId;
    }

    public void setSellerClientId(String sellerClientId) {
        this.sellerClientId = sellerClientId;
    }

    public String getSellerMobile() {
        return sellerMobile;
    }

    public void setSellerMobile(String sellerMobile) {
        this.sellerMobile = sellerMobile;
    }

    public Double getSellerRating() {
        return sellerRating;
    }

    public void setSellerRating(Double sellerRating) {
        this.sellerRating = sellerRating;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public Long getListedDate() {
        return listedDate;
    }

    public void setListedDate(Long listedDate) {
        this.listedDate = listedDate;
    }

    public Long getSoldDate() {
        return soldDate;
    }

    public void setSoldDate(Long soldDate) {
        this.soldDate = soldDate;
    }

    public Double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Double sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public String getBuyerServerId() {
        return buyerServerId;
    }

    public void setBuyerServerId(String buyerServerId) {
        this.buyerServerId = buyerServerId;
    }

    public String getBuyerClientId() {
        return buyerClientId;
    }

    public void setBuyerClientId(String buyerClientId) {
        this.buyerClientId = buyerClientId;
    }

    public String getBuyerMobile() {
        return buyerMobile;
    }

    public void setBuyerMobile(String buyerMobile) {
        this.buyerMobile = buyerMobile;
    }

    public Double getBuyerRating() {
        return buyerRating;
    }

    public void setBuyerRating(Double buyerRating) {
        this.buyerRating = buyerRating;
    }

    public String getBookUserStatus() {
        return bookUserStatus;
    }

    public void setBookUserStatus(String bookUserStatus) {
        this.bookUserStatus = bookUserStatus;
    }

    public String getSellerImagePath() {
        return sellerImagePath;
    }

    public void setSellerImagePath(String sellerImagePath) {
        this.sellerImagePath = sellerImagePath;
    }

    public String getBuyerImagePath() {
        return buyerImagePath;
    }

    public void setBuyerImagePath(String buyerImagePath) {
        this.buyerImagePath = buyerImagePath;
    }

    public String getSellerStatus() {
        return sellerStatus;
    }

    public void setSellerStatus(String sellerStatus) {
        this.sellerStatus = sellerStatus;
    }

    public String getBuyerStatus() {
        return buyerStatus;
    }

    public void setBuyerStatus(String buyerStatus) {
        this.buyerStatus = buyerStatus;
    }

    public Boolean getIsBuyerReviewedSeller() {
        return isBuyerReviewedSeller;
    }

    public void setIsBuyerReviewedSeller(Boolean isBuyerReviewedSeller) {
        this.isBuyerReviewedSeller = isBuyerReviewedSeller;
    }

    public Boolean getIsSellerReviewedBuyer() {
        return isSellerReviewedBuyer;
    }

    public void setIsSellerReviewedBuyer(Boolean isSellerReviewedBuyer) {
        this.isSellerReviewedBuyer = isSellerReviewedBuyer;
    }

    public String getKavaRange() {
        return kavaRange;
    }

    public void setKavaRange(String kavaRange) {
        this.kavaRange = kavaRange;
    }

    public Double getUsedLowestPrice() {
        return usedLowestPrice;
    }

    public void setUsedLowestPrice(Double usedLowestPrice) {
        this.usedLowestPrice = usedLowestPrice;
    }

    public Boolean getIsActioned() {
        return isActioned;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this-prefix. The
     * behaviour matches the other setters.
     */
    public void setIsActioned(Boolean actioned) {
        isActioned = actioned;
    }

    public Double getPercentageSaved() {
        return percentageSaved;
    }

    public void setPercentageSaved(Double percentageSaved) {
        this.percentageSaved = percentageSaved;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getCoursePrefix() {
        return coursePrefix;
    }

    public void setCoursePrefix(String coursePrefix) {
        this.coursePrefix = coursePrefix;
    }

    public String getCourseNumber() {
        return courseNumber;
    }

    public void setCourseNumber(String courseNumber) {
        this.courseNumber = courseNumber;
    }

    public String getProfessor() {
        return professor;
    }

    public void setProfessor(String professor) {
        this.professor = professor;
    }

    public Double getNewLowestPrice() {
        return newLowestPrice;
    }

    public void setNewLowestPrice(Double newLowestPrice) {
        this.newLowestPrice = newLowestPrice;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getBuyerFirstName() {
        return buyerFirstName;
    }

    public void setBuyerFirstName(String buyerFirstName) {
        this.buyerFirstName = buyerFirstName;
    }

    public String getSellerFirstName() {
        return sellerFirstName;
    }

    public void setSellerFirstName(String sellerFirstName) {
        this.sellerFirstName = sellerFirstName;
    }

    public String getThreadEntityId() {
        return threadEntityId;
    }

    public void setThreadEntityId(String threadEntityId) {
        this.threadEntityId = threadEntityId;
    }

    @Override
    public String toString() {
        // Lists every field, including seller and buyer email and mobile. String values are
        // wrapped in single quotes, while numbers, dates and booleans are not. For example, bookId
        // 42 with bookName Algebra renders as bookId=42 and bookName='Algebra', and a null String
        // prints as 'null' inside the quotes.
        return "BookOnSaleFull{" +
                "bookId=" + bookId +
                ", price=" + price +
                ", condition='" + condition + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookAuthor='" + bookAuthor + '\'' +
                ", bookEdition='" + bookEdition + '\'' +
                ", bookImgPath='" + bookImgPath + '\'' +
                ", buyBackPrice=" + buyBackPrice +
                ", amazonNewPrice=" + amazonNewPrice +
                ", kavaRange='" + kavaRange + '\'' +
                ", bookIsbn10='" + bookIsbn10 + '\'' +
                ", bookIsbn13='" + bookIsbn13 + '\'' +
                ", bookDescription='" + bookDescription + '\'' +
                ", bookStatus='" + bookStatus + '\'' +
                ", bookDetail='" + bookDetail + '\'' +
                ", sellerName='" + sellerName + '\'' +
                ", sellerEmail='" + sellerEmail + '\'' +
                ", sellerServerId='" + sellerServerId + '\'' +
                ", sellerClientId='" + sellerClientId + '\'' +
                ", sellerMobile='" + sellerMobile + '\'' +
                ", sellerRating=" + sellerRating +
                ", buyerName='" + buyerName + '\'' +
                ", buyerEmail='" + buyerEmail + '\'' +
                ", buyerServerId='" + buyerServerId + '\'' +
                ", buyerClientId='" + buyerClientId + '\'' +
                ", buyerMobile='" + buyerMobile + '\'' +
                ", buyerRating=" + buyerRating +
                ", listedDate=" + listedDate +
                ", soldDate=" + soldDate +
                ", sellingPrice=" + sellingPrice +
                ", bookUserStatus='" + bookUserStatus + '\'' +
                ", sellerImagePath='" + sellerImagePath + '\'' +
                ", buyerImagePath='" + buyerImagePath + '\'' +
                ", sellerStatus='" + sellerStatus + '\'' +
                ", buyerStatus='" + buyerStatus + '\'' +
                ", isBuyerReviewedSeller=" + isBuyerReviewedSeller +
                ", isSellerReviewedBuyer=" + isSellerReviewedBuyer +
                ", usedLowestPrice=" + usedLowestPrice +
                ", isActioned=" + isActioned +
                ", percentageSaved=" + percentageSaved +
                ", notificationId='" + notificationId + '\'' +
                ", coursePrefix='" + coursePrefix + '\'' +
                ", courseNumber='" + courseNumber + '\'' +
                ", professor='" + professor + '\'' +
                ", newLowestPrice=" + newLowestPrice +
                ", toUserQuickBloxId='" + toUserQuickBloxId + '\'' +
                ", qrCode='" + qrCode + '\'' +
                ", buyerFirstName='" + buyerFirstName + '\'' +
                ", sellerFirstName='" + sellerFirstName + '\'' +
                ", threadEntityId='" + threadEntityId + '\'' +
                '}';
    }

    /**
     * Reads each value with the same primitive type and in the same position that writeToParcel
     * used. For example, readInt for bookId and readDouble for price are autoboxed, so these
     * fields are never null on the receiving side. If a write is added or reordered without the
     * matching read here, every later field is misread.
     */
    public BookOnSaleFull(Parcel in) {
        bookId = in.readInt();
        price = in.readDouble();
        condition = in.readString();
        bookName = in.readString();
        bookAuthor = in.readString();
        bookEdition = in.readString();
        bookImgPath = in.readString();
        buyBackPrice = in.readDouble();
        amazonNewPrice = in.readDouble();
        kavaRange = in.readString();
        bookIsbn10 = in.readString();
        bookIsbn13 = in.readString();
        bookDescription = in.readString();
        bookStatus = in.readString();
        bookDetail = in.readString();
        sellerName = in.readString();
        sellerEmail = in.readString();
        sellerServerId = in.readString();
        sellerClientId = in.readString();
        sellerMobile = in.readString();
        sellerRating = in.readDouble();
        // The buyer block starts right after sellerRating, mirroring the writer, which sends
        // sellerRating and then buyerName through buyerMobile.
        buyerName = in.readString();
        buyerEmail = in.readString();
        buyerServerId = in.readString();
        buyerClientId = in.readString();
        buyerMobile = in.readString();
        buyerRating = in.readDouble();
        // Dates travel as longs, and the writer has already replaced null with 0L. A received
        // value of 0 may therefore mean either "zero" or "never set".
        listedDate = in.readLong();
        soldDate = in.readLong();
        sellingPrice = in.readDouble();
        bookUserStatus = in.readString();
        sellerImagePath = in.readString();
        buyerImagePath = in.readString();
        sellerStatus = in.readString();
        buyerStatus = in.readString();
        // A boolean was written as an int, 1 for true and 0 for false or null, so any nonzero
        // value decodes to true. A null flag on the sender arrives here as false.
        isBuyerReviewedSeller = in.readInt() != 0;
        isSellerReviewedBuyer = in.readInt() != 0;
        usedLowestPrice = in.readDouble();
        // isActioned sits between usedLowestPrice and percentageSaved, matching its position in
        // writeToParcel. Moving it on only one side would shift both neighbouring doubles.
        isActioned = in.readInt() != 0;
        percentageSaved = in.readDouble();
        notificationId = in.readString();
        coursePrefix = in.readString();
        courseNumber = in.readString();
        professor = in.readString();
        newLowestPrice = in.readDouble();
        // The writer sends "" for a null toUserQuickBloxId, so this read returns "" rather than
        // null in that case.
        toUserQuickBloxId = in.readString();
        qrCode = in.readString();
        buyerFirstName = in.readString();
        sellerFirstName = in.readString();
        threadEntityId = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only primitives and Strings are written and no file descriptors are
        // placed in the parcel.
        return 0;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them back. A Parcel carries
     * no field names, so adding, removing or moving one write without the matching read shifts
     * every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt takes a primitive int, so passing a null Integer would throw a
        // NullPointerException when it is unboxed. The null is first replaced by 0, and this
        // changes the sending object too: getBookId returns 0 after parcelling.
        if (getBookId() == null) {
            setBookId(0);
        }
        dest.writeInt(getBookId());

        // The same null guard is needed for writeDouble. For example, with price null and bookId
        // 42, the parcel carries 42 then 0.0. The receiver gets price 0.0, and this object's
        // getPrice also becomes 0.0.
        if (getPrice() == null) {
            setPrice(0D);
        }
        dest.writeDouble(getPrice());

        // Strings are written as-is because writeString accepts null and readString returns null
        // for it. So, unlike the numbers, condition and the other Strings need no defaulting.
        dest.writeString(getCondition());
        dest.writeString(getBookName());
        dest.writeString(getBookAuthor());
        dest.writeString(getBookEdition());
        dest.writeString(getBookImgPath());

        // The buyback and new prices follow the same default-to-zero pattern. A received 0.0
        // cannot be told apart from a price that was never set.
        if (getBuyBackPrice() == null) setBuyBackPrice(0.0D);
        dest.writeDouble(getBuyBackPrice());

        if (getAmazonNewPrice() == null) setAmazonNewPrice(0D);
        dest.writeDouble(getAmazonNewPrice());

        dest.writeString(getKavaRange());
        dest.writeString(getBookIsbn10());
        dest.writeString(getBookIsbn13());
        dest.writeString(getBookDescription());
        dest.writeString(getBookStatus());
        dest.writeString(getBookDetail());
        dest.writeString(getSellerName());
        dest.writeString(getSellerEmail());
        dest.writeString(getSellerServerId());
        dest.writeString(getSellerClientId());
        dest.writeString(getSellerMobile());

        // sellerRating is defaulted to 0 and written before the buyer Strings. That position is
        // what the reader expects, so this double must stay right after sellerMobile.
        if (getSellerRating() == null) setSellerRating(0D);
        dest.writeDouble(getSellerRating());
        dest.writeString(getBuyerName());
        dest.writeString(getBuyerEmail());
        dest.writeString(getBuyerServerId());
        dest.writeString(getBuyerClientId());
        dest.writeString(getBuyerMobile());

        // The buyer rating is defaulted the same way. After parcelling, a buyer who was never
        // rated shows 0.0 on both sides.
        if (getBuyerRating() == null) setBuyerRating(0D);
        dest.writeDouble(getBuyerRating());

        // Each date is defaulted to 0L right before its writeLong. The defaults are applied to
        // this object, so code that later checks for a null listedDate or soldDate on the sender
        // no longer sees null.
        if (getListedDate() == null) setListedDate(0L);
        dest.writeLong(getListedDate());
        if (getSoldDate() == null) setSoldDate(0L);
        dest.writeLong(getSoldDate());

        // sellingPrice gets the same zero default. It is the last numeric value before the five
        // status and image Strings.
        if (getSellingPrice() == null) setSellingPrice(0D);
        dest.writeDouble(getSellingPrice());

        dest.writeString(getBookUserStatus());
        dest.writeString(getSellerImagePath());
        dest.writeString(getBuyerImagePath());
        dest.writeString(getSellerStatus());
        dest.writeString(getBuyerStatus());

        // The review flags are mapped to 1 or 0 without calling a setter. Unlike the numeric
        // fields, a null flag stays null on this object even though the receiver will read false.
        dest.writeInt((getIsBuyerReviewedSeller() != null && getIsBuyerReviewedSeller()) ? 1 : 0);
        dest.writeInt((getIsSellerReviewedBuyer() != null && getIsSellerReviewedBuyer()) ? 1 : 0);

        // usedLowestPrice, isActioned and percentageSaved are written double, int, double. That
        // interleaving has to match the three reads in the Parcel constructor exactly.
        if (getUsedLowestPrice() == null) setUsedLowestPrice(0D);
        dest.writeDouble(getUsedLowestPrice());
        dest.writeInt((getIsActioned() != null && getIsActioned()) ? 1 : 0);
        if (getPercentageSaved() == null) setPercentageSaved(0D);
        dest.writeDouble(getPercentageSaved());
        dest.writeString(getNotificationId());
        dest.writeString(getCoursePrefix());
        dest.writeString(getCourseNumber());
        dest.writeString(getProfessor());
        // newLowestPrice is defaulted to 0 and written before the two trailing String groups. It
        // is the last numeric field in the sequence.
        if (getNewLowestPrice() == null) setNewLowestPrice(0D);
        dest.writeDouble(getNewLowestPrice());
        // The only String default in the writer. Replacing null with "" here also changes this
        // object, so getToUserQuickBloxId returns "" afterwards.
        if (getToUserQuickBloxId() == null) setToUserQuickBloxId("");
        dest.writeString(getToUserQuickBloxId());
        dest.writeString(getQrCode());
        dest.writeString(getBuyerFirstName());
        dest.writeString(getSellerFirstName());
        // threadEntityId is the final value written, and it must also stay the final value read.
        // Fields added later should be appended on both sides after it.
        dest.writeString(getThreadEntityId());
    }
}
