/*
 * Lists FriendRequest entries. Each row shows the sender's full name, a status sentence built from
 * that name, a round photo or letter avatar, and accept and discard controls. As in the other
 * adapters, the constructor snapshots the given list into arraylist and filter rebuilds the given
 * list from it. Binding tags the row and both controls with the request and makes this adapter
 * their click listener. onClick then picks the accept or discard callback by the tapped view's id.
 */
package com.app.rappelme.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.app.rappelme.R;
import com.app.rappelme.Utility.ColorGenerator;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.bo.FriendRequest;
import com.app.rappelme.bo.SelectUser;
import com.app.rappelme.picasso.CircleTransform;
import com.app.rappelme.views.CustomTextView;
import com.app.rappelme.views.CustomTextViewLight;
import com.app.rappelme.views.TextDrawable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FriendRequestRecyclerAdapter extends RecyclerView.Adapter<FriendRequestRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * The caller's list object, shown and counted as is and cleared and refilled by filter.
     */
    private List<FriendRequest> items;
    /**
     * Copy taken in the constructor; the only source filter draws from.
     */
    private ArrayList<FriendRequest> arraylist;
    ColorGenerator generator = ColorGenerator.MATERIAL;
    private OnItemClickListener onItemClickListener;
    private OnAcceptListener onAcceptClickListener;
    private OnDiscardListener onDiscardClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, SelectUser selectUser);
    }

    public interface OnAcceptListener {
        public void onAcceptClick(View view, FriendRequest request);

    }

    public interface OnDiscardListener {
        public void onDiscardClick(View view, FriendRequest request);

    }

    public void setOnAcceptListener(final OnAcceptListener onAcceptClickListener) {
        this.onAcceptClickListener = onAcceptClickListener;
    }

    public void setOnDiscardListener(final OnDiscardListener onDiscardClickListener) {
        this.onDiscardClickListener = onDiscardClickListener;
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FriendRequestRecyclerAdapter(List<FriendRequest> items) {
        this.items = items;
        this.arraylist = new ArrayList<FriendRequest>();
        this.arraylist.addAll(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_friend_request, viewGroup, false);
        // The row view reports to onClick, whose switch acts only on the accept and discard ids.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        FriendRequest s = items.get(position);
        // For "Ann" and "Lee" this gives "Ann Lee" and the status "Ann Lee want to access your
        // location.".
        String name = s.getFirstName() + " " + s.getLastName();
        String status = String.format("%s want to access your location.", name);
        viewHolder.name.setText(name);
        viewHolder.status.setText(status);
        // Cleared before anything loads, so a recycled row never shows the previous sender's
        // picture while the new one arrives.
        viewHolder.image.setImageBitmap(null);
        try {
            // matches("") is true only for the empty string, so any non-null, non-empty photo
            // string goes to Picasso.
            if (s.getPhoto() != null && !s.getPhoto().matches("")) {
                Picasso.with(viewHolder.image.getContext()).load(s.getPhoto()).transform(new CircleTransform()).into(viewHolder.image);
            } else {
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .endConfig()
                        .buildRound("" + s.getFirstName().charAt(0), generator.getColor(s.getFirstName()));

                // A photo still loading for the request this row showed before must not replace it.
                Picasso.with(viewHolder.image.getContext()).cancelRequest(viewHolder.image);
                viewHolder.image.setImageBitmap(null);
                viewHolder.image.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }


        viewHolder.itemView.setTag(s);
        // Taps arrive on these child views, not the row, so each carries the request itself for
        // onClick to read.
        viewHolder.acceptTextView.setTag(s);
        viewHolder.discardTextView.setTag(s);

        // Set again on every bind; it is the same adapter instance each time, so rebinding adds
        // nothing extra.
        viewHolder.discardTextView.setOnClickListener(this);
        viewHolder.acceptTextView.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(final View view) {
        // Dispatch is by view id. Each callback fires 200 ms later with the request tagged at the
        // tap.
        final FriendRequest request = (FriendRequest) view.getTag();
        // A tapped view with any other id matches no case and triggers no callback.
        switch (view.getId()) {
            case R.id.tv_request_discard:
                if (onDiscardClickListener != null) {
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    onDiscardClickListener.onDiscardClick(view, request);
                                }
                            },
                            200);
                }

                break;
            case R.id.tv_request_accept:
                if (onAcceptClickListener != null) {
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    onAcceptClickListener.onAcceptClick(view, request);
                                }
                            },
                            200);
                }
                break;
        }
    }


    // Filters the list by first or last name
    public void filter(String charText) {
        // Case-insensitive match on either name; "lee" keeps "Ann Lee", and an empty query
        // restores the full snapshot.
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (FriendRequest wp : arraylist) {
                if (wp.getFirstName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getLastName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
                }
            }
        }
        // Rows may have been dropped or restored anywhere, so every row is rebound.
        notifyDataSetChanged();
    }



    /**
     * Holds the row's views found once at creation; status is looked up under tv_status here,
     * unlike the contact row.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView name, acceptTextView, discardTextView;
        public CustomTextViewLight no, status;
        public CheckBox check;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (CustomTextView) itemView.findViewById(R.id.name);
            acceptTextView = (CustomTextView) itemView.findViewById(R.id.tv_request_accept);
            discardTextView = (CustomTextView) itemView.findViewById(R.id.tv_request_discard);
            check = (CheckBox) itemView.findViewById(R.id.check);
            no = (CustomTextViewLight) itemView.findViewById(R.id.no);
            status = (CustomTextViewLight) itemView.findViewById(R.id.tv_status);
            image = (ImageView) itemView.findViewById(R.id.pic);
        }
    }

}
