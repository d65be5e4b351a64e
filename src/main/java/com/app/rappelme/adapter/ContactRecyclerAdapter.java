/*
 * Shows SelectUser contacts in a RecyclerView. Each row has the contact's name, phone, a status
 * line picked by user type, and either a round photo loaded through Picasso or a coloured letter
 * avatar. The constructor copies the given list into arraylist, which becomes the full source for
 * filter. filter then empties and refills the given list itself and redraws. Each row view carries
 * its contact as a tag, and this adapter is the click listener of every row, handing the tagged
 * contact to OnItemClickListener.
 */
package com.app.rappelme.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.app.rappelme.R;
import com.app.rappelme.Utility.ColorGenerator;
import com.app.rappelme.bo.SelectUser;
import com.app.rappelme.picasso.CircleTransform;
import com.app.rappelme.views.CustomTextView;
import com.app.rappelme.views.CustomTextViewLight;
import com.app.rappelme.views.TextDrawable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactRecyclerAdapter extends RecyclerView.Adapter<ContactRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * The caller's own list object, not a copy, so filter clears and refills the caller's list as
     * well; getItemCount and binding both read it.
     */
    private List<SelectUser> items;
    /**
     * Snapshot of items taken in the constructor; filter always rebuilds from it, so contacts
     * added to the caller's list afterwards are not in any filter result.
     */
    private ArrayList<SelectUser> arraylist;
    Context mContext;
    ColorGenerator generator = ColorGenerator.MATERIAL;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, SelectUser selectUser);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ContactRecyclerAdapter(List<SelectUser> items, Context context) {
        this.items = items;
        this.arraylist = new ArrayList<SelectUser>();
        this.arraylist.addAll(items);
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.contacts_list_item, viewGroup, false);
        // Every row view shares this adapter as its listener; which contact was tapped is
        // recovered from the tag set in onBindViewHolder.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        SelectUser s = items.get(position);
        boolean imageNotFound = false;
        viewHolder.name.setText(s.getName());
        // Null and empty numbers both clear the text, so a recycled row never keeps the previous
        // contact's number.
        if (s.getPhone() != null && !TextUtils.isEmpty(s.getPhone())) {
            viewHolder.no.setText(s.getPhone());
        } else {
            viewHolder.no.setText("");
        }

        // Only an exception thrown while the Picasso request is built or started sets
        // imageNotFound; the outcome of the asynchronous load itself does not reach this flag.
        if (s.getThumb() != null) {
            try {
                Log.d("Image", s.getThumb().toString());
                Picasso.with(viewHolder.image.getContext()).load(Uri.parse(s.getThumb())).noPlaceholder().transform(new CircleTransform()).into(viewHolder.image);
            } catch (Exception e) {
                viewHolder.image.setImageBitmap(null);
                imageNotFound = true;
            }
        } else {
            imageNotFound = true;
        }

        // User type 3 gets the invite text; any other value gets the already-using text.
        if (s.getUserType() == 3) {
            viewHolder.status.setText(mContext.getString(R.string.invite_friend_and_earn_10_points));
        } else {
            viewHolder.status.setText(mContext.getString(R.string.i_am_using_reppel_me));
        }
        if (imageNotFound) {
            // The fallback avatar is the name's first character, coloured by the generator from
            // the name. An empty or null name gives an avatar without a letter.
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .endConfig()
                    .buildRound(TextUtils.isEmpty(s.getName()) ? "" : "" + s.getName().charAt(0), generator.getColor("" + s.getName()));

            // A photo still loading for the contact this row showed before must not replace it.
            Picasso.with(viewHolder.image.getContext()).cancelRequest(viewHolder.image);
            viewHolder.image.setImageBitmap(null);
            viewHolder.image.setImageDrawable(drawable);
        }

        // Read back in onClick to know which contact the tapped row shows.
        viewHolder.itemView.setTag(s);
    }

    @Override
    public int getItemCount() {
        // Follows items, so after filter("an") the count is only the number of matching contacts.
        return items.size();
    }

    @Override
    public void onClick(final View view) {

        if (onItemClickListener != null) {
            // The callback runs 200 ms later on this thread's looper, with the contact tagged at
            // the tap, even when the row is rebound in that gap.
            final SelectUser selectUser = (SelectUser) view.getTag();
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            onItemClickListener.onItemClick(view, selectUser);
                        }
                    },
                    200);
        }

    }


    /**
     * Looks up the row's views once when the row is created, so binding a recycled row does no
     * view search.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView name;
        public CustomTextViewLight no, status;
        public CheckBox check;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (CustomTextView) itemView.findViewById(R.id.name);
            check = (CheckBox) itemView.findViewById(R.id.check);
            no = (CustomTextViewLight) itemView.findViewById(R.id.no);
            status = (CustomTextViewLight) itemView.findViewById(R.id.status);
            image = (ImageView) itemView.findViewById(R.id.pic);
        }
    }


    // Filters the list by name
    public void filter(String charText) {
        // Both the query and each name are lowercased with the default locale, so matching ignores
        // case; "An" becomes "an" and keeps both "Anna" and "Joan".
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first means an empty query restores the whole snapshot in its original order
        // rather than adding duplicates.
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (SelectUser wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
                }
            }
        }
        // Any number of rows may have been removed or restored, so the whole list is rebound
        // rather than notifying single positions.
        notifyDataSetChanged();
    }

}
