/*
 * Shows a fixed list of cancel-reason strings as a single-choice list. Tapping a row stores that
 * row's text in selected, turns on the caller's finish button and rebinds every row, so
 * onBindViewHolder gives the highlight border only to rows whose text equals the selection.
 * Because the choice is kept as text rather than as a position, two identical option strings would
 * both appear selected.
 */
package com.zalrodor.kava.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrodor.kava.R;

import java.util.ArrayList;
import java.util.List;

public class CancelOptionsListAdapter extends RecyclerView.Adapter<CancelOptionsListAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty default with the caller's own list, so any change the
     * caller later makes to that list shows up after a notify call.
     */
    List<String> cancelOptionTextList = new ArrayList<>();
    /**
     * Holds the text of the chosen option. It is null until a row is tapped or setSelected is
     * called, and onBindViewHolder compares each row's text against it with equals.
     */
    String selected = null;
    Context mContext;
    /**
     * The adapter only ever turns this button on and recolours it; the calling screen decides its
     * starting state.
     */
    Button finishBtn;

    public CancelOptionsListAdapter(List<String> activityEventsList, Context mContext,Button finish) {
        this.cancelOptionTextList = activityEventsList;
        this.mContext = mContext;
        finishBtn = finish;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView optionIcon;
        public TextView cancelOptionText;
        public LinearLayout cancelOptionListItemLayout;


        public MyViewHolder(View view) {
            super(view);
            optionIcon = (ImageView) view.findViewById(R.id.cancelOptionImage);
            cancelOptionText = (TextView) view.findViewById(R.id.cancelOptionText);
            cancelOptionListItemLayout = (LinearLayout) view.findViewById(R.id.cancelOptionListItemLayout );

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // During a pending data change or a removal, getAdapterPosition can return
                    // NO_POSITION (-1), and calling get(-1) would throw.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selected = cancelOptionTextList.get(pos);
                    finishBtn.setEnabled(true);
                    finishBtn.setClickable(true);
                    finishBtn.setBackgroundColor(mContext.getResources().getColor(R.color.buttonBlue));
                    // Every row is rebound, not just the tapped one, so the row that was
                    // highlighted before loses its border.
                    notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cancel_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String option = cancelOptionTextList.get(position);
        holder.cancelOptionText.setText(option);
        // The null check comes first because nothing is chosen until the first tap.
        if (selected != null && selected.equals(option)) {
            holder.cancelOptionListItemLayout.setBackground(mContext.getResources().getDrawable(R.drawable.blueborder_transparent_btn));
            holder.cancelOptionText.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else{
            // Both branches set the background and text colour, because a recycled holder still
            // carries the styling of the row it showed before.
            holder.cancelOptionListItemLayout.setBackground(null);
            holder.cancelOptionText.setTextColor(mContext.getResources().getColor(R.color.bt_light_gray));
        }

    }

    public String getSelected() {
        return selected;
    }

    /**
     * This only changes the stored text. It neither rebinds rows nor turns on the finish button,
     * so the caller must call a notify method for the change to show.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }

    @Override
    public int getItemCount() {
        return cancelOptionTextList.size();
    }
}
