/*
 * Shows the signed-in user's listed books in a vertical RecyclerView, taking rows from the static
 * list in ListedBooksTabFragment on create and resume, and from Constants.updatedBookOnSaleFull
 * when the event bus posts "updateBooksListAndMsg". Each refill clears and refills userEventsList
 * in place, passes it through setOldBooksLast, then notifies the adapter. onCreate must run init,
 * which builds the adapter and service, before onCreateView attaches them to the view. A
 * pull-to-refresh asks the service for the books again, and the bus reply stops the spinner. The
 * fragment is registered on the bus from onCreate until onDestroy.
 */
package com.zalrodor.kava.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.adapters.MyEventsSwipeRecyclerViewAdapter;
import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.DividerItemDecoration;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;

public class UserAllTabFragment extends Fragment implements AccountServiceImpl.GetBookOnSaleByUserCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private AccountServices accountServices;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private RecyclerView mVerticalRecyclerView;
    private MyEventsSwipeRecyclerViewAdapter mVerticalAdapter;
    ProfileRequest profileRequest;
    SwipeRefreshLayout allTabSwipeRefreshLayout;
    /**
     * Set only by a pull-to-refresh, so a bus reply stops the spinner only when the user started
     * one.
     */
    Boolean swipeClicked = false;
    private RecyclerView.LayoutManager mVerticalLayoutManager;
    /**
     * Allocated once here and then only cleared and refilled, so the adapter built in init is
     * always handed this same list object.
     */
    private ArrayList<BookOnSaleFull> userEventsList;
    private HomeActivity homeActivity;
    DatabaseManager databaseManager;
    private SharedPreferences sharedPreferences;
    public static final String MY_PREFERENCES = "MyPrefs";

    public UserAllTabFragment() {
        userEventsList = new ArrayList<>();
        databaseManager = null;
        sharedPreferences = null;
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment UserAllTabFragment.
     */
    public static UserAllTabFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle, and onCreate reads them back.
        UserAllTabFragment fragment = new UserAllTabFragment();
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
        // Registration lets the two @Subscribe methods below receive bus posts. onDestroy undoes
        // it.
        KavaBus.getInstance().register(this);
    }
    private void init() {

        // The cast throws ClassCastException if the host activity is not a HomeActivity.
        homeActivity = (HomeActivity) getActivity();
        databaseManager = new DatabaseManager(homeActivity);
        accountServices = new AccountServiceImpl(getContext(), this, databaseManager,homeActivity);
        sharedPreferences = homeActivity.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        databaseManager.listNotifications();
        userEventsList.clear();
        userEventsList.addAll(ListedBooksTabFragment.booksOnSaleList);
        // The list is reordered before the adapter first sees it.
        setOldBooksLast(userEventsList);
        mVerticalAdapter = new MyEventsSwipeRecyclerViewAdapter(homeActivity, userEventsList, accountServices);
        profileRequest = Utilities.getUserKeys(homeActivity);
        mVerticalAdapter.notifyDataSetChanged();
    }

    /**
     * Reorders the given list in place: books with status "Sold" move to the end, and any book
     * with an empty user status is dropped. For example, [A(Available,"x"), B(Sold,"y"),
     * C(Available,""), D(Sold,"")] becomes [A, B]. Null or empty input is left as it is.
     */
    public void setOldBooksLast(ArrayList<BookOnSaleFull> booksOnSaleList) {
        ArrayList<BookOnSaleFull> oldBooksOnSaleList = new ArrayList<>();
        if (booksOnSaleList != null && booksOnSaleList.size() > 0) {
            for (Iterator<BookOnSaleFull> it = booksOnSaleList.iterator(); it.hasNext(); ) {
                BookOnSaleFull b = it.next();
                // A sold book is pulled out through the iterator, because removing it from the
                // list directly while iterating would throw ConcurrentModificationException. It is
                // appended again after the loop.
                if(b.getBookStatus().equals("Sold")) {
                    oldBooksOnSaleList.add(b);
                    if(it != null)
                        it.remove();
                }
                // A book with an empty user status is dropped whatever its status is.
                if (TextUtils.isEmpty(b.getBookUserStatus())) {
                    // A sold book was already taken out of the list above
                    if (b.getBookStatus().equals("Sold"))
                        oldBooksOnSaleList.remove(b);
                    else if(it != null)
                        it.remove();
                    continue;
                }
                // The user keys are loaded lazily here, because init calls this method before it
                // assigns profileRequest.
                if (profileRequest == null)
                    profileRequest = Utilities.getUserKeys(homeActivity);
                if (profileRequest != null) {

                }
            }
            // Sold books are appended in the order they were met, after all books that are not
            // sold.
            if(oldBooksOnSaleList.size() > 0)
                booksOnSaleList.addAll(oldBooksOnSaleList);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        KavaBus.getInstance().unregister(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_all_tab, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        // Runs from onCreateView, after init has already created mVerticalAdapter, so the adapter
        // set below is never null.
        mVerticalRecyclerView = (RecyclerView) view.findViewById(R.id.my_all_recycler_view);
        mVerticalRecyclerView.setHasFixedSize(true);
        mVerticalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mVerticalRecyclerView.setLayoutManager(mVerticalLayoutManager);
        mVerticalRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mVerticalRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        mVerticalRecyclerView.setAdapter(mVerticalAdapter);
        allTabSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.allTabSwipeRefreshLayout);

        mVerticalRecyclerView.addOnItemTouchListener(new GroupActivityFragment.RecyclerTouchListener(getContext(), mVerticalRecyclerView, new GroupActivityFragment.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // A pull sets the flag, then asks the service to reload the listed books. The result comes
        // back as a bus post handled by getListOfbooksFromServer.
        allTabSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeClicked = true;
                accountServices.getListedBooks(true);
            }
        });
    }

    @Override
    public void onResume() {
        // The list is rebuilt from the shared static list on every resume, so changes made while
        // the fragment was hidden appear.
        userEventsList.clear();
        userEventsList.addAll(ListedBooksTabFragment.booksOnSaleList);
        setOldBooksLast(userEventsList);
        mVerticalAdapter.notifyDataSetChanged();
        super.onResume();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, so a missing implementation fails as soon as the
        // fragment attaches.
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


    @Override
    public void response(int responseCode) {

    }

    @Subscribe
    public void getListOfbooksFromServer(String response){
        // Any other string posted on the bus is ignored.
        if (response.equals("updateBooksListAndMsg")) {
            // The handler runs on whatever thread posted the event, so list and view updates are
            // sent to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userEventsList.clear();
                    // The new list comes from the static field in Constants, not from the event.
                    // The same sold-last and empty-status rules then apply.
                    userEventsList.addAll(Constants.updatedBookOnSaleFull);
                    setOldBooksLast(userEventsList);
                    // Refreshes the tab and badge state on the host activity after new books
                    // arrive.
                    homeActivity.setTabAndBadge();
                    mVerticalAdapter.notifyDataSetChanged();
                    if(swipeClicked) {
                        swipeClicked = false;
                        allTabSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else if (response.equals("empty")) {
            // The server returned nothing, so the list is kept and only a spinner started by a
            // pull is stopped.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (swipeClicked) {
                        swipeClicked = false;
                        allTabSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    @Subscribe
    public void getChatMessages(ChatMessage chatMessage){
        // A new chat message leaves the list unchanged, and every row is redrawn so it can show
        // the message state.
        mVerticalAdapter.notifyDataSetChanged();
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Forwarded from onButtonPressed, and only while the fragment is attached.
         */
        void onFragmentInteraction(Uri uri);
    }
}
