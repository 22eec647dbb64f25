package bribevan.android.watchface.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Build;

/*
util to monitor connectivity state
 */
public class ConnectivityManager {

    /**
     * Types of network
     */
    public enum NetworkTypeEnum {
        TYPE_2G,
        TYPE_3G,
        TYPE_4G,
        TYPE_Other,
        TYPE_Wifi,
        NOT_CONNECTED
        ;
    }
    /**
     * Called on every connectivity broadcast with the connected flag of that broadcast and the
     * current active network type.
     */
    public interface OnConnectedListener {
        void onConnectingEnd(boolean connected, NetworkTypeEnum networkTypeEnum);
    }
    private Context mContext;
    private OnConnectedListener mOnConnectedListener;
    private BroadcastReceiver mNetworkConnectionStateChangeBroadcastReceiver = new BroadcastReceiver()
    {
        @Override public void onReceive(Context p_context, Intent p_intent)
        {
            if (p_intent != null)
            {
                String e_action_name = p_intent.getAction();

                // connection status change
                if ((e_action_name != null) && (e_action_name.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)))
                {
                    // The extra is dereferenced without a null check, so a broadcast lacking
                    // EXTRA_NETWORK_INFO throws inside onReceive.
                    NetworkInfo e_network_info = p_intent.getParcelableExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO);

                    if (mOnConnectedListener != null)
                    {
                        // Call listeners
                        mOnConnectedListener.onConnectingEnd(e_network_info.isConnected(), getNetworkType(p_context));
                    }
                }
            }
        }
    };

    // over ride current listener of connection, callback
    public void setOnConnectedListener(OnConnectedListener onConnectedListener) {
        // Only one listener is kept; a later call replaces the earlier one, and null silences
        // callbacks.
        mOnConnectedListener = onConnectedListener;
    }

    /**
     * Registers a broadcasting receiver. From the moment being registered it will start
     * receiving change connection events
     *
     * @param p_context {@link ContextWrapper}
     */
    public void registerConnectionStateChangeReceiver(ContextWrapper p_context)
    {
        if (p_context != null)
        {
            // The application context is stored so isConnected can query later without holding an
            // Activity; with a null context nothing is stored and isConnected stays false.
            mContext = p_context.getApplicationContext();
        }

        if (mNetworkConnectionStateChangeBroadcastReceiver != null)
        {
            registerReceiverWrapper(p_context,
                    mNetworkConnectionStateChangeBroadcastReceiver,
                    new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Wrapper for the register broadcast receiver
     *
     * @param p_context        The context from which it is called
     * @param p_receiver       The receiver
     * @param p_intent_filter  Intent filter
     */
    protected Intent registerReceiverWrapper(final Context p_context, final BroadcastReceiver p_receiver,
                                             IntentFilter p_intent_filter) {
        return registerReceiverWrapper(p_context, p_receiver, p_intent_filter, false);
    }

    /**
     * Wrapper for the register broadcast receiver
     *
     * @param p_context        The context from which it is called
     * @param p_receiver       The receiver
     * @param p_intent_filter  Intent filter
     * @param p_exported       true for exported = RECEIVER_EXPORTED, false = RECEIVER_NOT_EXPORTED
     */
    protected Intent registerReceiverWrapper(final Context p_context, final BroadcastReceiver p_receiver,
                                             IntentFilter p_intent_filter, boolean p_exported) {
        if (p_context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 the exported flag is mandatory for runtime receivers; the
                // one-argument overload defaults to not exported.
                return p_context.registerReceiver(p_receiver, p_intent_filter, p_exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
            } else {
                return p_context.registerReceiver(p_receiver, p_intent_filter);
            }
        } else {
            // Returns null instead of registering when there is no context, so callers cannot tell
            // this apart from a sticky broadcast being absent.
            return null;
        }
    }


    /**
     * UnRegisters broadcasting receiver for getting connection status changes
     *
     * @param p_context {@link ContextWrapper}
     */
    public void unregisterConnectionStateChangeReceiver(ContextWrapper p_context)
    {
        // Must be paired with a prior register on the same context, otherwise unregisterReceiver
        // throws IllegalArgumentException.
        if (mNetworkConnectionStateChangeBroadcastReceiver != null)
        {
            p_context.unregisterReceiver(mNetworkConnectionStateChangeBroadcastReceiver);
        }
    }

    /*
    get type of current ntework
     */
    public NetworkTypeEnum getNetworkType(Context context)
    {
        // Any connected type other than Wi-Fi or mobile, for example ethernet, stays TYPE_Other.
        NetworkTypeEnum e_network_type = NetworkTypeEnum.TYPE_Other;

        android.net.ConnectivityManager connectivity_manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();

        // No internet connection
        if (network_info == null)
        {
            e_network_type = NetworkTypeEnum.NOT_CONNECTED;
        }
        // Wifi connection
        else if (network_info.getType() == android.net.ConnectivityManager.TYPE_WIFI)
        {
            e_network_type = NetworkTypeEnum.TYPE_Wifi;
        }
        // TODO Sort out different type of mobile connections (2G, 3G, ... )
        // Mobile Data connection
        else if (network_info.getType() == android.net.ConnectivityManager.TYPE_MOBILE)
        {
            // Every mobile connection is reported as TYPE_4G, so TYPE_2G and TYPE_3G are never
            // produced here.
            e_network_type = NetworkTypeEnum.TYPE_4G;
        }

        return e_network_type;
    }

    /*
    isCOnnected at all
     */
    public boolean isConnected()
    {
		/* wait for initialization */
        if(mContext != null)
        {
            // getNetworkType never returns null, so the following null check always passes.
            NetworkTypeEnum networkType = getNetworkType(mContext);

            if(networkType != null)
            {
                switch(networkType)
                {
                    case TYPE_2G:
                    case TYPE_3G:
                    case TYPE_4G:
                    case TYPE_Wifi:
                    case TYPE_Other:
                        // Every type except NOT_CONNECTED counts as connected.
                        return true;
                }
            }
        }
		/* there is no connection at all */
        return false;
    }

    /*
    is connected and is enough
     */
    public boolean isConnectedAndEqualsOrBetterThan(NetworkTypeEnum needed_network_type)
    {
        // Types rank in the enum's order: 2G < 3G < 4G < Other < Wi-Fi.
        if(isConnected())
        {
            // The type is read a second time, so it can differ from the one isConnected just
            // checked.
            NetworkTypeEnum networkType = getNetworkType(mContext);

            switch(needed_network_type)
            {
                case TYPE_2G:
                    switch(networkType)
                    {
                        case TYPE_2G:
                        case TYPE_3G:
                        case TYPE_4G:
                        case TYPE_Wifi:
                        case TYPE_Other:
                            return true;
                    }
                    break;

                case TYPE_3G:
                    switch(networkType)
                    {
                        case TYPE_3G:
                        case TYPE_4G:
                        case TYPE_Wifi:
                        case TYPE_Other:
                            return true;
                    }
                    break;

                case TYPE_4G:
                    switch(networkType)
                    {
                        case TYPE_4G:
                        case TYPE_Wifi:
                        case TYPE_Other:
                            return true;
                    }
                    break;

                case TYPE_Other:
                    switch(networkType)
                    {
                        case TYPE_Other:
                        case TYPE_Wifi:
                            return true;
                    }
                    break;

                case TYPE_Wifi:
                    return networkType == NetworkTypeEnum.TYPE_Wifi;
            }
        }
        return false;
    }
}
