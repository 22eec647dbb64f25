/*
 * Nothing leaves the process: puts and messages only land in in-memory lists. The watch's events
 * run to completion before sendMessage or putDataItem returns, unlike the asynchronous delivery of
 * Play services.
 */
package bribevan.android.watchface.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.MessageOptions;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.WearableListenerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play services' wearable data layer and the paired watch (reached through
 * ShadowWearable). Towards the app it is the Data/Message/Node clients: it records every data
 * item the app puts and every message it sends, keeps the assets by digest, and reports one watch
 * node while the watch is connected. Towards the watch it delivers the watch's messages and data
 * items to the app's listener service the way Play services does: the service is found by its
 * MESSAGE_RECEIVED / DATA_CHANGED intent filter (wear://node/path), created once (or the running
 * one given to bindTo is used) and called on a listener thread; the main looper then runs what
 * the service posted.
 */
public final class PairedWatch {

    public static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    public static final String ACTION_DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED";

    /** A message the app sent to a node. */
    public static final class Message {
        public final String nodeId;
        public final String path;
        public final byte[] data;

        Message(String nodeId, String path, byte[] data) {
            this.nodeId = nodeId;
            this.path = path;
            this.data = data;
        }

        public String payload() {
            return data == null ? null : new String(data);
        }
    }

    /** A data item the app put: its path and DataMap (assets in it are references by digest). */
    public static final class PutItem {
        public final String path;
        public final DataMap dataMap;
        public final boolean urgent;

        PutItem(String path, DataMap dataMap, boolean urgent) {
            this.path = path;
            this.dataMap = dataMap;
            this.urgent = urgent;
        }
    }

    private static PairedWatch sInstance;

    private final SimpleNode mPhoneNode = new SimpleNode("phone-node", "Phone");
    private final SimpleNode mWatchNode = new SimpleNode("watch-node-1", "Paired watch");
    private volatile boolean mConnected = true;
    private final List<Message> mMessages = Collections.synchronizedList(new ArrayList<Message>());
    private final List<PutItem> mPuts = Collections.synchronizedList(new ArrayList<PutItem>());
    private final Map<String, byte[]> mAssets = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private final Map<String, Service> mBoundServices = new HashMap<>();
    private final List<ServiceController<? extends Service>> mCreatedServices = new ArrayList<>();
    private int mRequestId;

    private static Context sApplication;

    /** The watch of the running application: each test (new application) gets a fresh one. */
    public static synchronized PairedWatch get() {
        Context application = RuntimeEnvironment.getApplication();
        if (sInstance == null || sApplication != application) {
            sInstance = new PairedWatch();
            sApplication = application;
        }
        return sInstance;
    }

    // ---- the watch ----

    public void setConnected(boolean connected) {
        mConnected = connected;
    }

    public Node getNode() {
        return mWatchNode;
    }

    public List<Message> messages(String path) {
        List<Message> list = new ArrayList<>();
        synchronized (mMessages) {
            for (Message message : mMessages) {
                if (message.path.equals(path)) {
                    list.add(message);
                }
            }
        }
        return list;
    }

    /** The last message sent on path, or null. */
    public Message lastMessage(String path) {
        List<Message> list = messages(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public List<PutItem> puts(String path) {
        List<PutItem> list = new ArrayList<>();
        synchronized (mPuts) {
            for (PutItem item : mPuts) {
                if (item.path.equals(path)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** The DataMap last put on path, or null. */
    public DataMap lastDataMap(String path) {
        List<PutItem> list = puts(path);
        return list.isEmpty() ? null : list.get(list.size() - 1).dataMap;
    }

    /** The bytes of an asset the app put (or the watch sent), or null if unknown. */
    public byte[] assetBytes(Asset asset) {
        return asset == null || asset.getDigest() == null ? null : mAssets.get(asset.getDigest());
    }

    /** Forgets what the app put and sent so far. */
    public void clearRecords() {
        mMessages.clear();
        mPuts.clear();
    }

    /** Delivers later events to this running listener service instead of creating one. */
    public synchronized void bindTo(Service service) {
        mBoundServices.put(service.getClass().getName(), service);
    }

    /** Drops the bindings; services this stand-in created are destroyed. */
    public synchronized void unbind() {
        mBoundServices.clear();
        for (ServiceController<? extends Service> controller : mCreatedServices) {
            controller.destroy();
        }
        mCreatedServices.clear();
    }

    /** The watch sends a message (payload may be null) to the phone's listener service. */
    public void sendMessage(String path, String payload) {
        // The request id comes from the same counter as the app's sent messages. If no service
        // declares a matching filter, the message is dropped without error.
        final MessageEvent event = new SimpleMessageEvent(++mRequestId, path,
                payload == null ? null : payload.getBytes(), mWatchNode.getId());
        final WearableListenerService service = listenerService(ACTION_MESSAGE_RECEIVED, path);
        if (service != null) {
            runOnListenerThread(new Runnable() {
                @Override
                public void run() {
                    service.onMessageReceived(event);
                }
            });
        }
    }

    /** The watch puts a data item; the phone's listener service gets it as a changed item. */
    public void putDataItem(String path, DataMap dataMap) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putAll(dataMap);
        final DataItem item = toDataItem(mWatchNode.getId(), request.asPutDataRequest());
        final WearableListenerService service = listenerService(ACTION_DATA_CHANGED, path);
        if (service != null) {
            final List<DataEvent> events = new ArrayList<>();
            events.add(new SimpleDataEvent(DataEvent.TYPE_CHANGED, item));
            runOnListenerThread(new Runnable() {
                @Override
                public void run() {
                    service.onDataChanged(new DataEventBuffer(DataHolder.empty(0)) {
                        @Override
                        public int getCount() {
                            return events.size();
                        }

                        @Override
                        public Iterator<DataEvent> iterator() {
                            return events.iterator();
                        }

                        @Override
                        public void release() {
                        }
                    });
                }
            });
        }
    }

    // ---- Play services: finding and calling the app's listener service ----

    private synchronized WearableListenerService listenerService(String action, String path) {
        Context context = RuntimeEnvironment.getApplication();
        // Some of the app's paths have no leading slash; the node id stays the URI's host.
        Intent intent = new Intent(action, Uri.parse("wear://" + mWatchNode.getId() + (path.startsWith("/") ? "" : "/") + path));
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        // Play services would bind to the service per delivery. Here the first matching service is
        // kept after its first use and reused until unbind destroys it.
        if (services.isEmpty()) {
            return null;
        }
        String name = services.get(0).serviceInfo.name;
        Service service = mBoundServices.get(name);
        if (service == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
                mCreatedServices.add(controller);
                service = controller.get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            mBoundServices.put(name, service);
        }
        return (WearableListenerService) service;
    }

    private static void runOnListenerThread(final Runnable runnable) {
        final Throwable[] error = new Throwable[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    error[0] = t;
                }
            }
        }, "WearableListenerService");
        thread.start();
        try {
            // Unlike Play services, the sender waits up to 30 seconds for the listener. Any
            // exception the listener throws is rethrown here wrapped in a RuntimeException.
            thread.join(30000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (error[0] != null) {
            throw new RuntimeException(error[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- data items and assets ----

    private DataItem toDataItem(String nodeId, PutDataRequest request) {
        Map<String, DataItemAsset> assets = new HashMap<>();
        for (Map.Entry<String, Asset> entry : request.getAssets().entrySet()) {
            assets.put(entry.getKey(), new SimpleDataItemAsset(storeAsset(entry.getValue()), entry.getKey()));
        }
        Uri uri = Uri.parse("wear://" + nodeId + request.getUri().getPath());
        return new SimpleDataItem(uri, request.getData(), assets);
    }

    private String storeAsset(Asset asset) {
        if (asset.getDigest() != null && mAssets.containsKey(asset.getDigest())) {
            return asset.getDigest();
        }
        // zza() is the asset's byte array in play-services-wearable 17.1.0.
        byte[] bytes = asset.zza();
        if (bytes == null) {
            throw new IllegalArgumentException("asset without bytes: " + asset);
        }
        try {
            StringBuilder digest = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                digest.append(String.format("%02x", b));
            }
            mAssets.put(digest.toString(), bytes);
            return digest.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Task<DataClient.GetFdForAssetResponse> assetResponse(String digest) {
        final byte[] bytes = digest == null ? null : mAssets.get(digest);
        if (bytes == null) {
            return Tasks.forException(new IllegalArgumentException("unknown asset " + digest));
        }
        return Tasks.forResult((DataClient.GetFdForAssetResponse) new DataClient.GetFdForAssetResponse() {
            @Override
            public ParcelFileDescriptor getFdForAsset() {
                try {
                    // Each call writes the bytes to a new temporary file, which is deleted only at
                    // JVM exit.
                    File file = File.createTempFile("asset", ".bin");
                    file.deleteOnExit();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(bytes);
                    }
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(bytes);
            }

            @Override
            public void release() {
            }
        });
    }

    // ---- the clients the app gets ----

    DataClient newDataClient(Context context) {
        return new DataClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
            @Override
            public Task<DataItem> putDataItem(PutDataRequest request) {
                DataItem item = toDataItem(mPhoneNode.getId(), request);
                // The item is only recorded and returned. It is not synced, not delivered to any
                // listener, and cannot be read back, since getDataItems fails here.
                mPuts.add(new PutItem(item.getUri().getPath(), DataMapItem.fromDataItem(item).getDataMap(), request.isUrgent()));
                return Tasks.forResult(item);
            }

            @Override
            public Task<GetFdForAssetResponse> getFdForAsset(Asset asset) {
                // An asset not stored yet is stored on the spot, so reading an asset that was
                // never put still succeeds.
                return assetResponse(asset.getDigest() != null ? asset.getDigest() : storeAsset(asset));
            }

            @Override
            public Task<GetFdForAssetResponse> getFdForAsset(DataItemAsset asset) {
                return assetResponse(asset.getId());
            }

            @Override
            public Task<DataItem> getDataItem(Uri uri) {
                return notCalled();
            }

            @Override
            public Task<DataItemBuffer> getDataItems() {
                return notCalled();
            }

            @Override
            public Task<DataItemBuffer> getDataItems(Uri uri) {
                return notCalled();
            }

            @Override
            public Task<DataItemBuffer> getDataItems(Uri uri, int filterType) {
                return notCalled();
            }

            @Override
            public Task<Integer> deleteDataItems(Uri uri) {
                return notCalled();
            }

            @Override
            public Task<Integer> deleteDataItems(Uri uri, int filterType) {
                return notCalled();
            }

            @Override
            public Task<Void> addListener(OnDataChangedListener listener) {
                return notCalled();
            }

            @Override
            public Task<Void> addListener(OnDataChangedListener listener, Uri uri, int filterType) {
                return notCalled();
            }

            @Override
            public Task<Boolean> removeListener(OnDataChangedListener listener) {
                return notCalled();
            }
        };
    }

    MessageClient newMessageClient(Context context) {
        return new MessageClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
            @Override
            public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
                // Sending fails for any node but the watch node, and while setConnected(false) is
                // in force. No real node is ever reached.
                if (!mConnected || !mWatchNode.getId().equals(nodeId)) {
                    return Tasks.forException(new IllegalStateException("target node not connected: " + nodeId));
                }
                mMessages.add(new Message(nodeId, path, data));
                return Tasks.forResult(++mRequestId);
            }

            @Override
            public Task<Integer> sendMessage(String nodeId, String path, byte[] data, MessageOptions options) {
                // The options are ignored.
                return sendMessage(nodeId, path, data);
            }

            @Override
            public Task<Void> addListener(OnMessageReceivedListener listener) {
                return notCalled();
            }

            @Override
            public Task<Void> addListener(OnMessageReceivedListener listener, Uri uri, int filterType) {
                return notCalled();
            }

            @Override
            public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
                return notCalled();
            }
        };
    }

    NodeClient newNodeClient(Context context) {
        return new NodeClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
            @Override
            public Task<Node> getLocalNode() {
                return Tasks.forResult((Node) mPhoneNode);
            }

            @Override
            public Task<List<Node>> getConnectedNodes() {
                List<Node> nodes = new ArrayList<>();
                if (mConnected) {
                    nodes.add(mWatchNode);
                }
                return Tasks.forResult(nodes);
            }

            @Override
            public Task<String> getCompanionPackageForNode(String nodeId) {
                return notCalled();
            }
        };
    }

    /**
     * Listener registration and item queries fail with UnsupportedOperationException, so watch
     * events reach the app only through its listener service.
     */
    private static <T> Task<T> notCalled() {
        return Tasks.forException(new UnsupportedOperationException("not used by the app"));
    }

    // ---- the data layer's value types ----

    private static final class SimpleNode implements Node {
        private final String mId;
        private final String mName;

        SimpleNode(String id, String name) {
            mId = id;
            mName = name;
        }

        @Override
        public String getId() {
            return mId;
        }

        @Override
        public String getDisplayName() {
            return mName;
        }

        @Override
        public boolean isNearby() {
            // Always reports nearby, whatever the connection state.
            return true;
        }
    }

    private static final class SimpleMessageEvent implements MessageEvent {
        private final int mRequestId;
        private final String mPath;
        private final byte[] mData;
        private final String mSourceNodeId;

        SimpleMessageEvent(int requestId, String path, byte[] data, String sourceNodeId) {
            mRequestId = requestId;
            mPath = path;
            mData = data;
            mSourceNodeId = sourceNodeId;
        }

        @Override
        public int getRequestId() {
            return mRequestId;
        }

        @Override
        public String getPath() {
            return mPath;
        }

        @Override
        public byte[] getData() {
            return mData;
        }

        @Override
        public String getSourceNodeId() {
            return mSourceNodeId;
        }
    }

    private static final class SimpleDataItem implements DataItem {
        private final Uri mUri;
        private byte[] mData;
        private final Map<String, DataItemAsset> mAssets;

        SimpleDataItem(Uri uri, byte[] data, Map<String, DataItemAsset> assets) {
            mUri = uri;
            mData = data;
            mAssets = assets;
        }

        @Override
        public Uri getUri() {
            return mUri;
        }

        @Override
        public byte[] getData() {
            return mData;
        }

        @Override
        public DataItem setData(byte[] data) {
            mData = data;
            return this;
        }

        @Override
        public Map<String, DataItemAsset> getAssets() {
            return mAssets;
        }

        @Override
        public DataItem freeze() {
            // Returns this same object, not an immutable copy, so a later setData call changes
            // what earlier holders see.
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }
    }

    private static final class SimpleDataItemAsset implements DataItemAsset {
        private final String mId;
        private final String mKey;

        SimpleDataItemAsset(String id, String key) {
            mId = id;
            mKey = key;
        }

        @Override
        public String getId() {
            return mId;
        }

        @Override
        public String getDataItemKey() {
            return mKey;
        }

        @Override
        public DataItemAsset freeze() {
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }
    }

    private static final class SimpleDataEvent implements DataEvent {
        private final int mType;
        private final DataItem mItem;

        SimpleDataEvent(int type, DataItem item) {
            mType = type;
            mItem = item;
        }

        @Override
        public DataItem getDataItem() {
            return mItem;
        }

        @Override
        public int getType() {
            return mType;
        }

        @Override
        public DataEvent freeze() {
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }
    }
}
