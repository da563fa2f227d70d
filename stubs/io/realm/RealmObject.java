package io.realm;

/**
 * Stand-in for Realm's RealmObject: the base class of stored model classes. An object belongs to
 * the shared in-memory store from createObject until deleteFromRealm.
 */
public abstract class RealmObject {

    /**
     * Removes this object from the store. Must run inside a write transaction.
     */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
