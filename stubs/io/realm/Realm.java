/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. One store per process keeps the objects
 * of each class; the objects handed out are the stored ones, so their setters write the store.
 * Writes need a transaction (one writer at a time; cancel restores what was stored at begin).
 * An async transaction runs later on the caller's looper, in a Realm of its own, and its callbacks
 * follow on that looper. After each commit the change listeners of live results are called.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;

import io.realm.annotations.PrimaryKey;
import io.realm.log.RealmLog;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    private static RealmConfiguration defaultConfiguration;

    private static final Map<Class<?>, List<RealmModel>> TABLES = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    static final Set<RealmResults<?>> WATCHED = Collections.newSetFromMap(new IdentityHashMap<RealmResults<?>, Boolean>());
    private static long version;

    // What was stored when the open transaction began: the table contents and a copy of each object.
    private static Map<Class<?>, List<RealmModel>> savedTables;
    private static Map<RealmModel, RealmModel> savedObjects;

    private boolean inTransaction;
    private boolean closed;

    private Realm() {
    }

    public static void init(Context context) {
        // The context is never read, unlike Realm's init, which rejects a null context and loads
        // its native library.
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        // The configuration is ignored, unlike Realm: every instance shares the one in-memory
        // store of the process.
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = null;
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                key = field;
            }
        }
        if (key == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key");
        }
        synchronized (TABLES) {
            List<RealmModel> table = table(clazz);
            for (RealmModel stored : table) {
                if (primaryKeyValue.equals(get(key, stored))) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                }
            }
            E object = newInstance(clazz);
            set(key, object, primaryKeyValue);
            table.add(object);
            version++;
            return object;
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        synchronized (TABLES) {
            table(clazz).clear();
            version++;
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            // Shallow copy: list elements and referenced objects stay the stored ones, whereas
            // Realm's copyFromRealm copies linked objects as well.
            copies.add((E) copy(object, newInstance(object.getClass())));
        }
        return copies;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        WRITE_LOCK.lock();
        inTransaction = true;
        synchronized (TABLES) {
            savedTables = new HashMap<>();
            savedObjects = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> entry : TABLES.entrySet()) {
                savedTables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                for (RealmModel object : entry.getValue()) {
                    savedObjects.put(object, copy(object, newInstance(object.getClass())));
                }
            }
        }
    }

    public void commitTransaction() {
        endTransaction();
        List<RealmResults<?>> watched;
        synchronized (WATCHED) {
            watched = new ArrayList<>(WATCHED);
        }
        // Listeners run right away on the committing thread, whereas Realm delivers change
        // notifications later, on each listener's own looper.
        for (RealmResults<?> results : watched) {
            results.deliverChange();
        }
    }

    public void cancelTransaction() {
        synchronized (TABLES) {
            checkInTransaction();
            TABLES.clear();
            TABLES.putAll(savedTables);
            for (Map.Entry<RealmModel, RealmModel> entry : savedObjects.entrySet()) {
                copy(entry.getValue(), entry.getKey());
            }
        }
        endTransaction();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            } else {
                RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        executeTransactionAsync(transaction, null, onError);
    }

    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        checkOpen();
        // Unlike Realm, which runs the transaction on a background thread and returns a
        // RealmAsyncTask, this stub runs it on the caller's own looper thread and returns nothing
        // to cancel it with.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Realm realm = new Realm();
                try {
                    realm.executeTransaction(transaction);
                } catch (Throwable e) {
                    if (onError != null) {
                        onError.onError(e);
                    }
                    return;
                } finally {
                    realm.close();
                }
                if (onSuccess != null) {
                    onSuccess.onSuccess();
                }
            }
        });
    }

    @Override
    public void close() {
        // Realm counts instances per thread and frees the file when the last one closes; here
        // closing only marks this instance, and the shared store is kept.
        closed = true;
    }

    private void endTransaction() {
        checkInTransaction();
        synchronized (TABLES) {
            savedTables = null;
            savedObjects = null;
            version++;
        }
        inTransaction = false;
        WRITE_LOCK.unlock();
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    static long version() {
        synchronized (TABLES) {
            return version;
        }
    }

    /** A copy of the objects of a class, as stored now. */
    static List<RealmModel> rows(Class<?> clazz) {
        synchronized (TABLES) {
            return new ArrayList<>(table(clazz));
        }
    }

    static void remove(Class<?> clazz, List<?> objects) {
        synchronized (TABLES) {
            table(clazz).removeAll(objects);
            version++;
        }
    }

    private static List<RealmModel> table(Class<?> clazz) {
        List<RealmModel> table = TABLES.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            TABLES.put(clazz, table);
        }
        return table;
    }

    /** The stored fields of a class: every instance field up to RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies every stored field of from into to; list fields get a list of their own. */
    @SuppressWarnings("unchecked")
    private static <E> E copy(Object from, E to) {
        for (Field field : fields(from.getClass())) {
            Object value = get(field, from);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                list.addAll((RealmList<Object>) value);
                value = list;
            }
            set(field, to, value);
        }
        return to;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
