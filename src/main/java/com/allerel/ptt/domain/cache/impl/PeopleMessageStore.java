/*
 * Keeps People rows, each scoped to an owner and a username, and Message rows linked to a person
 * through peopleId holding that person's id. peopleIdCounter and messageIdCounter are seeded by
 * initNextKey and bumped before each insert, so new rows get fresh primary keys. Writers run
 * through executeTransactionAsync on Realm's background thread, and the Callback variants report
 * the outcome after the transaction ends. findPeople is reused inside those transactions with the
 * background Realm given to execute, so lookups see that transaction's own writes. Every owner and
 * username match ignores case.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.model.logging.Logger;
import com.google.common.base.Optional;
import com.allerel.ptt.domain.cache.PeopleStore;
import com.allerel.ptt.domain.entity.realm.Message;
import com.allerel.ptt.domain.entity.realm.People;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

public final class PeopleMessageStore extends BaseCacheStore implements PeopleStore {
    final static Class<People> peopleClass = People.class;
    final static Class<Message> messageClass = Message.class;

    /**
     * Holds the last keys issued for People and Message. The two sequences are independent, so a
     * person and a message can share an id value.
     */
    int peopleIdCounter = -1;
    int messageIdCounter = -1;

    public PeopleMessageStore(final Realm realm) {
        peopleIdCounter = initNextKey(realm, peopleIdCounter, peopleClass, "id");
        messageIdCounter = initNextKey(realm, messageIdCounter, messageClass, "id");
    }

    @Override
    public final void updatePerson(final Realm realm, final String owner, final String username, final String message,
                                   final boolean readOrSent) {
        // Records a message that is not the owner's own: it finds or creates the person, updates
        // their last message and timestamp, and appends a Message row. All of this happens in one
        // transaction, so either every change is kept or none is.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                Optional<People> peopleOptional = findPeople(realm, owner, username);
                People people;
                if (!peopleOptional.isPresent()) {
                    peopleIdCounter = peopleIdCounter + 1;
                    people = realm.createObject(peopleClass, peopleIdCounter);
                    people.setOwner(owner);
                    people.setUsername(username);
                    // A new person starts at zero before the increment below, so a first unread
                    // message leaves the count at 1.
                    people.setUnreadMessages(0);
                } else {
                    people = peopleOptional.get();
                }
                people.setLastUpdateDate(new Date().getTime());
                people.setLastMessage(message);
                // readOrSent false counts the message as unread, so a person with 2 unread moves
                // to 3; true leaves the count unchanged.
                if (!readOrSent) {
                    people.setUnreadMessages(people.getUnreadMessages() + 1);
                }

                messageIdCounter = messageIdCounter + 1;
                Message msg = realm.createObject(messageClass, messageIdCounter);
                msg.setCreatedDate(new Date());
                // getId is read after createObject, so a person created just above is linked by
                // the key just assigned.
                msg.setPeopleId(people.getId());
                msg.setReadOrSent(readOrSent);
                msg.setMine(false);
                msg.setMessage(message);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                Logger.error(error, "Failed to save message.");
            }
        });
    }

    @Override
    public final void updateNote(final Realm realm, final String owner, final String note, final String message) {
        // Records the owner's own message, marked mine and already read. The note argument is used
        // as the username in the lookup.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                Optional<People> peopleOptional = findPeople(realm, owner, note);
                // With no matching person nothing is written, so no message is stored without a
                // person; the transaction still commits empty.
                if (!peopleOptional.isPresent()) {
                    return;
                }

                People people = peopleOptional.get();
                people.setLastUpdateDate(new Date().getTime());
                people.setLastMessage(message);

                messageIdCounter = messageIdCounter + 1;
                Message msg = realm.createObject(messageClass, messageIdCounter);
                msg.setCreatedDate(new Date());
                msg.setPeopleId(people.getId());
                msg.setReadOrSent(true);
                msg.setMine(true);
                msg.setMessage(message);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                Logger.error(error, "Failed to save my message.");
            }
        });
    }

    @Override
    public final void inviteFriend(final Realm realm, final String owner, final String username,
                                   final PeopleStore.Callback callback) {
        // Ensures a person exists for owner and username with no unread messages, then tells the
        // callback whether the transaction succeeded.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                Optional<People> peopleOptional = findPeople(realm, owner, username);
                if (peopleOptional.isPresent()) {
                    peopleOptional.get().setUnreadMessages(0);
                } else {
                    peopleIdCounter = peopleIdCounter + 1;
                    People people = realm.createObject(peopleClass, peopleIdCounter);
                    people.setOwner(owner);
                    people.setUsername(username);
                    people.setUnreadMessages(0);
                    // A lastUpdateDate of 0 places a person added here after everyone with a real
                    // timestamp in findPerson's newest-first order.
                    people.setLastUpdateDate(0L);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public final void onSuccess() {
                callback.onSuccess();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                Logger.error(error, "Failed to update read.");
                callback.onError();
            }
        });
    }

    @Override
    public final RealmResults<People> findPerson(final Realm realm, final String owner) {
        // Returns all people of one owner, with the most recently updated first.
        return realm.where(peopleClass)
                .equalTo("owner", owner, Case.INSENSITIVE)
                .findAll()
                .sort("lastUpdateDate", Sort.DESCENDING);
    }

    @Override
    public final Optional<People> findPeople(final Realm realm, final String owner, final String username) {
        // Both fields are compared case-insensitively, so "Alice" and "alice" resolve to the same
        // row. If several rows match, findFirst returns one of them.
        People people = realm.where(peopleClass)
                .equalTo("owner", owner, Case.INSENSITIVE)
                .equalTo("username", username, Case.INSENSITIVE)
                .findFirst();

        if (people == null) {
            return Optional.absent();
        }
        return Optional.of(people);
    }

    @Override
    public final void savePerson(final Realm realm, final People peopleMessage) {
        // No write transaction is opened when the count is already 0. The write runs synchronously
        // on the caller's Realm, so peopleMessage must be managed by that Realm, and no
        // transaction may already be open on it.
        if (peopleMessage.getUnreadMessages() != 0) {
            realm.beginTransaction();
            peopleMessage.setUnreadMessages(0);
            realm.commitTransaction();
        }
    }

    @Override
    public final boolean isFriend(final Realm realm, final String owner, final String username) {
        // Uses the same matching as findPeople and reports only whether a row exists.
        return realm.where(peopleClass)
                .equalTo("owner", owner, Case.INSENSITIVE)
                .equalTo("username", username, Case.INSENSITIVE)
                .findFirst() != null;
    }

    @Override
    public final RealmResults<Message> findMessages(final Realm realm, final int pid) {
        // Returns one person's messages, newest first by createdDate.
        return realm.where(messageClass)
                .equalTo("peopleId", pid).findAll()
                .sort("createdDate", Sort.DESCENDING);
    }

    @Override
    public final void acceptFriend(final Realm realm, final String owner, final String username,
                                   final PeopleStore.Callback callback) {
        // Deletes the matched person and all of their messages in one transaction. When nothing
        // matches, the transaction commits empty and onSuccess still runs.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                Optional<People> peopleOptional = findPeople(realm, owner, username);
                if (peopleOptional.isPresent()) {
                    People people = peopleOptional.get();
                    // The id is captured before the deletes, so it stays available once the person
                    // row is removed.
                    int pid = people.getId();
                    realm.where(messageClass).equalTo("peopleId", pid).findAll().deleteAllFromRealm();
                    realm.where(peopleClass).equalTo("id", pid).findAll().deleteAllFromRealm();
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public final void onSuccess() {
                // The callback may be null here, so it is checked before each use.
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                Logger.error(error, "Failed to delete messages.");
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    @Override
    public final void removePerson(Realm realm, final String username) {
        // No caller callback is passed for this removal.
        final PeopleStore.Callback callback = null;
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                // findPerson matches the owner field, so this deletes every person whose owner
                // equals username, ignoring case, along with each one's messages.
                RealmResults<People> peopleArr = findPerson(realm, username);
                for (People people : peopleArr) {
                    int pid = people.getId();
                    realm.where(messageClass).equalTo("peopleId", pid).findAll().deleteAllFromRealm();
                    realm.where(peopleClass).equalTo("id", pid).findAll().deleteAllFromRealm();
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public final void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                Logger.error(error, "Failed to delete messages.");
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }
}
