/*
 * Lists Friend entries with full name, phone, a round photo or letter avatar, and an unfriend
 * icon. The constructor snapshots the given list into arraylist, and filter rebuilds the given
 * list from that snapshot before redrawing. Binding tags both the row and its unfriend icon with
 * the friend and makes this adapter their click listener. onClick sends the unfriend icon to
 * OnUnfriendListener and any other view to OnItemClickListener.
 */
package com.app.rappelme.adapter;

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
import com.app.rappelme.bo.Friend;
import com.app.rappelme.picasso.CircleTransform;
import com.app.rappelme.views.CustomTextView;
import com.app.rappelme.views.CustomTextViewLight;
import com.app.rappelme.views.TextDrawable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyFriendRecyclerAdapter extends RecyclerView.Adapter<MyFriendRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * The caller's list object, shown and counted; filter clears and refills it.
     */
    private List<Friend> items;
    /**
     * Snapshot from the constructor that filter always rebuilds from.
     */
    private ArrayList<Friend> arraylist;
    ColorGenerator generator = ColorGenerator.MATERIAL;
    private OnItemClickListener onItemClickListener;
    private OnUnfriendListener onUnfriendListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, Friend friend);
    }

    public interface OnUnfriendListener {
        public void onUnfriendClick(View view, Friend friend);

    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnUnFriendListener(final OnUnfriendListener onUnFriendListener) {
        this.onUnfriendListener = onUnFriendListener;
    }

    public MyFriendRecyclerAdapter(List<Friend> items) {
        this.items = items;
        this.arraylist = new ArrayList<Friend>();
        this.arraylist.addAll(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_friend, viewGroup, false);
        // Row taps reach onClick's default branch, which calls the item callback.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Friend s = items.get(position);
        boolean imageNotFound = false;
        // "John" and "Doe" show as "John Doe".
        viewHolder.name.setText(s.getFirstName() + " " + s.getLastName());
        // Set on every bind, so a recycled row always takes the current friend's phone value.
        viewHolder.no.setText(s.getPhone());


        // The photo string is parsed as a URI; only an exception while starting the request falls
        // back to the letter avatar.
        if (s.getPhoto() != null) {
            try {
                Log.d("Image", s.getPhoto().toString());
                Picasso.with(viewHolder.image.getContext()).load(Uri.parse(s.getPhoto())).noPlaceholder().transform(new CircleTransform()).into(viewHolder.image);
            } catch (Exception e) {

                viewHolder.image.setImageBitmap(null);
                imageNotFound = true;
            }
        } else {
            imageNotFound = true;
        }

        if (imageNotFound) {
            // An empty or null first name gives an avatar without a letter.
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .endConfig()
                    .buildRound(TextUtils.isEmpty(s.getFirstName()) ? "" : "" + s.getFirstName().charAt(0), generator.getColor("" + s.getFirstName()));

            // A photo still loading for the friend this row showed before must not replace it.
            Picasso.with(viewHolder.image.getContext()).cancelRequest(viewHolder.image);
            viewHolder.image.setImageBitmap(null);
            viewHolder.image.setImageDrawable(drawable);
        }


        // Read by onClick's default branch when the row itself is tapped.
        viewHolder.itemView.setTag(s);

        // The icon gets its own tag because its taps reach onClick with the icon as the view, not
        // the row.
        viewHolder.unFriendImage.setTag(s);
        viewHolder.unFriendImage.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(final View view) {
        // iv_unfriend goes to the unfriend callback and every other clicked view goes to the item
        // callback. Both fire after 200 ms with the friend tagged at the tap.
        final Friend friend = (Friend) view.getTag();
        // Only the iv_unfriend id is singled out; any view with another id is treated as the row.
        switch (view.getId()) {
            case R.id.iv_unfriend:
                if (onUnfriendListener != null) {
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    onUnfriendListener.onUnfriendClick(view, friend);
                                }
                            },
                            200);
                }


                break;

            default:
                if (onItemClickListener != null) {
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    onItemClickListener.onItemClick(view, friend);
                                }
                            },
                            200);
                }
                break;
        }

    }


    // Filters the list by first or last name
    public void filter(String charText) {
        // Matches on the first or the last name separately, so "jo do" does not match "John Doe".
        // A missing name matches nothing. An empty string restores the full list.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first keeps the result free of duplicates, and an empty query puts back the
        // whole snapshot in its original order.
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (Friend wp : arraylist) {
                // && binds tighter than ||, so each name is null-checked just before its own test;
                // "do" keeps "John Doe" through the last name even if the first name is null.
                if (wp.getFirstName() != null && wp.getFirstName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getLastName() != null && wp.getLastName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
                }
            }
        }
        // Any rows may have changed, so the whole list is rebound.
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views, including the unfriend icon that onBindViewHolder tags and wires.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView name;
        public CustomTextViewLight no;
        public CheckBox check;
        public ImageView image, unFriendImage;


        public ViewHolder(View itemView) {
            super(itemView);
            name = (CustomTextView) itemView.findViewById(R.id.name);
            check = (CheckBox) itemView.findViewById(R.id.check);
            no = (CustomTextViewLight) itemView.findViewById(R.id.no);
            image = (ImageView) itemView.findViewById(R.id.pic);
            unFriendImage = (ImageView) itemView.findViewById(R.id.iv_unfriend);
        }
    }

}
