/*
 * Lets the user pick a date, a time and a map point for a meetup about one book on sale, then
 * saves a calendar event, sends a scheduler chat message to the other party and returns to the
 * previous screen. onCreate reads the book and the user's keys, and onCreateView binds the
 * controls and starts loading the map asynchronously. addPointer records the chosen coordinates
 * and a place title in shared fields, and the picker callbacks fill the selected date and time
 * fields. sendMsg later reads all of these. On each resume, refresh restores the latest stored
 * scheduler message for the book into those same fields, so an unchanged send reuses it. Lifecycle
 * calls are forwarded to the MapView.
 */
package com.zalrodor.kava.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.MessagingActivity;
import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.hyphenate.Utils;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import pk.aamir.stompj.StompJRuntimeException;

public class MeetupSchedulerFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    EditText txtDate, txtTime;
    /**
     * Shared validation flag, reset at the start of checkRequiredFeilds and set by checkEmptyFeild
     * and the time and location checks.
     */
    boolean cancel = false;
    Button btnDatePicker, btnTimePicker, sendMeetupBtn, loc1Btn, loc2Btn, loc3Btn;
    ImageButton myCurLocation;
    /**
     * Last field that failed validation; it receives focus when validation fails.
     */
    View focusView = null;
    /**
     * Set by the date and time picker callbacks and cleared after a send, so a send with neither
     * set reuses the stored schedulerDateTime.
     */
    Boolean isTimeChanged = false, isDateChanged = false;
    Users users;
    /**
     * Full address or saved-location name for the current marker, written by addPointer and
     * appended to the outgoing message text.
     */
    String titleText;
    DatabaseManager databaseManager;
    /**
     * Date of the restored scheduler message, used to rebuild the meetup time when only the time
     * picker was used.
     */
    Calendar beginDate;
    /**
     * Meetup time in epoch milliseconds, restored by refresh or rebuilt from the selected fields
     * when sending.
     */
    Long schedulerDateTime;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    BookOnSaleFull bookOnSaleFull;
    ProfileRequest profileRequest;
    ChatMessage lastSchedulerMsg;
    private MapView mapView;
    /**
     * Chosen coordinates kept as decimal strings; null or empty means no location is chosen yet.
     */
    private String latitude, longitude;
    private LatLng curLatLng;
    /**
     * Initial values shown when a picker dialog opens, taken from the current clock.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    MapboxMap myMapboxMap;
    /**
     * Chosen date and time in Calendar terms: the month is zero-based and the hour is 0 to 23.
     */
    private int selectedDay, selectedMonth, selectedYear, selectedHour, selectedMinute;
    MessagingActivity messagingActivity;
    Menu menu;

    public MeetupSchedulerFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the argument bundle, which onCreate reads back.
     */
    public static MeetupSchedulerFragment newInstance(String param1, String param2) {
        MeetupSchedulerFragment fragment = new MeetupSchedulerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The book is read from the arguments and used later by refresh and sendMsg, so the
            // arguments are expected to carry it under this key.
            bookOnSaleFull = getArguments().getParcelable("curBookOnSale");
        }
 		// The host activity is cast to MessagingActivity, so any other host throws
 		// ClassCastException here.
 		messagingActivity = (MessagingActivity) getActivity();
		// These keys identify the sender and are compared with the book's buyer ids in sendMsg to
		// choose the recipient.
		profileRequest = Utilities.getUserKeys(messagingActivity);
        databaseManager = new DatabaseManager(getContext());
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meetup_scheduler, container, false);
        mapView = (MapView) view.findViewById(R.id.mapview);
        // MapView must receive onCreate with the saved state before the map is used; the other
        // lifecycle methods below forward calls the same way.
        mapView.onCreate(savedInstanceState);
        // The user is loaded before initView because initView reads its three saved locations.
        users = databaseManager.getTopUser();
        initView(view);
        setupmapview();
        return view;
    }

    private void initView(View v) {
        btnDatePicker = (Button) v.findViewById(R.id.btn_date);
        btnTimePicker = (Button) v.findViewById(R.id.btn_time);
        txtDate = (EditText) v.findViewById(R.id.in_date);
        txtTime = (EditText) v.findViewById(R.id.in_time);
        sendMeetupBtn = (Button) v.findViewById(R.id.sendMeetupBtn);
        loc1Btn = (Button) v.findViewById(R.id.loc1Btn);
        loc2Btn = (Button) v.findViewById(R.id.loc2Btn);
        loc3Btn = (Button) v.findViewById(R.id.loc3Btn);
        myCurLocation = (ImageButton) v.findViewById(R.id.myCurLocation);

        // A saved-location button is shown only when both its latitude and longitude are non-null,
        // so the matching onClick cases only run for complete locations.
        if (!(users.getLocation1Lat() != null && users.getLocation1Lng() != null)) {
            loc1Btn.setVisibility(View.GONE);
        } else {
            loc1Btn.setText(users.getLocation1Name());
        }
        if (!(users.getLocation2Lat() != null && users.getLocation2Lng() != null)) {
            loc2Btn.setVisibility(View.GONE);
        } else {
            loc2Btn.setText(users.getLocation2Name());
        }
        if (!(users.getLocation3Lat() != null && users.getLocation3Lng() != null)) {
            loc3Btn.setVisibility(View.GONE);
        } else {
            loc3Btn.setText(users.getLocation3Name());
        }
        // Every control sends its clicks to this fragment's onClick, which dispatches on the view
        // id.
        btnDatePicker.setOnClickListener(this);
        btnTimePicker.setOnClickListener(this);
        sendMeetupBtn.setOnClickListener(this);
        txtTime.setOnClickListener(this);
        txtDate.setOnClickListener(this);
        loc1Btn.setOnClickListener(this);
        loc2Btn.setOnClickListener(this);
        loc3Btn.setOnClickListener(this);
        myCurLocation.setOnClickListener(this);

    }

    public void setupmapview() {
        // The callback runs later, so myMapboxMap stays null until then; this is why onClick and
        // refresh check it for null.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final MapboxMap mapboxMap) {
                myMapboxMap = mapboxMap;
                mapboxMap.setMyLocationEnabled(true);
                // This setting holds the list of enabled location providers; a null or empty value
                // means location is turned off.
                final String locationProviders = Settings.Secure.getString(messagingActivity.getContentResolver(),
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (locationProviders != null && !locationProviders.equals("")) {
                    // getMyLocation can be null before the first fix, in which case the camera is
                    // left where it is.
                    if (mapboxMap.getMyLocation() != null) {
                        curLatLng = new LatLng(mapboxMap.getMyLocation());
                        mapboxMap.setCameraPosition(new CameraPosition.Builder().target(curLatLng).zoom(12).build());
                    }
                }
                // Re-reads the stored scheduler message so its point gets a marker once the map
                // exists, because refresh skips addPointer while the map is still null.
                lastSchedulerMsg = databaseManager.getLatestSchedulerChatMessageByBookId(bookOnSaleFull.getBookId());
                Geocoder geo = new Geocoder(getActivity().getApplicationContext(), Locale.getDefault());
                if (lastSchedulerMsg != null) {
                    addPointer(myMapboxMap, new LatLng(lastSchedulerMsg.getLatitude(), lastSchedulerMsg
                            .getLongitude()));
                }
                // Each tap goes through addPointer, which replaces the previous marker.
                mapboxMap.setOnMapClickListener(new MapboxMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng point) {
                        addPointer(mapboxMap, point);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        messagingActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        messagingActivity.getSupportActionBar().setHomeButtonEnabled(true);
        messagingActivity.getSupportActionBar().setTitle("Scheduler");
        // Restores the stored meetup and recenters the map each time the fragment becomes visible
        // again.
        refresh();
        super.onResume();
        mapView.onResume();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Once a point has been chosen or a stored message exists, each call clears the map first, so
     * only the newest marker remains.
     */
    public void addPointer(final MapboxMap mapboxMap, LatLng point) {
        if ((latitude != null && !latitude.equals("")) && (longitude != null && !longitude.equals(""))
                || lastSchedulerMsg != null) {
            mapboxMap.clear();
        }
        // Coordinates are stored by string concatenation, so 40.5 becomes "40.5"; sendMsg parses
        // them back. They are set before geocoding, so a failed lookup still keeps the chosen
        // point.
        latitude = point.getLatitude() + "";
        longitude = point.getLongitude() + "";
        Geocoder geo = new Geocoder(getActivity().getApplicationContext(), Locale.getDefault());
        List<Address> addresses;
        try {
            String title = null;
            // Reverse-geocodes at most one address. An IOException skips the title, the marker and
            // the camera move, but the coordinates are already stored.
            addresses = geo.getFromLocation(point.getLatitude(), point.getLongitude(), 1);
            // Saved names are tried only when all three saved locations are complete, and only
            // exact coordinate equality matches, such as the values the location buttons pass in.
            if (users.getLocation1Lat() != null && users.getLocation1Lng() != null && users.getLocation2Lat() != null &&
                    users.getLocation2Lng() != null && users.getLocation3Lat() != null && users.getLocation3Lng() != null) {
                if (point.getLatitude() == (users.getLocation1Lat()) && point.getLongitude()
                        == (users.getLocation1Lng())) {
                    title = users.getLocation1Name();
                    titleText = title;
                } else if (point.getLatitude() == (users.getLocation2Lat()) && point.getLongitude()
                        == (users.getLocation2Lng())) {
                    title = users.getLocation2Name();
                    titleText = title;
                } else if (point.getLatitude() == users.getLocation3Lat() && point.getLongitude() == users.getLocation3Lng
                        ()) {
                    title = users.getLocation3Name();
                    titleText = title;
                } else if (addresses.size() > 0) {
                    title = addresses.get(0).getFeatureName();
                    // Joins the address line, locality, admin area and postal code, leaving out
                    // null parts, for example "12 Main St, Springfield, IL, 62701".
                    titleText = addresses.get(0).getAddressLine(0) + ", "
                            + (addresses.get(0).getLocality() != null ? addresses.get(0).getLocality() + ", " : "")
                            + (addresses.get(0).getAdminArea() != null ? addresses.get(0).getAdminArea() : "")
                            + (addresses.get(0).getPostalCode() != null ? ", " + addresses.get(0).getPostalCode() : "");
                }
            } else if (addresses.size() > 0) {
                title = addresses.get(0).getFeatureName();
                titleText = addresses.get(0).getAddressLine(0) + ", "
                        + (addresses.get(0).getLocality() != null ? addresses.get(0).getLocality() + ", " : "")
                        + (addresses.get(0).getAdminArea() != null ? addresses.get(0).getAdminArea() : "")
                        + (addresses.get(0).getPostalCode() != null ? ", " + addresses.get(0).getPostalCode() : "");
            }
            // addresses.get(0) throws when the lookup returned nothing; that exception is caught
            // here, so no marker is added and the camera does not move for such a point.
            try {
                final Marker m = mapboxMap.addMarker(new MarkerOptions().title(title).snippet(
                        addresses.get(0).getAddressLine(0) + ", "
                                + (addresses.get(0).getLocality() != null ? addresses.get(0).getLocality() + ", " : "")
                                + (addresses.get(0).getAdminArea() != null ? addresses.get(0).getAdminArea() : "")
                                + (addresses.get(0).getPostalCode() != null ? ", " + addresses.get(0).getPostalCode() : ""))
                        .position(point));

                CameraPosition cameraPosition = new CameraPosition.Builder().target(point).zoom(12).build();
                mapboxMap.setCameraPosition(cameraPosition);
                // Selecting the marker opens its info window, which shows the title and address
                // snippet.
                mapboxMap.selectMarker(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Centers a marker on the saved location; the map must be ready, so taps before the
            // map loads do nothing.
            case R.id.loc1Btn:
                if (myMapboxMap != null) {
                    addPointer(myMapboxMap, new LatLng(users.getLocation1Lat(), users.getLocation1Lng()));
                }
                break;
            case R.id.loc2Btn:
                if (myMapboxMap != null) {
                    addPointer(myMapboxMap, new LatLng(users.getLocation2Lat(), users.getLocation2Lng()));
                }
                break;
            case R.id.loc3Btn:
                if (myMapboxMap != null) {
                    addPointer(myMapboxMap, new LatLng(users.getLocation3Lat(), users.getLocation3Lng()));
                }
                break;
            // Recenters the camera on the device's current fix without placing a marker or
            // changing the chosen meetup point.
            case R.id.myCurLocation:
                if (myMapboxMap != null) {
                    myMapboxMap.setMyLocationEnabled(true);
                    String locationProviders = Settings.Secure.getString(messagingActivity.getContentResolver(),
                            Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    if (locationProviders != null && !locationProviders.equals("")) {
                        Location myLocation = myMapboxMap.getMyLocation();
                        if (myLocation != null) {
                            curLatLng = new LatLng(myLocation);
                            myMapboxMap.setCameraPosition(new CameraPosition.Builder()
                                    .target(curLatLng).zoom(12).build());
                        }
                    }
                }
                break;
            case R.id.in_date:
                // Tapping the date field opens the same dialog as the date button; the time field
                // works the same way below.
                btnDatePicker.callOnClick();
                break;
            case R.id.btn_date:
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The dialog opens on today's date.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // This Date constructor counts years from 1900, so 2024 is passed
                                // as 124. The result is shown as MM-dd-yyyy, for example
                                // 03-07-2024.
                                Date d = new Date(year - 1900, monthOfYear, dayOfMonth);
                                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                                txtDate.setText(sdf.format(d));
                                // monthOfYear is zero-based, so March is stored as 2, matching
                                // what Calendar.set expects later.
                                selectedDay = dayOfMonth;
                                selectedMonth = monthOfYear;
                                selectedYear = year;
                                isDateChanged = true;
                            }
                        }, mYear, mMonth, mDay);
                // Earliest selectable day is set from one second before now, and the latest is one
                // year from today.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                c.add(Calendar.YEAR, 1);
                Date nextYear = c.getTime();
                datePickerDialog.getDatePicker().setMaxDate(nextYear.getTime());
                datePickerDialog.show();
                break;
            case R.id.in_time:
                btnTimePicker.callOnClick();
                break;
            case R.id.btn_time:

                // Get Current Time
                final Calendar c1 = Calendar.getInstance();
                mHour = c1.get(Calendar.HOUR_OF_DAY);
                mMinute = c1.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // The calendar here only converts the 24-hour value to 12-hour
                                // form: hour 0 shows as "12:mm am" and hour 13 as "01:mm pm".
                                Calendar c = Calendar.getInstance();
                                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                txtTime.setText(new StringBuilder().append(String.format("%02d:%02d",
                                        c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR), minute)).append(" ").append(c.get(Calendar.AM_PM) == Calendar
                                        .AM ? "am" : "pm").toString());
                                // Stores the 24-hour value, which is what Calendar.set expects
                                // when the meetup time is built.
                                selectedHour = hourOfDay;
                                selectedMinute = minute;
                                isTimeChanged = true;
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
                break;
            case R.id.sendMeetupBtn:
                // Validation needs a date, a time, a future moment and a chosen location;
                // otherwise a toast is shown and nothing is sent.
                if (checkRequiredFeilds()) {
                    if (isTimeChanged || isDateChanged) {
                        Calendar beginTime = Calendar.getInstance();
                        // If only the time was changed, the date parts still hold the day restored
                        // by refresh. Seconds are not reset, so they come from the current clock.
                        beginTime.set(selectedYear, selectedMonth, selectedDay,
                                selectedHour, selectedMinute);
                        schedulerDateTime = beginTime.getTimeInMillis();
                        // The flags are cleared so a later send without new picks reuses this
                        // schedulerDateTime.
                        isTimeChanged = false;
                        isDateChanged = false;
                    }
                    // Saves the calendar event, sends the message, then leaves the screen, in that
                    // order.
                    Utilities.insertEvent(schedulerDateTime, messagingActivity);
                    sendMsg();
                    messagingActivity.backClick();
                } else Utilities.showtoast("Please select Date,time and place to meetup .",messagingActivity );
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // The map is destroyed before the fragment's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    public void sendMsg() {
        // When offline, only an error is shown: no message is built, sent or stored.
        if (!Utilities.isConnected(getContext())) {
            Utilities.showConnectivityError(getContext());
        }
        else {
            try {
                ChatMessage cm = new ChatMessage();
                // A generated id is used first and is replaced below if the messaging call returns
                // one.
                cm.setMessageUniqueId(Utilities.generateClientId(16));
                String partUser;
                cm.setFromClientKey(profileRequest.getClientUniqueId());
                cm.setFromServerKey(profileRequest.getServerUniqueId());
                // When the buyer's server and client ids both differ from the current user's, the
                // message goes to the buyer; otherwise it goes to the seller.
                if (!bookOnSaleFull.getBuyerServerId().equals(profileRequest.getServerUniqueId()) &&
                        !bookOnSaleFull.getBuyerClientId().equals(profileRequest.getClientUniqueId())) {
                    cm.setToClientKey(bookOnSaleFull.getBuyerClientId());
                    cm.setToServerKey(bookOnSaleFull.getBuyerServerId());
                    partUser = bookOnSaleFull.getBuyerEmail();
                    partUser = bookOnSaleFull.getSellerEmail();
                } else {
                    cm.setToClientKey(bookOnSaleFull.getSellerClientId());
                    cm.setToServerKey(bookOnSaleFull.getSellerServerId());
                    partUser = bookOnSaleFull.getSellerEmail();
                    partUser = bookOnSaleFull.getBuyerEmail();
                }
                String relativeTimeSpan = (String) DateUtils.getRelativeTimeSpanString(schedulerDateTime, System.currentTimeMillis(),
                        DateUtils.DAY_IN_MILLIS);
                Date d1 = Utilities.getMillisToDate(schedulerDateTime);
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "hh:mm aa");
                String time = sdf.format(d1);
                SimpleDateFormat sdf1 = new SimpleDateFormat(
                        "MMM dd yyyy hh mm aa");
                String time1 = sdf1.format(d1);
                // With format "MMM dd yyyy hh mm aa" this reads, for example, "Reminder set at Mar
                // 07 2024 05 30 PM ! " followed by the place text.
                String m = "Reminder set at " + time1 + " ! ";
                // Without a place title, the raw coordinates are used, for example "40.5,-73.9".
                m = m + (TextUtils.isEmpty(titleText) ? (latitude + "," + longitude) : titleText);
                cm.setMessage(m);
                cm.setBookOnSaleId(bookOnSaleFull.getBookId());
                cm.setSentTime(System.currentTimeMillis());
                cm.setRead(false);
                cm.setIsScheduler(true);
                cm.setSchedulerDateTime(schedulerDateTime);
                // Parses the strings set by addPointer or refresh; validation has already made
                // sure they are non-empty.
                cm.setLatitude(Double.parseDouble(latitude));
                cm.setLongitude(Double.parseDouble(longitude));

                // The messaging call is made only when both user ids exist. Any failure is printed
                // and ignored, and the message is still sent and stored below.
                if (users.getQbUserIdentifier() != null && bookOnSaleFull.getToUserQuickBloxId() != null) {
                    try {
                        JSONObject jsonObject = Utils.sendMessage(cm.getMessage(), bookOnSaleFull
                                        .getToUserQuickBloxId(), false, cm, Utils.validateUsername(partUser),
                                bookOnSaleFull.getToUserQuickBloxId(), bookOnSaleFull, getContext());
                        if (jsonObject != null) {
                            // Adopts the id returned by the messaging call so the stored copy
                            // carries the same id.
                            cm.setMessageUniqueId(jsonObject.getString("messageUniqueId"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                AccountServiceImpl accountService = new AccountServiceImpl(getContext());
                accountService.sendChatMessage(cm);
                // The local copy is marked as the user's own and as read, while the copy sent
                // above had read set to false.
                cm.setIsMine(true);
                cm.setRead(true);
                databaseManager.insertNewChatMessage(cm);

            } catch (StompJRuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the empty-field checks, the future-time check and the location check in order. The last
     * failing check sets focusView, so a missing location takes focus over a bad date or time.
     */
    public boolean checkRequiredFeilds() {
        cancel = false;
        focusView = null;
        Long dateTime;
        txtDate.setError(null);
        txtTime.setError(null);

        String scDate = txtDate.getText().toString();
        checkEmptyFeild(scDate, txtDate);
        String scTime = txtTime.getText().toString();
        checkEmptyFeild(scTime, txtTime);

        // The time check runs only when both text fields are filled.
        if (!cancel) {
            Calendar beginTime = Calendar.getInstance();
            // Uses the picked date with the selected time; otherwise it uses the restored date
            // with the selected time. If neither exists, the calendar keeps the current moment.
            if (isDateChanged)
                beginTime.set(selectedYear, selectedMonth, selectedDay,
                        selectedHour, selectedMinute);
            else if (beginDate != null)
                beginTime.set(beginDate.get(Calendar.YEAR), beginDate.get(Calendar.MONTH), beginDate.get(Calendar.DATE),
                        selectedHour, selectedMinute);
            // If nothing changed, a stored schedulerDateTime takes precedence over the rebuilt
            // calendar value.
            if (!isTimeChanged && !isDateChanged) {
                // With no new picks, a restored schedulerDateTime is checked as it is.
                if (schedulerDateTime != null)
                    dateTime = schedulerDateTime;
                else
                    dateTime = beginTime.getTimeInMillis();
            } else {
                dateTime = beginTime.getTimeInMillis();
            }

            // For example, if it is 10:00 and the chosen time is 09:30 on the same day, the check
            // fails and the time field takes focus.
            if (dateTime < System.currentTimeMillis()) {
                Utilities.showtoast("Please select a future time", messagingActivity);
                focusView = txtTime;
                cancel = true;
            }
        }
        // A location must be chosen, by a map tap, a saved-location button or a restored message.
        if (latitude == null || latitude.equals("") || longitude == null || longitude.equals("")) {
            Utilities.showtoast("Please select a meetup location by clicking on the map", getActivity());
            focusView = mapView;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Only sets the error and the shared flags; it never clears them, so the caller resets them
     * before the checks.
     */
    private void checkEmptyFeild(String textValue, EditText feild1) {
        if (TextUtils.isEmpty(textValue)) {
            feild1.setError(getString(R.string.error_field_required));
            focusView = feild1;
            cancel = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        // Uses the activity's menu resource and hides its notification-settings entry on this
        // screen.
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
        menu.findItem(R.id.action_notification_settings).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including a null one, is reported as handled; only Home triggers an action.
        if (item == null) {
            return true;
        }
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                messagingActivity.backClick();
                break;
        }
        return true;
    }

    /**
     * Recenters on the last network location and then restores the latest stored meetup for this
     * book into the fields and onto the map.
     */
    public void refresh() {
        boolean enabled = Utilities.checkLocationEnabled(messagingActivity);
        if (enabled) {
            if (myMapboxMap != null) {
                LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat
                        .checkSelfPermission(getActivity(), Manifest
                                .permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without either location permission the method returns here, which also skips
                    // restoring the stored meetup below.
                    return;
                }
                Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    // An earlier fix is kept over the last known network location.
                    curLatLng = curLatLng != null ? curLatLng : new LatLng(location);
                    if (curLatLng != null) {
                        myMapboxMap.setCameraPosition(new CameraPosition.Builder().target(curLatLng).zoom(12).build());
                    }
                }
            }
        } else {
            // The flag is cleared before the retry, so refresh calls itself at most once through
            // this branch.
            if (Constants.fromLocationScreen) {
                Constants.fromLocationScreen = false;
                refresh();
            }
        }
        // The stored meetup is restored only when it has a time and both coordinates.
        lastSchedulerMsg = databaseManager.getLatestSchedulerChatMessageByBookId(bookOnSaleFull.getBookId());
        if (lastSchedulerMsg != null && !(lastSchedulerMsg.getSchedulerDateTime() == null ||
                lastSchedulerMsg.getSchedulerDateTime().equals("") || lastSchedulerMsg.getLatitude() == null || lastSchedulerMsg
                .getLongitude() == null)) {
            // Restoring the time here lets a send with no new picks reuse it directly.
            schedulerDateTime = lastSchedulerMsg.getSchedulerDateTime();
            latitude = lastSchedulerMsg.getLatitude() + "";
            longitude = lastSchedulerMsg.getLongitude() + "";
            Date d = Utilities.getMillisToDate(lastSchedulerMsg.getSchedulerDateTime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy");
            String date = simpleDateFormat.format(d);
            txtDate.setText(date);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            String time = sdf.format(d);
            txtTime.setText(time);
            beginDate = Calendar.getInstance();
            beginDate.setTime(d);
            // The selected fields are filled from the stored time, so a later time-only change
            // keeps the stored day.
            selectedDay = beginDate.get(Calendar.DATE);
            selectedYear = beginDate.get(Calendar.YEAR);
            selectedMonth = beginDate.get(Calendar.MONTH);
            selectedHour = beginDate.get(Calendar.HOUR_OF_DAY);
            selectedMinute = beginDate.get(Calendar.MINUTE);
            Geocoder geo = new Geocoder(getActivity().getApplicationContext(), Locale.getDefault());
            List<Address> addresses;
            try {
                addresses = geo.getFromLocation(lastSchedulerMsg.getLatitude(), lastSchedulerMsg.getLongitude(), 1);
                // A marker is placed only when the map is ready; otherwise the map-ready callback
                // adds it.
                if (myMapboxMap != null)
                    addPointer(myMapboxMap, new LatLng(lastSchedulerMsg.getLatitude(), lastSchedulerMsg
                            .getLongitude()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 (canceled) closes the screen; with request code 1000 the screen is
        // refreshed, and other codes are ignored.
        if (resultCode == 0) {
            messagingActivity.backClick();
        } else {
            switch (requestCode) {
                case 1000:
                    refresh();
                    break;
            }
        }
    }


    /**
     * The host activity must implement this; onButtonPressed passes a Uri to it while the fragment
     * is attached.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
