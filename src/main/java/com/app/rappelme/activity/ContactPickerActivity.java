package com.app.rappelme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;

import com.app.rappelme.R;
import com.app.rappelme.adapter.ContactRecyclerAdapter;
import com.app.rappelme.bo.Contact;
import com.app.rappelme.bo.SelectUser;
import com.app.rappelme.comparator.SelectUserComparator;
import com.app.rappelme.dao.APPContactDao;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the device's contacts by name with their app status; a tap returns the contact under
 * "BUNDLE_DATA".
 */
public class ContactPickerActivity extends BaseActivity implements ContactRecyclerAdapter.OnItemClickListener, SearchView.OnQueryTextListener {

    ContactRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_picker);
        initToolbar(false);
        setTitle(getString(R.string.title_pick_contact));
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        ArrayList<SelectUser> users = getDeviceContacts();
        APPContactDao appContactDao = new APPContactDao(this);
        for (SelectUser user : users) {
            Contact contact = appContactDao.getAppContact(user.getPhone());
            user.setUserType(contact == null ? 3 : contact.getFriend() == 1 ? 2 : 1);
        }
        Collections.sort(users, new SelectUserComparator());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.contact_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactRecyclerAdapter(users, this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        adapter.filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        adapter.filter(newText);
        return false;
    }

    @Override
    public void onItemClick(View view, SelectUser selectUser) {
        Intent data = new Intent();
        data.putExtra("BUNDLE_DATA", selectUser);
        setResult(RESULT_OK, data);
        finish();
    }
}
