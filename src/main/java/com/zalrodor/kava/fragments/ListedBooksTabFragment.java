/*
 * Shows the user's listed books that are marked sold on the user side in a swipe-to-refresh list.
 * It also keeps the full server list in a shared static field. Setup in onCreate creates the
 * account service and registers with the event bus, and onCreateView wires the adapter. Each
 * resume, swipe or notification asks the service for listed books. The result arrives later as a
 * bus string event, which copies the shared list, filters it into the adapter's list and refreshes
 * the view and tab badge. The service also reports numeric codes through response().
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.adapters.ListedSwipeRecyclerViewAdapter;
import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.DividerItemDecoration;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as its own account-service callback, so the service built in init() reports status codes to
 * response() below.
 */
public class ListedBooksTabFragment extends Fragment implements View.OnClickListener, AccountServiceImpl.GetBookOnSaleByUserCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public final static String MY_PREFERENCES = "MyPrefs";

    /**
     * Static, so every instance of this fragment shares it; it holds the unfiltered server list
     * copied from Constants.updatedBookOnSaleFull.
     */
    public static ArrayList<BookOnSaleFull> booksOnSaleList = new ArrayList<>();

    /**
     * This exact instance is handed to the adapter, so updates clear and refill it rather than
     * assigning a new list.
     */
    public ArrayList<BookOnSaleFull> myBooksOnSaleList = new ArrayList<>();

    private String mParam1;
    private String mParam2;
    HomeActivity homeActivity;
    private OnFragmentInteractionListener mListener;
    private RecyclerView.LayoutManager mVerticalLayoutManager;
    private RecyclerView mRecyclerView;
    private ListedSwipeRecyclerViewAdapter mAdapter;
    private AccountServices accountServices;
    private SharedPreferences sharedPreferences = null;
    SwipeRefreshLayout listedSwipeRefreshLayout;
    /**
     * True only while a user-started swipe refresh is pending; it decides whether an incoming
     * result should stop the refresh spinner.
     */
    Boolean swipeClicked = false;

    DatabaseManager databaseManager = null;

    public ListedBooksTabFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ListedBooksTabFragment.
     */
    public static ListedBooksTabFragment newInstance(String param1, String param2) {
        ListedBooksTabFragment fragment = new ListedBooksTabFragment();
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
        // init() runs before bus registration so the service and host activity are ready before
        // any bus event can reach this fragment.
        init();
        KavaBus.getInstance().register(this);
    }

    private void init() {

        // The cast needs the host to be a HomeActivity; any other host throws ClassCastException
        // here.
        homeActivity = (HomeActivity) getActivity();
        databaseManager = new DatabaseManager(homeActivity);
        accountServices = new AccountServiceImpl(getContext(), this, databaseManager, homeActivity);
        sharedPreferences = homeActivity.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        // The result of listNotifications() is not used in this method.
        databaseManager.listNotifications();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listed_books_tab, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mVerticalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mVerticalLayoutManager);
        // The adapter shares the service so its rows can trigger account calls on their own.
        mAdapter = new ListedSwipeRecyclerViewAdapter(homeActivity, myBooksOnSaleList, accountServices);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);


        listedSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.listedSwipeRefreshLayout);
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

        listedSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the refresh as swipe-started before the request, so the result handler
                // knows to stop the spinner.
                swipeClicked = true;
                accountServices.getListedBooks(true);
            }
        });
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Moves entries whose book status is "Sold" to the end and keeps their relative order, for
     * example [A active, B Sold, C active] becomes [A, C, B]. Iterator.remove avoids
     * ConcurrentModificationException during the in-place change. A null book status throws
     * NullPointerException.
     */
    public void setOldBooksLast(ArrayList<BookOnSaleFull> booksOnSaleList) {
        ArrayList<BookOnSaleFull> oldBooksOnSaleList = new ArrayList<>();
        Iterator<BookOnSaleFull> it = booksOnSaleList.iterator();
        while (it.hasNext()) {
            BookOnSaleFull b = it.next();
            if (b.getBookStatus().equals("Sold")) {
                oldBooksOnSaleList.add(b);
                it.remove();
            }
        }
        if (oldBooksOnSaleList.size() > 0)
            booksOnSaleList.addAll(oldBooksOnSaleList);
    }

    @Override
    public void onResume() {
        // Every resume reloads preferences and asks the server for listed books, so returning to
        // this tab always refreshes the data.
        sharedPreferences = homeActivity.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        accountServices.getListedBooks(true);
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time, not at the first
        // interaction.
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
    public void onClick(View v) {
    }

    @Override
    public void response(int responseCode) {
        // Code 2 shows an error toast. Codes 3 and 4 refresh the badge and list on the UI thread,
        // and only code 3 checks for a missing activity first. Codes 1 and 5 do nothing, and code
        // 6 posts an empty task.
        if (responseCode == 1) {

        } else if (responseCode == 2) {
            Utilities.showtoast("Something went wrong", homeActivity);
        } else if (responseCode == 3) {
            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    homeActivity.setTabAndBadge();
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else if (responseCode == 4) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    homeActivity.setTabAndBadge();
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else if (responseCode == 5) {

        } else if (responseCode == 6) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }
    }

    /**
     * Keeps books whose user status is "Sold" while the book status is anything else. A null user
     * status is skipped, and a null book status throws. For example, user status "Sold" with book
     * status "Active" is kept, but "Sold" with "Sold" is dropped.
     */
    private ArrayList<BookOnSaleFull> getSoldBooks(ArrayList<BookOnSaleFull> booksOnSaleList) {
        ArrayList<BookOnSaleFull> soldBooks = new ArrayList<>();
        for (BookOnSaleFull b : booksOnSaleList) {
            if (b.getBookUserStatus() != null && b.getBookUserStatus().equals("Sold") && !b.getBookStatus().equals("Sold")) {
                soldBooks.add(b);
            }
        }
        return soldBooks;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy to match the registration in onCreate, so the bus stops calling
        // a destroyed fragment.
        KavaBus.getInstance().unregister(this);
    }

    @Subscribe
    public void getListOfbooksFromServer(String response) {
        // Handles the only two string events this fragment reacts to. Any other string posted on
        // the bus is ignored.
        if (response.equals("updateBooksListAndMsg")) {
            // The bus event may arrive off the main thread, so list, view and badge updates are
            // posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The order matters: the shared list is refreshed first, then the filtered
                    // subset is built from it, then sorted, and only then is the adapter notified.
                    booksOnSaleList.clear();
                    booksOnSaleList.addAll(Constants.updatedBookOnSaleFull);
                    myBooksOnSaleList.clear();
                    myBooksOnSaleList.addAll(getSoldBooks(booksOnSaleList));
                    setOldBooksLast(myBooksOnSaleList);
                    homeActivity.setTabAndBadge();
                    mAdapter.notifyDataSetChanged();
                    // Only a swipe-started refresh stops the spinner. Refreshes from onResume or
                    // notifications leave the layout alone.
                    if (swipeClicked) {
                        swipeClicked = false;
                        listedSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else if (response.equals("empty")) {
            homeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (swipeClicked) {
                        swipeClicked = false;
                        listedSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    @Subscribe
    public void getChatMessages(ChatMessage message) {
        // The bus is registered in onCreate, before onCreateView creates the adapter, so this null
        // check covers messages that arrive before the view exists.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void notifyAlert(Notification alertMsg) {
        // Reuses onResume to run the same refetch when a notification arrives, rather than going
        // through the fragment lifecycle.
        onResume();
    }
}
