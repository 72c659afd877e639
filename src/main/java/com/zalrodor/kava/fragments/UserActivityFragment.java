package com.zalrodor.kava.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.utils.Constants;

/**
 * My Activity: the All, Listed and Buying tabs. The three tab fragments stay added in
 * container_user_activity and only the chosen one is shown. The choice is kept in
 * Constants.SHOW_ALL_TAB, SHOW_LISTED and SHOW_BUYING, which other screens set before returning
 * to HomeActivity.
 */
public class UserActivityFragment extends Fragment implements View.OnClickListener {
    private UserAllTabFragment userAllTabFragment;
    private ListedBooksTabFragment listedBooksTabFragment;
    private BuyingTabFragment buyingTabFragment;
    private TextView allTab, listedTab, buyingTab;

    public UserActivityFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_activity, container, false);
        allTab = (TextView) view.findViewById(R.id.allTab);
        listedTab = (TextView) view.findViewById(R.id.listedTab);
        buyingTab = (TextView) view.findViewById(R.id.buyingTab);
        allTab.setOnClickListener(this);
        listedTab.setOnClickListener(this);
        buyingTab.setOnClickListener(this);
        // The tab fragments are children of this fragment, but their host activity, which they
        // cast to HomeActivity, is the same.
        userAllTabFragment = (UserAllTabFragment) getChildFragmentManager().findFragmentByTag("all");
        listedBooksTabFragment = (ListedBooksTabFragment) getChildFragmentManager().findFragmentByTag("listed");
        buyingTabFragment = (BuyingTabFragment) getChildFragmentManager().findFragmentByTag("buying");
        if (userAllTabFragment == null || listedBooksTabFragment == null || buyingTabFragment == null) {
            userAllTabFragment = new UserAllTabFragment();
            listedBooksTabFragment = new ListedBooksTabFragment();
            buyingTabFragment = new BuyingTabFragment();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container_user_activity, userAllTabFragment, "all")
                    .add(R.id.container_user_activity, listedBooksTabFragment, "listed")
                    .add(R.id.container_user_activity, buyingTabFragment, "buying")
                    .commit();
        }
        showTab();
        return view;
    }

    @Override
    public void onClick(View v) {
        Constants.SHOW_ALL_TAB = v.getId() == R.id.allTab;
        Constants.SHOW_LISTED = v.getId() == R.id.listedTab;
        Constants.SHOW_BUYING = v.getId() == R.id.buyingTab;
        showTab();
    }

    /**
     * Shows the tab the Constants flags name, Listed before Buying, and All when neither is set.
     * Before the view exists there is nothing to show; onCreateView calls this again.
     */
    public void showTab() {
        if (allTab == null) {
            return;
        }
        Fragment shown = Constants.SHOW_LISTED ? listedBooksTabFragment : Constants.SHOW_BUYING ? buyingTabFragment : userAllTabFragment;
        getChildFragmentManager().beginTransaction()
                .hide(userAllTabFragment)
                .hide(listedBooksTabFragment)
                .hide(buyingTabFragment)
                .show(shown)
                .commitAllowingStateLoss();
        allTab.setTypeface(null, shown == userAllTabFragment ? Typeface.BOLD : Typeface.NORMAL);
        listedTab.setTypeface(null, shown == listedBooksTabFragment ? Typeface.BOLD : Typeface.NORMAL);
        buyingTab.setTypeface(null, shown == buyingTabFragment ? Typeface.BOLD : Typeface.NORMAL);
    }
}
