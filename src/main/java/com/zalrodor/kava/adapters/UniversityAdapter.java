/*
 * Feeds university names to an ArrayAdapter-based list while keeping the full university records
 * alongside. This lets a chosen row be mapped back to its record and a stored id be mapped back to
 * a row. The base adapter is built with no items, so the count and items come from the overridden
 * methods reading universitiesList.
 */
package com.zalrodor.kava.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrodor.kava.models.UniversityID;

import java.util.ArrayList;
import java.util.List;

public class UniversityAdapter extends ArrayAdapter<String> {
    private List<UniversityID> universitiesList = new ArrayList<>();
    private Context context = null;

    public UniversityAdapter(Context context, int textViewResourceID, List<UniversityID> universityIDList) {
        super(context, textViewResourceID);

        universitiesList = universityIDList;
        this.context = context;

    }

    @Override
    public int getCount() {
        return universitiesList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String value = getItem(position);

        TextView tv = (TextView) View.inflate(context, android.R.layout.simple_selectable_list_item, null);
        tv.setText(value);

        return tv;
    }

    @Override
    public String getItem(int position) {
        UniversityID id = universitiesList.get(position);

        return id.getName();
    }

    public UniversityID getUniversityItem(int position) {
        UniversityID id = universitiesList.get(position);

        return id;
    }

    /**
     * Linear search by university id. An unknown or null id returns 0, the same result as a match
     * on the first entry.
     */
    public int getUniversityItemPosition(Integer id) {

        for(int i = 0; i < universitiesList.size(); i++) {
            if(universitiesList.get(i).getUniversityID().equals(id)) {
                return i;
            }
        }

        return 0;
    }
}
