/*
 * Adapts a list of ListItem entries to list rows built by SimpleItemHolder, showing each item's
 * title and checked state; a null list counts as empty.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.ListItem;

import java.util.List;

public class ItemAdapter extends BaseAdapter {


    /**
     * Raw list; each element must be a ListItem, because getItem casts without checking.
     */
    private List items = null;

    private Context context;

    public ItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ListItem getItem(int position) {
        return (ListItem) items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SimpleItemHolder holder;
        View root;

        // A new row stores its holder as the view tag, so a recycled convertView can be rebound
        // without rebuilding its views.
        if (convertView == null) {
            holder = new SimpleItemHolder(context);
            root = holder.getRootView();
            root.setTag(holder);
        } else {
            holder = (SimpleItemHolder) convertView.getTag();
            root = convertView;
        }

        if (items != null && position < items.size()) {
            ListItem item = getItem(position);
            holder.setText(item.getTitle());
            holder.setChecked(item.isChecked());
        }

        return root;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

}
