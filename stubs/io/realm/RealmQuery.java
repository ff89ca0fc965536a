/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. Conditions on the objects of one class.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean matches(Object object);
    }

    private final Realm realm;
    final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value, final Case casing) {
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object object) {
                String stored = (String) Realm.get(field, object);
                return casing == Case.INSENSITIVE && stored != null && value != null
                        ? stored.equalsIgnoreCase(value) : Objects.equals(stored, value);
            }
        });
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, final Integer value) {
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object object) {
                return Objects.equals(Realm.get(field, object), value);
            }
        });
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, null, null);
    }

    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The largest value of a number field, or null when no object matches. */
    public Number max(String fieldName) {
        Field field = Realm.field(clazz, fieldName);
        Number max = null;
        for (E object : rows()) {
            Number value = (Number) Realm.get(field, object);
            if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value;
            }
        }
        return max;
    }

    /** The stored objects that meet every condition, in the order they were stored. */
    @SuppressWarnings("unchecked")
    List<E> rows() {
        List<E> rows = new ArrayList<>();
        for (RealmModel object : Realm.rows(clazz)) {
            boolean matches = true;
            for (Condition condition : conditions) {
                matches = matches && condition.matches(object);
            }
            if (matches) {
                rows.add((E) object);
            }
        }
        return rows;
    }
}
