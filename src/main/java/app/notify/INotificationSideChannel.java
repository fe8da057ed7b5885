/*
 * Binder interface for delivering a notification to another process, together with a client-side
 * proxy. Stub.asInterface returns the local implementation when the binder lives in the same
 * process. Otherwise it wraps the binder in Proxy2, which writes the postNotification arguments
 * into a Parcel and sends them as a one-way transaction with code 1. The interface token string
 * must match on both sides for the receiver to accept the call.
 */
package app.notify;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotificationSideChannel extends IInterface {
    void postNotification(int i, Notification notification, String str, String str2) throws RemoteException;
    abstract class Stub extends Binder implements INotificationSideChannel {
        public static final int NO_FLAGS = 0;
        public static INotificationSideChannel asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A same-process binder answers queryLocalInterface with its own object, so calls skip
            // parceling; a null or foreign result gets a proxy instead.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("android.support.v4.app.INotificationSideChannel");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof INotificationSideChannel)) {
                return new Proxy2(iBinder);
            }
            return (INotificationSideChannel) queryLocalInterface;
        }
        private static final class Proxy2 implements INotificationSideChannel {
            private IBinder remote;
            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }
            @Override
            public final void postNotification(int i, Notification notification, String str, String str2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("android.support.v4.app.INotificationSideChannel");
                    // The order of writes is the wire format: the first string, the int, the
                    // second string and then the presence flag must be read back in exactly this
                    // order.
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    obtain.writeString(str2);
                    // A leading 1 or 0 tells the reader whether a Notification follows, which lets
                    // null be sent.
                    if (notification != null) {
                        obtain.writeInt(1);
                        notification.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // one-way transaction; the result is not used
                    if (!this.remote.transact(1, obtain, null, 1)) {
                        int unused = Stub.NO_FLAGS;
                    }
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws RemoteException.
                    obtain.recycle();
                }
            }
            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
