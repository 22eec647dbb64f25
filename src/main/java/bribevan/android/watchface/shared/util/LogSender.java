/*
 * Builds a plain-text log report from a CustomLog and posts it over HTTP on a background thread.
 * It tries up to three times with growing pauses, then reports the outcome to an optional
 * listener. The constructor reads the package name, version and Android release once. createLog
 * puts these, plus device and Google Play services details for phone logs, in front of the log
 * body, which is cut to its last 300 KB. sendAsync drives sendWithBackoff, which keeps its latest
 * status text in a field that onFailed passes on, and the listener callbacks run on the worker
 * thread.
 */
package bribevan.android.watchface.shared.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.model.CustomLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class LogSender {

    /**
     * Status text of the most recent attempt, written on every sendWithBackoff path and handed to
     * onFailed after the last failed attempt.
     */
    private String mLastStatus;
    /**
     * Cleared at the start of each worker run and set only when the third attempt still fails.
     */
    private boolean mLastAttemptFailed;

    /**
     * One of these methods is called once per sendAsync run, on the worker thread, not the
     * caller's.
     */
    public interface OnCustomSenderEndListener {
        void onSuccess();

        void onFailed(String reason);
    }

    public static final String TYPE_WATCH="WATCH_LOG";
    public static final String TYPE_PHONE="PHONE_LOG";
    private static String TAG= "LogSender";

    private Thread mThread;
    private OnCustomSenderEndListener mListener;
    private Context mContext;
    private String mSendContext;

    //true when the log comes from the watch only, device details are then left out
    private boolean mIsFromWatchOnly;

    /**
     * mVersion, mVersionCode and mAndroidVersion stay unset if the package lookup in init throws,
     * and createLog then skips the empty ones.
     */
    private String mPackage;
    private String mVersion;
    private int mVersionCode;
    private String mAndroidVersion;
    private static String UTF8="UTF-8";


    public void setOnCustomSenderEndListener(OnCustomSenderEndListener listener) {
        this.mListener = listener;
    }

    /**
     * Device and package details are read here once, so every later report reuses them without
     * another lookup.
     */
    public LogSender(Context context, boolean isFromWatchOnly) {
        mContext=context;
        mIsFromWatchOnly=isFromWatchOnly;
        init();
    }

    /**
     * The worker sets the shared fields mLastAttemptFailed and mLastStatus, and the listener call
     * at the end of the run reads them.
     */
    public void sendAsync(final CustomLog item) {
        stopThread(mThread);
        mThread=new Thread(){
            @Override
            public void run() {

                mLastAttemptFailed =false;
                boolean canContinue=false;
                int sendId=0;
                // Runs until a send succeeds or the third attempt ends. If all fail: attempt 1,
                // sleep 150 ms; attempt 2, sleep 300 ms; attempt 3, flag set and no sleep, so
                // about 450 ms of waiting in all.
                while (!canContinue){
                    sendId++;
                    canContinue=sendWithBackoff(item);
                    logMessage(String.format("sendAsync sending log with back off attempt: %s, canContinue: %s",
                            String.valueOf(sendId), String.valueOf(canContinue)));
                    // Forces the loop to end at the third attempt, while the failure flag still
                    // lets the listener tell giving up apart from success.
                    if(sendId==3){
                        //we set flag in case unfinished
                        if(!canContinue){
                            mLastAttemptFailed =true;
                        }
                        canContinue=true;
                    }
                    if(!canContinue){
                        try {
                            logMessage(String.format("endAsync sending log with back off - sleep - %s ms", String.valueOf(sendId * 150)));
                            Thread.sleep(sendId*150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // mListener is read when the run finishes, so a listener set during the retries
                // still gets this run's result.
                if(mListener!=null){
                    if(mLastAttemptFailed){
                        mListener.onFailed(mLastStatus);
                    }else{
                        mListener.onSuccess();
                    }
                }
                stopThread(this);
            }
        };
        mThread.start();
    }

    /**
     * getPackageInfo can throw NameNotFoundException, and the catch keeps the constructor from
     * failing.
     */
    private void init(){
        mLastStatus=null;
        mLastAttemptFailed =false;
        try{
            mPackage=mContext.getPackageName();
            PackageInfo pInfo=mContext.getPackageManager().getPackageInfo(mPackage,0);
            if(pInfo!=null){
                mVersion=pInfo.versionName;
                mVersionCode=pInfo.versionCode;
                mAndroidVersion= Build.VERSION.RELEASE;
            }
        }catch (Exception e){
            e.printStackTrace();
            logMessage("Cannot obtain some device info " + e.getMessage());
        }
    }

    /**
     * Returns true only for a 2xx response. Every branch, including an empty tag and a caught
     * exception, stores a status in mLastStatus before returning.
     */
    private boolean sendWithBackoff(CustomLog item){
        boolean isSended=false;
        HttpResponse response = null;
        HttpPost post = null;
        HttpEntity entity = null;
        String status=null;

        // The tag becomes a path segment, so tag "abc" gives the base URL followed by "abc/". An
        // empty tag skips the request.
        if (!TextUtils.isEmpty(item.getTag())) {
            String customUrl = Const.serviceUrl("http://logs-01.loggly.com/bulk//YOUR_LOGGLY_TOKEN/tag/");
            String url = String.format("%s%s/", customUrl, item.getTag());

            try {
                String postStr = createLog(item);
                if ((postStr != null) && (postStr.length() > 0)) {
                    HttpClient client = new DefaultHttpClient();
                    post = new HttpPost(url);
                    // The body is sent as UTF-8, the same encoding getTruncatedLog measures when
                    // it limits the size.
                    post.setEntity(new StringEntity(postStr, HTTP.UTF_8));
                    response = client.execute(post);

                    if (response != null && response.getStatusLine() != null) {
                        int statusCode = response.getStatusLine().getStatusCode();

                        entity = response.getEntity();
                        // Any 2xx code counts as delivered. Other codes keep the code and reason
                        // phrase as the status for onFailed.
                        if (statusCode >= 200 && statusCode < 300) {
                            isSended=true;
                            status="Custom log was send successfully";
                            logMessage("Custom log was send successfully");
                        } else {
                            status= String.format("Cannot send custom log status code: %s reason %s",
                                    String.valueOf(statusCode),response.getStatusLine().getReasonPhrase());
                            logMessage(status);
                        }
                    } else {
                        status="Cannot send custom log IO error";
                        logMessage("Cannot send custom log IO error");
                    }

                } else {
                    status="Custom log length is 0, no data to send";
                    logMessage("Custom log length is 0, no data to send");
                }

            } catch (Exception e1) {
                e1.printStackTrace();
                status=String.format("Cannot send custom log error: %s", e1.getMessage());
                logMessage(status);
            } finally {
                if (entity != null) {
                    try {
                        entity.consumeContent();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (post != null) {
                    if (!post.isAborted())
                        post.abort();
                }
            }
        } else {
            status="Cannot send custom log not tag is empty";
            logMessage("Cannot send custom log not tag is empty");
        }
        mLastStatus =status;
        return isSended;
    }

    /**
     * Phone reports add manufacturer, model, version, Android release and Google Play services
     * version code. Watch-only reports carry only the date and package. A thrown exception is
     * caught, and the text built so far is returned.
     */
    private String createLog(CustomLog item){
        Date dt=new Date();
        StringBuilder builder=new StringBuilder();

        try{
            if(!mIsFromWatchOnly){
                builder.append("------------------ PHONE DEVICE--------------"+"\n");
            }else{
                builder.append("------------------ WATCH LOG ONLY--------------"+"\n");
            }

            builder.append("Date: "+dt+"\n");

            if(!mIsFromWatchOnly){
                builder.append("Manufacturer: "+ Build.MANUFACTURER+"\n");
                builder.append("Model: "+ Build.MODEL+"\n");
            }
            if(!TextUtils.isEmpty(mPackage)){
                builder.append("Package: "+mPackage+"\n");
            }
            if(!mIsFromWatchOnly){
                if(!TextUtils.isEmpty(mVersion)){
                    String version=mVersion;
                    // With versionName "1.2" and versionCode 15 this gives "Version: 1.2 (15)".
                    if(mVersionCode>=0)
                        version=mVersion+" ("+mVersionCode+")";
                    builder.append("Version: "+version+"\n");
                }
                if(!TextUtils.isEmpty(mAndroidVersion))
                    builder.append("Android: "+ mAndroidVersion+"\n");
                try {
                    // If Google Play services is not installed, NameNotFoundException is thrown
                    // and the line is simply left out.
                    PackageInfo googlePackage = mContext.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                    if(googlePackage!=null){
                        builder.append("GooglePlayService: " + googlePackage.versionCode + "\n");
                    }
                } catch (PackageManager.NameNotFoundException e) {

                }
            }
            builder.append("\n");
            // 300 * 1024 = 307200 bytes is the cap on the log body.
            int maxLength = 300 * 1024;
            // An empty or null log comes back as null, which StringBuilder appends as the text
            // "null".
            builder.append(getTruncatedLog(item.getLog(), maxLength));

        }catch(Exception e){
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Keeps the last maxLength bytes of the UTF-8 encoding, so the newest text survives. A
     * 400000-byte log with maxLength 307200 loses its first 92800 bytes. A cut inside a multi-byte
     * character decodes to replacement characters.
     */
    public static String getTruncatedLog(String str, int maxLength){
        try{
            if(!TextUtils.isEmpty(str)){
                byte[] bytes=str.getBytes(UTF8);

                if((bytes!=null)&&(bytes.length>maxLength)){
                    str=new String(bytes, bytes.length - maxLength, maxLength,UTF8);
                }

            }else{
                // Empty or null input gives null rather than an empty string.
                str=null;
            }
        }catch (UnsupportedEncodingException e1){
            e1.printStackTrace();
            str=null;
        }
        return str;
    }

    /**
     * All messages go to logcat at debug level under one shared tag, with this class's TAG as a
     * prefix.
     */
    private void logMessage(String message){
        Log.d("H_WF",String.format("%s - %s",TAG,message));
    }

    private void stopThread(Thread t) {
    }
}
