/*
 * Carries one book's display and pricing data as an Android Parcelable, so it can be passed
 * between components inside a Bundle or Intent. Fields are filled by constructors or setters and
 * read back through getters. writeToParcel and the Parcel constructor must keep the same field
 * order, because a Parcel is read purely by position and carries no field names. Null Double and
 * Boolean fields do not survive a round trip as null: they arrive as 0.0 and false, and
 * writeToParcel also stores the 0.0 back into the sending object.
 */
package com.zalrodor.kava.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RecentBooks implements Parcelable {
    /**
     * Text fields; price is kept as a String, unlike the Double price fields below, so it is
     * passed through exactly as given and never parsed here.
     */
    String img, price, bookName, bookAuthor, bookEdition, bookIsbn10, bookIsbn13, bookDescription,
            userType,kavaRange;
    /**
     * Boxed so that an unset value is null in memory; writeToParcel writes null as 0.0, so a
     * received copy cannot tell an unset price from a zero one.
     */
    Double amazonPrice, buyBackPrice,usedLowestPrice;
    /**
     * Boxed flags that start as null; after a parcel round trip a null flag comes back as false.
     */
    Boolean isbought, islisted;

    public RecentBooks(String img, String price) {
        this.img = img;
        this.price = price;
    }

    /**
     * Fills every field except usedLowestPrice, isbought and islisted, which stay null. Arguments
     * are positional and many are Strings, so swapping kavaRange with an ISBN or the description
     * still compiles.
     */
    public RecentBooks(String img, String price, String bookName, String bookAuthor, String bookEdition,
                       Double amazonPrice, Double buyBackPrice,String kavaRange, String bookIsbn10, String bookIsbn13, String bookDescription, String userType) {
        this.img = img;
        this.price = price;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookEdition = bookEdition;
        this.amazonPrice = amazonPrice;
        this.buyBackPrice = buyBackPrice;
        this.kavaRange = kavaRange;
        this.bookIsbn10 = bookIsbn10;
        this.bookIsbn13 = bookIsbn13;
        this.bookDescription = bookDescription;
        this.userType = userType;
    }

    public RecentBooks(String price) {
        this.price = price;
    }

    public RecentBooks() {
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public Double getAmazonPrice() {
        return amazonPrice;
    }

    public void setAmazonPrice(Double amazonPrice) {
        this.amazonPrice = amazonPrice;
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

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public Double getBuyBackPrice() {
        return buyBackPrice;
    }

    public void setBuyBackPrice(Double buyBackPrice) {
        this.buyBackPrice = buyBackPrice;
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

    public Boolean getIslisted() {
        return islisted;
    }

    public void setIslisted(Boolean islisted) {
        this.islisted = islisted;
    }

    public Boolean getIsbought() {
        return isbought;
    }

    public void setIsbought(Boolean isbought) {
        this.isbought = isbought;
    }

    @Override
    public String toString() {
        return "RecentBooks{" +
                "img='" + img + '\'' +
                ", price='" + price + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookAuthor='" + bookAuthor + '\'' +
                ", bookEdition='" + bookEdition + '\'' +
                ", amazonPrice=" + amazonPrice +
                ", buyBackPrice=" + buyBackPrice +
                ", kavaRange='" + kavaRange + '\'' +
                ", bookIsbn10='" + bookIsbn10 + '\'' +
                ", bookIsbn13='" + bookIsbn13 + '\'' +
                ", bookDescription='" + bookDescription + '\'' +
                ", userType='" + userType + '\'' +
                ", usedLowestPrice=" + usedLowestPrice +
                ", islisted=" + islisted +
                ", isbought=" + isbought +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR when unparceling; createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<RecentBooks> CREATOR = new Creator<RecentBooks>() {
        @Override
        public RecentBooks createFromParcel(Parcel source) {
            return new RecentBooks(source);
        }

        @Override
        public RecentBooks[] newArray(int size) {
            return new RecentBooks[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them. The three doubles always come
     * back non-null, and each flag is true only when its stored int is nonzero.
     */
    public RecentBooks(Parcel in) {
        this.img = in.readString();
        this.price = in.readString();
        this.bookName = in.readString();
        this.bookAuthor = in.readString();
        this.bookEdition = in.readString();
        this.amazonPrice = in.readDouble();
        this.buyBackPrice = in.readDouble();
        this.kavaRange = in.readString();
        this.bookIsbn10 = in.readString();
        this.bookIsbn13 = in.readString();
        this.bookDescription = in.readString();
        this.userType = in.readString();
        this.usedLowestPrice = in.readDouble();
        this.islisted = in.readInt() != 0;
        this.isbought = in.readInt() != 0;
    }

    /**
     * Writes in the fixed order the Parcel constructor reads. Side effect: a null amazonPrice,
     * buyBackPrice or usedLowestPrice on this object is set to 0.00 before writing, so the
     * sender's own copy changes too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getImg());
        dest.writeString(getPrice());
        dest.writeString(getBookName());
        dest.writeString(getBookAuthor());
        dest.writeString(getBookEdition());
        if(getAmazonPrice()==null) {
            setAmazonPrice(0.00);
        }
        dest.writeDouble(getAmazonPrice());
        if(getBuyBackPrice()==null) {
            setBuyBackPrice(0.00);
        }
        dest.writeDouble(getBuyBackPrice());
        dest.writeString(getKavaRange());
        dest.writeString(getBookIsbn10());
        dest.writeString(getBookIsbn13());
        dest.writeString(getBookDescription());
        dest.writeString(getUserType());
        if(getUsedLowestPrice()==null){
            setUsedLowestPrice(0.00);
        }
        dest.writeDouble(getUsedLowestPrice());
        // The null check runs first and short-circuits before unboxing, so a null flag writes 0
        // instead of throwing a NullPointerException.
        dest.writeInt(getIslisted()!=null && getIslisted()?1:0);
        dest.writeInt(getIsbought()!=null && getIsbought()?1:0);
    }

}
