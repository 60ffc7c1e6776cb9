/*
 * Binder interface for two callbacks, each carrying an ICCID string and an int result code. A
 * caller wraps a received IBinder with Stub.asInterface and calls either method. The Proxy writes
 * the descriptor token, the string and the int into a Parcel, then blocks in transact until the
 * reply arrives. On the receiving side a Stub subclass implements both methods, and onTransact
 * checks the token, reads the arguments in the same order and dispatches by code. Proxy and Stub
 * must agree on codes, descriptor and argument order, or calls fail or land in the wrong method.
 */
package com.ixvonia.framework.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUcloudDownloadSoftsimCallback extends IInterface {

    public static abstract class Stub extends Binder implements IUcloudDownloadSoftsimCallback {

        /**
         * Interface token written before every call and checked by enforceInterface, so both
         * processes must use the same value.
         */
        private static final String DESCRIPTOR = "com.ixvonia.framework.ui.IUcloudDownloadSoftsimCallback";

        /**
         * Transaction codes shared by Proxy and onTransact; changing one side only would route
         * calls to the wrong method or to the default handler.
         */
        static final int TRANSACTION_eventSoftsimDownloadResult = 1;

        static final int TRANSACTION_eventStartSeedSimResult = 2;

        /**
         * Client-side implementation used when the binder is not local; it only marshals arguments
         * and never runs callback logic itself.
         */
        private static class Proxy implements IUcloudDownloadSoftsimCallback {

            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.ixvonia.framework.ui.IUcloudDownloadSoftsimCallback
            public void eventSoftsimDownloadResult(String iccId, int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(iccId);
                    data.writeInt(result);
                    // Flag 0 makes the call synchronous, so this thread waits until the remote
                    // onTransact has returned.
                    this.mRemote.transact(Stub.TRANSACTION_eventSoftsimDownloadResult, data, reply, 0);
                    // Rethrows an exception the remote side recorded in the reply; after
                    // writeNoException there is nothing to throw.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool, so they are recycled in finally even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.ixvonia.framework.ui.IUcloudDownloadSoftsimCallback
            public void eventStartSeedSimResult(String iccId, int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(iccId);
                    data.writeInt(result);
                    this.mRemote.transact(Stub.TRANSACTION_eventStartSeedSimResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // hands it back directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUcloudDownloadSoftsimCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A same-process binder yields the local Stub with no marshalling; otherwise a Proxy
            // is built. For example, a binder from another process returns null from
            // queryLocalInterface, so it gets wrapped.
            return (localInterface == null || !(localInterface instanceof IUcloudDownloadSoftsimCallback)) ? new Proxy(iBinder) : (IUcloudDownloadSoftsimCallback) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_eventSoftsimDownloadResult /* 1 */:
                    // Rejects parcels whose token differs from DESCRIPTOR; the reads then follow
                    // the write order, string first and int second.
                    data.enforceInterface(DESCRIPTOR);
                    eventSoftsimDownloadResult(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_eventStartSeedSimResult /* 2 */:
                    data.enforceInterface(DESCRIPTOR);
                    eventStartSeedSimResult(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers the framework's descriptor query, which carries no interface token to
                // check.
                case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void eventSoftsimDownloadResult(String iccId, int result) throws RemoteException;

    void eventStartSeedSimResult(String iccId, int result) throws RemoteException;
}
