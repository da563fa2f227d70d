package io.realm;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults: a live, read-only list of the objects matching a query.
 * size and get see the store as it is now, so a deletion shows at once. An iterator walks the
 * results as they were when it was created, so deleting while iterating skips nothing.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.evaluate().get(index);
    }

    @Override
    public int size() {
        return query.evaluate().size();
    }

    @Override
    public Iterator<E> iterator() {
        final Iterator<E> snapshot = query.evaluate().iterator();
        return new Iterator<E>() {
            @Override
            public boolean hasNext() {
                return snapshot.hasNext();
            }

            @Override
            public E next() {
                return snapshot.next();
            }
        };
    }

    @Override
    public Object[] toArray() {
        return query.evaluate().toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        List<E> now = query.evaluate();
        return now.toArray(a);
    }
}
