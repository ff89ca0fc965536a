/*
 * Adds or removes a followed user on the service by posting the form, serialized with
 * JsonBase.toJsonMillis, to one of two paths through VolleyClient. Both methods pass the caller's
 * callback, so success, connection errors and HTTP errors reach it as VolleyClient sorts them.
 */
package com.cylebex.piservice.api.client;

import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.api.PttFollowApi;
import com.cylebex.piservice.api.VolleyClient;
import com.cylebex.piservice.bean.form.PttFollowUserForm;
import com.cylebex.piservice.bean.json.JsonBase;

public final class PttFollowClient implements PttFollowApi {

    private final static String ADD_FOLLOW_URL = "/PiService/v1/pttFollowUser/add";
    private final static String REMOVE_FOLLOW_URL = "/PiService/v1/pttFollowUser/remove";

    @Override
    public final void addPttFollow(final PttFollowUserForm followUser, final ApiCallbacks.Callback callback) {
        final VolleyClient client = new VolleyClient();
        // The action is chosen by the path alone; add and remove build the body in the same way
        // from the form.
        client.request(VolleyClient.baseUrl() + ADD_FOLLOW_URL, JsonBase.toJsonMillis(followUser), callback);
    }

    @Override
    public final void removePttFollow(PttFollowUserForm followUser, ApiCallbacks.Callback callback) {
        final VolleyClient client = new VolleyClient();
        client.request(VolleyClient.baseUrl() + REMOVE_FOLLOW_URL, JsonBase.toJsonMillis(followUser), callback);
    }
}
