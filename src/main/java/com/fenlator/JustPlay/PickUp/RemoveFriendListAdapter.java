/*
 * Feeds a ListView of removable friends from a list of Player objects, one row per player. Rows
 * are inflated from remove_friend_row, filled with the player's name, and tagged with the player's
 * uid so that whoever receives the row can tell which player it shows.
 */
package com.fenlator.JustPlay.PickUp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenlator.JustPlay.Player;
import com.fenlator.JustPlay.R;

import java.util.ArrayList;

/**
 * Lists the players that can be removed, one name per row. Each row's tag is the player's ID, and
 * it holds a removeFriendLoadingView that starts invisible.
 */
class RemoveFriendListAdapter extends BaseAdapter {
    /**
     * Kept by reference and read on every call, so changes to the list appear once the adapter
     * redraws.
     */
    private ArrayList<Player> players;
    private LayoutInflater mInflater;

    RemoveFriendListAdapter(ArrayList<Player> players, FragmentActivity activity) {
        this.players = players;
        this.mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Player getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow row order rather than staying with a
        // player when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and the name and tag below are always rewritten, so
        // no earlier player's values remain.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.remove_friend_row, parent, false);
        }
        Player player = players.get(position);
        ((TextView) convertView.findViewById(R.id.removeFriendName)).setText(player.getName());
        convertView.setTag(player.getUid());
        return convertView;
    }
}
