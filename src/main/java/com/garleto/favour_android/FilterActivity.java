/*
 * Lets the user edit search filter options and hands the result back to the activity that started
 * it. onCreate picks the Filter (the intent extra for a signed-in user, otherwise
 * Filter.getInstance()) and copies its values into fields and widgets. It also attaches Firebase
 * Realtime Database listeners that keep the category, country and region lists current. Each
 * button opens an AlertDialog that edits those shared fields; the location dialog must run before
 * the city dialog, because the city dialog reads countryIndex. Apply copies the fields back into
 * the Filter, saves it to shared preferences only when a user is signed in, and returns it through
 * goBackToActivity.
 */
package com.garleto.favour_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garleto.favour_android.models.Constants;
import com.garleto.favour_android.models.Filter;
import com.garleto.favour_android.utils.SharedPrefManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.apptik.widget.MultiSlider;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity to keep track of the filter options.
 */
public class FilterActivity extends BaseActivity {

    /**
     * Set to the activity itself in init and used as the context for every AlertDialog.Builder.
     */
    private Context context;
    private Button categoriesButton;
    private Button locationButton;
    private Button regionButton;
    private Button lastActiveButton;
    private Button genderButton;
    private CheckBox profilePicCheckBox;
    private Button applyButton;
    private TextView priceTextView;
    private MultiSlider priceSlider;
    /**
     * Boxed copy of the checkbox state, taken from filter.getProfilePic() in onCreate and changed
     * by the checkbox click listener.
     */
    private Boolean profilePic;
    /**
     * In onCreate this is replaced by the list the filter returns when that list is non-empty. The
     * category dialog then edits it in place and saveFilterOptions hands the same list back.
     */
    private ArrayList<String> selectedCategories=new ArrayList<>();
    private ArrayList<String> availableCategories=new ArrayList<>();
    /**
     * Shown at the end of the price label and saved with the filter. It changes together with
     * country: in the else defaults of onCreate and whenever a row is picked in the location
     * dialog.
     */
    private String currency="";
    /**
     * Each map is read for the keys "country_name", "currency" and "cities" by the location and
     * city dialogs.
     */
    private ArrayList<HashMap<String,String>> availableCountries=new ArrayList<>();
    private String country;
    private String city;
    private String gender;
    private String lastActive;
    private ArrayList<String> selectedRegions=new ArrayList<>();
    /**
     * minPrice and maxPrice mirror slider thumbs 0 and 1 and are copied into the filter on apply.
     */
    private int minPrice;
    private int maxPrice;
    private ArrayList<String> availableRegions=new ArrayList<>();
    private DatabaseReference databaseReference;
    private ValueEventListener categoryListener, countryListener, regionListener;

    /**
     * The filter being edited; goBackToActivity returns this same object in the result intent.
     */
    Filter filter;
    private FirebaseAuth auth;
    /**
     * Position in availableCountries of the chosen country, written by showLocationsDialogBox and
     * read by showCitiesDialogBox.
     */
    int countryIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        auth = FirebaseAuth.getInstance();
        // Only a signed-in user's filter is read from the intent extra. A guest, or a missing
        // extra, falls back to Filter.getInstance().
        if(auth.getCurrentUser()!=null) {
            filter=(Filter) getIntent().getSerializableExtra((Constants._filterOptionsString));
        }
        if(filter==null)
        {
            filter = Filter.getInstance();
        }
        // The layout must be set before init, because init looks up its views with findViewById.
        setContentView(R.layout.activity_filter);
        init();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.filter_action_bar_title);
        // When the filter has no categories, the button keeps the text from the layout and
        // selectedCategories stays the empty list created with the field.
        if(filter.getFavorCategories()!=null && filter.getFavorCategories().size()>0) {
            selectedCategories = filter.getFavorCategories();
            onChangeSelectedValue(selectedCategories, categoriesButton);
        }
        // The location label is "country,city", with an empty city part when none is stored:
        // country "Malaysia" with a null city shows "Malaysia,".
        if(filter.getCountry()!=null && filter.getCountry().length()>0) {
            country = filter.getCountry();
            if (filter.getCity() != null && filter.getCity().length() > 0) {
                city = filter.getCity();
            }
            locationButton.setText(country + "," + (city == null ? "" : city));
            currency = filter.getCurrency();
        }
        else {
            city = "Singapore";
            country="Singapore";
            currency="SGD";
        }
        if(filter.getRegions()!=null && filter.getRegions().size()>0) {
            selectedRegions = filter.getRegions();
            onChangeSelectedValue(selectedRegions, regionButton);
        }
        if(filter.getLastActive()!=null && filter.getLastActive().length()>0) {
            lastActive = filter.getLastActive();
            lastActiveButton.setText(lastActive);
        }
        if(filter.getGender()!=null && filter.getGender().length()>0) {
            gender = filter.getGender();
            genderButton.setText(gender);
        }
        // Thumb 0 is the lower bound and thumb 1 the upper. The fields read the thumbs back after
        // setting them, so they start out equal to what the slider holds.
        MultiSlider.Thumb minPriceThumb = priceSlider.getThumb(0);
        MultiSlider.Thumb maxPriceThumb = priceSlider.getThumb(1);
        minPriceThumb.setValue(filter.getMinPrice());
        maxPriceThumb.setValue(filter.getMaxPrice());
        minPrice=minPriceThumb.getValue();
        maxPrice=maxPriceThumb.getValue();
        // NumberFormat.getIntegerInstance groups digits by the default locale. For example, min
        // 1000, max 25000 and SGD give "( 1,000 - 25,000 SGD )" in an English locale.
        priceTextView.setText(String.valueOf("( "+ NumberFormat.getIntegerInstance().format(minPrice)+ " - "+ NumberFormat.getIntegerInstance().format(maxPrice) +" "+currency+" )"));
        profilePicCheckBox.setChecked(filter.getProfilePic());
        profilePic=filter.getProfilePic();

        // The root reference is kept in a field so that onDestroy can remove each listener from
        // the same child path it was added to.
        databaseReference=FirebaseDatabase.getInstance().getReference();
        DatabaseReference categoryReference = databaseReference.child("categories");
        DatabaseReference countryReference = databaseReference.child("countries");
        DatabaseReference regionReference = databaseReference.child("regions");

        // Each listener replaces its whole list on every change, until onDestroy removes it. Until
        // the first snapshot arrives the list is empty, and the matching dialog does not open.
        categoryListener = categoryReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A node with no data gives null here, which showCategoriesDialogBox treats the
                // same as an empty list.
                availableCategories =  (ArrayList<String>) dataSnapshot.getValue();
            }
            // A cancelled listener leaves the list at its last received value.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        countryListener = countryReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each element is a map of one country's fields, later read by key in
                // showLocationsDialogBox and showCitiesDialogBox.
                availableCountries =  (ArrayList<HashMap<String,String>>) dataSnapshot.getValue();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        regionListener = regionReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                availableRegions =  (ArrayList<String>) dataSnapshot.getValue();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        categoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoriesDialogBox();
            }
        });

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLocationsDialogBox();
            }
        });

        regionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRegionsDialogBox();
            }
        });

        lastActiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLastActiveDialogBox();
            }
        });

        genderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderDialogBox();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFilterOptions();
            }
        });
        // A move of thumb 0 updates minPrice and any other thumb updates maxPrice. The label is
        // then rebuilt from both fields and the current currency.
        priceSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                if(thumbIndex==0)
                minPrice=value;
                else
                maxPrice=value;
                priceTextView.setText(String.valueOf("( "+ NumberFormat.getIntegerInstance().format(minPrice)+ " - "+ NumberFormat.getIntegerInstance().format(maxPrice) +" "+currency +" )"));
            }
        });
        // profilePic follows the checkbox's checked state after each click.
        profilePicCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox)v).isChecked())
                profilePic=true;
                else
                profilePic=false;
            }
        });
    }

    /**
     * Removing the three listeners stops Firebase from writing new lists into the fields of a
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseReference.child("categories").removeEventListener(categoryListener);
        databaseReference.child("countries").removeEventListener(countryListener);
        databaseReference.child("regions").removeEventListener(regionListener);
    }

    /**
     * Called once from onCreate, after setContentView, to bind every widget field.
     */
    public void init()
    {
        context=this;
        categoriesButton=findViewById(R.id.lst_favor_category);
        locationButton=findViewById(R.id.lst_location);
        regionButton=findViewById(R.id.lst_region);
        lastActiveButton=findViewById(R.id.lst_last_active);
        genderButton=findViewById(R.id.lst_gender);
        applyButton=findViewById(R.id.btn_apply_changes);
        priceTextView=findViewById(R.id.txt_price_currency);
        priceSlider=findViewById(R.id.lst_price);
        profilePicCheckBox=findViewById(R.id.checkbox_profile);
    }


    /**
     * Home goes back through goBackToActivity, which returns the filter without first copying in
     * the edited fields. Login and logout open SignInActivity and finish without setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                goBackToActivity();
                break;
            case R.id.action_login:
                Intent intent = new Intent(this, SignInActivity.class);
                startActivity(intent);
                this.finish();
                break;
            case R.id.action_logout:
                FirebaseAuth.getInstance().signOut();
                intent = new Intent(this, SignInActivity.class);
                startActivity(intent);
                this.finish();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    /**
     * Dialog box for displaying the favor cateogories.
     */
    public void showCategoriesDialogBox(){
        // The dialog opens only after a non-empty category list has arrived; until then, a tap on
        // the button does nothing.
        if(availableCategories!=null && availableCategories.size()>0) {
            final String categoryNames[] = availableCategories.toArray(new String[availableCategories.size()]);
            boolean checkedValuesList[] = new boolean[categoryNames.length];
            for (int i = 0, length = categoryNames.length; i < length; i++) {
                // Rows already in selectedCategories start ticked, so reopening the dialog shows
                // the earlier choices.
                checkedValuesList[i] = selectedCategories.contains(categoryNames[i]);
            }
            DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // Each tick edits selectedCategories at once. Closing the dialog without OK
                    // keeps these edits, while the button label is refreshed only on OK.
                    if (isChecked) {
                        selectedCategories.add(categoryNames[which]);
                    } else {
                        selectedCategories.remove(categoryNames[which]);
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.select_favor_category);
            builder.setMultiChoiceItems(categoryNames, checkedValuesList, onMultiChoiceClickListener);
            builder.setPositiveButton(R.string.txt_positive_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onChangeSelectedValue(selectedCategories, categoriesButton);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Dialog box for last active option.
     */
    public void showLastActiveDialogBox(){
        // A null lastActive becomes the first option before the dialog shows, and keeps that value
        // even if the dialog is dismissed. A value not found among the options leaves the first
        // row preselected.
        int index=0;
        final String lastActiveOptions[] = Constants._lastActive;
        int length= lastActiveOptions.length;
        if(lastActive==null)
            lastActive=lastActiveOptions[0];
        for(int i=0;i<length;i++){
            if(lastActiveOptions[i].equals(lastActive)){
                index=i;
                break;
            }
        }
        AlertDialog.Builder builder =new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_last_active);
        // Picking a row sets lastActive immediately; the OK button only copies it onto the button
        // label.
        builder.setSingleChoiceItems(lastActiveOptions,index,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                lastActive=lastActiveOptions[i];
            }
        });
        builder.setPositiveButton(R.string.txt_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                lastActiveButton.setText(lastActive);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Dialog box to display gender
     */
    public void showGenderDialogBox(){
        // Works like showLastActiveDialogBox over Constants._gender. A null gender becomes the
        // first option, and a gender not found leaves the first row checked.
        int index=0;
        final String genderOptions[] = Constants._gender;
        int length= genderOptions.length;
        if(gender==null)
            gender=genderOptions[0];
        for(int i=0;i<length;i++){
            if(genderOptions[i].equals(gender)){
                index=i;
                break;
            }
        }
        AlertDialog.Builder builder =new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_gender);
        // The chosen option is stored at once; OK only writes it onto genderButton.
        builder.setSingleChoiceItems(genderOptions,index,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                gender=genderOptions[i];
            }
        });
        builder.setPositiveButton(R.string.txt_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                genderButton.setText(gender);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Dialog box to display regions
     */
    public void showRegionsDialogBox(){
        // Same flow as the category dialog: it opens only once a non-empty region list has loaded,
        // and ticks edit selectedRegions in place.
        if(availableRegions!=null && availableRegions.size()>0) {
            final String regionNames[] = availableRegions.toArray(new String[availableRegions.size()]);
            boolean checkedValuesList[] = new boolean[regionNames.length];
            for (int i = 0, length = regionNames.length; i < length; i++) {
                checkedValuesList[i] = selectedRegions.contains(regionNames[i]);
            }
            DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    if (isChecked) {
                        selectedRegions.add(regionNames[which]);
                    } else {
                        selectedRegions.remove(regionNames[which]);
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.select_region);
            builder.setMultiChoiceItems(regionNames, checkedValuesList, onMultiChoiceClickListener);
            builder.setPositiveButton(R.string.txt_positive_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onChangeSelectedValue(selectedRegions, regionButton);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Dialog box for displaying the countries.
     */
    public void showLocationsDialogBox(){
        if(availableCountries!=null && availableCountries.size()>0) {
            // Two parallel lists are built, so a row index picks both the country name and its
            // currency: entry i gives countryNames[i] and currencies[i].
            ArrayList<String> countryNames=new ArrayList<>();
            ArrayList<String> currencyList=new ArrayList<>();
            for(int i=0;i<availableCountries.size();i++)
            {
                countryNames.add(availableCountries.get(i).get("country_name"));
                currencyList.add(availableCountries.get(i).get("currency"));
            }
            final String countryNamesList[] = countryNames.toArray(new String[countryNames.size()]);
            final String currencies[] = currencyList.toArray(new String[currencyList.size()]);
            int index=0;
            int length= countryNamesList.length;
            if(country == null)
            {
                country = countryNamesList[0];
                currency=currencies[0];
            }
            // If the current country is not in the loaded list, index stays 0. The first row is
            // then preselected while country still holds the old name until a row is tapped.
            for(int i=0;i<length;i++){
                if(countryNamesList[i].equals(country)){
                    index=i;
                    break;
                }
            }
            countryIndex=index;

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.select_country);
            builder.setSingleChoiceItems(countryNamesList,index, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    country=countryNamesList[i];
                    // countryIndex follows the checked row, the preselected one until a row is
                    // tapped. showCitiesDialogBox reads the cities of the entry at this index.
                    countryIndex=i;
                    currency=currencies[i];
                }
            });
            // OK chains straight into the city dialog. The location label and price label are only
            // updated when that dialog's OK is pressed.
            builder.setPositiveButton(R.string.txt_positive_button, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showCitiesDialogBox();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Dialog box for displaying the cities
     */
    public void showCitiesDialogBox(){
        ArrayList<String> cities=new ArrayList<>();
        // A country entry whose "cities" value is missing or not an ArrayList yields an empty city
        // list.
        Object citiesObject=availableCountries.get(countryIndex).get("cities");
        if(citiesObject instanceof ArrayList<?>){
            cities=((ArrayList<String>) citiesObject);
        }
        final String cityNames[] = cities.toArray(new String[cities.size()]);
        int index=0;
        // The city is reset to the first one listed on every open, so the first row is always
        // preselected. A country without cities leaves the city empty.
        city=cityNames.length>0 ? cityNames[0] : "";
        for(int i=0,length=cityNames.length;i<length;i++){
            if(cityNames[i].equals(city)){
                index=i;
                break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_city);
        builder.setSingleChoiceItems(cityNames,index, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                city=cityNames[i];
            }
        });
        // The price label is rebuilt here because picking a country may have changed the currency.
        // For example, switching from SGD to another currency changes the suffix while the min and
        // max stay the same.
        builder.setPositiveButton(R.string.txt_positive_button, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                locationButton.setText(country + "," + city);
                priceTextView.setText(String.valueOf("( "+NumberFormat.getIntegerInstance().format(minPrice)+ " - "+ NumberFormat.getIntegerInstance().format(maxPrice) +" "+currency+" )"));
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Method to handle multiple values selection
     * @param selectedValuesList
     * @param selectedValueButton
     */
    protected void onChangeSelectedValue(ArrayList<String> selectedValuesList, Button selectedValueButton){
        // Joins the values with commas and drops the trailing one: ["Cleaning","Tutoring"] builds
        // "Cleaning,Tutoring," and shows "Cleaning,Tutoring". An empty list clears the button text
        // with null.
        StringBuilder stringBuilder = new StringBuilder();
        if(selectedValuesList.size()>0) {
            for (String str : selectedValuesList) {
                stringBuilder.append(str + ",");
            }
            selectedValueButton.setText(stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1));
        }
        else{
            selectedValueButton.setText(null);
        }
    }

    /**
     * Method to save Filter Options
     */
    public void saveFilterOptions(){
        // Every edited field is copied into the filter, including the selected category and region
        // lists as they stand. Only a signed-in user's filter is also written to shared
        // preferences; a guest's changes travel only in the returned intent.
        filter.setCity(city);
        filter.setCountry(country);
        filter.setFavorCategories(selectedCategories);
        filter.setGender(gender);
        filter.setLastActive(lastActive);
        filter.setRegions(selectedRegions);
        filter.setCurrency(currency);
        filter.setMinPrice(minPrice);
        filter.setMaxPrice(maxPrice);
        filter.setProfilePic(profilePic);
        if(auth.getCurrentUser()!=null) {
            SharedPrefManager.setFilter(this,filter);
        }
        goBackToActivity();
    }

    public void goBackToActivity()
    {
        // The filter goes out under the same extra key onCreate reads, with RESULT_OK, before the
        // activity finishes.
        Intent returnIntent = new Intent();
        returnIntent.putExtra(Constants._filterOptionsString,filter);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }
}
