/*
 * Builds the dropdown suggestions for a place field by running a GeoName search for each typed
 * text. getFilter returns a Filter whose performFiltering calls search on the filter's worker
 * thread; search makes a blocking Retrofit call and returns the places found, or an empty list on
 * any failure. publishResults then runs on the main thread and swaps the adapter's contents in one
 * pass. Errors reach the listener through mMainHandler, which holds the only state shared between
 * the two threads.
 */
package bribevan.android.watchface.shared.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.api.ApiConfig;
import bribevan.android.watchface.shared.api.ApiDefinitionClient;
import bribevan.android.watchface.shared.model.geo.GeoNameResponse;
import bribevan.android.watchface.shared.model.geo.GeoNameResult;
import bribevan.android.watchface.shared.util.RetrofitServiceClient;

import retrofit.RetrofitError;

/**
 * Suggestions of the place search for an AutoCompleteTextView: typing a name asks the GeoName
 * search (populated places whose name starts with the text) and lists the places found; a failed
 * search is reported to the OnSearchErrorListener on the main thread and leaves the list empty.
 */
public class GeoNameAutoCompleteAdapter extends ArrayAdapter<GeoNameResult> {

    public interface OnSearchErrorListener {
        void onError(RetrofitError error);
    }

    /**
     * Sent as maxRows, so one search lists at most 10 places.
     */
    private static final int MAX_ROWS = 10;

    private final OnSearchErrorListener mErrorListener;
    /**
     * Bound to the main looper because search runs on the filter's worker thread, while the
     * listener must be called where views can be touched.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public GeoNameAutoCompleteAdapter(Context context, OnSearchErrorListener errorListener) {
        // A mutable empty ArrayList is needed because publishResults calls clear and addAll on it;
        // each row shows the item's toString in the stock one-line dropdown layout.
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<GeoNameResult>());
        mErrorListener = errorListener;
    }

    /**
     * Runs the search for the text on the calling thread (the filter's worker thread).
     */
    private List<GeoNameResult> search(String text) {
        // A client is built for each search, with the host passed through Const.serviceUrl.
        ApiDefinitionClient client = RetrofitServiceClient.getInstance()
                .setEndPoint(Const.serviceUrl("http://api.geonames.org"))
                .getClient(ApiDefinitionClient.class);
        try {
            // Blocks until the reply arrives, which is fine only because filtering runs off the
            // main thread; a network or HTTP failure surfaces as a RetrofitError.
            GeoNameResponse response = client.searchGeoNames(text, MAX_ROWS, "P", ApiConfig.getGeoNamesUserName());
            if (response != null && response.geonames != null) {
                return response.geonames;
            }
            // A reply without a place list is only logged: the listener is not called and the
            // dropdown ends up empty.
            Const.logLocation("GeoNameAutoCompleteAdapter search refused: " + (response != null && response.status != null ? response.status.message : null));
        } catch (final RetrofitError error) {
            Const.logLocation("GeoNameAutoCompleteAdapter search failed: " + error);
            if (mErrorListener != null) {
                // Posted rather than called directly, because this catch runs on the worker
                // thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mErrorListener.onError(error);
                    }
                });
            }
        }
        // Every failure path ends here, so performFiltering can always read size() without a null
        // check.
        return new ArrayList<>();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call, so no state is kept between filters.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or blank text, e.g. "   ", which trims to "", sends no request and leaves
                // values null with count 0.
                if (constraint != null && constraint.toString().trim().length() > 0) {
                    List<GeoNameResult> found = search(constraint.toString().trim());
                    results.values = found;
                    results.count = found.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Stops clear and addAll from each notifying the view; the notifyDataSetChanged
                // call below sends one update and turns auto-notify back on.
                setNotifyOnChange(false);
                clear();
                // Values are null when the text was blank, so the list is left empty.
                if (results.values != null) {
                    addAll((List<GeoNameResult>) results.values);
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking a suggestion puts only the place name into the text field.
                return resultValue instanceof GeoNameResult ? ((GeoNameResult) resultValue).name : super.convertResultToString(resultValue);
            }
        };
    }
}
