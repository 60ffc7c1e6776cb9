/*
 * Binder plumbing for the cloud-SIM service interface. A caller turns an IBinder into an
 * IUcloudAccess with Stub.asInterface, which returns the service object itself in the same process
 * or a Proxy otherwise. Each Proxy method writes the interface token and its arguments into a
 * pooled Parcel, makes a blocking transact with a numbered code, rethrows any exception sent back
 * and reads the result. On the service side a Stub subclass implements the methods, and
 * Stub.onTransact checks the token, reads the arguments in the same order and writes a
 * no-exception header followed by the result. Codes, argument order and presence flags must match
 * on both sides.
 */
package com.ixvonia.framework.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * The cloud-SIM service the app binds: starts and stops the cloud SIM for an order, downloads
 * soft SIMs, takes and answers config commands and reports its state; events come back through
 * the registered IUcloudAccessCallback and IUcloudDownloadSoftsimCallback.
 */
public interface IUcloudAccess extends IInterface {

    /**
     * Base class for the service's implementation: a subclass supplies the interface methods, and
     * Stub turns each incoming binder transaction into a call on one of them, writing the result
     * into the reply.
     */
    public static abstract class Stub extends Binder implements IUcloudAccess {

        /**
         * Token every request starts with; enforceInterface in onTransact rejects a request whose
         * token differs, and the INTERFACE_TRANSACTION case replies with it.
         */
        private static final String DESCRIPTOR = "com.ixvonia.framework.ui.IUcloudAccess";

        /**
         * One code per method, FIRST_CALL_TRANSACTION (1) plus an offset, so startCloudsimService
         * is 1 and activateUserOrder is 14; onTransact uses the first and last as the bounds of
         * its range check, so the codes must stay contiguous and in this order.
         */
        static final int TRANSACTION_startCloudsimService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_stopCloudsimService = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stopSeedSoftsim = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getProcessState = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getStateStatus = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isInException = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getExceptionState = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getSeedSimPlmn = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_addConfig = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_queryConfig = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_registerDownloadSoftsimCallback = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_downloadSoftsim = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_activateUserOrder = IBinder.FIRST_CALL_TRANSACTION + 13;

        /**
         * Client side used when the binder belongs to another process; each method packs its
         * arguments, blocks on transact and unpacks the reply.
         */
        private static class Proxy implements IUcloudAccess {

            /**
             * The remote binder every call goes through; asBinder returns it, so handing the proxy
             * on passes the service's binder rather than a wrapper.
             */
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

            /** Starts a call: a request parcel holding the interface token. */
            private Parcel request() {
                Parcel data = Parcel.obtain();
                // Written before any argument because Stub.onTransact calls enforceInterface
                // before it reads anything else.
                data.writeInterfaceToken(Stub.DESCRIPTOR);
                return data;
            }

            /** Sends the request, waits for the reply and rethrows a remote exception. */
            private void send(int code, Parcel data, Parcel reply) throws RemoteException {
                // Flags 0 makes a blocking two-way call: the thread waits until the service's
                // onTransact has returned and filled the reply.
                this.mRemote.transact(code, data, reply, 0);
                // Reads the status header that onTransact writes with writeNoException; if the
                // service side wrote an exception instead, it is thrown here, before the caller
                // reads any result.
                reply.readException();
            }

            @Override
            public void startCloudsimService(String userName, String password, String orderRelationId) throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    // Written in the order onTransact reads them with three readString calls;
                    // swapping two writes would hand the service the wrong values with no error.
                    data.writeString(userName);
                    data.writeString(password);
                    data.writeString(orderRelationId);
                    send(Stub.TRANSACTION_startCloudsimService, data, reply);
                } finally {
                    // Recycled in finally so both pooled parcels go back even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopCloudsimService() throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    send(Stub.TRANSACTION_stopCloudsimService, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopSeedSoftsim() throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    send(Stub.TRANSACTION_stopSeedSoftsim, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getProcessState() throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    send(Stub.TRANSACTION_getProcessState, data, reply);
                    // The int follows the status header, matching reply.writeInt after
                    // writeNoException in onTransact.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getStateStatus(int module) throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInt(module);
                    send(Stub.TRANSACTION_getStateStatus, data, reply);
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isInException() throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    send(Stub.TRANSACTION_isInException, data, reply);
                    // onTransact writes 1 for true and 0 for false; any nonzero int reads back as
                    // true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ExceptionValue getExceptionState() throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    send(Stub.TRANSACTION_getExceptionState, data, reply);
                    // A presence flag comes first: 0 means the service returned null; otherwise
                    // the ExceptionValue fields follow. For example, codes [3, 7] arrive after the
                    // header as 1, 2, 3, 7 and rebuild the same list.
                    return reply.readInt() != 0 ? ExceptionValue.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public PlmnInfo getSeedSimPlmn() throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    send(Stub.TRANSACTION_getSeedSimPlmn, data, reply);
                    // Same flag-then-fields layout as getExceptionState, parsed by
                    // PlmnInfo.CREATOR only when the flag is nonzero.
                    return reply.readInt() != 0 ? PlmnInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int addConfig(String cmd, String args) throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeString(cmd);
                    data.writeString(args);
                    send(Stub.TRANSACTION_addConfig, data, reply);
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String queryConfig(String param) throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeString(param);
                    send(Stub.TRANSACTION_queryConfig, data, reply);
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IUcloudAccessCallback callback) throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    // Only the callback's binder crosses; a null callback is sent as a null
                    // binder, which the service side turns back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    send(Stub.TRANSACTION_registerCallback, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerDownloadSoftsimCallback(IUcloudDownloadSoftsimCallback callback) throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    send(Stub.TRANSACTION_registerDownloadSoftsimCallback, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void downloadSoftsim(String userName, String password, ArrayList<FlowOrder> orders) throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeString(userName);
                    data.writeString(password);
                    // writeTypedList sends a count and then each FlowOrder's fields in its
                    // declaration order; a null list goes as count -1 and createTypedArrayList
                    // rebuilds it as null.
                    data.writeTypedList(orders);
                    send(Stub.TRANSACTION_downloadSoftsim, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int activateUserOrder(String userName, String orderRelationId, long effectiveTime, long expiryTime) throws RemoteException {
                Parcel data = request();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeString(userName);
                    data.writeString(orderRelationId);
                    // Two longs in effectiveTime-then-expiryTime order, read back by two readLong
                    // calls in the default branch of onTransact.
                    data.writeLong(effectiveTime);
                    data.writeLong(expiryTime);
                    send(Stub.TRANSACTION_activateUserOrder, data, reply);
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * attachInterface records this object under DESCRIPTOR, so queryLocalInterface finds it
         * when the caller is in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder; when the binder is a Stub in this process it returns
         * that object, so calls skip parceling and run on the caller's thread; otherwise it wraps
         * the binder in a new Proxy.
         */
        public static IUcloudAccess asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof IUcloudAccess)) ? new Proxy(iBinder) : (IUcloudAccess) localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered before the range and token checks, since this request carries no token; the
            // reply is just the descriptor string.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1..14 go to Binder.onTransact; for example, 15 is not one of this
            // interface's calls.
            if (code < TRANSACTION_startCloudsimService || code > TRANSACTION_activateUserOrder) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checked once for every code in range; a mismatched token makes enforceInterface
            // throw before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_startCloudsimService:
                    // Java evaluates arguments left to right, so the three readString calls take
                    // userName, password and orderRelationId in the order the proxy wrote them.
                    startCloudsimService(data.readString(), data.readString(), data.readString());
                    // The status header is written only after the method returns; if the method
                    // throws, no header is written here and the exception propagates out of
                    // onTransact.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopCloudsimService:
                    stopCloudsimService();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopSeedSoftsim:
                    stopSeedSoftsim();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getProcessState: {
                    int result = getProcessState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getStateStatus: {
                    String result = getStateStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_isInException: {
                    boolean result = isInException();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getExceptionState: {
                    ExceptionValue result = getExceptionState();
                    reply.writeNoException();
                    // Mirrors the proxy's parsing: a 1 followed by the object's fields, or a lone
                    // 0 for null.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getSeedSimPlmn: {
                    PlmnInfo result = getSeedSimPlmn();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_addConfig: {
                    int result = addConfig(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_queryConfig: {
                    String result = queryConfig(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_registerCallback:
                    // Turns the received binder back into a callback; for a binder from another
                    // process this is an IUcloudAccessCallback.Proxy, so the service's later event
                    // calls travel back to the registering process.
                    registerCallback(IUcloudAccessCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerDownloadSoftsimCallback:
                    registerDownloadSoftsimCallback(IUcloudDownloadSoftsimCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_downloadSoftsim:
                    // createTypedArrayList rebuilds each FlowOrder through FlowOrder.CREATOR,
                    // reading its fields in the order FlowOrder.writeToParcel wrote them.
                    downloadSoftsim(data.readString(), data.readString(), data.createTypedArrayList(FlowOrder.CREATOR));
                    reply.writeNoException();
                    return true;
                // Only activateUserOrder reaches this branch: the range check above limits code to
                // 1..14, and every other code in that range has its own case.
                default: {
                    // Arguments are read as string, string, long, long, the order the proxy wrote
                    // them.
                    int result = activateUserOrder(data.readString(), data.readString(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
        }
    }

    /**
     * Returns nothing, but the proxy still waits for the reply, so the caller blocks until the
     * service's implementation has returned.
     */
    void startCloudsimService(String userName, String password, String orderRelationId) throws RemoteException;

    void stopCloudsimService() throws RemoteException;

    void stopSeedSoftsim() throws RemoteException;

    /** Start progress in percent: 0 idle, 1..99 connecting, 100 connected, negative failed. */
    int getProcessState() throws RemoteException;

    /**
     * The module int goes through unchanged; the returned string may be null, since writeString
     * and readString both carry null.
     */
    String getStateStatus(int module) throws RemoteException;

    boolean isInException() throws RemoteException;

    /**
     * The proxy returns null when the reply's presence flag is 0.
     */
    ExceptionValue getExceptionState() throws RemoteException;

    /**
     * Null also crosses: the service writes a 0 flag, and the proxy returns null without calling
     * PlmnInfo.CREATOR.
     */
    PlmnInfo getSeedSimPlmn() throws RemoteException;

    /**
     * cmd is written before args, and the service's int comes back unchanged.
     */
    int addConfig(String cmd, String args) throws RemoteException;

    String queryConfig(String param) throws RemoteException;

    /**
     * Accepts null: the proxy sends a null binder, which reaches the implementation as null.
     */
    void registerCallback(IUcloudAccessCallback callback) throws RemoteException;

    void registerDownloadSoftsimCallback(IUcloudDownloadSoftsimCallback callback) throws RemoteException;

    /**
     * A null orders list reaches the implementation as null; an empty list arrives as an empty
     * ArrayList.
     */
    void downloadSoftsim(String userName, String password, ArrayList<FlowOrder> orders) throws RemoteException;

    /**
     * Handled by the default branch of onTransact, so it must keep the last code.
     */
    int activateUserOrder(String userName, String orderRelationId, long effectiveTime, long expiryTime) throws RemoteException;
}
