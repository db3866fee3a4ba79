package com.fenletix.payAndNonRenew.download;

import android.content.Context;
import android.util.Log;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.error.PurchaseInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one client of its content and licence server. The base address is the server_url
 * string resource, read by init.
 */
public class ApiClient {
    /**
     * One shared client, so every call uses the same connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static HttpUrl baseUrl;

    public static void init(Context context) {
        // Must run before any request: until then baseUrl is null. A malformed address throws
        // IllegalArgumentException.
        baseUrl = HttpUrl.get(context.getString(R.string.server_url));
    }

    /**
     * The server answers "1" when the given version is not its latest, else "0".
     */
    public static Call checkCompressedUpdate(Context context, String version) {
        // Example: version 5 requests update?version=5 under the base address, with the value
        // encoded.
        return get(baseUrl.newBuilder().addPathSegment("update").addQueryParameter("version", version).build());
    }

    /**
     * The server answers with its latest content version.
     */
    public static Call fetchLatestVersionDate(Context context) {
        // resolve keeps the base path only when it ends in a slash; otherwise its last segment is
        // replaced.
        return get(baseUrl.resolve("version"));
    }

    /**
     * The server answers with the compressed content bundle.
     */
    public static Call downloadContent() {
        return get(baseUrl.resolve("content.zip"));
    }

    public static void recordPurchase(PurchaseInfo purchase) {
        post("purchase", "productId", purchase.getProductId(), "token", purchase.getToken())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException ex) {
                        Log.e("ApiClient", "Failed to record purchase", ex);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.i("ApiClient", "Recorded purchase: " + response.code());
                        // The body is never read; closing releases the connection.
                        response.close();
                    }
                });
    }

    /**
     * Posts the given name and value pairs as a form to one of the licence server's endpoints.
     */
    public static Call post(String endpoint, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        // fields alternate name and value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return client.newCall(new Request.Builder().url(baseUrl.resolve(endpoint)).post(form.build()).build());
    }

    private static Call get(HttpUrl url) {
        return client.newCall(new Request.Builder().url(url).build());
    }
}
