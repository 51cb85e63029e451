/*
 * Shows the settings screen: a loading panel while the pick-up data cache reports loading, and
 * otherwise a list filled through SettingsCustomAdapter. Each onResume sets up the title bar and a
 * new adapter and then calls updateView. While the fragment is resumed, a local broadcast named
 * "gamesPitchesUpdated" calls updateView again. makeSettingsView rebuilds every row from the
 * cached setting links, the chosen city and sport, and the current user, and the adapter also
 * calls updateView after a log-out.
 */
package com.fenlator.JustPlay.Profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlator.JustPlay.AppData;
import com.fenlator.JustPlay.AppDataSingleton;
import com.fenlator.JustPlay.Cities.City;
import com.fenlator.JustPlay.Cities.Sport;
import com.fenlator.JustPlay.FragmentHelper;
import com.fenlator.JustPlay.HelperFunctions;
import com.fenlator.JustPlay.PickUp.AppUser;
import com.fenlator.JustPlay.PickUp.CurrentUserDataCache;
import com.fenlator.JustPlay.PickUp.PickUpDataCache;
import com.fenlator.JustPlay.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class SettingsFragment extends Fragment {

    //Variables
    private AppData appData = AppDataSingleton.getAppData();
    /**
     * These caches are fetched once, when the fragment is constructed, and kept for its lifetime.
     */
    private PickUpDataCache pickUpDataCache = AppDataSingleton.getAppData().getPickUpDataCache();
    private CurrentUserDataCache currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache();

    //Views
    private View view;
    private View loadingView;
    private View settingsView;

    private ListView list;
    private SettingsCustomAdapter settingsCustomAdapter;

    /**
     * The receiver is registered in onResume and unregistered in onPause, so broadcasts refresh
     * the list only while the fragment is resumed.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateView();
        }
    };

    //Action Bar
    private ActionBar actionBar;
    private Button backButton;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The host must be an AppCompatActivity whose support action bar has a custom view
        // containing backButton and statusBarTitle.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        backButton = actionBar.getCustomView().findViewById(R.id.backButton);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This registration must stay paired with the unregister in onPause, or the receiver would
        // be registered again on each resume.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("gamesPitchesUpdated"));

        // setUpView must run first, because it finds the panels and creates the adapter that
        // updateView and makeSettingsView use.
        setUpView();
        updateView();
    }

    private void setUpView() {
        FragmentHelper.removeActionBarButtons(this);

        loadingView = view.findViewById(R.id.loadingView);
        settingsView = view.findViewById(R.id.settingsView);

        // A new adapter each resume starts with no rows until makeSettingsView fills it.
        settingsCustomAdapter = new SettingsCustomAdapter(this);
        list = view.findViewById(R.id.listView);
        list.setAdapter(settingsCustomAdapter);

        setUpTitleBar();
    }

    private void setUpTitleBar() {
        backButton.setText(R.string.back);
        // The button is hidden and has no listener, so its spot does nothing on this screen.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(null);

        View statusBarMainView = actionBar.getCustomView();
        TextView statusBarTitle = statusBarMainView.findViewById(R.id.statusBarTitle);
        statusBarTitle.setText(R.string.menu_settings);

    }

    void updateView() {
        // The loading flag is read at call time; the broadcast receiver and the adapter's log-out
        // handler call this method again to re-evaluate it.
        if (appData.getPickUpDataCache().getDataLoading()) {
            showLoadingView();
        } else {
            showSettingsView();
        }
    }

    private void showLoadingView() {
        hideAllViews();
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showSettingsView() {
        // Both panels are hidden first so that exactly one is visible after any call.
        hideAllViews();
        settingsView.setVisibility(View.VISIBLE);
        makeSettingsView();
    }

    private void hideAllViews() {
        loadingView.setVisibility(View.GONE);
        settingsView.setVisibility(View.GONE);
    }


    private void makeSettingsView() {
        // Rows follow a fixed order: games title, section-0 links, share, second title, section-1
        // links, account title, section-2 links, change city, change sport if a city is set,
        // credit if a user is signed in, and then the log-in row. For example, two links in
        // section 0, one in section 1, none in section 2, a city set and a signed-in user give 11
        // rows, with share at position 3 and the log-in row at position 10.
        ArrayList<SettingLinkInfo> settingLinks = this.pickUpDataCache.getSettingLinks();
        // The links are null when the database has none or their read failed.
        if (settingLinks == null) {
            settingLinks = new ArrayList<>();
        }
        // clear() resets both the rows and their recorded positions, so each rebuild starts again
        // at position 0.
        settingsCustomAdapter.clear();
        settingsCustomAdapter.addSectionTitle(getString(R.string.settings_vc_games_section_title));
        for (SettingLinkInfo settingLinkInfo : settingLinks) {
            // Links whose section is not 0, 1 or 2 are not shown.
            if (settingLinkInfo.getSection() == 0) {
                settingsCustomAdapter.addSettingLink(settingLinkInfo);
            }
        }

        settingsCustomAdapter.addShareSection();

        settingsCustomAdapter.addSectionTitle(getString(R.string.settings_vc_just_play_section_title));
        for (SettingLinkInfo settingLinkInfo : settingLinks) {
            if (settingLinkInfo.getSection() == 1) {
                settingsCustomAdapter.addSettingLink(settingLinkInfo);
            }
        }

        settingsCustomAdapter.addSectionTitle(getString(R.string.settings_vc_my_account_section_title));
        for (SettingLinkInfo settingLinkInfo : settingLinks) {
            if (settingLinkInfo.getSection() == 2) {
                settingsCustomAdapter.addSettingLink(settingLinkInfo);
            }
        }

        City currentCity = appData.getCity();
        // With no city set, the text is the bare title and the change-sport row below is skipped.
        String cityDisplayName = currentCity != null ? " (" + currentCity.getDisplayName() + ")" : "";
        String changeCityText = getString(R.string.settings_vc_change_city_title) + cityDisplayName;
        settingsCustomAdapter.addChangeCitySection(changeCityText);

        // If a city has been selected, we give option for changing sport aswell
        if (currentCity != null) {
            Sport currentSport = appData.getCurrentSport();
            String sportDisplayName = currentSport != null ? " (" + getString(currentSport.getDisplayResourceName()) + ")" : "";
            String changeSportText = getString(R.string.settings_vc_change_sport_title) + sportDisplayName;
            settingsCustomAdapter.addChangeSportSection(changeSportText);
        }

        AppUser currentUser = currentUserDataCache.getCurrentUser();
        if (currentUser != null) {
            // The credit is formatted with the current city's currency symbol.
            String creditString = HelperFunctions.costWithComma(currentUser.getCredit(), currentCity.getCurrencySymbol());
            String creditText = getString(R.string.settings_vc_credit_title) + ": " + creditString;
            settingsCustomAdapter.addCreditSection(creditText);
        }
        
        // This row is added even when currentUser is null, and the adapter then shows the log-in
        // label.
        settingsCustomAdapter.addLogInLogOutSection(currentUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }
}
