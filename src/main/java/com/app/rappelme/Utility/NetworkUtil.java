package com.app.rappelme.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.rappelme.R;
import com.app.rappelme.ui.alert.Alert;

public class NetworkUtil {

    public static boolean checkNetworkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showInternetError(Context context) {
        Alert.alert(context, "", context.getString(R.string.error_no_internet), "", "Ok", null, null);
    }
}
