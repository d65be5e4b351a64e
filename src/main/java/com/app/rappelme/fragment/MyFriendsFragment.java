/*
 * Shows the user's friends from the server, with a search box that filters the list and an
 * unfriend action on each row. initView starts getFriends. Its reply, handled in onResponse,
 * refills the friends list in place, rebuilds the adapter, and marks each returned phone number as
 * a friend in the local contact table through ReminderContentProvider. Tapping a row opens
 * ContactDetailActivity with a SelectUser built from that friend. Unfriending sends a delete call;
 * on success it fetches the list again and calls shareContact on the host activity.
 */
package com.app.rappelme.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.app.rappelme.R;
import com.app.rappelme.Utility.NetworkUtil;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.activity.BaseActivity;
import com.app.rappelme.activity.ContactDetailActivity;
import com.app.rappelme.adapter.MyFriendRecyclerAdapter;
import com.app.rappelme.api.APIManager;
import com.app.rappelme.bo.BaseResponse;
import com.app.rappelme.bo.Friend;
import com.app.rappelme.bo.FriendResponse;
import com.app.rappelme.bo.SelectUser;
import com.app.rappelme.contentprovider.ReminderContentProvider;
import com.app.rappelme.views.CustomTextViewMedium;
import com.app.rappelme.widgets.GridRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MyFriendsFragment extends BaseFragment implements MyFriendRecyclerAdapter.OnItemClickListener, Callback<FriendResponse>, SearchView.OnQueryTextListener, MyFriendRecyclerAdapter.OnUnfriendListener {


    GridRecyclerView recyclerView;
    MyFriendRecyclerAdapter adapter;
    ArrayList<Friend> friends;
    CustomTextViewMedium noDataText;
    SearchView searchView;
    View content;

    public static MyFriendsFragment newInstance(String groupDetail) {

        Bundle args = new Bundle();
        // Stores the given string under "BUNDLE_DATA" through setArguments, so the value survives
        // the system recreating the fragment.
        args.putString("BUNDLE_DATA", groupDetail);
        MyFriendsFragment fragment = new MyFriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        // Needed so that onCreateOptionsMenu is called and the search action can be installed.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_contact_list, container,
                false);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        menu.clear();
        // Replaces whatever was in the menu with menu_contact, then registers this fragment on the
        // search item's action view. Typed text then reaches onQueryTextChange and
        // onQueryTextSubmit.
        inflater.inflate(R.menu.menu_contact, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);

        searchView.setOnQueryTextListener(this);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Created once per view and then cleared and refilled in place by onResponse, so each new
        // adapter is given this same list object.
        friends = new ArrayList<>();
        content = view.findViewById(R.id.content);
        recyclerView = (GridRecyclerView) view.findViewById(R.id.contact_recycler_view);
        noDataText = (CustomTextViewMedium) view.findViewById(R.id.tv_no_data_aval);
        // Stays hidden until a load returns no friends or fails.
        noDataText.setVisibility(View.GONE);
        initRecyclerView(view);
        // The fetch runs each time the view is created, so returning to this screen reloads the
        // friends.
        getFriends();
    }

    /**
     * Get friends
     */
    private void getFriends() {

        // With no connection nothing is sent and no progress is shown. The current rows stay as
        // they are.
        if (NetworkUtil.checkNetworkStatus(getActivity())) {

            showProgress();

            Retrofit retrofit = getRetrofitClient();
            // prepare call
            APIManager api = retrofit.create(APIManager.class);

            Call<FriendResponse> call = api.getFriends(apiKey);
            // The fragment is the callback, so the reply is handled in this class's onResponse or
            // onFailure.
            call.enqueue(this);

        } else {
            NetworkUtil.showInternetError(getActivity());
        }
    }

    @Override
    public void onResponse(Response<FriendResponse> response, Retrofit retrofit) {

        hideProgress();
        if (response.isSuccess()) {
            // Only a success flag of 1 changes the screen; any other value just leaves the
            // progress hidden.
            if (response.body().getSuccess() == 1) {

                List<Friend> friendList = response.body().getFriend();
                if (friendList != null && friendList.size() > 0) {
                    // Clearing and refilling keeps the same list object, which the adapter built
                    // next wraps.
                    friends.clear();
                    friends.addAll(friendList);

                    setRecyclerAdapter(recyclerView);

                    // Update IS_FRIEND.
                    for (Friend user : friendList) {

                        // Null entries are skipped. For each other friend, local rows whose phone
                        // column equals that friend's phone get is_friend set to 1. The phone
                        // written back is the one matched, so only is_friend changes. Example: two
                        // friends give two update calls.
                        if (user != null) {

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("is_friend", 1);
                            contentValues.put("phone",
                                    user.getPhone());

                            // The try wraps each friend on its own, so a failed update, including
                            // one caused by a null activity, is logged and the loop goes on to the
                            // next friend.
                            try {
                                getActivity().getContentResolver().update(
                                        ReminderContentProvider.APP_CONTACT_URI, contentValues,
                                        "phone=?", new String[]{String.valueOf
                                                        (user.getPhone())}
                                );
                            } catch (Exception e) {
                                Utility.printStackTrace(e);
                            }
                        }
                    }
                } else {
                    // On an empty result the rows are cleared too, so the last unfriended friend
                    // disappears before the no-data text is shown.
                    friends.clear();
                    // An adapter over the now-empty list replaces the old one before the no-data
                    // text appears.
                    setRecyclerAdapter(recyclerView);
                    noDataText.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    public void onFailure(Throwable t) {

        hideProgress();
        {
            // Shows the no-data text and a toast, and leaves any adapter from an earlier load in
            // place.
            noDataText.setVisibility(View.VISIBLE);
            showToast("Error occurred. Please try again!");
            Utility.printStackTrace(t);
        }
    }


    protected void initRecyclerView(View view) {

        recyclerView = (GridRecyclerView) view.findViewById(R.id.contact_recycler_view);
        // A span count of 1 gives a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
    }

    protected void setRecyclerAdapter(RecyclerView recyclerView) {
        // Each load creates a new adapter, so the item and unfriend listeners are wired again
        // every time.
        adapter = new MyFriendRecyclerAdapter(friends);
        adapter.setOnItemClickListener(this);
        adapter.setOnUnFriendListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, Friend viewModel) {
        Intent intent = new Intent();
        SelectUser selectUser = new SelectUser();

        // Example: first name "Ana" and last name "Ruiz" give "Ana Ruiz". A null part appears as
        // the text null, because of Java string concatenation.
        selectUser.setName(viewModel.getFirstName() + " " + viewModel.getLastName());
        selectUser.setPhone(viewModel.getPhone());
        selectUser.setThumb(viewModel.getPhoto());
        selectUser.setUserType(2);

        intent.setClass(getActivity(), ContactDetailActivity.class);
        // putExtra with an object needs SelectUser to be Parcelable or Serializable. The key
        // matches the one used by newInstance.
        intent.putExtra("BUNDLE_DATA", selectUser);
        startActivity(intent);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Before the first successful reply there is no adapter, so queries are ignored. Returning
        // false lets SearchView do its default handling.
        if (adapter != null) {

            adapter.filter(query);
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapter != null) {

            adapter.filter(newText);
        }
        return false;
    }

    @Override
    public void onUnfriendClick(View view, Friend viewModel) {
        unFriend(viewModel);
    }

    private void unFriend(Friend friend) {

        if (NetworkUtil.checkNetworkStatus(getActivity())) {

            showProgress();

            Retrofit retrofit = getRetrofitClient();
            // prepare call
            APIManager api = retrofit.create(APIManager.class);

            // The friend is identified by getFriendId here, while the local table update in
            // onResponse matches rows by phone.
            Call<BaseResponse> call = api.deleteFriend(apiKey, friend.getFriendId());
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {

                    hideProgress();
                    // A non-2xx reply only hides the progress: no message, no reload.
                    if (response.isSuccess()) {
                        Snackbar.make(content, response.body().getMessage(), Snackbar.LENGTH_SHORT).show();
                        Log.d("update request", "" + response.body().getMessage());

                        //call get api
                        getFriends();

                        // The cast throws if the host is not a BaseActivity, and getActivity() is
                        // null after detaching. Catching here keeps the unfriend that already
                        // succeeded from ending in a crash.
                        try {
                            ((BaseActivity) getActivity()).shareContact();
                        } catch (Exception ex) {
                            Utility.printStackTrace(ex);
                        }

                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // A network or parse failure leaves the list unchanged and shows only a toast.
                    hideProgress();
                    showToast("Error occurred. Please try again!");
                    Utility.printStackTrace(t);
                }
            });

        } else {
            NetworkUtil.showInternetError(getActivity());
        }
    }
}
