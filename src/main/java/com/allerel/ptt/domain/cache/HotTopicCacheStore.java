/*
 * Declares a Realm store that saves a topic string, clears it and returns it as a Guava Optional.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.HotTopicCache;

import io.realm.Realm;

public interface HotTopicCacheStore {

    void save(Realm realm, String topic);

    void clear(Realm realm);

    com.google.common.base.Optional<HotTopicCache> queryAll(Realm realm);

}
