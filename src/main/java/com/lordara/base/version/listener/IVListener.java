/*
 * Reports the progress of one download from the service back to the client that started it. Stub
 * lives in the client: onTransact checks the token and decodes an int progress or a string for
 * each code. Proxy lives in the service: each callback is encoded by one shared call() whose
 * branches follow the order of the transaction codes. asInterface returns the Stub itself inside
 * its own process and a Proxy elsewhere.
 */
package com.lordara.base.version.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Progress of an update download, called back across the VService binder (hand-written AIDL form).
 */
public interface IVListener extends IInterface {
    void onStart() throws RemoteException;

    /**
     * Another listener took over.
     */
    void onStop() throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    void onSucceed(String path) throws RemoteException;

    void onFailed(String info) throws RemoteException;

    abstract class Stub extends Binder implements IVListener {
        /**
         * Written by Proxy.call and checked by enforceInterface; both sides must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.lordara.base.version.listener.IVListener";
        /**
         * The codes are consecutive, and both onTransact's range check and Proxy.call's comparison
         * depend on this order. A new callback after onFailed would be encoded with a string by
         * call().
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onStop = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSucceed = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the creating process this finds the Stub itself, so callbacks run as direct calls
            // with no parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVListener) {
                return (IVListener) local;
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
            if (code < TRANSACTION_onStart || code > TRANSACTION_onFailed) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException on a wrong token, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onStart:
                    onStart();
                    break;
                case TRANSACTION_onStop:
                    onStop();
                    break;
                case TRANSACTION_onProgress:
                    // Reads the int that Proxy.call writes only for onProgress.
                    onProgress(data.readInt());
                    break;
                case TRANSACTION_onSucceed:
                    // readString gives back null when the sender wrote a null path.
                    onSucceed(data.readString());
                    break;
                // Only onFailed reaches default, the last code the range check lets through.
                default:
                    onFailed(data.readString());
                    break;
            }
            // Writes the no-exception header that Proxy.call's readException reads first.
            reply.writeNoException();
            return true;
        }

        /**
         * The service's handle on the client's callback; each method passes its value into call()
         * as text or number.
         */
        private static class Proxy implements IVListener {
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
            public void onStop() throws RemoteException {
                call(TRANSACTION_onStop, null, 0);
            }

            @Override
            public void onProgress(int progress) throws RemoteException {
                call(TRANSACTION_onProgress, null, progress);
            }

            @Override
            public void onSucceed(String path) throws RemoteException {
                call(TRANSACTION_onSucceed, path, 0);
            }

            @Override
            public void onFailed(String info) throws RemoteException {
                call(TRANSACTION_onFailed, info, 0);
            }

            /**
             * One encoder for all five callbacks. onProgress writes number, onSucceed and onFailed
             * write text, and onStart and onStop write only the token. Example: onProgress(42)
             * sends the token followed by 42, and text is ignored.
             */
            private void call(int transaction, String text, int number) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (transaction == TRANSACTION_onProgress) {
                        data.writeInt(number);
                    } else if (transaction >= TRANSACTION_onSucceed) {
                        data.writeString(text);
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
