/*
 * Lets the user pick a state and then a university, during sign-up or when editing an existing
 * profile, and saves the choice through AccountServices. Requests go out from the state spinner,
 * the promo-code dialog and the Continue button. Every result comes back to response() as an
 * integer code, which reads its payload from Constants, refills the adapters and moves the flow
 * on. universityIDList and universityAdapter are kept in the same order, and each spinner shows a
 * hint row at position 0, so a spinner position above 0 maps to list index position minus one. In
 * edit mode the current state and university are preselected once, after their lists arrive.
 */
package com.zalrodor.kava.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.SignUpActivity;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.hintSpinnerAdapter.HintSpinnerAdapter;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.UniversityID;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements LoginCallback so the AccountServiceImpl created in init() reports back through
 * response(int). The host activity must be a SignUpActivity, because init() casts getActivity() to
 * it.
 */
public class UniversityInfoFragment extends Fragment implements View.OnClickListener, AccountServiceImpl.LoginCallback {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Name of the private SharedPreferences file whose currentUserKeys entry holds the user's keys
     * as JSON.
     */
    public static final String MY_PREFERENCES = "MyPrefs";

    private OnFragmentInteractionListener mListener;

    private EditText refCode;
    private String mParam1;
    private String mParam2;
    private DatabaseManager databaseManager = null;
    private Button universityContinueBtn;
    private SharedPreferences sharedPreferences = null;


    SignUpActivity signUpActivity;
    Gson gson;
    Spinner universityCountrySpinner;
    Spinner universityNameSpinner;
    UniversityID defaultUniversityID;
    /**
     * Entry with id 0 that response code 6 puts first in universityIDList after each load, so
     * spinner position 1 offers it.
     */
    UniversityID notAStudent;

    ProgressDialog progressDialog;
    AccountServices accountServices;
    ArrayAdapter<String> countryAdapter;
    ArrayAdapter universityAdapter;
    ProfileRequest profileRequest;
    AlertDialog dialog;
    NotificationViewControllerFragment notificationViewControllerFragment;
    /**
     * Read with getInt, so it is 0 rather than -1 when the argument is absent. The preselection
     * checks compare it with -1.
     */
    Integer currentUniversityId;
    String selectedCountry;
    /**
     * True for a Facebook sign-up. Combined with isFromLogin being false, it opens the promo-code
     * dialog in initView and suppresses the progress dialog when a state is picked.
     */
    Boolean isFBSignup = false;
    String selectedUniversityName;

    UniversityID selectedUniversityID;
    String promoCode;
    private boolean isFromLogin = false;
    Boolean isEdit = false;
    Boolean setInitialUniversity = false;
    /**
     * Copy of isEdit that drives the one-time preselection of the current state and university.
     * Response code 6 sets it false once the university is selected, while isEdit stays set for
     * the save path in code 8.
     */
    Boolean isInitialEdit = false;
    String currentUniversity = null;
    String currentCountry = null;
    Menu menu;

    /**
     * Backs universityAdapter item for item. getUniversityNames() rebuilds the adapter from it, so
     * index i here is adapter item i and spinner position i + 1.
     */
    ArrayList<UniversityID> universityIDList = new ArrayList<UniversityID>();
    ArrayList<String> countryList = new ArrayList<String>();


    public UniversityInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Only the two param arguments are set here. Edit mode, the current values and the sign-up
     * flags read in onCreate must be added to the Bundle by the caller; otherwise they fall back
     * to false, null and 0.
     */
    public static UniversityInfoFragment newInstance(String param1, String param2) {
        UniversityInfoFragment fragment = new UniversityInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.appendLog("university screen onCreate UniversityInfoFragment:122");
        // Created before init() and used by response code 8 to update the stored user in edit
        // mode.
        databaseManager = new DatabaseManager(getContext());
        if (getArguments() != null) {
            Utilities.appendLog("university screen onCreate Has arguments UniversityInfoFragment:124");
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            isEdit = getArguments().getBoolean("isUniversityEdit");
            setInitialUniversity = getArguments().getBoolean("setInitialUniversity");
            isInitialEdit = isEdit;
            currentCountry = getArguments().getString("currentCountry");
            currentUniversity = getArguments().getString("currentUniversity");
            currentUniversityId = getArguments().getInt("currentUniversityId");
            isFBSignup = getArguments().getBoolean("FbSignUp");
            isFromLogin = getArguments().getBoolean("isFromLogin");
            Utilities.appendLog("university screen onCreate Has arguments UniversityInfoFragment:134");
        }
        init();
    }


    /**
     * Must run after attachment, since it casts getActivity() to SignUpActivity and reads
     * preferences from it. profileRequest stays null when no keys are stored; onClick then loads
     * it through Utilities.getUserKeys.
     */
    private void init() {
        signUpActivity = (SignUpActivity) getActivity();
        sharedPreferences = signUpActivity.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        gson = new Gson();
        String keys = sharedPreferences.getString("currentUserKeys", null);
        if (keys != null) {
            profileRequest = gson.fromJson(keys, ProfileRequest.class);
        }
        notificationViewControllerFragment = new NotificationViewControllerFragment();
        // Passing this registers the fragment as the callback, so each service call below ends in
        // response(int).
        accountServices = new AccountServiceImpl(getContext(), this);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called, which route the
        // up arrow to backClick().
        setHasOptionsMenu(true);
        Utilities.appendLog("university screen onCreate init UniversityInfoFragment:134");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_university_info, container, false);
        initView(view);
        return view;
    }



    /**
     * Builds both spinners and their listeners, then asks the service for the states. The
     * university list is requested only later, when a state is picked.
     */
    private void initView(View view) {

        progressDialog = new ProgressDialog(getContext());
        defaultUniversityID = new UniversityID(-1, "University Name", "Default");
        notAStudent = new UniversityID(0, "*Not A Student", "Default");
        universityCountrySpinner = (Spinner) view.findViewById(R.id.universityCountrySpinner);
        universityNameSpinner = (Spinner) view.findViewById(R.id.universityNameSpinner);
        universityContinueBtn = (Button) view.findViewById(R.id.universityContinueBtn);
        universityContinueBtn.setOnClickListener(this);
        Utilities.appendLog("university screen initView UniversityInfoFragment:134");

        if(isFBSignup && !isFromLogin){
            showPromocodeDialog();
        }

        // countryList is empty at this point, so the state spinner starts with only its hint row
        // until response code 1 fills countryAdapter.
        countryAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_selectable_list_item);
        countryAdapter.clear();
        countryAdapter.addAll(countryList);
        universityCountrySpinner.setAdapter(new HintSpinnerAdapter(countryAdapter, R.layout.hint_row_item, getContext(), "Select State"));

        universityCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Changing state drops any earlier university choice and empties the list, so
                // Continue cannot send a university from another state.
                selectedUniversityID = null;
                selectedUniversityName = null;
                universityIDList.clear();
                universityAdapter.clear();
                // Positions are shifted one past adapter indexes; position 4 reads country index
                // 3, and position 0 is the hint row, which selects no state.
                if (position == 0) {
                    selectedCountry = null;
                    return;
                } else {
                    selectedCountry = countryAdapter.getItem(position - 1);
                }
                accountServices.getUniversitiesByState(selectedCountry);
                // The progress dialog is skipped for a Facebook sign-up that did not come from
                // login, which is the case where initView opened the promo-code dialog.
                if(!isFBSignup || isFromLogin){
                    Utilities.openProgressBar(progressDialog,signUpActivity);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts empty because universityIDList has nothing in it until response code 6 arrives.
        universityAdapter = new ArrayAdapter(getContext(), R.layout.university_header_item);
        universityAdapter.addAll(getUniversityNames());
        universityNameSpinner.setAdapter(new HintSpinnerAdapter(universityAdapter, R.layout.hint_row_item, getContext(), "University Name"));

        universityNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 reads list index 2. Position 0 is the hint row and reads index 0,
                // which after a load is the Not A Student entry, but the button is disabled there,
                // so Continue cannot send it from that row.
                if (position > 0) {
                    selectedUniversityName = universityIDList.get(position - 1).getName();
                    selectedUniversityID = universityIDList.get(position - 1);
                } else {
                    selectedUniversityName = universityIDList.get(position).getName();
                    selectedUniversityID = universityIDList.get(position);
                }
                // Continue is enabled only for a row past the hint. Position 1, Not A Student,
                // counts as a real choice.
                if (position > 0) {
                    universityContinueBtn.setClickable(true);
                    universityContinueBtn.setEnabled(true);
                    universityContinueBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
                } else {
                    universityContinueBtn.setClickable(false);
                    universityContinueBtn.setEnabled(false);
                    universityContinueBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The answer arrives through response(int). Code 1 carries the state list.
        accountServices.getAllStates();

        // For an edit with a known state and university, Continue is enabled at once.
        // countryAdapter is still empty here, so getPosition returns -1 and the selection lands on
        // the hint row. The preselection is repeated in response code 1 once states exist.
        if (isInitialEdit && !TextUtils.isEmpty(currentCountry) && !TextUtils.isEmpty(currentUniversity) && currentUniversityId != -1) {
            countryAdapter.getPosition(currentCountry);
            universityCountrySpinner.setSelection(countryAdapter.getPosition(currentCountry)+1);
            universityContinueBtn.setEnabled(true);
            universityContinueBtn.setClickable(true);
            universityContinueBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
        }else {
            universityContinueBtn.setEnabled(false);
            universityContinueBtn.setClickable(false);
            universityContinueBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
        }
    }

    /**
     * Forwards only when a listener is set; onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through OK or SKIP. OK with empty text
     * shows a toast and builds a fresh dialog, because the button has already closed this one.
     * Otherwise the code is sent with the stored keys, and response() handles the reply with codes
     * 3, 4 and 5.
     */
    public void showPromocodeDialog() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage("Sign up With Promocode ");

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog_with_editview, null);
        dialogBuilder.setView(dialogView);

        final EditText edt = (EditText) dialogView.findViewById(R.id.refCodeFB);

        dialogBuilder.setCancelable(false);

        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                if (TextUtils.isEmpty(edt.getText().toString())) {
                    Utilities.showtoast("Please enter a promocode of skip this step", getActivity());
                    showPromocodeDialog();
                } else {
                    promoCode = edt.getText().toString();
                    ProfileRequest pr = Utilities.getUserKeys(getActivity());
                    accountServices.applyPromoCodeForFBSignup(pr.getClientUniqueId(), pr.getServerUniqueId(), promoCode);
                }
            }
        });
        dialogBuilder.setNegativeButton("SKIP", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {

            }
        });
        // Kept in the field so response code 3 can dismiss it. Each call replaces the reference
        // with the newest dialog.
        dialog = dialogBuilder.create();
        dialog.show();

    }

    @Override
    public void onResume() {
        // Both branches show the up arrow and differ only in the title.
        if (isEdit) {
            signUpActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            signUpActivity.getSupportActionBar().setHomeButtonEnabled(true);
            signUpActivity.getSupportActionBar().setTitle("Edit University ");
        } else {
            signUpActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            signUpActivity.getSupportActionBar().setHomeButtonEnabled(true);
            signUpActivity.getSupportActionBar().setTitle("Select University");
        }

        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Saves only when both a state and a university name are selected. profileRequest is loaded
     * lazily because init() leaves it null when preferences held no keys. The result returns as
     * response code 8 or 9.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universityContinueBtn:
                if (!TextUtils.isEmpty(selectedCountry) && !TextUtils.isEmpty(selectedUniversityName)) {
                    if (profileRequest == null) {
                        profileRequest = Utilities.getUserKeys(signUpActivity);
                    }
                    accountServices.setUserUniversity(profileRequest.getClientUniqueId(), profileRequest.getServerUniqueId(), selectedUniversityID.getUniversityID(), selectedCountry);
                    Utilities.openProgressBar(progressDialog,signUpActivity);
                }
                break;
        }

    }

    /**
     * Receives each AccountServices result as a code. Payloads are read from static fields in
     * Constants, not passed in. Most work that touches views or adapters is posted with
     * runOnUiThread so it runs on the main thread.
     */
    @Override
    public void response(int responseCode) {
        // Code 1 delivers the states. The JSON array is copied into a list before posting; a
        // JSONException stops the loop and keeps the strings already read.
        if (responseCode == 1) {
            ArrayList<String> s = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(Constants.countryStatesListRes);
                for (int i = 0; i < jsonArray.length(); i++) {
                    s.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            signUpActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    progressDialog.dismiss();
                    countryList.clear();
                    countryAdapter.clear();

                    // getSortedList removes duplicates and sorts, so the adapter holds each state
                    // once, in case-insensitive order.
                    countryAdapter.addAll(getSortedList(s));
                    countryAdapter.notifyDataSetChanged();
                    // In edit mode, getPosition returns the adapter index and +1 skips the hint
                    // row. For example, a state at index 3 is selected at position 4, so the state
                    // listener can request that state's universities.
                    if (isInitialEdit && !TextUtils.isEmpty(currentCountry) && !TextUtils.isEmpty(currentUniversity) && currentUniversityId != -1) {
                        countryAdapter.getPosition(currentCountry);
                        universityCountrySpinner.setSelection(countryAdapter.getPosition(currentCountry) + 1);
                        String stateVal = universityCountrySpinner.getSelectedItem().toString();
                        Log.e("state", stateVal);

                    }
                    // The university list is emptied after a state refresh and stays empty until
                    // code 6 reloads it.
                    universityIDList.clear();
                    universityAdapter.notifyDataSetChanged();


                }
            });

        } else if (responseCode == 2) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        } else if (responseCode == 6) {
            // Code 6 delivers the universities of the chosen state. Gson maps each JSON object to
            // a UniversityID; a JSONException keeps the entries parsed so far.
            ArrayList<UniversityID> s = new ArrayList<>();
            Gson gson = new Gson();
            try {
                JSONArray jsonArray = new JSONArray(Constants.universityListRes);
                for (int i = 0; i < jsonArray.length(); i++) {
                    UniversityID uId = new UniversityID();
                    uId = gson.fromJson(jsonArray.getJSONObject(i).toString(), UniversityID.class);
                    s.add(uId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    universityIDList.clear();
                    // Not A Student is added first and only the service entries are sorted, so it
                    // stays at index 0 and spinner position 1.
                    universityIDList.add(notAStudent);
                    universityIDList.addAll(getUniversitySortedList(s));

                    // Preselects the current university once, at its list index plus one for the
                    // hint row; for example, index 5 is selected at position 6. isInitialEdit is
                    // then cleared so later state changes start at the hint.
                    // getUniversityItemPosition returns 0 for an absent id, which selects position
                    // 1.
                    if (isInitialEdit && !TextUtils.isEmpty(currentCountry) && !TextUtils.isEmpty(currentUniversity) && currentUniversityId != -1) {
                        getUniversityItemPosition(currentUniversityId);
                        universityNameSpinner.setSelection(getUniversityItemPosition(currentUniversityId) + 1);
                        universityContinueBtn.setEnabled(true);
                        universityContinueBtn.setClickable(true);
                        universityContinueBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
                        isInitialEdit = false;
                    } else {
                        universityContinueBtn.setEnabled(false);
                        universityContinueBtn.setClickable(false);
                        universityNameSpinner.setSelection(0);
                        universityContinueBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
                    }
                    // The adapter is rebuilt from universityIDList so adapter items and list
                    // indexes stay aligned for the name listener.
                    universityAdapter.clear();
                    universityAdapter.addAll(getUniversityNames());
                    universityAdapter.notifyDataSetChanged();
                }
            });
        } else if (responseCode == 7) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        } else if (responseCode == 8) {
            // Code 8 means the university was saved. In edit mode the top local user row gets the
            // new name, id and state before the activity closes. In sign-up the notification
            // fragment is added over this one with a back-stack entry, and commitAllowingStateLoss
            // lets the commit go through even after the activity state was saved.
            if (isEdit) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Users users = databaseManager.getTopUser();
                        users.setUniversityName(selectedUniversityName);
                        users.setUniversityId(selectedUniversityID.getUniversityID());
                        users.setUniversityState(selectedCountry);
                        databaseManager.updateUser(users);
                        progressDialog.dismiss();
                        getActivity().finish();

                    }
                });


            } else {
                progressDialog.dismiss();
                signUpActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container_signup, notificationViewControllerFragment)
                        .addToBackStack(null).commitAllowingStateLoss();

            }

        } else if (responseCode == 9) {
            // Codes 2, 7 and 9 only dismiss the progress dialog.
            progressDialog.dismiss();
        } else if (responseCode == 3) {
            // Code 3 closes the promo-code dialog when one was shown.
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (responseCode == 4) {
            // Code 4 appends Constants.promoError to the toast and reopens the dialog for another
            // try. Code 5 reopens it after asking for a code or a skip.
            Utilities.showtoast("Something went wrong . Please try again:" + Constants.promoError, getActivity());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    showPromocodeDialog();

                }
            });
        } else if (responseCode == 5) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utilities.showtoast("Please enter a promocode or skip this step", getActivity());
                    showPromocodeDialog();

                }
            });
        }
    }


    /**
     * Sorts the given list in place after removing duplicates through a HashSet, and returns the
     * same list. For example, [ohio, Alaska, ohio] becomes [Alaska, ohio]. The HashSet's order
     * does not matter because the sort runs afterwards.
     */
    public ArrayList<String> getSortedList(ArrayList<String> s) {
        Set<String> hs = new HashSet<>();
        hs.addAll(s);
        s.clear();
        s.addAll(hs);
        Collections.sort(s, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });
        return s;
    }

    /**
     * Sorts in place by name, ignoring case, and returns the same list object.
     */
    public ArrayList<UniversityID> getUniversitySortedList(ArrayList<UniversityID> s) {
        Collections.sort(s, new Comparator<UniversityID>() {
            @Override
            public int compare(UniversityID u1, UniversityID u2) {
                return u1.getName().compareToIgnoreCase(u2.getName());
            }
        });

        return s;
    }

    /**
     * Keeps the menu in a field and inflates the activity's menu resource into it through the
     * activity's inflater.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
    }


    /**
     * Returns true for every item, so each selection is reported as handled. Only the up arrow has
     * an action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    signUpActivity.backClick();
                    break;
            }
        }

        return true;
    }

    /**
     * Linear search for the first entry with the given id; returns 0 when none matches. For [Not A
     * Student (0), A (12), B (7)] and id 7 it returns 2, which the caller selects as position 3.
     */
    public int getUniversityItemPosition(Integer id) {
        int pos = 0;
        for (int i = 0; i < universityIDList.size(); i++) {
            if (universityIDList.get(i).getUniversityID().equals(id)) {
                pos = i;
                break;
            }
        }
        return pos;

    }
    /**
     * Names come out in list order, which keeps spinner position minus one a valid list index.
     */
    private List<String> getUniversityNames(){
        List<String> universityNames = new ArrayList<>();
        for(UniversityID universityID : universityIDList){
            universityNames.add(universityID.getName());
        }
        return universityNames;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
