package com.app.rappelme.activity;

import android.os.Bundle;
import android.view.View;

import com.app.rappelme.R;
import com.app.rappelme.pref.PreferenceManager;

/**
 * The sign-up form filled from the saved profile, without the promo code. "SHOW_BACK" adds the up
 * button.
 */
public class EditProfileActivity extends SignUpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(!getIntent().getBooleanExtra("SHOW_BACK", false));
        setTitle(getString(R.string.title_edit_profile));
        PreferenceManager prefs = PreferenceManager.getInstance();
        firstNameEditText.setText(prefs.getString(this, "USER_FIRST_NAME", ""));
        lastNameEditText.setText(prefs.getString(this, "USER_LAST_NAME", ""));
        emailEditText.setText(prefs.getString(this, "EMAIL_ID", ""));
        promoCodeEditText.setVisibility(View.GONE);
    }
}
