/*
 * Declares a Realm store of topic strings with save and clear, read back through queryAll as a
 * Guava Optional.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.NewTopicCache;

import io.realm.Realm;

public interface NewTopicCacheStore {

    void save(Realm realm, String topic);

    void clear(Realm realm);

    com.google.common.base.Optional<NewTopicCache> queryAll(Realm realm);

}
