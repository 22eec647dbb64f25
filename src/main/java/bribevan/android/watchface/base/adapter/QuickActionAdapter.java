package bribevan.android.watchface.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.clockwise.model.AssetItem;

import bribevan.android.watchface.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner rows of shortcuts: the item's icon (drawn at iconSize px) and its name. A position is
 * the index in the list, so callers map it back through a list of the same order.
 */
public class QuickActionAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final int mRowLayout;
    private final int mIconSize;
    private List<AssetItem> mData;

    public QuickActionAdapter(Context context, int rowLayout, List<AssetItem> data, float iconSize) {
        mInflater = LayoutInflater.from(context);
        mRowLayout = rowLayout;
        mIconSize = (int) iconSize;
        mData = data != null ? data : new ArrayList<AssetItem>();
    }

    /** Replaces the rows of every spinner using this adapter. */
    public void setData(List<AssetItem> data) {
        mData = data != null ? data : new ArrayList<AssetItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AssetItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(mRowLayout, parent, false);
        AssetItem item = getItem(position);
        ImageView icon = (ImageView) view.findViewById(R.id.rowIconIv);
        icon.getLayoutParams().width = mIconSize;
        icon.getLayoutParams().height = mIconSize;
        // A watch package may come without a bitmap; the row then shows the name only.
        icon.setImageBitmap(item.bitmap);
        ((TextView) view.findViewById(R.id.rowNameTv)).setText(item.name);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
