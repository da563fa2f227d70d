/*
 * Keeps (field, value) pairs, each checked against the field's type when added. evaluate keeps the
 * objects of exactly the query's class whose fields all equal their values, where null matches
 * only null.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's RealmQuery: equality conditions on declared fields of one model class,
 * matched by reflection.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        addCondition(fieldName, Integer.valueOf(value), int.class, Integer.class);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        addCondition(fieldName, value, String.class, String.class);
        return this;
    }

    /**
     * Live results: every read runs the query again against the store.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    List<E> evaluate() {
        List<E> result = new ArrayList<>();
        for (E object : Realm.objectsOf(clazz)) {
            if (matches(object)) {
                result.add(object);
            }
        }
        return result;
    }

    private boolean matches(E object) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                Object actual = fields.get(i).get(object);
                Object expected = values.get(i);
                if (actual == null ? expected != null : !actual.equals(expected)) {
                    return false;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private void addCondition(String fieldName, Object value, Class<?> primitiveType, Class<?> boxedType) {
        Field field = findField(fieldName);
        if (field.getType() != primitiveType && field.getType() != boxedType) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of " + clazz.getSimpleName()
                    + " is a " + field.getType().getSimpleName() + ", not a " + boxedType.getSimpleName());
        }
        field.setAccessible(true);
        fields.add(field);
        values.add(value);
    }

    private Field findField(String fieldName) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }
}
