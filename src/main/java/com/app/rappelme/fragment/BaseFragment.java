/*
 * Shared base for the app's fragments. It builds a Retrofit client whose base URL comes from
 * preferences, shows one toast at a time, and shows or hides a progress overlay. It also loads the
 * stored API key, the user id and the analytics tracker. Subclasses must call initView with their
 * inflated root before they use apiKey, userId, mTracker or the progress helpers. The title-bar
 * callbacks return false by default, so the event passes on.
 */
package com.app.rappelme.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.app.rappelme.ApplicationController;
import com.app.rappelme.R;
import com.app.rappelme.pref.PreferenceManager;
import com.google.android.gms.analytics.Tracker;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class BaseFragment extends Fragment {


    /******
     * UI View
     ****/
    FrameLayout progressFrame;

    /******
     * data Member
     ****/
    private Toast toast;
    /**
     * Empty string when no key is stored.
     */
    protected String apiKey;
    /**
     * -1 when no user id is stored.
     */
    protected int userId;
    // The {@link Tracker} used to record screen views.
    protected Tracker mTracker;


    /**
     * A new client is built on every call, and the base URL is read each time, so a changed
     * BASE_URL preference applies to the next request. Gson turns JSON bodies into the response
     * types.
     */
    protected Retrofit getRetrofitClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PreferenceManager.getInstance().getString(getActivity(), "BASE_URL", "https://api.reminders.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }

    /**
     * Cancelling the previous toast stops quick messages from queueing up. When getActivity() is
     * null, as it is after detach or when a late network callback arrives, nothing is shown.
     */
    protected void showToast(String text) {

        if (getActivity() != null) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    protected void showToastLong(String text) {

        if (getActivity() != null) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * getActivity() must be non-null here, and the application must be an ApplicationController,
     * or the cast fails. If the layout lacks frame_progress, progressFrame stays null and the
     * progress helpers do nothing.
     */
    protected void initView(View view) {
        progressFrame = (FrameLayout) view.findViewById(R.id.frame_progress);

        apiKey = PreferenceManager.getInstance().getString(
                getActivity(), "API_KEY", "");

        userId = PreferenceManager.getInstance().getInt(
                getActivity(), "USER_ID", -1);

        ApplicationController application = (ApplicationController) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

    }

    protected void showProgress() {
        if (progressFrame != null) {
            progressFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the overlay takes no layout space while hidden.
     */
    protected void hideProgress() {
        if (progressFrame != null) {
            progressFrame.setVisibility(View.GONE);
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's own onCreateView returns null here, so each subclass must inflate its own
        // view.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Does nothing once the fragment is detached from its activity.
     */
    protected void finishActivity(){

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Handle left icon from Title bar
     *
     * @return true if the event was handled, false for bubbling.
     */
    public boolean onLeftIconClicked() {
        // Override this method in fragment
        return false;
    }

    /**
     * Handle right icon from Title bar
     *
     * @return true if the event was handled, false for bubbling.
     */
    public boolean onRightIconClicked() {
        // Override this method in fragment
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater moInflater){
        super.onCreateOptionsMenu(menu, moInflater);
    }
}
