package com.app.rappelme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.app.rappelme.R;
import com.app.rappelme.Utility.NetworkUtil;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.api.APIManager;
import com.app.rappelme.bo.ProfileResponse;
import com.app.rappelme.pref.PreferenceManager;
import com.app.rappelme.ui.alert.Alert;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Collects the new user's names, email and an optional promo code, saves them with
 * completeProfile and opens the home screen.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener, Callback<ProfileResponse> {

    EditText firstNameEditText;
    EditText lastNameEditText;
    EditText emailEditText;
    EditText promoCodeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initToolbarWithoutHomeIcon();
        setTitle(getString(R.string.title_sign_up));
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        firstNameEditText = (EditText) findViewById(R.id.et_first_name);
        lastNameEditText = (EditText) findViewById(R.id.et_last_name);
        emailEditText = (EditText) findViewById(R.id.et_email);
        promoCodeEditText = (EditText) findViewById(R.id.et_promo_code);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (checkValidation()) {
            saveProfile();
        }
    }

    private boolean checkValidation() {
        if (firstNameEditText.getText().toString().trim().length() == 0) {
            firstNameEditText.setError(getString(R.string.error_first_name_required));
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString().trim()).matches()) {
            emailEditText.setError(getString(R.string.error_invalid_email));
            return false;
        }
        return true;
    }

    private void saveProfile() {
        if (!NetworkUtil.checkNetworkStatus(this)) {
            NetworkUtil.showInternetError(this);
            return;
        }
        showProgress();
        PreferenceManager prefs = PreferenceManager.getInstance();
        getRetrofitClient().create(APIManager.class).completeProfile(apiKey,
                prefs.getInt(this, "USER_ID", -1),
                emailEditText.getText().toString().trim(),
                firstNameEditText.getText().toString().trim(),
                lastNameEditText.getText().toString().trim(),
                prefs.getString(this, "GCM_TOKEN", ""),
                promoCodeEditText.getVisibility() == View.VISIBLE ? promoCodeEditText.getText().toString().trim() : "")
                .enqueue(this);
    }

    @Override
    public void onResponse(Response<ProfileResponse> response, Retrofit retrofit) {
        hideProgress();
        if (response.isSuccess() && response.body().getSuccess() == 1) {
            PreferenceManager prefs = PreferenceManager.getInstance();
            String firstName = firstNameEditText.getText().toString().trim();
            String lastName = lastNameEditText.getText().toString().trim();
            prefs.saveString(this, "USER_FIRST_NAME", firstName);
            prefs.saveString(this, "USER_LAST_NAME", lastName);
            prefs.saveString(this, "USER_NAME", firstName + " " + lastName);
            prefs.saveString(this, "EMAIL_ID", emailEditText.getText().toString().trim());
            prefs.saveBoolean(this, "IS_SIGNED_UP", true);
            shareContact();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Alert.alert(this, "", response.isSuccess() ? response.body().getMessage() : response.message(), "", "Ok", null, null);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        hideProgress();
        showToast("Error occurred. Please try again!");
        Utility.printStackTrace(t);
    }
}
