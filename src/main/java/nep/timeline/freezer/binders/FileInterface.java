/*
 * Carries four path-based file operations (an existence check, directory creation, reading a
 * string and writing a string) over a binder connection. A caller turns an IBinder into a
 * FileInterface with Stub.asInterface and gets either the in-process Stub or a Proxy. Each Proxy
 * method writes the interface token and its arguments into a Parcel and calls transact.
 * Stub.onTransact then checks the token, reads the arguments back in the same order, runs the
 * concrete implementation, and writes a no-exception header followed by the result.
 */
package nep.timeline.freezer.binders;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FileInterface extends IInterface {
    boolean fileIsExists(String path) throws RemoteException;

    boolean makeDir(String path) throws RemoteException;

    String readString(String path) throws RemoteException;

    boolean writeString(String path, String content) throws RemoteException;

    public static abstract class Stub extends Binder implements FileInterface {
        /**
         * Token that every Proxy call writes first and that enforceInterface checks, so both sides
         * must use the same string.
         */
        public static final String DESCRIPTOR = "nep.timeline.freezer.binders.FileInterface";
        /**
         * Wire codes shared by Proxy and Stub. FIRST_CALL_TRANSACTION is 1, so makeDir travels as
         * 2 and writeString as 4, and reordering these changes the protocol for any peer built
         * from another definition.
         */
        static final int TRANSACTION_fileIsExists = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_makeDir = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_readString = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_writeString = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and implementation share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static FileInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local binder yields the Stub itself, so the call skips parceling. A remote binder,
            // or a local one registered under another descriptor, is wrapped in a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof FileInterface ? (FileInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query without enforceInterface, because that request
                // carries no interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_fileIsExists: {
                    // Rejects a request whose leading token is not DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = fileIsExists(data.readString());
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    // Booleans travel as an int, and Proxy treats any non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_makeDir: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = makeDir(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_readString: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = readString(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_writeString: {
                    data.enforceInterface(DESCRIPTOR);
                    // The path is read into a local first, so it is taken from the parcel before
                    // the content, in the order Proxy wrote them.
                    String path = data.readString();
                    boolean result = writeString(path, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Codes not handled above go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements FileInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean fileIsExists(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    // Flags 0 makes a blocking two-way call, so the reply is filled before
                    // readException runs.
                    this.remote.transact(TRANSACTION_fileIsExists, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels return to the pool on every path, including a thrown exception,
                    // and the result has already been read by then.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean makeDir(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    this.remote.transact(TRANSACTION_makeDir, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String readString(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    this.remote.transact(TRANSACTION_readString, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean writeString(String path, String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    data.writeString(content);
                    this.remote.transact(TRANSACTION_writeString, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
