/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. The live result of a query: read again
 * after each write, iterated over a snapshot, sorted on demand, with change listeners called on
 * the looper of the thread that added them.
 */
package io.realm;

import android.os.Handler;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private final Field sortField;
    private final Sort sortOrder;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private Handler handler;
    private List<E> rows;
    private long rowsVersion = -1;

    RealmResults(Realm realm, RealmQuery<E> query, String sortFieldName, Sort sortOrder) {
        this.realm = realm;
        this.query = query;
        this.sortField = sortFieldName == null ? null : Realm.field(query.clazz, sortFieldName);
        this.sortOrder = sortOrder;
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, query, fieldName, sortOrder);
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        List<E> rows = rows();
        if (rows.isEmpty()) {
            return false;
        }
        Realm.remove(query.clazz, new ArrayList<>(rows));
        return true;
    }

    /**
     * A null listener is accepted here without a check and only fails later, with a
     * NullPointerException when a change is delivered; Realm itself throws
     * IllegalArgumentException at this call.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (handler == null) {
            handler = new Handler();
        }
        listeners.add(listener);
        synchronized (Realm.WATCHED) {
            Realm.WATCHED.add(this);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            synchronized (Realm.WATCHED) {
                Realm.WATCHED.remove(this);
            }
        }
    }

    void deliverChange() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (RealmChangeListener<RealmResults<E>> listener : listeners) {
                    listener.onChange(RealmResults.this);
                }
            }
        });
    }

    private synchronized List<E> rows() {
        long version = Realm.version();
        if (rowsVersion != version) {
            rows = query.rows();
            if (sortField != null) {
                Collections.sort(rows, new Comparator<E>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public int compare(E a, E b) {
                        Comparable<Object> x = (Comparable<Object>) Realm.get(sortField, a);
                        Object y = Realm.get(sortField, b);
                        int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                        return sortOrder == Sort.DESCENDING ? -order : order;
                    }
                });
            }
            rowsVersion = version;
        }
        return rows;
    }
}
