/*
 * Shows and sends the chat for one book sale between its buyer and seller, using a local database
 * as the source of every list the screen displays. onCreate reads the sale from the arguments and
 * loads preferences, the database and the stored user keys. onCreateView then builds the list,
 * creates the account service and registers on the event bus, and onResume imports the chat SDK
 * thread's messages into the database before rebuilding the list. Sending, bus events for incoming
 * messages and the server response all rebuild the shared chatMessageArrayList in place. That list
 * always starts with a placeholder entry whose unique id is "Kavaimg".
 */
package com.zalrodor.kava.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import co.chatsdk.core.dao.Message;

import com.google.gson.Gson;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.ConfirmUserRating;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.MessagingActivity;
import com.zalrodor.kava.activities.QRCodeViewActivity;
import com.zalrodor.kava.adapters.ChatArrayAdapter;
import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.hyphenate.Utils;
import com.zalrodor.kava.json.models.ChatMsgObject;
import com.zalrodor.kava.json.models.ChatMsgObjectIos;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pk.aamir.stompj.StompJRuntimeException;

/**
 * A simple {@link Fragment} subclass.
 */
public class MessagingFragment extends Fragment implements View.OnClickListener, AccountServiceImpl.SignUpCallback {
    /**
     * Created in initView with this fragment as the callback; getChatMessages and
     * refreshChatHistory use it to report messages as read to the server.
     */
    AccountServices accountServices;
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards only while the fragment
     * is attached.
     */
    private OnFragmentInteractionListener mListener;
    public static final String MY_PREFERENCES = "MyPrefs";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The same instance is handed to the adapter, so every rebuild clears and refills it instead
     * of replacing it; otherwise the adapter would keep showing the old list.
     */
    public ArrayList<ChatMessage> chatMessageArrayList = new ArrayList<>();
    EditText chatMessageEditView;
    Button chatMessageSendBtn;
    Bundle bundle;
    BookOnSaleFull bookOnSaleFull;
    Menu menu;
    /**
     * Parsed from the "currentUserKeys" preference in init and left null when that preference is
     * absent; sendMsg reads the current user's client and server ids from it.
     */
    ProfileRequest profileRequest;
    Gson gson;
    private String mParam1;
    private String mParam2;
    ImageButton scheduleMeetingBtn;
    MeetupSchedulerFragment meetupSchedulerFragment;
    MessagingActivity messagingActivity;
    private SharedPreferences sharedPreferences = null;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mVerticalLayoutManager;
    ChatArrayAdapter chatArrayAdapter;
    DatabaseManager databaseManager = null;
    Users users;
    ScrollView scrollView;
    private String threadEntityId;
    /**
     * Guards against a second bus registration when the view is rebuilt; onDestroy unregisters
     * only when it is set.
     */
    boolean isRegistered = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MessagingFragment.
     */
    public static MessagingFragment newInstance(String param1, String param2) {
        // Only param1 and param2 are stored here; onCreate also reads "curBookOnSale" and
        // "ThreadID", so callers that need those must put them in the arguments Bundle themselves.
        MessagingFragment fragment = new MessagingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MessagingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // onResume, sendMsg and the menu dereference this sale without a null check, so the
            // arguments must carry it under "curBookOnSale".
            bookOnSaleFull = getArguments().getParcelable("curBookOnSale");
            threadEntityId=getArguments().getString("ThreadID");
        }
        // Runs before any view exists, so preferences, gson, the database and the activity
        // reference are ready for initView and onResume.
        init();
    }

    private void init() {
        sharedPreferences = getActivity().getSharedPreferences(
                MY_PREFERENCES, Context.MODE_PRIVATE);
        gson = new Gson();
        // The host must be a MessagingActivity or this cast throws; onAttach additionally requires
        // it to implement OnFragmentInteractionListener.
        messagingActivity = (MessagingActivity) getActivity();
        databaseManager = new DatabaseManager(getContext());
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
        String keys = sharedPreferences.getString("currentUserKeys", null);
        if (keys != null) {
            profileRequest = gson.fromJson(keys, ProfileRequest.class);
        }
        // sendMsg reads this user's QuickBlox identifier to decide whether to send through the
        // chat SDK.
        users = databaseManager.getTopUser();
        // Built once and reused by every schedule click, which replaces its arguments with the
        // current sale each time.
        meetupSchedulerFragment = new MeetupSchedulerFragment();
    }

    @Override
    public void onResume() {
        // String concatenation turns the numeric id into text, for example 42 becomes "42", so the
        // argument is never null and the import always runs before the refresh.
        getAllFirebaseMessage(""+bookOnSaleFull.getBookId());
        messagingActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        messagingActivity.getSupportActionBar().setHomeButtonEnabled(true);
        if(HomeActivity.progressDialog!=null)
        {
            HomeActivity.progressDialog.dismiss();
        }
        String uName = "";
        // A sale whose status is "Bought" shows the seller's first name as the title; any other
        // status shows the buyer's.
        if (bookOnSaleFull.getBookUserStatus().equals("Bought")) {
            uName = Utilities.capitalizeFirstLetter(bookOnSaleFull.getSellerFirstName());
        } else {
            uName = Utilities.capitalizeFirstLetter(bookOnSaleFull.getBuyerFirstName());
        }
        messagingActivity.getSupportActionBar().setTitle(uName);
        super.onResume();
    }

    /**
     * Bus subscriber for incoming messages. Only a message that has a unique id and belongs to
     * this sale is handled: its stored copy is looked up by id, reported read to the server, then
     * marked read and not mine locally. When no stored copy exists nothing is written. The list is
     * rebuilt from the database in every case.
     */
    @Subscribe
    public void getChatMessages(final ChatMessage message) {
        if (message.getMessageUniqueId() != null) {
            // Both sides are unboxed with intValue because == on two Integer objects would compare
            // references, not values.
            if (message.getBookOnSaleId().intValue() == bookOnSaleFull.getBookId()
                    .intValue()) {
                ChatMessage m = databaseManager
                        .getChatMessageByMessageId(message.getMessageUniqueId());
                message.setIsMine(false);
                if (m != null) {
                    ArrayList<String> messageUniqueIds = new ArrayList<>();
                    messageUniqueIds.add(m.getMessageUniqueId());
                    accountServices.updateChatMessage(messageUniqueIds);
                    m.setRead(true);
                    m.setIsMine(false);
                    databaseManager.updateChatMessage(m);
                }
            }
        }
        refreshChatHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_messaging, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        chatMessageEditView = (EditText) view.findViewById(R.id.chatMessageEditView);
        chatMessageSendBtn = (Button) view.findViewById(R.id.chatMessageSendBtn);
        chatMessageSendBtn.setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.chat_recycler_view);
        // The item count can change on each rebuild, but this flag tells the RecyclerView that
        // content changes won't alter the view's own size.
        mRecyclerView.setHasFixedSize(true);
        mVerticalLayoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mVerticalLayoutManager);
        // The adapter shares chatMessageArrayList, so later rebuilds only need
        // notifyDataSetChanged.
        chatArrayAdapter = new ChatArrayAdapter(chatMessageArrayList,
                getActivity());
        mRecyclerView.setAdapter(chatArrayAdapter);
        scheduleMeetingBtn=(ImageButton)view.findViewById(R.id.scheduleMeetingBtn);scheduleMeetingBtn.setOnClickListener(this);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.root_view_message);
        linearLayout.setOnClickListener(this);
        accountServices = new AccountServiceImpl(getContext(), this);
        Utilities.getUserKeys(getActivity());
        // Marks this sale's stored messages as read on every view creation, before the first
        // refresh reads them back.
        if (bookOnSaleFull != null) {
            // Mark this book's stored messages as read
            databaseManager.updateReadChatMessagesByBookId(bookOnSaleFull
                    .getBookId());
        }
        // Registration happens after accountServices exists, since the subscribers use it. The view
        // is built again on coming back from the scheduler, while the fragment is still registered.
        if (!isRegistered) {
            KavaBus.getInstance().register(this);
        }
        isRegistered = true;
    }

    /**
     * Passes the Uri to the host only while it is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard using the edit field's window token; the field is set in
        // initView, so this relies on the view having been created.
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(
                chatMessageEditView.getWindowToken(), 0);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an instance that registered in initView unregisters, since Otto rejects
        // unregistering an object that was never registered.
        if (isRegistered){
            KavaBus.getInstance().unregister(this);
        }
    }
    /**
     * Stops with a connectivity error when offline. Otherwise it builds a ChatMessage from the
     * current user's keys and the sale, and sends it through the chat SDK when both QuickBlox ids
     * exist. It then sends it through the account service, stores it locally as mine and read, and
     * rebuilds the list. A StompJRuntimeException in these steps skips the rest, including
     * clearing the input.
     */
    public void sendMsg() {

        if (!Utilities.isConnected(getContext())) {
            Utilities.showConnectivityError(getContext());
            return;
        }
        try {

            ChatMessage cm = new ChatMessage();
            // A client-generated id is set first and is replaced below if the chat SDK send
            // returns a messageUniqueId.
            cm.setMessageUniqueId(Utilities.generateClientId(16));
            cm.setFromClientKey(profileRequest
                    .getClientUniqueId());
            cm.setFromServerKey(profileRequest
                    .getServerUniqueId());
            String fromUserName ;
            String toUserName;
            // The user counts as the buyer when either the server id or the client id matches the
            // buyer's. For example, a profile server id "S1" that equals the buyer's server id
            // "S1" sends to the seller. Any other user is treated as the seller and writes to the
            // buyer.
            if (bookOnSaleFull.getBuyerServerId().equals(
                    profileRequest.getServerUniqueId())
                    || bookOnSaleFull.getBuyerClientId().equals(
                    profileRequest.getClientUniqueId())) {
                cm.setToClientKey(bookOnSaleFull
                        .getSellerClientId());
                cm.setToServerKey(bookOnSaleFull
                        .getSellerServerId());
                fromUserName =bookOnSaleFull.getBuyerEmail();
                toUserName =bookOnSaleFull.getSellerEmail();


            } else {
                cm.setToClientKey(bookOnSaleFull
                        .getBuyerClientId());
                cm.setToServerKey(bookOnSaleFull
                        .getBuyerServerId());
                fromUserName =bookOnSaleFull.getSellerEmail();
                toUserName =bookOnSaleFull.getBuyerEmail();
            }
            String m = chatMessageEditView.getText().toString();
            cm.setMessage(m);
            cm.setBookOnSaleId(bookOnSaleFull.getBookId());
            cm.setSentTime(System.currentTimeMillis());
            cm.setRead(false);
            cm.setIsScheduler(false);
            // A plain text message carries no scheduler flag, location or meeting time.
            cm.setLongitude(null);
            cm.setLatitude(null);
            cm.setSchedulerDateTime(null);
            // The chat SDK send runs only when both sides have a QuickBlox id. Its failures are
            // printed, and the message still goes on to the account service and the database.
            if (users.getQbUserIdentifier() != null
                    && bookOnSaleFull.getToUserQuickBloxId() != null) {
                try {
                    JSONObject jsonObject = Utils.sendMessage(cm.getMessage(), bookOnSaleFull
                            .getToUserQuickBloxId(),false,cm,Utils.validateUsername(fromUserName),bookOnSaleFull.getToUserQuickBloxId(),bookOnSaleFull,getContext());

                    if (jsonObject!=null){
                      // Adopts the id returned by the send so the stored row matches the sent
                      // message. A missing key makes getString throw, which the catch below
                      // absorbs, keeping the generated id.
                      cm.setMessageUniqueId(jsonObject.getString("messageUniqueId"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // A separate local service built from the activity alone, distinct from the
                // accountServices field that carries this fragment as its callback.
                AccountServices accountServices = new AccountServiceImpl(
                        messagingActivity);
                accountServices
                        .sendChatMessage(cm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored as mine and read, so refreshChatHistory never reports it to the server as
            // unread.
            cm.setIsMine(true);
            cm.setRead(true);
            databaseManager.insertNewChatMessage(cm);
            // Rebuilds the shared list as the placeholder head followed by every stored message
            // for this sale in the database's order.
            chatMessageArrayList.clear();
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessageUniqueId("Kavaimg");
            chatMessageArrayList.add(chatMessage);
            // The query runs twice, once for the null test and once for the data, so an empty
            // result leaves only the placeholder.
            if (databaseManager
                    .getOrderedChatMessagesByBookId(bookOnSaleFull
                            .getBookId()) != null) {
                chatMessageArrayList
                        .addAll(databaseManager
                                .getOrderedChatMessagesByBookId(bookOnSaleFull
                                        .getBookId()));
            }
            // The adapter is notified on the UI thread and scrolls to the last index. For example,
            // the placeholder plus three messages gives size 4 and scrolls to position 3.
            messagingActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    chatArrayAdapter.notifyDataSetChanged();
                    if (chatMessageArrayList.size() > 0) {
                        mRecyclerView
                                .smoothScrollToPosition(chatMessageArrayList
                                        .size() - 1);
                    }
                }
            });
            // Cleared only after the message is stored, so a failure earlier in the try leaves the
            // typed text in place.
            chatMessageEditView.setText("");
        } catch (StompJRuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from the database and reports every stored message still flagged unread to
     * the server. The adapter update is delayed by 200 ms, and that same delayed step also hides
     * the progress dialog that getAllFirebaseMessage shows.
     */
    public void refreshChatHistory() {
        chatMessageArrayList.clear();
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessageUniqueId("Kavaimg");
        chatMessageArrayList.add(chatMessage);
        if (bookOnSaleFull != null) {
            if (databaseManager
                    .getOrderedChatMessagesByBookId(bookOnSaleFull
                            .getBookId()) != null) {
                chatMessageArrayList
                        .addAll(databaseManager
                                .getOrderedChatMessagesByBookId(bookOnSaleFull
                                        .getBookId()));

                ArrayList<String> messageUniqueIds = new ArrayList<String>();
                for (ChatMessage c : chatMessageArrayList) {

                    // The null test must come before !c.getRead(), because unboxing a null Boolean
                    // would throw; the placeholder is excluded by its id.
                    if (c.getRead() != null && !c.getMessageUniqueId().equals("Kavaimg")
                            && !c.getRead()) {
                        messageUniqueIds.add(c.getMessageUniqueId());
                    }
                }
                // The server is called only when at least one unread id was collected.
                if (messageUniqueIds != null && messageUniqueIds.size() > 0) {
                    accountServices.updateChatMessage(messageUniqueIds);
                }

            }
        }
        // new Handler() binds to the calling thread's looper. With only the placeholder in the
        // list, size - 1 is 0, so scrolling stays within range.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chatArrayAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(chatMessageArrayList.size()-1);
                if(messagingActivity.progressDialog!=null && messagingActivity.progressDialog.isShowing()){
                    messagingActivity.progressDialog.hide();
                }
            }
        }, 200);

    }

    /**
     * A tap on the root layout hides the keyboard, Send sends only non-empty text, and the
     * schedule button opens the meetup scheduler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_view_message: {
                Utilities.hideKeyboard(messagingActivity);
                break;
            }
            case R.id.chatMessageSendBtn: {
                String m = chatMessageEditView.getText().toString();
                if (m != null && !m.equals("")) {
                    sendMsg();
                }
                break;
            }
            case R.id.scheduleMeetingBtn:
            {
                // When the check passes, the scheduler replaces the chat in container_messaging
                // and is added to the back stack, so Back returns to the chat.
                if(Utilities.checkVersionPermission(messagingActivity,120,true,true,false)) {
                    Bundle bookBundle = new Bundle();
                    bookBundle.putParcelable("curBookOnSale", bookOnSaleFull);
                    meetupSchedulerFragment.setArguments(bookBundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_messaging
                            , meetupSchedulerFragment).addToBackStack(null).commit();
                }
                // Reads the calendar flag that onRequestPermissionsResult stores, defaulting to
                // false when it was never written.
                Boolean calEvent = sharedPreferences.getBoolean("isCalendarEventsOn", false);
                if (calEvent){
                    Bundle bookBundle = new Bundle();
                    bookBundle.putParcelable("curBookOnSale", bookOnSaleFull);
                    meetupSchedulerFragment.setArguments(bookBundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_messaging
                            , meetupSchedulerFragment).addToBackStack(null).commit();

                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Closes the messaging screen when a bus notification carries the extra "FinalSaleConfirmed";
     * any other notification is ignored.
     */
    @Subscribe
    public void notifyAlert(Notification alertMsg) {
        if (alertMsg != null && alertMsg.getExtra() != null
                && alertMsg.getExtra().equals("FinalSaleConfirmed")) {
            messagingActivity.finish();
        }
    }
    /**
     * Account service callback. Code 1 replaces the list with the placeholder plus entries parsed
     * from the static results string, without touching the database; other codes are ignored.
     */
    @Override
    public void response(int responseCode) {
        if (responseCode == 1) { // messages list response
            String res = Constants.getMessagesListResults;
            chatMessageArrayList.clear();
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessageUniqueId("Kavaimg");
            chatMessageArrayList.add(chatMessage);
            chatMessageArrayList.addAll(Utilities.getMessagingList(res));
            chatArrayAdapter.notifyDataSetChanged();
        }


    }



    /**
     * The host must implement OnFragmentInteractionListener, or attaching throws a
     * RuntimeException naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
     * Keeps the menu reference and makes the barcode confirm item visible each time the menu is
     * built.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu=menu;
        getActivity().getMenuInflater().inflate(R.menu.messaging_menu, menu);
        menu.findItem(R.id.action_barcode_confirm).setVisible(true);
    }

    /**
     * Home resets the static tab flags so that only the all tab shows, stores "setMyActivity", and
     * hands back navigation to the activity. Barcode confirm scans for a "Bought" sale and shows a
     * QR code otherwise. It always returns true, so every item counts as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if(item!=null) {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    Constants.SHOW_BUYING = false;
                    Constants.SHOW_LISTED = false;
                    Constants.SHOW_ALL_TAB = true;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("setMyActivity", true);
                    editor.apply();
                    messagingActivity.backClick();
                    break;
                case R.id.action_barcode_confirm: {
                    if (bookOnSaleFull.getBookUserStatus().equals("Bought")) {
                        // The request code 15 matches the camera case handled in
                        // onRequestPermissionsResult.
                        if (Utilities.checkVersionPermission(messagingActivity,15,false,false,true)){
                            Intent intent = new Intent(messagingActivity,
                                    ConfirmUserRating.class);
                            intent.putExtra("curBookOnSale", bookOnSaleFull);
                            // Started from the fragment so the result reaches this fragment's
                            // onActivityResult with request code 21.
                            startActivityForResult(intent, 21);
                        }else {
                            Utilities.showtoast("Please allow access to camera to scan the barcode", messagingActivity);
                        }
                    } else {
                        Intent intent = new Intent(messagingActivity,
                                QRCodeViewActivity.class);
                        intent.putExtra("curBookOnSale", bookOnSaleFull);
                        messagingActivity.startActivity(intent);
                    }

                    break;
                }

            }

        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful result for request 21 stores "setMyActivity" and finishes the
        // messaging screen; every other combination is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 21:
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("setMyActivity", true);
                    editor.apply();
                    messagingActivity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri forwarded by onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Code 1 stores the calendar flag in both the constant and the preferences. Code 15 only shows
     * a dialog on denial, and any other code does nothing. The editor is created for every call
     * but applied only in case 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (requestCode) {
            case 1:// CALENDAR
                // A grant stores true and a denial stores false for the calendar flag, in the
                // shared constant and in the preferences. A denial also shows a settings hint.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Constants.isCalendarEventsOn =true;
                    editor.putBoolean("isCalendarEventsOn", true);

                } else {
                    AlertDialog alertDialog = Utilities.buildDialog(getActivity(), "Please allow Kava to access your Calendar and Location in your settings").create();
                    alertDialog.show();
                    Constants.isCalendarEventsOn =false;
                    editor.putBoolean("isCalendarEventsOn", false);
                }
                editor.apply();
                break;
            case 15:// BARCODE
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    AlertDialog alertDialog = Utilities.buildDialog(getActivity(), "Please allow access to camera to scan the barcode").create();
                    alertDialog.show();

                }
                break;
            default:
                break;
        }
    }
    /**
     * Shows the calendar permission warning text with an OK button whose handler does nothing
     * beyond the dialog's own dismissal.
     */
    private void showWarningAlert() {
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle("Warning")
                .setMessage(R.string.calPermissionWarning)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Copies the chat SDK thread for this sale into the local database, then refreshes. The
     * progress dialog is shown on the UI thread before reading and is hidden by
     * refreshChatHistory's delayed step. The refresh runs even when no thread is found.
     */
    public void getAllFirebaseMessage(String bookonSaleId)
    {
        System.out.println("message all messaged called");
        if(bookonSaleId!=null) {
            co.chatsdk.core.dao.Thread thread = Utils.getThreadByBookOnSaleId(bookonSaleId);
            if (thread != null) {
                messagingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (messagingActivity.progressDialog != null && !messagingActivity.progressDialog.isShowing()
                                ) {
                            messagingActivity.progressDialog.show();
                        }
                    }
                });
                List<Message> messages = thread.getMessagesWithOrder(0);
                if(messages!=null) {
                    for (Message message : messages) {

                        String messageObj = message.getText();
                        // Each message text is parsed as a ChatMsgObject first.
                        ChatMsgObject chatMsgObject = gson.fromJson(messageObj, ChatMsgObject.class);
                        // Without a usable unique id, the text is parsed again as
                        // ChatMsgObjectIos, and that object's text field is parsed as the nested
                        // ChatMsgObject.
                        if (chatMsgObject != null && (chatMsgObject.getMessageUniqueId() == null || chatMsgObject.getMessageUniqueId().equals(""))) {
                            ChatMsgObjectIos chatMsgObjectIos = gson.fromJson(messageObj, ChatMsgObjectIos.class);
                            String msgObjIos = chatMsgObjectIos.getText();
                            chatMsgObject = gson.fromJson(msgObjIos, ChatMsgObject.class);
                        }
                        if (chatMsgObject != null) {
                            ChatMessage chatMessage = databaseManager.getChatMessageByMessageId(chatMsgObject.getMessageUniqueId());
                            // Messages already stored under the same unique id are skipped, so
                            // repeated imports on each onResume add no duplicates.
                            if (chatMessage == null) {
                                ChatMessage chatMessage1 = Utils.getChatMsgObj(chatMsgObject);
                                chatMessage1.setRead(true);//all old messages should be read
                                databaseManager.insertNewChatMessage(chatMessage1);
                            }
                        }
                    }
                }

            }
            // Runs whether or not a thread was found, so the list always reflects the database
            // after an import attempt.
            refreshChatHistory();
        }
    }
}
