/*
 * Feeds a list view with a mixed run of rows: date headers, game cells, a profile statistics card,
 * a description header and blank spacers. Callers append items with the add methods, which record
 * each item's index in a per-type set. getItemViewType reads those sets, and getView inflates or
 * reuses the matching layout through ViewHolder and then binds the item. The profile row's buttons
 * open a chat fragment or a bottom-sheet image gallery. A device image picked from that sheet goes
 * out through the fragment, comes back via onIntent, is uploaded to Firebase Storage and is then
 * prepended to the gallery list.
 */
package com.fenlator.JustPlay.PickUp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.fenlator.JustPlay.AppData;
import com.fenlator.JustPlay.AppDataSingleton;
import com.fenlator.JustPlay.ChatMessageData;
import com.fenlator.JustPlay.DateHelper;
import com.fenlator.JustPlay.DownloadImageTask;
import com.fenlator.JustPlay.HelperFunctions;
import com.fenlator.JustPlay.Messaging.ChatFragment;
import com.fenlator.JustPlay.Messaging.ChatUser;
import com.fenlator.JustPlay.Profile.ProfileInfo;
import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.adapter.ImageGalleryAdapter;
import com.fenlator.JustPlay.callback.OnIntentReceived;
import com.fenlator.JustPlay.callback.OnItemClickListener;
import com.fenlator.JustPlay.models.ResourceImageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Also receives image picker results through OnIntentReceived, so the hosting fragment must
 * forward its activity result to onIntent.
 */
public class PickUpCustomAdapter extends BaseAdapter implements OnIntentReceived {

    private LayoutInflater mInflater;
    /**
     * Every row's object in display order, so a list index is a row position. Date headers and
     * spacers are both Strings, which is why the row type comes from the section sets and not from
     * the item's class.
     */
    private ArrayList<Object> mData = new ArrayList<Object>();
    /**
     * Each section set holds the mData indices of one row type. An add method records the index in
     * exactly one set before appending, and clear empties them all together with mData.
     */
    private TreeSet<Integer> sectionGame = new TreeSet<Integer>();
    private TreeSet<Integer> sectionDate = new TreeSet<Integer>();
    private TreeSet<Integer> sectionProfile = new TreeSet<Integer>();
    private TreeSet<Integer> sectionDescription = new TreeSet<Integer>();
    private TreeSet<Integer> sectionEmptySpace = new TreeSet<Integer>();

    private Fragment pickUpFragment;
    private FragmentActivity activity;

    private AppUser currentUser;
    /**
     * Only changes the title text on the profile row; whether that title is visible depends on the
     * profile having games.
     */
    private boolean isCurrentUsersProfileTab = false;

    /**
     * The codes must stay distinct and within 0 to 4, because getViewTypeCount returns 5 and the
     * list view uses the code to decide which recycled views it may hand back to getView.
     */
    private final static int TYPE_GAME = 0;
    private final static int TYPE_DATE = 1;
    private final static int TYPE_PROFILE = 2;
    private final static int TYPE_DESCRIPTION = 3;
    private final static int TYPE_EMPTY_SPACE = 4;

    /**
     * constructor
     * @param activity the activity that holds all the cells
     */
    public PickUpCustomAdapter(FragmentActivity activity, Fragment pickUpFragment) {
        this.activity = activity;
        this.pickUpFragment = pickUpFragment;
        // Fetched once and reused for every row view that getView inflates.
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * sets the current user
     * @param currentUser
     */
    public void setCurrentUser(AppUser currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * marks this as the current users profile tab so that the profile section shows a different games title
     * @param currentUsersProfileTab - true if this current users profile tab
     */
    public void setCurrentUsersProfileTab(boolean currentUsersProfileTab) {
        isCurrentUsersProfileTab = currentUsersProfileTab;
    }

    /**
     * add a game to the adapter
     * @param data - takes the pickup game
     */
    public void addGame(PickUpGameData data) {
        // The index is taken before the append, so it equals the new item's position. For example,
        // with two rows already present, the game lands at index 2 and 2 goes into sectionGame.
        sectionGame.add(mData.size());
        mData.add(data);
        notifyDataSetChanged();
    }

    /**
     * adds the date item to the adapter
     * @param item
     */
    public void addDate(Object item) {
        // Nothing but membership marks a date row: any index that is in none of the other sets is
        // treated as a date.
        sectionDate.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * adds the profile details (games played count)
     * @param profileInfo
     */
    public void addProfile(ProfileInfo profileInfo) {
        sectionProfile.add(mData.size());
        mData.add(profileInfo);
        notifyDataSetChanged();
    }

    /**
     * adds the description item to the adapter
     * @param item
     */
    public void addDescription(AppUser item) {
        sectionDescription.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     *  adds empty space to the adapter
     */
    public void addEmptySpace() {
        sectionEmptySpace.add(mData.size());
        // The empty String is only a placeholder to keep positions aligned; getView never reads it
        // for this type.
        mData.add("");
        notifyDataSetChanged();
    }

    /**
     * clears the adapter
     */
    public void clear() {
        // Clearing the sets with mData stops old indices from matching new items, since adding
        // starts again at index 0.
        mData.clear();
        sectionDate.clear();
        sectionGame.clear();
        sectionProfile.clear();
        sectionDescription.clear();
        sectionEmptySpace.clear();
        notifyDataSetChanged();
    }

    /**
     * checks which type of item is in the row
     * @param position
     * @return coded int value representing the type
     */
    @Override
    public int getItemViewType(int position) {
        // The sets are checked in the order game, profile, description, empty space, and a
        // position found in none of them is reported as TYPE_DATE. For example, after addDate and
        // then addGame, position 0 gives TYPE_DATE and position 1 gives TYPE_GAME.
        if(sectionGame.contains(position)) {
            return TYPE_GAME;
        } else if (sectionProfile.contains(position)) {
            return  TYPE_PROFILE;
        } else if (sectionDescription.contains(position)) {
            return TYPE_DESCRIPTION;
        } else {
            if (sectionEmptySpace.contains(position)) {
                return TYPE_EMPTY_SPACE;
            }
            return TYPE_DATE;
        }
    }

    /**
     * 5 types of views defined in getItemViewType
     * @return integer representing the count
     */
    @Override
    public int getViewTypeCount() {
        // Must match the number of TYPE_ codes; with a smaller value the spacer code 4 would fall
        // outside the range the list view's recycler accepts.
        return 5;
    }

    /**
     * gets the size of the dataset
     * @return size of dataset
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * gets the item in the inserted position
     * @param position
     * @return object at the position in the dataset
     */
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     *  gets the item id at the position
     * @param position
     * @return long item id
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different item once the list is cleared
        // and refilled.
        return position;
    }

    /**
     * gets the view for the inserted view at the inserted position
     * @param position
     * @param convertView
     * @param parent
     * @return the finished view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //use a switch statement for each case of the view type
        /**
         * TYPE_GAME = a cell displaying the information about a game
         * TYPE_DATE = a cell that displays a date heading
         * TYPE_PROFILE = a cell displaying a user profile picture
         * TYPE_DESCRIPTION = a cell that displays a description about the section
         * TYPE_EMPTY_SPACE = an empty cell
         */

        int rowType = getItemViewType(position);

        ViewHolder holder = null;

        // The list view only passes back a convertView from a row of the same view type, so its
        // tagged holder already carries the fields this type binds; fresh views are inflated here.
        if (convertView == null) {

            //this is used for creating the item view for each case
            holder = new ViewHolder();

            switch (rowType) {
                case TYPE_GAME: {
                    // Each case tags the new view with its holder so that on reuse the else branch
                    // can skip the findViewById lookups.
                    convertView = mInflater.inflate(R.layout.cell_game, null);
                    holder.pitch = (TextView) convertView.findViewById(R.id.pitch);
                    holder.time = (TextView) convertView.findViewById(R.id.timeView);
                    holder.type = (TextView) convertView.findViewById(R.id.type);
                    holder.players = (TextView) convertView.findViewById(R.id.players);
                    holder.playerImageCardView = convertView.findViewById(R.id.cardViewPlayerImage);
                    holder.playerImage = (ImageView) convertView.findViewById(R.id.profilePicture);
                    holder.pitchImage = (ImageView) convertView.findViewById(R.id.pitchImage);
                    convertView.setTag(holder);
                    break;
                }
                case TYPE_DATE: {
                    convertView = mInflater.inflate(R.layout.cell_section_header, null);
                    // The date header reuses the holder's pitch field for its single text view.
                    holder.pitch = (TextView) convertView.findViewById(R.id.position);
                    convertView.setTag(holder);
                    break;
                }
                case TYPE_PROFILE: {
                    convertView = mInflater.inflate(R.layout.cell_profile_fragment_info, null);
                    holder.picture = convertView.findViewById(R.id.picture);
                    holder.messageButton = convertView.findViewById(R.id.messageButton);
                    holder.btnNewImage = convertView.findViewById(R.id.btnEditProfilePicture);
                    holder.totalGamesPlayed = convertView.findViewById(R.id.totalGamesPlayed);
                    holder.thisYear = convertView.findViewById(R.id.thisYear);
                    holder.lastYear = convertView.findViewById(R.id.lastYear);
                    holder.thisMonth = convertView.findViewById(R.id.thisMonth);
                    holder.lastMonth = convertView.findViewById(R.id.lastMonth);
                    holder.thisWeek = convertView.findViewById(R.id.thisWeek);
                    holder.lastWeek = convertView.findViewById(R.id.lastWeek);
                    holder.allTimeName = convertView.findViewById(R.id.allTimeName);
                    holder.thisYearName = convertView.findViewById(R.id.thisYearName);
                    holder.lastYearName = convertView.findViewById(R.id.lastYearName);
                    holder.thisMonthName = convertView.findViewById(R.id.thisMonthName);
                    holder.lastMonthName = convertView.findViewById(R.id.lastMonthName);
                    holder.thisWeekName = convertView.findViewById(R.id.thisWeekName);
                    holder.lastWeekName = convertView.findViewById(R.id.lastWeekName);
                    holder.myGamesTitle = convertView.findViewById(R.id.myGamesTitle);
                    convertView.setTag(holder);
                    break;
                }
                case TYPE_DESCRIPTION: {
                    convertView = mInflater.inflate(R.layout.cell_pick_up_fragment_description, null);
                    holder.description = convertView.findViewById(R.id.description);
                    convertView.setTag(holder);
                    break;
                }
                case TYPE_EMPTY_SPACE: {
                    convertView = mInflater.inflate(R.layout.cell_empty_space, null);
                    // The spacer has nothing to bind, but it still gets a tag so the else branch
                    // finds a holder when the view is reused.
                    convertView.setTag(holder);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        //fills the view with the data for this row
        switch (rowType) {
            case TYPE_GAME: {
                PickUpGameData pickUpGameData = (PickUpGameData) mData.get(position);
                PickUpGame pickUpGame = pickUpGameData.getPickUpGame();
                Pitch pitch = pickUpGameData.getPitch();
                holder.pitch.setText(pitch.getName());

                //get the time and display it in a readable format
                String readableTime = DateHelper.getReadableTime(pickUpGame.getDate(), activity);
                holder.time.setText(readableTime);

                //get the type of game and organizer name and format into text for display
                if (pickUpGame.getCancelled()) {
                    // Cancelled games show only the cancelled label, in red. The else branch
                    // resets the colour to black because a reused view may still carry the red
                    // from a cancelled game.
                    holder.type.setText(R.string.game_cancelled);
                    holder.type.setTextColor(Color.RED);
                } else {
                    holder.type.setTextColor(Color.BLACK);

                    String type = pickUpGame.getType();
                    // A missing type becomes empty text so the cell never shows the word null;
                    // with no host info only the type is shown.
                    if (type == null) {
                        type = "";
                    }

                    String organiserName = "";
                    GameHostInfo gameHostInfo = pickUpGame.getGameHostInfo();
                    if (gameHostInfo != null) {
                        organiserName = activity.getString(R.string.game_cell_organizer_connector) + gameHostInfo.getHostNickname();
                    }
                    holder.type.setText(type + organiserName);
                }

                //get the number of current players and number of max players
                String players = pickUpGame.getNumberOfCurrentPlayers() + "/" + pickUpGame.getNumberOfMaxPlayers();
                // Uses the currentUser field from setCurrentUser; while it is null the plain
                // format is kept.
                if (currentUser != null && currentUser.getUserRole().equals(UserRole.ADMIN)) {
                    players = pickUpGame.getNumberOfRealPlayers() + "/" + pickUpGame.getNumberOfMaxPlayers() + " (" + pickUpGame.getNumberOfCurrentPlayers() + ")";
                }
                holder.players.setText(players);

                //get the photo of the player joining the game
                String playerPhoto = pickUpGameData.getImageURLToAdd();
                // Visibility is set in both branches because a reused view keeps whatever state
                // its previous row left.
                if (playerPhoto != null) {
                    holder.playerImageCardView.setVisibility(View.VISIBLE);
                    DownloadImageTask.setURLAsImageView(activity, holder.playerImage, playerPhoto);
                } else {
                    holder.playerImageCardView.setVisibility(View.GONE);
                }

                //get the pitch photo
                String pitchImage = pitch.getPhotos().isEmpty() ? null : pitch.getPhotos().get(0);
                if (pitchImage != null) {
                    holder.pitchImage.setVisibility(View.VISIBLE);
                    DownloadImageTask.setURLAsImageView(activity, holder.pitchImage, pitchImage);
                } else {
                    holder.pitchImage.setVisibility(View.GONE);
                }

                break;
            }case TYPE_DATE: {
                //get the date text and sets it
                String data = (String) mData.get(position);
                holder.pitch.setText(data);
                break;
            }case TYPE_PROFILE: {
                //gets the profile object from the adapter
                ProfileInfo userProfile = (ProfileInfo) mData.get(position);
                //gets the user whose profile is shown
                AppUser appUser = userProfile.getAppUser();

                //downloads the image and sets it to the imageview
                DownloadImageTask.setURLAsImageView(activity, holder.picture, appUser.getPhotoString());
                //checks if messaging is allowed for this user
                boolean messagingAllowed = ProfileFragmentHelper.isMessagingAllowed(appUser);

                //create the string with the name for this user
                String messageUserName = activity.getString(R.string.messageButtonText) + " " + appUser.getFirstName();
                //sets the name of the button
                holder.messageButton.setText(messageUserName);

                //checks if this user allows messaging, if so then it is displayed
                if (messagingAllowed) {
                    // The button text is set even when hidden, so visibility alone decides whether
                    // it appears.
                    holder.messageButton.setVisibility(View.VISIBLE);
                } else {
                    holder.messageButton.setVisibility(View.GONE);
                }

                //when message button is pressed, this calls this method
                holder.messageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageSomeonePressed(appUser);
                    }
                });

                // If btnNewImage is pressed, shows the bottom sheet containing image options
                holder.btnNewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sheet is rebuilt each time this is pressed.
                        showBottomSheetDialog();
                    }
                });

                //gets the users game statistics and maps the values to the relevant textview
                ScoreCard scoreCard = ScoreCardController.getScoreCard(appUser);
                // Each period count is converted to text from the ScoreCard built for this user.
                holder.thisYear.setText(String.valueOf(scoreCard.getGamesThisYear()));
                holder.lastYear.setText(String.valueOf(scoreCard.getGamesLastYear()));
                holder.thisMonth.setText(String.valueOf(scoreCard.getGamesThisMonth()));
                holder.lastMonth.setText(String.valueOf(scoreCard.getGamesLastMonth()));
                holder.thisWeek.setText(String.valueOf(scoreCard.getGamesThisWeek()));
                holder.lastWeek.setText(String.valueOf(scoreCard.getGamesLastWeek()));
                holder.totalGamesPlayed.setText(String.valueOf(scoreCard.getGamesAllTime()));

                //these are the names of the time periods that are displayed in the score card
                holder.allTimeName.setText(R.string.all_time_name);
                // Year and month labels come from the score card with a colon string appended,
                // while the all-time and week labels use fixed string resources.
                holder.thisYearName.setText(scoreCard.getTimePeriodNames().getThisYearName() + activity.getString(R.string.colon));
                holder.lastYearName.setText(scoreCard.getTimePeriodNames().getLastYearName() + activity.getString(R.string.colon));
                holder.thisMonthName.setText(scoreCard.getTimePeriodNames().getThisMonthName() + activity.getString(R.string.colon));
                holder.lastMonthName.setText(scoreCard.getTimePeriodNames().getLastMonthName() + activity.getString(R.string.colon));
                holder.thisWeekName.setText(R.string.this_week_name);
                holder.lastWeekName.setText(R.string.last_week_name);

                //my games title defaults to gone
                holder.myGamesTitle.setVisibility(View.GONE);

                //if looking at this users profile then the text for the title will be different
                if (isCurrentUsersProfileTab) {
                    holder.myGamesTitle.setText(R.string.my_games_title);
                } else {
                    // For other users the title is their first name followed by the all-games
                    // suffix string.
                    String allGamesTitle = appUser.getFirstName() + activity.getString(R.string.all_games_title);
                    holder.myGamesTitle.setText(allGamesTitle);
                }

                //if the user has any games then set the my games title as visible
                if (userProfile.isHasGames()) {
                    holder.myGamesTitle.setVisibility(View.VISIBLE);
                }

                break;
            }case TYPE_DESCRIPTION: {
                //this the description method that tells user what is going to be below
                AppUser appUser = (AppUser) mData.get(position);

                String headerMessageStart = activity.getString(R.string.pickupvc_header_start);
                String headerMessageEnd = activity.getString(R.string.pickupvc_header_end);
                // A null item is allowed: addDescription(null) shows only the capitalized end
                // text, otherwise the start text, first name and end text are joined.
                if (appUser == null) {
                    holder.description.setText(HelperFunctions.capitalizeString(headerMessageEnd));
                } else {
                    holder.description.setText(headerMessageStart + " " + appUser.getFirstName() + ", " + headerMessageEnd);;
                }

                break;

            } default: {
                break;
            }
        }

        return convertView;
    }

    /**
     * Opens a one-to-one chat between the shown user and the signed-in user. The signed-in user is
     * read from the app cache, not from the currentUser field, and nothing happens if either user
     * is null.
     */
    private void messageSomeonePressed(AppUser appUser) {
        if (appUser == null) { return; }

        AppData appData = AppDataSingleton.getAppData();
        CurrentUserDataCache currentUserCache = appData.getCurrentUserDataCache();
        AppUser currentUser = currentUserCache.getCurrentUser();
        if (currentUser == null) { return; }

        // The last ChatUser argument is passed as null here.
        ChatUser chatUser = new ChatUser(appUser.getName(), appUser.getUid(), appUser.getPhotoString(), null);

        ArrayList<String> userIDs = new ArrayList<String>();
        userIDs.add(chatUser.getUserID());
        userIDs.add(currentUser.getUid());

        // Sorting the two ids without regard to case makes the chat id the same whichever of the
        // two users opens it: ids "b7" and "A3" sort to "A3", "b7" and give "CHATA3b7".
        Collections.sort(userIDs, String.CASE_INSENSITIVE_ORDER);

        String chatID = "CHAT" + userIDs.get(0) + userIDs.get(1);
        // The chat is addressed by this path, so both users reach the same thread.
        String chatPath = "features/chats/chatList/" + chatID;

        ChatFragment chatFragment = ChatFragment.newInstance(new ChatMessageData(chatUser, chatPath));

        // Replaces what is shown in activity_main and adds the change to the back stack, so Back
        // returns to this list.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_main, chatFragment, "chat")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Caches the child views of one row. Only the fields for that row's type are filled, and the
     * rest stay null.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView type;
        public TextView pitch;
        public TextView players;
        View playerImageCardView;
        public ImageView playerImage;
        public ImageView pitchImage;
        public ImageView picture;
        public Button messageButton;
        public Button btnNewImage;
        public TextView description;
        public TextView totalGamesPlayed;
        public TextView thisYear;
        public TextView lastYear;
        public TextView thisMonth;
        public TextView lastMonth;
        public TextView thisWeek;
        public TextView lastWeek;
        public TextView allTimeName;
        public TextView thisYearName;
        public TextView lastYearName;
        public TextView thisMonthName;
        public TextView lastMonthName;
        public TextView thisWeekName;
        public TextView lastWeekName;
        public TextView myGamesTitle;
    }

    /**
     * Kept in fields so that uploadImage can prepend to the same list and refresh the same adapter
     * that the open sheet shows.
     */
    private ImageGalleryAdapter adapter;
    private RecyclerView recyclerView;
    private List<ResourceImageModel> list;
    /**
     * Holds the latest gallery choice. Because it is a field, it survives closing the sheet, so a
     * reopened sheet can save the earlier choice without a new tap.
     */
    String selectedImage = "";

    /**
     * Builds a new sheet on each call and replaces the gallery list and adapter fields with new
     * ones, which drops any earlier uploaded entry from the list.
     */
    private void showBottomSheetDialog(){

        if (activity != null) {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
            bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog_layout);
            FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // Opens fully expanded and skips the collapsed state when dragged down, so the
                // whole gallery is shown at once.
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            recyclerView = bottomSheetDialog.findViewById(R.id.recyclerView);
            list = getData();
            adapter = new ImageGalleryAdapter(list, activity, new OnItemClickListener() {
                @Override
                public void onItemClick(ResourceImageModel data) {
                    // An entry with a URL is stored by that URL; a built-in image is stored by its
                    // resource name.
                    if (data.getUrl() != null) {
                        selectedImage = data.getUrl();
                    }
                    else {
                        selectedImage = data.getResourceImageName();
                    }
                }
            });

            Button saveBtn = bottomSheetDialog.findViewById(R.id.btnSave);
            if (saveBtn != null) {
                saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedImage != null) {
                            // An empty selection shows a toast and leaves the sheet open for
                            // another pick.
                            if (selectedImage.equals("")) {
                                Toast.makeText(activity, "Please select an image!", Toast.LENGTH_SHORT).show();
                            } else {
                                // Retrieve AppData instance
                                AppData appData = AppDataSingleton.getAppData();
                                if (appData != null) {
                                    // Kept in a field as well as used here.
                                    currentUserDataCache = appData.getCurrentUserDataCache();
                                    // Update the currentUser in local with selected image
                                    currentUserDataCache.getCurrentUsersDataCache().addPhotoTo(selectedImage);

                                    bottomSheetDialog.dismiss();
                                    mCallback.dataChnged(true);
                                }
                            }
                        } else {
                            Toast.makeText(activity, "Please select an image!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
            if (recyclerView != null) {
                // Shows the gallery as a two-column grid.
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            }
            Button pickButton = bottomSheetDialog.findViewById(R.id.btnPickImage);
            if (pickButton != null) {
                pickButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picked image comes back through the fragment's onActivityResult to onIntent.
                        pickUpFragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_SELECT_IMAGE_IN_ALBUM);
                    }
                });
            }

            bottomSheetDialog.show();
        }
    }

    private List<ResourceImageModel> getData() {
        // Returns a new list of 18 built-in entries on each call. The second argument is 1 for the
        // first nine and 0 for the last nine, the third numbers them 1 to 18, and each gets the
        // flag false, unlike the entry uploadImage adds with true.
        List<ResourceImageModel> imageModels = new ArrayList<>();

        // Male
        imageModels.add(new ResourceImageModel("ronaldo", 1, 1, false));
        imageModels.add(new ResourceImageModel("cristiano", 1, 2, false));
        imageModels.add(new ResourceImageModel("messi", 1, 3, false));
        imageModels.add(new ResourceImageModel("marquez", 1, 4, false));
        imageModels.add(new ResourceImageModel("kompany", 1, 5, false));
        imageModels.add(new ResourceImageModel("salah", 1, 6, false));
        imageModels.add(new ResourceImageModel("son", 1, 7, false));
        imageModels.add(new ResourceImageModel("pirlo", 1, 8, false));
        imageModels.add(new ResourceImageModel("yorke", 1, 9, false));

        // Female
        imageModels.add(new ResourceImageModel("alexmorgan", 0, 10, false));
        imageModels.add(new ResourceImageModel("cristinasinclair", 0, 11, false));
        imageModels.add(new ResourceImageModel("crystaldunn", 0, 12, false));
        imageModels.add(new ResourceImageModel("hopesolo", 0, 13, false));
        imageModels.add(new ResourceImageModel("lcubronze", 0, 14, false));
        imageModels.add(new ResourceImageModel("marta", 0, 15, false));
        imageModels.add(new ResourceImageModel("miahamm", 0, 16, false));
        imageModels.add(new ResourceImageModel("wendierenard", 0, 17, false));
        imageModels.add(new ResourceImageModel("adahegerberg", 0, 18, false));

        return imageModels;
    }

    private FirebaseStorage storage;
    private StorageReference storageReference;
    private Uri filePath;

    /**
     * Request code that the pick button passes to startActivityForResult.
     */
    public static final int REQUEST_SELECT_IMAGE_IN_ALBUM = 1;
    private CurrentUserDataCache currentUserDataCache;

    /**
     * Notified with true after Save writes a chosen image to the cache.
     */
    onDataChangedCallback mCallback;
    public interface onDataChangedCallback{
        void dataChnged(boolean isUpdated);
    }

    /**
     * Stores the callback that the Save button notifies.
     */
    public void setOnShareClickedListener(onDataChangedCallback callback){
        mCallback = callback;
    }

    /**
     * Receives the image picker result. Any code other than Activity.RESULT_OK, or a missing data
     * URI, is ignored.
     */
    @Override
    public void onIntent(Intent data, int resultCode) {
        // The storage root is fetched before the result is checked, so uploadImage has a reference
        // whenever onIntent calls it.
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        // Only Activity.RESULT_OK with a data URI is uploaded; any other result leaves filePath as
        // it was.
        if(resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            uploadImage();
        }
    }

    private void uploadImage(){
        if(filePath != null){

            // Defining the child of storageReference
            StorageReference ref = storageReference.child("STORAGE_" + currentUser.getUid() + ".jpg");

            // adding listeners on upload
            // or failure of image
            ref.putFile(filePath)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Task<Uri> uriTask = taskSnapshot.getStorage().getDownloadUrl();
                            while(!uriTask.isComplete());

                            // The download URL, not the local file URI, becomes the entry's link.
                            Uri downloadUri = uriTask.getResult();

                            if (downloadUri != null) {
                                // Uploaded downloadUrl to the first position of the list that contains the images
                                list.add(0, new ResourceImageModel(filePath.toString(),1, 1, true, downloadUri.toString()));
                                adapter.notifyDataSetChanged();
                            }

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Shows the failure message; the gallery list is not changed.
                            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        }
                    });
        }
    }
}
