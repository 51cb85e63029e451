/*
 * Backs a ListView whose rows are cities or sports, held in one list in the order they were added.
 * addCity and addSport append the item and record its position. getItemViewType picks the row type
 * from the recorded city positions, and getView binds a shared row layout through a ViewHolder.
 * Each add notifies the list so it redraws.
 */
package com.fenlator.JustPlay.Cities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlator.JustPlay.DownloadImageTask;
import com.fenlator.JustPlay.R;

import java.util.ArrayList;
import java.util.TreeSet;

class PickCityAdapter extends BaseAdapter {
    private static final int TYPE_CITY = 0;
    private static final int TYPE_SPORT = 1;

    private ArrayList<Object> mData = new ArrayList<>();
    /**
     * Positions in mData that hold a City; any position not in this set is treated as a sport.
     */
    private TreeSet<Integer> sectionCity = new TreeSet<>();
    private TreeSet<Integer> sectionSport = new TreeSet<>();

    private LayoutInflater mInflater;
    private Context context;

    public PickCityAdapter(Context context) {
        super();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Records the index the item is about to take, so after two cities and one sport the cities
     * sit at 0 and 1 and the sport at 2.
     */
    public void addCity(City item) {
        Integer count = mData.size();
        // save city position

        sectionCity.add(count);
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSport(Sport item) {
        Integer count = mData.size();
        // save sport position

        sectionSport.add(count);
        mData.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two type constants; ListView hands back only a recycled row of the same
        // type, so the holder found on convertView fits that type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (sectionCity.contains(position)) {
            return TYPE_CITY;
        }
        return TYPE_SPORT;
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
        return position;
    }

    /**
     * Inflates a row only when no recycled one is given, and both types use the same cell layout.
     * Cities fill both text lines and their image; sports set the first line from a string
     * resource id and load their image.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_CITY:
                case TYPE_SPORT:
                    convertView = mInflater.inflate(R.layout.cell_city, null);
                    holder.cityName = convertView.findViewById(R.id.cityName);
                    holder.secondCityName = convertView.findViewById(R.id.secondCityName);
                    holder.backgroundImage = convertView.findViewById(R.id.backgroundImage);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            case TYPE_CITY:
                City city = (City)mData.get(position);
                holder.cityName.setText(city.getDisplayName());
                holder.secondCityName.setText(city.getSecondDisplayName());
                DownloadImageTask.setURLAsImageView(context, holder.backgroundImage, city.getImageName());
                break;

            case TYPE_SPORT:
                Sport sport = (Sport)mData.get(position);
                holder.cityName.setText(sport.getDisplayResourceName());
                DownloadImageTask.setURLAsImageView(context, holder.backgroundImage, sport.getImageName());
                break;
        }

        return convertView;
    }

    /**
     * Stored as the row's tag so recycled rows skip repeated findViewById calls.
     */
    public static class ViewHolder {
        public TextView cityName;
        public TextView secondCityName;
        public ImageView backgroundImage;
    }

}
