/*
 * Builds a GET request to the stats URL taken from the host's string resources. The query carries
 * the product, ad and plan ids, the event code and the game name. The request is sent without
 * waiting for the reply.
 */
package sdk.internal.core.stats;

import android.content.Context;
import android.util.Log;

import com.brasaren.api.common.net.OkhttpNetwork;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import sdk.internal.core.util.resource.ResourceHelper;

/**
 * Sends ad events to the ad network's stats server, whose URL is the string resource
 * "hrsdk_stats_url". Event 1: a download starts; event 2: a download is complete.
 */
public class StatsReporter {
    public static void report(Context context, int productId, String advId, String planId, int event, String gameName) {
        // A missing resource gives id 0, and getString then throws Resources.NotFoundException.
        String statsUrl = context.getString(ResourceHelper.getResourceId(context, "hrsdk_stats_url", "string"));
        // HttpUrl.get throws IllegalArgumentException on a malformed URL; the builder encodes each
        // value, so spaces or & in a name do not split the query.
        HttpUrl url = HttpUrl.get(statsUrl).newBuilder()
                .addQueryParameter("productId", String.valueOf(productId))
                .addQueryParameter("advId", advId)
                .addQueryParameter("planId", planId)
                .addQueryParameter("event", String.valueOf(event))
                .addQueryParameter("gameName", gameName)
                .build();
        // Failures are only logged, and the reply body is never read.
        OkhttpNetwork.client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("StatsReporter", "report failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing returns the connection to the shared client's pool.
                response.close();
            }
        });
    }
}
