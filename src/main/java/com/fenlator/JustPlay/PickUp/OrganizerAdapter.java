/*
 * Backs a ListView with mixed rows: main titles, titles, plain and expandable labels, and a row
 * with an agreement switch, a join button and a loading view. Each add method appends the item to
 * one list and records its position in the set for its row type. getItemViewType finds a
 * position's type by checking those sets, and getView inflates the matching layout once per
 * recycled view and rebinds its content. Pressing the join button calls back into the
 * CompletionHandlerOrganizer given to the constructor.
 */
package com.fenlator.JustPlay.PickUp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.fenlator.JustPlay.R;

import java.util.ArrayList;
import java.util.TreeSet;

class OrganizerAdapter extends BaseAdapter {
    /**
     * Row items in display order: Strings for text rows and SwitchAndButtonCellData for the
     * switch-and-button row.
     */
    private ArrayList<Object> mData = new ArrayList<Object>();

    /**
     * Each set holds the positions in mData of one row type. A position appears in exactly one set
     * as long as rows are added only through the add methods and removed only through clear.
     */
    private TreeSet<Integer> sectionTitleLabel = new TreeSet<Integer>();
    private TreeSet<Integer> sectionLabel = new TreeSet<Integer>();
    private TreeSet<Integer> sectionMainTitleLabel = new TreeSet<Integer>();
    private TreeSet<Integer> sectionExpandableLabel = new TreeSet<Integer>();
    private TreeSet<Integer> sectionSwitchAndButtonLabel = new TreeSet<Integer>();

    private LayoutInflater mInflater;
    private CompletionHandlerOrganizer completionHandlerOrganizer;

    /**
     * The values run from 0 to 4 without gaps, as ListView needs view types below
     * getViewTypeCount; they need not follow declaration order.
     */
    private final static int TYPE_TITLE_LABEL = 0;
    private final static int TYPE_LABEL = 2;
    private final static int TYPE_MAIN_TITLE_LABEL = 1;
    private final static int TYPE_EXPANDABLE_LABEL = 3;
    private final static int TYPE_SWITCH_AND_BUTTON = 4;

    OrganizerAdapter(Context context, CompletionHandlerOrganizer completionHandlerOrganizer) {
        this.completionHandlerOrganizer = completionHandlerOrganizer;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addTitleLabel(String item) {
        // The current size is the index the item is about to take, so recording it before the add
        // keeps the set and the list aligned. For example, with three rows already present, the
        // new title sits at position 3.
        this.sectionTitleLabel.add(this.mData.size());
        this.mData.add(item);
        notifyDataSetChanged();
    }

    public void addMainTitleLabel(String item) {
        this.sectionMainTitleLabel.add(this.mData.size());
        this.mData.add(item);
        notifyDataSetChanged();
    }

    public void addLabel(String item) {
        this.sectionLabel.add(this.mData.size());
        this.mData.add(item);
        notifyDataSetChanged();
    }

    public void addExpandableLabel(String item) {
        this.sectionExpandableLabel.add(this.mData.size());
        this.mData.add(item);
        notifyDataSetChanged();
    }

    public void addSwitchAndButtonCell(SwitchAndButtonCellData item) {
        this.sectionSwitchAndButtonLabel.add(this.mData.size());
        this.mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * Every position set is emptied along with the list, because stale positions would give new
     * rows the wrong type.
     */
    public void clear() {
        this.mData.clear();
        this.sectionTitleLabel.clear();
        this.sectionExpandableLabel.clear();
        this.sectionLabel.clear();
        this.sectionMainTitleLabel.clear();
        this.sectionSwitchAndButtonLabel.clear();
        notifyDataSetChanged();
    }

    /**
     * Checks the sets in turn; any position not found in the first four sets is treated as a
     * switch-and-button row.
     */
    @Override
    public int getItemViewType(int position) {
        if (sectionTitleLabel.contains(position)) {
            return TYPE_TITLE_LABEL;
        } else if (sectionLabel.contains(position)) {
            return TYPE_LABEL;
        } else if (sectionMainTitleLabel.contains(position)) {
            return TYPE_MAIN_TITLE_LABEL;
        } else if (sectionExpandableLabel.contains(position)) {
            return TYPE_EXPANDABLE_LABEL;
        } else {
            return TYPE_SWITCH_AND_BUTTON;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 5;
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

    @Override
    public boolean isEnabled(int position) {
        // No row is selectable as a list item; input comes only from the switch and button inside
        // the switch-and-button row.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);

        // A fresh view gets the layout for its type and an empty holder stored as its tag. A
        // recycled view already matches the type, because ListView recycles views per view type.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (type) {
                case TYPE_TITLE_LABEL:
                    convertView = mInflater.inflate(R.layout.cell_organizer_title, null);
                    break;
                case TYPE_MAIN_TITLE_LABEL:
                    convertView = mInflater.inflate(R.layout.cell_organizer_main_title, null);
                    break;
                case TYPE_LABEL:
                    convertView = mInflater.inflate(R.layout.cell_organizer_label, null);
                    break;
                case TYPE_EXPANDABLE_LABEL:
                    convertView = mInflater.inflate(R.layout.cell_organizer_expandable_label, null);
                    break;
                case TYPE_SWITCH_AND_BUTTON:
                    convertView = mInflater.inflate(R.layout.cell_organizer_switch_and_button, null);
                    break;
            }

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder's fields are refilled with findViewById on every bind rather than reused from
        // an earlier one.
        switch (type) {
            case TYPE_TITLE_LABEL:
                holder.label = convertView.findViewById(R.id.label);
                String titleLabelText = (String) mData.get(position);
                holder.label.setText(titleLabelText);
                break;
            case TYPE_MAIN_TITLE_LABEL:
                holder.label = convertView.findViewById(R.id.label);
                String mainTitleLabelText = (String) mData.get(position);
                holder.label.setText(mainTitleLabelText);
                break;
            case TYPE_LABEL:
                holder.label = convertView.findViewById(R.id.label);
                String labelText = (String) mData.get(position);
                holder.label.setText(labelText);
                break;
            case TYPE_EXPANDABLE_LABEL:
                holder.label = convertView.findViewById(R.id.label);
                String expandableLabelText = (String) mData.get(position);
                holder.label.setText(expandableLabelText);
                break;
            case TYPE_SWITCH_AND_BUTTON:
                holder.loadingView = convertView.findViewById(R.id.loadingView);
                holder.notLoadingView = convertView.findViewById(R.id.notLoadingView);
                holder.label = convertView.findViewById(R.id.label);
                holder.joinGameAsOrganizerButton = convertView.findViewById(R.id.joinGameAsOrganizerButton);
                holder.agreementSwitch = convertView.findViewById(R.id.agreementSwitch);
                SwitchAndButtonCellData switchAndButtonCellData = (SwitchAndButtonCellData) mData.get(position);

                // While loading, only the loading view shows; the label, button state and
                // listeners are left as they were.
                if (switchAndButtonCellData.getLoading()) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.notLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    holder.loadingView.setVisibility(View.INVISIBLE);
                    holder.notLoadingView.setVisibility(View.VISIBLE);
                    holder.label.setText(switchAndButtonCellData.getAdditionalInfo());
                    // The button is enabled only while the agreement switch is on, both at bind
                    // time and through the listener below.
                    holder.joinGameAsOrganizerButton.setEnabled(holder.agreementSwitch.isChecked());
                    Button joinGameAsOrganizerButton = holder.joinGameAsOrganizerButton;

                    // Listeners are set anew on each non-loading bind, replacing those from the
                    // previous bind of this view.
                    holder.agreementSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            joinGameAsOrganizerButton.setEnabled(isChecked);
                        }
                    });

                    holder.joinGameAsOrganizerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            completionHandlerOrganizer.joinGameAsOrganizerButtonPressed();
                        }
                    });
                }

                break;
        }

        return convertView;
    }

    /**
     * Caches a row's child views; only the switch-and-button row uses the fields other than label.
     */
    public static class ViewHolder {
        public TextView label;
        public Button joinGameAsOrganizerButton;
        public Switch agreementSwitch;
        public View loadingView;
        public View notLoadingView;
    }
}
