/*
 * An ArrayList whose for-each loops run through an ObjectListIterator wrapping ArrayList's own
 * iterator.
 */
package com.taltavik.platform;

import java.util.ArrayList;

/**
 * A growable list whose iterator is an ObjectListIterator.
 */
public class ObjectList<T> extends ArrayList<T> {

    @Override
    public ObjectListIterator<T> iterator() {
        return new ObjectListIterator<>(super.iterator());
    }
}
