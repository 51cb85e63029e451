/*
 * Shows organizer guidance for one pickup game's pitch and lets the current user join that game as
 * its organizer. newInstance stores the game, its pitch, the shared caches and a
 * GameAddingController in fields. onCreateView inflates the layout, sets up the action bar and
 * fills an OrganizerAdapter. When the adapter's join button is pressed, the list is rebuilt in its
 * loading state and the user is sent to tryToAddPlayersToTeam. handlePaymentResponse then either
 * shows a success alert that pops the back stack or restores the button and shows an error.
 */
package com.fenlator.JustPlay.PickUp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenlator.JustPlay.AlertDialogCreator;
import com.fenlator.JustPlay.AppData;
import com.fenlator.JustPlay.BackButton;
import com.fenlator.JustPlay.CompletionHandlerAlert;
import com.fenlator.JustPlay.Player;
import com.fenlator.JustPlay.R;

import java.util.ArrayList;

public class HostFragment extends Fragment implements BackButton {

    private ActionBar actionBar;
    private Button backButton;
    private Pitch pitch;
    private PickUpGame game;
    private View view;
    private GameAddingController gameAddingController;
    private CurrentUserDataCache currentUserDataCache;
    private AppData appData;

    private OrganizerAdapter organizerAdapter;

    /**
     * Drives the loading state of the switch-and-button row. It is set true when a join request
     * starts and back to false only when the request fails, and it is passed into each rebuilt
     * SwitchAndButtonCellData.
     */
    private boolean buttonLoading = false;

    /**
     * With a null appData or game, the fragment is returned with every field unset, so
     * updateViewAfterDataChange returns at its null check and the list stays empty.
     */
    public static HostFragment newInstance(AppData appData, PickUpGame game) {

        HostFragment fragment = new HostFragment();

        if (appData == null || game == null) {
            return fragment;
        }

        fragment.game = game;
        // The pitch is looked up in the pickup cache by the game's location ID; if this yields
        // null, the list is never filled.
        fragment.pitch = appData.getPickUpDataCache().getPitches().get(game.getLocationID());
        fragment.gameAddingController = new GameAddingController(appData.getPickUpDataCache());
        fragment.appData = appData;
        fragment.currentUserDataCache = appData.getCurrentUserDataCache();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_organizer, container, false);
        initiateView();
        return view;
    }

    private void initiateView() {
        configureNavBarButtons();

        ListView listView = view.findViewById(R.id.organizerListView);
        CompletionHandlerOrganizer completionHandlerOrganizer = new CompletionHandlerOrganizer() {
            @Override
            public void joinGameAsOrganizerButtonPressed() {
                // The row switches to its loading view before the request starts, so the join
                // button is hidden while the request runs.
                buttonLoading = true;
                updateViewAfterDataChange();

                @SuppressLint("HardwareIds")
                String device_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                AppUser user = currentUserDataCache.getCurrentUser();
                ArrayList<Player> playersToAdd = new ArrayList<Player>();
                playersToAdd.add(user);

                // Only the current user is added, paying at the pitch, along with the device's
                // ANDROID_ID and the user's credit. The required-credit value in the callback is
                // ignored; only success and the error text reach handlePaymentResponse.
                gameAddingController.tryToAddPlayersToTeam(playersToAdd, game, appData.getCity(), appData.getCurrentSport().getName(), user.getUid(), GamePaymentMethod.payAtPitch, device_id, null, true, user.getCredit(), getContext(), new CompletionHandlerBooleanStringInteger() {
                    @Override
                    public void handle(Boolean success, String errorString, Integer requiredCredit) {
                        handlePaymentResponse(success, errorString);
                    }
                });
            }
        };

        this.organizerAdapter = new OrganizerAdapter(getContext(), completionHandlerOrganizer);
        listView.setAdapter(this.organizerAdapter);

        updateViewAfterDataChange();
    }

    /**
     * Called when Android hardware back button has been pressed
     */
    @Override
    public void goBack() {
        this.onBackPressed();
    }

    /**
     * App bar back button OnClick
     */
    private void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * On success, buttonLoading is not reset, since both alert buttons leave the screen. On
     * failure, the button is restored before the alert is shown.
     */
    private void handlePaymentResponse(Boolean success, String message) {
        if (success) {
            // Show success message
            if (getActivity() == null) {
                return;
            }

            AlertDialogCreator.makeAlertDialog(getActivity(), null, getString(R.string.you_have_joined), getString(R.string.okay), null, new CompletionHandlerAlert() {
                @Override
                public void onPositiveButtonPressed() {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

                @Override
                public void onNegativeButtonPressed() {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }, true);
        } else {
            // The row is restored before the detached check, so the list leaves its loading state
            // even when no alert can be shown.
            buttonLoading = false;
            updateViewAfterDataChange();

            // Show error message
            if (getActivity() == null) {
                return;
            }

            String displayMessage = message;
            // A null error text falls back to the generic joining error string.
            if (message == null) {
                displayMessage = getString(R.string.game_joining_error_message);
            }
            AlertDialogCreator.makeAlertDialog(getActivity(), null, displayMessage, getString(R.string.okay), null, null, true);
        }
    }

    private void configureNavBarButtons() {
        // Requires the host activity to be an AppCompatActivity whose action bar has a custom view
        // containing statusBarTitle and backButton.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        actionBar = activity.getSupportActionBar();
        @SuppressLint("CutPasteId")
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.statusBarTitle);
        title.setText(R.string.host_fragment_title);

        @SuppressLint("CutPasteId") Button button = (Button) actionBar.getCustomView().findViewById(R.id.backButton);
        backButton = button;
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(R.string.back);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds the whole list from the pitch's OrganizerInfo, so repeated calls replace rows
     * rather than append them. For example, if only values and additionalInfo are non-null, the
     * list becomes the main title, one expandable values row and the switch-and-button row.
     */
    private void updateViewAfterDataChange() {
        if (this.pitch == null || this.game == null) {
            return;
        }

        organizerAdapter.clear();

        OrganizerInfo organizerInfo = this.pitch.getOrganizerInfo();

        // The adapter has already been cleared, so a pitch without organizer info leaves an empty
        // list.
        if (organizerInfo == null) {
            return;
        }

        String values = organizerInfo.getValues();
        String tipOfTheWeek = organizerInfo.getOrganizerTipOfTheWeek();
        String tipOfTheWeek2 = organizerInfo.getOrganizerTipOfTheWeek2();
        String bestPractises = organizerInfo.getOrganizerBestPractises();
        String additionalInfo = organizerInfo.getOrganizerAdditionalInfo();

        String valuesTitle = organizerInfo.getValuesTitle();
        String tipOfTheWeekTitle = organizerInfo.getOrganizerTipOfTheWeekTitle();
        String tipOfTheWeek2Title = organizerInfo.getOrganizerTipOfTheWeek2Title();
        String bestPractisesTitle = organizerInfo.getOrganizerBestPractisesTitle();

        // Each title row is added just before its body, so each pair stays adjacent; a null title
        // or body is skipped on its own.
        organizerAdapter.addMainTitleLabel("Host Game");
        if (valuesTitle != null) {
            organizerAdapter.addTitleLabel(valuesTitle);
        }

        if (values != null) {
            organizerAdapter.addExpandableLabel(values);
        }

        if (tipOfTheWeekTitle != null) {
            organizerAdapter.addTitleLabel(tipOfTheWeekTitle);
        }

        if (tipOfTheWeek != null) {
            organizerAdapter.addLabel(tipOfTheWeek);
        }

        if (tipOfTheWeek2Title != null) {
            organizerAdapter.addTitleLabel(tipOfTheWeek2Title);
        }

        if (tipOfTheWeek2 != null) {
            organizerAdapter.addLabel(tipOfTheWeek2);
        }

        if (bestPractisesTitle != null) {
            organizerAdapter.addTitleLabel(bestPractisesTitle);
        }

        if (bestPractises != null) {
            organizerAdapter.addExpandableLabel(bestPractises);
        }

        if (additionalInfo != null) {
            // The additional info text goes into the switch-and-button row together with the
            // current loading flag, which decides which of the row's two views the adapter shows.
            SwitchAndButtonCellData switchAndButtonCellData = new SwitchAndButtonCellData(additionalInfo, this.buttonLoading);
            organizerAdapter.addSwitchAndButtonCell(switchAndButtonCellData);
        }
    }
}
