/*
 * Binder interface through which an int index is reported to a cache service, possibly in another
 * process. asInterface gives the Stub itself inside the service's process, and elsewhere a Proxy2
 * that writes the interface token and the index into a Parcel and transacts. On the receiving
 * side, onTransact checks the token, reads the arguments in the same order and dispatches by
 * transaction code. The proxy only sends nowPlaying; the nowPlayed and stop codes are served by
 * the Stub alone.
 */
package com.velsalin.fireworklibrary;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.velsalin.fireworklibrary.views.CacheService;

public interface ICacheService extends IInterface {

    void nowPlaying(int index) throws RemoteException;

    abstract class Stub  extends Binder implements ICacheService {

        /**
         * Proxy and Stub must agree on these codes. A code that no case handles falls through to
         * Binder.onTransact.
         */
        final static int TRANSACTION_nowPlaying = IBinder.FIRST_CALL_TRANSACTION;
        final static int TRANSACTION_nowPlayed = IBinder.FIRST_CALL_TRANSACTION + 1;
        final static int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 2;

        private static final String DESCRIPTOR = "com.velsalin.fireworklibrary.ICacheService";

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it, and calls skip the Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /** The local Stub itself when the binder lives in this process, else a proxy. */
        public static ICacheService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICacheService) {
                return (ICacheService) local;
            }
            return new Proxy2(obj);
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_nowPlaying: {
                    // Throws SecurityException if the caller wrote a different interface token,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);

                    int index = data.readInt();

                    this.nowPlaying(index);
                    reply.writeNoException();
                    return true;
                }

                // This code and stop assume this Stub is a CacheService.CacheServiceImpl; any
                // other subclass fails the cast with ClassCastException.
                case TRANSACTION_nowPlayed: {
                    data.enforceInterface(DESCRIPTOR);

                    int index = data.readInt();
                    ((CacheService.CacheServiceImpl) this).nowPlayed(index);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    ((CacheService.CacheServiceImpl) this).stop();
                    reply.writeNoException();
                    return true;
                }


            }

            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy2 implements ICacheService {
            private IBinder mRemote;

            Proxy2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void nowPlaying(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);

                    mRemote.transact(TRANSACTION_nowPlaying, _data, _reply, 0);
                    // Rethrows here an exception the remote onTransact reported in the reply. The
                    // finally block recycles both Parcels either way.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
