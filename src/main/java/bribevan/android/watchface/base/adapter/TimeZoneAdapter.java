/*
 * Builds spinner rows for time zones by inflating the given two-line layout itself. That way both
 * text views are filled from the item's two strings, and the drop-down list reuses the same row.
 */
package bribevan.android.watchface.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bribevan.android.watchface.shared.model.CustomTimeZone;

import java.util.List;

/**
 * Spinner rows of the time zones in a two-line layout (e.g. simple_list_item_2): abbreviation
 * with offset in text1, the place in text2.
 */
public class TimeZoneAdapter extends ArrayAdapter<CustomTimeZone> {
    private final LayoutInflater mInflater;
    private final int mLayout;

    /**
     * The layout is kept for inflating here, because ArrayAdapter's own binding fills only a
     * single TextView.
     */
    public TimeZoneAdapter(Context context, int layout, List<CustomTimeZone> data) {
        super(context, layout, data);
        mInflater = LayoutInflater.from(context);
        mLayout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. Inflating against the parent without attaching lets the
        // AdapterView add the row itself.
        View view = convertView != null ? convertView : mInflater.inflate(mLayout, parent, false);
        CustomTimeZone item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getRow1());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getRow2());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows look the same as the closed spinner's row.
        return getView(position, convertView, parent);
    }
}
