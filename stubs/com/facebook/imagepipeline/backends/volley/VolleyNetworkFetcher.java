// Stand-in for Fresco's VolleyNetworkFetcher (com.facebook.fresco:imagepipeline-volley, not served):
// fetches each image's bytes with the app's Volley request queue.
package com.facebook.imagepipeline.backends.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.FetchState;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class VolleyNetworkFetcher extends BaseNetworkFetcher<FetchState> {
    private final RequestQueue requestQueue;

    public VolleyNetworkFetcher(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    @Override
    public FetchState createFetchState(com.facebook.imagepipeline.producers.Consumer<com.facebook.imagepipeline.image.EncodedImage> consumer,
                                       com.facebook.imagepipeline.producers.ProducerContext context) {
        return new FetchState(consumer, context);
    }

    /**
     * Unlike Fresco's Volley fetcher, this one registers no cancellation callback on the producer
     * context, so a cancelled image request still runs its Volley request to the end.
     */
    @Override
    public void fetch(FetchState fetchState, final Callback callback) {
        requestQueue.add(new Request<byte[]>(Request.Method.GET, fetchState.getUri().toString(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(error);
                    }
                }) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] bytes) {
                try {
                    callback.onResponse(new ByteArrayInputStream(bytes), bytes.length);
                } catch (IOException e) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
