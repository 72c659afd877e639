/*
 * Shows the current user's bought, unsold books in a RecyclerView with pull-to-refresh.
 * booksOnSaleList is built from ListedBooksTabFragment's static list in init and again on each
 * onResume, and it is also replaced when a "updateBooksListAndMsg" string arrives on KavaBus,
 * filtered from Constants.updatedBookOnSaleFull. The adapter keeps the same list instance, so
 * every update clears and refills it in place and then notifies. A swipe sets swipeClicked and
 * asks the service to reload. The spinner stops when the bus later delivers
 * "updateBooksListAndMsg" or "empty". ChatMessage events only redraw.
 */
package com.zalrodor.kava.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.adapters.BuyingSwipeRecyclerViewAdapter;
import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.DividerItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;

public class BuyingTabFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Set only by the refresh listener. It tells the bus handlers whether there is a spinner to
     * stop, and they reset it when they do.
     */
    Boolean swipeClicked =false;
    HomeActivity homeActivity;
    private OnFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mVerticalLayoutManager;
    private BuyingSwipeRecyclerViewAdapter mAdapter;

    /**
     * The adapter built in init holds this same instance, so it must never be reassigned, only
     * cleared and refilled.
     */
    private ArrayList<BookOnSaleFull> booksOnSaleList = new ArrayList<BookOnSaleFull>();

    SwipeRefreshLayout buyingSwipeRefreshLayout;
    private AccountServices accountServices;


    public BuyingTabFragment() {
        // Required empty public constructor
    }

    public static BuyingTabFragment newInstance(String param1, String param2) {
        BuyingTabFragment fragment = new BuyingTabFragment();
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

        // This registers after init, so the adapter already exists when getChatMessages or the
        // list handler runs. onDestroy unregisters.
        KavaBus.getInstance().register(this);

    }

    private void init(){

        // The host must be a HomeActivity. Its setTabAndBadge is called after each server update.
        homeActivity = (HomeActivity) getActivity();
        booksOnSaleList.clear();
        accountServices = new AccountServiceImpl(homeActivity);
        booksOnSaleList.addAll(getBuyingBooks(ListedBooksTabFragment.booksOnSaleList));

        setOldBooksLast(booksOnSaleList);

        mAdapter = new BuyingSwipeRecyclerViewAdapter(homeActivity, booksOnSaleList,accountServices);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KavaBus.getInstance().unregister(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_buying_tab, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_buying_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mVerticalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mVerticalLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(mAdapter);
        buyingSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.buyingSwipeRefreshLayout);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("RecyclerView", "onScrollStateChanged");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        buyingSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeClicked =true;

                accountServices.getListedBooks(true);

            }
        });

    }

    // Moves sold books to the end of the list, keeping their relative order.
    public void setOldBooksLast(ArrayList<BookOnSaleFull> booksOnSaleList){
        ArrayList<BookOnSaleFull> oldBooksOnSaleList = new ArrayList<BookOnSaleFull>();
        // The explicit iterator's remove lets sold books be taken out during the loop. For
        // example, [A, B sold, C, D sold] becomes [A, C] and then [A, C, B, D].
        for (Iterator<BookOnSaleFull> it = booksOnSaleList.iterator(); it.hasNext(); ) {
            BookOnSaleFull b = it.next();
            if (b.getBookStatus().equals("Sold")) {
                oldBooksOnSaleList.add(b);
                it.remove();
            }
        }
        // oldBooksOnSaleList is never null here. The size check skips the append when no book was
        // sold.
        if(oldBooksOnSaleList!=null && oldBooksOnSaleList.size()>0) {
            booksOnSaleList.addAll(oldBooksOnSaleList);
        }

    }
    @Override
    public void onResume() {

        // Rebuilding before super.onResume picks up any change to
        // ListedBooksTabFragment.booksOnSaleList since the last visit.
        booksOnSaleList.clear();
        booksOnSaleList.addAll(getBuyingBooks(ListedBooksTabFragment.booksOnSaleList));

        setOldBooksLast(booksOnSaleList);

        mAdapter.notifyDataSetChanged();

        super.onResume();
    }

    private ArrayList<BookOnSaleFull> getBuyingBooks(ArrayList<BookOnSaleFull> booksOnSaleList){

        // A new list is returned, so the caller's source list is never changed.
        ArrayList<BookOnSaleFull> buyingBooks =new ArrayList<BookOnSaleFull>();

        buyingBooks.clear();

        for(BookOnSaleFull b : booksOnSaleList){

            // A book is kept only when its user status is "Bought" and its status is not "Sold". A
            // null user status excludes the book. getBookStatus is called without a null check, so
            // each book must have a non-null status.
            if((b.getBookUserStatus()!=null) && (!b.getBookStatus().equals("Sold")) && b.getBookUserStatus().equals("Bought")){

                buyingBooks.add(b);
            }

        }
        return buyingBooks;

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement OnFragmentInteractionListener throws at
        // once.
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
    @Subscribe
    public void getListOfbooksFromServer(String response) {

        // The books are filtered from Constants.updatedBookOnSaleFull on the posting thread. The
        // list update, badge update and adapter notify run on the UI thread.
        if(response.equals("updateBooksListAndMsg")){

            // Strings other than "updateBooksListAndMsg" and "empty" are ignored.
            final ArrayList<BookOnSaleFull> buyingBooks = getBuyingBooks(Constants.updatedBookOnSaleFull);
            setOldBooksLast(buyingBooks);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Changing the adapter's list and notifying both happen on the UI thread, so
                    // the RecyclerView never sees a half-updated list.
                    booksOnSaleList.clear();
                    booksOnSaleList.addAll(buyingBooks);
                    homeActivity.setTabAndBadge();
                    mAdapter.notifyDataSetChanged();

                    if(swipeClicked){
                        swipeClicked = false;
                        buyingSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }else if(response.equals("empty")){

            // With no new data the list is left as it is, and only a pending refresh spinner is
            // stopped.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(swipeClicked){
                        swipeClicked = false;
                        buyingSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });

        }
    }

    @Subscribe
    public void getChatMessages(ChatMessage message) {

        // The list is not changed here. A new chat message only makes the adapter rebind its rows.
        mAdapter.notifyDataSetChanged();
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
