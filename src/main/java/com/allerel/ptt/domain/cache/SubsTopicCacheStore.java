/*
 * Declares a Realm store that saves a topic string, can clear it, and returns it wrapped in a
 * Guava Optional.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.SubsTopicCache;

import io.realm.Realm;

public interface SubsTopicCacheStore {

    void save(Realm realm, String topic);

    void clear(Realm realm);

    com.google.common.base.Optional<SubsTopicCache> queryAll(Realm realm);

}
