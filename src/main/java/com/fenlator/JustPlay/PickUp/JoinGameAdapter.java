/*
 * Builds the rows of a join-a-game list from one mixed list of items: a title, the players being
 * added, an add-friend button, a total, a pay-online/pay-at-pitch switch, and card-payment,
 * credit-payment, pay-at-pitch and promo-code rows. Callers append rows in display order through
 * the add methods, and each append also records the row's index in a per-kind set. getItemViewType
 * uses those sets to pick a layout, and getView uses them to cast the stored item back before
 * filling the row. Button presses go to the CompletionHandlerJoinGame or the LinkDelegate; only
 * the terms label acts on its own, by opening a fragment. Rebuilding the list means calling clear
 * and then appending again.
 */
package com.fenlator.JustPlay.PickUp;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenlator.JustPlay.DateHelper;
import com.fenlator.JustPlay.DownloadImageTask;
import com.fenlator.JustPlay.HelperFunctions;
import com.fenlator.JustPlay.R;
import com.stripe.android.model.PaymentMethod;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * mData and the nine index sets are kept in step: each index from 0 to mData.size()-1 sits in
 * exactly one set, because every add method puts the new index in one set and clear empties them
 * all together.
 */
class JoinGameAdapter extends BaseAdapter {
    Pitch location;
    private String currencySymbol;
    private Activity context;
    private LayoutInflater mInflater;
    private GamePaymentInfo gamePaymentInfo;
    private CompletionHandlerJoinGame completionHandlerJoinGame;

    /**
     * Items in display order, with a runtime type that depends on the kind: the data classes for
     * most rows, a Boolean for both the add-friend and switch rows, and an Integer for the total.
     * Because two kinds share Boolean, getView casts by the kind found in the sets rather than by
     * testing the item's class.
     */
    private ArrayList<Object> mData;


    /**
     * Each set holds the mData indexes of one row kind, and getItemViewType tests a position
     * against them with contains.
     */
    private TreeSet<Integer> sectionTitleLabel;
    private TreeSet<Integer> sectionPlayer;
    private TreeSet<Integer> sectionAddFriendButton;
    private TreeSet<Integer> sectionTotalCost;
    private TreeSet<Integer> sectionSwitch;
    private TreeSet<Integer> sectionPayByStripe;
    private TreeSet<Integer> sectionPayByCredit;
    private TreeSet<Integer> sectionPayAtPitch;
    private TreeSet<Integer> sectionPromoCode;
    
    /**
     * Receives the URL of the optional website button on the card-payment row.
     */
    private LinkDelegate linkDelegate;


    /**
     * View type ids run from 0 to 8, matching getViewTypeCount's 9; ListView recycles rows per id
     * and needs every id to be below that count.
     */
    private static final int TYPE_TITLE_LABEL = 0;
    private static final int TYPE_PLAYER= 1;
    private static final int TYPE_ADD_FRIEND_BUTTON = 2;
    private static final int TYPE_TOTAL_COST = 3;
    private static final int TYPE_SWITCH = 4;
    private static final int TYPE_PAY_BY_STRIPE = 5;
    private static final int TYPE_PAY_BY_CREDIT = 6;
    private static final int TYPE_PAY_AT_PITCH = 7;
    private static final int TYPE_PROMO_CODE = 8;



    /**
     * The Activity must also be a FragmentActivity, because the terms label casts it to open its
     * fragment. currencySymbol is passed to every costWithComma call, and gamePaymentInfo decides
     * whether the add-card button can show.
     */
    public JoinGameAdapter(Activity context, CompletionHandlerJoinGame completionHandlerJoinGame, LinkDelegate linkDelegate, String currencySymbol, GamePaymentInfo gamePaymentInfo) {

        mData = new ArrayList<>();
        sectionTitleLabel = new TreeSet<>();
        sectionPlayer = new TreeSet<>();
        sectionAddFriendButton = new TreeSet<>();
        sectionTotalCost = new TreeSet<>();
        sectionSwitch = new TreeSet<>();
        sectionPayByStripe = new TreeSet<>();
        sectionPayByCredit = new TreeSet<>();
        sectionPayAtPitch = new TreeSet<>();
        sectionPromoCode = new TreeSet<>();
        this.context = context;
        this.linkDelegate = linkDelegate;
        this.completionHandlerJoinGame = completionHandlerJoinGame;
        this.currencySymbol = currencySymbol;
        this.gamePaymentInfo = gamePaymentInfo;

        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each add method records mData.size() before appending, which is the index the new item lands
     * on, and then asks the list to redraw; swapping the two steps would record an index one too
     * high. Example: after a title and two players, the next addTotalCost stores index 3 in
     * sectionTotalCost.
     */
    public void addTitleSection(TitleSectionData title) {
        sectionTitleLabel.add(mData.size());
        mData.add(title);
        notifyDataSetChanged();
    }
    public void addPlayer(PlayerJoiningGameData info) {
        sectionPlayer.add(mData.size());
        mData.add(info);
        notifyDataSetChanged();
    }

    /**
     * The boolean is boxed into mData and unboxed by a cast in getView; false keeps the row but
     * hides its button.
     */
    public void addAddFriendButton(boolean enabled) {
        sectionAddFriendButton.add(mData.size());
        mData.add(enabled);
        notifyDataSetChanged();
    }
    /**
     * Stored as an Integer, read back by the (int) cast in getView and shown after the total label
     * text.
     */
    public void addTotalCost(int total) {
        sectionTotalCost.add(mData.size());
        mData.add(total);
        notifyDataSetChanged();
    }

    /**
     * The Boolean is handed to ButtonHelper.configureButtons to style the two switch buttons.
     * Pressing them only reports the choice to the handler; the row shows a new choice only once a
     * new Boolean is added after clear.
     */
    public void addSwitch(Boolean value) {
        sectionSwitch.add(mData.size());
        mData.add(value);
        notifyDataSetChanged();
    }

    public void addPayByStripe(PayByStripeData data) {
        sectionPayByStripe.add(mData.size());
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addPayByCredit(PayByCreditData data) {
        sectionPayByCredit.add(mData.size());
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addPayAtPitch(PayAtPitchData data) {
        sectionPayAtPitch.add(mData.size());
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addPromoCodeCell(PromoCodeCellData data) {
        sectionPromoCode.add(mData.size());
        mData.add(data);
        notifyDataSetChanged();
    }

    /**
     * The sets are cleared together with the data. A set left behind would map a new item at a
     * reused index to the old kind, and the cast in getView would throw ClassCastException.
     */
    public void clear() {
        mData.clear();
        sectionTitleLabel.clear();
        sectionPlayer.clear();
        sectionAddFriendButton.clear();
        sectionTotalCost.clear();
        sectionSwitch.clear();
        sectionPayByStripe.clear();
        sectionPayByCredit.clear();
        sectionPayAtPitch.clear();
        sectionPromoCode.clear();
        notifyDataSetChanged();
    }

    /**
     * Must cover every id getItemViewType can return, 0 through 8.
     */
    @Override
    public int getViewTypeCount() {
        return 9;
    }

    /**
     * Checks the sets in a fixed order. A position found in none of them returns
     * TYPE_PAY_AT_PITCH; this covers every pay-at-pitch row, since sectionPayAtPitch is never
     * tested. Example: with a title at 0 and players at 1 and 2, position 2 is in sectionPlayer
     * and gives TYPE_PLAYER.
     */
    @Override
    public int getItemViewType(int position) {
        if (sectionTitleLabel.contains(position)) {
            return TYPE_TITLE_LABEL;
        }
        else if (sectionPlayer.contains(position)) {
            return TYPE_PLAYER;
        }
        else if (sectionAddFriendButton.contains(position)) {
            return TYPE_ADD_FRIEND_BUTTON;
        }
        else if (sectionTotalCost.contains(position)) {
            return TYPE_TOTAL_COST;
        }
        else if (sectionSwitch.contains(position)) {
            return TYPE_SWITCH;
        }
        else if (sectionPayByStripe.contains(position)) {
            return TYPE_PAY_BY_STRIPE;
        }
        else if (sectionPayByCredit.contains(position)) {
            return TYPE_PAY_BY_CREDIT;
        }
        else if (sectionPromoCode.contains(position)) {
            return TYPE_PROMO_CODE;
        }
        else {
            return TYPE_PAY_AT_PITCH;
        }
    }

    /**
     * Rows are never selectable as list items. The buttons, checkboxes and text field inside them
     * still receive their own touches.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * The id is just the index, so it does not follow an item across clear and rebuild.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView passes back a convertView only from a row of the same view type, so a reused view
     * already has the layout for this type and carries a ViewHolder tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder;
        int type = getItemViewType(position);

        if (convertView == null) {
            // The holder starts empty. The bind switch below fills the fields it needs on every
            // call instead of relying on lookups from inflation.
            holder = new ViewHolder();
            // New holder and row inflation
            switch (type) {
                case TYPE_TITLE_LABEL:
                    // Inflating with a null parent drops the layout root's layout_ attributes, so
                    // each row gets the list's default row parameters.
                    convertView = mInflater.inflate(R.layout.cell_join_game_title_section, null);
                    break;
                case TYPE_PLAYER:
                    convertView = mInflater.inflate(R.layout.cell_join_game_player, null);
                    break;
                case TYPE_ADD_FRIEND_BUTTON:
                    convertView = mInflater.inflate(R.layout.cell_join_game_add_friend,null);
                    break;
                case TYPE_TOTAL_COST:
                    convertView = mInflater.inflate(R.layout.cell_join_game_total_cost,null);
                    break;
                case TYPE_SWITCH:
                    convertView = mInflater.inflate(R.layout.cell_join_game_switch,null);
                    break;
                case TYPE_PAY_BY_STRIPE:
                    convertView = mInflater.inflate(R.layout.cell_join_game_pay_by_stripe,null);
                    break;
                case TYPE_PAY_BY_CREDIT:
                    convertView = mInflater.inflate(R.layout.cell_join_game_pay_by_credit, null);
                    break;
                case TYPE_PAY_AT_PITCH:
                    convertView = mInflater.inflate(R.layout.cell_join_game_pay_at_pitch, null);
                    break;
                case TYPE_PROMO_CODE:
                    convertView = mInflater.inflate(R.layout.cell_join_game_promo_code, null);
                    break;
            }

            
            // Stored so the else branch can recover the holder when this view is recycled.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each case looks its views up again and overwrites holder fields, so a holder only
        // carries references from its latest bind.
        switch (type) {
            case TYPE_TITLE_LABEL:
                holder.titleLabel = convertView.findViewById(R.id.titleLabel);
                holder.dateLabel  = convertView.findViewById(R.id.dateLabel);
                holder.locationImageView = convertView.findViewById(R.id.locationImageView);

                final TitleSectionData data = (TitleSectionData) mData.get(position);
                holder.titleLabel.setText(data.getTitle());

                // The date is formatted by DateHelper, and the location image load is started by
                // DownloadImageTask with the activity and the target view.
                String dateString = DateHelper.getReadableDateAndTime(data.getDate(), context);
                String imageURL = data.getImageURL();
                DownloadImageTask.setURLAsImageView(context, holder.locationImageView, imageURL);
                holder.dateLabel.setText(dateString);
                holder.titleLabel.setText(data.getTitle());
                
                break;
                
            case TYPE_PLAYER:
                PlayerJoiningGameData playerData = (PlayerJoiningGameData) mData.get(position);
                final PlayerJoiningGame playerJoiningGame = playerData.getPlayerJoiningGame();
                // While the player data reports loading, the remove button is kept hidden.
                final boolean loading = playerData.isFirebaseLoading();

                holder.playerName = convertView.findViewById(R.id.playerName);
                holder.playerName.setText(playerJoiningGame.getName());

                holder.playerCost = convertView.findViewById(R.id.playerCost);
                holder.playerCost.setText(HelperFunctions.costWithComma(playerJoiningGame.getCost(), currencySymbol));

                holder.playerImageView = convertView.findViewById(R.id.profilePicture);
                DownloadImageTask.setURLAsImageView(context, holder.playerImageView, playerJoiningGame.getPhotoString());

                holder.playerButton = convertView.findViewById(R.id.playerButton);
                // The remove button shows only when the player may be removed and nothing is
                // loading. INVISIBLE keeps its space so the name and cost do not shift. The
                // listener below is set either way, but an invisible button receives no clicks.
                if (playerJoiningGame.getAllowedToBeRemoved() && !loading) {
                    holder.playerButton.setVisibility(Button.VISIBLE);
                }
                else {
                    holder.playerButton.setVisibility(View.INVISIBLE);
                }
                
                // The uid is captured from the player bound now. Because the listener is replaced
                // on each bind, a recycled row reports the player it currently shows.
                holder.playerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JoinGameAdapter.this.completionHandlerJoinGame.removeFriendPressed(playerJoiningGame.getUid());
                    }
                });
                break;
                
            case TYPE_ADD_FRIEND_BUTTON:
                // Unboxes the Boolean that addAddFriendButton stored.
                boolean enabled = (boolean) mData.get(position);
                
                holder.addFriendButton = convertView.findViewById(R.id.addFriendButton);

                // INVISIBLE rather than GONE keeps the row's height the same whether or not
                // friends can be added.
                if (enabled) {
                    holder.addFriendButton.setVisibility(View.VISIBLE);
                }
                else {
                    holder.addFriendButton.setVisibility(View.INVISIBLE);
                }

                holder.addFriendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JoinGameAdapter.this.completionHandlerJoinGame.addFriendPressed();
                    }
                });
                
                break;
            case TYPE_TOTAL_COST:
                int cost = (int) mData.get(position);
                holder.totalCost = convertView.findViewById(R.id.totalCost);
                // Shown as the R.string.total_text text, a space, then the cost formatted with the
                // currency symbol.
                holder.totalCost.setText(context.getString(R.string.total_text) + " " + HelperFunctions.costWithComma(cost, currencySymbol));
                
                break;

            case TYPE_SWITCH:
                final Boolean selected = (Boolean) mData.get(position);

                holder.payOnlineButton = convertView.findViewById(R.id.payOnlineButton);
                holder.payOnlineView = convertView.findViewById(R.id.payOnlineView);
                holder.payAtPitchButton = convertView.findViewById(R.id.payAtPitchButton);
                holder.payAtPitchView = convertView.findViewById(R.id.payAtPitchView);
                // selected decides which of the two buttons ButtonHelper styles as chosen. The
                // presses below send payOnline or payAtGame to the handler and change nothing in
                // the adapter.
                ButtonHelper.configureButtons(context, holder.payOnlineButton, holder.payAtPitchButton, holder.payOnlineView, holder.payAtPitchView, selected);



                holder.payOnlineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JoinGameAdapter.this.completionHandlerJoinGame.displayChangedTo(PaymentTypeSelected.payOnline);
                    }
                });

                holder.payAtPitchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JoinGameAdapter.this.completionHandlerJoinGame.displayChangedTo(PaymentTypeSelected.payAtGame);
                    }
                });
                
                break;

            case TYPE_PAY_BY_STRIPE:
                // The card-payment row has three states: the whole row loading, only the card
                // loading, or ready. In the ready state, showCardNotLoading chooses between
                // showing the saved card and the add-card area.
                final PayByStripeData payByStripeData = (PayByStripeData) mData.get(position);

                holder.allLoadingView = convertView.findViewById(R.id.allLoadingView);

                holder.allNotLoadingView = convertView.findViewById(R.id.allNotLoadingView);

                holder.payByStripeJoinButton = convertView.findViewById(R.id.payByStripeJoinButton);
                holder.checkboxLayout = convertView.findViewById(R.id.checkboxLayout);
                holder.websiteButton = convertView.findViewById(R.id.websiteButton);

                holder.cardLoadingView = convertView.findViewById(R.id.cardLoadingView);

                holder.cardNotLoadingView = convertView.findViewById(R.id.cardNotLoadingView);

                holder.addCardButtonView = convertView.findViewById(R.id.addCardButtonView);

                holder.addCardButton = convertView.findViewById(R.id.addCardButton);

                holder.cardView = convertView.findViewById(R.id.cardView);

                holder.cardNumberText = convertView.findViewById(R.id.cardNumberText);
                holder.expiryText = convertView.findViewById(R.id.expiryDateText);
                holder.cardImageView = convertView.findViewById(R.id.cardImageView);
                holder.removeCardButton = convertView.findViewById(R.id.removeCardButton);
                holder.payByStripeAndBalanceLabel = convertView.findViewById(R.id.payByStripeAndBalanceLabel);
                holder.termsAndConditions = convertView.findViewById(R.id.termsAndConditions);
                // The terms text is set before the loading checks, so it is in place whichever
                // state is shown.
                holder.termsAndConditions.setText(payByStripeData.getTermsAndConditions());
                holder.termsConditionCheckboxText = convertView.findViewById(R.id.termsConditionCheckboxText);
                setTermsConditionLabel(holder.termsConditionCheckboxText);
                holder.termsCheckbox = convertView.findViewById(R.id.termsCheckbox);
                holder.payByStripeJoinButtonDisabled = convertView.findViewById(R.id.payByStripeJoinButtonDisabled);
                // The anonymous listener can only capture effectively final locals, hence this
                // copy of the holder.
                final ViewHolder finalHolder = holder;
                // A new listener replaces the one from this view's previous bind, so a tick
                // toggles the buttons of the row now shown. The checkbox's checked state itself is
                // not reset and carries over on a recycled view.
                holder.termsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        showHideJoinButtons(isChecked, finalHolder.payByStripeJoinButton, finalHolder.payByStripeJoinButtonDisabled);
                    }
                });

                // While everything loads, only allLoadingView shows, and the card sub-views keep
                // whatever visibility they had.
                boolean allLoading = payByStripeData.getLoading();

                if (allLoading) {
                    holder.allLoadingView.setVisibility(View.VISIBLE);
                    holder.allNotLoadingView.setVisibility(View.GONE);
                }
                else {
                    holder.allLoadingView.setVisibility(View.GONE);
                    holder.allNotLoadingView.setVisibility(View.VISIBLE);

                    boolean cardLoading = payByStripeData.getCardLoading();

                    if (cardLoading) {
                        showCardLoading(holder);
                    } else {
                        showCardNotLoading(holder, payByStripeData);
                    }
                }

                // Handled outside the loading check, so the website button follows buttonData even
                // while the row is loading.
                showWebsiteButtonIfAllowed(holder, payByStripeData);
                // Removing a card and adding a card both go to the same changePaymentMethodPressed
                // callback.
                holder.removeCardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JoinGameAdapter.this.completionHandlerJoinGame.changePaymentMethodPressed();
                    }
                });


                holder.addCardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JoinGameAdapter.this.completionHandlerJoinGame.changePaymentMethodPressed();
                    }
                });


                holder.payByStripeJoinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JoinGameAdapter.this.completionHandlerJoinGame.payByStripePressed();
                    }
                });


                // showPayByStripeButton makes both the enabled and the disabled join button
                // visible, and this step keeps only the one that matches the current tick. It runs
                // only when the checkbox area is visible after the steps above (in the all-loading
                // case, as the recycled view left it), so hidden join controls stay hidden.
                if (holder.checkboxLayout.getVisibility() == View.VISIBLE) {
                    showHideJoinButtons(holder.termsCheckbox.isChecked(), holder.payByStripeJoinButton, holder.payByStripeJoinButtonDisabled);
                }

                break;

            case TYPE_PAY_BY_CREDIT:
                // Same loading switch as the other payment rows. While loading, INVISIBLE keeps
                // the data layout's size, and the data views below are not looked up.
                final PayByCreditData payByCreditData = (PayByCreditData) mData.get(position);
                holder.loadingView = convertView.findViewById(R.id.loadingView);
                holder.nonLoadingView = convertView.findViewById(R.id.dataLayout);

                boolean loadingCredit = payByCreditData.getLoading();
                if (loadingCredit) {

                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.nonLoadingView.setVisibility(View.INVISIBLE);
                }
                else {
                    holder.loadingView.setVisibility(View.INVISIBLE);
                    holder.nonLoadingView.setVisibility(View.VISIBLE);

                    holder.creditTitle = convertView.findViewById(R.id.creditTitle);
                    holder.newCreditTitle = convertView.findViewById(R.id.newCreditTitle);
                    holder.costTitle = convertView.findViewById(R.id.costTitle);

                    holder.creditText = convertView.findViewById(R.id.credit);
                    // Credit, new credit and cost are shown exactly as PayByCreditData holds them;
                    // the adapter only formats them with costWithComma.
                    holder.creditText.setText(HelperFunctions.costWithComma(payByCreditData.getCredit(), currencySymbol));

                    holder.newCreditText = convertView.findViewById(R.id.newCredit);
                    holder.newCreditText.setText(HelperFunctions.costWithComma(payByCreditData.getNewCredit(), currencySymbol));

                    holder.costText = convertView.findViewById(R.id.cost);
                    holder.costText.setText(HelperFunctions.costWithComma(payByCreditData.getCost(), currencySymbol));

                    holder.termsAndConditions = convertView.findViewById(R.id.termsAndConditions);
                    holder.termsAndConditions.setText(payByCreditData.getTermsAndConditions());

                    holder.termsConditionCheckboxText = convertView.findViewById(R.id.termsConditionCheckboxText);
                    holder.checkboxLayout = convertView.findViewById(R.id.checkboxLayout);
                    holder.termsCheckbox = convertView.findViewById(R.id.termsCheckbox);
                    setTermsConditionLabel(holder.termsConditionCheckboxText);

                    final ViewHolder finalNewHolder = holder;
                    // The listener reads finalNewHolder.payByCreditJoinButton when a tick happens,
                    // not now, so the lookups a few steps below are already in place by the time
                    // it runs.
                    holder.termsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            showHideJoinButtons(isChecked, finalNewHolder.payByCreditJoinButton, finalNewHolder.payByCreditJoinButtonDisabled);
                        }
                    });

                    holder.payByCreditJoinButtonDisabled = convertView.findViewById(R.id.payByCreditJoinButton_disabled);
                    holder.payByCreditJoinButton = convertView.findViewById(R.id.payByCreditJoinButton);
                    holder.payByCreditJoinButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JoinGameAdapter.this.completionHandlerJoinGame.payByCreditPressed();
                        }
                    });
                    // The join button's title is reset from R.string.pay_online_button_title on
                    // every bind.
                    CharSequence title = context.getText(R.string.pay_online_button_title);

                    holder.payByCreditJoinButton.setText(title);
                    // With no players to add, the join buttons, checkbox area and terms are all
                    // made INVISIBLE. Otherwise the current tick picks the enabled or the disabled
                    // join button.
                    if (payByCreditData.getPlayersToAdd().size() == 0) {
                        holder.payByCreditJoinButton.setVisibility(View.INVISIBLE);
                        holder.payByCreditJoinButtonDisabled.setVisibility(View.INVISIBLE);
                        holder.checkboxLayout.setVisibility(View.INVISIBLE);
                        holder.termsAndConditions.setVisibility(View.INVISIBLE);
                    }
                    else {
                        showHideJoinButtons(holder.termsCheckbox.isChecked(), holder.payByCreditJoinButton, holder.payByCreditJoinButtonDisabled);
                        holder.checkboxLayout.setVisibility(View.VISIBLE);
                        holder.termsAndConditions.setVisibility(View.VISIBLE);
                    }


                }
                break;
                
            case TYPE_PAY_AT_PITCH:
                PayAtPitchData payAtPitchData = (PayAtPitchData) mData.get(position);

                holder.loadingView = convertView.findViewById(R.id.loadingView);

                holder.nonLoadingView = convertView.findViewById(R.id.nonLoadingView);

                // Same loading switch as the credit row. Once loaded, the row shows its text and a
                // join button that stays INVISIBLE while there are no players to add; its listener
                // is set either way.
                boolean loadingPitch = payAtPitchData.getLoading();

                if (loadingPitch) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.nonLoadingView.setVisibility(View.INVISIBLE);
                }
                else {
                    holder.loadingView.setVisibility(View.INVISIBLE);
                    holder.nonLoadingView.setVisibility(View.VISIBLE);

                    holder.payAtPitchText = convertView.findViewById(R.id.payAtPitchText);
                    holder.payAtPitchText.setText(payAtPitchData.getPayAtPitchText());

                    holder.payAtPitchJoinButton = convertView.findViewById(R.id.payAtPitchJoinButton);
                    holder.payAtPitchJoinButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JoinGameAdapter.this.completionHandlerJoinGame.payAtPitchPressed();
                        }
                    });
                    if (payAtPitchData.getPlayersToAdd().size() == 0) {
                        holder.payAtPitchJoinButton.setVisibility(View.INVISIBLE);
                    }
                    else {
                        holder.payAtPitchJoinButton.setVisibility(View.VISIBLE);
                    }
                }



                break;

            case TYPE_PROMO_CODE:
                PromoCodeCellData promoCodeCellData = (PromoCodeCellData) mData.get(position);

                holder.loadingView = convertView.findViewById(R.id.loadingView);

                holder.nonLoadingView = convertView.findViewById(R.id.nonLoadingView);

                // While loading, only the spinner shows and none of the promo views are looked up.
                boolean loadingPromo = promoCodeCellData.isLoading();

                if (loadingPromo) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.nonLoadingView.setVisibility(View.INVISIBLE);
                }
                else {
                    holder.loadingView.setVisibility(View.INVISIBLE);
                    holder.nonLoadingView.setVisibility(View.VISIBLE);

                    holder.promoCodeTitle = convertView.findViewById(R.id.promoCodeTitle);

                    holder.promoCodeMessage = convertView.findViewById(R.id.promoCodeMessage);

                    holder.promoCodeInput = convertView.findViewById(R.id.promoCodeInput);

                    holder.promoCodeInputButton = convertView.findViewById(R.id.promoCodeInputButton);

                    final EditText promoCodeInputView = holder.promoCodeInput;
                    // The text is read from the field when the button is pressed, not at bind
                    // time. Whatever is typed, even nothing, is passed to addPromoCodePressed;
                    // only a null Editable is skipped.
                    holder.promoCodeInputButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Editable editable = promoCodeInputView.getText();
                            if (editable != null) {
                                String promoCode = editable.toString();
                                JoinGameAdapter.this.completionHandlerJoinGame.addPromoCodePressed(promoCode);
                            }

                        }
                    });

                    PromoCodeData promoCodeData = promoCodeCellData.getPromoCodeData();

                    // With no applied promo code, the row shows the input field and its button.
                    // Once a code is applied, those are GONE and the row shows the
                    // R.string.promoCodeAdded title with the message from PromoCodeData.
                    if (promoCodeData == null) {
                        holder.promoCodeTitle.setVisibility(View.GONE);
                        holder.promoCodeInput.setVisibility(View.VISIBLE);
                        holder.promoCodeInputButton.setVisibility(View.VISIBLE);
                        holder.promoCodeMessage.setVisibility(View.GONE);
                    }
                    else {
                        holder.promoCodeTitle.setVisibility(View.VISIBLE);
                        holder.promoCodeInput.setVisibility(View.GONE);
                        holder.promoCodeInputButton.setVisibility(View.GONE);
                        holder.promoCodeMessage.setVisibility(View.VISIBLE);
                        holder.promoCodeTitle.setText(R.string.promoCodeAdded);
                        holder.promoCodeMessage.setText(promoCodeData.getMessage());
                    }


                }



                break;
        }

        return convertView;
    }

    /**
     * Shows the card if the payment method is a card, and the add-source area otherwise, including
     * when it is null. The closing check runs last on purpose: with no players to add, it hides
     * the join controls even after showCard has shown them.
     */
    private void showCardNotLoading(ViewHolder holder, PayByStripeData payByStripeData) {
        holder.cardNotLoadingView.setVisibility(View.VISIBLE);
        holder.cardLoadingView.setVisibility(View.GONE);
        PaymentMethod paymentMethod = payByStripeData.getPaymentMethod();

        if (paymentMethod != null) {
            if (paymentMethod.type == PaymentMethod.Type.Card) {
                showCard(holder, paymentMethod, payByStripeData.getCredit(), payByStripeData.getCost());
            }
            else {
                showAddSourcesButtons(holder, gamePaymentInfo);
            }
        }
        else {
            showAddSourcesButtons(holder, gamePaymentInfo);
        }

        if (payByStripeData.getPlayersToAdd().size() == 0) {
            hidePayByStripeButton(holder);
        }
    }

    /**
     * Makes both join buttons visible at once, so the caller has to follow up with
     * showHideJoinButtons to keep only one; getView does this at its checkbox step.
     */
    private void showPayByStripeButton(ViewHolder holder) {
        holder.payByStripeJoinButton.setVisibility(View.VISIBLE);
        holder.termsAndConditions.setVisibility(View.VISIBLE);
        holder.checkboxLayout.setVisibility(View.VISIBLE);
        holder.payByStripeJoinButtonDisabled.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the join controls while card details load, so nothing can be joined in that state.
     */
    private void showCardLoading(ViewHolder holder) {
        holder.cardLoadingView.setVisibility(View.VISIBLE);
        holder.cardNotLoadingView.setVisibility(View.GONE);
        hidePayByStripeButton(holder);
    }

    /**
     * GONE, not INVISIBLE, so the collapsed join controls take no space in the row.
     */
    private void hidePayByStripeButton(ViewHolder holder) {
        holder.payByStripeJoinButton.setVisibility(View.GONE);
        holder.termsAndConditions.setVisibility(View.GONE);
        holder.checkboxLayout.setVisibility(View.GONE);
        holder.payByStripeJoinButtonDisabled.setVisibility(View.GONE);
    }

    /**
     * If the card details are null, it returns before changing anything, so the row keeps the
     * visibility set earlier in this bind and by any previous bind.
     */
    private void showCard(ViewHolder holder, PaymentMethod paymentMethod, Integer credit, int cost) {
        PaymentMethod.Card card = paymentMethod.card;

        if (card == null) {
            return;
        }

        showPayByStripeButton(holder);

        holder.addCardButtonView.setVisibility(View.GONE);
        holder.cardView.setVisibility(View.VISIBLE);
        // Only the last four digits are shown, after a masked prefix.
        String cardNumber = "**** " + card.last4;
        holder.cardNumberText.setText(cardNumber);

        // The expiry is shown as the month padded by HelperFunctions, a slash, and the year as a
        // whole number.
        String month = HelperFunctions.addZerosInFrontToTwoDigitNumber(card.expiryMonth);
        month += "/";
        month += card.expiryYear.intValue();

        holder.expiryText.setText(month);

        String brand = card.brand.getCode();

        // The brand code is compared in several spellings. Any other brand clears the image, so a
        // recycled row does not keep the previous card's logo.
        if (brand.equals("visa") || brand.equals("Visa")) {
            holder.cardImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.visa));
        }
        else if (brand.equals("mastercard") || brand.equals("Mastercard") || brand.equals("MasterCard")) {
            holder.cardImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.mastercard));
        }
        else {
            holder.cardImageView.setImageDrawable(null);
        }

        // A credit balance reduces the amount quoted for the card. Example: credit 500 and cost
        // 1500 give a label naming 500 in credit and a charge of 1000, both formatted by
        // costWithComma. A null or zero credit clears the label.
        if (credit != null && credit != 0) {
            String credits = HelperFunctions.costWithComma(credit, currencySymbol);
            String costt = HelperFunctions.costWithComma(cost - credit, currencySymbol);
            holder.payByStripeAndBalanceLabel.setText("As you have " + credits + " in credit, you will only be charged " + costt + " on your card.");

        }
        else {
            holder.payByStripeAndBalanceLabel.setText(null);
        }
    }

    /**
     * Hides the join controls and shows the add-card area in place of the card view. The add-card
     * button appears only if the passed gamePaymentInfo lists card among its allowed sources;
     * otherwise INVISIBLE keeps its space.
     */
    private void showAddSourcesButtons(ViewHolder holder, GamePaymentInfo gamePaymentInfo) {
        hidePayByStripeButton(holder);

        holder.addCardButtonView.setVisibility(View.VISIBLE);
        holder.cardView.setVisibility(View.GONE);
        if (gamePaymentInfo.getSourcesAllowed().contains(StripeSourceType.card)) {
            holder.addCardButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.addCardButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Without buttonData the website button is GONE. With it, the button shows its text and hands
     * its URL to linkDelegate when pressed.
     */
    private void showWebsiteButtonIfAllowed(ViewHolder holder, PayByStripeData data) {
        final ButtonData buttonData = data.getButtonData();

        if (buttonData == null) {
            holder.websiteButton.setVisibility(View.GONE);
        } else {
            holder.websiteButton.setVisibility(View.VISIBLE);
            holder.websiteButton.setText(buttonData.getText());
            holder.websiteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linkDelegate.goToLink(buttonData.getUrlString());
                }
            });
        }
    }

    /**
     * Exactly one of the pair is visible, and the other is GONE so both can share the same place
     * in the layout.
     */
    private void showHideJoinButtons(boolean termsAccepted, Button pay, Button payDisabled) {
        if (termsAccepted) {
            pay.setVisibility(View.VISIBLE);
            payDisabled.setVisibility(View.GONE);
        }
        else {
            pay.setVisibility(View.GONE);
            payDisabled.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label text is parsed as HTML from R.string.terms_and_condition. A click adds a new
     * TermsConditionFragment into R.id.activity_main, which requires the context to be a
     * FragmentActivity.
     */
    private void setTermsConditionLabel(TextView label) {
        label.setText(Html.fromHtml(context.getResources().getString(R.string.terms_and_condition)));
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsConditionFragment fragment = TermsConditionFragment.newInstance();

                ((FragmentActivity)context).getSupportFragmentManager().beginTransaction().add(R.id.activity_main, fragment, "")
                        .addToBackStack(null).commit();
            }
        });
    }

    /**
     * One holder per row view, with fields grouped by row kind. loadingView, nonLoadingView,
     * termsAndConditions, checkboxLayout and termsCheckbox are used by more than one kind, which
     * works because a recycled view is only ever bound as the kind it was inflated for.
     */
    public static class ViewHolder {
        public TextView titleLabel;
        public TextView dateLabel;
        public ImageView locationImageView;

        public TextView playerName;
        public TextView playerCost;
        public ImageView playerImageView;
        public Button playerButton;

        public Button addFriendButton;

        public TextView totalCost;

        public Button payOnlineButton;
        public LinearLayout payOnlineView;
        public Button payAtPitchButton;
        public LinearLayout payAtPitchView;

        public View allLoadingView;
        public View allNotLoadingView;

        public Button payByStripeJoinButton;
        public Button payByStripeJoinButtonDisabled;
        public TextView payByStripeAndBalanceLabel;
        public TextView termsAndConditions;
        public TextView termsConditionCheckboxText;
        CheckBox termsCheckbox;
        public Button websiteButton;
        public View checkboxLayout;

        public View cardLoadingView;
        public View cardView;
        public TextView cardNumberText;
        public TextView expiryText;
        public ImageView cardImageView;
        public Button removeCardButton;

        public View cardNotLoadingView;
        public View addCardButtonView;
        public Button addCardButton;

        public View loadingView;
        public View nonLoadingView;

        public Button payByCreditJoinButton;
        public Button payByCreditJoinButtonDisabled;
        public TextView costTitle;
        public TextView creditTitle;
        public TextView newCreditTitle;
        public TextView creditText;
        public TextView newCreditText;
        public TextView costText;

        public TextView payAtPitchText;
        public Button payAtPitchJoinButton;

        public TextView promoCodeTitle;
        public TextView promoCodeMessage;
        public EditText promoCodeInput;
        public Button promoCodeInputButton;


    }
}
