/*
 * Builds Retrofit API clients that share one OkHttpClient with a 15 s connect timeout and a 30 s
 * read timeout. getInstance creates the shared instance lazily, with no endpoint. setEndPoint
 * returns a copy bound to an endpoint, and getClient builds a new RestAdapter from that copy on
 * each call.
 */
package bribevan.android.watchface.shared.util;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Makes Retrofit clients (Gson bodies) on one shared HTTP client. setEndPoint gives a client for
 * that endpoint, so callers on different threads don't change each other's endpoint.
 */
public class RetrofitServiceClient {

    /**
     * Its endpoint is null, so clients should come from copies made by setEndPoint.
     */
    private static RetrofitServiceClient instance;

    private final OkHttpClient mHttpClient;
    private final String mEndPoint;

    private RetrofitServiceClient(OkHttpClient httpClient, String endPoint) {
        mHttpClient = httpClient;
        mEndPoint = endPoint;
    }

    public static synchronized RetrofitServiceClient getInstance() {
        if (instance == null) {
            OkHttpClient httpClient = new OkHttpClient();
            httpClient.setConnectTimeout(15, TimeUnit.SECONDS);
            httpClient.setReadTimeout(30, TimeUnit.SECONDS);
            instance = new RetrofitServiceClient(httpClient, null);
        }
        return instance;
    }

    public RetrofitServiceClient setEndPoint(String endPoint) {
        // The shared instance is left unchanged; only the returned copy carries the endpoint.
        return new RetrofitServiceClient(mHttpClient, endPoint);
    }

    public <T> T getClient(Class<T> apiDefinition) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(mEndPoint)
                .setClient(new OkClient(mHttpClient))
                .build();
        return restAdapter.create(apiDefinition);
    }
}
