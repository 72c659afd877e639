/*
 * Keeps three lists that live as long as the fragment while its views come and go. onCreate builds
 * one service and three adapters over them, onCreateView wires the two RecyclerViews, and onResume
 * asks the service for the group's sales and, when the user's keys are stored, their recent books.
 * The service answers through response() with a code, after which the results are read from static
 * Constants fields and copied into the lists on the UI thread. The two tabs only swap which
 * adapter the vertical list uses.
 */
package com.zalrodor.kava.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.adapters.ActivityEventsAdapter;
import com.zalrodor.kava.adapters.MyEventsAdapter;
import com.zalrodor.kava.adapters.PopularBooksAdapter;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.ActivityEvents;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.RecentBooks;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.DividerItemDecoration;
import com.zalrodor.kava.utils.Utilities;

import java.util.ArrayList;

/**
 * Home's feed: the user's recent books across the top, and below them the group's completed sales
 * ("Everyone") or the user's own books ("You", from the list the My Activity tabs share). Both
 * server lists are fetched on every resume.
 */
public class GroupActivityFragment extends Fragment implements AccountServiceImpl.GetGroupBookOnSaleCallback, View.OnClickListener {
    private RecyclerView recentBooksRecyclerView;
    private RecyclerView groupActivityRecyclerView;
    private TextView groupEveryoneTab, groupMyEventsTab;
    private ActivityEventsAdapter activityEventsAdapter;
    private MyEventsAdapter myEventsAdapter;
    private PopularBooksAdapter popularBooksAdapter;
    /**
     * The adapters hold these lists; they are refilled in place, never reassigned.
     */
    private ArrayList<ActivityEvents> activityEventsList = new ArrayList<>();
    private ArrayList<BookOnSaleFull> myEventsList = new ArrayList<>();
    private ArrayList<RecentBooks> recentBooksList = new ArrayList<>();
    private AccountServices accountServices;

    public GroupActivityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service reports every result to this fragment's response(), so both requests made in
        // onResume share one callback.
        accountServices = new AccountServiceImpl(getContext(), (AccountServiceImpl.GetGroupBookOnSaleCallback) this);
        // Built here rather than in onCreateView, so the adapters and their loaded rows survive a
        // view rebuild when the fragment returns from the back stack.
        activityEventsAdapter = new ActivityEventsAdapter(activityEventsList, getContext());
        myEventsAdapter = new MyEventsAdapter(myEventsList, getContext());
        popularBooksAdapter = new PopularBooksAdapter(recentBooksList, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_activity, container, false);
        recentBooksRecyclerView = (RecyclerView) view.findViewById(R.id.recentBooksRecyclerView);
        // Recent books scroll sideways in one row.
        recentBooksRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recentBooksRecyclerView.setAdapter(popularBooksAdapter);
        groupActivityRecyclerView = (RecyclerView) view.findViewById(R.id.groupActivityRecyclerView);
        groupActivityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        groupActivityRecyclerView.setItemAnimator(new DefaultItemAnimator());
        groupActivityRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // A rebuilt view always starts on Everyone, matching the bold Everyone tab set below,
        // whatever tab was chosen before.
        groupActivityRecyclerView.setAdapter(activityEventsAdapter);
        groupEveryoneTab = (TextView) view.findViewById(R.id.groupEveryoneTab);
        groupMyEventsTab = (TextView) view.findViewById(R.id.groupMyEventsTab);
        groupEveryoneTab.setOnClickListener(this);
        groupMyEventsTab.setOnClickListener(this);
        groupEveryoneTab.setTypeface(null, Typeface.BOLD);
        return view;
    }

    @Override
    public void onResume() {
        accountServices.getGroupBookOnSale();
        ProfileRequest pr = Utilities.getUserKeys(getActivity());
        // Without stored keys only the group request goes out, and the recent strip keeps what it
        // showed before, empty on first use.
        if (pr != null) {
            accountServices.getRecentBooksByUser(pr.getServerUniqueId(), pr.getClientUniqueId());
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the two tabs have this listener, so any other id means Everyone.
        boolean isMyEvents = v.getId() == R.id.groupMyEventsTab;
        if (isMyEvents) {
            myEventsList.clear();
            // A copy taken at click time; later changes to ListedBooksTabFragment's list show up
            // only on the next click of this tab.
            myEventsList.addAll(ListedBooksTabFragment.booksOnSaleList);
            myEventsAdapter.notifyDataSetChanged();
        }
        // Swapping the adapter rebinds every visible row, so no extra notify call is needed for
        // the Everyone list.
        groupActivityRecyclerView.setAdapter(isMyEvents ? myEventsAdapter : activityEventsAdapter);
        groupEveryoneTab.setTypeface(null, isMyEvents ? Typeface.NORMAL : Typeface.BOLD);
        groupMyEventsTab.setTypeface(null, isMyEvents ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * 1: the group's sales are in Constants.getGroupBookOnSaleResults; 3: the recent books are in
     * Constants.getRecentBooksByUserResults. 2 and 4 are errors and leave the lists as they are.
     * Called on a Retrofit thread, so the lists change on the UI thread.
     */
    @Override
    public void response(final int responseCode) {
        // getActivity() is null once the fragment is detached, which can happen while a request is
        // in flight; error codes return here before anything is posted.
        if (getActivity() == null || (responseCode != 1 && responseCode != 3)) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (responseCode == 1) {
                    activityEventsList.clear();
                    // The static result is read when the runnable runs, not when response() was
                    // called.
                    activityEventsList.addAll(Utilities.getGroupBooksListView(Constants.getGroupBookOnSaleResults));
                    activityEventsAdapter.notifyDataSetChanged();
                } else {
                    recentBooksList.clear();
                    recentBooksList.addAll(Utilities.getRecentBooks(Constants.getRecentBooksByUserResults));
                    // The horizontal strip is redrawn separately from the vertical list.
                    popularBooksAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Receives row positions from RecyclerTouchListener.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns taps and long presses on a RecyclerView's rows into ClickListener calls with the
     * row's adapter position. Touches are never consumed, so the rows' own views still get them.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector report a finished tap on the touch-up,
                    // which is when onInterceptTouchEvent fires onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The detector fires this from its own timer with the down event, so the row
                    // is the one where the finger first went down.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        // getChildAdapterPosition gives RecyclerView.NO_POSITION, which is -1, for
                        // a row that is being removed.
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The child is looked up on every event, but onClick fires only on the event the
            // detector reports as a completed tap, so a scroll that starts on a row calls nothing.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
