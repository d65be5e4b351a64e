/*
 * Tests signing in from end to end against the StubServer. The phone screen requests an OTP and
 * opens the PIN screen, and a right PIN saves the session and leads to sign-up or, for a known
 * user, to profile editing. Wrong or short PINs are refused, and an incoming SMS can fill in the
 * PIN. The sign-up and edit profile forms are checked as well, along with contact sharing keeping
 * only device contacts registered on the server. OTPs and user records are read straight from the
 * server, both to act as the user and to check what the app sent.
 */
package com.app.rappelme;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.rappelme.activity.EditProfileActivity;
import com.app.rappelme.activity.MainActivity;
import com.app.rappelme.activity.PinVerificationActivity;
import com.app.rappelme.activity.RegisterPhoneActivity;
import com.app.rappelme.activity.SettingActivity;
import com.app.rappelme.activity.SignUpActivity;
import com.app.rappelme.bo.Contact;
import com.app.rappelme.dao.APPContactDao;
import com.app.rappelme.pref.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register a phone, verify the PIN, sign up / edit profile, share contacts. */
public class RegistrationTest extends AppTestBase {

    private final PreferenceManager prefs = PreferenceManager.getInstance();

    /**
     * The OTP is requested on the server first so a code exists to type or send by SMS; then the
     * PIN screen opens for that number.
     */
    private PinVerificationActivity pinScreen(String code, String phone) throws Exception {
        call("POST", "/api/otp", null, "code=" + code + "&phone=" + phone);
        Intent intent = new Intent(app, PinVerificationActivity.class).putExtra("code", code).putExtra("phone", phone);
        return Robolectric.buildActivity(PinVerificationActivity.class, intent).setup().get();
    }

    @Test
    public void registerPhoneSendsOtpAndOpensPinScreen() throws Exception {
        RegisterPhoneActivity activity = launch(RegisterPhoneActivity.class).get();
        Spinner country = (Spinner) activity.findViewById(R.id.sp_country);
        // United States is selected at first, with +1.
        assertEquals("United States", country.getSelectedItem());
        assertEquals("+1", ((TextView) activity.findViewById(R.id.tv_country_code)).getText().toString());
        // India is selected by its label rather than by a fixed index.
        for (int i = 0; i < country.getCount(); i++) {
            if ("India".equals(country.getItemAtPosition(i))) {
                country.setSelection(i);
            }
        }
        // Draining the looper lets the spinner's selection listener update the code label.
        waitFor(() -> true);
        assertEquals("+91", ((TextView) activity.findViewById(R.id.tv_country_code)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_phone)).setText("9000000001");
        // Tapping go first asks to confirm the full number, and the positive button accepts it.
        activity.findViewById(R.id.iv_go).performClick();
        assertTrue(answerDialog(true).contains("+91 9000000001"));
        // An OTP on the server together with the phone screen finishing shows the request went
        // through.
        waitFor(() -> server.otp("91", "9000000001") != null && activity.isFinishing());
        PinVerificationActivity pin = startNext(activity, PinVerificationActivity.class);
        assertEquals("+91 9000000001", ((TextView) pin.findViewById(R.id.tv_phone_number)).getText().toString());
        assertFalse(prefs.getString(app, "GCM_TOKEN", "").isEmpty());
    }

    @Test
    public void wrongLengthNumberGetsFieldErrorAndNothingIsSent() {
        RegisterPhoneActivity activity = launch(RegisterPhoneActivity.class).get();
        EditText phone = (EditText) activity.findViewById(R.id.et_phone);
        phone.setText("90000");
        // The button layout also submits, but five digits get a field error straight away and no
        // confirmation dialog opens.
        activity.findViewById(R.id.button_layout).performClick();
        assertEquals(activity.getString(R.string.invalid_phone), phone.getError().toString());
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void rightPinSavesSessionAndOpensSignUpForNewUser() throws Exception {
        PinVerificationActivity activity = pinScreen("91", "9000000001");
        ((EditText) activity.findViewById(R.id.pin_entry)).setText(server.otp("91", "9000000001"));
        shadowOf(activity).clickMenuItem(R.id.action_done);
        waitFor(activity::isFinishing);
        // A user with no profile yet is sent to sign-up.
        startNext(activity, SignUpActivity.class);
        StubServer.User user = server.user("91", "9000000001");
        assertEquals(user.key, prefs.getString(app, "API_KEY", ""));
        assertEquals(user.id, prefs.getInt(app, "USER_ID", -1));
        assertTrue(prefs.getBoolean(app, "IS_VERIFIED", false));
        // The first broadcast after verification is the pulse alarm action.
        assertEquals("com.app.rappelme.ACTION_PULSE_SERVER_ALARM", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void returningUserGoesToEditProfileWithSavedProfile() throws Exception {
        // A user with a saved profile exists on the server before the PIN is checked.
        serverUser("91", "9000000002", "Ann", "Lee");
        PinVerificationActivity activity = pinScreen("91", "9000000002");
        ((EditText) activity.findViewById(R.id.pin_entry)).setText(server.otp("91", "9000000002"));
        shadowOf(activity).clickMenuItem(R.id.action_done);
        waitFor(activity::isFinishing);
        EditProfileActivity edit = startNext(activity, EditProfileActivity.class);
        assertEquals("Ann", ((EditText) edit.findViewById(R.id.et_first_name)).getText().toString());
        assertTrue(prefs.getBoolean(app, "IS_SIGNED_UP", false));
        // Reached from sign-in, the edit profile screen shows no up button.
        assertEquals(0, edit.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void wrongPinShowsServerMessageAndShortPinShowsError() throws Exception {
        PinVerificationActivity activity = pinScreen("91", "9000000001");
        String otp = server.otp("91", "9000000001");
        ((EditText) activity.findViewById(R.id.pin_entry)).setText(otp.equals("1111") ? "2222" : "1111");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        // The dialog shows the server's own message.
        assertEquals("The code is wrong or has expired", answerDialog(true));
        ((EditText) activity.findViewById(R.id.pin_entry)).setText("12");
        // A 2-digit PIN is refused on the device, so its dialog appears without waiting for the
        // server.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(activity.getString(R.string.error_wrong_pin), answerDialog(true));
        // Neither failure leaves the PIN screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resendAsksForANewCodeAndShowsServerMessage() throws Exception {
        PinVerificationActivity activity = pinScreen("91", "9000000001");
        // Resend requests a new code, and the server's answer is shown as text on the screen.
        activity.findViewById(R.id.tv_resend_label).performClick();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "A code was sent to +91 9000000001"));
    }

    @Test
    public void smsWithTheCodeFillsAndSubmitsThePin() throws Exception {
        PinVerificationActivity activity = pinScreen("91", "9000000001");
        String otp = server.otp("91", "9000000001");
        // The user leaves to read the SMS and comes back: an old code is submitted once.
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        // The SMS carries a wrong code, so reading and submitting it brings up the server's error
        // dialog.
        app.sendBroadcast(incomingSms("+15550001111", "Your RappelMe code is " + (otp.equals("1111") ? "2222" : "1111")));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        // A real pause and another drain give any repeated submission time to show a second
        // dialog.
        Thread.sleep(300);
        waitFor(() -> true);
        // Exactly one dialog in this test means the wrong code was submitted once.
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        answerDialog(true);
        // The SMS with the right code fills the PIN field and submits it without a tap.
        app.sendBroadcast(incomingSms("+15550001111", "Your RappelMe code is " + otp));
        waitFor(() -> true);
        assertEquals(otp, ((EditText) activity.findViewById(R.id.pin_entry)).getText().toString());
        waitFor(activity::isFinishing);
        startNext(activity, SignUpActivity.class);
    }

    @Test
    public void signUpSavesProfileWithPromoAndOpensHome() throws Exception {
        // Launched first so a GCM_TOKEN is present; sign-up must send it as the device id.
        RegisterPhoneActivity register = launch(RegisterPhoneActivity.class).get();
        StubServer.User user = signedIn("91", "9000000001");
        // signedIn marks the session signed up, so the flag is cleared here to check that sign-up
        // sets it again.
        prefs.saveBoolean(app, "IS_SIGNED_UP", false);
        SignUpActivity activity = launch(SignUpActivity.class).get();
        ((EditText) activity.findViewById(R.id.et_first_name)).setText("Zoe");
        ((EditText) activity.findViewById(R.id.et_last_name)).setText("Roy");
        EditText email = (EditText) activity.findViewById(R.id.et_email);
        // An address with nothing after the @ gets a field error.
        email.setText("zoe@");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(activity.getString(R.string.error_invalid_email), email.getError().toString());
        email.setText("zoe@example.com");
        ((EditText) activity.findViewById(R.id.et_promo_code)).setText("welcome10");
        activity.findViewById(R.id.btn_save).performClick();
        waitFor(activity::isFinishing);
        startNext(activity, MainActivity.class);
        // The server record shows what the form sent.
        assertEquals("Zoe", user.firstName);
        assertEquals("zoe@example.com", user.email);
        assertEquals(10, user.credits);
        assertEquals(prefs.getString(register, "GCM_TOKEN", ""), user.deviceId);
        assertTrue(prefs.getBoolean(app, "IS_SIGNED_UP", false));
        // The saved user name joins the first and last names with a space.
        assertEquals("Zoe Roy", prefs.getString(app, "USER_NAME", ""));
    }

    @Test
    public void editProfileOpensFilledWithUpButtonAndHiddenPromo() throws Exception {
        signedIn("91", "9000000001");
        prefs.saveString(app, "USER_FIRST_NAME", "Me");
        prefs.saveString(app, "EMAIL_ID", "me@example.com");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(app, EditProfileActivity.class).putExtra("SHOW_BACK", true)).setup().get();
        // The email field is filled from the saved EMAIL_ID.
        assertEquals("me@example.com", ((EditText) activity.findViewById(R.id.et_email)).getText().toString());
        // The promo code field is hidden when editing.
        assertEquals(View.GONE, activity.findViewById(R.id.et_promo_code).getVisibility());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void shareContactStoresTheAppUsersAmongDeviceContacts() throws Exception {
        // Ann is registered on the server and Bob is not.
        serverUser("91", "9000000002", "Ann", "Lee");
        signedIn("91", "9000000001");
        // Ann's number has +91, a space and a dash, while Bob's has no country code.
        deviceContacts("Ann", "+91 90000-00002", "Bob", "555 0100");
        SettingActivity activity = launch(SettingActivity.class).get();
        APPContactDao dao = new APPContactDao(activity);
        // The method is called directly, and its result appears only later, hence the wait.
        activity.shareContact();
        waitFor(() -> dao.getAppContact("9000000002") != null);
        // The stored contact is also found by the full number with its country code.
        Contact ann = dao.getAppContact("919000000002");
        assertEquals("Ann", ann.getFirstName());
        // Ann is stored as an app user, not as a friend.
        assertEquals(0, ann.getFriend());
        // Bob, who is not on the server, is not stored.
        assertNull(dao.getAppContact("5550100"));
    }
}
