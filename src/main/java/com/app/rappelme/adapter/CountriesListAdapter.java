/*
 * Feeds a country list to an ArrayAdapter-based view, but reads every row, count and lookup from
 * its own countryList field instead of the superclass storage. Rows are inflated once with a
 * ripple background and keep a ViewHolder in their tag for reuse. Position 0 always shows a fixed
 * "Please select country" prompt. setCountryList swaps the list that is read, and nothing in it
 * notifies the view.
 */
package com.app.rappelme.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.rappelme.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CountriesListAdapter extends ArrayAdapter<String> {

    /**
     * List of Countries
     **/
    List<String> countryList;

    /**
     * Inner Class for holding reference for each item in country list
     **/
    public class ViewHolder {
        public TextView countryDetails;
    }

    String searchTxt;

    Context context;

    public CountriesListAdapter(Context context, int textViewResourceId,
                                List<String> countryList) {
        // The superclass and countryList start as the same list. After setCountryList they differ,
        // so getCount, getItem, getPosition and getView all read countryList.
        super(context, textViewResourceId, countryList);
        this.context = context;
        this.countryList = countryList;
    }

    public void setCountryList(ArrayList<String> items) {
        this.countryList = items;
    }

    public void setSearchKey(String key) {
        this.searchTxt = key;
    }

    @Override
    public int getCount() {
        return countryList.size();
    }

    @Override
    public String getItem(int position) {
        return countryList.get(position);
    }

    @Override
    public int getPosition(String item) {
        return countryList.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list is swapped.
        return position;
    }

    @Override
    public void clear() {
        // Empties only countryList, which may be the caller's list object; the superclass storage
        // is untouched and this override sends no change notification.
        countryList.clear();
    }


    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Use our customized layout file as a row
            convertView = vi.inflate(R.layout.list_item_country, parent, false);
            // Save a ref to the UI components
            viewHolder = new ViewHolder();
            viewHolder.countryDetails = (TextView) convertView.findViewById(R.id.txtViewCountryName);
            Drawable rippleDrawable = context.getResources().getDrawable(
                    R.drawable.ripple_white_default);
            // setBackground exists from API 16 (JELLY_BEAN) on; older devices take the older
            // setBackgroundDrawable call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                convertView.setBackground(rippleDrawable);
            } else {
                convertView.setBackgroundDrawable(rippleDrawable);
            }
            // The holder rides on the view's tag, so a recycled convertView skips findViewById in
            // the else branch below.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        // Whatever string sits at index 0 is never shown, yet getCount still counts it, so the
        // list's first entry serves as the prompt slot.
        if (position == 0) {
            viewHolder.countryDetails.setText("Please select country");
        } else {
            viewHolder.countryDetails.setText(countryList.get(position));
        }

        return convertView;

    }

}
