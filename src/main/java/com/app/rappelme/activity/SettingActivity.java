/*
 * Three checkboxes mirror the incoming-call, outgoing-call and incoming-SMS preference flags. Each
 * is loaded with a default of true, and each change is saved at once under its key, chosen by the
 * checkbox id.
 */
package com.app.rappelme.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.app.rappelme.R;
import com.app.rappelme.pref.PreferenceManager;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    CheckBox callCheckBox;
    CheckBox outgoingCallCheckBox;
    CheckBox smsCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar(false);
        setTitle(getString(R.string.settings));
        initView();
        setData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void setData()
    {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        callCheckBox=(CheckBox)findViewById(R.id.cb_setting_call);
        outgoingCallCheckBox=(CheckBox)findViewById(R.id.cb_setting_outgoing_call);
        smsCheckBox=(CheckBox)findViewById(R.id.cb_setting_sms);
        // Values are set before the listeners are attached, so loading the saved state does not
        // write it back.
        callCheckBox.setChecked(PreferenceManager.getInstance().getBoolean(this,"SETTING_INCOMING_CALL",true));
        outgoingCallCheckBox.setChecked(PreferenceManager.getInstance().getBoolean(this,"SETTING_OUTGOING_CALL",true));
        smsCheckBox.setChecked(PreferenceManager.getInstance().getBoolean(this,"SETTING_INCOMING_SMS",true));

        callCheckBox.setOnCheckedChangeListener(this);
        outgoingCallCheckBox.setOnCheckedChangeListener(this);
        smsCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each id maps to exactly one preference key; a change from any other view saves nothing.
        switch (buttonView.getId())
        {
            case R.id.cb_setting_call:
                PreferenceManager.getInstance().saveBoolean(this,"SETTING_INCOMING_CALL",isChecked);
                break;
            case R.id.cb_setting_outgoing_call:
                PreferenceManager.getInstance().saveBoolean(this,"SETTING_OUTGOING_CALL",isChecked);
                break;
            case R.id.cb_setting_sms:
                PreferenceManager.getInstance().saveBoolean(this,"SETTING_INCOMING_SMS",isChecked);
                break;

        }
    }
}
