/*
 * Feeds a country dropdown from a list of Country objects. The ArrayAdapter parent is given no
 * items, so count, item text and row views all come from the overrides, which read the countries
 * list.
 */
package com.zalrodor.kava.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrodor.kava.json.models.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * Customized class for Getting Country list dropdown
 */
public class CountryAdapter extends ArrayAdapter<String> {
    private List<Country> countries = new ArrayList<>();
    private Context context = null;

    public CountryAdapter(Context context, int textViewResourceId,
                          List<Country> countries) {
        // ArrayAdapter's own item store stays empty, which is why getCount and getItem must be
        // overridden.
        super(context, textViewResourceId);
        this.countries = countries;
        this.context = context;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String value = getItem(position);

        // A new simple_spinner_item view is inflated on every call; convertView is never reused.
        TextView textview = (TextView) View.inflate(context,
                android.R.layout.simple_spinner_item, null);
        textview.setText(value);

        return textview;
    }

    @Override
    public String getItem(int position) {
        Country country = countries.get(position);
        // For example, name "Chile" and code "CL" produce "Chile (CL)".
        return country.getName() + " (" + country.getCode() + ")";
    }

    /**
     * Returns the fixed index 224, whatever list was passed to the constructor.
     */
    public int getDefaultPosition() {
        return 224;
    }
}
