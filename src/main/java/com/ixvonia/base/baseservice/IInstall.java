package com.ixvonia.base.baseservice;

/**
 * The silent-install service: installs an APK file without asking the user and reports the
 * outcome to the registered HandleCallback.
 */
public interface IInstall extends android.os.IInterface {
    /**
     * Installs the APK at apkPath; replace lets it overwrite an installed package of the same name.
     */
    void install(String apkPath, boolean replace) throws android.os.RemoteException;

    void registerInstallCallback(HandleCallback callback) throws android.os.RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IInstall {
        private static final String DESCRIPTOR = "com.ixvonia.base.baseservice.IInstall";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IInstall interface, generating a proxy if needed.
         */
        public static IInstall asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IInstall))) {
                return ((IInstall) iin);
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
                case TRANSACTION_install: {
                    data.enforceInterface(DESCRIPTOR);
                    String apkPath = data.readString();
                    boolean replace = (0 != data.readInt());
                    this.install(apkPath, replace);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerInstallCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    HandleCallback callback = HandleCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerInstallCallback(callback);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IInstall {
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
            public void install(String apkPath, boolean replace) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(apkPath);
                    _data.writeInt(((replace) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_install, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerInstallCallback(HandleCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_registerInstallCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_install = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerInstallCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
