package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's database handle: one in-memory object store shared by every instance in
 * the process. Objects are kept in insertion order. Writes (createObject, deleteFromRealm) are
 * only allowed inside a write transaction, as Realm requires.
 */
public class Realm {

    /**
     * A block of writes run inside one transaction by executeTransaction.
     */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final List<RealmObject> store = new ArrayList<>();
    private static boolean initialized;
    /**
     * Like Realm, getDefaultInstance hands out one reference-counted instance per thread; the
     * app only uses the main thread, so one instance is kept.
     */
    private static Realm defaultInstance;
    private static int openCount;
    /**
     * The instance holding the open write transaction, or null.
     */
    private static Realm writer;
    /**
     * The store as it was when the transaction began, restored if the transaction is cancelled.
     */
    private static List<RealmObject> beforeTransaction;

    private boolean closed;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        initialized = true;
    }

    public static synchronized Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        if (defaultInstance == null || defaultInstance.closed) {
            defaultInstance = new Realm();
            openCount = 0;
        }
        openCount++;
        return defaultInstance;
    }

    /**
     * Releases one reference; the instance closes when the last one is released. An open write
     * transaction is cancelled then.
     */
    public void close() {
        synchronized (Realm.class) {
            if (closed) {
                return;
            }
            openCount--;
            if (openCount <= 0) {
                if (writer == this) {
                    cancelOpenTransaction();
                }
                closed = true;
            }
        }
    }

    public void beginTransaction() {
        synchronized (Realm.class) {
            checkOpen();
            if (writer != null) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            writer = this;
            beforeTransaction = new ArrayList<>(store);
        }
    }

    public void commitTransaction() {
        synchronized (Realm.class) {
            checkOpen();
            if (writer != this) {
                throw new IllegalStateException("Changes cannot be committed outside a write transaction.");
            }
            writer = null;
            beforeTransaction = null;
        }
    }

    /**
     * Runs the block inside a transaction; if it throws, the objects it added or deleted are
     * put back and the exception is passed on.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            synchronized (Realm.class) {
                if (writer == this) {
                    cancelOpenTransaction();
                }
            }
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        synchronized (Realm.class) {
            checkOpen();
            checkInTransaction();
            E object;
            try {
                object = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + clazz.getName()
                        + ": it needs a public constructor with no arguments", e);
            }
            store.add(object);
            return object;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    /**
     * The stored objects of the given class, in insertion order, as they are now.
     */
    static synchronized <E extends RealmObject> List<E> objectsOf(Class<E> clazz) {
        List<E> result = new ArrayList<>();
        for (RealmObject object : store) {
            if (object.getClass() == clazz) {
                result.add(clazz.cast(object));
            }
        }
        return result;
    }

    static synchronized void delete(RealmObject object) {
        checkInTransaction();
        for (int i = 0; i < store.size(); i++) {
            if (store.get(i) == object) {
                store.remove(i);
                return;
            }
        }
        throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
    }

    private static void checkInTransaction() {
        if (writer == null) {
            throw new IllegalStateException(
                    "Cannot modify managed objects outside of a write transaction.");
        }
    }

    private static void cancelOpenTransaction() {
        store.clear();
        store.addAll(beforeTransaction);
        beforeTransaction = null;
        writer = null;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }
}
