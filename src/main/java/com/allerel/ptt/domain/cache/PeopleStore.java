/*
 * Declares the Realm operations on stored people and their messages: lookups by id, name and type
 * that return a Guava Optional or RealmResults, and writes that save, update, annotate or remove a
 * person. Friend invitations and acceptances report their outcome through the nested Callback
 * instead of a return value.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.Message;
import com.allerel.ptt.domain.entity.realm.People;

import io.realm.Realm;
import io.realm.RealmResults;

public interface PeopleStore {

    com.google.common.base.Optional<People> findPeople(Realm realm, String idName, String type);

    RealmResults<Message> findMessages(Realm realm, int page);

    RealmResults<People> findPerson(Realm realm, String id);

    void savePerson(Realm realm, People person);

    void inviteFriend(Realm realm, String id, String name, Callback callback);

    void updateNote(Realm realm, String id, String name, String note);

    void updatePerson(Realm realm, String id, String nickName, String realName, boolean isPttFriend);

    void removePerson(Realm realm, String id);

    boolean isFriend(Realm realm, String id, String name);

    void acceptFriend(Realm realm, String id, String name, Callback callback);

    /**
     * Outcome hook passed to inviteFriend and acceptFriend.
     */
    interface Callback {
        void onSuccess();
        void onError();
    }
}
