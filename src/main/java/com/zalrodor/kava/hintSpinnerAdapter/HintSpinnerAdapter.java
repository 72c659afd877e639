package com.zalrodor.kava.hintSpinnerAdapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Puts a hint row in front of an ArrayAdapter's rows for a Spinner: position 0 shows the hint
 * (hintLayout must be a TextView) and position p shows the wrapped row p - 1. Changes to the
 * wrapped adapter's data are passed on.
 */
public class HintSpinnerAdapter extends BaseAdapter {

    private final ArrayAdapter adapter;
    private final int hintLayout;
    private final Context context;
    private final String hint;

    public HintSpinnerAdapter(ArrayAdapter adapter, int hintLayout, Context context, String hint) {
        this.adapter = adapter;
        this.hintLayout = hintLayout;
        this.context = context;
        this.hint = hint;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * No rows, not even the hint, while the wrapped adapter is empty, so the spinner reports no
     * selection until the rows arrive.
     */
    @Override
    public int getCount() {
        return adapter.getCount() == 0 ? 0 : adapter.getCount() + 1;
    }

    /**
     * The hint text at position 0, so the selected item is never null.
     */
    @Override
    public Object getItem(int position) {
        return position == 0 ? hint : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? -1 : adapter.getItemId(position - 1);
    }

    // Views are not recycled: a hint row and a wrapped row do not share a layout.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return position == 0 ? hintView(parent) : adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return position == 0 ? hintView(parent) : adapter.getDropDownView(position - 1, null, parent);
    }

    private View hintView(ViewGroup parent) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(hintLayout, parent, false);
        view.setText(hint);
        return view;
    }
}
