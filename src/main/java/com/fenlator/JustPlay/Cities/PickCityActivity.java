/*
 * Lets the user pick a city and then a sport, in two stages on one screen. While chosenCity is
 * null the screen shows a searchable city list; once it is set, updateView swaps in that city's
 * sports. Tapping a sport passes it to CityGenerator, logs it and opens MainActivity. Launch
 * extras can preselect the stored app city, which skips the first stage, or hide the action bar.
 * The list and the search listener are built only inside the handler given to
 * FirCitiesRead.observeCities, and the filter and tap handlers share mAdapter, cityList and
 * chosenCity.
 */
package com.fenlator.JustPlay.Cities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fenlator.JustPlay.AppDataSingleton;
import com.fenlator.JustPlay.MainActivity;
import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.analytics.managers.AnalyticsManager;

import java.util.Locale;

public class PickCityActivity extends AppCompatActivity {

    private SearchView searchView;
    private PickCityAdapter mAdapter;
    /**
     * Null during the city stage; once set, updateView switches to this city's sports and
     * onSportItemPressed indexes its sports array.
     */
    private CityWithSport chosenCity;
    private ListView cityList;
    private AnalyticsManager analyticsManager;
    private static final String TAG = "PickCty";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_city);
        analyticsManager = new AnalyticsManager(this);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.status_bar_custom_view);

        boolean pickCityVCLoadWithCity = false;
        boolean pickCityVCHideNavBar = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getBoolean returns false when the key is absent.
            pickCityVCLoadWithCity = extras.getBoolean("START_WITH_CHOSEN_CITY");
            pickCityVCHideNavBar = extras.getBoolean("FIRST_TIME_CITY", false);
            // Matches the stored app city to a catalogue entry by name, so the screen opens
            // straight on the sport stage; with no match chosenCity stays null and the city list
            // shows. There is no break, so the last entry with that name wins.
            if (pickCityVCLoadWithCity) {
                City currentCity = AppDataSingleton.getAppData().getCity();
                CityWithSport cities[] = CityData.getCities();
                for (CityWithSport city : cities) {
                    if (city.getName().equals(currentCity.getName())) {
                        chosenCity = city;
                    }
                }
            }

            // Hidden only here; updateView shows the bar again once a city is chosen.
            if (pickCityVCHideNavBar) {
                getSupportActionBar().hide();
            }
        }

        searchView = findViewById(R.id.search_bar);

        // Each time this handler runs it reattaches the search listener and rebuilds the view for
        // the current stage.
        new FirCitiesRead().observeCities(new CompletionHandlerCities() {
            @Override
            public void handle() {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        filter(query);
                        // Returning false leaves the SearchView's default handling in place.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        filter(query);
                        return false;
                    }
                });

                updateView();
            }
        });
    }

    /**
     * Rebuilds mAdapter from the full catalogue, keeping a city when the lowercased query is a
     * substring of its display name, second display name, country enum name or searchable terms.
     * Example: "PAR" becomes "par" and keeps a city whose display name lowercases to "paris". An
     * empty query keeps every city. makeCitiesListView must have run first, since it creates
     * mAdapter and cityList.
     */
    void filter(String text) {
        mAdapter.clear();
        for (City city : CityData.getCities()) {
            // Locale.ROOT keeps lowercasing independent of the device language.
            String cityName = city.getDisplayName().toLowerCase(Locale.ROOT);
            String cityNickname = city.getSecondDisplayName().toLowerCase(Locale.ROOT);
            // A city with no searchable terms uses an empty string, which only an empty query
            // matches.
            String searchableTerms = "";
            if (city.getSearchableTerms() != null ) {
                searchableTerms = city.getSearchableTerms().toLowerCase(Locale.ROOT);
            }
            if (cityName.contains(text.toLowerCase(Locale.ROOT)) || city.getCountry().name().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)) || cityNickname.contains(text.toLowerCase(Locale.ROOT)) || searchableTerms.contains(text.toLowerCase(Locale.ROOT))){
              mAdapter.addCity(city);
            }
        }
        cityList.setAdapter(mAdapter);
    }

    /**
     * Sets the bar title, search field and suggest button for the current stage, then fills the
     * shared list view with cities or with the chosen city's sports. It runs on load and again
     * from onCityItemPressed to move to the sport stage.
     */
    private void updateView() {
        ActionBar bar = getSupportActionBar();
        TextView barTitle = findViewById(R.id.statusBarTitle);

        TextView barTitle2 = bar.getCustomView().findViewById(R.id.statusBarTitle);
        TextView suggestNewCity = bar.getCustomView().findViewById(R.id.suggestNewCityBtn);


        if (chosenCity == null) {
            // Choosing city
            barTitle.setText(R.string.pick_city_vc_title);
            suggestNewCity.setVisibility(View.VISIBLE);
            barTitle.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);

        }
        else {
            // Choosing sport
            barTitle2.setText(R.string.pick_city_vc_sport_title);
            barTitle.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            suggestNewCity.setVisibility(View.GONE);
            // Reverses the hide done for FIRST_TIME_CITY launches.
            getSupportActionBar().show();
        }
        // Make list view
        if (chosenCity == null) {
            // Choosing city
            makeCitiesListView();
        }
        else {
            // Choosing sport
            makeSportsListView(chosenCity);
        }
        // Opens a web form through whatever app handles ACTION_VIEW.
        suggestNewCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://docs.google.com/forms/d/e/EXAMPLE_FORM_ID/viewform"));
                startActivity(i);
            }
        });
    }

    /**
     * Creates a fresh adapter holding every catalogue city in order; tapped positions go to
     * onCityItemPressed.
     */
    private void makeCitiesListView() {
        cityList = this.findViewById(R.id.listView);
        mAdapter = new PickCityAdapter(getBaseContext());
        for (City city : CityData.getCities()) {
            mAdapter.addCity(city);
        }
        cityList.setAdapter(mAdapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                onCityItemPressed(i);
            }
        });
    }

    /**
     * Uses a local adapter filled in the order of city.getSports(), so a tapped position is also
     * that sport's index in the array, which onSportItemPressed relies on.
     */
    private void makeSportsListView(CityWithSport city) {
        ListView listView = this.findViewById(R.id.listView);
        PickCityAdapter adapter = new PickCityAdapter(getBaseContext());
        Sport[] sports = city.getSports();
        for (int i = 0; i < sports.length; i++) {
            adapter.addSport(sports[i]);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                onSportItemPressed(i);
            }
        });
    }

    private void onCityItemPressed(int position) {
        // Reads through mAdapter rather than the catalogue, so the position stays correct after
        // filtering.
        CityWithSport city = (CityWithSport)mAdapter.getItem(position);
        CityGenerator.selectCity(city, this);
        chosenCity = city;
        updateView();
        analyticsManager.registerSelectCityEvent(city.getName());
    }

    private void onSportItemPressed(int position) {
        Sport sport = chosenCity.getSports()[position];
        CityGenerator.selectSport(sport, this);
        analyticsManager.registerSelectSportEvent(chosenCity.getName(), sport.getName());
        goToAppLaunch();
    }

    /**
     * Starts MainActivity without finishing this activity.
     */
    private void goToAppLaunch() {
        Intent goToLaunch = new Intent (PickCityActivity.this, MainActivity.class);
        startActivity(goToLaunch);
    }
}
