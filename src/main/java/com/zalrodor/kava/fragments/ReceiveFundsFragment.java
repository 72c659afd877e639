/*
 * Shows the user's current withdrawal destination and offers a button to add or change it. On
 * every resume the fragment styles the host UserProfileActivity's action bar and asks
 * AccountServices for submerchant details, using the keys from Utilities.getUserKeys. The service
 * reports back through response(), which reads the shared static Constants.submerchantDetails and,
 * on the UI thread, shows either the bank panel or the Venmo panel and relabels the button.
 * Tapping the button swaps WithdrawalMethodsFragment into R.id.container_profile. Returning from
 * it resumes this fragment, which fetches the details again.
 */
package com.zalrodor.kava.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.UserProfileActivity;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

public class ReceiveFundsFragment extends Fragment implements AccountServiceImpl.GetUserprofileCallback, View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RelativeLayout venmoDisplay;
    LinearLayout directBankDisplay;
    Button addWithdrawalMethodBtn;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    AccountServices accountServices;
    /**
     * These three fields are filled only inside response(), from the parsed submerchant JSON.
     */
    String status;
    String accType;
    String accValue;
    /**
     * Set by casting getActivity() in onCreate, so a host that is not a UserProfileActivity fails
     * there with a ClassCastException.
     */
    UserProfileActivity userProfileActivity;
    WithdrawalMethodsFragment withdrawalMethodsFragment;
    Boolean isAddSubmerchant=false;
    TextView venmoValue,bankValue;

    public ReceiveFundsFragment() {
    }


    /**
     * The values go into the arguments Bundle rather than fields, so the framework restores them
     * when it recreates the fragment.
     */
    public static ReceiveFundsFragment newInstance(String param1, String param2) {
        ReceiveFundsFragment fragment = new ReceiveFundsFragment();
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
        // Passing this as the callback routes the service's results into response() below.
        accountServices = new AccountServiceImpl(getContext(), this);
        userProfileActivity = (UserProfileActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receive_funds, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {


        venmoDisplay = (RelativeLayout) view.findViewById(R.id.venmoDisplay);
        directBankDisplay = (LinearLayout) view.findViewById(R.id.directBankDisplay);
        addWithdrawalMethodBtn = (Button) view.findViewById(R.id.addWithdrawalMethodBtn);
        venmoValue=(TextView)view.findViewById(R.id.venmoValue);
        bankValue=(TextView)view.findViewById(R.id.bankValue);

        addWithdrawalMethodBtn.setOnClickListener(this);

        // A new target fragment is built each time the view is inflated, and onClick reuses it.
        withdrawalMethodsFragment = new WithdrawalMethodsFragment();
    }



    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onResume() {
        userProfileActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userProfileActivity.getSupportActionBar().setHomeButtonEnabled(true);
        userProfileActivity.getSupportActionBar().setDisplayUseLogoEnabled(false);
        userProfileActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_green_back_button);
        userProfileActivity.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        userProfileActivity.getSupportActionBar().setTitle("Secure Withdrawal");
        // Runs on every resume, not just once, so returning from the withdrawal screen through the
        // back stack shows the latest destination.
        ProfileRequest pr = Utilities.getUserKeys(getActivity());
        accountServices.getSubmerchantDetails(pr.getClientUniqueId(), pr.getServerUniqueId());
        super.onResume();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host context that does not implement the listener is rejected at attach time with a
        // RuntimeException.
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
        // Dropping the reference after detach means onButtonPressed does nothing until the next
        // attach.
        mListener = null;
    }

    @Override
    public void response(int responseCode) {
        // 17: submerchant details have been loaded into Constants.submerchantDetails
        if (responseCode == 17) {
            // The parsing and every view change are posted to the activity's main thread, because
            // views may only be changed there.
            userProfileActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(Constants.submerchantDetails).getAsJsonObject();
                    status = jsonObject.get("status").getAsString();
                    // Only this exact status string counts as "no destination". Both panels are
                    // hidden and the button offers to add one.
                    if (status.equals("No submerchant added")) {
                        venmoDisplay.setVisibility(View.GONE);
                        directBankDisplay.setVisibility(View.GONE);
                        addWithdrawalMethodBtn.setText("Add Withdrawal Method");
                    } else {
                        // Only the value "BANK" selects the bank panel. Any other destination
                        // string shows venmoDisplay instead.
                        accType = jsonObject.get("destination").getAsString();
                        if (accType.equals("BANK")) {
                            venmoDisplay.setVisibility(View.GONE);
                            directBankDisplay.setVisibility(View.VISIBLE);
                            // accountNumber is optional. If it is absent, bankValue keeps whatever
                            // text it already had.
                            if(jsonObject.has("accountNumber"))
                            {
                                accValue = jsonObject.get("accountNumber").getAsString();
                                bankValue.setText(accValue);
                            }

                        } else {
                            venmoDisplay.setVisibility(View.VISIBLE);
                            directBankDisplay.setVisibility(View.GONE);
                            // email wins over mobile. For example, a payload holding both shows
                            // the email. If neither key is present, accValue keeps its value from
                            // an earlier response.
                            if(jsonObject.has("email"))
                            {
                                accValue = jsonObject.get("email").getAsString();
                            }
                            else if(jsonObject.has("mobile"))
                            {
                                accValue=jsonObject.get("mobile").getAsString();
                            }
                            Spanned tick=Html.fromHtml("&#x2713");
                            venmoValue.setText("| "+accValue+tick);
                            venmoValue.setText("Linked  "+tick);

                        }
                        // Once any destination exists the button changes to offering a change
                        // rather than an add, whichever panel is shown.
                        addWithdrawalMethodBtn.setText("Change Withdrawal Method");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addWithdrawalMethodBtn:
                // addToBackStack(null) lets Back pop the withdrawal screen and return here, which
                // runs onResume and a fresh fetch.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_profile,withdrawalMethodsFragment).addToBackStack(null).commit();
                break;
            default:
                break;
        }
    }

    /**
     * Must be implemented by the hosting activity, as onAttach enforces. onButtonPressed forwards
     * a Uri through it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
