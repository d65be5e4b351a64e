/*
 * Loads the pending friend requests for the current apiKey from the server and lets each one be
 * accepted or discarded. onViewCreated calls initView, which sets up the views and starts the
 * first fetch. The asynchronous reply arrives in onResponse or onFailure, which either rebuild the
 * adapter from a new list or show the no-data text. Accept and discard both go through
 * updateFriendRequest, with a flag of 1 or 0. A successful update fetches the list again, so the
 * screen matches the server after the change. The fragment is itself the callback for the list
 * fetch, so the progress shown before each call is hidden in whichever callback runs.
 */
package com.app.rappelme.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.rappelme.R;
import com.app.rappelme.Utility.NetworkUtil;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.activity.BaseActivity;
import com.app.rappelme.adapter.FriendRequestRecyclerAdapter;
import com.app.rappelme.api.APIManager;
import com.app.rappelme.bo.BaseResponse;
import com.app.rappelme.bo.FriendRequest;
import com.app.rappelme.bo.FriendRequestResponse;
import com.app.rappelme.bo.SelectUser;
import com.app.rappelme.views.CustomTextViewMedium;
import com.app.rappelme.widgets.GridRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FriendRequestFragment extends BaseFragment implements
        FriendRequestRecyclerAdapter.OnItemClickListener, SearchView.OnQueryTextListener, Callback<FriendRequestResponse>, FriendRequestRecyclerAdapter.OnAcceptListener, FriendRequestRecyclerAdapter.OnDiscardListener {

    GridRecyclerView recyclerView;
    FriendRequestRecyclerAdapter adapter;
    ArrayList<FriendRequest> requests;
    CustomTextViewMedium noDataText;
    SearchView searchView;
    View content;

    /**
     * Stores the given string in the fragment arguments under "BUNDLE_DATA". Using setArguments
     * keeps the value when the system recreates the fragment.
     */
    public static FriendRequestFragment newInstance(String groupDetail) {

        Bundle args = new Bundle();
        args.putString("BUNDLE_DATA", groupDetail);
        FriendRequestFragment fragment = new FriendRequestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        // Without setHasOptionsMenu(true), onCreateOptionsMenu would not be called for this
        // fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_friend_request, container,
                false);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing removes any items already in the menu, so this screen shows no search box or
        // other actions.
        menu.clear();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Starts empty. onResponse replaces this field with a new list instead of changing this
        // one.
        requests = new ArrayList<>();

        noDataText = (CustomTextViewMedium) view.findViewById(R.id.tv_no_data_aval);
        // Stays hidden until a reply shows there are no requests or the fetch fails.
        noDataText.setVisibility(View.GONE);
        content = view.findViewById(R.id.content);

        recyclerView = (GridRecyclerView) view.findViewById(R.id.contact_recycler_view);
        // initRecyclerView gives the list a one-column grid layout. The adapter is attached only
        // later, in onResponse.
        initRecyclerView(view);

        // The fetch runs each time the view is created, so coming back to this fragment reloads
        // the requests.
        getFriendRequest();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    /**
     * Get friend request
     */
    private void getFriendRequest() {

        // With no connection nothing is sent and no progress is shown, so the list stays as it
        // was, which is empty on first load.
        if (NetworkUtil.checkNetworkStatus(getActivity())) {

            showProgress();

            Retrofit retrofit = getRetrofitClient();
            // prepare call
            APIManager api = retrofit.create(APIManager.class);

            Call<FriendRequestResponse> call = api.getFriendsRequest(apiKey);
            // enqueue sends the request asynchronously. The result comes back to this fragment's
            // onResponse or onFailure.
            call.enqueue(this);

        } else {
            NetworkUtil.showInternetError(getActivity());
        }
    }

    /**
     * Update friend request
     */
    private void updateFriendRequest(FriendRequest request, int isAccept) {

        if (NetworkUtil.checkNetworkStatus(getActivity())) {

            showProgress();

            Retrofit retrofit = getRetrofitClient();
            // prepare call
            APIManager api = retrofit.create(APIManager.class);

            // isAccept is 1 from onAcceptClick and 0 from onDiscardClick. The request is
            // identified by the sender's user id.
            Call<BaseResponse> call = api.updateFriendRequest(apiKey, request.getUserId(), isAccept);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {

                    hideProgress();
                    // A non-2xx reply only hides the progress: no message is shown and the list is
                    // not reloaded.
                    if (response.isSuccess()) {
                        Snackbar.make(content, response.body().getMessage(), Snackbar.LENGTH_SHORT).show();
                        Log.d("update request", "" + response.body().getMessage());

                        //call get api
                        getFriendRequest();

                        // The cast throws if the host is not a BaseActivity, and getActivity() is
                        // null once the fragment is detached. Catching here keeps either case from
                        // crashing after the update has already succeeded.
                        try {
                            ((BaseActivity) getActivity()).shareContact();
                        } catch (Exception ex) {
                            Utility.printStackTrace(ex);
                        }


                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    hideProgress();
                    showToast("Error occurred. Please try again!");
                    Utility.printStackTrace(t);
                }
            });

        } else {
            NetworkUtil.showInternetError(getActivity());
        }
    }

    protected void initRecyclerView(View view) {

        recyclerView = (GridRecyclerView) view.findViewById(R.id.contact_recycler_view);
        // A span count of 1 lays the grid out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
    }

    /**
     * Each load builds a new adapter over the current requests and rewires all three listeners.
     */
    protected void setRecyclerAdapter(RecyclerView recyclerView) {
        adapter = new FriendRequestRecyclerAdapter(requests);
        adapter.setOnItemClickListener(this);
        adapter.setOnAcceptListener(this);
        adapter.setOnDiscardListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, SelectUser viewModel) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Before the first successful reply there is no adapter, so queries are ignored. Returning
        // false leaves SearchView to do its default handling.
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
    public void onResponse(Response<FriendRequestResponse> response, Retrofit retrofit) {

        hideProgress();
        if (response.isSuccess()) {
            // A success flag other than 1 leaves the current rows and the no-data text as they
            // are.
            if (response.body().getSuccess() == 1) {

                List<FriendRequest> request = response.body().getRequest();
                // Example: a reply with 3 requests hides the no-data text and shows 3 rows. An
                // empty or missing list still installs an adapter over an empty list, so earlier
                // rows are cleared.
                if (request != null && request.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    requests = new ArrayList<>();
                    requests.addAll(request);

                    setRecyclerAdapter(recyclerView);
                } else {
                    requests = new ArrayList<>();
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
            // Shows the no-data text and a toast. Any adapter from an earlier load is left in
            // place.
            noDataText.setVisibility(View.VISIBLE);
            showToast("Error occurred. Please try again!");
            Utility.printStackTrace(t);
        }
    }

    @Override
    public void onAcceptClick(View view, FriendRequest viewModel) {

        updateFriendRequest(viewModel, 1);
    }

    @Override
    public void onDiscardClick(View view, FriendRequest viewModel) {

        updateFriendRequest(viewModel, 0);
    }
}
