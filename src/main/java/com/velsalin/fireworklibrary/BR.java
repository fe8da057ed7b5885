package com.velsalin.fireworklibrary;

/** Ids of the variables of the library's binding layouts (what the data binding compiler generates). */
public final class BR {
    public static final int _all = 0;
    public static final int eventHandler = 1;
    public static final int pos = 2;
    public static final int video = 3;

    private BR() {
    }
}
