/*
 * Binds a list of user reviews to rows showing the reviewer's name, the comment text and how long
 * ago the review was written. Each view holder looks up its three text views once, and
 * onBindViewHolder fills them from the review at that position.
 */
package com.zalrodor.kava.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.models.UserReviews;

import java.util.List;

public class UserReviewsAdapter extends RecyclerView.Adapter<UserReviewsAdapter.MyViewHolder> {

    List<UserReviews> userReviewsList;
    Context mContext;

    public UserReviewsAdapter(List<UserReviews> userReviewsList, Context context) {
        this.mContext = context;
        this.userReviewsList = userReviewsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_reviews_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final UserReviews userReviews = userReviewsList.get(position);

        // A null entry is skipped, which leaves the row showing whatever text it last held.
        if(userReviews != null) {
            holder.userName.setText(userReviews.getReviewerName());
            holder.userReviewComment.setText(userReviews.getReviewComments());

            // The review date is in epoch milliseconds and is measured against the current time.
            // With day resolution the text counts days, so a review from three days earlier reads
            // like "3 days ago" rather than in hours.
            if (userReviews.getReviewDate() != null) {
                holder.year.setText(DateUtils.getRelativeTimeSpanString(userReviews.getReviewDate(),
                        System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
            } else {
                // Cleared explicitly so that a recycled row does not keep a previous review's
                // date.
                holder.year.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return userReviewsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * year receives the relative time text set in onBindViewHolder, not a calendar year.
         */
        public TextView userName, year,userReviewComment;

        public MyViewHolder(View view) {
            super(view);

            userName = (TextView) view.findViewById(R.id.userNameView);
            year = (TextView) view.findViewById(R.id.timestampView);
            userReviewComment = (TextView) view.findViewById(R.id.textView3);
        }
    }
}
