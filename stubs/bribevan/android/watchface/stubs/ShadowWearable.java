package bribevan.android.watchface.stubs;

import android.content.Context;

import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Play services' wearable service, where the app reaches it: a Robolectric shadow of
 * Wearable's static client getters (named in src/test/resources/robolectric.properties) that hands
 * out the clients of the PairedWatch. Each test (new application) starts with a
 * fresh, connected watch.
 */
@Implements(Wearable.class)
public class ShadowWearable {

    @Implementation
    protected static DataClient getDataClient(Context context) {
        return PairedWatch.get().newDataClient(context);
    }

    @Implementation
    protected static MessageClient getMessageClient(Context context) {
        return PairedWatch.get().newMessageClient(context);
    }

    @Implementation
    protected static NodeClient getNodeClient(Context context) {
        return PairedWatch.get().newNodeClient(context);
    }
}
