/*
 * Passes a single message string to another process over a binder connection through four methods,
 * d, e, i and w, which differ only in their transaction code. Stub.asInterface returns the local
 * Stub or a Proxy. Each Proxy method writes the token and the message and transacts.
 * Stub.onTransact checks the token, reads the string and calls the method that matches the code.
 * Replies hold only the no-exception header.
 */
package nep.timeline.freezer.binders;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LogInterface extends IInterface {
    void d(String message) throws RemoteException;

    void e(String message) throws RemoteException;

    void i(String message) throws RemoteException;

    void w(String message) throws RemoteException;

    public static abstract class Stub extends Binder implements LogInterface {
        /**
         * The token Proxy writes first and enforceInterface checks on arrival.
         */
        public static final String DESCRIPTOR = "nep.timeline.freezer.binders.LogInterface";
        /**
         * The codes are d 1, e 2, i 3 and w 4, counting from FIRST_CALL_TRANSACTION. The method
         * that runs is chosen only by this number, so both sides must number the four methods the
         * same way.
         */
        static final int TRANSACTION_d = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_e = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_i = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_w = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LogInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof LogInterface ? (LogInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Descriptor queries carry no token, so this case answers before any check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // These cases need no braces, because none of them declares a local variable.
                case TRANSACTION_d:
                    // Rejects a request with a foreign token before the message is read.
                    data.enforceInterface(DESCRIPTOR);
                    d(data.readString());
                    // The header is written after the implementation returns, so a throw from d
                    // skips it.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_e:
                    data.enforceInterface(DESCRIPTOR);
                    e(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_i:
                    data.enforceInterface(DESCRIPTOR);
                    i(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_w:
                    data.enforceInterface(DESCRIPTOR);
                    w(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not matched above go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements LogInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void d(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    // Flags 0 makes the caller wait until the other side has handled the message.
                    this.remote.transact(TRANSACTION_d, data, reply, 0);
                    // Rethrows an exception recorded by the remote side, although no value comes
                    // back.
                    reply.readException();
                } finally {
                    // The parcels return to the pool on every path, including a thrown exception.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void e(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    this.remote.transact(TRANSACTION_e, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void i(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    this.remote.transact(TRANSACTION_i, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void w(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    this.remote.transact(TRANSACTION_w, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
