/*
 * Serves two package queries over a binder connection, each for a given user id and flags: one for
 * all installed packages as a PackageInfoList, and one for a single package as a PackageInfo.
 * Stub.asInterface returns the local Stub or a Proxy. The Proxy writes the token and arguments and
 * transacts. Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * implementation and writes the result through writeResult. That result is a presence int
 * followed, when non-null, by the object itself, and the Proxy reads it back with the matching
 * CREATOR.
 */
package nep.timeline.freezer.binders;

import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import parcel.PackageInfoList;

public interface PackageInterface extends IInterface {
    PackageInfoList getInstalledPackagesAsUser(int flags, int userId) throws RemoteException;

    PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) throws RemoteException;

    public static abstract class Stub extends Binder implements PackageInterface {
        public static final String DESCRIPTOR = "nep.timeline.freezer.binders.PackageInterface";
        /**
         * The installed-packages query is code 1 and the single-package query is code 2, counting
         * from FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_getInstalledPackagesAsUser = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getPackageInfoAsUser = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PackageInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof PackageInterface ? (PackageInterface) local : new Proxy(binder);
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
                case TRANSACTION_getInstalledPackagesAsUser: {
                    data.enforceInterface(DESCRIPTOR);
                    // Named packageFlags so that it does not clash with the flags parameter of
                    // onTransact, which holds binder call flags.
                    int packageFlags = data.readInt();
                    // Proxy writes flags before userId, so the first readInt is the flags value
                    // and the second is the user id.
                    PackageInfoList result = getInstalledPackagesAsUser(packageFlags, data.readInt());
                    reply.writeNoException();
                    // Writes a presence marker and then the list, and Proxy reads them in that
                    // order.
                    writeResult(reply, result);
                    return true;
                }
                case TRANSACTION_getPackageInfoAsUser: {
                    data.enforceInterface(DESCRIPTOR);
                    // Fields come off the parcel as package name, flags, then user id, the order
                    // Proxy writes them.
                    String packageName = data.readString();
                    int packageFlags = data.readInt();
                    PackageInfo result = getPackageInfoAsUser(packageName, packageFlags, data.readInt());
                    reply.writeNoException();
                    writeResult(reply, result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * A null result is sent as 0 with nothing after it. Otherwise 1 is written, followed by
         * the object's own fields, so the reader knows whether to call CREATOR.
         */
        static void writeResult(Parcel reply, Parcelable result) {
            if (result == null) {
                reply.writeInt(0);
            } else {
                reply.writeInt(1);
                // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value for its
                // writeToParcel.
                result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
        }

        public static class Proxy implements PackageInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public PackageInfoList getInstalledPackagesAsUser(int flags, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    this.remote.transact(TRANSACTION_getInstalledPackagesAsUser, data, reply, 0);
                    reply.readException();
                    // A 0 marker yields null, and anything else rebuilds the list from the
                    // remaining bytes in the reply.
                    return reply.readInt() != 0 ? PackageInfoList.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    this.remote.transact(TRANSACTION_getPackageInfoAsUser, data, reply, 0);
                    reply.readException();
                    // The same marker rule applies to a single PackageInfo, so a null result on
                    // the remote side arrives here as null.
                    return reply.readInt() != 0 ? PackageInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
