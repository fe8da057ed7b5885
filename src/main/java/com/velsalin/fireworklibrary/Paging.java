package com.velsalin.fireworklibrary;

/**
 * Paging cursor of a feed page ("paging": {"next": ...}): the URL or token of the next page, or
 * null on the last page.
 */
public final class Paging {
    private String next;

    public Paging() {
    }

    public String getNext() {
        return next;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Paging && java.util.Objects.equals(next, ((Paging) o).next);
    }

    @Override
    public int hashCode() {
        return next != null ? next.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Paging(next=" + next + ")";
    }
}
