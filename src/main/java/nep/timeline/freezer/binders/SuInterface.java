/*
 * Defines a Binder interface to a service that runs shell commands, freezes or thaws processes and
 * sends signals, together with both ends of the call. Stub is the receiving end: a service
 * subclasses it and implements the six methods, and onTransact unpacks each incoming call by its
 * transaction code and writes the result back. Proxy is the calling end: asInterface wraps a
 * remote IBinder in it, and each proxy method writes the interface token and its arguments into a
 * Parcel, transacts, then reads any reported exception and the result. Both ends read arguments in
 * the order they were written, so the proxy's write order and the stub's read order must stay in
 * step.
 */
package nep.timeline.freezer.binders;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface SuInterface extends IInterface {
    List exec(String command) throws RemoteException;

    boolean freezeV1(int pid) throws RemoteException;

    boolean freezeV2(int pid, int uid) throws RemoteException;

    boolean kill(int signal, int pid) throws RemoteException;

    boolean thawV1(int pid) throws RemoteException;

    boolean thawV2(int pid, int uid) throws RemoteException;

    public static abstract class Stub extends Binder implements SuInterface {
        /**
         * The interface token: the proxy writes it first in every call and onTransact checks it
         * with enforceInterface, so both ends must use the same string.
         */
        public static final String DESCRIPTOR = "nep.timeline.freezer.binders.SuInterface";
        /**
         * Each code is fixed by its offset from FIRST_CALL_TRANSACTION, and proxy and stub share
         * these constants, so reordering them changes which method a given number reaches.
         */
        static final int TRANSACTION_exec = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_freezeV1 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_freezeV2 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_kill = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_thawV1 = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_thawV2 = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registers this object under DESCRIPTOR, which lets queryLocalInterface in
            // asInterface find it when the binder lives in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static SuInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // An in-process caller gets the Stub itself and skips parceling; any other binder,
            // including one whose local interface is not a SuInterface, is wrapped in a Proxy.
            return local instanceof SuInterface ? (SuInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's descriptor query carries no token, so it is answered without
                // enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_exec: {
                    // Every case checks the token, calls the implementation, then writes
                    // writeNoException before the result, which is where the proxy's readException
                    // expects the status.
                    data.enforceInterface(DESCRIPTOR);
                    List result = exec(data.readString());
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case TRANSACTION_freezeV1: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = freezeV1(data.readInt());
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the proxy turns any
                    // non-zero value back into true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_freezeV2: {
                    data.enforceInterface(DESCRIPTOR);
                    // pid is read before uid, matching the proxy, which writes its first argument
                    // and then its second.
                    int pid = data.readInt();
                    boolean result = freezeV2(pid, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_kill: {
                    data.enforceInterface(DESCRIPTOR);
                    int signal = data.readInt();
                    // For kill the first int is the signal and the second the pid, the reverse of
                    // the pid-first order of the freeze and thaw calls.
                    boolean result = kill(signal, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_thawV1: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = thawV1(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_thawV2: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    boolean result = thawV2(pid, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Codes not handled above go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements SuInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public List exec(String command) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(command);
                    this.remote.transact(TRANSACTION_exec, data, reply, 0);
                    reply.readException();
                    // The list is rebuilt element by element with this class's class loader, so
                    // any Parcelable elements must be loadable by it.
                    return reply.readArrayList(getClass().getClassLoader());
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean freezeV1(int pid) throws RemoteException {
                // The V1 calls pass null as the second argument, so only the pid is written, as
                // the stub's single readInt expects.
                return call(TRANSACTION_freezeV1, pid, null);
            }

            @Override
            public boolean freezeV2(int pid, int uid) throws RemoteException {
                return call(TRANSACTION_freezeV2, pid, uid);
            }

            @Override
            public boolean kill(int signal, int pid) throws RemoteException {
                // Signal first and pid second, the order onTransact reads them in.
                return call(TRANSACTION_kill, signal, pid);
            }

            @Override
            public boolean thawV1(int pid) throws RemoteException {
                return call(TRANSACTION_thawV1, pid, null);
            }

            @Override
            public boolean thawV2(int pid, int uid) throws RemoteException {
                return call(TRANSACTION_thawV2, pid, uid);
            }

            // One or two int arguments, a boolean result
            private boolean call(int code, int first, Integer second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(first);
                    // Leaving the second int out keeps the parcel to one int, as the
                    // single-argument cases read it.
                    if (second != null) {
                        data.writeInt(second);
                    }
                    this.remote.transact(code, data, reply, 0);
                    // Rethrows a failure that the stub end reported in place of writeNoException,
                    // before the result int is read.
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
