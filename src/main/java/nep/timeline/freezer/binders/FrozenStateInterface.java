/*
 * Asks another process, over a binder connection, for a string that describes a package for a
 * given user id, through the single isFrozen call. Stub.asInterface returns the local Stub or a
 * Proxy. The Proxy writes the token, package name and user id. Stub.onTransact checks the token,
 * reads both fields in that order, and replies with a no-exception header followed by the
 * implementation's string.
 */
package nep.timeline.freezer.binders;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FrozenStateInterface extends IInterface {
    String isFrozen(String packageName, int userId) throws RemoteException;

    public static abstract class Stub extends Binder implements FrozenStateInterface {
        public static final String DESCRIPTOR = "nep.timeline.freezer.binders.FrozenStateInterface";
        /**
         * The only code, equal to FIRST_CALL_TRANSACTION, which is 1.
         */
        static final int TRANSACTION_isFrozen = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static FrozenStateInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof FrozenStateInterface ? (FrozenStateInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isFrozen: {
                    data.enforceInterface(DESCRIPTOR);
                    // The package name is read into a local first, so it leaves the parcel before
                    // the user id, as Proxy wrote them.
                    String packageName = data.readString();
                    String result = isFrozen(packageName, data.readInt());
                    reply.writeNoException();
                    // The string follows the header, so Proxy must call readException before
                    // readString.
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements FrozenStateInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String isFrozen(String packageName, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(userId);
                    // Flags 0 blocks until the reply arrives, so the string is available right
                    // after.
                    this.remote.transact(TRANSACTION_isFrozen, data, reply, 0);
                    reply.readException();
                    // The value is read before the finally block recycles the reply.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
