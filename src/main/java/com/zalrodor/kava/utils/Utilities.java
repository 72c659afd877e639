/*
 * Collects the app's static helpers: parsers that turn server and book-search responses (JSON
 * objects or arrays, and XML read with a pull parser) into model objects and lists, plus time and
 * number formatting, device checks for connectivity, Play services, location and runtime
 * permissions, small UI helpers for toasts, dialogs, badges and the keyboard, calendar-event
 * insertion, a text log file and values kept in a private preferences file. Most JSON parsers read
 * each field in its own try block, so one failed field falls back to a default while the rest
 * still load; in several of them an error outside those blocks ends the loop and returns what was
 * built so far. The XML parsers remember the trimmed text of the latest TEXT event, set flags when
 * certain tags open, and copy that text into a field when the matching end tag arrives. State
 * shared by every caller lives in static fields: the Connection handed over through setCon, a
 * SecureRandom for client ids, and a cached preferences handle.
 */
package com.zalrodor.kava.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.MessagingActivity;
import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.gcm.GcmRegistrationIntentService;
import com.zalrodor.kava.json.models.LoginRequest;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.json.models.SignUpRequest;
import com.zalrodor.kava.json.models.ToBeReviewed;
import com.zalrodor.kava.models.ActivityEvents;
import com.zalrodor.kava.models.AmazonCart;
import com.zalrodor.kava.models.AmazonItem;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.BooksOnSale;
import com.zalrodor.kava.models.RecentBooks;
import com.zalrodor.kava.models.RequiredBooks;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.models.UserReviews;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import pk.aamir.stompj.Connection;

/**
 * Every member is static, so callers use the class without an instance; the static fields below
 * are shared process-wide and nothing here synchronizes access to them.
 */
public class Utilities {

    /**
     * Returns the current time as milliseconds since the Unix epoch in decimal text, the same form
     * that stringToDate turns back into a Date.
     */
    public static String getCurrentTime() {
        return String.valueOf(new Date().getTime());
    }

    /**
     * Name of the private SharedPreferences file used by getUserKeys, saveAWSData and getAWSData;
     * they see each other's values only because they all open the file under this one name.
     */
    public static final String MY_PREFERENCES = "MyPrefs";
    /**
     * Overwritten on every getUserKeys call with the handle it opens; saveAWSData and getAWSData
     * declare a local of the same name and never touch this field.
     */
    private static SharedPreferences sharedPreferences = null;

    /**
     * A single Connection shared by all callers; it stays null until setCon is called, so getCon
     * returns null before then.
     */
    private static Connection con = null;

    /**
     * Returns whatever setCon stored last, or null if it was never called.
     */
    public static Connection getCon() {
        return con;
    }

    /**
     * Replaces the shared Connection for every caller; passing null clears it.
     */
    public static void setCon(Connection con) {
        Utilities.con = con;
    }

    /**
     * Returns a Date for the instant of the call; a Date holds no time zone, so zones only matter
     * when it is formatted.
     */
    public static Date getCurrentDate() {
        Date date = new Date();
        return date;
    }

    /**
     * Reads an epoch-millisecond string such as the one from getCurrentTime; "1500" gives the
     * instant 1.5 seconds after the epoch.
     */
    public static Date stringToDate(String date) {
        Date d;
        // Null and empty input both give null rather than an exception; non-numeric text still
        // throws NumberFormatException from Long.valueOf, which this method does not catch.
        if (date != null && !date.isEmpty()) {
            d = new Date(Long.valueOf(date));
        } else {
            d = null;
        }

        return d;
    }

    /**
     * Formats as two-digit day, two-digit month and four-digit year joined by dashes, in the
     * device's default time zone.
     */
    public static String formatDateTime(Date date) {
        // A new SimpleDateFormat is built on each call because instances of that class keep
        // mutable state and must not be shared across threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return simpleDateFormat.format(date);
    }

    /**
     * Returns a random UUID as its 36-character text form, with hyphens.
     */
    public static String randomUUID() {
        String uniqueId = UUID.randomUUID().toString();
        return uniqueId;
    }

    /**
     * The 62 characters a client id may contain: ten digits, then 26 upper-case and 26 lower-case
     * letters.
     */
    static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * Shared SecureRandom, so client ids come from a cryptographic generator although the field is
     * typed as plain Random.
     */
    static Random rnd = new SecureRandom();

    /**
     * Builds a random string of exactly len characters, each drawn independently and uniformly
     * from AB; len 0 gives "", and len 8 can produce any of 62^8 strings. A negative len fails
     * when the StringBuilder is created.
     */
    public static String generateClientId(int len) {
        StringBuilder sb = new StringBuilder(len);
        // nextInt(62) returns 0 to 61, which is always a valid index into AB.
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString();
    }

    public static long getCurrentDateInMilli(){
        long millis=System.currentTimeMillis();
        return millis;
    }

    /**
     * A SimpleDateFormat built without a pattern uses the default locale's short date-and-time
     * style; only the zone is pinned here, to UTC.
     */
    public static String getMillisToDateFormatString(long millis){
        SimpleDateFormat sdf = new SimpleDateFormat();
        // With the zone fixed to UTC the same millis print the same text on every device, unlike
        // getDateInCurrentTimeZone below.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(millis));
    }

    /**
     * Same locale default style as getMillisToDateFormatString, but printed in the device's
     * default zone, so the same timestamp reads differently on devices set to different zones.
     */
    public static String getDateInCurrentTimeZone(long timestamp) {
        String date = "";
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance() is created in the default zone, so this is the device's current
        // time zone.
        TimeZone tz = calendar.getTimeZone();
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.setTimeZone(tz);
        date = sdf.format(new Date(timestamp));
        return date;
    }

    /**
     * Wraps the millis in a Date; the result is the same instant whatever zone is in use, since a
     * Date carries none.
     */
    public static Date getMillisToDate(long millis){
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return (new Date(millis));
    }

    /**
     * Loads an image file at full resolution and turns it upright from its EXIF orientation tag; a
     * null path, or an OutOfMemoryError during decoding, yields null.
     */
    public static Bitmap loadPhoto(String selectedImagePath) {
        Bitmap resultBitmap=null;
        ExifInterface ei;
        // Without a path nothing is read and the method returns null.
        if (selectedImagePath != null) {
            try {
                try {
                    // A file whose EXIF block cannot be read still loads; the catch below leaves
                    // ei null and the orientation falls back to undefined.
                    ei = new ExifInterface(selectedImagePath);

                } catch (IOException e) {
                    ei = null;
                    e.printStackTrace();
                }
                // ORIENTATION_UNDEFINED is used both when the tag is absent and when EXIF could
                // not be read at all.
                int orientation = ei != null
                        ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                        : ExifInterface.ORIENTATION_UNDEFINED;
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // A sample size of 1 decodes every pixel, so large photos take their full memory
                // footprint; calculateInSampleSize computes a larger factor for callers that want
                // one.
                bmOptions.inSampleSize = 1;
                // decodeFile returns null when the file cannot be decoded, and that null is what
                // gets passed on to the rotation step.
                resultBitmap = BitmapFactory.decodeFile(selectedImagePath,
                        bmOptions);
                // The rotated result replaces the decoded one; if memory runs out during rotation,
                // the catch below leaves resultBitmap holding the decoded but unrotated image.
                resultBitmap = FileUtils.rotateBitmap(resultBitmap, orientation);
            } catch (OutOfMemoryError e) {
                // Only OutOfMemoryError is caught here, so decode or rotation exceptions of other
                // kinds propagate to the caller.
                e.printStackTrace();
            }
        }
        // Null when there was no path, when decoding returned null, or when memory ran out during
        // decoding.
        return resultBitmap;
    }

    /**
     * Parses a JSON object whose "items" array holds entries with a "volumeInfo" object, producing
     * one SearchedBooks per entry with title, thumbnail, comma-joined authors, description and
     * ISBNs.
     */
    public static ArrayList<SearchedBooks> getSearchedBooksListView(String result) {
        SearchedBooks searchedBook1;
        JSONObject resultObject;
        JSONArray bookArray;
        ArrayList<SearchedBooks> searchedBooksList = new ArrayList<SearchedBooks>();
        // Null input returns an empty list rather than the NOT FOUND entry built below.
        if (result != null) {
            try {
                // Text that is not a JSON object throws here and goes straight to the outer catch,
                // so the list holds only the NOT FOUND entry.
                resultObject = new JSONObject(result);
                // A response without "items" is treated as zero results and returns an empty list.
                if (resultObject.has("items")) {
                    bookArray = resultObject.getJSONArray("items");
                    for (int i = 0; i < bookArray.length(); i++) {
                        JSONObject bookObject = bookArray.getJSONObject(i);
                        // An entry without "volumeInfo" throws here, outside the per-field
                        // catches; the outer catch then stops the loop and appends NOT FOUND after
                        // the books already added, so entries two, absent and three give book two
                        // plus NOT FOUND.
                        JSONObject volumeObject = bookObject.getJSONObject("volumeInfo");
                        // Fields whose keys are absent are simply left as the new object has them;
                        // the catches below only act when a present value cannot be read.
                        searchedBook1 = new SearchedBooks();
                        try {
                            // Each field sits in its own try, so a badly typed value affects only
                            // that field and the book is still added.
                            if (volumeObject.has("title")) {
                                searchedBook1.setBookName(volumeObject.getString("title"));
                            }
                        } catch (JSONException e) {
                            searchedBook1.setBookName("");
                            e.printStackTrace();
                        }
                        try {
                            // Only the "thumbnail" link inside "imageLinks" is kept; a missing
                            // thumbnail key throws and the catch sets the image path to null.
                            if (volumeObject.has("imageLinks")) {
                                JSONObject imageInfo = volumeObject.getJSONObject("imageLinks");
                                Uri.parse(imageInfo.getString("thumbnail"));
                                searchedBook1.setImgpath(imageInfo.getString("thumbnail"));
                            }
                        } catch (JSONException e) {
                            searchedBook1.setImgpath(null);
                            e.printStackTrace();
                        }
                        // A fresh builder for each book, so authors never carry over from the
                        // previous entry.
                        StringBuilder authorBuild = new StringBuilder("");
                        try {
                            // Authors are joined with a comma and a space, so ["A", "B", "C"]
                            // becomes "A, B, C"; an empty array sets "".
                            if (volumeObject.has("authors")) {
                                JSONArray authorArray = volumeObject.getJSONArray("authors");
                                for (int authorIndex = 0; authorIndex < authorArray.length(); authorIndex++) {
                                    if (authorIndex > 0) {
                                        authorBuild.append(", ");
                                    }
                                    authorBuild.append(authorArray.getString(authorIndex));
                                }
                                // Set only after the whole array is joined; if one element fails,
                                // the catch stores "" instead of a partial list.
                                searchedBook1.setBookAuthor(authorBuild.toString());
                            }
                        } catch (JSONException e) {
                            searchedBook1.setBookAuthor("");
                            e.printStackTrace();
                        }

                        try {
                            // Description is copied unchanged; no length limit or trimming is
                            // applied.
                            if (volumeObject.has("description")) {
                                searchedBook1.setBookDescription(volumeObject.getString("description"));
                            }
                        } catch (JSONException e) {
                            searchedBook1.setBookName("");
                            e.printStackTrace();
                        }

                        try {
                            if (volumeObject.has("industryIdentifiers")) {
                                JSONArray isbnArray = volumeObject
                                        .getJSONArray("industryIdentifiers");
                                // ISBN_10 and ISBN_13 map to their own fields; OTHER fills ISBN-10 when it is missing
                                for (int isbnIndex = 0; isbnIndex < isbnArray.length(); isbnIndex++) {
                                    // Every entry needs both "type" and "identifier"; a missing
                                    // one throws and lands in the catch that blanks ISBN-10.
                                    JSONObject isbnObject = isbnArray.getJSONObject(isbnIndex);
                                    String isbnType = isbnObject.getString("type");
                                    String isbnNum = isbnObject.getString("identifier");
                                    if (isbnType.equals("ISBN_10")) {
                                        searchedBook1.setIsbn_10(isbnNum);
                                    }
                                    if (isbnType.equals("ISBN_13")) {
                                        searchedBook1.setIsbn_13(isbnNum);
                                    }
                                    // OTHER is taken only while ISBN-10 is still null; a later
                                    // ISBN_10 entry overwrites it anyway, so both [OTHER x,
                                    // ISBN_10 y] and [ISBN_10 y, OTHER x] end with y.
                                    if (!(searchedBook1.getIsbn_10() != null) && (isbnType.equals("OTHER"))) {
                                        searchedBook1.setIsbn_10(isbnNum);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A read failure part-way through the array resets ISBN-10 to "" even
                            // if an earlier entry had set it, while any ISBN-13 already read is
                            // kept.
                            searchedBook1.setIsbn_10("");
                            e.printStackTrace();
                        }

                        // Reached for every entry that has a volumeInfo object, whether or not its
                        // individual fields parsed.
                        searchedBooksList.add(searchedBook1);
                    }
                }
            } catch (Exception e) {
                // Catches every exception type, so malformed JSON never propagates to the caller.
                e.printStackTrace();
                // The placeholder lets the list show a NOT FOUND row: name "NOT FOUND", empty
                // author and edition, and a null image.
                searchedBook1 = new SearchedBooks();
                searchedBook1.setBookName("NOT FOUND");
                searchedBook1.setBookAuthor("");
                searchedBook1.setBookEdition("");
                searchedBook1.setImgpath(null);
                searchedBooksList.add(searchedBook1);
            }
        }
        return searchedBooksList;
    }

    /**
     * Collects the comma-joined author string of each search result, then removes duplicates; the
     * order of the returned list is not that of the response.
     */
    public static ArrayList<String> getSearchedAuthorsListView(String result) {
        JSONObject resultObject;
        JSONArray bookArray;
        // Declared outside the loop, so an entry without "authors" adds the previous entry's value
        // again (or null before any), which the de-duplication below then merges.
        String author = null;
        ArrayList<String> searchedAuthorList = new ArrayList<String>();
        if (result != null) {
            try {
                resultObject = new JSONObject(result);
                if (resultObject.has("items")) {
                    bookArray = resultObject.getJSONArray("items");
                    // Reading "volumeInfo" throws for an entry that lacks it; the outer catch ends
                    // the loop, but the authors gathered so far are still de-duplicated and
                    // returned.
                    for (int i = 0; i < bookArray.length(); i++) {
                        JSONObject bookObject = bookArray.getJSONObject(i);
                        JSONObject volumeObject = bookObject.getJSONObject("volumeInfo");
                        StringBuilder authorBuild = new StringBuilder("");
                        try {
                            if (volumeObject.has("authors")) {
                                JSONArray authorArray = volumeObject.getJSONArray("authors");
                                for (int authorIndex = 0; authorIndex < authorArray.length(); authorIndex++) {
                                    if (authorIndex > 0) {
                                        authorBuild.append(", ");
                                    }
                                    authorBuild.append(authorArray.getString(authorIndex));
                                }
                                author = authorBuild.toString();
                            }
                        } catch (JSONException e) {
                            author = null;
                            e.printStackTrace();
                        }
                        // Added once per entry, so three books by the same author add the same
                        // string three times before de-duplication.
                        searchedAuthorList.add(author);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Copying through a HashSet removes duplicates and keeps at most one null, but loses the
        // response order, so the list order depends on hashing.
        Set<String> hs = new HashSet<String>();
        hs.addAll(searchedAuthorList);
        searchedAuthorList.clear();
        searchedAuthorList.addAll(hs);
        return searchedAuthorList;
    }

    /**
     * Same flow as getSearchedAuthorsListView, but with each result's title instead of its
     * authors.
     */
    public static ArrayList<String> getSearchedBookTitleListView(String result) {
        JSONObject resultObject;
        JSONArray bookArray;
        ArrayList<String> searchedTitleList = new ArrayList<String>();
        // Shared across iterations, so an entry without "title" repeats the previous title, which
        // the de-duplication below collapses.
        String title = null;
        if (result != null) {
            try {
                resultObject = new JSONObject(result);
                if (resultObject.has("items")) {
                    bookArray = resultObject.getJSONArray("items");
                    for (int i = 0; i < bookArray.length(); i++) {
                        JSONObject bookObject = bookArray.getJSONObject(i);
                        JSONObject volumeObject = bookObject.getJSONObject("volumeInfo");
                        try {
                            if (volumeObject.has("title")) {
                                title = volumeObject.getString("title");
                            }
                        } catch (JSONException e) {
                            title = null;
                            e.printStackTrace();
                        }
                        // One entry per result before de-duplication; for two results titled "X",
                        // the final list holds "X" once.
                        searchedTitleList.add(title);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // As with authors, the HashSet step drops duplicate titles and the original order.
        Set<String> hs = new HashSet<String>();
        hs.addAll(searchedTitleList);
        searchedTitleList.clear();
        searchedTitleList.addAll(hs);
        return searchedTitleList;
    }

    /**
     * Reads an XML response that describes one book into a single SearchedBooks: title, authors,
     * ISBN-10 from isbn, ISBN-13 from ean, edition and image URL.
     */
    public static SearchedBooks getSearchedBookByDirectIsbn(String result) {
        // Created before any parsing, so the method never returns null; null or unparseable input
        // gives an object with no fields set.
        SearchedBooks searchedBook1 = new SearchedBooks();
        if (result != null) {
            try {
                XmlPullParserFactory pullParserFactory;
                // A new factory and parser per call, so concurrent calls share no parser state.
                pullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser myParser = pullParserFactory.newPullParser();
                // Namespace processing is off, so getName() returns the tag as written, including
                // any prefix, and the comparisons below match those literal names.
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                        false);
                // Reads from a StringReader over the whole response held in memory.
                myParser.setInput(new StringReader(result));
                int event;
                String text = null;
                // The first event is START_DOCUMENT, which falls through to the default case.
                event = myParser.getEventType();
                // bookInfo and authorsInfo are set and cleared but no branch reads them; the other
                // three flags pair each start tag with its end tag.
                Boolean bookInfo = false, authorsInfo = false, insideIsbn = false, insideEan = false, insideEdition = false;

                // The loop ends at END_DOCUMENT; a parse error instead jumps to the outer catch
                // and returns the fields filled so far.
                while (event != XmlPullParser.END_DOCUMENT) {

                    // getName() is null for TEXT events, but the name is only used in the tag
                    // cases, so this does not matter there.
                    String name = myParser.getName();
                    switch (event) {
                        // Start tags only raise flags; values are stored at the matching end tag,
                        // once the element's text has been seen.
                        case XmlPullParser.START_TAG:
                            if (name.equals("book")) {
                                bookInfo = true;
                            } else if (name.equals("authors")) {
                                authorsInfo = true;
                            } else if (name.equals("isbn")) {
                                insideIsbn = true;
                            } else if (name.equals("ean")) {
                                insideEan = true;
                            }
                            if (name.equals("edition")) {
                                insideEdition = true;
                            }
                            break;

                        // Every text node overwrites text, including whitespace between tags, so
                        // an end tag takes the last text read before it.
                        case XmlPullParser.TEXT:
                            text = myParser.getText();
                            // The replace pattern is the two characters backslash and n, so that
                            // literal sequence is removed; real line breaks and spaces at either
                            // end are removed by trim().
                            text = text.replace("\\n", "").trim();
                            break;

                        // Each recognised end tag copies the current text into the matching field;
                        // other end tags are ignored.
                        case XmlPullParser.END_TAG:
                            if (name.equals("book")) {
                                bookInfo = false;
                            } else if (name.equals("title")) {
                                searchedBook1.setBookName(text);
                            } else if (name.equals("author")) {
                                // Authors are joined with a bare comma, so successive author
                                // elements "A" then "B" give "A,B", unlike the JSON parsers, which
                                // use a comma and a space.
                                String value = "";
                                value = (TextUtils.isEmpty(searchedBook1
                                        .getBookAuthor()) ? "" : searchedBook1
                                        .getBookAuthor() + ",");
                                searchedBook1.setBookAuthor(value
                                        + text);
                            } else if (name.equals("ean")) {
                                // ean fills ISBN-13 only while no isbn element is open, and clears
                                // its own flag so that each ean element is stored once.
                                if (insideEan && !insideIsbn) {
                                    searchedBook1.setIsbn_13(text);
                                    insideEan = false;
                                }
                            } else if (name.equals("isbn")) {
                                // The mirror rule for isbn: it fills ISBN-10 only while no ean
                                // element is open.
                                if (insideIsbn && !insideEan) {
                                    searchedBook1.setIsbn_10(text);
                                    insideIsbn = false;
                                }
                            } else if (name.equals("edition")) {
                                // edition is stored only when its start tag was seen, and the flag
                                // is cleared after storing.
                                if (insideEdition) {
                                    searchedBook1.setBookEdition(text);
                                    insideEdition = false;
                                }
                            } else if (name.equals("imageurl")) {
                                // The image URL is stored exactly as the element's text, unlike
                                // the list parser below, which rewrites it.
                                searchedBook1.setImgpath(text);
                            }
                            break;
                        default:
                            break;
                    }
                    try {
                        // Advances to the next event; an IOException is printed and the loop
                        // continues.
                        event = myParser.next();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (XmlPullParserException e) {
                // Malformed XML stops the parse here, and the partly filled book is still returned
                // below.
                e.printStackTrace();
            }

        }
        // Always a SearchedBooks object; callers tell a miss from a hit by the fields being empty.
        return searchedBook1;
    }

    /**
     * Reads an XML response with many book elements into a list of SearchedBooks, one object
     * started at each book start tag and added at its end tag.
     */
    public static ArrayList<SearchedBooks> getSearchedBookByDirectTitlesList(String result) {
        XmlPullParserFactory pullParserFactory;
        // Null until the first book start tag; any title, author, isbn, ean, edition or imageurl
        // end tag before one dereferences this null, so those tags must sit inside book elements.
        SearchedBooks searchedBook1 = null;
        ArrayList<SearchedBooks> searchedBooksList = new ArrayList<SearchedBooks>();
        if (result != null) {
            try {
                pullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser myParser = pullParserFactory.newPullParser();
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                        false);
                myParser.setInput(new StringReader(result));
                int event;
                String text = null;
                event = myParser.getEventType();
                Boolean bookInfo = false, insideIsbn = false, insideEan = false, insideEdition = false;

                while (event != XmlPullParser.END_DOCUMENT) {
                    String name = myParser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            // The book tag is matched case-insensitively, while every field tag
                            // below must match its case exactly.
                            if (name.equalsIgnoreCase("book")) {
                                searchedBook1 = new SearchedBooks();
                            }
                            if (name.equals("isbn")) {
                                insideIsbn = true;
                            }
                            if (name.equals("ean")) {
                                insideEan = true;
                            }
                            if (name.equals("edition")) {
                                insideEdition = true;
                            }
                            break;

                        case XmlPullParser.TEXT:
                            text = myParser.getText();
                            text = text.replace("\\n", "").trim();
                            break;

                        case XmlPullParser.END_TAG:
                            // The same object keeps filling until this end tag, so fields from one
                            // book never leak into the next, which gets a new object.
                            if (name.equalsIgnoreCase("book")) {
                                searchedBooksList.add(searchedBook1);
                            } else if (name.equals("title")) {
                                searchedBook1.setBookName(text);
                            } else if (name.equals("author")) {
                                String value = "";
                                value = (TextUtils.isEmpty(searchedBook1
                                        .getBookAuthor()) ? "" : searchedBook1
                                        .getBookAuthor() + ",");
                                searchedBook1.setBookAuthor(value
                                        + text);
                            } else if (name.equals("ean")) {
                                if (insideEan && !insideIsbn) {
                                    searchedBook1.setIsbn_13(text);
                                    insideEan = false;
                                }
                            } else if (name.equals("isbn")) {
                                if (insideIsbn && !insideEan) {
                                    searchedBook1.setIsbn_10(text);
                                    insideIsbn = false;
                                }
                            } else if (name.equals("edition")) {
                                if (insideEdition) {
                                    searchedBook1.setBookEdition(text);
                                    insideEdition = false;
                                }
                            } else if (name.equals("imageurl")) {
                                // The image name is rebuilt from the book's ISBN, so imageurl must
                                // come after the ean or isbn elements of the same book for the
                                // ISBN to be known.
                                String isbn = "";
                                String im = text;
                                // ISBN-13 is preferred; ISBN-10 is the fallback; with neither,
                                // isbn ends up null.
                                if (TextUtils.isEmpty(searchedBook1.getIsbn_13())) {
                                    if (!TextUtils.isEmpty(searchedBook1.getIsbn_10())) {
                                        isbn = searchedBook1.getIsbn_10();
                                    } else {
                                        isbn = null;
                                    }
                                } else {
                                    isbn = searchedBook1.getIsbn_13();
                                }

                                // With an ISBN, everything after the last slash is replaced: text
                                // "a/b/c.jpg" and ISBN "123" give "a/b/123.jpg". Without an ISBN
                                // the path becomes "".
                                if (!TextUtils.isEmpty(isbn)) {
                                    // Text without any slash makes lastIndexOf return -1, and
                                    // substring(0, -1) throws StringIndexOutOfBoundsException,
                                    // which the XML catch below does not take.
                                    im = im.substring(0, im.lastIndexOf("/"));
                                    im = im + "/" + isbn + ".jpg";
                                } else {
                                    im = "";
                                }

                                // Stored even when empty, so books without an ISBN get "" as their
                                // image path, not null.
                                searchedBook1.setImgpath(im);
                            }
                            break;
                        default:
                            break;
                    }
                    try {
                        event = myParser.next();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }catch (XmlPullParserException e) {
                // Only XML errors are caught; the list built before the error is returned.
                e.printStackTrace();
            }
        }
        return searchedBooksList;
    }

    /**
     * Reads an item-search XML response into SearchedBooks: title, authors, ISBNs, edition, detail
     * URL, large image, offer listing id, ASIN and several formatted prices, one object per Item
     * element.
     */
    public static ArrayList<SearchedBooks> getSearchedBookByAmazonTitlesList(String result) {
        XmlPullParserFactory pullParserFactory;
        SearchedBooks searchedBook1 = null;
        ArrayList<SearchedBooks> searchedBooksList = new ArrayList<SearchedBooks>();

        if (result != null) {
            try {
                pullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser myParser = pullParserFactory.newPullParser();
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                        false);
                myParser.setInput(new StringReader(result));
                int event;
                String text = null;
                event = myParser.getEventType();
                // insideImageSets and insideLargeImage decide which URL becomes the image; the
                // other two flags on this line are set but never read.
                Boolean insideImageSets = false, insideItemAtributes = false, insideLargeImage = false, insideSmallImage = false;
                // These flags route each FormattedPrice to a field by the price element that
                // encloses it.
                Boolean insideItemOfferPrice = false, insideItemLowestUsedPrice = false, insideLowestNewPrice = false, insideItemTradeInPrice = false;
                while (event != XmlPullParser.END_DOCUMENT) {
                    String name = myParser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            // A new object starts at each Item start tag, matched
                            // case-insensitively; tags such as OfferListingId, FormattedPrice and
                            // ASIN dereference the current object without a null check, so they
                            // must appear inside an Item.
                            if (name.equalsIgnoreCase("Item")) {
                                searchedBook1 = new SearchedBooks();
                            }
                            // ImageSets holds extra image variants; its flag keeps their URLs from
                            // replacing the main large image.
                            if (name.equals("ImageSets")) {
                                insideImageSets = true;
                            }

                            // The flag stays up until the LargeImage end tag below, so the URL end
                            // tag inside it is recognised.
                            if (name.equals("LargeImage")) {
                                insideLargeImage = true;
                            }

                            if (name.equals("MediumImage")) {
                                insideSmallImage = true;
                            }

                            if (name.equals("ItemAttributes")) {
                                insideItemAtributes = true;
                            }
                            // Opens price routing; FormattedPrice inside Price goes to
                            // setAmzAmountSaved, as the branch below shows.
                            if (name.equals("Price")) {
                                insideItemOfferPrice = true;
                            }

                            // The end-tag branches below lower these price flags again, so a
                            // FormattedPrice after the element closes is not routed to it.
                            if (name.equals("LowestNewPrice")) {
                                insideLowestNewPrice = true;
                            }
                            if (name.equals("LowestUsedPrice")) {
                                insideItemLowestUsedPrice = true;
                            }
                            if (name.equals("TradeInValue")) {
                                insideItemTradeInPrice = true;
                            }
                            break;

                        case XmlPullParser.TEXT:
                            text = myParser.getText();
                            text = text.replace("\\n", "").trim();
                            break;

                        // The Item end tag fills defaults, stamps the time and adds the object;
                        // every item gets its own timestamp string.
                        case XmlPullParser.END_TAG:
                            if (name.equalsIgnoreCase("Item")) {
                                // Empty or missing prices become "0.0", so later code sees a
                                // parseable number instead of null: an item without TradeInValue
                                // gets trade-in "0.0".
                                if (TextUtils.isEmpty(searchedBook1
                                        .getAmzTradeInPrice())) {
                                    searchedBook1.setAmzTradeInPrice("0.0");
                                }

                                if (TextUtils.isEmpty(searchedBook1
                                        .getAmzLowestUsedPrice())) {
                                    searchedBook1.setAmzLowestUsedPrice("0.0");
                                }

                                if (TextUtils.isEmpty(searchedBook1
                                        .getAmzBuyBackPrice())) {

                                    searchedBook1.setAmzBuyBackPrice("0.0");


                                }
                                Date date = new Date();

                                DateFormat outputFormat = new SimpleDateFormat("HH:mm");
                                outputFormat.setTimeZone(TimeZone.getTimeZone("PST"));
                                outputFormat.format(date);

                                // getPSTCurrentTime gives text such as "14:05 PST", which is then
                                // prefixed with "As of ".
                                String timeNow = getPSTCurrentTime();
                                System.out.println(timeNow);
                                TimeZone tz = TimeZone.getDefault();
                                tz.getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);

                                searchedBook1.setTimeStamp("As of " + (timeNow));
                                // Items are added in document order, so the list keeps the
                                // response order.
                                searchedBooksList.add(searchedBook1);
                            } else if (name.equals("DetailPageURL")) {
                                // DetailPageURL is read without a null check, so it must appear
                                // inside an Item.
                                searchedBook1.setAmzUrl(text);
                            } else if (name.equals("Title")) {
                                if (searchedBook1 != null) {
                                    searchedBook1.setBookName(text);
                                }
                            } else if (name.equals("Author")) {
                                if (searchedBook1 != null) {
                                    String value = "";
                                    value = (TextUtils.isEmpty(searchedBook1
                                            .getBookAuthor()) ? "" : searchedBook1
                                            .getBookAuthor() + ",");
                                    searchedBook1.setBookAuthor(value
                                            + text);
                                }
                            } else if (name.equals("EAN")) {
                                if (searchedBook1 != null) {
                                    searchedBook1.setIsbn_13(text);
                                }
                            } else if (name.equals("ISBN")) {
                                if (searchedBook1 != null) {
                                    searchedBook1.setIsbn_10(text);
                                }
                            } else if (name.equals("Edition")) {
                                if (searchedBook1 != null) {
                                    searchedBook1.setBookEdition(text);
                                }
                            } else if (name.equals("URL")) {

                                // Only a URL directly under LargeImage and outside ImageSets is
                                // used, so the variants inside ImageSets cannot overwrite the main
                                // image.
                                if (insideLargeImage && !insideImageSets) {
                                    if (searchedBook1 != null) {
                                        searchedBook1.setImgpath(text);
                                    }
                                }

                            } else if (name.equals("LargeImage")) {
                                insideLargeImage = false;
                            } else if (name.equals("ItemAttributes")) {
                                insideItemAtributes = false;
                            } else if (name.equals("ImageSets")) {
                                insideImageSets = false;
                            } else if (name.equals("OfferListingId")) {
                                // The listing id is copied as text, with no check that the item
                                // has an offer.
                                searchedBook1.setAmzOfferListingId(text);
                            } else if (name.equals("FormattedPrice")) {

                                // Checks run in a fixed order, Price, then LowestUsedPrice,
                                // TradeInValue and LowestNewPrice; when two of these elements are
                                // open at once, the first in that order takes the price.
                                if (insideItemOfferPrice) {
                                    searchedBook1.setAmzAmountSaved(text);
                                } else if (insideItemLowestUsedPrice) {
                                    searchedBook1.setAmzLowestUsedPrice(text);
                                } else if (insideItemTradeInPrice) {
                                    searchedBook1.setAmzTradeInPrice(text);
                                } else if (insideLowestNewPrice) {
                                    searchedBook1.setAmzLowestNewPrice(text);
                                }
                            } else if (name.equalsIgnoreCase("ASIN")) {
                                // ASIN is matched case-insensitively and copied as text.
                                searchedBook1.setAmzItemAsin(text);
                            } else if (name.equalsIgnoreCase("LowestUsedPrice")) {
                                // These end tags lower their flags, so a later FormattedPrice
                                // outside them is routed elsewhere or dropped.
                                insideItemLowestUsedPrice = false;
                            } else if (name.equalsIgnoreCase("LowestNewPrice")) {
                                insideLowestNewPrice = false;
                            } else if (name.equalsIgnoreCase("TradeInValue")) {
                                insideItemTradeInPrice = false;
                            } else if (name.equals("Price")) {
                                insideItemOfferPrice = false;
                            }

                            break;

                        default:
                            break;
                    }
                    try {
                        event = myParser.next();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
        return searchedBooksList;
    }

    /**
     * Returns the current wall-clock time as hours and minutes in the Los Angeles zone, followed
     * by " PST"; 22:30 UTC in winter gives "14:30 PST".
     */
    public static String getPSTCurrentTime() {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("HH:mm");
        // The zone ID follows daylight saving, while the suffix appended below is the fixed text "
        // PST" in every season.
        df.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        String reportDate = df.format(date);
        // Hours are 24-hour and zero-padded, so 9:05 in the morning prints "09:05 PST".
        reportDate = reportDate + " PST";
        return reportDate;
    }

    /**
     * Reads a cart XML response into an AmazonCart: cart id, HMAC, purchase URL and subtotal at
     * cart level, and a list of AmazonItem entries, one per CartItem element.
     */
    public static AmazonCart getCartDetails(String result) {
        XmlPullParserFactory pullParserFactory;
        AmazonItem amazonItem = null;
        // The cart exists from the start, so the method never returns null; null or broken input
        // gives a cart with none of its fields set by this method.
        AmazonCart amazonCart = new AmazonCart();
        ArrayList<AmazonItem> itemsList = new ArrayList<AmazonItem>();

        if (result != null) {
            try {
                pullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser myParser = pullParserFactory.newPullParser();
                myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                        false);
                myParser.setInput(new StringReader(result));
                int event;
                String text = null;
                event = myParser.getEventType();
                // insideCartItem marks an open CartItem and insideItem an open Item; a field tag
                // counts for the item only while one of them is open.
                Boolean insideCartItem = false, insideItem = false;
                Boolean insideSubTotal = false, insideItemPrice = false, insideItemTotal = false;
                while (event != XmlPullParser.END_DOCUMENT) {
                    String name = myParser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            // Both tags mark an open item, but only CartItem creates a new
                            // AmazonItem; fields inside an Item go to the most recent AmazonItem,
                            // if any exists.
                            if (name.equalsIgnoreCase("Item") || name.equalsIgnoreCase("CartItem")) {

                                // Each CartItem starts a fresh AmazonItem, so quantities and
                                // prices never carry over between cart lines.
                                if (name.equalsIgnoreCase("CartItem")) {
                                    insideCartItem = true;
                                    amazonItem = new AmazonItem();
                                } else {
                                    // An Item tag without a preceding CartItem leaves amazonItem
                                    // null, and the null checks below then skip its fields.
                                    insideItem = true;
                                }
                            }

                            if (name.equals("SubTotal")) {
                                insideSubTotal = true;
                            }

                            if (name.equals("ItemTotal")) {
                                insideItemTotal = true;
                            }

                            // Price counts as the line price only inside a CartItem; a Price tag
                            // elsewhere does not raise the flag.
                            if (name.equals("Price") && insideCartItem) {
                                insideItemPrice = true;
                            }
                            break;

                        case XmlPullParser.TEXT:
                            text = myParser.getText();
                            text = text.replace("\\n", "").trim();
                            break;

                        case XmlPullParser.END_TAG:
                            // End tags for both kinds of item lower only their own flag; only
                            // CartItem adds to the list.
                            if (name.equalsIgnoreCase("Item") || name.equalsIgnoreCase("CartItem")) {
                                if (name.equalsIgnoreCase("CartItem")) {
                                    // The item is added when its CartItem closes, so the list
                                    // keeps document order.
                                    itemsList.add(amazonItem);
                                    // The same list object is set on the cart after every
                                    // CartItem, so the cart always holds the complete list built
                                    // so far.
                                    amazonCart.setCartItems(itemsList);
                                    insideCartItem = false;
                                } else {
                                    insideItem = false;
                                }
                            } else if (name.equals("ASIN")) {
                                // ASIN, Quantity, CartItemId and Title are stored only while an
                                // item is open, which keeps cart-level tags of the same name out
                                // of the items.
                                if (insideCartItem || insideItem) {
                                    if (amazonItem != null) {
                                        amazonItem.setItemAsin(text);
                                    }
                                }
                            } else if (name.equals("Quantity")) {
                                if (insideCartItem || insideItem) {
                                    if (amazonItem != null) {
                                        // Quantity must be an integer string; other text throws
                                        // NumberFormatException, which the catch below does not
                                        // take.
                                        amazonItem.setItemQuantity(Integer.parseInt(text));
                                    }
                                }
                            } else if (name.equals("CartItemId")) {
                                if (insideCartItem || insideItem) {
                                    if (amazonItem != null) {
                                        amazonItem.setCartItemId(text);
                                    }
                                }
                            } else if (name.equals("Title")) {
                                if (insideCartItem || insideItem) {
                                    if (amazonItem != null) {
                                        amazonItem.setItemTitle(text);
                                    }
                                }
                            } else if (name.equals("PurchaseURL")) {
                                // PurchaseURL, CartId and HMAC go to the cart wherever they
                                // appear, since the cart is never null.
                                if (amazonCart != null) {
                                    amazonCart.setPurchaseUrl(text);
                                }
                            } else if (name.equals("CartId")) {
                                if (amazonCart != null) {
                                    amazonCart.setCartId(text);
                                }
                            } else if (name.equals("HMAC")) {
                                if (amazonCart != null) {
                                    amazonCart.setCartHmac(text);
                                }
                            } else if (name.equals("FormattedPrice")) {
                                // Subtotal is checked first, then the line price, then the line
                                // total; a FormattedPrice outside all three is dropped.
                                if (insideSubTotal) {
                                    amazonCart.setSubtotal(text);
                                } else if (insideItemPrice) {
                                    // The line price and the line total are written to the current
                                    // AmazonItem, so these tags must come inside a CartItem, where
                                    // one exists.
                                    amazonItem.setItemPrice(text);
                                } else if (insideItemTotal) {
                                    amazonItem.setItemTotalPrice(text);
                                }
                            } else if (name.equals("SubTotal")) {
                                insideSubTotal = false;
                            } else if (name.equals("Price")) {
                                insideItemPrice = false;
                            } else if (name.equals("ItemTotal")) {
                                insideItemTotal = false;
                            }
                            break;

                        default:
                            break;
                    }
                    try {
                        event = myParser.next();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
        // The cart, filled as far as parsing got.
        return amazonCart;

    }

    /**
     * Reads up to three saved places from a JSON array into the user's location slots 1 to 3 by
     * array position, and returns the same Users object.
     */
    public static Users setLocationToUser(Users users, String userLocationString) {
        try {
            // A null or empty string leaves every slot on the user untouched.
            if (!TextUtils.isEmpty(userLocationString)) {
                JSONArray userPreferredLocArray = new JSONArray(userLocationString);
                // Index 0 fills slot 1, index 1 slot 2, index 2 slot 3; entries from index 3 on
                // are read but discarded by the switch default.
                for (int locArrayIndex = 0; locArrayIndex < userPreferredLocArray.length(); locArrayIndex++) {
                    String locName = null;
                    Double lat = null;
                    Double lng = null;
                    // A non-object array element throws JSONException here, which ends the loop at
                    // the outer catch with the slots already filled kept.
                    JSONObject locationObject = userPreferredLocArray.getJSONObject(locArrayIndex);
                    try {
                        if(locationObject.has("name"))
                            locName = locationObject.getString("name");
                    } catch (JSONException e) {
                        locName = null;
                        e.printStackTrace();
                    }
                    try {
                        // Latitude and longitude are read as text and then parsed; non-numeric
                        // text throws NumberFormatException, which neither the field catch nor the
                        // outer JSONException catch takes.
                        if(locationObject.has("latitude"))
                            lat = Double.parseDouble(locationObject.getString("latitude"));
                    } catch (JSONException e) {
                        lat = null;
                        e.printStackTrace();
                    }
                    try {
                        if(locationObject.has("longitude"))
                            lng = Double.parseDouble(locationObject.getString("longitude"));
                    } catch (JSONException e) {
                        lng = null;
                        e.printStackTrace();
                    }
                    // All three values of the slot are set together, so a missing key writes null
                    // into that slot and clears what it held before.
                    switch (locArrayIndex) {
                        case 0:
                            users.setLocation1Name(locName);
                            users.setLocation1Lat(lat);
                            users.setLocation1Lng(lng);
                            break;
                        case 1:
                            users.setLocation2Name(locName);
                            users.setLocation2Lat(lat);
                            users.setLocation2Lng(lng);
                            break;
                        case 2:
                            users.setLocation3Name(locName);
                            users.setLocation3Lat(lat);
                            users.setLocation3Lng(lng);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same object that was passed in, modified in place; callers may ignore the return
        // value.
        return users;
    }

    /**
     * Configures and shows a caller-owned ProgressDialog; the caller keeps the dialog and must
     * dismiss it later.
     */
    public static void openProgressBar(final ProgressDialog progressDialog, Activity activity) {
        // runOnUiThread makes this safe to call from a background thread, because dialogs may only
        // be shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setProgressStyle(R.style.MyProgressTheme);
                progressDialog.setMessage("Please wait...");
                // Cancelable, so the back button can close the dialog before the work ends.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        });
    }

    /**
     * Downloads an image from a URL and decodes it, blocking the calling thread; Android does not
     * allow network access on the main thread, so callers must use a worker thread.
     */
    public static Bitmap getImgFromUrl(String imgUrl) {
        InputStream in;
        Bitmap mIcon11 = null;
        // Any failure, whether a bad URL, a network error or a non-stream content type, is caught
        // below and returns null.
        try {
            in = (InputStream) new URL(imgUrl).getContent();
            // decodeStream returns null when the bytes are not a decodable image, so null can mean
            // either failure or undecodable data.
            mIcon11 = BitmapFactory.decodeStream(in);
            in.close();

        } catch (Exception e) {
            // Errors are printed only; callers learn of them only from the null result.
            e.printStackTrace();
            mIcon11 = null;
        }
        return mIcon11;
    }

    /**
     * Shows a short toast from any thread by handing the work to the activity's UI thread.
     */
    public static void showtoast(final String msg, final Activity activity) {
        // Toasts must be created on a thread with a Looper; runOnUiThread guarantees that even
        // when the caller is a worker.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, msg,
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Upper-cases the first letter of each space-separated word and keeps the rest as it is;
     * "hello  big world" gives "Hello Big World ", with the double space collapsed and a trailing
     * space added.
     */
    public static String capitalizeFirstLetter(String original) {
        // Splitting on a single space makes consecutive spaces produce empty pieces, which the
        // length check below skips; a null argument throws NullPointerException.
        String[] strArray = original.split(" ");
        StringBuilder builder = new StringBuilder();
        for (String s : strArray) {
            // Skipping empty pieces is what collapses runs of spaces and drops leading ones.
            if (s.length() > 0) {
                // toUpperCase() uses the default locale, so the result for some letters depends on
                // the device language.
                String cap = s.substring(0, 1).toUpperCase() + s.substring(1);
                builder.append(cap + " ");
            }
        }
        // Every word is followed by a space, so a non-empty result always ends with one; input
        // made only of spaces gives "".
        return builder.toString();
    }

    /**
     * Returns the text before the first space: "alpha beta" gives "alpha", text without spaces
     * comes back whole, and a leading space gives "".
     */
    public static String getFirstName(String str)
    {
        // split on an empty string returns one empty element, so "" gives "" instead of failing.
        String[] strArray = str.split(" ");
        return strArray[0];
    }

    /**
     * Builds upper-case initials from the space-separated words: "new york city" gives "NYC", and
     * "" gives "".
     */
    public static String abbreviateString(String original) {
        String[] strArray = original.split(" ");
        StringBuilder builder = new StringBuilder();
        for (String s : strArray) {
            if (s.length() > 0) {
                // Only the first character of each word is kept, after the same empty-piece skip
                // as capitalizeFirstLetter.
                String cap = s.substring(0, 1).toUpperCase();
                builder.append(cap);
            }
        }
        return builder.toString();
    }

    /**
     * Turns a JSON array of listed books into BooksOnSale entries with title, image, price and
     * sale id, every one marked "Listed".
     */
    public static ArrayList<BooksOnSale> getListedBooksListView(String result) {
        JSONArray bookArray;
        BooksOnSale listedBook;
        ArrayList<BooksOnSale> listedBooksList = new ArrayList<BooksOnSale>();
        if (result != null) {
            try {
                // Input that is not a JSON array throws here and the outer catch returns an empty
                // list.
                bookArray = new JSONArray(result);
                for (int i = 0; i < bookArray.length(); i++) {
                    JSONObject bookObject = bookArray.getJSONObject(i);
                    listedBook = new BooksOnSale();
                    try {
                        if (bookObject.has("bookTitle")) {
                            listedBook.setBookName(bookObject.getString("bookTitle"));
                        }
                    } catch (JSONException e) {
                        listedBook.setBookName("");
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("image")) {
                            listedBook.setBookImgPath(bookObject.getString("image"));
                        }
                    } catch (JSONException e) {
                        listedBook.setBookImgPath(null);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("price")) {
                            // Price arrives as text and is parsed; non-numeric text throws
                            // NumberFormatException, which this JSONException catch does not take,
                            // so the outer catch ends the loop and the book being built is not
                            // added.
                            listedBook.setPrice(Double.parseDouble(bookObject.getString("price")));
                        }
                    } catch (JSONException e) {
                        listedBook.setPrice(0.0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("bookOnSaleID")) {
                            // Same rule for the sale id: Integer.parseInt failures escape to the
                            // outer catch and stop the loop.
                            listedBook.setBookId(Integer.parseInt(bookObject.getString("bookOnSaleID")));
                        }
                    } catch (JSONException e) {
                        listedBook.setBookId(0);
                        e.printStackTrace();
                    }
                    // Status is fixed to "Listed" whatever the input says, since this parser only
                    // reads the listed-books response.
                    listedBook.setBookStatus("Listed");
                    listedBooksList.add(listedBook);
                }
            } catch (Exception e) {
                // Books parsed before the failing one are still returned.
                e.printStackTrace();
            }
        }
        return listedBooksList;
    }

    /**
     * Turns a JSON array of sale events into ActivityEvents, with the other user's name and ids, a
     * profile-image URL built from those ids, price, discount and completion time, sorted by that
     * time with the newest first.
     */
    public static ArrayList<ActivityEvents> getGroupBooksListView(String result) {
        JSONArray bookArray;
        ActivityEvents listedBook;
        ArrayList<ActivityEvents> listedBooksList = new ArrayList<ActivityEvents>();
        if (result != null) {
            try {
                bookArray = new JSONArray(result);
                for (int i = 0; i < bookArray.length(); i++) {
                    JSONObject bookObject = bookArray.getJSONObject(i);
                    listedBook = new ActivityEvents();
                    try {
                        if (bookObject.has("bookTitle")) {
                            listedBook.setBookName(bookObject.getString("bookTitle"));
                        }
                    } catch (JSONException e) {
                        listedBook.setBookName("");
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("clientUniqueId")) {
                            listedBook.setUserClientId(bookObject.getString("clientUniqueId"));
                        }
                    } catch (JSONException e) {
                        listedBook.setUserClientId(null);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("serverUniqueId")) {
                            listedBook.setUserServerId(bookObject.getString("serverUniqueId"));
                        }
                    } catch (JSONException e) {
                        listedBook.setUserServerId(null);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("price")) {
                            listedBook.setPrice(Double.parseDouble(bookObject.getString("price")));
                        }
                    } catch (JSONException e) {
                        listedBook.setPrice(0.0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("status")) {
                            String myStatus = bookObject.getString("status");
                            // The server's "Purchased" status is shown as "Bought"; every other
                            // status passes through unchanged.
                            if (myStatus.equals("Purchased")) myStatus = "Bought";
                            listedBook.setBoughtOrSold(myStatus);
                        }
                    } catch (JSONException e) {
                        listedBook.setBoughtOrSold("");
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("bookOnSaleID")) {
                            listedBook.setBookOnSaleID(Integer.parseInt(bookObject.getString("bookOnSaleID")));
                        }
                    } catch (JSONException e) {
                        listedBook.setBookOnSaleID(null);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("firstName")) {
                            listedBook.setName(bookObject.getString("firstName"));
                        }
                    } catch (JSONException e) {
                        listedBook.setName("");
                        e.printStackTrace();
                    }
                    try {
                        // When no completion date is sent, the time is 0, so after sorting those
                        // events come last.
                        if (bookObject.has("saleCompletionDate"))
                            listedBook.setTime(Long.parseLong((bookObject.getString("saleCompletionDate"))));
                        else listedBook.setTime(Long.parseLong("0"));
                    } catch (JSONException e) {
                        listedBook.setTime(null);
                        e.printStackTrace();
                    }
                    // Profile image URL built from the two ids; with ids "s1" and "c1" it ends
                    // with "mobile/getProfileImageByUserId?serverId=s1&clientId=c1", and a missing
                    // id appears as the text "null".
                    String u = ServerSettings.BACKEND_URL + "mobile/getProfileImageByUserId?serverId="+listedBook.getUserServerId()+"&clientId="+listedBook.getUserClientId();
                    listedBook.setImg(u);
                    try {
                        if (bookObject.has("percentageSaved")) {
                            // Discount is parsed from percentageSaved; a non-numeric value escapes
                            // to the outer catch and ends the loop.
                            listedBook.setDiscount(Double.parseDouble(bookObject.getString("percentageSaved")));
                        }
                    } catch (JSONException e) {
                        listedBook.setDiscount(0.0);
                        e.printStackTrace();
                    }
                    listedBooksList.add(listedBook);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // newest first
        Collections.sort(listedBooksList, new Comparator<ActivityEvents>() {
            @Override
            public int compare(ActivityEvents a, ActivityEvents b){
                // Ascending by time, then reversed below; times 5, 0 and 9 sort to 0, 5, 9 and end
                // as 9, 5, 0.
                return a.getTime().compareTo(b.getTime());

            }
        });
        // Reversing a stable ascending sort also reverses the input order of events with equal
        // times.
        Collections.reverse(listedBooksList);
        return listedBooksList;
    }

    /**
     * Turns a JSON array of sale offers for one book into BookOnSaleFull entries, combining offer
     * fields, the nested "bookID" book object and the nested "sellerID" seller object.
     */
    public static ArrayList<BookOnSaleFull> getBooksOnSaleByISBNListView(String result) {
        JSONObject bookInfo;
        JSONObject sellerInfo;
        BookOnSaleFull bookOnSaleFull;
        JSONArray bookArray;
        ArrayList<BookOnSaleFull> listedBooksList = new ArrayList<BookOnSaleFull>();
        if (result != null) {
            try {
                bookArray = new JSONArray(result);
                for (int i = 0; i < bookArray.length(); i++) {
                    JSONObject bookObject = bookArray.getJSONObject(i);
                    bookOnSaleFull = new BookOnSaleFull();
                    try {
                        if (bookObject.has("bookOnSaleID")) {
                            // Integer.parseInt here and Double.parseDouble in the price fields
                            // below throw NumberFormatException on bad text; it escapes the field
                            // catch, and the outer catch ends the loop without adding the current
                            // offer.
                            bookOnSaleFull.setBookId(Integer.parseInt(bookObject.getString("bookOnSaleID")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setBookId(0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("listedDate")) {
                            bookOnSaleFull.setListedDate(Long.parseLong(bookObject.getString("listedDate")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setListedDate(null);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("saleCompletionDate")) {
                            bookOnSaleFull.setSoldDate(Long.parseLong((bookObject.getString("saleCompletionDate"))));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setSoldDate(null);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("price")) {
                            bookOnSaleFull.setPrice(Double.parseDouble(bookObject.getString("price")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setPrice(0.0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("sellingPrice")) {
                            bookOnSaleFull.setSellingPrice(Double.parseDouble(bookObject.getString("sellingPrice")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setSellingPrice(0.0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("amazonPrice")) {
                            bookOnSaleFull.setAmazonNewPrice(Double.parseDouble(bookObject.getString("amazonPrice")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setAmazonNewPrice(0.0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("buyBackPrice")) {
                            bookOnSaleFull.setBuyBackPrice(Double.parseDouble(bookObject.getString("buyBackPrice")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setBuyBackPrice(0.0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("kavaRange")) {
                            bookOnSaleFull.setKavaRange(bookObject.getString("kavaRange"));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setKavaRange("");
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("usedLowestPrice")) {
                            bookOnSaleFull.setUsedLowestPrice(Double.parseDouble(bookObject.getString("usedLowestPrice")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setUsedLowestPrice(0.0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("condition")) {
                            bookOnSaleFull.setCondition(bookObject.getString("condition"));
                        }
                    } catch (JSONException e) {
                        // Only a failed read falls back to "Fair"; when the key is absent, the
                        // condition is left as the new object has it.
                        bookOnSaleFull.setCondition("Fair");
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("details")) {
                            bookOnSaleFull.setBookDetail(bookObject.getString("details"));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setBookDetail("");
                        e.printStackTrace();
                    }

                    try {
                        // Both review flags end false when absent or unreadable, so they are
                        // always set to a definite value.
                        if (bookObject.has("isBuyerReviewedSeller")) {
                            bookOnSaleFull.setIsBuyerReviewedSeller(bookObject.getBoolean("isBuyerReviewedSeller"));
                        }
                        else bookOnSaleFull.setIsBuyerReviewedSeller(false);
                    } catch (JSONException e) {
                        bookOnSaleFull.setIsBuyerReviewedSeller(false);
                        e.printStackTrace();
                    }

                    try {
                        if (bookObject.has("isSellerReviewedBuyer")) {
                            bookOnSaleFull.setIsSellerReviewedBuyer(bookObject.getBoolean("isSellerReviewedBuyer"));
                        }
                        else bookOnSaleFull.setIsSellerReviewedBuyer(false);
                    } catch (JSONException e) {
                        bookOnSaleFull.setIsSellerReviewedBuyer(false);
                        e.printStackTrace();
                    }

                    try {
                        // Book details come from the nested object, except the author, which is
                        // read from the outer offer object's "author" key.
                        if (bookObject.has("bookID")) {
                            bookInfo = bookObject.getJSONObject("bookID");
                            try {
                                if (bookInfo.has("bookTitle")) {
                                    bookOnSaleFull.setBookName(bookInfo.getString("bookTitle"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookName("");
                                e.printStackTrace();
                            }
                            try {
                                if (bookInfo.has("bookDescription")) {
                                    bookOnSaleFull.setBookDescription(bookInfo.getString("bookDescription"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookDescription("");
                                e.printStackTrace();
                            }
                            try {
                                // Reads bookObject, not bookInfo, so an author stored only in the
                                // nested book object is not picked up here.
                                if (bookObject.has("author")) {
                                    bookOnSaleFull.setBookAuthor(bookObject.getString("author"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookAuthor("");
                                e.printStackTrace();
                            }
                            try {
                                if (bookInfo.has("edition")) {
                                    bookOnSaleFull.setBookEdition(bookInfo.getString("edition"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookEdition("");
                                e.printStackTrace();
                            }
                            try {
                                if (bookInfo.has("ISBN13")) {
                                    bookOnSaleFull.setBookIsbn13(bookInfo.getString("ISBN13"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookIsbn13("");
                                e.printStackTrace();
                            }
                            try {
                                if (bookInfo.has("ISBN10")) {
                                    bookOnSaleFull.setBookIsbn10(bookInfo.getString("ISBN10"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookIsbn10("");
                                e.printStackTrace();
                            }
                            try {
                                if (bookInfo.has("image")) {
                                    bookOnSaleFull.setBookImgPath(bookInfo.getString("image"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookImgPath(null);
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (bookObject.has("sellerID")) {
                            // Null until a first name is read, so an offer with no name keys ends
                            // with a null seller name.
                            String sellerName = null;
                            sellerInfo = bookObject.getJSONObject("sellerID");
                            try {
                                if (sellerInfo.has("firstName")) {
                                    sellerName = sellerInfo.getString("firstName");
                                }
                            } catch (JSONException e) {
                                sellerName = "";
                                e.printStackTrace();
                            }
                            try {
                                if (sellerInfo.has("lastName")) {
                                    // A first name "A" with last name "B" gives "A B"; a last name
                                    // alone gives "B", with no leading space.
                                    sellerName = (sellerName != null ? sellerName + " " : "") + sellerInfo.getString("lastName");
                                }
                            } catch (JSONException e) {
                                sellerName = "" + sellerName;
                                e.printStackTrace();
                            }
                            // Set only after both name parts are read, so a last name, when
                            // present, follows the first name after a space.
                            bookOnSaleFull.setSellerName(sellerName);
                            try {
                                if (sellerInfo.has("email")) {
                                    bookOnSaleFull.setSellerEmail(sellerInfo.getString("email"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setSellerEmail("");
                                e.printStackTrace();
                            }
                            try {
                                // A missing rating is set to 0.0 explicitly, so unrated sellers
                                // show zero.
                                if (sellerInfo.has("rating")) {
                                    bookOnSaleFull.setSellerRating(Double.parseDouble(sellerInfo.getString("rating")));
                                } else {
                                    bookOnSaleFull.setSellerRating(0.0);
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setSellerRating(0.0);
                                e.printStackTrace();
                            }
                            try {
                                if (sellerInfo.has("mobileNumber")) {
                                    bookOnSaleFull.setSellerMobile(sellerInfo.getString("mobileNumber"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setSellerMobile("");
                                e.printStackTrace();
                            }
                            try {
                                if (sellerInfo.has("serverUniqueId")) {
                                    bookOnSaleFull.setSellerServerId(sellerInfo.getString("serverUniqueId"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setSellerServerId(null);
                                e.printStackTrace();
                            }
                            try {
                                if (sellerInfo.has("clientUniqueId")) {
                                    bookOnSaleFull.setSellerClientId(sellerInfo.getString("clientUniqueId"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setSellerClientId(null);
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listedBooksList.add(bookOnSaleFull);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listedBooksList;
    }

    /**
     * Turns a JSON array of recently seen books into RecentBooks entries with book details, the
     * user's role and several prices and flags.
     */
    public static ArrayList<RecentBooks> getRecentBooks(String result) {
        JSONArray bookArray;
        RecentBooks book;
        ArrayList<RecentBooks> recentBooksList = new ArrayList<RecentBooks>();
        if (result != null) {
            try {
                bookArray = new JSONArray(result);
                for (int i = 0; i < bookArray.length(); i++) {
                    JSONObject bookObject = bookArray.getJSONObject(i);
                    book = new RecentBooks();
                    // This item-level catch takes any exception, so a bad number stops reading
                    // only the remaining fields of that book; the book is still added and the loop
                    // continues.
                    try {
                        // The first try layer handles a failed read of one field and falls back to
                        // a default for it.
                        try {
                            if (bookObject.has("bookName")) {
                                book.setBookName(bookObject.getString("bookName"));
                            }
                        } catch (JSONException e) {
                            book.setBookName("");
                            e.printStackTrace();
                        }
                        try {
                            if (bookObject.has("bookDescription")) {
                                book.setBookDescription(bookObject.getString("bookDescription"));
                            }
                        } catch (JSONException e) {
                            book.setBookDescription("");
                            e.printStackTrace();
                        }
                        try {
                            if (bookObject.has("bookIsbn13")) {
                                book.setBookIsbn13(bookObject.getString("bookIsbn13"));
                            }
                        } catch (JSONException e) {
                            book.setBookIsbn13("");
                            e.printStackTrace();
                        }
                        try {
                            if (bookObject.has("bookIsbn10")) {
                                book.setBookIsbn10(bookObject.getString("bookIsbn10"));
                            }
                        } catch (JSONException e) {
                            book.setBookIsbn10("");
                            e.printStackTrace();
                        }
                        try {
                            if (bookObject.has("bookAuthor")) {
                                book.setBookAuthor(bookObject.getString("bookAuthor"));
                            }
                        } catch (JSONException e) {
                            book.setBookAuthor("");
                            e.printStackTrace();
                        }
                        try {
                            if (bookObject.has("edition")) {
                                book.setBookEdition(bookObject.getString("edition"));
                            }
                        } catch (JSONException e) {
                            book.setBookEdition("");
                            e.printStackTrace();
                        }
                        try {
                            if (bookObject.has("bookImage")) {
                                book.setImg(bookObject.getString("bookImage"));
                            }
                        } catch (JSONException e) {
                            book.setImg(null);
                            e.printStackTrace();
                        }

                        try {
                            if (bookObject.has("userType")) {
                                book.setUserType(bookObject.getString("userType"));
                            }
                        } catch (JSONException e) {
                            book.setUserType(null);
                            e.printStackTrace();
                        }

                        try {
                            if (bookObject.has("listedPrice")) {
                                // The listed price is kept as text, while the Amazon, buy-back and
                                // used prices below are parsed into doubles.
                                book.setPrice(bookObject.getString("listedPrice"));
                            }
                        } catch (JSONException e) {
                            book.setPrice(null);
                            e.printStackTrace();
                        }

                        try {
                            if (bookObject.has("amazonPrice")) {
                                // Non-numeric text throws NumberFormatException here; the
                                // item-level catch stops this book's remaining fields but still
                                // keeps the book.
                                book.setAmazonPrice(Double.parseDouble(bookObject.getString("amazonPrice")));
                            }
                        } catch (JSONException e) {
                            book.setAmazonPrice(null);
                            e.printStackTrace();
                        }

                        try {
                            if (bookObject.has("buyBackPrice")) {
                                book.setBuyBackPrice(Double.parseDouble(bookObject.getString("buyBackPrice")));
                            }
                        } catch (JSONException e) {
                            book.setBuyBackPrice(null);
                            e.printStackTrace();
                        }

                        try {
                            if (bookObject.has("kavaRange")) {
                                book.setKavaRange(bookObject.getString("kavaRange"));
                            }
                        } catch (JSONException e) {
                            book.setKavaRange("");
                            e.printStackTrace();
                        }

                        try {
                            if (bookObject.has("usedLowestPrice")) {
                                book.setUsedLowestPrice(Double.parseDouble(bookObject.getString("usedLowestPrice")));
                            }
                        } catch (JSONException e) {
                            book.setUsedLowestPrice(0.0);
                            e.printStackTrace();
                        }
                        try {
                            // isListed and isBought default to false when absent, so they are
                            // always definite.
                            if (bookObject.has("isListed")) {
                                book.setIslisted(bookObject.getBoolean("isListed"));
                            }
                            else book.setIslisted(false);
                        } catch (JSONException e) {
                            book.setIslisted(false);
                            e.printStackTrace();
                        }

                        try {
                            if (bookObject.has("isBought")) {
                                book.setIsbought(bookObject.getBoolean("isBought"));
                            }
                            else book.setIsbought(false);
                        } catch (JSONException e) {
                            book.setIsbought(false);
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        // Reached after a failed number parse; fields read before it stay set.
                        e.printStackTrace();
                    }
                    // Added whether or not every field parsed.
                    recentBooksList.add(book);
                }
            } catch (JSONException e) {
                // Only JSON structure errors end the loop here, from the array parse or a
                // non-object element.
                e.printStackTrace();
            }
        }
        return recentBooksList;
    }

    /**
     * Turns a JSON array of sale records into BookOnSaleFull entries with offer data, statuses,
     * book, seller, buyer and course details; unActionedBooks decides the isActioned flag on every
     * entry.
     */
    public static ArrayList<BookOnSaleFull> getBooksOnSaleForAllListViews(String result, Boolean unActionedBooks) {
        JSONObject bookInfo;
        JSONObject sellerInfo;
        JSONObject buyerInfo;
        BookOnSaleFull bookOnSaleFull;
        JSONArray bookArray;
        ArrayList<BookOnSaleFull> listedBooksList = new ArrayList<BookOnSaleFull>();
        if (result != null) {
            try {
                bookArray = new JSONArray(result);
                for (int i = 0; i < bookArray.length(); i++) {
                    JSONObject bookObject = bookArray.getJSONObject(i);
                    bookOnSaleFull = new BookOnSaleFull();
                    try {
                        if (bookObject.has("bookOnSaleID")) {
                            bookOnSaleFull.setBookId(Integer.parseInt(bookObject.getString("bookOnSaleID")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setBookId(0);
                        e.printStackTrace();
                    }
                    // isActioned is the inverse of the argument: true gives false on every entry
                    // and false gives true; a null argument throws on unboxing and the outer catch
                    // returns an empty list.
                    if(unActionedBooks)bookOnSaleFull.setIsActioned(false);
                    else bookOnSaleFull.setIsActioned(true);
                    try {
                        if (bookObject.has("listedDate")) {
                            bookOnSaleFull.setListedDate(Long.parseLong(bookObject.getString("listedDate")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setListedDate(null);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("qrCode")) {
                            bookOnSaleFull.setQrCode((bookObject.getString("qrCode")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setQrCode("");
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("saleCompletionDate")) {
                            bookOnSaleFull.setSoldDate(Long.parseLong(bookObject.getString("saleCompletionDate")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setSoldDate(null);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("price")) {
                            bookOnSaleFull.setPrice(Double.parseDouble(bookObject.getString("price")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setPrice(0.0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("sellingPrice")) {
                            bookOnSaleFull.setSellingPrice(Double.parseDouble(bookObject.getString("sellingPrice")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setSellingPrice(0.0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("amazonPrice")) {
                            bookOnSaleFull.setAmazonNewPrice(Double.parseDouble(bookObject.getString("amazonPrice")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setAmazonNewPrice(0.0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("buyBackPrice")) {
                            bookOnSaleFull.setBuyBackPrice(Double.parseDouble(bookObject.getString("buyBackPrice")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setBuyBackPrice(0.0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("kavaRange")) {
                            bookOnSaleFull.setKavaRange(bookObject.getString("kavaRange"));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setKavaRange("");
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("usedLowestPrice")) {
                            bookOnSaleFull.setUsedLowestPrice(Double.parseDouble(bookObject.getString("usedLowestPrice")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setUsedLowestPrice(0.0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("toUserQuickBloxId")) {
                            bookOnSaleFull.setToUserQuickBloxId(bookObject.getString("toUserQuickBloxId"));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setToUserQuickBloxId("");
                        e.printStackTrace();
                    }

                    try {
                        if (bookObject.has("newLowestPrice")) {
                            bookOnSaleFull.setNewLowestPrice(Double.parseDouble(bookObject.getString("newLowestPrice")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setNewLowestPrice(0.0);
                        e.printStackTrace();
                    }

                    try {
                        if (bookObject.has("percentageSaved")) {
                            bookOnSaleFull.setPercentageSaved(Double.parseDouble(bookObject.getString("percentageSaved")));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setPercentageSaved(0.0);
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("condition")) {
                            bookOnSaleFull.setCondition(bookObject.getString("condition"));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setCondition("Fair");
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("status")) {
                            // status, buyerStatus and sellerStatus default to "Listed" when absent
                            // and become "" on a failed read.
                            bookOnSaleFull.setBookStatus(bookObject.getString("status"));
                        }
                        else bookOnSaleFull.setBookStatus("Listed");
                    } catch (JSONException e) {
                        bookOnSaleFull.setBookStatus("");
                        e.printStackTrace();
                    }

                    try {
                        // bookUserStatus has no default for an absent key; the filter at the end
                        // of the loop relies on that.
                        if (bookObject.has("bookUserStatus")) {
                            bookOnSaleFull.setBookUserStatus(bookObject.getString("bookUserStatus"));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setBookUserStatus("");
                        e.printStackTrace();
                    }
                    try {
                        if (bookObject.has("buyerStatus")) {
                            // Same default rule as status: "Listed" when absent, "" when
                            // unreadable.
                            bookOnSaleFull.setBuyerStatus(bookObject.getString("buyerStatus"));
                        }
                        else bookOnSaleFull.setBuyerStatus("Listed");
                    } catch (JSONException e) {
                        bookOnSaleFull.setBuyerStatus("");
                        e.printStackTrace();
                    }

                    try {
                        if (bookObject.has("sellerStatus")) {
                            bookOnSaleFull.setSellerStatus(bookObject.getString("sellerStatus"));
                        }
                        else bookOnSaleFull.setSellerStatus("Listed");
                    } catch (JSONException e) {
                        bookOnSaleFull.setSellerStatus("");
                        e.printStackTrace();
                    }

                    try {
                        if (bookObject.has("details")) {
                            bookOnSaleFull.setBookDetail(bookObject.getString("details"));
                        }
                    } catch (JSONException e) {
                        bookOnSaleFull.setBookDetail("");
                        e.printStackTrace();
                    }

                    try {
                        if (bookObject.has("isBuyerReviewedSeller")) {
                            bookOnSaleFull.setIsBuyerReviewedSeller(bookObject.getBoolean("isBuyerReviewedSeller"));
                        }
                        else bookOnSaleFull.setIsBuyerReviewedSeller(false);
                    } catch (JSONException e) {
                        bookOnSaleFull.setIsBuyerReviewedSeller(false);
                        e.printStackTrace();
                    }

                    try {
                        if (bookObject.has("isSellerReviewedBuyer")) {
                            bookOnSaleFull.setIsSellerReviewedBuyer(bookObject.getBoolean("isSellerReviewedBuyer"));
                        }
                        else bookOnSaleFull.setIsSellerReviewedBuyer(false);
                    } catch (JSONException e) {
                        bookOnSaleFull.setIsSellerReviewedBuyer(false);
                        e.printStackTrace();
                    }

                    try {
                        if (bookObject.has("bookID")) {
                            bookInfo = bookObject.getJSONObject("bookID");
                            try {
                                if (bookInfo.has("bookTitle")) {
                                    bookOnSaleFull.setBookName(bookInfo.getString("bookTitle"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookName("");
                                e.printStackTrace();
                            }
                            try {
                                if (bookInfo.has("bookDescription")) {
                                    bookOnSaleFull.setBookDescription(bookInfo.getString("bookDescription"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookDescription("");
                                e.printStackTrace();
                            }
                            try {
                                // This parser reads "bookAuthor" and "bookEdition" from the nested
                                // book object, whereas getBooksOnSaleByISBNListView uses "author"
                                // on the outer object and "edition".
                                if (bookInfo.has("bookAuthor")) {
                                    bookOnSaleFull.setBookAuthor(bookInfo.getString("bookAuthor"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookAuthor("");
                                e.printStackTrace();
                            }
                            try {
                                // bookEdition, not "edition", is the key here.
                                if (bookInfo.has("bookEdition")) {
                                    bookOnSaleFull.setBookEdition(bookInfo.getString("bookEdition"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookEdition("");
                                e.printStackTrace();
                            }
                            try {
                                if (bookInfo.has("ISBN13")) {
                                    bookOnSaleFull.setBookIsbn13(bookInfo.getString("ISBN13"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookIsbn13("");
                                e.printStackTrace();
                            }
                            try {
                                if (bookInfo.has("ISBN10")) {
                                    bookOnSaleFull.setBookIsbn10(bookInfo.getString("ISBN10"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookIsbn10("");
                                e.printStackTrace();
                            }
                            try {
                                if (bookInfo.has("image")) {
                                    bookOnSaleFull.setBookImgPath(bookInfo.getString("image"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBookImgPath(null);
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (bookObject.has("sellerID")) {
                            // firstName starts as "", so setSellerFirstName below receives ""
                            // rather than null when the key is absent.
                            String firstName="";
                            String sellerName = null;
                            sellerInfo = bookObject.getJSONObject("sellerID");
                            try {
                                if (sellerInfo.has("firstName")) {
                                    firstName = sellerInfo.getString("firstName");
                                    sellerName = firstName;
                                }
                            } catch (JSONException e) {
                                sellerName = "";
                                e.printStackTrace();
                            }
                            // Set before the last name is read, so the first name is stored on its
                            // own as well as inside the full name.
                            bookOnSaleFull.setSellerFirstName(firstName);

                            try {
                                if (sellerInfo.has("lastName")) {
                                    // Same joining rule as before: "A" and "B" give "A B", and a
                                    // last name alone gives "B".
                                    sellerName = (sellerName != null ? sellerName + " " : "") + sellerInfo.getString("lastName");
                                }
                            } catch (JSONException e) {
                                sellerName = "" + sellerName;
                                e.printStackTrace();
                            }
                            bookOnSaleFull.setSellerName(sellerName);
                            try {
                                if (sellerInfo.has("email")) {
                                    bookOnSaleFull.setSellerEmail(sellerInfo.getString("email"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setSellerEmail("");
                                e.printStackTrace();
                            }
                            try {
                                if (sellerInfo.has("rating")) {
                                    bookOnSaleFull.setSellerRating(Double.parseDouble(sellerInfo.getString("rating")));
                                } else {
                                    bookOnSaleFull.setSellerRating(0.0);
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setSellerRating(0.0);
                                e.printStackTrace();
                            }
                            try {
                                if (sellerInfo.has("mobileNumber")) {
                                    bookOnSaleFull.setSellerMobile(sellerInfo.getString("mobileNumber"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setSellerMobile("");
                                e.printStackTrace();
                            }
                            try {
                                if (sellerInfo.has("serverUniqueId")) {
                                    bookOnSaleFull.setSellerServerId(sellerInfo.getString("serverUniqueId"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setSellerServerId(null);
                                e.printStackTrace();
                            }
                            try {
                                if (sellerInfo.has("clientUniqueId")) {
                                    bookOnSaleFull.setSellerClientId(sellerInfo.getString("clientUniqueId"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setSellerClientId(null);
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // buyer details and the buyer's course; a failure here skips the rest of both
                    try {
                        if (bookObject.has("buyerID")) {
                            // Buyer names follow the same scheme as sellers: a first name on its
                            // own, and a full name joined with one space.
                            String buyerName = null;
                            String firstName = "";
                            buyerInfo = bookObject.getJSONObject("buyerID");

                            try {
                                if (buyerInfo.has("firstName")) {
                                    firstName = buyerInfo.getString("firstName");
                                    buyerName = firstName;
                                }
                            } catch (JSONException e) {
                                buyerName = "";
                                e.printStackTrace();
                            }
                            // "" when the buyer has no first name, never null.
                            bookOnSaleFull.setBuyerFirstName(firstName);

                            try {
                                if (buyerInfo.has("lastName")) {
                                    buyerName = (buyerName != null ? buyerName + " " : "") + buyerInfo.getString("lastName");
                                }
                            } catch (JSONException e) {
                                buyerName = "" + buyerName;
                                e.printStackTrace();
                            }
                            bookOnSaleFull.setBuyerName(buyerName);

                            try {
                                if (buyerInfo.has("email")) {
                                    bookOnSaleFull.setBuyerEmail(buyerInfo.getString("email"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBuyerEmail("");
                                e.printStackTrace();
                            }
                            try {
                                if (buyerInfo.has("rating")) {
                                    bookOnSaleFull.setBuyerRating(Double.parseDouble(buyerInfo.getString("rating")));
                                } else {
                                    bookOnSaleFull.setBuyerRating(0.0);
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBuyerRating(0.0);
                                e.printStackTrace();
                            }

                            try {
                                // An absent buyer mobile is set to null explicitly, unlike the
                                // seller mobile, which is left untouched.
                                if (buyerInfo.has("mobileNumber")) {
                                    bookOnSaleFull.setBuyerMobile(buyerInfo.getString("mobileNumber"));
                                } else {
                                    bookOnSaleFull.setBuyerMobile(null);
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBuyerMobile(null);
                                e.printStackTrace();
                            }
                            try {
                                if (buyerInfo.has("serverUniqueId")) {
                                    bookOnSaleFull.setBuyerServerId(buyerInfo.getString("serverUniqueId"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBuyerServerId(null);
                                e.printStackTrace();
                            }
                            try {
                                if (buyerInfo.has("clientUniqueId")) {
                                    bookOnSaleFull.setBuyerClientId(buyerInfo.getString("clientUniqueId"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setBuyerClientId(null);
                                e.printStackTrace();
                            }
                        }

                        // Course details are read whether or not a buyer object exists.
                        if (bookObject.has("course")) {
                            JSONObject courseInfo = bookObject.getJSONObject("course");
                            try {
                                if (courseInfo.has("coursePrefix")) {
                                    bookOnSaleFull.setCoursePrefix(courseInfo.getString("coursePrefix"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setCoursePrefix("");
                                e.printStackTrace();
                            }
                            try {
                                if (courseInfo.has("courseNumber")) {
                                    bookOnSaleFull.setCourseNumber(courseInfo.getString("courseNumber"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setCourseNumber("");
                                e.printStackTrace();
                            }
                            try {
                                if (courseInfo.has("professor")) {
                                    bookOnSaleFull.setProfessor(courseInfo.getString("professor"));
                                }
                            } catch (JSONException e) {
                                bookOnSaleFull.setProfessor("");
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only records whose bookUserStatus is non-null are kept; a failed read sets
                    // "" and is kept, while a record whose status was never set is dropped.
                    if(bookOnSaleFull.getBookUserStatus()!=null)  listedBooksList.add(bookOnSaleFull);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listedBooksList;
    }

    /**
     * Turns a JSON array of notifications into Notification objects with ids, creation time,
     * message, read and actioned flags and type.
     */
    public static ArrayList<Notification> getUpdatedNotificationList(String result) {
        JSONArray bookArray;
        Notification notify;
        ArrayList<Notification> notificationsList = new ArrayList<Notification>();
        if (result != null) {
            try {
                bookArray = new JSONArray(result);
                for (int i = 0; i < bookArray.length(); i++) {
                    JSONObject notifyObject = bookArray.getJSONObject(i);
                    notify = new Notification();
                    // The item-level catch takes any exception, so a bad number skips the
                    // remaining fields of that notification, but it is still added.
                    try {
                        try {
                            if (notifyObject.has("notificationId")) {
                                notify.setNotificationId(Integer.parseInt(notifyObject.getString("notificationId")));
                            }
                        } catch (JSONException e) {
                            notify.setNotificationId(null);
                            e.printStackTrace();
                        }
                        try {
                            if (notifyObject.has("bookOnSaleID")) {
                                notify.setBookOnSaleId(Integer.parseInt(notifyObject.getString("bookOnSaleID")));
                            }
                        } catch (JSONException e) {
                            notify.setBookOnSaleId(null);
                            e.printStackTrace();
                        }
                        try {
                            if (notifyObject.has("createdDate")) {
                                notify.setCreatedDate(Long.parseLong((notifyObject.getString("createdDate"))));
                            }
                        } catch (JSONException e) {
                            notify.setCreatedDate(null);
                            e.printStackTrace();
                        }
                        try {
                            if (notifyObject.has("message")) {
                                notify.setMessage(notifyObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            notify.setMessage("");
                            e.printStackTrace();
                        }
                        try {
                            if (notifyObject.has("isRead")) {
                                // getString returns "true" for both a JSON boolean true and the
                                // string "true"; any other value, such as "yes", counts as unread.
                                notify.setSeen(notifyObject.getString("isRead").equals("true"));
                            }
                        } catch (JSONException e) {
                            notify.setSeen(false);
                            e.printStackTrace();
                        }
                        try {
                            if (notifyObject.has("isActioned")) {
                                notify.setIsActioned(notifyObject.getString("isActioned").equals("true"));
                            }
                        } catch (JSONException e) {
                            notify.setIsActioned(false);
                            e.printStackTrace();
                        }
                        try {
                            if (notifyObject.has("type")) {
                                notify.setNotificationType(notifyObject.getString("type"));
                            }
                        } catch (JSONException e) {
                            notify.setNotificationType((null));
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Added even when some fields failed, so the list length equals the array
                    // length unless the structure is broken.
                    notificationsList.add(notify);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return notificationsList;
    }

    /**
     * Reads the "chatMessageList" array of a JSON object into ChatMessage objects with sender and
     * receiver keys, time, text, flags, optional meet-up time and coordinates.
     */
    public static ArrayList<ChatMessage> getMessagingList(String result) {
        JSONArray resultArray;
        ChatMessage chatMessage;
        ArrayList<ChatMessage> chatMessageArrayList = new ArrayList<ChatMessage>();
        if (result != null) {
            try {
                JSONObject resultObject = new JSONObject(result);
                // Without that key the result is an empty list, not an error.
                if (resultObject.has("chatMessageList")) {
                    resultArray = resultObject.getJSONArray("chatMessageList");
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject chatMessageObject = resultArray.getJSONObject(i);
                        chatMessage = new ChatMessage();
                        try {
                            try {
                                if (chatMessageObject.has("messageUniqueId")) {
                                    chatMessage.setMessageUniqueId(chatMessageObject.getString("messageUniqueId"));
                                }
                            } catch (JSONException e) {
                                chatMessage.setMessageUniqueId(null);
                                e.printStackTrace();
                            }
                            try {
                                if (chatMessageObject.has("fromClientKey")) {
                                    chatMessage.setFromClientKey(chatMessageObject.getString("fromClientKey"));
                                }
                            } catch (JSONException e) {
                                chatMessage.setFromClientKey(null);
                                e.printStackTrace();
                            }
                            try {
                                if (chatMessageObject.has("fromServerKey")) {
                                    chatMessage.setFromServerKey(chatMessageObject.getString("fromServerKey"));
                                }
                            } catch (JSONException e) {
                                chatMessage.setFromServerKey(null);
                                e.printStackTrace();
                            }
                            try {
                                if (chatMessageObject.has("bookOnSaleID")) {
                                    chatMessage.setBookOnSaleId(Integer.parseInt(chatMessageObject.getString("bookOnSaleID")));
                                }
                            } catch (JSONException e) {
                                chatMessage.setBookOnSaleId(null);
                                e.printStackTrace();
                            }
                            try {
                                if (chatMessageObject.has("sentTime")) {
                                    chatMessage.setSentTime((Long.parseLong(chatMessageObject.getString("sentTime"))));
                                }
                            } catch (JSONException e) {
                                chatMessage.setSentTime(null);
                                e.printStackTrace();
                            }
                            try {
                                if (chatMessageObject.has("message")) {
                                    chatMessage.setMessage(chatMessageObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                chatMessage.setMessage("");
                                e.printStackTrace();
                            }
                            try {
                                if (chatMessageObject.has("isRead")) {
                                    // isRead, isMine and isScheduler are true only for the value
                                    // "true"; absent keys set false explicitly.
                                    chatMessage.setRead(chatMessageObject.getString("isRead").equals("true"));
                                }
                                else chatMessage.setRead(false);
                            } catch (JSONException e) {
                                chatMessage.setRead(false);
                                e.printStackTrace();
                            }
                            try {
                                if (chatMessageObject.has("isMine")) {
                                    chatMessage.setIsMine(chatMessageObject.getString("isMine").equals("true"));
                                }
                                else chatMessage.setIsMine(false);
                            } catch (JSONException e) {
                                chatMessage.setIsMine(false);
                                e.printStackTrace();
                            }
                            try {
                                if (chatMessageObject.has("toClientKey")) {
                                    chatMessage.setToClientKey(chatMessageObject.getString("toClientKey"));
                                }
                            } catch (JSONException e) {
                                chatMessage.setToClientKey(null);
                                e.printStackTrace();
                            }
                            try {
                                if (chatMessageObject.has("toServerKey")) {
                                    chatMessage.setToServerKey(chatMessageObject.getString("toServerKey"));
                                }
                            } catch (JSONException e) {
                                chatMessage.setToServerKey(null);
                                e.printStackTrace();
                            }

                            try {
                                if (chatMessageObject.has("isScheduler")) {
                                    // schedulerDateTime and the coordinates below are left as the
                                    // new object has them when absent, so a message without a
                                    // meet-up carries no time or place.
                                    chatMessage.setIsScheduler(chatMessageObject.getString("isScheduler").equals("true"));
                                }
                                else chatMessage.setIsScheduler(false);
                            } catch (JSONException e) {
                                chatMessage.setIsScheduler(false);
                                e.printStackTrace();
                            }

                            try {
                                if (chatMessageObject.has("schedulerDateTime")) {
                                    chatMessage.setSchedulerDateTime(Long.parseLong(chatMessageObject.getString("schedulerDateTime")));
                                }
                            } catch (JSONException e) {
                                chatMessage.setSchedulerDateTime(null);
                                e.printStackTrace();
                            }

                            try {
                                if (chatMessageObject.has("latitude")) {
                                    chatMessage.setLatitude(Double.parseDouble(chatMessageObject.getString("latitude")));
                                }
                            } catch (JSONException e) {
                                chatMessage.setLatitude(null);
                                e.printStackTrace();
                            }

                            try {
                                if (chatMessageObject.has("longitude")) {
                                    chatMessage.setLongitude(Double.parseDouble(chatMessageObject.getString("longitude")));
                                }
                            } catch (JSONException e) {
                                chatMessage.setLongitude(null);
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Each message is added even if some fields failed, because the item-level
                        // catch sits above this line.
                        chatMessageArrayList.add(chatMessage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return chatMessageArrayList;
    }

    /**
     * Reads the "reviewList" array of a JSON object into UserReviews with comment text, reviewer
     * name and creation time.
     */
    public static ArrayList<UserReviews> getReviewsList(String result) {
        JSONArray resultArray;
        UserReviews userReviews;
        ArrayList<UserReviews> userReviewsArrayList = new ArrayList<UserReviews>();
        if (result != null) {
            try {
                JSONObject resultObject = new JSONObject(result);
                // A response without "reviewList" gives an empty list.
                if (resultObject.has("reviewList")) {
                    resultArray = resultObject.getJSONArray("reviewList");
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject userReviewsObject = resultArray.getJSONObject(i);
                        userReviews = new UserReviews();
                        try {
                            try {
                                if (userReviewsObject.has("comments")) {
                                    userReviews.setReviewComments(userReviewsObject.getString("comments"));
                                }
                            } catch (JSONException e) {
                                userReviews.setReviewComments(null);
                                e.printStackTrace();
                            }
                            try {
                                if (userReviewsObject.has("fromUser")) {
                                    userReviews.setReviewerName(userReviewsObject.getString("fromUser"));
                                }
                            } catch (JSONException e) {
                                userReviews.setReviewerName(null);
                                e.printStackTrace();
                            }
                            try {
                                if (userReviewsObject.has("createdDate")) {
                                    userReviews.setReviewDate(Long.parseLong((userReviewsObject.getString("createdDate"))));
                                }
                            } catch (JSONException e) {
                                userReviews.setReviewDate(null);
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        userReviewsArrayList.add(userReviews);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userReviewsArrayList;
    }

    /**
     * Reads the "PendingList" array of a JSON object into ToBeReviewed entries: the other party's
     * name and ids, the sale id, the reviewer's user type, price and payment type.
     */
    public static ArrayList<ToBeReviewed> getToBeReviewedArrayList(String result) {
        JSONArray resultArray;
        ToBeReviewed toBeReviewed;
        ArrayList<ToBeReviewed> toBeReviewedArrayList = new ArrayList<ToBeReviewed>();
        if (result != null) {
            try {
                JSONObject resultObject = new JSONObject(result);
                // The key is matched case-sensitively, with a capital P.
                if (resultObject.has("PendingList")) {
                    resultArray = resultObject.getJSONArray("PendingList");
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject userReviewsObject = resultArray.getJSONObject(i);
                        toBeReviewed = new ToBeReviewed();
                        // This item-level catch covers only the fields up to fromUserType; price
                        // and paymentType are read after it.
                        try {
                            try {
                                if (userReviewsObject.has("firstName")) {
                                    toBeReviewed.setFirstName(userReviewsObject.getString("firstName"));
                                }
                            } catch (JSONException e) {
                                toBeReviewed.setFirstName(null);
                                e.printStackTrace();
                            }
                            try {
                                if (userReviewsObject.has("bookOnSaleID")) {
                                    toBeReviewed.setBookOnSaleId(Integer.parseInt(userReviewsObject.getString("bookOnSaleID")));
                                }
                            } catch (JSONException e) {
                                toBeReviewed.setBookOnSaleId(null);
                                e.printStackTrace();
                            }
                            try {
                                if (userReviewsObject.has("clientUniqueId")) {
                                    toBeReviewed.setClientUniqueId(userReviewsObject.getString("clientUniqueId"));
                                }
                            } catch (JSONException e) {
                                toBeReviewed.setClientUniqueId(null);
                                e.printStackTrace();
                            }
                            try {
                                if (userReviewsObject.has("serverUniqueId")) {
                                    toBeReviewed.setServerUniqueId(userReviewsObject.getString("serverUniqueId"));
                                }
                            } catch (JSONException e) {
                                toBeReviewed.setServerUniqueId(null);
                                e.printStackTrace();
                            }
                            try {
                                if (userReviewsObject.has("fromUserType")) {
                                    toBeReviewed.setFromUserType(userReviewsObject.getString("fromUserType"));
                                }
                            } catch (JSONException e) {
                                toBeReviewed.setFromUserType(null);
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Outside the item-level catch: a non-numeric price throws
                        // NumberFormatException, which the outer JSONException catch does not
                        // take, so it leaves the method.
                        try {
                            if (userReviewsObject.has("price")) {
                                // Price is parsed into a Float, unlike the double prices of the
                                // other parsers.
                                toBeReviewed.setPrice(Float.valueOf(userReviewsObject.getString("price")));
                            }
                        } catch (JSONException e) {
                            toBeReviewed.setPrice((float) 0);
                            e.printStackTrace();
                        }

                        try {
                            if (userReviewsObject.has("paymentType")) {
                                toBeReviewed.setPaymentType(userReviewsObject.getString("paymentType"));
                            }
                        } catch (JSONException e) {
                            toBeReviewed.setPaymentType(null);
                            e.printStackTrace();
                        }

                        toBeReviewedArrayList.add(toBeReviewed);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return toBeReviewedArrayList;
    }

    /**
     * Starts the GCM registration service with whichever login or sign-up request is given; either
     * may be null, and nothing starts when Play services is unavailable.
     */
    public static void gcmRegisterService(final Context context, SignUpRequest signUpRequest, LoginRequest loginRequest) {

        // checkPlayServices may show a dialog or a toast here and casts the context to Activity
        // for the dialog, so this needs an Activity context on devices with a resolvable problem.
        if (checkPlayServices(context)) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(context, GcmRegistrationIntentService.class);
            // Both requests are passed under fixed extra names, which the service reads back by
            // those names.
            intent.putExtra("loginRequest", loginRequest);
            intent.putExtra("signUpRequest", signUpRequest);
            context.startService(intent);
        }
    }

    /**
     * Returns the current user's keys, stored as JSON under "currentUserKeys", or null when
     * nothing has been stored.
     */
    public static ProfileRequest getUserKeys(Context activity) {
        ProfileRequest profileRequest = null;
        // Also replaces the shared static preferences handle with the one opened here.
        sharedPreferences = activity.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        String profileRequestString = sharedPreferences.getString("currentUserKeys", null);
        Gson gson = new Gson();
        // Gson runs only when a value exists; malformed stored JSON makes Gson throw, and nothing
        // here catches that.
        if (profileRequestString != null) {
            // Gson builds a new ProfileRequest on each call, so edits to the returned object do
            // not change the stored value.
            profileRequest = gson.fromJson(profileRequestString, ProfileRequest.class);
        }
        return profileRequest;
    }

    /**
     * Log tag for the Play services checks.
     */
    private static final String TAG = "GCM";
    /**
     * Request code passed with the Play services error dialog; its result comes back to the
     * activity under this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only when Google Play services is available; otherwise it shows a fix-it dialog
     * for errors the user can resolve, or a toast and a log line when the device cannot be fixed,
     * and returns false.
     */
    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS, including an outdated or disabled Play services app,
        // leads to false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // The cast throws ClassCastException when the context is not an Activity, so
                // callers must pass an Activity here.
                Activity act = (Activity) context;
                apiAvailability.getErrorDialog(act, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                // The toast shows on the calling thread, so this path also expects a Looper
                // thread.
                Toast.makeText(context, "This device is not supported.", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "This device is not supported.");

            }
            return false;
        }
        return true;
    }

    /**
     * Shows the stored notification count on item when it is above zero. A BadgeView already
     * attached beside item is reused; otherwise a new one is created.
     */
    public static void setTabAndBadge(DatabaseManager dbManager, RelativeLayout item, final Activity context) {
        BadgeView badge = null;
        // Looks among item's siblings for an existing BadgeView, so repeated calls reuse it
        // instead of stacking new badges.
        if (item != null && item.getParent() instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) item.getParent();
            // The loop does not stop at the first match, so when several siblings are badges, the
            // last one is used.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof BadgeView) {
                    badge = (BadgeView) container.getChildAt(i);
                }
            }
        }
        // The count comes from the local database on the calling thread.
        Integer notfiCount = dbManager.getNotificationsCount();
        // A badge is created even when the count is zero, so the hide branch below has an object
        // to work on when item is non-null.
        if (badge == null && item != null)
            badge = new BadgeView(context, item);

        // Null and zero both hide the badge; a count of 7 shows "7" at the top right.
        if (notfiCount != null && notfiCount > 0) {
            if (badge == null)
                badge = new BadgeView(context, item);
            badge.setText("" + notfiCount);
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badge.setBackgroundResource(R.drawable.round_shape);
            badge.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            badge.setTextSize(12);
            badge.setPadding(0, 0, 0, 0);
            badge.setBadgeMargin(0, 0);
            badge.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            badge.setGravity(Gravity.CENTER);
            badge.setTop(0);
            badge.show();
        } else {
            // isShown() guards the first hide; the following hide runs in every case.
            if (badge != null && badge.isShown())
                badge.hide();
            badge.hide();
        }
    }

    /**
     * Returns true only when an active network exists and the Wi-Fi or mobile network is connected
     * or connecting; other transports count as not connected.
     */
    public static boolean isConnected(Context context) {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no default network, so airplane mode gives false
        // without further checks.
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isConnectedOrConnecting()) {
            // Either lookup may return null on devices without that radio, which the null checks
            // below handle.
            android.net.NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Connecting counts as connected, so true can be returned before traffic can flow.
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting()))
                connected = true;
            else
                connected = false;
        } else {
            connected = false;
        }
        return connected;
    }

    /**
     * Returns an unshown builder with the message and an "Ok" button; the caller decides when to
     * create and show it.
     */
    public static AlertDialog.Builder buildDialog(final Context c, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setMessage(message);
        // The listener re-checks connectivity when the user taps "Ok".
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only dismisses while the device is still offline.
                if (!isConnected(c)) {
                    dialog.dismiss();
                }
            }
        });
        // The builder is returned rather than shown, so callers can add buttons or change settings
        // first.
        return builder;
    }

    /**
     * Posts the offline toast to the main thread, so it can be called from any thread and with any
     * Context, not just an Activity.
     */
    public static void showConnectivityError(final Context context) {
        // A Handler on the main Looper hands the Runnable to the UI thread, since toasts need a
        // Looper thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Please connect to internet and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true only when value parses with the pattern and formats back to exactly the same
     * text, so padding and range both count: with "HH:mm", "09:05" passes, "9:05" fails, and
     * "25:00" fails because it rolls over to "01:00".
     */
    public static boolean isValidFormat(String format, String value) {
        Date date = null;
        if (value != null) {
            try {
                // A default SimpleDateFormat is lenient, so it accepts out-of-range fields; the
                // round-trip check below is what rejects them.
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                date = sdf.parse(value);
                // Any difference between input and reformatted text, such as a missing zero or a
                // roll-over, clears date and gives false.
                if (!value.equals(sdf.format(date))) {
                    date = null;
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        // null value, a ParseException and a round-trip mismatch all give false.
        return date != null;
    }

    /**
     * Converts month/day/two-digit-year text into year-month-day with a four-digit year;
     * unparseable input gives null.
     */
    public static String convertToBraintreeDateFormat(String dob) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        String finalDate = null;
        Calendar cal = Calendar.getInstance();
        // Moves the two-digit-year window back 100 years, so every two-digit year resolves to a
        // year within the last century and never to a future year.
        cal.add(Calendar.YEAR, -100);
        // SimpleDateFormat reads two-digit years as falling within 100 years from this start,
        // which is why the start is set a century back.
        sdf.set2DigitYearStart(cal.getTime());
        try {
            // Parsing is lenient here too, so a month of 13 rolls into the next year instead of
            // failing.
            finalDate = fmt.format(sdf.parse(dob));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    /**
     * Joins year, month and day with dashes, without zero-padding; month 3 and day 7 give "-3-7"
     * after the year, not "-03-07".
     */
    public static String convertToBraintreeDateFormat2(Integer selectedYr, Integer selectedMonth, Integer selectedDate) {
        String finalDate = null;
        if (selectedYr != null && selectedMonth != null && selectedDate != null) {
            // The month is used as given, so a zero-based Calendar month must be increased by one
            // before it is passed in.
            finalDate = selectedYr + "-" + selectedMonth + "-" + selectedDate;
        }
        return finalDate;
    }

    /**
     * Adds a meet-up event to the device calendar starting at schedulerDateTime, with a reminder;
     * the WRITE_CALENDAR permission is required, and checkVersionPermission with isCalender
     * requests it.
     */
    public static void insertEvent(Long schedulerDateTime, Context activity) {
        // Unboxing happens outside the try, so a null schedulerDateTime throws
        // NullPointerException to the caller.
        long startMillis = schedulerDateTime;

        // ends 10 mins after that
        long endMillis = startMillis + 10 * 60 * 1000;

        // The application context's resolver is used, so the insert does not hold on to the
        // caller's Activity.
        ContentResolver cr = activity.getApplicationContext().getContentResolver();
        ContentValues values = new ContentValues();
        // Start and end are both epoch milliseconds; an event starting at S ends at S + 600000,
        // ten minutes later.
        values.put(CalendarContract.Events.DTSTART, "" + startMillis);
        values.put(CalendarContract.Events.TITLE, "Kava Meetup");
        values.put(CalendarContract.Events.DESCRIPTION, "Meetup to exchange book ");
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // Calendar id 1 is fixed, so the event goes to that calendar whatever calendars the device
        // has.
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.DTEND, endMillis);
        // HAS_ALARM tells the provider that the reminder row inserted below belongs to this event.
        values.put(CalendarContract.Events.HAS_ALARM, 1);

        Uri uri = null;
        try {
            // insert returns null when the provider refuses the row; getLastPathSegment then
            // throws, the catch below takes it, and no reminder is added.
            uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            // The last path segment of the new event's URI is its row id, which links the reminder
            // to the event.
            long eventID = Long.parseLong(uri.getLastPathSegment());

            // reminders
            ContentValues reminderValues = new ContentValues();
            // The alert fires 30 minutes before the start time.
            reminderValues.put(CalendarContract.Reminders.MINUTES, 30);
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            uri = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
        } catch (Exception e) {
            // Every failure, including a missing permission, is only printed; the caller is not
            // told whether the event was created.
            e.printStackTrace();
        }
    }

    /**
     * Returns whether location can be used; when neither the allowed-providers setting nor the GPS
     * or network provider is on, it shows a blocking dialog and returns false.
     */
    public static Boolean checkLocationEnabled(final Activity activity) {
        Boolean result;
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // An exception from either provider check is swallowed and leaves that provider marked
        // off.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        // LOCATION_PROVIDERS_ALLOWED lists the allowed providers; any non-empty value returns true
        // before the provider flags are looked at.
        String locationProviders = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // A null or empty setting falls through to the provider flags.
        if (locationProviders != null && !locationProviders.equals("")) {
            result = true;
        } else if (!gps_enabled && !network_enabled) {
            // Shown only when both providers are off.
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setMessage("Please check your network connection and enable GPS location ");
            // Not cancelable, so the user must pick Settings or Cancel.
            dialog.setCancelable(false);
            dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    // Opens the location settings screen; the result comes back to this activity
                    // with request code 1000.
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivityForResult(myIntent, 1000);
                    // Sets the shared flag Constants.fromLocationScreen, so code running when the
                    // user returns from settings can tell where the user came from.
                    Constants.fromLocationScreen = true;
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    // The cast needs the activity to be a MessagingActivity; any other Activity
                    // throws ClassCastException when Cancel is tapped.
                    MessagingActivity m = (MessagingActivity) activity;
                    m.backClick();
                }
            });
            dialog.show();
            // false means the dialog is on screen; the caller must wait for the user's choice.
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Requests every missing runtime permission in the chosen groups in one dialog and returns
     * false when it asks, true when nothing is missing or the device is older than Android 6.0.
     */
    public static boolean checkVersionPermission(final Activity activity, final int reqCode, Boolean isCalender, Boolean isLocation, Boolean isCameraStorage) {
        boolean result = true;
        // Before Android 6.0 (API 23), permissions are granted at install time, so nothing is
        // checked and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            int coarseLocationPermissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            int fineLocationPermissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            // Requests are collected first so that the system shows a single dialog for all of
            // them.
            List<String> permissionList = new ArrayList<String>();
            // The three Boolean flags are unboxed, so a null flag throws NullPointerException.
            if (isCameraStorage) {
                if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.CAMERA);
                }
            }
            // Network state is checked on every call, whatever the flags say.
            int accessNetworkState = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_NETWORK_STATE);
            // When network state is missing, Wi-Fi state is requested with it, whether or not that
            // permission is already held.
            if(accessNetworkState != PackageManager.PERMISSION_GRANTED){
                permissionList.add(android.Manifest.permission.ACCESS_NETWORK_STATE);
                permissionList.add(android.Manifest.permission.ACCESS_WIFI_STATE);
            }
            // A missing write permission requests both calendar permissions together, which
            // insertEvent needs.
            if (isCalender) {
                int calenderPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR);
                if (calenderPermission != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_CALENDAR);
                    permissionList.add(Manifest.permission.READ_CALENDAR);
                }
            }
            if (isLocation) {
                // Location is requested only when neither coarse nor fine is granted; having
                // either one is enough.
                if ((coarseLocationPermissionCheck != PackageManager.PERMISSION_GRANTED) && (fineLocationPermissionCheck != PackageManager.PERMISSION_GRANTED)) {
                    permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
            // The result comes back to the activity's permission callback under reqCode; this
            // method does not wait for it.
            if (permissionList.size() > 0) {
                // The list is copied into an array of exactly its size, as requestPermissions
                // expects.
                ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), reqCode);
                result = false;
            }
        }
        return result;
    }

    /**
     * Turns a JSON array of course-required books into RequiredBooks with title, comma-joined
     * authors and ISBN.
     */
    public static ArrayList<RequiredBooks> getRequiredBooksListView(String result) {
        JSONArray bookArray;
        RequiredBooks searchedBook1;
        ArrayList<RequiredBooks> searchedBooksList = new ArrayList<RequiredBooks>();
        if (result != null) {
            try {
                bookArray = new JSONArray(result);
                for (int i = 0; i < bookArray.length(); i++) {
                    JSONObject bookObject = bookArray.getJSONObject(i);
                    searchedBook1 = new RequiredBooks();
                    try {
                        if (bookObject.has("bookTitle")) {
                            searchedBook1.setBookName(bookObject.getString("bookTitle"));
                        }
                    } catch (JSONException e) {
                        searchedBook1.setBookName("");
                        e.printStackTrace();
                    }
                    // Authors are joined with a comma and a space, as in getSearchedBooksListView;
                    // ["A", "B"] gives "A, B".
                    StringBuilder authorBuild = new StringBuilder("");
                    try {
                        if (bookObject.has("authors")) {
                            JSONArray authorArray = bookObject.getJSONArray("authors");
                            for (int authorIndex = 0; authorIndex < authorArray.length(); authorIndex++) {
                                if (authorIndex > 0) {
                                    authorBuild.append(", ");
                                }
                                authorBuild.append(authorArray.getString(authorIndex));
                            }
                            searchedBook1.setBookAuthor(authorBuild.toString());
                        }
                    } catch (JSONException e) {
                        searchedBook1.setBookAuthor("");
                        e.printStackTrace();
                    }
                    try {
                        // The ISBN is stored as text with no ISBN-10 or ISBN-13 split.
                        if (bookObject.has("isbn")) {
                            searchedBook1.setIsbn(bookObject.getString("isbn"));
                        }
                    } catch (JSONException e) {
                        searchedBook1.setIsbn("");
                        e.printStackTrace();
                    }

                    searchedBooksList.add(searchedBook1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return searchedBooksList;
    }

    public static String formatDecimalValue(Double d) {
        // "##.##" rounds to at most two decimals (half-even by default) and drops trailing zeros;
        // whole results then lose the fraction. 3.456 gives "3.46", 12.50 gives "12.5", 12.0 gives
        // "12". The intermediate string is parsed back with Double.valueOf, so it is always
        // formatted with "." as the decimal separator, whatever the default locale.
        String s = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(d);
        Double result = Double.valueOf(s);
        // The floor test finds whole values and the infinity test excludes infinities, which also
        // equal their floor.
        if (result == Math.floor(result) && !Double.isInfinite(result)) {
            return ("" + result.intValue());
        } else
            return ("" + result);
    }

    /**
     * Returns a power-of-two sample size for BitmapFactory that keeps the decoded image at least
     * the requested size; options must already hold outWidth and outHeight, typically from a
     * bounds-only decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within the requested size on both sides keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Working from half the size ensures the chosen factor never shrinks below the
            // request: a 4000 by 3000 image with a 1000 by 1000 request gives halves of 2000 and
            // 1500; factor 1 passes and doubles to 2, then 750 is under 1000, so the result is 2
            // and the decode is 2000 by 1500.
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Hides the soft keyboard for the activity's window; a null activity does nothing.
     */
    public static void hideKeyboard(Activity context) {
        // Guards against a null activity, for instance when the call arrives after the screen has
        // gone.
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = context.getCurrentFocus();
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(context);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Clearing focus also stops the focused field from reopening the keyboard.
            view.clearFocus();
        }
    }
    /**
     * Appends one timestamped line to kavaLog.txt in the public Downloads folder; writing there
     * needs storage permission, which checkVersionPermission requests when isCameraStorage is set.
     */
    public static void appendLog(String text)
    {
        // The same path is built again in sendLogfile; the two must stay identical for the mail to
        // attach this file.
        File logFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "kavaLog.txt");
        // A failed create is only printed; the FileWriter below then tries to create the file
        // itself.
        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            // Month/day/year with 24-hour time, in the default time zone.
            SimpleDateFormat simpleDate =  new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            Date date = new Date();
            String S = simpleDate.format(date);
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            // The entry ends with "\n" and newLine() then adds one more line separator, so each
            // entry is followed by a blank line.
            buf.append(S+" "+text+"\n");
            // newLine() writes the platform line separator, which on Android is "\n".
            buf.newLine();
            buf.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens a share chooser that sends the log file as an attachment of a message-type intent; any
     * failure is printed and not passed to the caller.
     */
    public static void sendLogfile(Context context) {
        try {
            // Must match the path used by appendLog.
            File logFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "kavaLog.txt");
            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_SUBJECT, "Send Text File As Attachment Example");
            email.putExtra(Intent.EXTRA_TEXT, "Kava log file");
            // The attachment is given as a file: URI to the absolute path; apps that cannot open
            // it will send the message without the file.
            email.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+logFile.getAbsoluteFile()));
            // The message/rfc822 type narrows the chooser to apps that handle mail.
            email.setType("message/rfc822");
            context.startActivity(Intent.createChooser(email, "Send Text File"));
        } catch (Exception e) {
            // Catching Exception covers failures such as no app being able to take the intent.
            System.out.println("is exception raises during sending mail" + e);
        }
    }


    /**
     * Shows a dialog with msg and a single "OK" button; it must run on the UI thread with a
     * context that can host a dialog, such as an Activity.
     */
    public static void showAlertDialog(String msg, Context context) {
       AlertDialog.Builder builder = new AlertDialog.Builder(context);
       // The listener is empty because a builder button dismisses the dialog on its own when
       // tapped.
       builder.setMessage(msg).setPositiveButton("OK",new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int id) {
                  }
              });

      AlertDialog alertDialog = builder.create();
      // Created and shown at once, so the caller gets no handle for dismissing it later.
      alertDialog.show();
    }

    /**
     * Stores the text under "aws" in the private preferences file, replacing any earlier value.
     */
    public static void saveAWSData(Context context, String awsData) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("aws", awsData);
        // apply() updates memory at once and writes to disk in the background, so getAWSData sees
        // the new value right away, but a process killed before the write finishes may lose it.
        editor.apply();
      }

    /**
     * Returns the text saved by saveAWSData, or null when nothing has been saved under "aws".
     */
    public static String getAWSData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        // Reads from the same file name, MY_PREFERENCES, that saveAWSData writes to.
        return sharedPreferences.getString("aws", null);
    }

}
