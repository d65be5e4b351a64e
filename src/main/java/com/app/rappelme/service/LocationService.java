package com.app.rappelme.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.app.rappelme.ApplicationController;
import com.app.rappelme.Utility.NetworkUtil;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.api.APIManager;
import com.app.rappelme.bo.BaseResponse;
import com.app.rappelme.pref.PreferenceManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class LocationService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        Callback<BaseResponse> {

    long locationLastTime = 0;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    Location mCurrentLocation;
    String mLastUpdateTime;
    private FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
    int userId;
    String apiKey;

    private AlarmManager alarms;
    private PendingIntent alarmIntent;
    private ConnectivityManager cnnxManager;
    private String mPulseUrl;
    private LoggerLoadTask mTask;

    @Override
    public void onCreate() {
        super.onCreate();

        cnnxManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        alarms = (AlarmManager)getSystemService(ALARM_SERVICE);


        Intent intentOnAlarm = new Intent("com.app.rappelme.ACTION_PULSE_SERVER_ALARM");
        alarmIntent = PendingIntent.getBroadcast(this, 0, intentOnAlarm, 0);

        apiKey = PreferenceManager.getInstance().getString(this, "API_KEY","");
        userId = PreferenceManager.getInstance().getInt(this,"USER_ID", -1);

        if (ApplicationController.mPlayServices != ApplicationController.PlayServices.UNAVAILABLE && !apiKey.matches("")) {
            createLocationRequest();
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        } else {
            stopSelf();
        }
    }

    private void scheduleNext() {
        long interval = 300000;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, (int)(interval/1000));
        long timeToAlarm  = cal.getTimeInMillis();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarms.setExact(AlarmManager.RTC, timeToAlarm, alarmIntent);
        }else{
            alarms.setRepeating(AlarmManager.RTC,timeToAlarm, interval, alarmIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("", "onStop fired ..............");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            Log.d("", "isConnected ...............: " + mGoogleApiClient.isConnected());
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if(mPulseUrl == null){
            mPulseUrl = "http://service.example";
        }

        if(mGoogleApiClient != null) {
            mGoogleApiClient.connect();
            Log.d("", "Monitor service OnStart.");
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void executeLogger() {
        if (mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED) {
            mTask = (LoggerLoadTask)new LoggerLoadTask().execute();
        }
    }

    private class LoggerLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... nothing) {
            try {
                if (NetworkUtil.checkNetworkStatus(LocationService.this) && mCurrentLocation != null) {
                    updateLocationToServer();
                }
            } catch (Exception e) {
                Log.d(" Error: '%s'.", e.getMessage());
            } finally {
                scheduleNext();
            }
            return null;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mCurrentLocation != null) {
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            sendLocationInBackground();
        } else {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("", "Firing onLocationChanged..............................................");
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        sendLocationInBackground();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("", "Connection failed: " + connectionResult.toString());
    }

    private void sendLocationInBackground() {

        executeLogger();

        stopLocationUpdates();
    }

    @Override
    public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
        if (response != null && response.body() != null) {
            Log.d("response", "" + response.body().getMessage());
        }

        locationLastTime = new Date().getTime();
        PreferenceManager.getInstance().saveLong(this, "LOCATION_UPDATE_LAST_TIME", locationLastTime);
        stopLocationUpdates();
        this.stopSelf();
    }

    @Override
    public void onFailure(Throwable t) {
        Utility.printStackTrace(t);
        stopLocationUpdates();
        this.stopSelf();
    }

    private void updateLocationToServer() {

        String apiKey = PreferenceManager.getInstance().getString(this, "API_KEY","");
        int userId = PreferenceManager.getInstance().getInt(this,"USER_ID", -1);

        Retrofit retrofit = getRetrofitClient();
        final APIManager apiManager = retrofit.create(APIManager.class);

        Call<BaseResponse> call = apiManager.updateLocation(apiKey, userId,
                String.valueOf(mCurrentLocation.getLatitude()),
                String.valueOf(mCurrentLocation.getLongitude()));
        call.enqueue(this);
    }

    protected Retrofit getRetrofitClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PreferenceManager.getInstance().getString(this, "BASE_URL", "https://service.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setNumUpdates(1);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    protected void startLocationUpdates() {
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            Log.d("", "Location update started ..............: ");
        }
    }

    protected void stopLocationUpdates() {
        try {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                if(mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                }
                Log.d("", "isConnected ...............: " + mGoogleApiClient.isConnected());
            }
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
    }

}
