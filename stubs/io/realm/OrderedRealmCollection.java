/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. An ordered collection of stored objects.
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
