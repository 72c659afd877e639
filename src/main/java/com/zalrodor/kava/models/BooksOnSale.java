/*
 * Holds one book listing: price, condition, seller and buyer, book identity and ISBNs, reference
 * prices and course details, all as nullable boxed or String fields. Many constructors fill
 * different subsets of these fields and leave the rest null. Instances cross Android component
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor must handle the same 23
 * fields in exactly the same order. Because of this, adding or moving a field means editing both
 * methods together.
 */
package com.zalrodor.kava.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BooksOnSale implements Parcelable {

    /**
     * Package-private and boxed, so a field stays null until a constructor or setter fills it.
     * bookId is set only by the constructor that takes it first, by setBookId, or from a Parcel.
     */
    Integer bookId;
    Double price;
    String condition;
    String sellerName;
    Double sellerRating;
    String buyerName;
    String bookName;
    String bookAuthor;
    String bookEdition;
    String bookImgPath;
    Double buyBackPrice;
    Double amazonNewPrice;
    /**
     * Filled by only one constructor, the 17-argument one whose first parameter is a Double. Other
     * paths leave it null unless setKavaRange is called.
     */
    String kavaRange;
    String bookIsbn10;
    String bookIsbn13;
    String bookDescription;
    String bookStatus;
    String bookDetail;
    /**
     * No constructor sets usedLowestPrice, coursePrefix, courseNumber, professor or
     * newLowestPrice. These five fields are filled only through their setters or when read back
     * from a Parcel.
     */
    Double usedLowestPrice;
    String coursePrefix;
    String courseNumber;
    String professor;
    Double newLowestPrice;

    /**
     * Leaves every field null; callers fill the object through the setters.
     */
    public BooksOnSale() {
    }

    /**
     * Each overload copies its arguments straight into the matching fields and does no checks. Any
     * field it does not take stays null.
     */
    public BooksOnSale(Double price, String condition, String sellerName, Double sellerRating,
                       String buyerName, String bookName, String bookAuthor,
                       Double buyBackPrice, Double amazonNewPrice) {
        this.price = price;
        this.condition = condition;
        this.sellerName = sellerName;
        this.sellerRating = sellerRating;
        this.buyerName = buyerName;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.buyBackPrice = buyBackPrice;
        this.amazonNewPrice = amazonNewPrice;
    }

    public BooksOnSale(Double price, String condition, String sellerName, Double sellerRating,
                       String buyerName, String bookName, String bookAuthor) {
        this.price = price;
        this.condition = condition;
        this.sellerName = sellerName;
        this.sellerRating = sellerRating;
        this.buyerName = buyerName;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
    }

    public BooksOnSale(Double price, String condition, String sellerName, Double sellerRating,
                       String buyerName, String bookName, String bookAuthor, String bookImgPath,
                       Double buyBackPrice, Double amazonNewPrice, String bookIsbn10) {
        this.price = price;
        this.condition = condition;
        this.sellerName = sellerName;
        this.sellerRating = sellerRating;
        this.buyerName = buyerName;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookImgPath = bookImgPath;
        this.buyBackPrice = buyBackPrice;
        this.amazonNewPrice = amazonNewPrice;
        this.bookIsbn10 = bookIsbn10;

    }

    public BooksOnSale(Double price, String condition, String sellerName, Double sellerRating,
                       String buyerName, String bookName, String bookAuthor, String bookEdition, String bookImgPath,
                       Double buyBackPrice, Double amazonNewPrice, String bookIsbn10, String bookDescription) {
        this.price = price;
        this.condition = condition;
        this.sellerName = sellerName;
        this.sellerRating = sellerRating;
        this.buyerName = buyerName;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookEdition = bookEdition;
        this.bookImgPath = bookImgPath;
        this.buyBackPrice = buyBackPrice;
        this.amazonNewPrice = amazonNewPrice;
        this.bookIsbn10 = bookIsbn10;
        this.bookDescription = bookDescription;
    }

    /**
     * Its argument order differs from the other overloads: image path, then status, then name.
     * Passing them in the usual name-first order still compiles, because all three are Strings,
     * but it stores the values in the wrong fields.
     */
    public BooksOnSale(Double price, String condition, String bookImgPath, String bookStatus, String bookName) {
        this.price = price;
        this.condition = condition;
        this.bookImgPath = bookImgPath;
        this.bookStatus = bookStatus;
        this.bookName = bookName;
    }

    public BooksOnSale(Double price, String condition, String sellerName, Double sellerRating,
                       String buyerName, String bookName, String bookAuthor, String bookEdition, String bookImgPath,
                       Double buyBackPrice, Double amazonNewPrice, String bookIsbn10, String bookDescription, String bookStatus) {
        this.price = price;
        this.condition = condition;
        this.sellerName = sellerName;
        this.sellerRating = sellerRating;
        this.buyerName = buyerName;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookEdition = bookEdition;
        this.bookImgPath = bookImgPath;
        this.buyBackPrice = buyBackPrice;
        this.amazonNewPrice = amazonNewPrice;
        this.bookIsbn10 = bookIsbn10;
        this.bookDescription = bookDescription;
        this.bookStatus = bookStatus;
    }

    public BooksOnSale(Double price, String condition, String sellerName, Double sellerRating,
                       String buyerName, String bookName, String bookAuthor, String bookEdition, String bookImgPath,
                       Double buyBackPrice, Double amazonNewPrice, String bookIsbn10, String bookIsbn13,
                       String bookDescription, String bookStatus) {
        this.price = price;
        this.condition = condition;
        this.sellerName = sellerName;
        this.sellerRating = sellerRating;
        this.buyerName = buyerName;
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
    }

    /**
     * Differs from the 17-argument overload below by taking bookId first and having no kavaRange.
     * Java picks between the two by the type of the first argument: an Integer here, a Double
     * there.
     */
    public BooksOnSale(Integer bookId, Double price, String condition, String sellerName, Double sellerRating, String buyerName,
                       String bookName, String bookAuthor, String bookEdition, String bookImgPath, Double buyBackPrice,
                       Double amazonNewPrice, String bookIsbn10, String bookIsbn13,
                       String bookDescription, String bookStatus, String bookDetail) {
        this.bookId = bookId;
        this.price = price;
        this.condition = condition;
        this.sellerName = sellerName;
        this.sellerRating = sellerRating;
        this.buyerName = buyerName;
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
    }

    /**
     * Sets only price, condition and sellerRating, although the parameters list condition second
     * and the body assigns it first.
     */
    public BooksOnSale(Double price, String condition, Double sellerRating) {
        this.condition = condition;
        this.price = price;
        this.sellerRating = sellerRating;
    }

    /**
     * Here sellerRating comes second, before condition. Swapping price and sellerRating at a call
     * site compiles silently, since both are Double.
     */
    public BooksOnSale(Double price, Double sellerRating, String condition,Double amazonNewPrice,  String bookName, String bookImgPath) {
        this.price = price;
        this.sellerRating = sellerRating;
        this.condition = condition;
        this.amazonNewPrice = amazonNewPrice;
        this.bookName = bookName;
        this.bookImgPath = bookImgPath;
    }

    public BooksOnSale(Double price, String condition,
                       String sellerName, Double sellerRating, String buyerName,
                       String bookName, String bookAuthor,
                       String bookEdition, String bookImgPath,
                       Double buyBackPrice, Double amazonNewPrice, String kavaRange, String bookIsbn10,
                       String bookIsbn13, String bookDescription,
                       String bookStatus, String bookDetail) {
        this.price = price;
        this.condition = condition;
        this.sellerName = sellerName;
        this.sellerRating = sellerRating;
        this.buyerName = buyerName;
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
    }

    public BooksOnSale(Double price, String condition, String sellerName,
                       Double sellerRating, String bookName) {
        this.price = price;
        this.condition = condition;
        this.sellerName = sellerName;
        this.sellerRating = sellerRating;
        this.bookName = bookName;
    }

    /**
     * Reads fields in the exact sequence writeToParcel wrote them; reading out of order would
     * shift every later value. readInt and readDouble return primitives, so the seven numeric
     * fields are never null after this. A value that was null before parceling arrives as 0 or
     * 0.0. String fields keep null, because writeString and readString carry null through.
     */
    public BooksOnSale(Parcel in) {
        bookId = in.readInt();
        price = in.readDouble();
        condition = in.readString();
        sellerName = in.readString();
        sellerRating = in.readDouble();
        buyerName = in.readString();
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
        usedLowestPrice = in.readDouble();
        coursePrefix = in.readString();
        courseNumber = in.readString();
        professor = in.readString();
        newLowestPrice = in.readDouble();
    }

    /**
     * Android requires this static CREATOR field to rebuild instances from a Parcel. It forwards
     * to the Parcel constructor.
     */
    public static final Creator<BooksOnSale> CREATOR = new Creator<BooksOnSale>() {
        @Override
        public BooksOnSale createFromParcel(Parcel in) {
            return new BooksOnSale(in);
        }

        // Returns an array of the requested size with every slot null; the framework fills it.
        @Override
        public BooksOnSale[] newArray(int size) {
            return new BooksOnSale[size];
        }
    };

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

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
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

    public String getBookImgPath() {
        return bookImgPath;
    }

    public void setBookImgPath(String bookImgPath) {
        this.bookImgPath = bookImgPath;
    }

    public String getBookIsbn10() {
        return bookIsbn10;
    }

    public void setBookIsbn10(String bookIsbn10) {
        this.bookIsbn10 = bookIsbn10;
    }

    public String getBookEdition() {
        return bookEdition;
    }

    public void setBookEdition(String bookEdition) {
        this.bookEdition = bookEdition;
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

    public String getBookIsbn13() {
        return bookIsbn13;
    }

    public void setBookIsbn13(String bookIsbn13) {
        this.bookIsbn13 = bookIsbn13;
    }

    public String getBookDetail() {
        return bookDetail;
    }

    public void setBookDetail(String bookDetail) {
        this.bookDetail = bookDetail;
    }

    public Integer getBookId() {
        return bookId;
    }

    public void setBookId(Integer bookId) {
        this.bookId = bookId;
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

    /**
     * Lists all 23 fields. Null values print as the text null, and String fields are wrapped in
     * single quotes.
     */
    @Override
    public String toString() {
        return "BooksOnSale{" +
                "bookId=" + bookId +
                ", price=" + price +
                ", condition='" + condition + '\'' +
                ", sellerName='" + sellerName + '\'' +
                ", sellerRating=" + sellerRating +
                ", buyerName='" + buyerName + '\'' +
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
                ", usedLowestPrice=" + usedLowestPrice +
                ", coursePrefix='" + coursePrefix + '\'' +
                ", courseNumber='" + courseNumber + '\'' +
                ", professor='" + professor + '\'' +
                ", newLowestPrice=" + newLowestPrice +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 23 fields in the order the Parcel constructor reads them: Integer and Double
     * fields as primitives, Strings as written. Each numeric field that is null is first set to 0
     * or 0.0 on this object through its setter. So parceling changes the sender as well as the
     * copy. Example: price 12.5 with sellerRating null writes 12.5 and then 0.0. Afterwards both
     * this object and the rebuilt one report sellerRating 0.0, not null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // Unboxing a null Integer in writeInt would throw NullPointerException, so the default is
        // stored before writing.
        if (this.getBookId() == null) {
            this.setBookId(0);
        }
        parcel.writeInt(this.getBookId());

        // The same null-to-zero step is repeated for each of the six Double fields, for the same
        // unboxing reason.
        if (this.getPrice() == null) {
            this.setPrice(0.0);
        }
        parcel.writeDouble(this.getPrice());

        // writeString accepts null, so String fields need no default and come back null on the
        // reading side.
        parcel.writeString(this.getCondition());
        parcel.writeString(this.getSellerName());

        if (this.getSellerRating() == null) {
            this.setSellerRating(0.0);
        }
        parcel.writeDouble(this.getSellerRating());
        parcel.writeString(this.getBuyerName());
        parcel.writeString(this.getBookName());
        parcel.writeString(this.getBookAuthor());
        parcel.writeString(this.getBookEdition());
        parcel.writeString(this.getBookImgPath());

        if (this.getBuyBackPrice() == null) {
            this.setBuyBackPrice(0.0);
        }
        parcel.writeDouble(this.getBuyBackPrice());

        if (this.getAmazonNewPrice() == null) {
            this.setAmazonNewPrice(0.0);
        }
        parcel.writeDouble(this.getAmazonNewPrice());
        parcel.writeString(this.getKavaRange());
        parcel.writeString(this.getBookIsbn10());
        parcel.writeString(this.getBookIsbn13());
        parcel.writeString(this.getBookDescription());
        parcel.writeString(this.getBookStatus());
        parcel.writeString(this.getBookDetail());

        // usedLowestPrice and newLowestPrice sit between and after the course strings. Their
        // positions here must match the reads at the end of the Parcel constructor.
        if (this.getUsedLowestPrice() == null) {
            this.setUsedLowestPrice(0.0);
        }
        parcel.writeDouble(this.getUsedLowestPrice());

        parcel.writeString(this.getCoursePrefix());
        parcel.writeString(this.getCourseNumber());
        parcel.writeString(this.getProfessor());

        if (this.getNewLowestPrice() == null) {
            this.setNewLowestPrice(0.0);
        }
        parcel.writeDouble(this.getNewLowestPrice());
    }
}
