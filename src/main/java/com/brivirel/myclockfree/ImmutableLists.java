package com.brivirel.myclockfree;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A factory for immutable list functions
 */

public final class ImmutableLists {

    /**
     * Backport for Java9's List.of() method.
     *
     * @return immutable list of elements.
     */
    public static List unmodifiableListOf(Object[] elements) {
        // Copies into a fresh list, so later changes to the array do not show through. Any null
        // element throws NullPointerException.
        ArrayList temp = new ArrayList(elements.length);
        for (Object element : elements) {
            temp.add(Objects.requireNonNull(element));
        }
        return Collections.unmodifiableList(temp);

    }
}
