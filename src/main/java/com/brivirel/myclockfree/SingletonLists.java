package com.brivirel.myclockfree;

import java.util.List;

/**
 * A factory for utility list functions
 */

public final class SingletonLists {

    /**
     * Backport for Java9's List.of() method.
     *
     * @param element
     * @return list of element consisting of only one element.
     */
    public static List singletonList(Object element) {
        // A null element throws NullPointerException. The returned list rejects changes.
        return ImmutableLists.unmodifiableListOf(new Object[]{element});
    }
}
