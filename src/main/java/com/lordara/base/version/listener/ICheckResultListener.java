/*
 * Carries the results of one update check from the service back to the client. Stub lives in the
 * client: onTransact checks the token, decodes the arguments for each code and calls the
 * implementation. Proxy lives in the service: each callback is encoded by one shared call() that
 * writes only the arguments its transaction needs. asInterface returns the Stub itself inside its
 * own process and a Proxy elsewhere.
 */
package com.lordara.base.version.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lordara.base.version.bean.AppVInfo;

/**
 * Result of an update check, called back across the VService binder (hand-written AIDL form).
 */
public interface ICheckResultListener extends IInterface {
    void onStart() throws RemoteException;

    void onYes(AppVInfo info) throws RemoteException;

    void onNo(int code) throws RemoteException;

    /**
     * An update is already being downloaded.
     */
    void onProgress(AppVInfo info) throws RemoteException;

    abstract class Stub extends Binder implements ICheckResultListener {
        /**
         * Written by Proxy.call and checked by enforceInterface; both sides must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.lordara.base.version.listener.ICheckResultListener";
        /**
         * The codes are consecutive, and onTransact treats only onStart through onProgress as its
         * own. A new callback must go after onProgress, and both the range check and Proxy.call's
         * encoding must include it.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onYes = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onNo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICheckResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the creating process this finds the Stub itself, so callbacks run as direct calls
            // with no parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICheckResultListener) {
                return (ICheckResultListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside this listener's range go to Binder's default handling.
            if (code < TRANSACTION_onStart || code > TRANSACTION_onProgress) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException on a wrong token, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onStart:
                    onStart();
                    break;
                case TRANSACTION_onYes:
                    // An int marker comes first: 0 gives a null info, and any other value means
                    // AppVInfo fields follow.
                    onYes(data.readInt() != 0 ? AppVInfo.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_onNo:
                    // onNo carries a bare int code with no marker.
                    onNo(data.readInt());
                    break;
                // Only onProgress reaches default, the last code the range check lets through; it
                // uses the same marker form as onYes.
                default:
                    onProgress(data.readInt() != 0 ? AppVInfo.CREATOR.createFromParcel(data) : null);
                    break;
            }
            // Writes the no-exception header that Proxy.call's readException reads first.
            reply.writeNoException();
            return true;
        }

        /**
         * The service's handle on the client's callback; each method passes the arguments its
         * transaction needs into call().
         */
        private static class Proxy implements ICheckResultListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStart() throws RemoteException {
                call(TRANSACTION_onStart, null, 0);
            }

            @Override
            public void onYes(AppVInfo info) throws RemoteException {
                call(TRANSACTION_onYes, info, 0);
            }

            @Override
            public void onNo(int code) throws RemoteException {
                call(TRANSACTION_onNo, null, code);
            }

            @Override
            public void onProgress(AppVInfo info) throws RemoteException {
                call(TRANSACTION_onProgress, info, 0);
            }

            /**
             * One encoder for all four callbacks. onStart writes only the token, onNo writes its
             * code, and onYes and onProgress write the marker and the AppVInfo; unused arguments
             * are ignored. Example: onNo(3) sends the token followed by the int 3.
             */
            private void call(int transaction, AppVInfo info, int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (transaction == TRANSACTION_onNo) {
                        data.writeInt(code);
                    } else if (transaction != TRANSACTION_onStart) {
                        data.writeInt(info != null ? 1 : 0);
                        if (info != null) {
                            info.writeToParcel(data, 0);
                        }
                    }
                    // Flags 0 make the call synchronous, so the service's thread waits until the
                    // client's onTransact returns.
                    remote.transact(transaction, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
