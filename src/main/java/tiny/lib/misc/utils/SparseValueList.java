/*
 * Iterates the values of a SparseArray by position, from 0 to size() - 1, reading the array live
 * rather than from a snapshot.
 */
package tiny.lib.misc.utils;

import android.util.SparseArray;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The values of a SparseArray in key order.
 */
public class SparseValueList implements SizedValues {

    private final SparseArray array;

    public SparseValueList(SparseArray array) {
        this.array = array;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                // size() is read on every call, so entries added or removed during iteration
                // change what is visited.
                return index < array.size();
            }

            @Override
            public Object next() {
                if (index >= array.size()) {
                    throw new NoSuchElementException();
                }
                return array.valueAt(index++);
            }
        };
    }
}
