package com.garleto.favour_android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleto.favour_android.customViews.FavourUserImageView;
import com.garleto.favour_android.models.Constants;
import com.garleto.favour_android.models.UserProfilePreferences;
import com.garleto.favour_android.utils.AppUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import butterknife.ButterKnife;
import de.mateware.snacky.Snacky;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows a user's profile: the signed-in user's own, which can be edited and is saved on leaving,
 * or, with "isViewOnly" and "userUID", another user's, read-only and without the fields that user
 * chose to hide.
 */
public class ProfileSettingsActivity extends BaseActivity {

    FavourUserImageView ivUserImage;
    TextView tvStars;
    TextView tvHearts;
    TextView tvAvbFavours;
    TextView tvCity;
    TextView tvCountry;
    TextView tvGender;
    TextView tvIssuedFavours;
    TextView tvDoneFavours;
    TextView tvLastActive;
    TextView tvPremium;
    TextView tvNotifications;
    EditText etAge;
    EditText etBiography;
    EditText etDisplayName;
    TextView tvEmailUserame;
    EditText etFBLink;
    EditText etMobile;
    EditText etOccupation;
    EditText etEducation;
    EditText etExpereince;
    SwitchCompat switchAge;
    SwitchCompat switchBiography;
    SwitchCompat switchEducation;
    SwitchCompat switchEmailUsername;
    SwitchCompat switchFacebook;
    SwitchCompat switchMobileNum;
    SwitchCompat switchPushNoti;
    LinearLayout llnotifications;
    ImageView ivEditDp;

    private boolean isViewOnly;
    private boolean loaded;
    /**
     * Built by the loading constructor, so update() can save it.
     */
    private UserProfilePreferences preferences;
    private ArrayList<HashMap<String, Object>> countries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.profile_action_bar_title);

        isViewOnly = getIntent().getBooleanExtra("isViewOnly", false);
        String userUid = getIntent().getStringExtra("userUID");
        if (userUid == null) {
            userUid = getUid();
        }
        if (isViewOnly) {
            View[] editable = {etAge, etBiography, etDisplayName, etFBLink, etMobile, etOccupation, etEducation,
                    etExpereince, switchAge, switchBiography, switchEducation, switchEmailUsername, switchFacebook,
                    switchMobileNum, switchPushNoti, tvCity, tvCountry, tvGender, tvLastActive, tvNotifications};
            for (View view : editable) {
                view.setEnabled(false);
            }
            ivEditDp.setVisibility(View.GONE);
        }

        FirebaseDatabase.getInstance().getReference().child("countries").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                countries = (ArrayList<HashMap<String, Object>>) dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        preferences = new UserProfilePreferences(userUid, new UserProfilePreferences.OnSettingsLoadedCallback() {
            @Override
            public void onPreferencesLoaded(UserProfilePreferences loadedPreferences) {
                loaded = true;
                showProfile(loadedPreferences);
            }

            @Override
            public void favourPointsLoaded(long points) {
                tvStars.setText(String.valueOf(points));
            }

            @Override
            public void onAvailablePointsLoaded(long available) { }

            @Override
            public void onDonePointsLoaded(long done) { }

            @Override
            public void onIssuedPointsLoaded(long issued) { }

            @Override
            public void onLikesLoaded(long likes) { }
        });
    }

    private void showProfile(UserProfilePreferences profile) {
        ivUserImage.setImageUrl(profile.image_url);
        tvStars.setText(String.valueOf(profile.favour_points_collected));
        tvHearts.setText(String.valueOf(profile.favour_likes));
        tvAvbFavours.setText(String.valueOf(profile.favour_points_available));
        tvIssuedFavours.setText(String.valueOf(profile.favours_issued));
        tvDoneFavours.setText(String.valueOf(profile.favours_done));
        tvCity.setText(profile.city);
        tvCountry.setText(profile.country);
        tvGender.setText(profile.gender);
        tvLastActive.setText(profile.lastActive);
        tvNotifications.setText(TextUtils.join("\n", profile.notification_options.values()));
        etAge.setText(String.valueOf(profile.age));
        etBiography.setText(profile.biography);
        etDisplayName.setText(profile.display_name);
        tvEmailUserame.setText(profile.email_username);
        etFBLink.setText(profile.myFacebook);
        etMobile.setText(profile.mobile_no);
        etOccupation.setText(profile.occupation);
        etEducation.setText(profile.education);
        etExpereince.setText(String.valueOf(profile.experience));
        switchEmailUsername.setChecked(profile.showEmail);
        switchMobileNum.setChecked(profile.showMobile);
        switchFacebook.setChecked(profile.showFacebook);
        switchPushNoti.setChecked(profile.notifications_enabled);
        if (isViewOnly) {
            tvEmailUserame.setVisibility(profile.showEmail ? View.VISIBLE : View.GONE);
            etMobile.setVisibility(profile.showMobile ? View.VISIBLE : View.GONE);
            etFBLink.setVisibility(profile.showFacebook ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Leaving the own profile saves it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isViewOnly || !loaded) {
            return;
        }
        preferences.display_name = etDisplayName.getText().toString();
        preferences.age = parseNumber(etAge);
        preferences.biography = etBiography.getText().toString();
        preferences.myFacebook = etFBLink.getText().toString();
        preferences.mobile_no = etMobile.getText().toString();
        preferences.occupation = etOccupation.getText().toString();
        preferences.education = etEducation.getText().toString();
        preferences.experience = parseNumber(etExpereince);
        preferences.showEmail = switchEmailUsername.isChecked();
        preferences.showMobile = switchMobileNum.isChecked();
        preferences.showFacebook = switchFacebook.isChecked();
        preferences.notifications_enabled = switchPushNoti.isChecked();
        preferences.update();
        AppUtils.CURRENT_USER_PREFERENCES = preferences;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        preferences.cleanupListeners();
    }

    private int parseNumber(EditText field) {
        try {
            return Integer.parseInt(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void onCityClicked(View view) {
        ArrayList<String> cities = new ArrayList<>();
        for (HashMap<String, Object> country : countries) {
            if (country.get("country_name").equals(preferences.country) && country.get("cities") instanceof ArrayList) {
                cities = (ArrayList<String>) country.get("cities");
            }
        }
        final String[] cityNames = cities.toArray(new String[cities.size()]);
        chooseOne(R.string.select_city, cityNames, preferences.city, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.city = cityNames[which];
                tvCity.setText(preferences.city);
            }
        });
    }

    public void onCountryClick(View view) {
        final String[] countryNames = new String[countries.size()];
        for (int i = 0; i < countryNames.length; i++) {
            countryNames[i] = (String) countries.get(i).get("country_name");
        }
        chooseOne(R.string.select_country, countryNames, preferences.country, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.country = countryNames[which];
                tvCountry.setText(preferences.country);
                // The city must be one of the new country's.
                onCityClicked(tvCity);
            }
        });
    }

    public void onGenderClick(View view) {
        chooseOne(R.string.select_gender, Constants._gender, preferences.gender, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.gender = Constants._gender[which];
                tvGender.setText(preferences.gender);
            }
        });
    }

    public void onLastActiveClicked(View view) {
        chooseOne(R.string.select_last_active, Constants._lastActive, preferences.lastActive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.lastActive = Constants._lastActive[which];
                tvLastActive.setText(preferences.lastActive);
            }
        });
    }

    /**
     * Stored as UserProfilePreferences stores its defaults: option i under the key "i+1", quotes
     * included.
     */
    public void onNotificationOptionsClicked(View view) {
        final String[] options = Constants._notification_options;
        boolean[] checked = new boolean[options.length];
        for (int i = 0; i < options.length; i++) {
            checked[i] = preferences.notification_options.containsValue(options[i]);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_notification_options)
                .setMultiChoiceItems(options, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            preferences.notification_options.put("\"" + (which + 1) + "\"", options[which]);
                        } else {
                            preferences.notification_options.remove("\"" + (which + 1) + "\"");
                        }
                        tvNotifications.setText(TextUtils.join("\n", preferences.notification_options.values()));
                    }
                })
                .setPositiveButton(R.string.txt_positive_button, null)
                .show();
    }

    public void onEditClick(View view) {
        final EditText input = new EditText(this);
        input.setText(preferences.image_url);
        new AlertDialog.Builder(this)
                .setTitle(R.string.picture_address)
                .setView(input)
                .setPositiveButton(R.string.txt_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.image_url = input.getText().toString();
                        ivUserImage.setImageUrl(preferences.image_url);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void onMobileInfoClick(View view) {
        Snacky.builder().setActivty(this).setText(getString(R.string.mobile_info)).info().show();
    }

    private void chooseOne(int title, final String[] options, String current, final DialogInterface.OnClickListener listener) {
        int index = 0;
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(current)) {
                index = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(options, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
