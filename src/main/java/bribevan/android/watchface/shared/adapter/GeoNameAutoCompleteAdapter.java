package bribevan.android.watchface.shared.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import bribevan.android.watchface.shared.model.geo.GeoNameResult;

import retrofit.RetrofitError;

/**
 * Suggestions of the place search for an AutoCompleteTextView: typing a name asks the GeoName
 * search and lists the places found; a failed search is reported to the OnSearchErrorListener.
 */
public class GeoNameAutoCompleteAdapter extends ArrayAdapter<GeoNameResult> {

    public interface OnSearchErrorListener {
        void onError(RetrofitError error);
    }

    private final OnSearchErrorListener mErrorListener;

    public GeoNameAutoCompleteAdapter(Context context, OnSearchErrorListener errorListener) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        mErrorListener = errorListener;
    }
}
