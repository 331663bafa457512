/*
 * Shows a list of cities and narrows it to those whose names contain the typed text. The adapter
 * first shows the whole list it was given. On each query, the Filter from getFilter builds a new
 * list of matches from that full list, makes it the shown list and refreshes the views. Positions
 * in getCity, getCount and getView all refer to the shown list, so the same position can name a
 * different city after each filtering.
 */
package com.lansavik.module.configure.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lansavik.module.configure.R;
import com.lansavik.modules.config.bean.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search results of the city screen: the cities whose name contains the typed text (case
 * ignored), one name per row.
 */
public class CityResultAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    private final List<City> allCities;
    /**
     * This is the same list object as allCities until the first filtering result replaces it;
     * allCities itself stays the list given to the constructor.
     */
    private List<City> shown;
    private Filter filter;

    public CityResultAdapter(Context context, List<City> cities) {
        this.inflater = LayoutInflater.from(context);
        this.allCities = cities;
        this.shown = cities;
    }

    /**
     * Gives null for a position outside the shown list, such as -1 or the list's size.
     */
    public City getCity(int position) {
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_city, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.city_name);
        name.setText(shown.get(position).getName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Created on the first call and kept, so later calls return the same Filter.
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<City> result = new ArrayList<City>();
                    // The text is trimmed and lower-cased in the default locale, like the names
                    // below. A null or blank constraint matches every city, so "  " gives a new
                    // list holding all cities, including those with a null name.
                    String key = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                    for (City city : allCities) {
                        String name = city.getName();
                        if (key.length() == 0 || (name != null && name.toLowerCase(Locale.getDefault()).contains(key))) {
                            result.add(city);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replacing the list before notifyDataSetChanged lets the views read the new
                    // size and rows.
                    shown = (List<City>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
