/*
 * Fetches one string from another process over a binder connection through getHWID, which takes no
 * arguments. Stub.asInterface returns the local Stub or a Proxy. The Proxy sends only the
 * interface token. Stub.onTransact checks the token and replies with a no-exception header
 * followed by the implementation's string.
 */
package nep.timeline.freezer.binders;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HWIDInterface extends IInterface {
    String getHWID() throws RemoteException;

    public static abstract class Stub extends Binder implements HWIDInterface {
        public static final String DESCRIPTOR = "nep.timeline.freezer.binders.HWIDInterface";
        /**
         * The only code, equal to FIRST_CALL_TRANSACTION, which is 1.
         */
        static final int TRANSACTION_getHWID = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static HWIDInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof HWIDInterface ? (HWIDInterface) local : new Proxy(binder);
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
                case TRANSACTION_getHWID: {
                    // The request carries nothing after the token, so this check is the only read.
                    data.enforceInterface(DESCRIPTOR);
                    String result = getHWID();
                    reply.writeNoException();
                    // The string comes after the header that Proxy's readException consumes.
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements HWIDInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getHWID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Only the token is written, because getHWID has no parameters.
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getHWID, data, reply, 0);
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
