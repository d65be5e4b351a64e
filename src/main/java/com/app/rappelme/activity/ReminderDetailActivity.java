/*
 * Shows one Reminder received as a parcelable under "BUNDLE_DATA", reading it from saved state
 * after recreation and saving it again in onSaveInstanceState. The profile image comes from the
 * app contact's photo URL when APPContactDao has a non-empty one for the reminder's phone.
 * Otherwise it comes from the phone contact found by fetchContactIdFromPhoneNumber and
 * getPhotoUri, or a default drawable, each drawn with CircleTransform. The text views are then
 * filled with the reminder's for text, subject, date, time and name.
 */
package com.app.rappelme.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.app.rappelme.R;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.bo.Contact;
import com.app.rappelme.bo.Reminder;
import com.app.rappelme.dao.APPContactDao;
import com.app.rappelme.picasso.CircleTransform;
import com.app.rappelme.views.CustomTextView;
import com.app.rappelme.views.CustomTextViewHairline;
import com.app.rappelme.views.CustomTextViewLight;
import com.app.rappelme.views.CustomTextViewUltraLight;
import com.squareup.picasso.Picasso;

public class ReminderDetailActivity extends BaseActivity {
    Reminder viewModel;
    CustomTextViewUltraLight reminderDateTextView;
    CustomTextViewUltraLight reminderDesTextView;
    CustomTextViewHairline reminderForTextView;
    CustomTextViewLight timeTextView;
    CustomTextView personName;
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_detail);
        // A null bundle means a first launch, so the reminder comes from the intent; after
        // recreation it comes from the state saved below.
        if (savedInstanceState == null) {
            viewModel = getIntent().getParcelableExtra("BUNDLE_DATA");
        } else {
            viewModel = savedInstanceState.getParcelable("BUNDLE_DATA");
        }
        initToolbar(false);
        setTitle("Reminder Details");

        ImageView imageView=(ImageView)findViewById(R.id.iv_profile);

        // Stays true until an app-contact photo has been loaded, which selects the phone-contact
        // fallback.
        boolean is_not_here=true;

        APPContactDao appContactDao=new APPContactDao(this);
        Contact contact=appContactDao.getAppContact(viewModel.getPhone());

        try {
            if (contact != null && contact.getPhoto()!=null ) {
                // matches("") is true only for the empty string, so any non-empty value is loaded
                // as a URL.
                if (!contact.getPhoto().matches("")) {
                        Picasso.with(this).load(contact.getPhoto()).transform(new CircleTransform()).into(imageView);
                        is_not_here=false;
                }
            }

            if(is_not_here) {

                String contactId = fetchContactIdFromPhoneNumber(viewModel.getPhone());
                // parseLong throws if no numeric id is found; the catch below then logs it and
                // leaves the image view as it was.
                long contactIdLong = Long.parseLong(contactId);
                Uri photoUri = getPhotoUri(contactIdLong);
                if (photoUri != null) {
                    Picasso.with(this).load(photoUri).transform(new CircleTransform()).into(imageView);
                }
                else {
                    Picasso.with(this).load(R.drawable.ic_app_profile_mask).transform(new CircleTransform()).into(imageView);
                }
            }
        }  catch (Exception e) {
            Utility.printStackTrace(e);
        }




        // initView must run before setData, which writes into the views it looks up.
        initView();
        setData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Stored under the same key that onCreate reads on recreation.
            outState.putParcelable("BUNDLE_DATA", viewModel);
    }



    private void setData()
    {
        // With no reminder every text view keeps its layout text.
        if(viewModel!=null) {
            String for_name=viewModel.getFor();
            reminderForTextView.setText(for_name);

            String day_str = Utility.getDateStr(viewModel.getDateObj());
            reminderDateTextView.setText(day_str);

            // Date and time are both formatted from the same date object.
            String time_str = Utility.getTimeStr(viewModel.getDateObj());

            String des = viewModel.getSubject();
            reminderDesTextView.setText(des);

            String display_Name=viewModel.getName();
            personName.setText(display_Name);

            timeTextView.setText(time_str);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        reminderDateTextView=(CustomTextViewUltraLight)findViewById(R.id.tv_reminder_date);
        reminderDesTextView=(CustomTextViewUltraLight)findViewById(R.id.tv_reminder_des);
        reminderForTextView=(CustomTextViewHairline)findViewById(R.id.tv_reminder_sub);
        timeTextView=(CustomTextViewLight)findViewById(R.id.tv_reminder_time);
        personName=(CustomTextView)findViewById(R.id.tv_reminder_for_person);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reminder_detail, menu);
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

}
