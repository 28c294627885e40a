/*
 * Forwards hasNext and next to the wrapped iterator; remove is not overridden, so Iterator's
 * default throws UnsupportedOperationException.
 */
package com.taltavik.platform;

import java.util.Iterator;

/**
 * Iterator over an ObjectList.
 */
public class ObjectListIterator<T> implements Iterator<T> {

    private final Iterator<T> source;

    ObjectListIterator(Iterator<T> source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public T next() {
        return source.next();
    }
}
