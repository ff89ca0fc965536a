/*
 * Declares Realm storage for toolbar button settings keyed by board name, namely hidden and
 * promoted button lists plus a scrollable flag, and a separately held preference key.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.ToolbarButtonPreference;

import io.realm.Realm;

import java.util.List;

public interface ToolbarPreferenceStore {

    com.google.common.base.Optional<ToolbarButtonPreference> findPreference(Realm realm, String boardName);
    void savePreference(Realm realm, String boardName, List<Integer> hidden, List<Integer> promoted, boolean isScrollable);

    void setPrefKey(String key);
    String getPrefKey();

}
