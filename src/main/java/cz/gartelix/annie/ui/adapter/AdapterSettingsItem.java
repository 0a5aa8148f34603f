/*
 * Feeds a list of SettingsItem entries to a list view and highlights one row. setSelectedPosition
 * stores the chosen index and calls notifyDataSetChanged, so every visible row is redrawn through
 * getView. getView compares each row's position with the stored index to pick the background, icon
 * state and colors. Rows are reused through a ViewHolder kept in the view tag.
 */
package cz.gartelix.annie.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.gartelix.annie.ui.settings.SettingsItem;
import cz.gartelix.lois.R;

import java.util.List;

/**
 * Adapter for items of the settings list.
 */
public class AdapterSettingsItem extends BaseAdapter {

    /** List of {@link SettingsItem} objects */
    private final List<SettingsItem> items;

    /** Position of the selected row */
    private int selectedPosition = -1;

    /**
     * Constructor with {@link SettingsItem} list of items
     * @param items of {@link SettingsItem}
     */
    public AdapterSettingsItem(List<SettingsItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Selects row on provided position.
     * @param posistion of selected row
     */
    public void setSelectedPosition(int posistion) {
        // Any value is accepted. The start value, -1, matches no position, so no row is
        // highlighted; setting 2 instead redraws the list with only the third row highlighted.
        selectedPosition = posistion;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated and its holder created only when there is no view to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_settings_item, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();

        final SettingsItem item = items.get(position);

        // An icon id of -1 means the item has no icon, so the view is hidden with GONE and takes
        // no space. Otherwise the view is made visible again, since a reused row may have hidden
        // it.
        if (item.getIconResId() != -1) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.getIconResId());
        } else
            holder.icon.setVisibility(View.GONE);

        // Passes the selection into the icon's view state.
        holder.icon.setSelected(position == selectedPosition);

        /* If row is selected - check app flavor for proper icon/text colors. */
        if (position == selectedPosition) {
            // The selected row gets the accent background and unselected rows get the
            // row_background color, so a reused row never keeps a stale highlight.
            convertView.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.accent));

            // The case labels choose text and icon colors per flavor name: white for two names,
            // primary_dark for a third, and no change in the default case.
            switch ("lois") {

                case "wendy":
                case "penny":
                    holder.title.setTextColor(Color.WHITE);
                    holder.icon.setColorFilter(Color.WHITE);

                    break;

                case "cindy":
                    holder.icon.setColorFilter(convertView.getContext().getResources().getColor(R.color.primary_dark));
                    holder.title.setTextColor(convertView.getContext().getResources().getColor(R.color.primary_dark));
                    break;

                default: // no color change
                    break;
            }
        } else {
            convertView.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.row_background));

            // For unselected rows the same labels pick the settings or accent color instead.
            switch ("lois") {

                case "wendy":
                case "penny":
                    holder.title.setTextColor(convertView.getContext().getResources().getColor(R.color.settings));
                    holder.icon.setColorFilter(convertView.getContext().getResources().getColor(R.color.settings));

                    break;

                case "cindy":
                    holder.icon.setColorFilter(convertView.getContext().getResources().getColor(R.color.accent));
                    holder.title.setTextColor(convertView.getContext().getResources().getColor(R.color.accent));
                    break;

                default: // no color change
                    break;
            }
        }



        holder.title.setText(item.getTitle());
        return convertView;
    }



    /**
     * ViewHolder for {@link SettingsItem}.
     */
    static class ViewHolder {
        @BindView(R.id.settings_item_icon)
        ImageView icon;
        @BindView(R.id.settings_item_title)
        TextView title;

        /**
         * Constructor for {@link ViewHolder}
         * @param view of current row/item
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
