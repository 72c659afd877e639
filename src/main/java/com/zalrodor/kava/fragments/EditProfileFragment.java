/*
 * Edits the signed-in user's email, mobile number and password. The form is pre-filled from the
 * top user in the local database, and changes go out through the account service. onCreate calls
 * init to set up preferences, Gson, the service and a snapshot of the top user before onCreateView
 * builds the form. The update button validates the fields, serializes the freshly read user with
 * extra properties and passes it to editUserProfile, which reports back through response. A
 * changed mobile number is stored as the "isMobileChanged" preference and read back in response.
 * On success, profileUpdated saves the current keys, copies the server and client ids onto the
 * stored user and swaps in the profile view.
 */
package com.zalrodor.kava.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.SignUpActivity;
import com.zalrodor.kava.activities.UserProfileActivity;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.json.models.UpdateProfileRequest;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link EditProfileFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link EditProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EditProfileFragment extends Fragment implements AccountServiceImpl.EditProfileCallback {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Set by casting the host activity in init, so hosting this fragment in any other activity
     * throws ClassCastException there.
     */
    private UserProfileActivity userProfileActivity;
    private Button updateProfileBtn, cancelEditProfileBtn;
    private EditText userMobile, userPassword, userConfirmPassword;
    private AutoCompleteTextView userEmail;
    /**
     * Created once in init and shown in container_profile by profileUpdated after a successful
     * update.
     */
    private ProfileViewFragment profileViewFragment;
    private AccountServices accountServices;
    private Gson gson = null;
    DatabaseManager databaseManager = null;
    /**
     * Filled by the update click; profileUpdated reads its email, so it relies on a click having
     * run first.
     */
    private Users users = null;
    /**
     * Snapshot taken in init and used only to pre-fill the form in initView.
     */
    Users topUser = null;
    private SharedPreferences sharedPreferences = null;
    /**
     * Holds the 10-digit number only when it differs from the stored one; it is passed to
     * SignUpActivity in response.
     */
    private String mobileNumber;
    private ProfileRequest profileRequest = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EditProfileFragment.
     */
    public static EditProfileFragment newInstance(String param1, String param2) {
        EditProfileFragment fragment = new EditProfileFragment();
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
        }
        init();
        // init must run first, because sharedPreferences and gson are null until it does.
        String keys = sharedPreferences.getString("currentUserKeys", null);
        if (keys != null) {
            profileRequest = gson.fromJson(keys, ProfileRequest.class);
        }
    }

    /**
     * Relies on getActivity() being non-null, which holds from onCreate onward. Passing this to
     * AccountServiceImpl is what routes the service result to response.
     */
    public void init() {
        gson = new Gson();
        sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        userProfileActivity = (UserProfileActivity) getActivity();
        profileViewFragment = new ProfileViewFragment();
        accountServices = new AccountServiceImpl(getContext(), this);
        setHasOptionsMenu(true);
        databaseManager = new DatabaseManager(userProfileActivity);
        topUser = databaseManager.getTopUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        userProfileActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userProfileActivity.getSupportActionBar().setHomeButtonEnabled(true);
        userProfileActivity.getSupportActionBar().setTitle("Edit Profile");
        initView(view);

        updateProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRequiredFeilds()) {
                    // Re-reads the top user instead of using topUser, so the edits apply to the
                    // record as currently stored.
                    users = databaseManager.getTopUser();
                    users.setEmail(userEmail.getText().toString());
                    // Dashes typed by the formatter are removed, e.g. "555-123-4567" becomes
                    // "5551234567".
                    String mobile = PhoneNumberUtils.stripSeparators(userMobile.getText().toString());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (!mobile.equals("")) {
                        // checkRequiredFeilds already rejects any non-empty number whose length is
                        // not 10, so only empty or 10-digit values reach this point.
                        if (mobile.length() == 10) {
                            if (users.getMobileNumber() != null && !users.getMobileNumber().equals("")) {
                                // Compares only the last 10 characters of the stored number, e.g.
                                // "+15551234567" (12 chars) gives substring(2) = "5551234567";
                                // Math.max keeps the start index at 0 for shorter values.
                                String userOldMobile = users.getMobileNumber().substring(Math.max(0, users.getMobileNumber().length() - 10));
                                if (!userOldMobile.equals(mobile)) {
                                    editor.putBoolean("isMobileChanged", true);
                                    mobileNumber = mobile;
                                } else {
                                    editor.putBoolean("isMobileChanged", false);
                                }
                            } else {
                                editor.putBoolean("isMobileChanged", true);
                                mobileNumber = mobile;
                            }
                            // The number is cleared on the object being sent; with Gson's default
                            // of skipping nulls, the serialized user carries no mobileNumber key.
                            // An emptied field instead sends "".
                            users.setMobileNumber(null);
                        }
                    } else {
                        editor.putBoolean("isMobileChanged", false);
                        users.setMobileNumber("");
                    }
                    // apply updates the in-memory preferences at once, so response sees this flag
                    // even before the write reaches disk.
                    editor.apply();
                    users.setLastLogin(Utilities.getCurrentDateInMilli());
                    UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest();
                    String password = userPassword.getText().toString();
                    String clientNewId = null;
                    // A blank password keeps the existing one and leaves clientNewId null; only a
                    // new password also produces a new 16-character client id.
                    if (password != null && !password.equals("")) {
                        users.setPassword(userPassword.getText().toString());
                        clientNewId = Utilities.generateClientId(16);
                    }
                    // Round-trips the user through JSON so the request can carry properties under
                    // names that differ from the Users fields: userID from the id narrowed to int,
                    // zipCode, and clientUniqueIdNew.
                    String userString = gson.toJson(users);
                    JsonParser parser = new JsonParser();
                    JsonObject userObject = parser.parse(userString).getAsJsonObject();
                    userObject.addProperty("userID", Integer.valueOf(users.getId().intValue()));
                    userObject.addProperty("zipCode", users.getZip());
                    userObject.addProperty("clientUniqueIdNew", clientNewId);
                    accountServices.editUserProfile(userObject);
                }
            }
        });

        // Cancel just pops the back stack; nothing from the form is saved.
        cancelEditProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
        return view;
    }

    public void initView(View view) {
        // Tapping empty space in the root layout hides the soft keyboard.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.root_view_edit_profile);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyboard(userProfileActivity);
            }
        });
        userMobile = (EditText) view.findViewById(R.id.userMobile);
        userPassword = (EditText) view.findViewById(R.id.userPassword);
        userConfirmPassword = (EditText) view.findViewById(R.id.userConfirmPassword);
        userEmail = (AutoCompleteTextView) view.findViewById(R.id.userEmail);
        updateProfileBtn = (Button) view.findViewById(R.id.updateProfileBtn);
        cancelEditProfileBtn = (Button) view.findViewById(R.id.cancelEditProfileBtn);
        // Formats the mobile field as XXX-XXX-XXXX while typing. beforeTextChanged records whether
        // a single hyphen is being deleted, and afterTextChanged acts on that state.
        userMobile.addTextChangedListener(new TextWatcher() {
            boolean isFormatting;
            boolean deletingHyphen;
            int hyphenStart;
            boolean deletingBackward;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Edits made below fire this watcher again, so this flag stops the watcher from
                // re-entering itself while it formats.
                if (isFormatting)
                    return;

                isFormatting = true;

                // If deleting hyphen, also delete character before or after it
                if (deletingHyphen && hyphenStart > 0) {
                    // Removes the digit next to the deleted hyphen. For example, backspacing the
                    // hyphen in "555-1" with hyphenStart 3 leaves "5551", delete(2,3) gives "551",
                    // and the length-3 rule then appends '-', giving "551-".
                    if (deletingBackward) {
                        if (hyphenStart - 1 < text.length())
                            text.delete(hyphenStart - 1, hyphenStart);
                    } else if (hyphenStart < text.length())
                        text.delete(hyphenStart, hyphenStart + 1);
                }
                // Appends a hyphen when the text reaches 3 or 7 characters, i.e. after "555" and
                // after "555-123". This also fires when a deletion lands on those lengths.
                if (text.length() == 3 || text.length() == 7)
                    text.append('-');
                isFormatting = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (isFormatting)
                    return;

                // Make sure user is deleting one char, without a selection
                final int selStart = Selection.getSelectionStart(s);
                final int selEnd = Selection.getSelectionEnd(s);
                // Only a one-character deletion (count 1, after 0) from text longer than one
                // character counts. Typing, pasting and multi-character cuts reset deletingHyphen.
                if (s.length() > 1 && count == 1 && after == 0) {
                    // Check if the user is deleting a hyphen
                    if (s.charAt(start) == '-' && selStart == selEnd) {
                        deletingHyphen = true;
                        // The caret sitting just after the hyphen means backspace, so deletion is
                        // backward; any other caret position is treated as a forward delete.
                        hyphenStart = start;
                        // Check if the user is deleting forward or backward
                        if (selStart == start + 1)
                            deletingBackward = true;
                        else
                            deletingBackward = false;
                    } else
                        deletingHyphen = false;
                } else
                    deletingHyphen = false;
            }
        });
        // Pre-fills from the init snapshot. A stored number longer than 10 keeps its last 10
        // characters; for example, "+15551234567" is shown as "555-123-4567". A number that is not
        // 10 characters after trimming leaves the field empty.
        if (topUser != null) {
            if (!TextUtils.isEmpty(topUser.getMobileNumber())) {
                String mobNum = "";
                if (topUser.getMobileNumber().length() > 10)
                    mobNum = topUser.getMobileNumber().substring(topUser.getMobileNumber().length() - 10);
                else
                    mobNum = topUser.getMobileNumber();
                if (mobNum.length() == 10) {
                    mobNum = mobNum.substring(0, 3) + "-" + mobNum.substring(3, 6) + "-" + mobNum.substring(6);
                    userMobile.setText(mobNum);
                }
            }
            if (topUser.getEmail() != null)
                userEmail.setText(topUser.getEmail());
            // Password fields appear only for users without a Facebook token. checkRequiredFeilds
            // skips the password checks when they are hidden.
            if (topUser.getFaceBookToken() == null || topUser.getFaceBookToken().equals("")) {
                userPassword.setVisibility(View.VISIBLE);
                userConfirmPassword.setVisibility(View.VISIBLE);
            } else {
                userPassword.setVisibility(View.GONE);
                userConfirmPassword.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onResume() {
        // Restores the title and up button each time the fragment resumes, e.g. when returning to
        // it from another screen.
        userProfileActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userProfileActivity.getSupportActionBar().setHomeButtonEnabled(true);
        userProfileActivity.getSupportActionBar().setTitle("Edit Profile");
        super.onResume();
    }

    /**
     * Returns false and focuses the last failing field. An empty mobile and an empty password both
     * pass. The confirm field is checked only when the new password itself is valid. The mobile
     * check runs last, so it takes focus when both fail.
     */
    public boolean checkRequiredFeilds() {
        userMobile.setError(null);
        userPassword.setError(null);
        userConfirmPassword.setError(null);
        String mobile = PhoneNumberUtils.stripSeparators(userMobile.getText().toString());
        String password1 = userPassword.getText().toString();
        String password2 = userConfirmPassword.getText().toString();
        View focusView = null;
        boolean cancel = false;
        // Passwords are checked only when the fields are visible and a new password is filled in.
        if (userPassword.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(password1)) {
            if (!isPasswordValid(password1)) {
                userPassword.setError(getString(R.string.error_invalid_password));
                focusView = userPassword;
                cancel = true;
            } else if (!isConfirmPasswordValid(password2)) {
                userConfirmPassword.setError(getString(R.string.error_invalid_confirm_password));
                focusView = userConfirmPassword;
                cancel = true;
            }
        }

        if (!TextUtils.isEmpty(mobile)) {
            if (mobile.length() != 10) {
                userMobile.setError(getString(R.string.error_invalid_mobile));
                focusView = userMobile;
                cancel = true;
            }
        }


        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the message in a dialog with an Ok button rather than a toast. runOnUiThread lets it
     * be called from any thread.
     */
    public void showtoast(final String msg) {
        userProfileActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(userProfileActivity);
                builder.setMessage(msg);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * A password needs at least 4 characters; "abc" fails and "abcd" passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() >= 4;
    }
    private boolean isConfirmPasswordValid(String password) {
        // Valid only when the confirm text exactly matches the password field, case included.
        if(userPassword.getText() != null)
            return password.equals(userPassword.getText().toString());
        else
            return false;
    }
    public void backPressed() {
        getFragmentManager().popBackStack();
    }


    /**
     * Forwards the uri to the host activity, and does nothing while detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching throws RuntimeException.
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
        // Cleared on detach so onButtonPressed becomes a no-op afterwards.
        mListener = null;
    }

    @Override
    public void response(int responseCode) {
        // Code 1 is success and code 2 shows an error dialog; any other code is ignored.
        if (responseCode == 1) {
            // Uses the flag set by the last update click. SignUpActivity is started with the new
            // number, and the local profile update still runs afterwards.
            if (sharedPreferences.getBoolean("isMobileChanged", false)) {
                Intent intent = new Intent(getContext(), SignUpActivity.class);
                intent.putExtra("isMobileChanged", true);
                intent.putExtra("phoneNumber", mobileNumber);
                startActivity(intent);
            }
            profileUpdated();
        } else if (responseCode == 2) {
            showtoast("Could not update profile due to error.");
        }
    }

    public void profileUpdated() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saves Constants.currentUserKeys to preferences, then reads it back and parses it with
        // Gson into profileRequest, so the stored copy and the parsed copy match.
        editor.putString("currentUserKeys", Constants.currentUserKeys);
        editor.apply();

        String curuser = sharedPreferences.getString("currentUserKeys", null);
        profileRequest = gson.fromJson(curuser, ProfileRequest.class);

        Users user1 = databaseManager.getTopUser();

        // Copies the server and client ids from the saved keys, plus the email from the click,
        // onto the stored top user. All other fields of that record are left as they were.
        user1.setServerUniqueId(profileRequest.getServerUniqueId());
        user1.setClientUniqueId(profileRequest.getClientUniqueId());
        user1.setEmail(users.getEmail());
        databaseManager.updateUser(user1);

        // Pops the back stack, shows profileViewFragment in container_profile, then pops once more
        // through this fragment's manager.
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_profile, profileViewFragment).commit();
        getFragmentManager().popBackStack();
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
