/*
 * Tests the contact and friend screens against the StubServer: picking a device contact for a
 * reminder, listing, searching, opening and unfriending friends, the contact detail screen, and
 * accepting or discarding friend requests. Other users are made on the server with serverUser.
 * invitedBy makes one of them send me a request, and befriend also accepts it, so the server holds
 * the friendships before a screen loads them. The friends and requests screens open through the
 * navigation menu of a single MainActivity, and the lists are driven through their RecyclerView
 * rows with tap and search.
 */
package com.app.rappelme;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.rappelme.activity.AddReminderActivity;
import com.app.rappelme.activity.ContactDetailActivity;
import com.app.rappelme.activity.ContactPickerActivity;
import com.app.rappelme.activity.MainActivity;
import com.app.rappelme.bo.SelectUser;
import com.app.rappelme.contentprovider.ReminderContentProvider;
import com.app.rappelme.dao.APPContactDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick a contact, my friends, contact details, friend requests. */
public class FriendsTest extends AppTestBase {

    /**
     * This is the signed-in user's server record. Each test sets it first, because invitedBy reads
     * its phone and befriend its key.
     */
    private StubServer.User me;
    /**
     * Launched on the first open and reused by later ones, so one test can switch between screens;
     * JUnit gives each test a new instance, so it starts as null.
     */
    private MainActivity main;

    /**
     * A row is stored directly in the app's local contacts table. friend is 1 for a friend and 0
     * otherwise, and the country code is always 91.
     */
    private void appContact(String phone, int friend) {
        ContentValues values = new ContentValues();
        values.put("first_name", "User");
        values.put("code", "91");
        values.put("phone", phone);
        values.put("is_friend", friend);
        app.getContentResolver().insert(ReminderContentProvider.APP_CONTACT_URI, values);
    }

    /** Another user adds a reminder about me with an invite, which sends me a friend request. */
    private void invitedBy(String phone, String first, String last) throws Exception {
        String key = serverUser("91", phone, first, last);
        // The inviter's phone doubles as the reminder's UUID, so each inviter's reminder is
        // distinct; the reminder names my phone with invite=1.
        call("POST", "/api/reminder", key, "for=Hi&subject=&scheduled_start=1&scheduled_end=2&code=91&phone=" + me.phone
                + "&name=Me&invite=1&uuid=" + phone + "&check_call=0&check_sms=0&check_location=1&completed=0");
    }

    private void befriend(String phone, String first, String last) throws Exception {
        invitedBy(phone, first, last);
        call("PUT", "/api/request/" + server.user("91", phone).id, me.key, "accept=1");
    }

    private RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.contact_recycler_view);
    }

    private void open(int item) throws Exception {
        if (main == null) {
            main = launch(MainActivity.class).get();
        }
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Draining the looper lets the new screen build its views and start its server call.
        waitFor(() -> true);
    }

    private void search(Activity activity, String text) throws Exception {
        // The options menu must be created before it is read.
        waitFor(() -> true);
        android.view.Menu menu = shadowOf(activity).getOptionsMenu();
        // When the shadow recorded no menu, one is built and filled by calling onCreateOptionsMenu
        // directly, so the search item still exists.
        if (menu == null) {
            menu = new android.support.v7.view.menu.MenuBuilder(activity);
            activity.onCreateOptionsMenu(menu);
        }
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Passing false filters as if the text were typed, without submitting it.
        searchView.setQuery(text, false);
    }

    private void tap(RecyclerView list, int position, int id) {
        // This binds pending rows so a view holder exists at the position; a row not yet laid out
        // gives null and throws.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        // 300 ms of looper time lets delayed work after the click run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void pickerListsContactsWithStatusSearchesAndReturnsTheTappedOne() throws Exception {
        me = signedIn("91", "9000000001");
        // Ann matches an app contact that is a friend, Bob one that is not, and Carl none.
        deviceContacts("Carl", "555-0100", "Bob Roy", "+91 90000 00003", "Ann Lee", "9000000002");
        appContact("9000000002", 1);
        appContact("9000000003", 0);
        AddReminderActivity form = launch(AddReminderActivity.class).get();
        // The contact option has to be checked before the contact field opens the picker.
        form.findViewById(R.id.cb_contact_reminder).performClick();
        form.findViewById(R.id.tv_add_reminder_contact).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class, pick).setup().get();
        RecyclerView rows = list(picker);
        // All three device contacts are listed, whether or not they use the app.
        assertEquals(3, rows.getAdapter().getItemCount());
        waitFor(() -> rows.findViewHolderForAdapterPosition(2) != null);
        // Rows are not in device order: Ann Lee, given last, comes first and Carl, given first,
        // comes last.
        assertEquals("Ann Lee", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
        // An app user shows the "using" status, while a contact unknown to the app shows the
        // invite status.
        assertEquals(picker.getString(R.string.i_am_using_reppel_me),
                ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status)).getText().toString());
        assertEquals(picker.getString(R.string.invite_friend_and_earn_10_points),
                ((TextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.status)).getText().toString());
        // The lower-case query still finds Bob Roy.
        search(picker, "bob");
        assertEquals(1, rows.getAdapter().getItemCount());
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        tap(rows, 0, 0);
        assertTrue(picker.isFinishing());
        SelectUser bob = (SelectUser) shadowOf(picker).getResultIntent().getSerializableExtra("BUNDLE_DATA");
        // The returned phone is digits only, with the country code: +91 90000 00003 becomes
        // 919000000003.
        assertEquals("919000000003", bob.getPhone());
        assertEquals(1, bob.getUserType());

        // The picker's result is handed back to the form the way the system would deliver it.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Choosing a non-friend asks whether to invite them. Yes checks "send friend request" and
        // shows the location options.
        assertEquals(form.getString(R.string.alert_invite_friend), answerDialog(true));
        assertTrue(((CheckBox) form.findViewById(R.id.cb_send_friend_request)).isChecked());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_location_reminder).getVisibility());
        assertEquals("Bob Roy (919000000003)", ((TextView) form.findViewById(R.id.tv_add_reminder_contact)).getText().toString());
    }

    /**
     * Native graphics make the avatar below really draw pixels that can be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void friendsAreListedMarkedSearchedOpenedAndUnfriended() throws Exception {
        me = signedIn("91", "9000000001");
        befriend("9000000002", "Ann", "Lee");
        befriend("9000000003", "Zed", "Ray");
        // Ann is stored locally as not a friend; loading the friends list must set her flag to 1.
        appContact("9000000002", 0);
        open(R.id.nav_friends);
        waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 2);
        assertEquals(1, new APPContactDao(app).getAppContact("9000000002").getFriend());
        // Searching narrows the list to Zed, and an empty query brings both back.
        search(main, "zed");
        assertEquals(1, list(main).getAdapter().getItemCount());
        search(main, "");
        waitFor(() -> list(main).findViewHolderForAdapterPosition(1) != null);
        // The first row, Ann, opens her detail screen with her contact and user type 2.
        tap(list(main), 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        SelectUser ann = (SelectUser) detail.getSerializableExtra("BUNDLE_DATA");
        assertEquals("Ann Lee", ann.getName());
        assertEquals(2, ann.getUserType());
        ImageView avatar = (ImageView) list(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pic);
        // The avatar is drawn into a bitmap of its own size. A pixel left of centre that is not 0,
        // meaning not fully transparent, shows the avatar drew something.
        Bitmap drawn = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(drawn));
        assertNotEquals(0, drawn.getPixel(avatar.getWidth() / 4, avatar.getHeight() / 2));

        // Unfriending tells the server, which keeps one friend, and the list drops one row.
        tap(list(main), 0, R.id.iv_unfriend);
        waitFor(() -> list(main).getAdapter().getItemCount() == 1);
        assertEquals(1, me.friends.size());
        // Removing the last friend empties the list and shows the no-data text.
        tap(list(main), 0, R.id.iv_unfriend);
        waitFor(() -> list(main).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_data_aval).getVisibility());
    }

    @Test
    public void friendWithoutFirstNameIsListedAndFoundByLastName() throws Exception {
        me = signedIn("91", "9000000001");
        befriend("9000000002", "Ann", "Lee");
        befriend("9000000004", "Kim", "Nil");
        // The first name is cleared on the server record after the friendship, so the app gets a
        // friend with no first name.
        server.user("91", "9000000004").firstName = null;
        open(R.id.nav_friends);
        waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 2);
        waitFor(() -> list(main).findViewHolderForAdapterPosition(1) != null);
        // Search still finds Kim Nil by last name.
        search(main, "nil");
        assertEquals(1, list(main).getAdapter().getItemCount());
    }

    @Test
    public void noFriendsShowsTheNoDataText() throws Exception {
        me = signedIn("91", "9000000001");
        open(R.id.nav_friends);
        // With no friends, the no-data text shows once the server's empty answer arrives.
        waitFor(() -> main.findViewById(R.id.tv_no_data_aval).getVisibility() == View.VISIBLE);
    }

    @Test
    public void contactDetailShowsContactAndAddsReminderForIt() throws Exception {
        signedIn("91", "9000000001");
        SelectUser ann = new SelectUser();
        ann.setName("Ann Lee");
        ann.setPhone("9000000002");
        ann.setUserType(2);
        // The activity is opened directly with a contact in BUNDLE_DATA, the same extra the
        // friends list sends.
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent(app, ContactDetailActivity.class).putExtra("BUNDLE_DATA", ann)).setup().get();
        assertEquals("Ann Lee", ((TextView) detail.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals("9000000002", ((TextView) detail.findViewById(R.id.tv_contact_phone)).getText().toString());
        // Add reminder opens the reminder form with this contact filled in and its contact options
        // shown.
        detail.findViewById(R.id.btn_add_reminder).performClick();
        AddReminderActivity form = startNext(detail, AddReminderActivity.class);
        assertEquals("Ann Lee (9000000002)", ((TextView) form.findViewById(R.id.tv_add_reminder_contact)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_contact_reminder_options_containor).getVisibility());
    }

    @Test
    public void requestsAreListedAcceptedOrDiscardedAndAcceptedOnesBecomeFriends() throws Exception {
        me = signedIn("91", "9000000001");
        invitedBy("9000000002", "Ann", "Lee");
        invitedBy("9000000003", "Zed", "Ray");
        open(R.id.nav_requests);
        waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 2);
        waitFor(() -> list(main).findViewHolderForAdapterPosition(1) != null);
        // Each request reads as the inviter's full name asking for my location.
        assertEquals("Ann Lee want to access your location.",
                ((TextView) list(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status)).getText().toString());
        // Accepting removes the row and shows a message naming the new friend.
        tap(list(main), 0, R.id.tv_request_accept);
        waitFor(() -> list(main).getAdapter().getItemCount() == 1);
        assertTrue(shows(main.getWindow().getDecorView(), "You and Ann are now friends"));
        waitFor(() -> list(main).findViewHolderForAdapterPosition(0) != null);
        // Discarding the other leaves no requests, and the server still records only one friend
        // for me.
        tap(list(main), 0, R.id.tv_request_discard);
        waitFor(() -> main.findViewById(R.id.tv_no_data_aval).getVisibility() == View.VISIBLE);
        assertEquals(1, me.friends.size());

        // The accepted inviter now appears on the friends screen.
        open(R.id.nav_friends);
        waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 1);
        assertTrue(shows(main.getWindow().getDecorView(), "Ann Lee"));
    }
}
