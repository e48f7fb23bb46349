package com.drarivel.funnyapp.core.helper.channel;

/**
 * Two values returned together; callers read only the first.
 */
public final class Pair<A, B> {
    private final A first;
    private final B second;

    Pair(final A first, final B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }
}
