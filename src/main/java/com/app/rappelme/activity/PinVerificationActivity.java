/*
 * Lets the user confirm a phone number with a four-digit code. The code is either typed and
 * submitted through the done menu item, or filled in automatically when a local
 * "RAPPEL_ME_OTP_DETECT" broadcast carries it in an "OTP" extra. The country code and phone number
 * come from the launching intent's extras and are sent with the PIN to the API's registerPhone
 * call, and the activity itself receives the Retrofit result. On success it stores the account and
 * default settings in preferences, opens the profile editor or sign-up screen, broadcasts a pulse
 * action and finishes. onClick routes the resend views and the phone number to resendOtp, which
 * calls generateOtp.
 */
package com.app.rappelme.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.app.rappelme.R;
import com.app.rappelme.Utility.NetworkUtil;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.api.APIManager;
import com.app.rappelme.bo.BaseResponse;
import com.app.rappelme.bo.PhoneRegistrationResponse;
import com.app.rappelme.pref.PreferenceManager;
import com.app.rappelme.ui.alert.Alert;
import com.app.rappelme.views.CustomTextView;
import com.app.rappelme.views.PinEntryView;
import com.google.android.gms.analytics.HitBuilders;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PinVerificationActivity extends BaseActivity implements Callback<PhoneRegistrationResponse>, View.OnClickListener {
    PinEntryView pinEntryView;
    CustomTextView phoneNumberText;
    /**
     * code and phone start empty so the displayed number and the API call never hold null when
     * extras are missing; otp is filled only by checkValidation.
     */
    String code="",phone="",otp="";
    LinearLayout resendLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pin);

        //Get Extra's
        Bundle bundle= getIntent().getExtras();
        // With no extras both fields keep "", so the request is still sent, just with empty
        // values.
        if(bundle!=null) {
            code = bundle.getString("code", "");
            phone = bundle.getString("phone", "");
        }

        // initView must run after setContentView because it looks up the PIN entry and phone
        // views.
        initToolbarWithoutHomeIcon();
        initView();
        setTitle("Verification");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action string must match what the OTP sender broadcasts. Only local broadcasts
        // through LocalBroadcastManager reach this receiver. It stays registered while paused, so
        // it is unregistered first and each resume leaves exactly one registration.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("RAPPEL_ME_OTP_DETECT"));

    }
    /**
     * Root view that resendOtp uses as the Snackbar anchor.
     */
    View content;
    protected void initView()
    {
        super.initView();
        content=findViewById(R.id.content);
        pinEntryView=(PinEntryView)findViewById(R.id.pin_entry);
        phoneNumberText=(CustomTextView)findViewById(R.id.tv_phone_number);
        if(phoneNumberText!=null) {
            // The local SpannableString shadows the field of the same name; for code "33" and
            // phone "612345678" it shows "+33 612345678", underlined over its whole length.
            SpannableString content = new SpannableString("+"+ code + " " + phone);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            phoneNumberText.setText(content);
        }
        // Gives the PIN entry input focus as soon as the screen opens.
        pinEntryView.setFocusable(true);
        pinEntryView.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_enter_pin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean r=true;
        // r is returned for every item except settings, so the done item reports the event as
        // handled after starting verification.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if(id==R.id.action_done)
        {
            registerPhone();
        }
        else
        {
             r=super.onOptionsItemSelected(item);
        }

        return r;
    }

    /**
     * Returns true only when the network is up and the PIN entry holds exactly four characters; as
     * a side effect it copies that text into otp for registerPhone.
     */
    private boolean checkValidation()
    {
        boolean r=false;
        if(NetworkUtil.checkNetworkStatus(this))
        {
            if(pinEntryView!=null)
            {
                otp=pinEntryView.getText().toString();
                // A three-character entry such as "123" returns false, and registerPhone then
                // shows the wrong-PIN alert.
                if(otp.length()==4)
                {
                    r=true;
                }
            }
        }
        else{
            // Without a network registerPhone shows only this error, not the wrong-PIN alert.
            NetworkUtil.showInternetError(this);
        }
        return r;
    }

    @Override
    public void onResponse(Response<PhoneRegistrationResponse> response, Retrofit retrofit) {
        // Progress is hidden first so the spinner clears on every outcome below.
        hideProgress();
        if(response.isSuccess()){
            Log.d(response.message(), String.valueOf(response.body()));

            // Only a success value of 1 counts as verified; any other value shows the server's own
            // message.
            if(response.body().getSuccess() == 1){

                // An analytics failure is caught so it cannot stop the account data from being
                // saved.
                try{
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("OTP_VERIFIED")
                            .build());
                }catch (Exception e){Utility.printStackTrace(e);}


                String apiKey = response.body().getUser().getKey();
                int userId = response.body().getUser().getId();
                // Preferences are written before the next activity starts so it can read the user
                // id and API key at once.
                PreferenceManager.getInstance().saveInt(this, "USER_ID", userId);
                PreferenceManager.getInstance().saveString(this, "API_KEY",apiKey);
                // Call and SMS settings are turned on here; SettingActivity reads the same keys
                // with a default of true.
                PreferenceManager.getInstance().saveBoolean(this,"SETTING_INCOMING_CALL",true);
                PreferenceManager.getInstance().saveBoolean(this,"SETTING_OUTGOING_CALL",true);
                PreferenceManager.getInstance().saveBoolean(this,"SETTING_INCOMING_SMS",true);
                PreferenceManager.getInstance().saveBoolean(this,"IS_VERIFIED",true);
                // The wallet may be absent from the response, so a failure here only skips
                // REWARD_POINT and the login continues.
                try{
                    PreferenceManager.getInstance().saveInt(this, "REWARD_POINT", response.body().getUser().getWallet().getCredits());
                }catch (Exception e){Utility.printStackTrace(e);}
                Intent intent=new Intent();
                // existing equal to 1 means the account already has a profile: it is copied into
                // preferences and the profile editor opens; any other value opens SignUpActivity.
                if(response.body().getUser().getExisting()==1)
                {
                    // Built from first and last name with one space, e.g. "Ana" and "Lee" give
                    // "Ana Lee".
                    String userName= response.body().getUser().getProfile().getFirstName()+" "+response.body().getUser().getProfile().getLastName();
                    String phone= response.body().getUser().getPhone();
                    String fName=response.body().getUser().getProfile().getFirstName();
                    String lName=response.body().getUser().getProfile().getLastName();
                    String email=response.body().getUser().getEmail();
                    String profilePic=response.body().getUser().getPhoto();
                    String referalCode=response.body().getUser().getReferralCode();

                    PreferenceManager.getInstance().saveBoolean(this,"IS_SIGNED_UP",true);
                    PreferenceManager.getInstance().saveString(this,"USER_NAME",userName);
                    PreferenceManager.getInstance().saveString(this,"USER_FIRST_NAME",fName);
                    PreferenceManager.getInstance().saveString(this,"USER_LAST_NAME",lName);
                    PreferenceManager.getInstance().saveString(this,"PHONE",phone);
                    PreferenceManager.getInstance().saveString(this,"EMAIL_ID",email);
                    PreferenceManager.getInstance().saveString(this,"USER_PROFILE_PIC",profilePic);
                    PreferenceManager.getInstance().saveString(this,"REFERRAL_CODE",referalCode);
                    PreferenceManager.getInstance().saveInt(this,"USER_SUBSCRIBE_TYPE",response.body().getUser().getIsProUser());

                    shareContact();
                    intent.setClass(this,EditProfileActivity.class);
                    // SHOW_BACK false is passed along to EditProfileActivity.
                    intent.putExtra("SHOW_BACK",false);

                }
                else {
                    intent.setClass(this, SignUpActivity.class);
                }


                // pulse the server alarm
                 Intent vIntent = new Intent();
                 // Sent with sendBroadcast, not through LocalBroadcastManager, and in both
                 // branches before the next screen starts.
                 vIntent.setAction("com.app.rappelme.ACTION_PULSE_SERVER_ALARM");
                 sendBroadcast(vIntent);


                // finish after startActivity removes the verification screen, so Back does not
                // return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else{
                Alert.alert(this, "", response.body().getMessage(), "", "Ok", null, null);
            }
        }else{
            // A non-success HTTP status shows the response's status message rather than a body
            // message.
            Alert.alert(this, "", response.message(), "", "Ok", null, null);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Covers transport or parsing failures, where no response body exists.
        hideProgress();
        showToast("Error occurred. Please try again!");
        Utility.printStackTrace(t);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Final unregister; onResume already unregisters before each registration, so only one
        // registration is ever active.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }


    /**
     * Puts the broadcast code into the PIN entry and submits it at once; any exception is logged
     * so a malformed broadcast cannot crash the screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action, and the comparison here also ignores case.
            if(intent.getAction().equalsIgnoreCase("RAPPEL_ME_OTP_DETECT")) {
                try{
                    pinEntryView=(PinEntryView)findViewById(R.id.pin_entry);
                    String messageBody = intent.getStringExtra("OTP");
                    pinEntryView.setText(messageBody);
                    // If the received code is not four characters long, this ends in the wrong-PIN
                    // alert, just as a typed entry would.
                    registerPhone();
                }catch (Exception e){
                    Utility.printStackTrace(e);
                }

            }
        }
    };

    /**
     * Validates, shows progress and enqueues the request with this activity as callback, so
     * onResponse or onFailure hides the progress again.
     */
    private void registerPhone()
    {
        if(checkValidation())
        {
            showProgress();

            Retrofit retrofit = getRetrofitClient();

            APIManager vAPIManager = retrofit.create(APIManager.class);

            Call<PhoneRegistrationResponse> vCall = vAPIManager.registerPhone(code,phone,otp);

            vCall.enqueue(this);
        }
        else if(NetworkUtil.checkNetworkStatus(this)){
            Alert.alert(this, "", getString(R.string.error_wrong_pin), "", "Ok", null, null);
        }

    }

    @Override
    public void onClick(View view) {
        // All three ids lead to the same resend request.
        switch (view.getId())
        {
            case R.id.tv_resend_label:
                resendOtp();
                break;
            case R.id.tv_phone_number:
                resendOtp();
                break;
            case R.id.ll_resend_otp:
                resendOtp();
                break;
        }
    }

    /**
     * Asks for a new code for the same code and phone; on failure or an unsuccessful response only
     * the progress is hidden and nothing is shown.
     */
    private void resendOtp()
    {
        if(NetworkUtil.checkNetworkStatus(this))
        {
            showProgress();
            Retrofit retrofit = getRetrofitClient();

            APIManager vAPIManager = retrofit.create(APIManager.class);

            Call<BaseResponse> vCall = vAPIManager.generateOtp(code, phone);

            vCall.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                    hideProgress();
                    if (response.isSuccess() && response.body().getSuccess() == 1) {
                        // The Snackbar is anchored to the root view found in initView, so it needs
                        // initView to have run.
                        Snackbar.make(content,response.body().getMessage(),Snackbar.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    hideProgress();

                }
            });
        }
        else
        {
            NetworkUtil.showInternetError(this);
        }
    }
}
