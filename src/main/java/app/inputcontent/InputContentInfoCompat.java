/*
 * Holds one committed content item (content URI, clip description and optional link URI) behind an
 * interface with two implementations chosen by platform level. On N_MR1 and later, Api25Impl
 * forwards every call to a platform InputContentInfo, either one it builds itself or one passed to
 * wrap. Below that level, BaseImpl keeps the three values in fields, does nothing on
 * requestPermission and unwraps to null. The public methods only delegate to impl, so callers use
 * the same API on every level.
 */
package app.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    /**
     * The platform-backed or plain-field implementation.
     */
    private final Impl impl;
    private interface Impl {
        Uri getContentUri();

        void requestPermission();
         Uri getLinkUri();

         Object unwrap();

         ClipDescription getDescription();
    }

    public InputContentInfoCompat(Uri uri, ClipDescription clipDescription, Uri uri2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.impl = new Api25Impl(uri, clipDescription, uri2);
        } else {
            this.impl = new BaseImpl(uri, clipDescription, uri2);
        }
    }

    /**
     * Returns null both for null input and below N_MR1, so callers on older platforms get no
     * instance from wrap.
     */
    public static InputContentInfoCompat wrap(Object obj) {
        if (obj == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null;
        }
        return new InputContentInfoCompat(new Api25Impl(obj));
    }

    /**
     * Used only by wrap, which has already checked the platform level, so no version test is
     * repeated here.
     */
    private InputContentInfoCompat(Api25Impl api25Impl) {
        this.impl = api25Impl;
    }

    public final Uri getContentUri() {
        return this.impl.getContentUri();
    }

    public final ClipDescription getDescription2() {
        return this.impl.getDescription();
    }

    public final Uri getLinkUri() {
        return this.impl.getLinkUri();
    }

    public final void requestPermission() {
        this.impl.requestPermission();
    }

    /**
     * Gives the platform InputContentInfo on N_MR1 and later, and null from BaseImpl.
     */
    public final Object unwrap() {
        return this.impl.unwrap();
    }

    private static final class Api25Impl implements Impl {
        final InputContentInfo info;

        /**
         * The cast is checked only at run time: any object other than an InputContentInfo throws
         * ClassCastException here.
         */
        Api25Impl(Object obj) {
            this.info = (InputContentInfo) obj;
        }

        Api25Impl(Uri uri, ClipDescription clipDescription, Uri uri2) {
            this.info = new InputContentInfo(uri, clipDescription, uri2);
        }

        @Override
        public final Uri getContentUri() {
            return this.info.getContentUri();
        }

        @Override
        public final void requestPermission() {
            this.info.requestPermission();
        }

        @Override
        public final Uri getLinkUri() {
            return this.info.getLinkUri();
        }

        @Override
        public final Object unwrap() {
            return this.info;
        }

        @Override
        public final ClipDescription getDescription() {
            return this.info.getDescription();
        }
    }

    private static final class BaseImpl implements Impl {
        private final Uri contentUri;
        private final ClipDescription description;
        private final Uri linkUri;

        BaseImpl(Uri uri, ClipDescription clipDescription, Uri uri2) {
            this.contentUri = uri;
            this.description = clipDescription;
            this.linkUri = uri2;
        }

        @Override
        public final Uri getContentUri() {
            return this.contentUri;
        }

        /**
         * There is nothing to grant below N_MR1, so the body is empty and never throws.
         */
        @Override
        public final void requestPermission() {
        }

        @Override
        public final Uri getLinkUri() {
            return this.linkUri;
        }

        @Override
        public final Object unwrap() {
            return null;
        }


        @Override
        public final ClipDescription getDescription() {
            return this.description;
        }
    }
}
