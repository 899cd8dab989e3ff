/*
 * Opens URLs through a native library and wraps each open resource in an inner handle object whose
 * I/O calls forward to static native functions. The constructor loads the library and caches the
 * environment and its instance handle. openURL checks its arguments before the native open and
 * wraps a nonzero result. After every native call the handle reads the environment's last error
 * code and throws URLHandleException for anything other than ERR_OK.
 */
package com.altevio.cosmos.component.impl;

import com.altevio.cosmos.component.Environment;
import com.altevio.cosmos.component.util.ErrorCode;
import com.altevio.cosmos.component.util.URLHandle;
import com.altevio.cosmos.component.util.URLHandleException;
import com.altevio.cosmos.component.util.URLSupport;
import com.altevio.cosmos.util.Encoding;

/**
 * Implements <code>URLSupport</code>, providing URL I/O services to
 * component writers.
 *
 * @see URLSupport
 */
public class URLSupportImpl implements URLSupport {
    /**
     * Constructor.
     *
     * @param environ           environment associated with the
     *                          request for a URL service instance.
     * @see com.altevio.cosmos.component.Environment
     */
    URLSupportImpl( Environment environ ) {
        // This must run before any native method below is called. The JVM ignores a repeat load of
        // the same library in one class loader, so each new instance can call it again; a library
        // that cannot be found raises UnsatisfiedLinkError.
        System.loadLibrary("djutil");
        environment = environ;
        // This value is read once here and passed to every nOpenURL call made by this instance.
        instanceHandle = environment.getInstanceHandle();
    }

    /**
     * The method returns null instead of throwing when the native open yields 0, so callers must
     * check for null.
     */
    public synchronized URLHandle openURL(String url, String mode, Encoding encoding)
        throws URLHandleException
    {
        URLHandle handle = null;

        // A null, empty or whitespace-only URL is rejected with ERR_NOSOURCE.
        if (url == null || url.trim().equals("")) {
            throw new URLHandleException(ErrorCode.ERR_NOSOURCE,
                                         "No Source URL Provided");
        }

        // After trimming, mode must be one or more of r, w, a, + and b. For example "rb" and "a+"
        // pass, while "x" and "" fail. The native call still receives mode untrimmed.
        if (mode == null || !mode.trim().matches("[rwa\\+b]+")) {
            throw new URLHandleException(ErrorCode.ERR_OPENERR,
                                         "Invalid value for mode \"" + mode + "\"");
        }

        if (encoding == null) {
            throw new URLHandleException(ErrorCode.ERR_OPENERR,
                                         "Encoding cannot be null");
        }

        // Any nonzero result is taken as a valid native handle.
        int nativeHandle = nOpenURL(instanceHandle, url, mode,
                                    encoding.getCosmosValue());
        if (nativeHandle != 0) {
            handle = new URLHandleImpl(nativeHandle, environment);
        }
        return handle;
    }


    /**
     * Native method to access Cosmos URL library call to open a URL.
     *
     * @param instanceHandle        instance handle of the component for this
     *                              URL open request.
     * @param url                   source of data.
     * @param mode                  mode of data transfer.
     * @param encoding              encoding to be used.
     * @return                      URL handle.
     */
    private static native int nOpenURL( long instanceHandle, String url,
                                        String mode, int encoding );
    /**
     * These natives take the int handle returned by nOpenURL. Each one is called only from
     * URLHandleImpl, which checks the environment's error state right after the call.
     */
    private static native int nCloseURL( int handle );
    private static native int nReadURL( int handle, char[] recBuffer,
        int recBuffUsed );
    private static native int nWriteURL( int handle, char[] recBuffer,
        int recBuffUsed );
    private static native char nGetcURL( int handle );
    private static native int nPutcURL( int handle, char ch );
    private static native long nSeekURL( int handle, long offset, int whence );
    private static native long nTellURL( int handle );

    /**
     * Each instance wraps one native handle. Its methods synchronize on the instance, so a native
     * call and its error check on one handle are not interleaved with another call on that handle.
     */
    private class URLHandleImpl implements URLHandle {
        URLHandleImpl(int handleValue, Environment environment) {
            handle = handleValue;
            env = environment;
        }

        public int getHandle() {
            return handle;
        }

        public synchronized void close() throws URLHandleException {
            // The native return value is dropped, so a failed close shows up only through the
            // environment's error state.
            nCloseURL( handle );
            checkError();
        }

        public synchronized int read(char[] recBuffer, int recBuffUsed)
            throws URLHandleException {
            int rtn = nReadURL( handle, recBuffer, recBuffUsed );
            checkError();
            return rtn;
        }

        public synchronized int write(char[] recBuffer, int recBuffUsed)
            throws URLHandleException {
            int rtn = nWriteURL( handle, recBuffer, recBuffUsed );
            checkError();
            return rtn;
        }

        public synchronized char getc() throws URLHandleException {
            char rtn = nGetcURL( handle );
            checkError();
            return rtn;
        }

        public synchronized int putc(char ch) throws URLHandleException {
            int rtn = nPutcURL( handle, ch );
            checkError();
            return rtn;
        }

        public synchronized long seek(long offset, int whence)
            throws URLHandleException {
            long rtn = nSeekURL( handle, offset, whence );
            checkError();
            return rtn;
        }

        public synchronized long tell() throws URLHandleException {
            long rtn = nTellURL( handle );
            checkError();
            return rtn;
        }

        // Throws if the environment reports an error from the last native call.
        private void checkError() throws URLHandleException {
            // The code is compared by equals. When this throws, the result of the native call that
            // came before it is discarded.
            if (!env.getLastErrorCode().equals(ErrorCode.ERR_OK))
                throw new URLHandleException(env.getLastErrorCode(),
                                             env.getLastErrorText());
        }

        /**
         * This is the native handle value from nOpenURL, passed to every native call made on this
         * handle.
         */
        private int handle;
        private Environment env;
    }

    private Environment environment;

    private long instanceHandle;
}
