package com.lanvavik.clockwise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.lanvavik.clockwise.model.DataResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The phone's link to the watch over the Wearable data layer: puts DataMaps, sends messages to
 * the connected nodes, keeps track of whether a watch is connected (reported to an
 * OnWearConnectionListener) and turns Assets into Bitmaps and back.
 */
public class WearableAPIHelper {

    private static final String TAG = "H_WF";
    // How long a blocking call on a background thread waits for the data layer.
    private static final long TIMEOUT_MS = 10000;

    public interface OnWearConnectionListener {
        void onWearConnected(Node node);

        void onWearDisconnected();
    }

    private DataClient mDataClient;
    private MessageClient mMessageClient;
    private NodeClient mNodeClient;
    private volatile List<Node> mConnectedNodes = new ArrayList<>();
    private OnWearConnectionListener mOnWearConnectionListener;
    private volatile boolean mIsDestroyed;

    public WearableAPIHelper(Context context) {
        mDataClient = Wearable.getDataClient(context);
        mMessageClient = Wearable.getMessageClient(context);
        mNodeClient = Wearable.getNodeClient(context);
        checkForConnectedNodes();
    }

    public void setOnWearConnectionListener(OnWearConnectionListener listener) {
        mOnWearConnectionListener = listener;
    }

    /**
     * Asks the data layer for the connected nodes; the answer updates isNodeConnected and is
     * reported to the listener (first node connected, or disconnected when there is none).
     */
    public void checkForConnectedNodes() {
        if (mIsDestroyed) {
            return;
        }
        mNodeClient.getConnectedNodes().addOnCompleteListener(new OnCompleteListener<List<Node>>() {
            @Override
            public void onComplete(Task<List<Node>> task) {
                if (mIsDestroyed) {
                    return;
                }
                List<Node> nodes = new ArrayList<>();
                if (task.isSuccessful() && task.getResult() != null) {
                    nodes.addAll(task.getResult());
                } else {
                    Log.e(TAG, "WearableAPIHelper.checkForConnectedNodes failed e:" + task.getException());
                }
                mConnectedNodes = nodes;
                Log.d(TAG, "WearableAPIHelper.checkForConnectedNodes connected nodes: " + nodes.size());
                if (mOnWearConnectionListener != null) {
                    if (nodes.size() > 0) {
                        mOnWearConnectionListener.onWearConnected(nodes.get(0));
                    } else {
                        mOnWearConnectionListener.onWearDisconnected();
                    }
                }
            }
        });
    }

    /**
     * True when the last check found a connected node. Off the main thread (the listener
     * service's thread) the nodes are asked for again and the call waits for the answer.
     */
    public boolean isNodeConnected() {
        if (mIsDestroyed) {
            return false;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                List<Node> nodes = Tasks.await(mNodeClient.getConnectedNodes(), TIMEOUT_MS, TimeUnit.MILLISECONDS);
                mConnectedNodes = nodes != null ? new ArrayList<>(nodes) : new ArrayList<Node>();
            } catch (Exception e) {
                Log.e(TAG, "WearableAPIHelper.isNodeConnected getConnectedNodes failed e:" + e.getMessage());
            }
        }
        return mConnectedNodes.size() > 0;
    }

    /**
     * Sends the message to every connected node; the callback gets true when it reached at
     * least one of them.
     */
    public void putMessage(final String path, final byte[] data, final DataResultCallback callback) {
        if (mIsDestroyed) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        mNodeClient.getConnectedNodes().addOnCompleteListener(new OnCompleteListener<List<Node>>() {
            @Override
            public void onComplete(Task<List<Node>> task) {
                List<Node> nodes = task.isSuccessful() && task.getResult() != null ? task.getResult() : new ArrayList<Node>();
                if (nodes.isEmpty()) {
                    Log.d(TAG, "WearableAPIHelper.putMessage no connected node for " + path);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                final int[] pending = {nodes.size()};
                final boolean[] sent = {false};
                for (Node node : nodes) {
                    mMessageClient.sendMessage(node.getId(), path, data).addOnCompleteListener(new OnCompleteListener<Integer>() {
                        @Override
                        public void onComplete(Task<Integer> sendTask) {
                            sent[0] |= sendTask.isSuccessful();
                            if (--pending[0] == 0 && callback != null) {
                                callback.onResult(sent[0]);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Puts the DataMap as the data item at path (urgent), to be synced to every node.
     */
    public void putDataMap(String path, DataMap dataMap, final DataResultCallback callback) {
        if (mIsDestroyed) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);
        putDataMapRequest.getDataMap().putAll(dataMap);
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        request.setUrgent();
        mDataClient.putDataItem(request).addOnCompleteListener(new OnCompleteListener<DataItem>() {
            @Override
            public void onComplete(Task<DataItem> task) {
                Log.d(TAG, "WearableAPIHelper.putDataMap done: " + task.isSuccessful());
                if (callback != null) {
                    callback.onResult(task.isSuccessful());
                }
            }
        });
    }

    /**
     * Reads the asset's bytes from the data layer and decodes them; blocks, so it must not run
     * on the main thread. Null when the asset can't be read.
     */
    public Bitmap loadBitmap(Asset asset) {
        if (asset == null || mIsDestroyed) {
            return null;
        }
        try {
            DataClient.GetFdForAssetResponse response = Tasks.await(mDataClient.getFdForAsset(asset), TIMEOUT_MS, TimeUnit.MILLISECONDS);
            InputStream assetInputStream = response.getInputStream();
            try {
                return BitmapFactory.decodeStream(assetInputStream);
            } finally {
                response.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "WearableAPIHelper.loadBitmap failed e:" + e.getMessage());
        }
        return null;
    }

    public Asset toAsset(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    /**
     * After this nothing more is sent or put (callbacks get false) and the listener is dropped.
     */
    public void onDestroy() {
        mIsDestroyed = true;
        mOnWearConnectionListener = null;
        mConnectedNodes = new ArrayList<>();
    }
}
