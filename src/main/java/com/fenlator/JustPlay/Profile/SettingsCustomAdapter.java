/*
 * Backs the settings list with one flat list of rows, where each row's kind is recorded by its
 * position. Each add method appends a row object to mData and files its index in the set for that
 * kind. The index is mData.size() just before the append. getItemViewType looks a position up in
 * those sets, and getView inflates and binds the matching layout and click behaviour. Rows appear
 * in the order they are added, so the caller rebuilds the screen by calling clear() and then the
 * add methods from top to bottom. Click handlers reach back through the owning SettingsFragment
 * for its activity, and after a log-out they call its updateView.
 */
package com.fenlator.JustPlay.Profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenlator.JustPlay.AppData;
import com.fenlator.JustPlay.AppDataSingleton;
import com.fenlator.JustPlay.Cities.PickCityActivity;
import com.fenlator.JustPlay.LoginActivity;
import com.fenlator.JustPlay.MainActivity;
import com.fenlator.JustPlay.PickUp.AppUser;
import com.fenlator.JustPlay.PickUp.CurrentUserDataCache;
import com.fenlator.JustPlay.R;

import java.util.ArrayList;
import java.util.TreeSet;

class SettingsCustomAdapter extends BaseAdapter {
    /**
     * ListView requires each view type id to lie between 0 and getViewTypeCount() - 1, so a new
     * row kind needs an unused id below that count and a larger count.
     */
    private static final int TYPE_SECTION_TITLE = 0;
    private static final int TYPE_SETTING_LINK = 1;
    private static final int TYPE_LOG_IN_LOG_OUT = 2;
    private static final int TYPE_SHARE = 3;
    private static final int TYPE_CREDIT = 4;
    private static final int TYPE_CHANGE_CITY = 5;
    private static final int TYPE_CHANGE_SPORT = 6;

    /**
     * Row objects in display order: a String for title, credit, change-city and change-sport rows,
     * a SettingLinkInfo for links, an AppUser or null for the log-in row, and a placeholder String
     * for the share row, whose text comes from a resource instead.
     */
    private ArrayList<Object> mData = new ArrayList<>();
    /**
     * Each set holds the positions of one row kind, and a position sits in only one set because it
     * is filed once, when its row is appended.
     */
    private TreeSet<Integer> sectionSectionTitles = new TreeSet<>();
    private TreeSet<Integer> sectionSettingLinks = new TreeSet<>();
    private TreeSet<Integer> sectionLogInLogOut = new TreeSet<>();
    private TreeSet<Integer> sectionShare = new TreeSet<>();
    private TreeSet<Integer> sectionCredit = new TreeSet<>();
    private TreeSet<Integer> sectionChangeCity = new TreeSet<>();
    private TreeSet<Integer> sectionChangeSport = new TreeSet<>();


    private LayoutInflater mInflater;

    private SettingsFragment settingsFragment;

    SettingsCustomAdapter(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;

        // The fragment must be attached to an activity when the adapter is built, since
        // getActivity() supplies the inflater service.
        mInflater = (LayoutInflater) settingsFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addSectionTitle(final String item) {
        // Filing the index before the append makes it equal the new row's position, so with three
        // rows present the title lands at position 3 and 3 goes into the title set.
        sectionSectionTitles.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSettingLink(final SettingLinkInfo item) {
        sectionSettingLinks.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * item may be null when no user is signed in; the row is still added and getView shows the
     * log-in label for it.
     */
    public void addLogInLogOutSection(final AppUser item) {
        sectionLogInLogOut.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addShareSection() {
        sectionShare.add(mData.size());
        // The stored string is never displayed; only its position matters for this row.
        mData.add("item");
        notifyDataSetChanged();
    }

    public void addCreditSection(final String item) {
        sectionCredit.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addChangeCitySection(final String item) {
        sectionChangeCity.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addChangeSportSection(final String item) {
        sectionChangeSport.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * The sets must be cleared together with mData, because a stale index left behind would keep
     * typing a new row at that position as the old kind.
     */
    public void clear() {
        mData.clear();
        sectionSectionTitles.clear();
        sectionSettingLinks.clear();
        sectionLogInLogOut.clear();
        sectionShare.clear();
        sectionCredit.clear();
        sectionChangeCity.clear();
        sectionChangeSport.clear();
        notifyDataSetChanged();
    }


    @Override
    public boolean isEnabled(int position)
    {
        // Credit rows only show a balance, so reporting them as disabled keeps the list from
        // treating them as selectable or clickable.
        if (getItemViewType(position) == TYPE_CREDIT) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, and a position found in none of these sets falls through
        // to TYPE_SETTING_LINK, so a link row is recognised by being absent from all the others.
        if (sectionSectionTitles.contains(position)) {
            return TYPE_SECTION_TITLE;
        }
        else if (sectionLogInLogOut.contains(position)) {
            return TYPE_LOG_IN_LOG_OUT;
        }
        else if (sectionShare.contains(position)) {
            return TYPE_SHARE;
        }
        else if (sectionCredit.contains(position)) {
            return TYPE_CREDIT;
        }
        else if (sectionChangeCity.contains(position)) {
            return TYPE_CHANGE_CITY;
        }
        else if (sectionChangeSport.contains(position)) {
            return TYPE_CHANGE_SPORT;
        } else {
            return TYPE_SETTING_LINK;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 7; // We will inflate 7 different types of view (title, settingLink, logIn/LogOut, share, credit, change city, change sport) so we return 7
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only until the list is cleared and rebuilt.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // A recycled convertView is passed in only for a position of the same view type, so its
        // tagged holder already points at the widgets this type needs. New views are inflated and
        // their widgets are looked up once here.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_SECTION_TITLE:
                    convertView = mInflater.inflate(R.layout.cell_section_header, null);
                    holder.title = convertView.findViewById(R.id.position);
                    break;
                case TYPE_SETTING_LINK:
                // These five kinds share one layout with a single title view and differ only in
                // their text and click action.
                case TYPE_SHARE:
                case TYPE_CREDIT:
                case TYPE_CHANGE_CITY:
                case TYPE_CHANGE_SPORT:
                    convertView = mInflater.inflate(R.layout.cell_setting_link, null);
                    holder.title = convertView.findViewById(com.facebook.R.id.title);
                    break;
                case TYPE_LOG_IN_LOG_OUT:
                    convertView = mInflater.inflate(R.layout.cell_log_in_log_out, null);
                    holder.loginButton = convertView.findViewById(R.id.logInButton);
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Binding runs on every call, for new and recycled views alike, and each case sets its own
        // click listener, replacing any listener a recycled view carries from an earlier row of
        // the same kind.
        switch (type) {
            case TYPE_SECTION_TITLE: {
                String textItem = (String)mData.get(position);
                holder.title.setText(textItem);
                break;
            }
            case TYPE_SETTING_LINK: {
                final SettingLinkInfo settingsLinkInfo = (SettingLinkInfo)mData.get(position);
                holder.title.setText(settingsLinkInfo.getName());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A link without a url for the device language has nothing to open.
                        if (settingsLinkInfo.getUrl() == null) {
                            return;
                        }
                        // ACTION_VIEW with the parsed url lets the system choose an app that can
                        // open it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(settingsLinkInfo.getUrl()));
                        settingsFragment.getActivity().startActivity(intent);
                    }
                });
                break;
            }
            case TYPE_LOG_IN_LOG_OUT: {
                AppUser appUser = (AppUser) mData.get(position);
                // The label follows the user stored in the row when the list was built, while the
                // tap handler below checks the live current user in the cache.
                if (appUser != null) {
                    holder.loginButton.setText(R.string.login_button_title_log_out);
                } else {
                    holder.loginButton.setText(R.string.login_button_title_log_in);
                }
                final Button loginButton = holder.loginButton;
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Switch user from log in to log out
                        AppData appData = AppDataSingleton.getAppData();
                        // The button is disabled at once so that a repeated tap cannot run the
                        // action twice, and it is re-enabled here only on the log-out path.
                        loginButton.setEnabled(false);
                        CurrentUserDataCache currentUserDataCache = appData.getCurrentUserDataCache();
                        if (currentUserDataCache.getCurrentUser() != null) {
                            currentUserDataCache.setCurrentUserToNullAndSignOutOfEverywhere();
                            // updateView rebuilds every row from the cache's current user, so this
                            // row is bound again after the sign-out.
                            settingsFragment.updateView();
                            loginButton.setEnabled(true);
                        } else {
                            // Log-in happens in a separate activity, and the button stays disabled
                            // here; the fragment builds a new adapter when it resumes.
                            Intent intent = new Intent(settingsFragment.getActivity(), LoginActivity.class);
                            settingsFragment.getActivity().startActivity(intent);
                        }
                    }
                });
                break;
            }
            case TYPE_SHARE: {
                holder.title.setText(R.string.shareAppSettingsTitle);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // The subject and the body both depend on MainActivity.isSportSocialApp,
                        // through the two helpers at the end of the class.
                        String playJustPlayString = getOneLinkString();
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Do you want to play soccer? Find games in the " + getBrandName() + " App");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, playJustPlayString);
                        // The chooser asks the user to pick a target app each time instead of
                        // using a saved default.
                        settingsFragment.startActivity(Intent.createChooser(sharingIntent, "Share Using"));
                    }
                });
                break;
            }
            // Only text is bound and no listener is set, since isEnabled already reports credit
            // rows as disabled.
            case TYPE_CREDIT: {
                String textItem = (String)mData.get(position);
                holder.title.setText(textItem);
                break;
            }
            case TYPE_CHANGE_CITY: {
                String textItem = (String)mData.get(position);
                holder.title.setText(textItem);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(settingsFragment.getActivity(), PickCityActivity.class);
                        settingsFragment.getActivity().startActivity(intent);
                        Log.d("Settings Frag", "onClick: ChangeCity");
                    }
                });
                break;
            }

            case TYPE_CHANGE_SPORT: {
                String textItem = (String)mData.get(position);
                holder.title.setText(textItem);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This opens the same picker as the change-city row, but the extra asks it
                        // to start with the city already chosen; the fragment adds this row only
                        // when a city is set.
                        Intent intent = new Intent(settingsFragment.getActivity(), PickCityActivity.class);
                        intent.putExtra("START_WITH_CHOSEN_CITY", true);
                        settingsFragment.getActivity().startActivity(intent);
                        Log.d("Settings Frag", "onClick: ChangeSport");
                    }
                });
                break;
            }
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches a row's widget lookups; title is set for every layout except the log-in row, which
     * sets only loginButton.
     */
    public static class ViewHolder {
        public TextView title;
        public Button button;
        public Button loginButton;
    }

    /**
     * Picks the shared link by the same flag as getBrandName, so the subject and the link always
     * refer to the same app.
     */
    private String getOneLinkString() {
        String oneLink;
        if (MainActivity.isSportSocialApp) {
            oneLink = "http://applink.example/app-one";
        } else {
            oneLink = "http://applink.example/app-two";
        }
        return oneLink;
    }

    private String getBrandName() {
        String brandName;
        if (MainActivity.isSportSocialApp) {
            brandName = "SportSocial";
        } else {
            brandName = "GoodRec";
        }
        return brandName;
    }

}
