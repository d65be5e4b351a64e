package com.app.rappelme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.rappelme.R;
import com.app.rappelme.bo.SelectUser;
import com.app.rappelme.picasso.CircleTransform;
import com.squareup.picasso.Picasso;

/**
 * Shows the contact under "BUNDLE_DATA"; "Add reminder" opens a new reminder for it.
 */
public class ContactDetailActivity extends BaseActivity implements View.OnClickListener {

    SelectUser selectUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        initToolbar(false);
        setTitle(getString(R.string.title_contact_detail));
        selectUser = (SelectUser) getIntent().getSerializableExtra("BUNDLE_DATA");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_contact_name)).setText(selectUser.getName());
        ((TextView) findViewById(R.id.tv_contact_phone)).setText(selectUser.getPhone());
        ImageView imageView = (ImageView) findViewById(R.id.iv_profile);
        if (selectUser.getThumb() != null && selectUser.getThumb().length() > 0) {
            Picasso.with(this).load(selectUser.getThumb()).transform(new CircleTransform()).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.ic_app_profile_mask);
        }
        findViewById(R.id.btn_add_reminder).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, AddReminderActivity.class);
        intent.putExtra("BUNDLE_DATA_USER", selectUser);
        startActivity(intent);
    }
}
