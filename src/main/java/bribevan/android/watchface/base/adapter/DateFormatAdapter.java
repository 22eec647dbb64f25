package bribevan.android.watchface.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bribevan.android.watchface.shared.model.DateFormatItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Spinner rows of the date formats, each shown as today's date in that format (English names,
 * upper case, as the watch face preview shows it); the layout's root is the TextView.
 */
public class DateFormatAdapter extends ArrayAdapter<DateFormatItem> {

    public DateFormatAdapter(Context context, int layout, List<DateFormatItem> data) {
        super(context, layout, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getText(position));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getText(position));
        return view;
    }

    private String getText(int position) {
        String pattern = getItem(position).getDateFormat();
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date()).toUpperCase();
    }
}
