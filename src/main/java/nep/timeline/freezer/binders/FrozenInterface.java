/*
 * Sends six void requests about apps over a binder connection. They come in three pairs: each pair
 * takes either a package name with a user id or a single uid, and the temporaryUnfreeze pair also
 * takes a reason key string. Stub.asInterface hands back the in-process Stub or a Proxy. The Proxy
 * writes the token and arguments and transacts. Stub.onTransact checks the token, reads the same
 * fields in the same order and calls the implementation. Replies carry only the no-exception
 * header, because none of the calls returns a value.
 */
package nep.timeline.freezer.binders;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FrozenInterface extends IInterface {
    void freezer(String packageName, int userId) throws RemoteException;

    void freezerWithUID(int uid) throws RemoteException;

    void temporaryUnfreeze(String packageName, int userId, String reasonKey) throws RemoteException;

    void temporaryUnfreezeWithUID(int uid, String reasonKey) throws RemoteException;

    void thaw(String packageName, int userId) throws RemoteException;

    void thawWithUID(int uid) throws RemoteException;

    public static abstract class Stub extends Binder implements FrozenInterface {
        /**
         * Written at the head of every request and checked by enforceInterface on the receiving
         * side.
         */
        public static final String DESCRIPTOR = "nep.timeline.freezer.binders.FrozenInterface";
        /**
         * Codes run from FIRST_CALL_TRANSACTION, which is 1, so freezer is 1, thaw is 5 and
         * thawWithUID is 6. Proxy and Stub must agree on each number, and inserting a method
         * shifts every later code.
         */
        static final int TRANSACTION_freezer = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_freezerWithUID = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_temporaryUnfreeze = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_temporaryUnfreezeWithUID = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_thaw = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_thawWithUID = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Lets queryLocalInterface find this object, so asInterface returns it directly inside
            // its own process.
            attachInterface(this, DESCRIPTOR);
        }

        public static FrozenInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Falls back to a Proxy whenever the binder has no local FrozenInterface registered
            // under DESCRIPTOR.
            return local instanceof FrozenInterface ? (FrozenInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // A descriptor query carries no token, so it is answered before any
                    // enforceInterface check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_freezer: {
                    // Stops a request whose token is not DESCRIPTOR before its fields are
                    // consumed.
                    data.enforceInterface(DESCRIPTOR);
                    // Fields are read into locals in the order Proxy wrote them: the string first,
                    // then the int.
                    String packageName = data.readString();
                    int userId = data.readInt();
                    freezer(packageName, userId);
                    // The reply for a void call holds just this header, which Proxy's
                    // readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_freezerWithUID: {
                    data.enforceInterface(DESCRIPTOR);
                    int uid = data.readInt();
                    freezerWithUID(uid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_temporaryUnfreeze: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    int userId = data.readInt();
                    // The reason key comes after the user id because Proxy writes it last.
                    String reasonKey = data.readString();
                    temporaryUnfreeze(packageName, userId, reasonKey);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_temporaryUnfreezeWithUID: {
                    data.enforceInterface(DESCRIPTOR);
                    int uid = data.readInt();
                    // In the uid variant the int precedes the reason key, matching
                    // temporaryUnfreezeWithUID in Proxy.
                    String reasonKey = data.readString();
                    temporaryUnfreezeWithUID(uid, reasonKey);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_thaw: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    int userId = data.readInt();
                    thaw(packageName, userId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_thawWithUID: {
                    data.enforceInterface(DESCRIPTOR);
                    int uid = data.readInt();
                    thawWithUID(uid);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not matched above go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements FrozenInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void freezer(String packageName, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(userId);
                    // Flags 0 means the caller blocks until the other side has run freezer, even
                    // though nothing is returned.
                    this.remote.transact(TRANSACTION_freezer, data, reply, 0);
                    // Rethrows an exception that the remote side recorded in the reply, so
                    // failures still reach the caller of a void method.
                    reply.readException();
                } finally {
                    // Both parcels return to the pool whether the transaction succeeds or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void freezerWithUID(int uid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    this.remote.transact(TRANSACTION_freezerWithUID, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void temporaryUnfreeze(String packageName, int userId, String reasonKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(userId);
                    // The write order here (package name, user id, reason key) is the read order
                    // that onTransact expects.
                    data.writeString(reasonKey);
                    this.remote.transact(TRANSACTION_temporaryUnfreeze, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void temporaryUnfreezeWithUID(int uid, String reasonKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeString(reasonKey);
                    this.remote.transact(TRANSACTION_temporaryUnfreezeWithUID, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void thaw(String packageName, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(userId);
                    this.remote.transact(TRANSACTION_thaw, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void thawWithUID(int uid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    this.remote.transact(TRANSACTION_thawWithUID, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
