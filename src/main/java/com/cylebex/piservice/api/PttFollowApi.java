/*
 * Declares adding and removing a followed user on the service, with each outcome reported through
 * a callback.
 */
package com.cylebex.piservice.api;

import com.cylebex.piservice.bean.form.PttFollowUserForm;

public interface PttFollowApi {

    void addPttFollow(PttFollowUserForm followUser, ApiCallbacks.Callback callback);

    void removePttFollow(PttFollowUserForm followUser, ApiCallbacks.Callback callback);
}
