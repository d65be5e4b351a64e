/*
 * Lets the user submit a promotion code and shows the server's reply in an alert. The done button
 * checks that the trimmed text is not empty, then postPromoCode sends it, and the result comes
 * back to this fragment's onResponse or onFailure. Unlike the friends screens, the view is set up
 * directly in onCreateView.
 */
package com.app.rappelme.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.rappelme.R;
import com.app.rappelme.Utility.NetworkUtil;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.api.APIManager;
import com.app.rappelme.bo.BaseResponse;
import com.app.rappelme.ui.alert.Alert;
import com.app.rappelme.views.CustomButton;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PromotionsFragment extends BaseFragment implements View.OnClickListener, Callback<BaseResponse> {

    EditText promoCodeEditText;
    CustomButton doneButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_promotion,
                container, false);
        // This class does not override onViewCreated, so initView runs here, before the view is
        // returned to the framework.
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        promoCodeEditText = (EditText) view.findViewById(R.id.et_promo_code);
        doneButton = (CustomButton) view.findViewById(R.id.btn_done);
        // Only the done button is wired, so onClick sees just this id.
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing the menu leaves this screen without action items.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Post promo code
     */
    private void postPromoCode() {

        // With no connection the code is not sent and the field keeps its text.
        if (NetworkUtil.checkNetworkStatus(getActivity())) {

            showProgress();

            Retrofit retrofit = getRetrofitClient();
            // prepare call
            APIManager api = retrofit.create(APIManager.class);

            // The text is read and trimmed again here instead of being passed from onClick, so
            // what is sent is the field's content at send time.
            Call<BaseResponse> call = api.postPromoCode(apiKey, promoCodeEditText
                    .getEditableText().toString().trim());
            call.enqueue(this);

        } else {
            NetworkUtil.showInternetError(getActivity());
        }
    }

    @Override
    public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {

        hideProgress();
        if (response.isSuccess()) {
            String message;
            // On success the field is cleared. In both branches a server message is shown only
            // when it is non-null and not empty, because matches("") is true only for the empty
            // string.
            if (response.body().getSuccess() == 1) {
                promoCodeEditText.setText("");
                message = response.body().getMessage();
                if (message != null && !message.matches("")) {
                    Alert.alert(getActivity(), "", message, "", "Ok", null, null);
                }
            } else {
                message = response.body().getMessage();
                if (message != null && !message.matches("")) {
                    Alert.alert(getActivity(), "", message, "", "Ok", null, null);
                }
            }
        } else {
            // handle failure case on failed response
            String string = "Error occurred. Please try again!";
            // A non-2xx reply shows a fixed error alert in place of a server message.
            if (string != null && !string.matches("")) {
                Alert.alert(getActivity(), "", string, "", "Ok", null, null);
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // A transport or parse failure uses a toast instead of an alert, and the entered code is
        // kept.
        hideProgress();
        showToast("Error occurred. Please try again!");
        Utility.printStackTrace(t);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_done:
                // Example: "  ABC " becomes "ABC" and is sent, while "   " becomes "" and sets the
                // field error instead. trim never returns null, so only the empty check decides.
                String promoCode = promoCodeEditText.getEditableText().toString().trim();
                // Empty or blank input sets an error on the field, and no request is sent.
                if (promoCode != null && !promoCode.matches("")) {
                    postPromoCode();
                } else {
                    promoCodeEditText.setError(getString(R.string.error_blank_promo_code));
                }
                break;

            default:
                break;
        }
    }
}
