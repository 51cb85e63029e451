/*
 * Runs the screen where a user signs up for a pick-up game, for themselves and/or friends, and
 * pays for it. newInstance injects the app data, game and pitch. onCreate sets up the Stripe
 * customer and payment sessions, seeds the list of joining players and chooses which payment
 * options to offer. Every change to the shared fields (players to add, selected payment type,
 * loading flags, promo code, chosen card) ends in updateViewAfterDataChange, which rebuilds the
 * list adapter from scratch. Payment buttons go through makePayment to GameAddingController. A
 * card payment may then continue through confirmPayment and a cloud function, and its Stripe
 * result is handled by onActivityResultDo and handlePaymentResponse.
 */
package com.fenlator.JustPlay.PickUp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableReference;
import com.google.firebase.functions.HttpsCallableResult;
import com.fenlator.JustPlay.AlertDialogCreator;
import com.fenlator.JustPlay.AppData;
import com.fenlator.JustPlay.BackButton;
import com.fenlator.JustPlay.Cities.City;
import com.fenlator.JustPlay.Cities.Sport;
import com.fenlator.JustPlay.CompletionHandlerAddFriend;
import com.fenlator.JustPlay.CompletionHandlerAlert;
import com.fenlator.JustPlay.HelperFunctions;
import com.fenlator.JustPlay.Player;
import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.analytics.managers.AnalyticsManager;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.CustomerSession;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.PaymentSession;
import com.stripe.android.PaymentSessionConfig;
import com.stripe.android.PaymentSessionData;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.StripeIntent;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements LinkDelegate through goToLink and BackButton through goBack. Nearly all of its state
 * lives in the fields below and is read back whenever the list is redrawn.
 */
public class JoinGameFragment extends Fragment implements LinkDelegate, BackButton {

    private Button backButton;
    private AppData appData;
    private View view;

    private CurrentUserDataCache currentUserDataCache;
    private PickUpGame game;
    /**
     * Payment options this user may pick from. The default of justOnline is replaced in onCreate
     * whenever the user, game and addSelf are all present.
     */
    private GamePaymentOption paymentTypesToShow = GamePaymentOption.justOnline;
    /**
     * The payment option currently displayed. displayChangedTo changes it when the switch is
     * shown, and onCreate forces payAtGame when only pitch payment is offered.
     */
    private PaymentTypeSelected paymentTypeToShow = PaymentTypeSelected.payOnline;
    /**
     * True from a payment button press until that payment's completion handler runs. While it is
     * set, the back button is hidden, the title changes, the add-friend button and promo cell
     * disappear, and the player and payment rows get the loading flag.
     */
    private Boolean paymentLoading = false;
    /**
     * Mirrors PaymentSession's communicating state, so the card section can show progress while
     * Stripe is busy.
     */
    private Boolean addCardLoading = false;
    /**
     * The card picked in Stripe's selection screen, delivered by onPaymentSessionDataChanged. It
     * stays null until a card is chosen, and confirmPayment reads its id.
     */
    private PaymentMethod paymentMethod;
    private GameAddingController gameAddingController;
    private JoinGameAdapter joinGameAdapter;
    /**
     * The second constructor argument is a loading flag. It is set while a code is being checked,
     * and every outcome of the check clears it. Once a code is applied, its cost replaces the
     * computed total and friends can no longer be added.
     */
    private PromoCodeCellData promoCodeCellData = new PromoCodeCellData(null, false);
    /**
     * Players being signed up in this payment. Each one carries the game's per-player cost taken
     * when it was added.
     */
    private ArrayList<PlayerJoiningGame> playersToAdd = new ArrayList<>();
    /**
     * Created in onCreate, fed by onActivityResult, and told the purchase is over by
     * confirmPayment.
     */
    public PaymentSession paymentSession;

    private Pitch pitch;
    /**
     * True seeds the list with the current user. False opens the add-friend dialog straight away
     * instead.
     */
    private Boolean addSelf;
    private AnalyticsManager analyticsManager;

    /**
     * Sets the fields directly rather than through an arguments bundle. If appData is null,
     * onCreateView shows only the bare layout.
     */
    public static JoinGameFragment newInstance(AppData appData, PickUpGame game, Boolean addSelf, Pitch pitch) {
        JoinGameFragment fragment = new JoinGameFragment();
        fragment.currentUserDataCache = appData.getCurrentUserDataCache();
        fragment.game = game;
        fragment.appData = appData;
        fragment.gameAddingController = new GameAddingController(appData.getPickUpDataCache());
        fragment.addSelf = addSelf;
        fragment.pitch = pitch;
        return fragment;
    }

    /**
     * Hands every activity result to the payment session. When a card is chosen, this reaches
     * onPaymentSessionDataChanged, which stores paymentMethod and redraws.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "onActivityResult: frag");
        paymentSession.handlePaymentData(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // PaymentSession relies on the customer session, so it is initialised before the session
        // is built and given its listener below.
        CustomerSession.initCustomerSession(getContext(), new StripeEphemeralKeyProvider());
        analyticsManager = new AnalyticsManager(requireActivity());

        this.paymentSession = new PaymentSession(this, createPaymentSessionConfig());
        paymentSession.init(createPaymentSessionListener());

        // If any of these is missing, playersToAdd stays empty and the payment choices keep their
        // justOnline and payOnline defaults.
        if (currentUserDataCache != null && currentUserDataCache.getCurrentUser() != null && addSelf != null && game != null)
        {
            AppUser currentUser = currentUserDataCache.getCurrentUser();
            if (addSelf)
            {
                // The user's own entry. Its flag is whether they are an admin or organiser, and
                // its price is the game's per-player cost.
                PlayerJoiningGame curUser = new PlayerJoiningGame(currentUser, currentUser.isAdminOrOrganiser(), game.getGamePaymentInfo().getCost());
                playersToAdd.add(curUser);
            }
            else {
                // Passes false because the list is still empty. addFriendPressed offers the cancel
                // option only once someone has already been added.
                presentAddFriendDialog(false);
            }

            // justAtPitch selects pay-at-game. both and justOnline both start on online payment.
            paymentTypesToShow = getPaymentTypesToShow(currentUser);
            if (paymentTypesToShow == GamePaymentOption.justAtPitch)
            {
                paymentTypeToShow = PaymentTypeSelected.payAtGame;
            }
            else {
                paymentTypeToShow = PaymentTypeSelected.payOnline;
            }
        }

    }

    /**
     * An admin always gets both options. A user who may play free without being an admin also gets
     * both, either when they host a group game or when the game has no group and they are not yet
     * in its player list. For example, a free-pass user already listed on a non-group game gets
     * the game's configured option. Every other user gets the game's own payment option. isHost is
     * false when the game has no host.
     */
    private GamePaymentOption getPaymentTypesToShow(AppUser currentUser) {

        Boolean isAdmin = currentUser.getUserRole().equals(UserRole.ADMIN);
        Boolean isInPlayerList = game.hasMemberWith(currentUser.getUid());
        Boolean isAllowedToPlayFreeButIsntAdmin = currentUser.isAllowedToPlayForFreeButNotAnAdmin();
        Boolean isGroup = game.getGroupID() != null;
        Boolean isHost = game.getHost() != null ? game.getHost().getId().equals(currentUser.getUid()) : false;

        if (isAdmin || (isAllowedToPlayFreeButIsntAdmin && ((isGroup && isHost) || (!isGroup && !isInPlayerList)))) {
            return GamePaymentOption.both;
        }
        else {
            return game.getGamePaymentInfo().getPaymentOption();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_join_game, container, false);

        if (appData == null) {
            // Without appData the view cannot be populated, so show the bare layout.
            return view;
        }
        initiateView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the bottom navigation while this screen is started. onStop makes it visible again,
        // so the two calls stay paired.
        getActivity().findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().findViewById(R.id.bottom_navigation).setVisibility(View.VISIBLE);
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    private void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Set by configureNavBarButtons. updateBackButton reads it, so configureNavBarButtons must
     * have run first, which initiateView ensures.
     */
    private ActionBar actionBar;

    /**
     * Expects the action bar's custom view to hold statusBarTitle and backButton. The back button
     * pops this fragment off the stack.
     */
    private void configureNavBarButtons() {
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        TextView titleView = actionBar.getCustomView().findViewById(R.id.statusBarTitle);
        titleView.setText(R.string.join_game_vc_title);

        backButton = actionBar.getCustomView().findViewById(R.id.backButton);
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
     * Uses INVISIBLE rather than GONE, so the title bar layout does not shift while a purchase
     * runs and the user cannot leave mid-payment.
     */
    private void updateBackButton() {
        TextView titleView = actionBar.getCustomView().findViewById(R.id.statusBarTitle);
        if (paymentLoading) {
            backButton.setVisibility(View.INVISIBLE);
            titleView.setText(R.string.join_game_vc_title_purchasing);
        } else {
            backButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.join_game_vc_title);
        }
    }

    /**
     * Wires the adapter's callbacks to this fragment's state. The list's contents come from
     * updateViewAfterDataChange, which these callbacks and the payment-session listener call after
     * each change.
     */
    private void initiateView() {
        configureNavBarButtons();
        ListView listView = view.findViewById(R.id.joinGameListView);
        CompletionHandlerJoinGame completionHandlerJoinGame = new CompletionHandlerJoinGame() {
            @Override
            public void displayChangedTo(PaymentTypeSelected paymentTypeSelected) {
                paymentTypeToShow = paymentTypeSelected;
                updateViewAfterDataChange();
            }

            @Override
            public void payAtPitchPressed() {

                // Each action that talks to the backend first asks FirebaseConnectionChecker. If
                // it refuses, nothing changes, not even the loading flag.
                Boolean goAheadPayment = FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser());
                if (!goAheadPayment) return;

                // Sets the loading state and redraws before the request, so the rows show progress
                // while it runs.
                paymentLoading = true;
                updateViewAfterDataChange();
                makePayment(new CompletionHandlerBooleanStringInteger() {
                    @Override
                    public void handle(Boolean success, String errorString, Integer credit) {
                        // Cleared before handlePaymentResponse, so on failure the redraw there
                        // brings the buttons back. On success, the dialog leads back out of the
                        // screen.
                        paymentLoading = false;
                        handlePaymentResponse(success, errorString);
                    }
                }, GamePaymentMethod.payAtPitch);
            }

            @Override
            public void payByStripePressed() {

                Boolean goAheadPayment = FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser());
                if (!goAheadPayment) return;

                // At most 7 players can be paid for by card in one go. An eighth player triggers
                // the alert and no payment starts.
                if (playersToAdd.size() > 7) {
                    AlertDialogCreator.makeAlertDialog(getActivity(), null, "You can sign up a maximum of 7 players at once. To sign up more make 2 separate payments.", getString(R.string.okay), null, null, true);
                    return;
                }
                paymentLoading = true;
                updateViewAfterDataChange();

                makePayment(new CompletionHandlerBooleanStringInteger() {
                    @Override
                    public void handle(Boolean success, String errorString, Integer credit) {
                        paymentLoading = false;

                        // If the join succeeds and the returned credit value is above 50, that
                        // value becomes the amount for confirmPayment. For example, 500 starts a
                        // card confirmation, while 50 or null shows the joined dialog at once. A
                        // failure always goes to handlePaymentResponse.
                        if (success) {
                            if (credit != null && credit > 50) {
                                confirmPayment(credit);
                            } else {
                                handlePaymentResponse(success, errorString);
                            }
                        } else {
                            handlePaymentResponse(success, errorString);
                        }

                    }
                }, GamePaymentMethod.payByStripe);
            }

            @Override
            public void payByCreditPressed() {

                Boolean goAheadPayment = FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser());
                if (!goAheadPayment) return;

                paymentLoading = true;
                updateViewAfterDataChange();
                makePayment(new CompletionHandlerBooleanStringInteger() {
                    @Override
                    public void handle(Boolean success, String errorString, Integer credit) {
                        paymentLoading = false;
                        handlePaymentResponse(success, errorString);
                    }
                }, GamePaymentMethod.payByCredit);
            }

            @Override
            public void changePaymentMethodPressed() {

                // Logged before the connection check, so the event is recorded even when the check
                // then blocks the action. The cost is the game's cost cast to int.
                analyticsManager.registerAddCreditCardEvent(game.getGameID(), (int) game.getGamePaymentInfo().getCost());

                Boolean goAheadPayment = FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser());
                if (!goAheadPayment) return;

                // Opens Stripe's card selection screen. The choice comes back through
                // onActivityResult and the session listener.
                paymentSession.presentPaymentMethodSelection(null);
            }

            @Override
            public void addFriendPressed() {
                // Passes true once at least one player is listed, so the dialog offers a cancel
                // button.
                boolean hasPreviouslyAddedFriends = playersToAdd.size() == 0 ? false : true;
                presentAddFriendDialog(hasPreviouslyAddedFriends);
            }

            @Override
            public void removeFriendPressed(String uid) {
                // Removes only the first player whose uid matches. The break ends the loop right
                // after the removal, so the iteration never continues over the modified list.
                for (Player player : playersToAdd) {
                    if (player.getUid().equals(uid)) {
                        playersToAdd.remove(player);
                        break;
                    }
                }
                updateViewAfterDataChange();
            }

            @Override
            public void addPromoCodePressed(String key) {

                Boolean goAheadPayment = FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser());
                if (!goAheadPayment) return;

                // Keeps any applied code but sets the loading flag, so the cell shows progress
                // while the check runs.
                promoCodeCellData = new PromoCodeCellData(promoCodeCellData.getPromoCodeData(), true);
                updateViewAfterDataChange();

                String userID = currentUserDataCache.getCurrentUser().getUid();
                if (userID == null) return;
                // The device's ANDROID_ID is sent along with the user id for the promo code check.
                String deviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

                PromoCodeDataCache.sendPromoCodeToCheck(key, game, appData.getCity().getName(), appData.getCurrentSport().getName(), userID, deviceID, new CompletionHandlerPromoCodeData() {
                    @Override
                    public void handle(PromoCodeData data) {
                        // A null response shows a generic alert. A response with no code shows the
                        // message the server sent back. Both reset the cell to empty and not
                        // loading.
                        if (data == null) {
                            promoCodeCellData = new PromoCodeCellData(null, false);
                            AlertDialogCreator.makeAlertDialog(getActivity(), null, "There was a Problem Adding the Promo Code", getString(R.string.okay), null, null, true);
                        } else if (data.getPromoCode() == null) {
                            promoCodeCellData = new PromoCodeCellData(null, false);
                            String error = data.getErrorMessage();
                            AlertDialogCreator.makeAlertDialog(getActivity(), null, error, getString(R.string.okay), null, null, true);
                        } else {

                            // With no cost from the server, the current total is kept. For
                            // example, 2 players at 500 each gives 1000.
                            Integer newCost = data.getCost();
                            if (newCost == null) {
                                newCost = getTotalCost();
                            }

                            String newMessage = data.getMessage();
                            if (newMessage == null) {
                                newMessage = getString(R.string.promoCodeAdded);
                            }

                            PromoCodeData newPromoCode = new PromoCodeData(data.getPromoCode(), newMessage, newCost, null);
                            promoCodeCellData = new PromoCodeCellData(newPromoCode, false);
                        }
                        updateViewAfterDataChange();
                    }
                });

                // Hides the keyboard once the check has been sent. The focused view may be the
                // promo code field.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        };

        // The adapter gets the city's currency symbol and the game's payment info. Its location is
        // set to the pitch.
        joinGameAdapter = new JoinGameAdapter(requireActivity(), completionHandlerJoinGame, this, appData.getCity().getCurrencySymbol(), game.getGamePaymentInfo());
        joinGameAdapter.location = pitch;
        listView.setAdapter(joinGameAdapter);

    }

    /**
     * Asks the createPayment cloud function for a payment intent covering the players being added,
     * in the city's country, currency and sport. It then confirms that intent with the chosen
     * card, using the country's publishable key. The confirmation's outcome reaches
     * onActivityResultDo through the activity result. Any exception while reading the function's
     * result or starting the confirmation, including a failed task, is reported as a failed join
     * with the default message.
     */
    private void confirmPayment(Integer amount) {

        City city = appData.getCity();
        Sport sport = appData.getCurrentSport();

        HashMap<String, String> playerIDs = makePlayersJoiningArrayHttpSendable(playersToAdd);
        Map<String, Object> data = new HashMap<>();
        data.put("gameID", game.getGameID());
        data.put("playerIDs", playerIDs);
        data.put("amount", amount);
        data.put("country", city.getCountry().getStripeCountryCode());
        data.put("cityID", city.getName());
        data.put("sportID", sport.getName());
        data.put("currency", city.getCurrency());
        data.put("userWhoAddedID", currentUserDataCache.getCurrentUser().getUid());
        FirebaseFunctions functions = FirebaseFunctions.getInstance();
        HttpsCallableReference mFunction = functions.getHttpsCallable("createPayment");
        mFunction.call(data).continueWith(new Continuation<HttpsCallableResult, String>() {
            @Override
            public String then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                try {
                    HttpsCallableResult result = task.getResult();
                    Log.d("TAG", "then: " + result);
                    // The function's data is cast to the payment intent's client secret string.
                    String paymentIntentClientSecret = (String) result.getData();

                    Stripe stripeClass = new Stripe(getContext(), city.getCountry().getStripeCountryPublishableKey());

                    stripeClass.confirmPayment(getActivity(), ConfirmPaymentIntentParams
                            .createWithPaymentMethodId(paymentMethod.id, paymentIntentClientSecret));

                    // Tells the payment session the purchase flow is over once the confirmation
                    // has been started.
                    paymentSession.onCompleted();
                } catch (Exception e) {
                    handlePaymentResponse(false, null);
                }
                return "result";


            }
        });
    }

    /**
     * Keys each player by uid with the constant value "player", so repeated uids collapse into one
     * entry. For example, u1 and u2 become {u1: "player", u2: "player"}.
     */
    private HashMap<String, String> makePlayersJoiningArrayHttpSendable(ArrayList<PlayerJoiningGame> playersJoiningGame) {
        HashMap<String, String> map = new HashMap<>();
        for (Player player : playersJoiningGame) {
            map.put(player.getUid(), "player");
        }
        return map;
    }

    /**
     * On success, shows the joined dialog, where either button leaves the screen. On failure,
     * shows the given error or a default message and redraws, so the buttons show again. Both
     * paths return quietly once the fragment has no activity, since the response may arrive after
     * the user has left.
     */
    private void handlePaymentResponse(Boolean success, String errorString) {
        if (success) {
            if (getActivity() == null) return;
            AlertDialogCreator.makeAlertDialog(getActivity(), null, getString(R.string.you_have_joined), getString(R.string.okay), null, new CompletionHandlerAlert() {
                @Override
                public void onPositiveButtonPressed() {
                    onBackPressed();
                }

                @Override
                public void onNegativeButtonPressed() {
                    onBackPressed();
                }
            }, true);
        } else {
            if (getActivity() == null) return;
            if (errorString == null) {
                errorString = getString(R.string.game_joining_error_message);
            }

            AlertDialogCreator.makeAlertDialog(getActivity(), null, errorString, getString(R.string.okay), null, null, true);
            updateViewAfterDataChange();
        }
    }

    /**
     * The dialog gets a player name from HelperFunctions that matches the current sport. Any sport
     * not matched below gets a footballer's name. A friend who is added joins the list with the
     * flag set to true and the game's per-player cost.
     */
    private void presentAddFriendDialog(boolean cancelOption) {
        if (getActivity() == null) return;
        Sport sport = appData.getCurrentSport();
        String randomPlayer = HelperFunctions.getRandomFootballer();
        if (sport.getName().equals("netball")) {
            randomPlayer = HelperFunctions.getRandomNetballer();
        } else if (sport.getName().equals("basketball")) {
            randomPlayer = HelperFunctions.getRandomBasketballPlayer();
        }  else if (sport.getName().equals("volleyball")) {
            randomPlayer = HelperFunctions.getRandomVolleyballPlayer();
        }

        AlertDialogCreator.makeAlertDialogForAddFriend(getActivity(), appData.getCurrentUserDataCache().getCurrentUser(), cancelOption, randomPlayer, new CompletionHandlerAddFriend() {
            @Override
            public void handleAddFriend(Player player) {
                PlayerJoiningGame playerJoiningGame = new PlayerJoiningGame(player, true, game.getGamePaymentInfo().getCost());
                playersToAdd.add(playerJoiningGame);
                updateViewAfterDataChange();
            }

            @Override
            public void handleCancel() {
                // Hides the keyboard 500 ms after cancel, on a Handler bound to the calling
                // thread's looper.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard(getActivity());
                    }
                };

                handler.postDelayed(r, 500);
            }
        });
    }

    /**
     * Does nothing when no view has focus. HIDE_NOT_ALWAYS leaves a keyboard that the user opened
     * explicitly.
     */
    private static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Cards are the only payment method type. Shipping and the wallet option are turned off.
     */
    private PaymentSessionConfig createPaymentSessionConfig() {
        return new PaymentSessionConfig.Builder()
                .setPaymentMethodTypes(Arrays.asList(PaymentMethod.Type.Card))
                .setShippingMethodsRequired(false)
                .setShouldShowGooglePay(false)
                .build();
    }

    /**
     * onError only logs. Card selection and Stripe's busy state both feed back into a redraw.
     */
    private PaymentSession.PaymentSessionListener createPaymentSessionListener() {
        return new PaymentSession.PaymentSessionListener() {
            @Override
            public void onCommunicatingStateChanged(boolean isCommunicating) {
                // Keeps the add-card cell's spinner in step with Stripe's network activity. A
                // re-created screen without its list has nothing to redraw.
                addCardLoading = isCommunicating;
                if (joinGameAdapter != null) updateViewAfterDataChange();
            }

            @Override
            public void onError(int errorCode, @NotNull String errorMessage) {
                Log.d("TAG", "onError: " + errorMessage);
            }

            @Override
            public void onPaymentSessionDataChanged(@NonNull PaymentSessionData data) {
                // Null until the user selects a card. Each change redraws, so the card section
                // shows the current choice.
                paymentMethod = data.getPaymentMethod();
                if (joinGameAdapter != null) updateViewAfterDataChange();
            }
        };
    }

    /**
     * A promo code is sent for credit and card payments. Pay-at-pitch payments never pass it, even
     * when one is applied.
     */
    private void makePayment(CompletionHandlerBooleanStringInteger completionHandlerBooleanStringInteger, GamePaymentMethod gamePaymentMethod) {

        // Unwraps each PlayerJoiningGame into its Player, which is what the controller takes.
        ArrayList<Player> playersJoiningGame = new ArrayList<>();
        for (PlayerJoiningGame playerJoiningGame : playersToAdd) {
            playersJoiningGame.add(playerJoiningGame.getPlayer());
        }

        String promoCode = null;
        if (promoCodeCellData.getPromoCodeData() != null && !gamePaymentMethod.equals(GamePaymentMethod.payAtPitch)) {
            promoCode = promoCodeCellData.getPromoCodeData().getPromoCode();
        }

        // Sends the device id and the user's current credit along with the players, game, city and
        // sport. The handler receives success, an error string and a credit value.
        String deviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        AppUser currentUser = currentUserDataCache.getCurrentUser();
        gameAddingController.tryToAddPlayersToTeam(playersJoiningGame, game, appData.getCity(), appData.getCurrentSport().getName(), currentUser.getUid(), gamePaymentMethod, deviceID, promoCode, false, currentUser.getCredit(),getContext(), completionHandlerBooleanStringInteger);
    }

    /**
     * Clears the adapter and rebuilds every row in a fixed order: title, players, total,
     * add-friend button, payment switch, promo cell, then the payment section. It needs the
     * adapter and pitch to be present, and it also refreshes the title bar.
     */
    private void updateViewAfterDataChange() {

        joinGameAdapter.clear();
        updateBackButton();

        String pitchTermsAndConditions = pitch.getTermsAndConditions();
        // Uses the pitch's first photo, or null when it has none.
        TitleSectionData titleSectionData = new TitleSectionData(game.getTitle(), game.getDate(), pitch.getPhotos().isEmpty() ? null : pitch.getPhotos().get(0));
        joinGameAdapter.addTitleSection(titleSectionData);
        for (PlayerJoiningGame playerJoiningGame : playersToAdd) {
            PlayerJoiningGameData playerJoiningGameData = new PlayerJoiningGameData(playerJoiningGame, paymentLoading);
            joinGameAdapter.addPlayer(playerJoiningGameData);
        }

        int cost = getTotalCost();

        joinGameAdapter.addTotalCost(cost);

        boolean showAddFriendButton = pitch.showAddFriendButton();
        boolean shouldShowAddFriendButton = shouldShowAddFriendButton(playersToAdd, paymentLoading);

        // The button shows only when the pitch allows it and the current state also allows it.
        joinGameAdapter.addAddFriendButton(showAddFriendButton && shouldShowAddFriendButton);
        if (paymentTypesToShow == GamePaymentOption.both) {
            if (paymentTypeToShow == PaymentTypeSelected.payAtGame) {
                // The switch appears only when both options are offered. Its argument is true for
                // online payment.
                joinGameAdapter.addSwitch(false);
            } else {
                joinGameAdapter.addSwitch(true);
            }
        }

        // The promo cell appears only when paying online, exactly one player is listed and that
        // player is the current user, the game accepts codes, and no payment is running.
        if (paymentTypeToShow != PaymentTypeSelected.payAtGame && playersToAdd.size() == 1 && playersToAdd.get(0).getUid().equals(currentUserDataCache.getCurrentUser().getUid())) {
            if (game.getCanAddPromoCode() && !paymentLoading) {
                joinGameAdapter.addPromoCodeCell(promoCodeCellData);
            }
        }

        if (paymentTypeToShow == PaymentTypeSelected.payAtGame) {
            PayAtPitchData payAtPitchData = new PayAtPitchData(playersToAdd, game.getJoinGameData().payAtPitchMessage, paymentLoading);
            joinGameAdapter.addPayAtPitch(payAtPitchData);
        } else {
            Integer starting_credit = currentUserDataCache.getCurrentUser().getCredit();
            // The card section shows when credit is null, zero or below the cost, unless the cost
            // is 0. For example, credit 300 against a cost of 500 gives the card section. Credit
            // 800 against 500 gives the credit section with 300 left. A cost of 0 always gives the
            // credit section, with null credit counted as 0.
            if ((starting_credit == null || starting_credit == 0 || starting_credit < cost) && cost != 0) {
                PayByStripeData payByStripeData = new PayByStripeData(cost, paymentMethod, paymentLoading, addCardLoading, game.getButtonData(), game.getGamePaymentInfo().getSourcesAllowed(), pitchTermsAndConditions, playersToAdd, starting_credit);
                joinGameAdapter.addPayByStripe(payByStripeData);
            } else {
                if (starting_credit == null) {
                    starting_credit = 0;
                }
                int credit_after = starting_credit - cost;
                PayByCreditData payByCreditData = new PayByCreditData(starting_credit, cost, credit_after, paymentLoading, pitchTermsAndConditions, playersToAdd);
                joinGameAdapter.addPayByCredit(payByCreditData);
            }
        }
    }

    /**
     * The button is hidden while paying, when there is no free place, for a free-pass user on an
     * online-only game, or once a promo code is applied. For example, with 10 places, 8 taken and
     * 1 being added, one place is left, so the button shows. With 2 being added, no place is left,
     * so it is hidden.
     */
    private boolean shouldShowAddFriendButton(ArrayList<PlayerJoiningGame> playersToAdd, Boolean paymentLoading) {
        boolean result;

        AppUser currentUser = currentUserDataCache.getCurrentUser();
        boolean isFreePass = false;
        if (currentUser != null) {
            isFreePass = currentUser.isAllowedToPlayForFreeButNotAnAdmin() && game.getGamePaymentInfo().getPaymentOption() == GamePaymentOption.justOnline;
        }

        boolean hasSpace = (game.getNumberOfMaxPlayers() - game.getNumberOfCurrentPlayers() - playersToAdd.size()) >= 1;
        boolean hasThePromoCode = promoCodeCellData.getPromoCodeData() != null;

        if (paymentLoading) {
            result = false;
        } else if (!hasSpace) {
            result = false;
        } else if (isFreePass) {
            result = false;
        } else if (hasThePromoCode) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * An applied promo code's cost replaces the whole total rather than the per-player price. For
     * example, 3 players at 400 cost 1200, while a code with cost 0 makes the total 0.
     */
    private int getTotalCost() {
        int cost;
        if (promoCodeCellData != null && promoCodeCellData.getPromoCodeData() != null && promoCodeCellData.getPromoCodeData().getCost() != null) {
            cost = promoCodeCellData.getPromoCodeData().getCost();
        } else {
            cost = game.getGamePaymentInfo().getCost() * playersToAdd.size();
        }
        return cost;
    }

    /**
     * Called through LinkDelegate. It opens the link with an ACTION_VIEW intent, so whatever app
     * handles the URI shows it.
     */
    @Override
    public void goToLink(String link) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        getActivity().startActivity(browserIntent);
    }


    // Handles the result of the Stripe payment confirmation flow.
    public void onActivityResultDo(int requestCode, int resultCode, Intent data) {
        // Builds a Stripe instance with the city's country key and lets it read the confirmation
        // result. Only the status Succeeded counts as success, and that also records the purchase.
        // Any other status reports failure with a null message, so the default error text appears.
        // An error in reading the result shows the authentication-failed message.
        City city = appData.getCity();
        Stripe stripe = new Stripe(getContext(), city.getCountry().getStripeCountryPublishableKey());

        stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
            @Override
            public void onSuccess(@NonNull PaymentIntentResult paymentIntentResult) {
                Log.d("TAG", "onSuccess: " + paymentIntentResult);
                PaymentIntent paymentIntent = paymentIntentResult.getIntent();
                StripeIntent.Status status = paymentIntent.getStatus();
                Log.d("TAG", "onSuccess: " + status);

                Log.d("TAG", "onSuccess: " + status.equals(StripeIntent.Status.Succeeded));

                Log.d("TAG", "onSuccess: " + status);
                boolean success = status.equals(StripeIntent.Status.Succeeded);
                paymentIntent.getLastPaymentError();
                String errorMessage = null;

                if (success)
                {
                    registerPaidGameEvent();
                }

                handlePaymentResponse(success, errorMessage);
            }

            @Override
            public void onError(@NonNull Exception e) {
                Log.d("TAG", "onError: ");
                handlePaymentResponse(false, getString(R.string.stripe_authentication_failed));
            }
        });
    }

    /**
     * Records a custom purchase event and a purchase log with the game id, city and sport. The
     * amount is the game's cost field cast to int. Any exception is caught and logged, so
     * analytics cannot block the joined dialog that follows.
     */
    private void registerPaidGameEvent() {
        try {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("game_id", game.getGameID());
            parameters.put("city", appData.getCity().getName());
            parameters.put("sport", appData.getCurrentSport().getName());
            analyticsManager.registerEvent("custom_fb_mobile_purchase", parameters);
            analyticsManager.logPurchase((int)game.getGamePaymentInfo().getCost(), appData.getCity().getCurrency(), parameters);
        } catch (Exception e) {
            Log.e(getClass().getName(), e.toString());
        }
    }
}
