/*
 * Binder plumbing for events sent from the cloud-SIM service back to the app. A callback passed to
 * IUcloudAccess.registerCallback crosses as its binder; the service side wraps it with
 * Stub.asInterface, and each event called on the resulting Proxy becomes a transaction into the
 * registering process, where Stub.onTransact unpacks the arguments and calls the subclass. Most
 * proxy methods go through call(), which writes the token, then an optional int, then an optional
 * string; updateSeedPlmn builds its own parcel because it carries a Parcelable. Codes and field
 * order must match between the proxy and onTransact.
 */
package com.ixvonia.framework.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Events the cloud-SIM service reports to the app after registerCallback: start progress and
 * result, stop, errors, exception/recovery states, seed PLMN changes and typed messages.
 */
public interface IUcloudAccessCallback extends IInterface {

    /**
     * Base for the app's event receiver: a subclass implements the ten events, and onTransact maps
     * each incoming code to one of them.
     */
    public static abstract class Stub extends Binder implements IUcloudAccessCallback {

        /**
         * Written first by every proxy call and checked by enforceInterface in each event case of
         * onTransact.
         */
        private static final String DESCRIPTOR = "com.ixvonia.framework.ui.IUcloudAccessCallback";

        /**
         * Codes 1 through 10, since FIRST_CALL_TRANSACTION is 1; each has its own case in
         * onTransact, and any other code goes to Binder.onTransact.
         */
        static final int TRANSACTION_errorUpdate = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_processUpdate = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_eventCloudsimServiceStop = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_eventCloudsimServiceSuccess = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_enterExceptionState = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_exitExceptionState = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_updateSeedPlmn = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_enterRecoveryState = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_exitRecoveryState = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_updateCommMessage = IBinder.FIRST_CALL_TRANSACTION + 9;

        /**
         * Used by the service side when the callback lives in another process.
         */
        private static class Proxy implements IUcloudAccessCallback {

            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Sends one call: the interface token, then the int (when hasInt), then the string
             * (when hasText), in the order onTransact reads them.
             */
            private void call(int code, boolean hasInt, int arg, boolean hasText, String text) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The flags keep a zero or null argument off the wire: a method without an int
                    // or a string writes nothing for it, which is what its onTransact case
                    // expects.
                    if (hasInt) {
                        data.writeInt(arg);
                    }
                    if (hasText) {
                        data.writeString(text);
                    }
                    // Flags 0 makes the call blocking, so the service thread that raised the event
                    // waits until the app's handler returns.
                    this.mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the app's side wrote into the reply instead of the
                    // no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void errorUpdate(int errorCode, String message) throws RemoteException {
                // Int then string, matching readInt then readString in the errorUpdate case.
                call(Stub.TRANSACTION_errorUpdate, true, errorCode, true, message);
            }

            @Override
            public void processUpdate(int persent) throws RemoteException {
                // Int only: the false text flag keeps the null argument from being written.
                call(Stub.TRANSACTION_processUpdate, true, persent, false, null);
            }

            @Override
            public void eventCloudsimServiceStop(int reasonCode, String message) throws RemoteException {
                call(Stub.TRANSACTION_eventCloudsimServiceStop, true, reasonCode, true, message);
            }

            @Override
            public void eventCloudsimServiceSuccess() throws RemoteException {
                // No arguments, so only the token is written.
                call(Stub.TRANSACTION_eventCloudsimServiceSuccess, false, 0, false, null);
            }

            @Override
            public void enterExceptionState() throws RemoteException {
                call(Stub.TRANSACTION_enterExceptionState, false, 0, false, null);
            }

            @Override
            public void exitExceptionState() throws RemoteException {
                call(Stub.TRANSACTION_exitExceptionState, false, 0, false, null);
            }

            @Override
            public void updateSeedPlmn(PlmnInfo plmnInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // A Parcelable goes as a presence flag (1/0) followed by its fields.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (plmnInfo != null) {
                        data.writeInt(1);
                        // The fields follow the flag directly; the matching case in onTransact
                        // hands the same parcel to PlmnInfo.CREATOR right after reading the flag.
                        plmnInfo.writeToParcel(data, 0);
                    } else {
                        // A lone 0 tells onTransact to pass null to updateSeedPlmn.
                        data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_updateSeedPlmn, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void enterRecoveryState() throws RemoteException {
                call(Stub.TRANSACTION_enterRecoveryState, false, 0, false, null);
            }

            @Override
            public void exitRecoveryState() throws RemoteException {
                call(Stub.TRANSACTION_exitRecoveryState, false, 0, false, null);
            }

            @Override
            public void updateCommMessage(int type, String message) throws RemoteException {
                // type goes in the int slot and message in the string slot, the order the
                // updateCommMessage case reads them.
                call(Stub.TRANSACTION_updateCommMessage, true, type, true, message);
            }
        }

        /**
         * Registers this object under DESCRIPTOR, so asInterface in the same process returns it
         * directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the callback object itself when it was created in this
         * process, and a new Proxy otherwise.
         */
        public static IUcloudAccessCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof IUcloudAccessCallback)) ? new Proxy(iBinder) : (IUcloudAccessCallback) localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Unlike IUcloudAccess.Stub, each event case checks the token itself; the
            // INTERFACE_TRANSACTION case does not, because that request carries no token.
            switch (code) {
                case TRANSACTION_errorUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    // readInt before readString matches call(), which writes the int before the
                    // string.
                    errorUpdate(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_processUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    processUpdate(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_eventCloudsimServiceStop:
                    data.enforceInterface(DESCRIPTOR);
                    eventCloudsimServiceStop(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_eventCloudsimServiceSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    eventCloudsimServiceSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_enterExceptionState:
                    data.enforceInterface(DESCRIPTOR);
                    enterExceptionState();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_exitExceptionState:
                    data.enforceInterface(DESCRIPTOR);
                    exitExceptionState();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_updateSeedPlmn:
                    data.enforceInterface(DESCRIPTOR);
                    // A flag of 0 means the sender passed null; otherwise the PlmnInfo fields
                    // follow in the same parcel.
                    updateSeedPlmn(data.readInt() != 0 ? PlmnInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_enterRecoveryState:
                    data.enforceInterface(DESCRIPTOR);
                    enterRecoveryState();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_exitRecoveryState:
                    data.enforceInterface(DESCRIPTOR);
                    exitRecoveryState();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_updateCommMessage:
                    data.enforceInterface(DESCRIPTOR);
                    updateCommMessage(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // Replies with the descriptor so a caller can learn which interface this binder
                // implements.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Any code other than the ten events and INTERFACE_TRANSACTION goes to
                // Binder.onTransact.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * For a remote sender, onTransact runs on a binder thread of this process and calls this
     * directly, so the implementation runs there and not on the main thread.
     */
    void errorUpdate(int errorCode, String message) throws RemoteException;

    /**
     * Carries one int named persent; the proxy sends no string for it.
     */
    void processUpdate(int persent) throws RemoteException;

    /**
     * reasonCode and message arrive as sent; message may be null, since writeString carries null.
     */
    void eventCloudsimServiceStop(int reasonCode, String message) throws RemoteException;

    /**
     * No payload; only the transaction code tells it apart from the other events.
     */
    void eventCloudsimServiceSuccess() throws RemoteException;

    /**
     * The binder layer keeps no state between events, so any pairing of enter and exit calls is up
     * to the implementation.
     */
    void enterExceptionState() throws RemoteException;

    void exitExceptionState() throws RemoteException;

    /**
     * Receives null when the sender passed null.
     */
    void updateSeedPlmn(PlmnInfo plmnInfo) throws RemoteException;

    void enterRecoveryState() throws RemoteException;

    void exitRecoveryState() throws RemoteException;

    /**
     * type and message cross unchanged, in that order.
     */
    void updateCommMessage(int type, String message) throws RemoteException;
}
