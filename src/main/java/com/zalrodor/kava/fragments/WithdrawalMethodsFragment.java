package com.zalrodor.kava.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.UserProfileActivity;

/**
 * Lets the seller choose Venmo or a bank account as the payout method, then opens
 * AddBankAccountFragment for it. isAddSubMerchant and curBookOnSale, when given, are passed on so
 * a pending listing is put on sale once the method is saved.
 */
public class WithdrawalMethodsFragment extends Fragment implements View.OnClickListener {
    private OnFragmentInteractionListener mListener;
    UserProfileActivity userProfileActivity;
    Button venmoMethodBtn, bankMethodBtn;

    public WithdrawalMethodsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a UserProfileActivity; the action bar and container_profile are its.
        userProfileActivity = (UserProfileActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdrawal_methods, container, false);
        venmoMethodBtn = (Button) view.findViewById(R.id.venmoMethodBtn);
        bankMethodBtn = (Button) view.findViewById(R.id.bankMethodBtn);
        venmoMethodBtn.setOnClickListener(this);
        bankMethodBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // Coming back from the Venmo form, which turns the action bar blue, restores the usual one.
        userProfileActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userProfileActivity.getSupportActionBar().setHomeButtonEnabled(true);
        userProfileActivity.getSupportActionBar().setDisplayUseLogoEnabled(false);
        userProfileActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_green_back_button);
        userProfileActivity.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        userProfileActivity.getSupportActionBar().setTitle("Withdrawal Method");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVenmoSubMerchant", v.getId() == R.id.venmoMethodBtn);
        bundle.putBoolean("isBankSubMerchant", v.getId() == R.id.bankMethodBtn);
        if (getArguments() != null) {
            bundle.putBoolean("isAddSubMerchant", getArguments().getBoolean("isAddSubMerchant"));
            bundle.putSerializable("curBookOnSale", getArguments().getSerializable("curBookOnSale"));
        }
        AddBankAccountFragment addBankAccountFragment = new AddBankAccountFragment();
        addBankAccountFragment.setArguments(bundle);
        // On the back stack, so Back returns to this choice.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_profile, addBankAccountFragment).addToBackStack(null).commit();
    }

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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
