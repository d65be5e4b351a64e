package com.app.rappelme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;

import com.app.rappelme.R;
import com.app.rappelme.fragment.FriendRequestFragment;
import com.app.rappelme.fragment.MyFriendsFragment;
import com.app.rappelme.fragment.PromotionsFragment;
import com.app.rappelme.fragment.ReminderFragment;
import com.app.rappelme.pref.PreferenceManager;

/**
 * The launcher. A user who has not verified a phone goes to phone registration, a verified user
 * who has not signed up goes to sign-up; everyone else gets the reminders, with a drawer to the
 * other screens.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager prefs = PreferenceManager.getInstance();
        if (!prefs.getBoolean(this, "IS_VERIFIED", false)) {
            startActivity(new Intent(this, RegisterPhoneActivity.class));
            finish();
            return;
        }
        if (!prefs.getBoolean(this, "IS_SIGNED_UP", false)) {
            startActivity(new Intent(this, SignUpActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        initView();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open_menu, R.string.close_menu);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        initToolbar(false);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        if (savedInstanceState == null) {
            showFragment(new ReminderFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawers();
        switch (item.getItemId()) {
            case R.id.nav_reminders:
                showFragment(new ReminderFragment());
                break;
            case R.id.nav_friends:
                setTitle(item.getTitle());
                showFragment(MyFriendsFragment.newInstance(item.getTitle().toString()));
                break;
            case R.id.nav_requests:
                setTitle(item.getTitle());
                showFragment(FriendRequestFragment.newInstance(item.getTitle().toString()));
                break;
            case R.id.nav_promotions:
                setTitle(item.getTitle());
                showFragment(new PromotionsFragment());
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.nav_edit_profile:
                startActivity(new Intent(this, EditProfileActivity.class).putExtra("SHOW_BACK", true));
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
