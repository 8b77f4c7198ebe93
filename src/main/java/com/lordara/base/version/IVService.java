/*
 * Defines six calls on the update service and carries them across processes by hand. Stub is the
 * service side: onTransact checks the token, decodes the arguments for each transaction code and
 * calls the implementation. Proxy is the client side: each method writes the token and its
 * arguments into a pooled Parcel and sends a blocking transaction. asInterface picks between them,
 * so a caller in the service's own process gets the object itself. Proxy's write order and
 * onTransact's read order must match for every call.
 */
package com.lordara.base.version;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.ICheckResultListener;
import com.lordara.base.version.listener.IVListener;

/**
 * The update service's binder (VService), hand-written in AIDL form.
 */
public interface IVService extends IInterface {
    void check(ICheckResultListener listener, boolean isForce) throws RemoteException;

    void start(IVListener listener, AppVInfo info) throws RemoteException;

    void cancel() throws RemoteException;

    /**
     * Silent self-update: check, download and install.
     */
    void execute() throws RemoteException;

    void setVListener(IVListener listener) throws RemoteException;

    void killMySelf() throws RemoteException;

    abstract class Stub extends Binder implements IVService {
        /**
         * Every Proxy call writes this as the interface token and enforceInterface checks it, so
         * both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.lordara.base.version.IVService";
        /**
         * The codes are consecutive from FIRST_CALL_TRANSACTION, and onTransact treats only check
         * through killMySelf as its own. A new call must go after killMySelf, and the range check
         * must include it.
         */
        static final int TRANSACTION_check = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_execute = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setVListener = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_killMySelf = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // finds it and asInterface skips the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IVService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the process that created the Stub, this returns the Stub itself, so calls become
            // direct method calls with no parceling; in other processes a Proxy marshals them.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVService) {
                return (IVService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A RemoteException of a nested callback comes out as IllegalStateException.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                // Codes outside this service's range, such as INTERFACE_TRANSACTION, go to
                // Binder's default handling.
                if (code < TRANSACTION_check || code > TRANSACTION_killMySelf) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Throws SecurityException when the token is not DESCRIPTOR, before any argument
                // is read.
                data.enforceInterface(DESCRIPTOR);
                switch (code) {
                    case TRANSACTION_check:
                        // Reads in the order Proxy.check writes: the listener binder, then the
                        // flag as an int, where any nonzero value means true.
                        check(ICheckResultListener.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0);
                        break;
                    case TRANSACTION_start:
                        IVListener listener = IVListener.Stub.asInterface(data.readStrongBinder());
                        // An int marker comes before the AppVInfo: 0 means null and nothing
                        // follows; otherwise the fields follow as AppVInfo.writeToParcel wrote
                        // them.
                        start(listener, data.readInt() != 0 ? AppVInfo.CREATOR.createFromParcel(data) : null);
                        break;
                    case TRANSACTION_cancel:
                        cancel();
                        break;
                    case TRANSACTION_execute:
                        execute();
                        break;
                    case TRANSACTION_setVListener:
                        setVListener(IVListener.Stub.asInterface(data.readStrongBinder()));
                        break;
                    // Only TRANSACTION_killMySelf reaches default, because the range check above
                    // has already turned away every other code.
                    default:
                        killMySelf();
                        break;
                }
                // Writes the no-exception header that Proxy.call's readException reads first.
                reply.writeNoException();
                return true;
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Client-side implementation. Each method packs its arguments into a Parcel from obtain()
         * and hands it to call().
         */
        private static class Proxy implements IVService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this proxy across a binder again sends the
                // original object.
                return remote;
            }

            @Override
            public void check(ICheckResultListener listener, boolean isForce) throws RemoteException {
                Parcel data = obtain();
                // A null listener is sent as a null binder, and asInterface on the service side
                // turns it back into null.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                data.writeInt(isForce ? 1 : 0);
                call(TRANSACTION_check, data);
            }

            @Override
            public void start(IVListener listener, AppVInfo info) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                data.writeInt(info != null ? 1 : 0);
                if (info != null) {
                    info.writeToParcel(data, 0);
                }
                call(TRANSACTION_start, data);
            }

            @Override
            public void cancel() throws RemoteException {
                call(TRANSACTION_cancel, obtain());
            }

            @Override
            public void execute() throws RemoteException {
                call(TRANSACTION_execute, obtain());
            }

            @Override
            public void setVListener(IVListener listener) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_setVListener, data);
            }

            @Override
            public void killMySelf() throws RemoteException {
                call(TRANSACTION_killMySelf, obtain());
            }

            /**
             * Every outgoing parcel starts with the interface token, which onTransact checks
             * before reading any argument.
             */
            private static Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void call(int transaction, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make the call synchronous: the calling thread blocks until the
                    // service's onTransact returns.
                    remote.transact(transaction, data, reply, 0);
                    // Rethrows any exception recorded in the reply header; on success it only
                    // consumes the header.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws, so a caller must not
                    // touch data after call().
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
