package com.ixvonia.base.baseservice;

/**
 * call back for what ever need response.
 */
public interface HandleCallback extends android.os.IInterface {
    /**
     * The boolean crosses the binder as an int, 1 for true and 0 for false; the reader treats any
     * nonzero value as true.
     */
    void onFlinsh(boolean isSuccess, String desc) throws android.os.RemoteException;
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements HandleCallback {
        private static final String DESCRIPTOR = "com.ixvonia.base.baseservice.HandleCallback";
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an HandleCallback interface, generating a proxy if needed.
         */
        public static HandleCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the binder returns the local stub itself, so calls skip
            // parceling; otherwise a proxy wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof HandleCallback))) {
                return ((HandleCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onFlinsh: {
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR, so
                    // both sides must use the same string.
                    data.enforceInterface(DESCRIPTOR);
                    boolean isSuccess = (0 != data.readInt());
                    String desc = data.readString();
                    this.onFlinsh(isSuccess, desc);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements HandleCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onFlinsh(boolean isSuccess, String desc) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Write order of token, int and string must match the read order in
                    // onTransact.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isSuccess) ? (1) : (0)));
                    _data.writeString(desc);
                    // Proxy and stub must agree on this transaction code.
                    mRemote.transact(Stub.TRANSACTION_onFlinsh, _data, _reply, 0);
                    // Rethrows on this side any exception the remote wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onFlinsh = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
