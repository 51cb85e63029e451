/*
 * Runs the login and sign-up screen, showing one of four layouts at a time: login options, email
 * login, marketing review and a loading bar. A Facebook login passes through the SDK's callback
 * manager, which onActivityResult feeds. It is then exchanged for a Firebase credential. A uid
 * that is already saved refreshes the cached user, while a new uid gets a user built from a Graph
 * request and moves on to the marketing review. Email sign-in and sign-up are handed to
 * EmailLoginController, and three flags (sign-in mode, reset mode and loading) decide which fields
 * and buttons the email layout shows. New users finish by choosing a marketing source and entering
 * a telephone number; Confirm then stores both, calls the onSignUp callable function and opens
 * MainActivity.
 */
package com.fenlator.JustPlay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.fenlator.JustPlay.Cities.City;
import com.fenlator.JustPlay.Cities.Sport;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerBoolean;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerBooleanAndString;
import com.fenlator.JustPlay.PickUp.AppUser;
import com.fenlator.JustPlay.PickUp.ButtonHelper;
import com.fenlator.JustPlay.PickUp.CurrentUserDataCache;
import com.fenlator.JustPlay.PickUp.EmailLoginController;
import com.fenlator.JustPlay.PickUp.FirUserWrite;
import com.fenlator.JustPlay.PickUp.UserRole;
import com.fenlator.JustPlay.analytics.managers.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity  {
    public String TAG = "LoginActivity";
    private Button googleButton;
    private Button facebookButton;
    private Button flyerOrPosterButton;
    private Button friendButton;
    private Button otherButton;
    private Button meetupButton;
    private Button instagramButton;

    private Button signUpButton;
    private Button passwordResetButton;
    private Button forgottenPasswordButton;
    private EditText email;
    private EditText password;
    private EditText newPassword;
    private EditText firstName;
    private EditText lastName;
    private TextView passwordTitle;
    private TextView firstNameTitle;
    private TextView lastNameTitle;
    private Button confirmButton;
    private LinearLayout signInUnderline;
    private LinearLayout signUpUnderline;
    private Button showSignInButton;
    private Button showSignUpButton;
    private EditText telephoneNumber;

    /**
     * Source chosen on the marketing review. It stays NONE until one of the seven source buttons
     * is pressed, and its name field is what onConfirmPressed stores.
     */
    private MarketingButtonType marketingButtonTypeSelected = MarketingButtonType.NONE;
    /**
     * Starts false, so the email layout first shows the sign-up form. The two tabs flip it, and it
     * decides both the visible fields and which controller call the shared signUpButton makes.
     */
    private boolean userWantsToSignIn = false;
    /**
     * Only has a visible effect while userWantsToSignIn is true, where it swaps the password field
     * for the reset button. Either tab clears it, and so does a successful reset email.
     */
    private boolean userWantsToResetPassword = false;
    /**
     * Set on the first marketing choice and never cleared. Together with a telephone number of two
     * or more characters, it enables Confirm.
     */
    private boolean marketingButtonSelected = false;
    /**
     * One listener shared by the telephone, password and last-name fields; it hides the soft
     * keyboard when the field it is attached to loses focus.
     */
    private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(!hasFocus) {
                //This means that focus has been taken off of view
                hideKeyboard(v);
            }
        }
    };
    /**
     * True while an email sign-in or sign-up is in flight; updateShowLoading swaps the form for
     * the spinner while it is set.
     */
    private boolean emailLoading = false;


    private FirebaseAuth mAuth;
    /**
     * Receives the Facebook login result only through onActivityResult; without that forwarding,
     * the callback registered in setUpFacebookLoginButton never runs.
     */
    private CallbackManager mCallbackManager;

    private AnalyticsManager analyticsManager;

    private CurrentUserDataCache currentUserDataCache;
    /**
     * Currency of the current city, read once in onCreate and passed on to new AppUser records and
     * to EmailLoginController.
     */
    private String currency;

    /**
     * After each setViewTo... call, exactly one of these four layouts is visible.
     */
    private View marketingReviewView;
    private ConstraintLayout loginOptionsLayout;
    private ConstraintLayout emailLoginLayout;
    private ConstraintLayout loadingBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without app data the method returns before setContentView, so no layout, view field or
        // listener is set up for this activity.
        AppData appData = AppDataSingleton.getAppData();
        if(appData == null) {
            return;
        }
        currentUserDataCache = appData.getCurrentUserDataCache();

        currency = AppDataSingleton.getAppData().getCity().getCurrency();

        // The content view must be set before any findViewById call below, including the one
        // inside setUpFacebookLoginButton.
        setContentView(R.layout.activity_login);
        mAuth = FirebaseAuth.getInstance();
        setUpFacebookLoginButton();
        setTitle("");

        // The four layout fields must be bound before setViewToLoginOptions, which dereferences
        // all of them; the user starts on the login options.
        initialiseMainViews();
        setViewToLoginOptions();

        setUpMarketingReview();
        setUpEmailLoginView();
        // analyticsManager is read only from the sign-up button handler, so creating it last is
        // enough.
        analyticsManager = new AnalyticsManager(this);
    }

    private void initialiseMainViews(){
        marketingReviewView = findViewById(R.id.marketingReviewLayout);
        emailLoginLayout = findViewById(R.id.emailLoginLayout);
        loginOptionsLayout = findViewById(R.id.loginOptionsLayout);
        loadingBarLayout = findViewById(R.id.loadingBarLayout);
    }

    private void setViewToMarketingReview(){
        setAllViewsToGone();
        marketingReviewView.setVisibility(View.VISIBLE);
    }

    private void setViewToLoadingBarLayout(){
        setAllViewsToGone();
        loadingBarLayout.setVisibility(View.VISIBLE);
    }

    private void setViewToLoginOptions(){
        setAllViewsToGone();
        loginOptionsLayout.setVisibility(View.VISIBLE);
    }

    private void setViewToEmailLogin(){
        setAllViewsToGone();
        emailLoginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all four top-level layouts with GONE so they take no space; each setViewTo... method
     * calls this first and then shows its own layout.
     */
    private void setAllViewsToGone(){
        marketingReviewView.setVisibility(View.GONE);
        emailLoginLayout.setVisibility(View.GONE);
        loginOptionsLayout.setVisibility(View.GONE);
        loadingBarLayout.setVisibility(View.GONE);
    }

    private void setUpFacebookLoginButton(){
        // The callback manager is kept in a field because onActivityResult must forward results to
        // it. Cancel and error both return to the login options, undoing the loading bar shown on
        // click. Only success carries the Facebook access token on to Firebase.
        mCallbackManager = CallbackManager.Factory.create();

        // Callback registration
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // This will be sent to firebase, which then creates a secure user for our application.
                // We then will get this secure user from firebase.
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                setViewToLoginOptions();
            }

            @Override
            public void onError(FacebookException exception) {
                setViewToLoginOptions();
            }
        });

        LoginButton loginButton = findViewById(R.id.login_button);
        // A click shows the loading bar first, then asks for the public_profile and email read
        // permissions before the SDK's login screen opens.
        loginButton.setOnClickListener(v -> {
            setViewToLoadingBarLayout();
            ArrayList<String> permissionNeeds = new ArrayList<>();
            permissionNeeds.add("public_profile");
            permissionNeeds.add("email");
            LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, permissionNeeds);
        });
    }

    /**
     * Binds the marketing review views and wires each of the seven source buttons to
     * handlePressOnMarketingButton with its own MarketingButtonType. Confirm starts disabled and
     * is re-checked on each choice and on each telephone edit.
     */
    private void setUpMarketingReview(){
        confirmButton = findViewById(R.id.confirmButton);
        confirmButton.setEnabled(false);
        googleButton = findViewById(R.id.googleButton);
        facebookButton = findViewById(R.id.facebookButton);
        flyerOrPosterButton = findViewById(R.id.flyerOrPosterButton);
        friendButton = findViewById(R.id.friendButton);
        otherButton = findViewById(R.id.otherButton);
        meetupButton = findViewById(R.id.meetupButton);
        instagramButton = findViewById(R.id.instagramButton);

        final TextView title = findViewById(R.id.title);
        final TextView marketingQuestion = findViewById(R.id.marketing_question_title);
        title.setText(R.string.finalStep);
        marketingQuestion.setText(R.string.marketing_question_title);

        // Only four of the seven source buttons get their label set here.
        friendButton.setText(R.string.AFriend);
        facebookButton.setText(R.string.facebook);
        flyerOrPosterButton.setText(R.string.flyer_or_poster);
        otherButton.setText(R.string.other);

        final TextView telephoneNumberQuestion = findViewById(R.id.telephoneQuestion);
        telephoneNumber = findViewById(R.id.telephoneNumber);
        telephoneNumberQuestion.setText(R.string.telephone_number);
        telephoneNumber.setOnFocusChangeListener(onFocusChangeListener);
        setUpShowTelephoneConfirmButtonIfAllowed();

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePressOnMarketingButton(MarketingButtonType.GOOGLE);
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePressOnMarketingButton(MarketingButtonType.FACEBOOK);
            }
        });
        flyerOrPosterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePressOnMarketingButton(MarketingButtonType.FLYER_OR_POSTER);
            }
        });
        friendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePressOnMarketingButton(MarketingButtonType.FRIEND);
            }
        });
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePressOnMarketingButton(MarketingButtonType.OTHER);
            }
        });
        meetupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePressOnMarketingButton(MarketingButtonType.MEETUP);
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePressOnMarketingButton(MarketingButtonType.INSTAGRAM);
            }
        });

    }

    /**
     * Records the choice, resets all seven buttons to the plain background, then gives only the
     * pressed one the selected background, so exactly one stays highlighted. The Confirm check
     * runs before the type is stored; this works because the check reads only
     * marketingButtonSelected and the telephone field. Example: pressing FRIEND after GOOGLE
     * returns the Google button to plain and marks the Friend button selected.
     */
    private void handlePressOnMarketingButton(MarketingButtonType buttonTypePressed){
        marketingButtonSelected = true;
        checkAndShowConfirmButton();
        marketingButtonTypeSelected = buttonTypePressed;
        googleButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_background));
        facebookButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_background));
        flyerOrPosterButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_background));
        friendButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_background));
        otherButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_background));
        instagramButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_background));
        meetupButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_background));

        switch(buttonTypePressed) {
            case GOOGLE:
                googleButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_selected_background));
                break;
            case FACEBOOK:
                facebookButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_selected_background));
                break;
            case FLYER_OR_POSTER:
                flyerOrPosterButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_selected_background));
                break;
            case FRIEND:
                friendButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_selected_background));
                break;
            case OTHER:
                otherButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_selected_background));
                break;
            case MEETUP:
                meetupButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_selected_background));
                break;
            case INSTAGRAM:
                instagramButton.setBackground(getResources().getDrawable(R.drawable.marketing_button_selected_background));
                break;
        // NONE lands here and leaves every button plain.
        default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result of the Facebook login screen to the SDK, which then calls the
        // onSuccess, onCancel or onError registered in setUpFacebookLoginButton.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Exchanges the Facebook access token for a Firebase credential and signs in with it, using a
     * listener tied to this activity. The same token is passed on so a first login can still make
     * the Graph request.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            handleFirebaseLoginSuccessful(token);
                        } else {
                            handleFirebaseLoginUnsuccessful();
                        }
                    }
                });
    }

    /**
     * Reads the signed-in Firebase user and asks FirLoginRead whether its uid is already stored,
     * which decides between the returning-user path and the first-login path. If there is no
     * current user after a successful sign-in, the process is ended.
     */
    private void handleFirebaseLoginSuccessful(AccessToken token){
        final FirebaseUser firUser = mAuth.getCurrentUser();
        if(firUser != null) {

            FirLoginRead.isUidSaved(firUser.getUid(), new CompletionHandlerBoolean() {
                @Override
                public void handle(Boolean isUidSaved) {
                    if (isUidSaved) {
                        // User is already saved in firebase.
                        // Update Firebase Cache and go to home page.
                        handleNotFirstLoginToApp();
                    } else {
                        //Must have user details from facebook if we are to add to firebase.
                        handleFirstLoginToApp(token, firUser);
                    }
                }
            });
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Asks the Graph API for the user's own profile with the listed fields, including a picture
     * 640 pixels wide. The response arrives asynchronously at handleFacebookGraphResponse,
     * together with the Firebase user captured here.
     */
    private void handleFirstLoginToApp(AccessToken token, final FirebaseUser fireUser) {
        GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        handleFacebookGraphResponse(object, fireUser);
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,cover,name,first_name,last_name,gender,locale,timezone,email,picture.width(640)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Starts refreshing the cached user from Firebase and ignores the outcome. goToMainActivity is
     * called straight after the refresh starts, not from its callback.
     */
    private void handleNotFirstLoginToApp(){
        currentUserDataCache.updateCurrentUserFromFirebase(new CompletionHandlerBoolean() {
            @Override
            public void handle(Boolean isUpdatedBoolean) {
                //We do nothing whether or not it is updated.
            }
        });
        goToMainActivity();
    }

    /**
     * Logs the Facebook session out before ending the process, so the SDK keeps no session from a
     * login that Firebase rejected.
     */
    private void handleFirebaseLoginUnsuccessful(){
        LoginManager.getInstance().logOut();
        Log.i(TAG, "onComplete: Problem!");
        Process.killProcess(Process.myPid());
    }

    /**
     * Builds the first local record for a new user. A null Graph response gives an empty Facebook
     * id, so the photo URL is then just the two string-resource parts joined with nothing between
     * them.
     */
    private void handleFacebookGraphResponse(JSONObject object, FirebaseUser user){
        String facebookId = object != null ? object.optString("id") : "";
        String facebookPhotoUrl = getString(R.string.facebookPhotoURLFirstPart)
                + facebookId
                + getString(R.string.facebookPhotoURLSecondPart);

        // The AppUser takes its uid, display name and email from Firebase, plus the photo URL
        // built above and this activity's currency. The remaining arguments are empty strings,
        // nulls, empty lists, false, the literal noDeviceID and UserRole.NONE.
        final AppUser basicCurrentUser = new AppUser(
                user.getUid(),
                user.getDisplayName(),
                user.getEmail(),
                "",
                facebookPhotoUrl,
                null,
                null,
                "",
                "",
                "",
                "noDeviceID",
                UserRole.NONE,
                "",
                "",
                false,
                currency,
                new ArrayList<>(),
                new ArrayList<>(),
                null
        );
        // The cache writes below go to this user, so it must be made current first.
        currentUserDataCache.makeCurrentUser(basicCurrentUser);
        // Get this person's saved groups from locally saved records:
        SavedPreferences.addSavedGroupIDsToNewUser(getApplicationContext(), user.getUid());
        // This photo value comes from the Firebase user, not from the Graph-based URL built above.
        currentUserDataCache.getCurrentUsersDataCache().addFacebookProfilePictureTo(user.getPhotoUrl().toString());

        //Let firebase know that user has logged on from this phone:

        FirUserWrite firUserWrite = new FirUserWrite(user.getUid());
        // Records the device's ANDROID_ID against this uid through FirUserWrite.
        firUserWrite.addPhoneID(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));

        // Graph fields are stored only when the response body exists; either way the user moves on
        // to the marketing review to finish sign-up.
        if (object != null){
            writeFacebookObjectToFirebase(object);
        }
        setViewToMarketingReview();
    }

    /**
     * Copies the Graph profile fields into the current user's data cache. optString returns an
     * empty string for any missing key, so each value is non-null even when the response has no
     * email key, for example. One timestamp is taken and used for both account-created and
     * last-active.
     */
    private void writeFacebookObjectToFirebase(JSONObject object){
        @NonNull String firstName = object.optString("first_name");
        @NonNull String email = object.optString("email");
        @NonNull String lastName = object.optString("last_name");
        @NonNull String locale = object.optString("locale");
        @NonNull String timezone = object.optString("timezone");
        @NonNull String currentDateAndTimeString = DateHelper.getCurrentDateAndTimeString();

        currentUserDataCache.getCurrentUsersDataCache().addEmailTo(email);
        currentUserDataCache.getCurrentUsersDataCache().addAccountCreatedTo(currentDateAndTimeString);
        currentUserDataCache.getCurrentUsersDataCache().addAppVersionTo("1.2.1");
        currentUserDataCache.getCurrentUsersDataCache().addFirstNameTo(firstName);
        currentUserDataCache.getCurrentUsersDataCache().addLastNameTo(lastName);
        currentUserDataCache.getCurrentUsersDataCache().addTimeZoneTo(timezone);
        currentUserDataCache.getCurrentUsersDataCache().addLocaleTo(locale);
        currentUserDataCache.getCurrentUsersDataCache().addAccountLastActiveTo(currentDateAndTimeString);
    }

    /**
     * Finishes a new user's sign-up from the marketing review. Its public signature taking a View
     * is the form that Android's layout onClick attribute needs.
     */
    public void onConfirmPressed(View view){
        //Stops them pressing more than once.
        confirmButton.setVisibility(View.INVISIBLE);

        // Only numbers of three or more characters are stored: 07 is skipped, while 071 is kept.
        String number = telephoneNumber.getText().toString();
        if(number != null && number.length() > 2){
            currentUserDataCache.getCurrentUsersDataCache().addTelephoneNumberTo(number);
        }

        // Stores the enum's own name field; Confirm is only enabled after a source button has set
        // this value.
        currentUserDataCache.getCurrentUsersDataCache().addMarketingReviewTo(marketingButtonTypeSelected.name);
        AppUser currentUser = currentUserDataCache.getCurrentUser();

        City city = AppDataSingleton.getAppData().getCity();
        // The onSignUp callable runs only when a current user, a city and a sport all exist. It
        // receives the uid, the user's name, and the city and sport names as cityID and sportID.
        if(currentUser != null && city != null) {
            Sport sport =  AppDataSingleton.getAppData().getCurrentSport();
            if (sport != null) {

                HashMap<String, String> jsonMap = new HashMap<>();
                jsonMap.put("userID", currentUser.getUid());
                jsonMap.put("userName", currentUser.getName());
                jsonMap.put("cityID", city.getName());
                jsonMap.put("sportID", sport.getName());

                // The call's result is mapped to an empty string and never read, and
                // goToMainActivity below runs without waiting for the function to finish.
                FirebaseFunctions.getInstance()
                        .getHttpsCallable("onSignUp")
                        .call(jsonMap)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                        return "";
                    }
                });
            }
        }

        goToMainActivity();
    }

    /**
     * Starts MainActivity without calling finish, so this activity stays on the back stack.
     */
    private void goToMainActivity(){
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    /**
     * initialiseEmailLoginView must bind the views before the watchers, tab listeners and
     * updateEmailSignUpView that follow use them. The initial update shows the sign-up form
     * because userWantsToSignIn starts false.
     */
    private void setUpEmailLoginView(){
        //Sets up the button to get here:
        setUpEmailButton();

        //Sets listeners for changing text boxes:
        initialiseEmailLoginView();
        setUpShowSignInUpButtonIfAllowed();
        setUpSwitchBetweenSignInOptions();
        updateEmailSignUpView();
        setUpHidingKeyboard();

        //Handle pressing of sign up button:
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignUpButtonPressed();
            }
        });

        passwordResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPasswordResetButtonPressed();
            }
        });

        forgottenPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgottenPasswordButtonPressed();
            }
        });
    }

    /**
     * Only these two email fields share the keyboard-hiding listener, along with the telephone
     * field set up in setUpMarketingReview.
     */
    private void setUpHidingKeyboard(){
        password.setOnFocusChangeListener(onFocusChangeListener);
        lastName.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * Switches the sign-in form into reset mode; in sign-up mode the reset flag changes nothing
     * visible.
     */
    private void onForgottenPasswordButtonPressed(){
        userWantsToResetPassword = true;
        updateEmailSignUpView();
    }

    private void onPasswordResetButtonPressed(){
        String emailToResetPassword = email.getText().toString().trim();
        if(emailToResetPassword != null && emailToResetPassword.length() >= 4){
            FirebaseAuth auth = FirebaseAuth.getInstance();

            auth.sendPasswordResetEmail(emailToResetPassword)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "Email sent.");
                                Snackbar.make(email, getString(R.string.email_sent), 3000).show();
                                userWantsToResetPassword = false;
                                updateEmailSignUpView();
                            } else {
                                Snackbar.make(email, getString(R.string.problem_with_email), 3000).show();
                            }
                        }
                    });
        } else {
            Snackbar.make(email, getString(R.string.email_too_short), 3000).show();
        }

    }

    /**
     * Shows the spinner first, then reads every email field whatever the mode. Sign-in sends the
     * email and the password field. Sign-up sends the email, the newPassword field as the
     * password, both names trimmed and capitalised, and a random player name.
     */
    private void onSignUpButtonPressed(){
        emailLoading = true;
        updateEmailSignUpView();
        EmailLoginController controller = new EmailLoginController(currentUserDataCache, this, currency);
        String waitingEmail = email.getText().toString().trim();
        String waitingPassword = password.getText().toString();
        String waitingConfirmPassword = newPassword.getText().toString();
        String waitingFirstName = HelperFunctions.capitalizeString(firstName.getText().toString().trim());
        String waitingLastName = HelperFunctions.capitalizeString(lastName.getText().toString().trim());

        if(userWantsToSignIn){
            analyticsManager.registerSignInEvent();
            // Both callbacks pass userWantsToSignIn as read when they run, not a copy taken when
            // the button was pressed.
            controller.signIn(waitingEmail, waitingPassword, new CompletionHandlerBooleanAndString() {
                @Override
                public void handle(Boolean successful, @Nullable String errorMessage) {
                    handleSignInUpReturning(successful, errorMessage, userWantsToSignIn);
                }
            });

        } else {
            analyticsManager.registerSignUpEvent();
            Sport sport = AppDataSingleton.getAppData().getCurrentSport();
            // The player name defaults to a footballer and is replaced only when the current
            // sport's name is exactly netball, basketball or volleyball. A sport named tennis, for
            // example, keeps the footballer name.
            String footballerOrPlayerName = HelperFunctions.getRandomFootballer();
            if(sport.getName().equals("netball"))
                footballerOrPlayerName = HelperFunctions.getRandomNetballer();
            else if(sport.getName().equals("basketball"))
                footballerOrPlayerName = HelperFunctions.getRandomBasketballPlayer();
            else if(sport.getName().equals("volleyball"))
                footballerOrPlayerName = HelperFunctions.getRandomVolleyballPlayer();

            controller.signUp(footballerOrPlayerName, waitingEmail, waitingConfirmPassword, waitingFirstName, waitingLastName, new CompletionHandlerBooleanAndString() {
                @Override
                public void handle(Boolean successful, @Nullable String errorMessage) {
                    handleSignInUpReturning(successful, errorMessage, userWantsToSignIn);
                }
            });
        }
    }

    /**
     * Routes the controller's answer. A successful sign-in goes straight to MainActivity with the
     * loading flag still set. A successful sign-up clears it and moves to the marketing review,
     * where new users still give a source and a telephone number. On failure the spinner is
     * cleared and an alert shows the controller's message, or the generic sign-in-or-up message
     * when that is null.
     */
    private void handleSignInUpReturning(Boolean successful, @Nullable String errorMessage, Boolean wasSignIn){
        if(successful){
            if(wasSignIn){
                goToMainActivity();
            } else {
                emailLoading = false;
                updateEmailSignUpView();
                setViewToMarketingReview();
            }

        } else {
            emailLoading = false;
            updateEmailSignUpView();
            String actualErrorMessage = errorMessage;
            if(errorMessage == null)
                actualErrorMessage = getString(R.string.problem_signing_in_or_up);

            AlertDialogCreator.makeAlertDialog(this,null, actualErrorMessage,getString(R.string.okay), null, null, true);
            updateEmailSignUpView();
        }
    }

    private void initialiseEmailLoginView(){
        signUpButton = findViewById(R.id.signUpButton);
        passwordResetButton = findViewById(R.id.passwordResetButton);
        forgottenPasswordButton = findViewById(R.id.forgottenPasswordButton);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        newPassword = findViewById(R.id.newPassword);
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        passwordTitle = findViewById(R.id.passwordTitle);
        firstNameTitle = findViewById(R.id.firstNameTitle);
        lastNameTitle = findViewById(R.id.lastNameTitle);
        signInUnderline = findViewById(R.id.signInUnderline);
        signUpUnderline = findViewById(R.id.signUpUnderline);
        showSignInButton = findViewById(R.id.showSignInButton);
        showSignUpButton = findViewById(R.id.showSignUpButton);
    }

    /**
     * One watcher is attached to all five email fields, and any edit re-runs the full check rather
     * than looking only at the field that changed.
     */
    private void setUpShowSignInUpButtonIfAllowed(){
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                checkAndShowSignInOrUpButton();
            }

            @Override
            public void afterTextChanged(Editable s)
            {}
        };
        email.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
        newPassword.addTextChangedListener(textWatcher);
        firstName.addTextChangedListener(textWatcher);
        lastName.addTextChangedListener(textWatcher);
    }

    /**
     * Re-checks Confirm on every telephone edit; the marketing-choice half of the check is
     * refreshed from handlePressOnMarketingButton.
     */
    private void setUpShowTelephoneConfirmButtonIfAllowed(){
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                checkAndShowConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s)
            {}
        };

        telephoneNumber.addTextChangedListener(textWatcher);
    }

    private void checkAndShowConfirmButton(){
        if(isConfirmButtonAllowed()){
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Confirm needs at least two telephone characters and a chosen source. Example: 07 with FRIEND
     * chosen enables it, while 0 with a choice, or 0712 with none, leaves it disabled.
     */
    private boolean isConfirmButtonAllowed(){
        //Allowed once a telephone number has been entered and a marketing option chosen.

        Editable waitingNumber = telephoneNumber.getText();
        if(waitingNumber == null || waitingNumber.length() < 2)
            return false;

        return marketingButtonSelected;
    }

    private void checkAndShowSignInOrUpButton(){
        if(isSignInUpButtonAllowed()){
            signUpButton.setEnabled(true);
        } else {
            signUpButton.setEnabled(false);
        }
    }

    /**
     * The email needs two or more characters in both modes. Sign-in then needs a password of two
     * or more. Sign-up needs a newPassword of two or more and non-empty first and last names.
     * Example: email ab, newPassword xy, first name A and an empty last name gives false. Text
     * left in fields that the current mode hides is not checked.
     */
    private boolean isSignInUpButtonAllowed(){
        //Checks that the fields needed for signing in or up have been filled in.

        final Editable waitingEmail = email.getText();
        final Editable waitingPass = password.getText();
        final Editable waitingNewPass = newPassword.getText();
        final Editable waitingFirstName = firstName.getText();
        final Editable waitingLastName = lastName.getText();

        if(waitingEmail == null || waitingEmail.length() < 2)
            return false;

        if(userWantsToSignIn){
            return waitingPass != null && waitingPass.length() >= 2;
        } else {
            boolean isAllowed = true;
            if (waitingNewPass == null || waitingNewPass.length() < 2)
                isAllowed = false;

            if (waitingFirstName == null || waitingFirstName.length() < 1)
                isAllowed = false;

            if (waitingLastName == null || waitingLastName.length() < 1)
                isAllowed = false;

            return isAllowed;
        }
    }

    /**
     * Each tab sets its mode and clears reset mode, so switching tabs always leaves the reset
     * view. updateEmailSignUpView then redraws the fields and re-checks the button.
     */
    private void setUpSwitchBetweenSignInOptions() {
        showSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userWantsToSignIn = true;
                userWantsToResetPassword = false;
                updateEmailSignUpView();
            }
        });
        showSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userWantsToSignIn = false;
                userWantsToResetPassword = false;
                updateEmailSignUpView();
            }
        });
    }

    /**
     * The email button on the login options only swaps in the email layout; the form inside it was
     * already prepared in onCreate.
     */
    private void setUpEmailButton(){
        Button button = findViewById(R.id.emailButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setViewToEmailLogin();
            }
        });
    }

    /**
     * Loading visibility and form mode are updated separately; the spinner covers whichever form
     * mode is current.
     */
    private void updateEmailSignUpView(){
        updateShowLoading();
        updateShowSignInOrSignUp();
    }

    /**
     * Draws one of three states: sign-in, sign-in with reset, and sign-up. In sign-up the password
     * title stays visible while the password field is hidden and newPassword is shown, so the
     * title sits with newPassword. The same signUpButton is relabelled sign in or sign up, and it
     * is hidden only in reset mode, where passwordResetButton takes its place.
     */
    private void updateShowSignInOrSignUp(){
        if(userWantsToSignIn){
            if(userWantsToResetPassword){
                passwordTitle.setVisibility(View.GONE);
                password.setVisibility(View.GONE);
                passwordResetButton.setVisibility(View.VISIBLE);
                forgottenPasswordButton.setVisibility(View.GONE);
                signUpButton.setVisibility(View.GONE);
            } else {
                passwordTitle.setVisibility(View.VISIBLE);
                password.setVisibility(View.VISIBLE);
                passwordResetButton.setVisibility(View.GONE);
                forgottenPasswordButton.setVisibility(View.VISIBLE);
                signUpButton.setVisibility(View.VISIBLE);
            }
            newPassword.setVisibility(View.GONE);
            firstName.setVisibility(View.GONE);
            lastName.setVisibility(View.GONE);
            firstNameTitle.setVisibility(View.GONE);
            lastNameTitle.setVisibility(View.GONE);
            signUpButton.setText(getString(R.string.sign_in));
        } else {
            signUpButton.setVisibility(View.VISIBLE);
            passwordTitle.setVisibility(View.VISIBLE);
            password.setVisibility(View.GONE);
            newPassword.setVisibility(View.VISIBLE);
            firstName.setVisibility(View.VISIBLE);
            lastName.setVisibility(View.VISIBLE);
            firstNameTitle.setVisibility(View.VISIBLE);
            lastNameTitle.setVisibility(View.VISIBLE);
            signUpButton.setText(getString(R.string.sign_up));
            passwordResetButton.setVisibility(View.GONE);
            forgottenPasswordButton.setVisibility(View.GONE);
        }
        // A mode change alters which fields are required without any text changing, so the enabled
        // state is re-checked here.
        checkAndShowSignInOrUpButton();

        // ButtonHelper receives both tabs, their underlines and the current mode.
        ButtonHelper.configureButtons(this, showSignInButton, showSignUpButton, signInUnderline, signUpUnderline,userWantsToSignIn);
    }

    /**
     * Uses INVISIBLE rather than GONE, which keeps the hidden view's space reserved in the layout.
     */
    private void updateShowLoading(){
        View actualView = findViewById(R.id.emailLinearLayout);
        View loadingView = findViewById(R.id.emailLoadingBarLayout);
        if(emailLoading) {
            actualView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            actualView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Closes the soft keyboard using the window token of the given view, with no flags.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
