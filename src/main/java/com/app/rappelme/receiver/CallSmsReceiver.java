/*
 * Turns telephony broadcasts into reminder notifications. onReceive sorts the action, checks its
 * setting, each on when never saved, and passes the number to showReminders, which strips it to
 * digits, asks ReminderDao for that caller's reminders and starts HeadsUpNotificationService once
 * for each reminder whose flag for that channel is 1.
 */
package com.app.rappelme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.app.rappelme.bo.Reminder;
import com.app.rappelme.dao.ReminderDao;
import com.app.rappelme.pref.PreferenceManager;
import com.app.rappelme.service.HeadsUpNotificationService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * On an incoming call, an outgoing call or an incoming SMS, each when its setting is on, shows
 * the number's active reminders whose call or SMS check is on. An SMS that carries a 4-digit code
 * is also handed to the PIN screen.
 */
public class CallSmsReceiver extends BroadcastReceiver {

    /**
     * A run of exactly four digits standing alone: "code 1234." matches 1234, while "12345" has no
     * match because no word boundary falls between its digits.
     */
    private static final Pattern OTP = Pattern.compile("\\b(\\d{4})\\b");

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PreferenceManager prefs = PreferenceManager.getInstance();
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            // Only the ringing state triggers; off-hook and idle changes for the same call are
            // ignored. The number extra can be null, which showReminders treats as empty.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
                    && prefs.getBoolean(context, "SETTING_INCOMING_CALL", true)) {
                showReminders(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER), false);
            }
        } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            if (prefs.getBoolean(context, "SETTING_OUTGOING_CALL", true)) {
                showReminders(context, intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER), false);
            }
        } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
            // Each message part is handled on its own, so a code split across parts is not found;
            // repeated starts for one reminder reuse its notification id and replace it.
            for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                // Concatenating with "" turns a null body into text without digits instead of
                // failing.
                Matcher matcher = OTP.matcher("" + sms.getMessageBody());
                if (matcher.find()) {
                    Intent otp = new Intent("RAPPEL_ME_OTP_DETECT");
                    otp.putExtra("OTP", matcher.group(1));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(otp);
                }
                if (prefs.getBoolean(context, "SETTING_INCOMING_SMS", true)) {
                    showReminders(context, sms.getOriginatingAddress(), true);
                }
            }
        }
    }

    private void showReminders(Context context, String number, boolean sms) {
        // Every non-digit is dropped: "+1 (234) 567-890" becomes "1234567890"; null or digit-free
        // input stops here.
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.length() == 0) {
            return;
        }
        for (Reminder reminder : new ReminderDao(context).getReminderForCaller(digits)) {
            if ((sms ? reminder.getCheckSMS() : reminder.getCheckCall()) == 1) {
                Intent intent = new Intent(context, HeadsUpNotificationService.class);
                intent.putExtra("BUNDLE_DATA", reminder);
                context.startService(intent);
            }
        }
    }
}
