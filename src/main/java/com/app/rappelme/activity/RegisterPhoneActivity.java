/*
 * Collects a country and a ten-digit phone number, asks the API to send a verification code, then
 * opens PinVerificationActivity with "code" and "phone" extras. Countries come from the
 * CountryCodes string array, whose entries split on commas into a dialing code at index 0 and a
 * region code at index 1. Region codes become localized names for the spinner, and the selected
 * index maps back into the same array to show the dialing code. On start the spinner is
 * preselected from the SIM or network country, or from the locale. A tap on the button layout
 * validates the input and shows a confirmation alert whose runnable calls generateOtp with this
 * activity as callback.
 */
package com.app.rappelme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.rappelme.R;
import com.app.rappelme.Utility.NetworkUtil;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.adapter.CountriesListAdapter;
import com.app.rappelme.api.APIManager;
import com.app.rappelme.bo.BaseResponse;
import com.app.rappelme.ui.alert.Alert;
import com.app.rappelme.views.CustomEditText;

import java.util.ArrayList;
import java.util.Locale;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RegisterPhoneActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener,Callback<BaseResponse> {

    Spinner countrySpinner;
    TextView countryCodeTextView;
    CustomEditText phoneEditText;
    /**
     * str_country_arr and countryList share indexes: list item i is the display name of array
     * entry i.
     */
    String[] str_country_arr;
    ArrayList<String> countryList;
    /**
     * Stays 0 when no device country matches a list entry.
     */
    int selected_pos=0;
    String gcmToken="",phone="",code="";
    CountriesListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);

        initView();
        registerForGCM();
        if(!NetworkUtil.checkNetworkStatus(this))
        {
            NetworkUtil.showInternetError(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        str_country_arr = getResources().getStringArray(R.array.CountryCodes);
        countrySpinner=(Spinner)findViewById(R.id.sp_country);
        countryCodeTextView=(TextView)findViewById(R.id.tv_country_code);
        phoneEditText=(CustomEditText)findViewById(R.id.et_phone);

        findViewById(R.id.button_layout).setOnClickListener(this);
        countryList=new ArrayList<>();

        for (int i=0;i<str_country_arr.length;i++) {
            // For an entry like "33,FR", index 1 "FR" becomes the name shown, e.g. "France" in an
            // English locale.
            String[] country_code_arr = str_country_arr[i].split(",");
            countryList.add (getCountryName(country_code_arr[1]).trim());
        }
        adapter = new CountriesListAdapter(this, R.layout.list_item_country, countryList);
        countrySpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        countrySpinner.setOnItemSelectedListener(this);
        getDeviceCountry();
    }

    /**
     * Gets a display name from the telephony country or, failing that, the locale, and matches it
     * case-insensitively against the list. It applies adapter.getPosition at once and then
     * selected_pos after 150 ms, so the matched index, or 0, is what stays selected.
     */
    private void getDeviceCountry()
    {

        String country=getUserCountry(this);
        if (country==null)
        {
            Locale locale = getResources().getConfiguration().locale;
            country = locale.getDisplayCountry();
        }
        else
        {
            // The telephony ISO code is lowercase, e.g. "fr"; Locale uppercases it, so
            // getCountryName yields the same name as for "FR".
            country=getCountryName(country);
        }

        for(int i=0;i<countryList.size();i++)
        {
            if(country.equalsIgnoreCase(countryList.get(i)))
            {
                selected_pos=i;
                break;
            }
        }

        countrySpinner.postDelayed(new Runnable() {
            @Override
            public void run() {
                countrySpinner.setSelection(selected_pos);
            }
        }, 150);
        countrySpinner.setSelection(adapter.getPosition(country));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register_phone, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.iv_go:
                goNext();
                break;
            case R.id.tv_go:
                goNext();
                break;

        case R.id.button_layout:
                goNext();
                break;

        }

    }
    /**
     * Sends nothing when validation fails; checkValidation has already shown the field or network
     * error.
     */
    private void goNext()
    {
        if(checkValidation())
        {
            registerPhone();
        }

    }


    /**
     * Returns the country's display name in the device language.
     */
    private String getCountryName(String code){
        Locale loc = new Locale("", code);
        return loc.getDisplayCountry().trim();
    }

    /**
     * Prefers a two-letter SIM country and otherwise asks the network for it, but only on non-CDMA
     * phones. Any exception, or no usable code, returns null, which getDeviceCountry treats as the
     * locale fallback.
     */
    public String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return null;
    }



    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 leaves the dialing-code text unchanged; for other positions an entry "33,FR"
        // shows "+33".
        if(i>0) {
            String[] country_code_arr = str_country_arr[i].split(",");
            countryCodeTextView.setText("+"+ country_code_arr[0].trim());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Reads the dialing code back from the text view with "+" removed, e.g. "+33" gives "33". It
     * accepts the phone only if it is exactly ten characters after trimming, and sets code and
     * phone for the request.
     */
    private boolean checkValidation()
    {
        boolean r=false;
        if(NetworkUtil.checkNetworkStatus(this))
        {
            code=countryCodeTextView.getText().toString();
            code=code.replace("+","");
            if(phoneEditText!=null)
            {
                // Surrounding spaces are trimmed before the length is checked.
                if(phoneEditText.getEditableText().toString().trim().length()==10) {
                    phone = phoneEditText.getEditableText().toString().trim();
                    r=true;
                }
                else
                {
                    phoneEditText.setError(getString(R.string.invalid_phone));
                }
            }
        }
        else{
            NetworkUtil.showInternetError(this);
        }
        return r;
    }

    @Override
    public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
        hideProgress();
        if(response.isSuccess()){
            Log.d(response.message(), String.valueOf(response.body()));

            // The extras carry the same code and phone that PinVerificationActivity reads in
            // onCreate, and finish removes this screen from the back stack.
            if(response.body().getSuccess() == 1){

                Intent intent=new Intent();

                intent.putExtra("code",code);
                intent.putExtra("phone",phone);
                intent.setClass(this, PinVerificationActivity.class);
                startActivity(intent);

                finish();
            }else{
                Alert.alert(this, "", response.body().getMessage(), "", "Ok", null, null);
            }
        }else{
            Alert.alert(this, "", response.message(), "", "Ok", null, null);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        hideProgress();
        showToast("Error occurred. Please try again!");
        Utility.printStackTrace(t);
    }

    /**
     * The confirmation text is built with "+code phone", e.g. "+33 6123456789", and the request is
     * sent only from inside the alert's runnable.
     */
    private void registerPhone()
    {
        Alert.alert(this, "", String.format(getString(R.string.format_verify_phone_number_confirmation),"+"+code+" "+phone) , "Edit", "Ok", null, new Runnable() {
            @Override
            public void run() {
                showProgress();
                Retrofit retrofit = getRetrofitClient();
                APIManager vAPIManager = retrofit.create(APIManager.class);
                Call<BaseResponse> vCall = vAPIManager.generateOtp(code, phone);
                vCall.enqueue(RegisterPhoneActivity.this);
            }
        });

    }
}
