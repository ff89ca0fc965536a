/*
 * Declares a Realm cache that saves, per page and marker, an Android SpannableString together with
 * an AnsiColorSetBean, plus operations to clear and list all entries.
 */
package com.allerel.ptt.domain.cache;

import android.text.SpannableString;

import com.allerel.ptt.domain.entity.realm.EditItemCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;

import io.realm.Realm;
import io.realm.RealmResults;

public interface EditItemCacheStore {

    void save(Realm realm, int page, int marker, SpannableString span, AnsiColorSetBean colorSet);

    void clear(Realm realm);

    RealmResults<EditItemCache> queryAll(Realm realm);

}
