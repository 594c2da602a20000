/*
 * Builds the screen for creating a favour post and writes the finished post to the Firebase
 * Realtime Database. Three value listeners keep the category, country and region lists current,
 * and single-choice dialogs copy the user's picks into the selected* fields, currency and
 * countryCode. Price comes from a text field or a number picker, the needed date from a toggle or
 * a date picker followed by a time picker, and the place from a Places autocomplete screen whose
 * result is marked on the map. On submit, the required fields are checked and savePost writes one
 * post map to two paths in a single update. The country dialog must be confirmed before the city
 * dialog opens, because the city dialog reads the country row that was left checked.
 */
package com.garleto.favour_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleto.favour_android.customViews.FavourUserImageView;
import com.garleto.favour_android.models.Constants;
import com.garleto.favour_android.models.Post;
import com.garleto.favour_android.models.UserProfilePreferences;
import com.garleto.favour_android.utils.AppUtils;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.mateware.snacky.Snacky;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for creating a new post.
 */
public class NewPostActivity extends BaseActivity implements OnMapReadyCallback,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private TextView nameText;
    private TextView descriptionLabel;
    private TextView categoryLabel;
    private TextView regionLabel;
    private TextView priceCurrencyText;
    private EditText descriptionInput;
    private Button categoryButton;
    private Button countryButton;
    private Button regionButton;
    private Button optionButton;
    private Button dateNeededButton;
    private Button exDateNeededButton;
    private Button timeNeededButton;
    private Button yourPlaceButton;
    private FloatingActionButton submitButton;
    private DatabaseReference databaseReference;
    /**
     * Starts empty and is replaced in full by the categories listener; a null or empty list makes
     * the category dialog return without showing anything.
     */
    private ArrayList<String> categories = new ArrayList<>();
    /**
     * Each map is one country row, read by the keys country_name, currency, country_id and cities
     * in showCountriesDialogBox and showCitiesDialogBox.
     */
    private ArrayList<HashMap<String, String>> countries = new ArrayList<>();
    private ArrayList<String> regions = new ArrayList<>();
    /**
     * Null until the category dialog first opens; savePost stores this value, not the button text.
     */
    private String selectedCategory;
    private String selectedCountry;
    /**
     * Currency code shown in every price label and saved with the post; it changes as soon as a
     * country row is tapped.
     */
    private String currency;
    /**
     * Country code given to the Places autocomplete filter, so address search is limited to the
     * chosen country.
     */
    private String countryCode;
    private String selectedCity;
    private String selectedRegion;
    private String selectedOption;
    /**
     * Whole-number price written by both the text watcher and the number picker; savePost stores
     * it as a string.
     */
    private int price;
    /**
     * The country dialog's checked row: the preselected one until a row is tapped.
     */
    private int selectedCountryIndex = 0;
    private Context context;
    private NumberPicker numberPicker;
    private EditText priceField;
    /**
     * Set to false each time the date button opens the picker.
     */
    private boolean datePickerFlag = false;
    private ImageView toggleDateNeeded;
    /**
     * Whether the needed-date fields are filled; the toggle image's selected state mirrors it.
     */
    private boolean dateNeededEnabled = false;
    /**
     * Null until onMapReady runs; markers are added to it from onMapReady and onActivityResult.
     */
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    private FavourUserImageView profileImage;
    /**
     * Kept so onDestroy can detach the same listener objects it attached.
     */
    private ValueEventListener categoryListener, countryListener, regionListener;
    /**
     * Set only when loadProfileImage has to load preferences itself, and cleaned up in onDestroy.
     */
    private UserProfilePreferences profilePreferences;

    /**
     * Views are looked up in init before any listener or text is set, because every later step
     * uses those fields.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);
        init();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.new_post_action_bar_title);
        // The map loads asynchronously; onMapReady receives it later through this activity's
        // OnMapReadyCallback.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.my_map_location);
        mapFragment.getMapAsync(this);
        // Shows the signed-in user's display name; the same text later becomes the title of every
        // map marker.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            nameText.setText(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        }

        // The needed-date toggle starts off, so the date fields start empty and submitPost rejects
        // the post until a date is chosen.
        dateNeededEnabled = false;
        toggleDateNeeded.setSelected(false);

        //default selected values
        selectedCity = "Singapore";
        selectedCountry = "Singapore";
        currency = "SGD";
        countryCode = "SG";
        // The option button must show a value from the start, because showGiveFavorDialogBox reads
        // the button text to find the checked row.
        selectedOption = "No";
        optionButton.setText(selectedOption);
        // With the defaults above, the button reads "Singapore,Singapore".
        countryButton.setText(selectedCountry + "," + selectedCity);
        price = 0;
        // Price label format: with price 1500 and currency SGD it reads ( 1,500 SGD ) under a
        // locale that groups thousands with commas.
        priceCurrencyText.setText(String.valueOf("( " + NumberFormat.getIntegerInstance().format(price) + " " + currency + " )"));
        // Root reference, reused for the three list nodes, the post key and the final multi-path
        // write.
        databaseReference = FirebaseDatabase.getInstance().getReference();

        DatabaseReference categoryReference = databaseReference.child("categories");
        DatabaseReference countryReference = databaseReference.child("countries");
        DatabaseReference regionReference = databaseReference.child("regions");
        // Each listener stays attached until onDestroy and replaces the whole list on every change.
        // Until the first callback the lists are empty, so the dialogs do nothing.
        categoryListener = categoryReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node gives null, which the dialog methods check before use.
                categories = (ArrayList)dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        countryListener = countryReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each element holds one country's fields and its nested cities list.
                countries = (ArrayList<HashMap<String, String>>)dataSnapshot.getValue();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        regionListener = regionReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Replaced whole on each change, like the other two lists.
                regions = (ArrayList)dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Each selector button only opens its dialog; the dialogs themselves write the selection
        // fields.
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoriesDialogBox();
            }
        });
        // Starts the country, then city, chain of dialogs.
        countryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountriesDialogBox();
            }
        });
        regionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegionsDialogBox();
            }
        });
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiveFavorDialogBox();
            }
        });
        // The FAB runs validation and saving; on success the screen closes.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitPost();
            }
        });

        // Recomputes price on every keystroke from the whole field text.
        priceField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, or text that is not an int (too large, a lone sign), counts as zero.
                if (!s.toString().equalsIgnoreCase("")) {
                    try {
                        // For example "1500" gives 1500 and "-5" gives -5, since parseInt accepts
                        // a leading sign.
                        price = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        price = 0;
                    }
                } else {
                    price = 0;
                }
                // The label uses the current currency, so it follows the last country tapped.
                priceCurrencyText.setText(String.valueOf("( " + NumberFormat.getIntegerInstance().format(price) + " " + currency + " )"));


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The picker sets price directly without writing to priceField, so the text field and the
        // label can show different numbers.
        numberPicker.setValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(int value, ActionEnum action) {
                price = value;
                priceCurrencyText.setText(String.valueOf("( " + NumberFormat.getIntegerInstance().format(price) + " " + currency + " )"));

            }
        });
        // Opens the date picker; onDateSet then fills the date and expiry texts and opens the time
        // picker.
        dateNeededButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerFlag = false;
                showDatePickerDialog();
            }
        });
        // Toggles between empty date fields and fields prefilled with the current moment.
        toggleDateNeeded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                if (dateNeededEnabled) {
                    toggleDateNeeded.setSelected(false);
                    dateNeededEnabled = false;
                    // Clearing these texts makes submitPost's required-date check fail until a
                    // date is set again.
                    dateNeededButton.setText("");
                    timeNeededButton.setText("");
                    exDateNeededButton.setText("");
                } else {
                    toggleDateNeeded.setSelected(true);
                    dateNeededEnabled = true;

                    // Calendar months start at 0, so the month number is shifted by 1. date is today
                    // and exDate falls one month after it.
                    String date = "" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
                    String time = "" + calendar.get(Calendar.HOUR_OF_DAY)
                            + ":" + calendar.get(Calendar.MINUTE);
                    // Calendar.add keeps the day inside the new month, so day 31 moved into a
                    // 30-day month becomes day 30.
                    calendar.add(Calendar.MONTH, 1);
                    String exDate = "" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);


                    // The d/M/yyyy strings above parse under dd/MM/yyyy because numeric fields
                    // accept one digit; the output pattern then pads them, so day 5 of month 3 is
                    // shown as 05 Mar plus the year, with the month name taken from the default
                    // locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    sdf.getTimeZone();
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");


                    try {
                        dateNeededButton.setText(outputFormat.format(sdf.parse(date)));
                        // The time is not zero-padded here, so five past nine shows as 9:5.
                        timeNeededButton.setText(time);
                        timeNeededButton.setTextColor(getResources().getColor(R.color.grey));
                        exDateNeededButton.setText(outputFormat.format(sdf.parse(exDate)));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Opens a full-screen address search limited to countryCode; the result comes back through
        // onActivityResult.
        yourPlaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                            .setCountry(countryCode)
                            .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
                            .build();
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .setFilter(autocompleteFilter)

                            .build(NewPostActivity.this);
                    // Request code 9001 is the value onActivityResult matches to handle the Places
                    // result.
                    startActivityForResult(intent, 9001);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {


                }
            }
        });


    }

    /**
     * Detaches the three list listeners so they stop writing into this activity's fields after it
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The references are rebuilt from the same child paths used when the listeners were added.
        databaseReference.child("categories").removeEventListener(categoryListener);
        databaseReference.child("countries").removeEventListener(countryListener);
        databaseReference.child("regions").removeEventListener(regionListener);
        // Null when cached preferences were used, because no UserProfilePreferences was created
        // then.
        if (profilePreferences != null) {
            profilePreferences.cleanupListeners();
        }
    }

    /**
     * Handles only the Places autocomplete result; any other request code is passed to the
     * superclass alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            if (resultCode == RESULT_OK) {
                // Moves focus to the place button so the filled-in text is shown.
                yourPlaceButton.requestFocus();
                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.e("Tag", "Place: " + place.getAddress() + place.getPhoneNumber());
                // This three-line text is what savePost stores as the post's place.
                yourPlaceButton.setText(place.getName() + ",\n" + place.getAddress() + "\n" + place.getPhoneNumber());
                // Markers are added without clearing the map, so each place picked adds another
                // marker next to the earlier ones.
                map.addMarker(new MarkerOptions().position(place.getLatLng()).title(nameText.getText().toString()));
                // Zoom level 15 centres the camera close in on the chosen place.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 15));

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On an autocomplete error the status message is only logged and the button text
                // is kept.
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.e("Tag", status.getStatusMessage());

            }
        }
    }

    /**
     * Looks up every view this screen uses and marks the required field labels with a coloured
     * asterisk.
     */
    public void init() {
        context = this;
        nameText = findViewById(R.id.txt_name);
        descriptionLabel = findViewById(R.id.txt_description);
        descriptionInput = findViewById(R.id.ed_description);
        categoryLabel = findViewById(R.id.txt_category);
        categoryButton = findViewById(R.id.lst_favor_category);
        countryButton = findViewById(R.id.lst_countries_cities);
        regionLabel = findViewById(R.id.txt_region);
        regionButton = findViewById(R.id.lst_regions);
        priceCurrencyText = findViewById(R.id.txt_price_currency);
        numberPicker = findViewById(R.id.number_picker);
        priceField = findViewById(R.id.display);
        optionButton = findViewById(R.id.lst_yes_no);
        dateNeededButton = findViewById(R.id.date_needed);
        exDateNeededButton = findViewById(R.id.ex_date_needed);
        timeNeededButton = findViewById(R.id.time_needed);
        toggleDateNeeded = findViewById(R.id.togle_date_needed);
        submitButton = findViewById(R.id.fab_submit_post);
        yourPlaceButton = findViewById(R.id.your_place);
        // profileImage must be found before loadProfileImage, which sets its image URL.
        profileImage = findViewById(R.id.profile_image);
        loadProfileImage();

        // The two-argument Html.fromHtml with a mode flag exists only from API 24, so older
        // devices use the one-argument form with the same markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Description, category and region labels get an orange-red asterisk followed by black
            // label text, marking them as required.
            descriptionLabel.setText(Html.fromHtml(colorText("*", "#ff4500") +
                    colorText(getString(R.string.txt_description), "#000000"), Html.FROM_HTML_MODE_LEGACY));
            categoryLabel.setText(Html.fromHtml(colorText("*", "#ff4500") +
                    colorText(getString(R.string.txt_category), "#000000"), Html.FROM_HTML_MODE_LEGACY));
            regionLabel.setText(Html.fromHtml(colorText("*", "#ff4500") +
                    colorText(getString(R.string.txt_region), "#000000"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            descriptionLabel.setText(Html.fromHtml(colorText("*", "#ff4500") +
                    colorText(getString(R.string.txt_description), "#000000")));
            categoryLabel.setText(Html.fromHtml(colorText("*", "#ff4500") +
                    colorText(getString(R.string.txt_category), "#000000")));
            regionLabel.setText(Html.fromHtml(colorText("*", "#ff4500") +
                    colorText(getString(R.string.txt_region), "#000000")));
        }

    }

    /**
     * Uses the cached preferences when present; otherwise it loads them for the signed-in user's
     * uid, which needs a current Firebase user.
     */
    private void loadProfileImage() {
        if (AppUtils.CURRENT_USER_PREFERENCES == null) {
            profilePreferences = new UserProfilePreferences(
                    FirebaseAuth.getInstance().getCurrentUser().getUid(),
                    new UserProfilePreferences.OnSettingsLoadedCallback() {
                        @Override
                        public void onPreferencesLoaded(UserProfilePreferences options) {
                            // Of the callbacks, only this one acts: it shows the image once the
                            // preferences have loaded.
                            profileImage.setImageUrl(options.image_url);
                        }

                        @Override
                        public void favourPointsLoaded(long favourPoints) {

                        }

                        @Override
                        public void onLikesLoaded(long favourLikes) {

                        }

                        @Override
                        public void onAvailablePointsLoaded(long favourLikes) {

                        }

                        @Override
                        public void onIssuedPointsLoaded(long favourLikes) {

                        }

                        @Override
                        public void onDonePointsLoaded(long favourLikes) {

                        }
                    });

        } else {
            // The cached preferences already hold the image URL, so nothing needs loading.
            profileImage.setImageUrl(AppUtils.CURRENT_USER_PREFERENCES.image_url);
        }
    }

    /**
     * Validates the required fields in order, then saves with the cached author details and closes
     * the screen.
     */
    private void submitPost() {
        // Shows the price that savePost stores: whichever of the text watcher or the picker
        // changed it last.
        priceCurrencyText.setText(String.valueOf("( " + NumberFormat.getIntegerInstance().format(price) + " " + currency + " )"));

        // Description, category, region and date are required
        final String description = descriptionInput.getText().toString();
        // The button text changes only when a dialog's positive button is pressed, so a category
        // that was only tapped does not count here.
        final String category = categoryButton.getText().toString();
        final String region = regionButton.getText().toString();
        final String dateNeeded = dateNeededButton.getText().toString();

        // Checks stop at the first empty field, so only one "Required" error appears at a time.
        if (TextUtils.isEmpty(description)) {
            descriptionInput.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(category)) {
            categoryButton.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(region)) {
            regionButton.setError("Required");
            return;
        }
        if (TextUtils.isEmpty(dateNeeded)) {
            dateNeededButton.setError("Required");
            return;
        }

        // Hiding the FAB
        setSubmitVisible(false);
        // Snacky shows a brief "Posting" message before the write starts.
        Snacky.builder().setActivty(this).setText("Posting").info().show();

        final String userId;
        final String userName;
        final String userImage;
        // Author details come only from the cached preferences. Without them the post is not
        // saved, and the screen stays open with the submit button back so it can be sent again.
        if (AppUtils.CURRENT_USER_PREFERENCES != null) {
            userId = AppUtils.CURRENT_USER_PREFERENCES.uid;
            userName = AppUtils.CURRENT_USER_PREFERENCES.display_name;
            userImage = AppUtils.CURRENT_USER_PREFERENCES.image_url;
            // The three author values are passed along so the post and its user-posts copy name
            // the same author.
            savePost(userId, userName,userImage);
        } else {
            Snacky.builder().setActivty(this).setText("Could not post now.").info().show();
            setSubmitVisible(true);
            return;
        }

        // Runs right after the write is started; no completion listener is attached, so the screen
        // closes without waiting for the database.
        finish();

    }

    /**
     * The parameter controls visibility: true shows the FAB and false removes it from the layout
     * with GONE.
     */
    private void setSubmitVisible(boolean enabled) {
        if (enabled) {
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one Post from the form and the selection fields, then writes it in a single
     * multi-path update.
     */
    private void savePost(String userId, String username, String userImage) {
        // Create new post at /user-posts/$userid/$postid and at
        // /posts/$postid simultaneously
        String key = databaseReference.child("posts").push().getKey();
        // Category, region, country, city and option come from the selection fields; description,
        // dates, time and place come from the current widget texts; status starts as Open; a price
        // of 1500 is stored as "1500".
        Post post = new Post(userId,
                username,
                descriptionInput.getText().toString(),
                selectedCategory,
                selectedCountry,
                selectedCity,
                selectedRegion,
                String.valueOf(price),
                selectedOption,
                dateNeededButton.getText().toString(),
                exDateNeededButton.getText().toString(),
                timeNeededButton.getText().toString(),
                yourPlaceButton.getText().toString(),
                "Open",
                currency,
                userImage);
        Map<String, Object> postValues = post.toMap();

        Map<String, Object> childUpdates = new HashMap<>();
        // The same value map goes under both paths, so the copies match.
        childUpdates.put("/posts/" + key, postValues);
        childUpdates.put("/user-posts/" + userId + "/" + key, postValues);

        // updateChildren applies both paths together, so either both copies are written or neither
        // is.
        databaseReference.updateChildren(childUpdates);
    }

    /**
     * Shows the categories as a single-choice list with the current selection checked.
     */
    public void showCategoriesDialogBox() {
        if (categories != null && categories.size() > 0) {

            // A copy of the list taken now; a listener update while the dialog is open does not
            // change its rows.
            final String[] categoryArray = categories.toArray(new String[categories.size()]);
            int selectedIndex = 0;
            int leng = categoryArray.length;
            // The first category becomes the selection when the dialog first opens. A tap sets
            // selectedCategory, a dismissed dialog puts back the one before, and only the positive
            // button updates the label.
            if (selectedCategory == null) {
                selectedCategory = categoryArray[0];

            }
            final String shownCategory = selectedCategory;
            // If the stored category is no longer in the list, row 0 is checked but
            // selectedCategory keeps its old value until a row is tapped.
            for (int i = 0; i < leng; i++) {
                if (categoryArray[i].equals(selectedCategory)) {

                    selectedIndex = i;
                    break;

                }

            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.select_favor_category);
            // A tap only records the choice; the button text waits for the positive button.
            builder.setSingleChoiceItems(categoryArray, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedPosition) {

                    selectedCategory = categoryArray[selectedPosition];

                }
            });
            builder.setPositiveButton(R.string.txt_positive_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    categoryButton.setText(selectedCategory);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    selectedCategory = shownCategory;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }
    }

    /**
     * Same pattern as the category dialog, applied to regions and selectedRegion.
     */
    public void showRegionsDialogBox() {
        if (regions != null && regions.size() > 0) {

            final String[] regionArray = regions.toArray(new String[regions.size()]);
            int selectedIndex = 0;
            int leng = regionArray.length;
            // The first region becomes the selection the first time the dialog opens.
            if (selectedRegion == null) {
                selectedRegion = regionArray[0];

            }
            // Saved so a dismissed dialog can put the earlier region back.
            final String shownRegion = selectedRegion;
            for (int i = 0; i < leng; i++) {
                if (regionArray[i].equals(selectedRegion)) {

                    selectedIndex = i;
                    break;

                }

            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.select_region);
            builder.setSingleChoiceItems(regionArray, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedPosition) {
                    selectedRegion = regionArray[selectedPosition];


                }
            });
            builder.setPositiveButton(R.string.txt_positive_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Only confirming the dialog updates the text that submitPost checks.
                    regionButton.setText(selectedRegion);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    selectedRegion = shownRegion;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }
    }

    /**
     * Shows country names and, when confirmed, opens the city dialog for the checked country.
     */
    public void showCountriesDialogBox() {
        if (countries != null && countries.size() > 0) {
            List<String> countryNames = new ArrayList<>();
            List<String> currencyValues = new ArrayList<>();
            List<String> countryCodes = new ArrayList<>();
            // Builds three parallel arrays, so row i's name, currency and code all come from
            // countries entry i.
            for (int i = 0; i < countries.size(); i++) {
                countryNames.add(countries.get(i).get("country_name"));
                currencyValues.add(countries.get(i).get("currency"));
                countryCodes.add(countries.get(i).get("country_id"));
            }
            final String[] namesArray = countryNames.toArray(new String[countryNames.size()]);
            final String[] currencyArray = currencyValues.toArray(new String[currencyValues.size()]);
            final String[] codesArray = countryCodes.toArray(new String[countryCodes.size()]);
            int leng = namesArray.length;
            int selectedIndex = 0;

            // Only null if a default is missing; the first row then supplies name, currency and
            // code together.
            if (selectedCountry == null) {
                selectedCountry = namesArray[0];
                currency = currencyArray[0];
                countryCode = codesArray[0];

            }
            // With the default "Singapore" the loop finds that row if the list has it; otherwise
            // row 0 is checked.
            for (int i = 0; i < leng; i++) {
                if (namesArray[i].equals(selectedCountry)) {

                    selectedIndex = i;
                    break;

                }

            }
            // Set before showing so that confirming without a tap opens cities for the country
            // already checked.
            selectedCountryIndex = selectedIndex;
            final int shownIndex = selectedIndex;
            // Snapshot of all four values, restored together by the cancel listener.
            final String shownCountry = selectedCountry, shownCurrency = currency, shownCode = countryCode;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.select_country);
            builder.setSingleChoiceItems(namesArray, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedPosition) {
                    // Currency and country code change as soon as a row is tapped, and a dismissed
                    // dialog puts back the ones before. The autocomplete filter and price label
                    // pick them up from there.
                    selectedCountry = namesArray[selectedPosition];
                    selectedCountryIndex = selectedPosition;
                    currency = currencyArray[selectedPosition];
                    countryCode = codesArray[selectedPosition];


                }
            });
            builder.setPositiveButton(R.string.txt_positive_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    // Confirming does not change any label here; the country button and price
                    // label update only when the city dialog is confirmed.
                    showCitiesDialogBox();

                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    selectedCountry = shownCountry;
                    selectedCountryIndex = shownIndex;
                    currency = shownCurrency;
                    countryCode = shownCode;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }
    }

    /**
     * Lists the cities of the country at selectedCountryIndex and, when confirmed, writes country
     * and city to the country button.
     */
    public void showCitiesDialogBox() {

        ArrayList<String> citiesList = new ArrayList<String>();
        // selectedCountryIndex is the row the country dialog was confirmed on.
        Object citiesObject = countries.get(selectedCountryIndex).get("cities");
        // A missing or non-list cities value leaves the list empty, giving a dialog with no rows.
        if (citiesObject instanceof ArrayList) {
            citiesList = (ArrayList<String>) citiesObject;
        }
        final String[] citiesArray = citiesList.toArray(new String[citiesList.size()]);

        // selectedCity is reset to the first city every time, so the dialog always opens on index
        // 0. A country without cities leaves the city empty.
        selectedCity = citiesArray.length > 0 ? citiesArray[0] : "";
        // Because selectedCity was just set to row 0, the loop below always stops at index 0 when
        // there are cities.
        int selectedIndex = 0;
        int leng = citiesArray.length;
        for (int i = 0; i < leng; i++) {
            if (citiesArray[i].equals(selectedCity)) {

                selectedIndex = i;
                break;

            }

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_city);
        builder.setSingleChoiceItems(citiesArray, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedPosition) {
                selectedCity = citiesArray[selectedPosition];


            }
        });
        builder.setPositiveButton(R.string.txt_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Label reads country, comma, city; with no cities it ends in a bare comma.
                countryButton.setText(selectedCountry + "," + selectedCity);
                // Refreshed here because the currency may have changed in the country dialog.
                priceCurrencyText.setText(String.valueOf("( " + NumberFormat.getIntegerInstance().format(price) + " " + currency + " )"));

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the fixed options from Constants._options and writes the confirmed one to the option
     * button.
     */
    public void showGiveFavorDialogBox() {

        final String[] options = Constants._options;
        // selectedOption is reset to the option the button shows, so the dialog opens on it and a
        // dismissed dialog keeps it.
        selectedOption = optionButton.getText().toString();
        int selectedIndex = 0;
        int leng = options.length;
        if (selectedOption == null) {
            selectedOption = options[0];

        }
        // If the button text matches no option, row 0 is checked.
        for (int i = 0; i < leng; i++) {
            if (options[i].equals(selectedOption)) {

                selectedIndex = i;
                break;

            }

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_option);
        builder.setSingleChoiceItems(options, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedPosition) {
                selectedOption = options[selectedPosition];


            }
        });
        builder.setPositiveButton(R.string.txt_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The confirmed option is both shown on the button and stored in selectedOption,
                // which savePost saves.
                optionButton.setText(selectedOption);

            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reads the button text back, so a tapped but unconfirmed option is dropped.
                selectedOption = optionButton.getText().toString();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Wraps the text in a font element whose color attribute is the given code, left unquoted;
     * Html.fromHtml in init turns it into coloured text.
     */
    private String colorText(String text, String colorCode) {
        return "<font color=" + colorCode + ">"
                + text + "</font>";
    }

    /**
     * Opens the date picker on today and sets today as the minimum, so earlier days cannot be
     * picked.
     */
    public void showDatePickerDialog() {

        Calendar now = Calendar.getInstance();

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setMinDate(now);
        dpd.show(getFragmentManager(), Constants._datepickerdialog);
    }


    /**
     * Fills the needed date and an expiry date one month later, then opens the time picker.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear starts at 0, so +1 gives the calendar month, and +2 gives the month after
        // it.
        String date = "" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        // SimpleDateFormat parses leniently by default, so a month of 13 rolls into January of the
        // next year and day 31 in a 30-day month rolls into the following month.
        String exDate = "" + dayOfMonth + "/" + (monthOfYear + 2) + "/" + year;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            sdf.getTimeZone();
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
            // The time picker is only shown here; its result arrives later in onTimeSet, after the
            // date texts below are set.
            showTimePickerDialog();
            dateNeededButton.setText(outputFormat.format(sdf.parse(date)));
            exDateNeededButton.setText(outputFormat.format(sdf.parse(exDate)));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a 24-hour time picker on the current time; the result is handled by onTimeSet.
     */
    public void showTimePickerDialog() {

        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );
        tpd.show(getFragmentManager(), Constants._datepickerdialog);
    }


    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Joins the parts with slashes, then parses them with a matching pattern and reformats
        // them zero-padded, so 9, 5 and 0 become 09:05:00.
        String time = "" + hourOfDay + "/" + minute + "/" + second;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH/mm/ss");
            sdf.getTimeZone();
            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm:ss");


            timeNeededButton.setText(outputFormat.format(sdf.parse(time)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Grey text marks the time as filled, matching the colour set when the toggle fills it.
        timeNeededButton.setTextColor(getResources().getColor(R.color.grey));

    }

    /**
     * The up arrow closes the screen without saving; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    /**
     * Stores the map for later place markers and marks the user's saved location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setZoomControlsEnabled(true);
        if (AppUtils.CURRENT_USER_PREFERENCES == null) {
            // Without cached preferences there are no stored coordinates, so the marker goes at
            // latitude 0, longitude 0.
            map.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title(nameText.getText().toString()));
        } else {
            map.addMarker(new MarkerOptions().position(new LatLng(AppUtils.CURRENT_USER_PREFERENCES.latitude,
                    AppUtils.CURRENT_USER_PREFERENCES.longitude)).title(nameText.getText().toString()));
        }
    }
}
