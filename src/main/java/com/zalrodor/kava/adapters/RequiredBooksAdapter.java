/*
 * Lists a course's required books as checkbox rows and records which one the user taps. A tap
 * stores that book in selected, enables the shared finish button and rebinds all rows, so only the
 * row whose ISBN matches is checked. Tapping the chosen row again keeps it chosen rather than
 * clearing it.
 */
package com.zalrodor.kava.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.models.RequiredBooks;

import java.util.List;

public class RequiredBooksAdapter extends RecyclerView.Adapter<RequiredBooksAdapter.MyViewHolder> {

    List<RequiredBooks> requiredBooksList;
    /**
     * Public and also reachable through getSelected; rows compare against it by ISBN. Null means
     * nothing is chosen, and every row is unchecked.
     */
    public RequiredBooks selected = null;
    public Button finishBtn;
    Context mContext;

    public RequiredBooksAdapter(List<RequiredBooks> requiredBooksList, Button finishBtn, Context context) {
        this.requiredBooksList = requiredBooksList;
        this.finishBtn = finishBtn;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.required_books_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RequiredBooks requiredBook = requiredBooksList.get(position);
        holder.itemCheckBox.setText(requiredBook.getBookName());

        // Each bind sets the checkbox either way, because recycled holders otherwise keep the
        // previous row's check mark.
        if(selected != null && selected.getIsbn() == requiredBook.getIsbn()) {
            holder.itemCheckBox.setChecked(true);
        } else {
            holder.itemCheckBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return requiredBooksList.size();
    }

    public RequiredBooks getSelected() {
        return selected;
    }

    /**
     * Stores the value only; callers must rebind the list and set the finish button themselves.
     */
    public void setSelected(RequiredBooks selected) {
        this.selected = selected;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView requiredBookDetails;
        public CheckBox itemCheckBox;

        public MyViewHolder(View view) {
            super(view);
            itemCheckBox = (CheckBox) view.findViewById(R.id.itemCheckBox);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // No adapter position means the holder is being removed or not yet laid out,
                    // so the tap is dropped.
                    if (pos == RecyclerView.NO_POSITION) return;
                    selected = requiredBooksList.get(pos);
                    finishBtn.setEnabled(true);
                    finishBtn.setClickable(true);
                    finishBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_border));
                    // Rebinding every row clears the check on whichever row was chosen before.
                    RequiredBooksAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
