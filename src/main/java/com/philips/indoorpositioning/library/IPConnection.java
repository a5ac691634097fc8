/*
 * Performs HTTP(S) requests for native code on one worker thread and returns response bodies
 * through a shared direct buffer. Native code writes the password, URL and body into in, then
 * calls getData or postData. Each call parses in on the calling thread, when the request object is
 * built, and posts the request to the worker. POST requests pass through a queue of at most 256
 * entries and are sent one at a time in order. TLS uses a client key loaded from a PKCS12
 * certificate supplied by native code, and each response is copied into out before receivedData or
 * error is called.
 */
package com.philips.indoorpositioning.library;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.Queue;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("JniMissingFunction")
class IPConnection {
    private static final String GET = "GET";
    private static final String POST = "POST";
    /**
     * Size of the request buffer native code fills before calling getData or postData.
     */
    private static final int FROM_NATIVE_BUFFER_SIZE = 1024*1024;
    /**
     * Upper bound on a response body; larger bodies are reported as errors.
     */
    private static final int MAX_RESULT_BUFFER_SIZE = 2 * 1024*1024;
    private static final String TAG = "IPConnection";

    private int timeout;
    private long nativeCookie;
    private Handler workerHandler;
    private HandlerThread worker;
    /**
     * Posted by flush so the interrupt sent to the worker is cleared before any later task runs on
     * it.
     */
    private Runnable clearInterrupt = new Runnable() {
        @Override
        public void run() {
            //noinspection ResultOfMethodCallIgnored
            Thread.interrupted();
        }
    };
    private Runnable clearQueue = new Runnable() {
        @Override
        public void run() {
            requestsQueue.clear();
        }
    };

    /**
     * Used only on the worker thread, so it needs no locking.
     */
    private Queue<Request> requestsQueue = new ArrayDeque<>();
    private static final int ERROR_NOK = 1;
    private static final int ERROR_OK = 0;

    protected int responseCode;

    protected ByteBuffer in = ByteBuffer.allocateDirect(FROM_NATIVE_BUFFER_SIZE);
    protected ByteBuffer out = ByteBuffer.allocateDirect(MAX_RESULT_BUFFER_SIZE);

    public IPConnection(long nativeCookie, float timeout) {
        this.nativeCookie = nativeCookie;
        // Converts seconds to the milliseconds HttpURLConnection expects, e.g. 2.5 becomes 2500.
        this.timeout = (int)(timeout*1000);

        worker = new HandlerThread("ipconnection-worker");
        worker.start();
        workerHandler = new Handler(worker.getLooper());
    }

    public void getData() {
        workerHandler.post(new RequestRunnable(GET));
    }

    public void postData() {
        workerHandler.post(new QueueBinaryRequestRunnable(POST));
    }

    public void flush() {
        // Drops every pending task, including queued dequeues; clearInterrupt is posted afterwards
        // so it survives the removal.
        workerHandler.removeCallbacksAndMessages(null);
        worker.interrupt();
        workerHandler.post(clearInterrupt);
    }

    public void deinit() {
        try {
            flush();
            worker.quit();
            worker.join();
        } catch (InterruptedException ie) {
            Log.w(TAG, "worker left in unknown state " + ie);
        }
    }

    /**
     * The password both opens the PKCS12 store and unlocks its key.
     */
    protected KeyManager[] getKeyManagers(String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream is = new ByteArrayInputStream(getCertificate(nativeCookie));
        keyStore.load(is, password.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
        kmf.init(keyStore, password.toCharArray());
        return kmf.getKeyManagers();
    }

    protected void onReceivedData(ByteBuffer out, int length) {
        receivedData(nativeCookie, out, length);
    }

    protected void onError(int error) {
        error(nativeCookie, error);
    }

    private class RequestRunnable implements Runnable {
        protected String contentType = "application/x-www-form-urlencoded";

        protected String password;
        protected String url;
        protected String method;
        protected byte[] data;

        public RequestRunnable() {
        }

        /**
         * Runs on the caller's thread, so in is read before control returns to native code. The
         * layout is passLen, urlLen and body length as ints in big-endian order, then those byte
         * counts; a body length of 0 leaves data null.
         */
        public RequestRunnable(String method) {
            in.rewind();

            int passLen = in.getInt();
            int urlLen = in.getInt();
            int length = in.getInt();
            byte[] passBytes = new byte[passLen];
            byte[] urlBytes = new byte[urlLen];
            in.get(passBytes);
            in.get(urlBytes);
            if (length != 0) {
                data = new byte[length];
                in.get(data);
            }

            password = fromBytes(passBytes);
            url = fromBytes(urlBytes);
            this.method = method;
        }

        protected String fromBytes(byte[] b) {
            return new String(b, Charset.forName("UTF-8"));
        }

        protected void receiveData(HttpURLConnection conn, InputStream is) throws IOException {
            // Only 200 or 201 with a known Content-Length counts as success; any other status or
            // an unknown length is an error.
            if ((conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_CREATED) && conn.getContentLength() > -1) {
                int bytesRead = 0;
                byte[] buff = new byte[2048];

                // out is rewound for every response, so native code must consume the previous
                // result before the next request completes.
                out.rewind();
                while (true) {
                    int current = is.read(buff);
                    if (current == -1) {
                        break;
                    }
                    // A body larger than `out` (2 MiB) is an error, not a result cut short.
                    if (bytesRead+current > MAX_RESULT_BUFFER_SIZE) {
                        notifyError();
                        return;
                    }
                    out.put(buff, 0, current);
                    bytesRead += current;
                }
                notifyReceivedData(out, bytesRead);
            } else {
                notifyError();
            }
        }

        protected void notifyReceivedData(ByteBuffer out, int bytesRead) {
            onReceivedData(out, bytesRead);
        }

        protected void notifyError() {
            onError(ERROR_NOK);
        }

        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                SSLContext ctx = SSLContext.getInstance("TLS");
                // Null trust managers and random source select the platform defaults; only the
                // client key is custom.
                ctx.init(getKeyManagers(password), null, null);

                URL u = new URL(url);
                conn = (HttpURLConnection) u.openConnection();
                if (conn instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(ctx.getSocketFactory());
                }
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod(method);
                // A body is written only when one was supplied, which also makes the connection an
                // output connection.
                if(data != null) {
                    conn.setRequestProperty("Accept", contentType);
                    conn.setRequestProperty("Content-Type", contentType);
                    conn.setDoOutput(true);
                    BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream());
                    os.write(data);
                    os.flush();
                    os.close();
                }
                is = new BufferedInputStream(conn.getInputStream());
                receiveData(conn, is);
                responseCode = conn.getResponseCode();
            } catch (IOException ioException) {
                try {
                    responseCode = conn.getResponseCode();
                } catch (Exception ex) {
                }
                notifyError();
            } catch (Exception ex) {
                notifyError();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception ex) {
                }

                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Snapshot of one parsed POST, kept in the queue until it is sent.
     */
    private class Request {
        public String password;
        public String url;
        public byte[] data;
        public String method;
        public String contentType;

        public Request(String password, String url, byte[] data, String method, String contentType) {
            this.password = password;
            this.url = url;
            this.data = data;
            this.method = method;
            this.contentType = contentType;
        }
    }

    private class QueueBinaryRequestRunnable extends RequestRunnable {
        public QueueBinaryRequestRunnable(String method) {
            // The superclass constructor parses in on the caller's thread before the content type
            // is changed.
            super(method);
            contentType = "application/octet-stream";
        }

        @Override
        public void run() {
            // At 256 queued requests the oldest is dropped to make room.
            if (requestsQueue.size() >= 256) {
                requestsQueue.remove();
            }

            requestsQueue.add(new Request(password, url, data, method, contentType));
            // One dequeue task is posted per queued request, and each sends whatever is at the
            // head.
            workerHandler.post(new DequeueBinaryRequestRunnable());
        }
    }

    private class DequeueBinaryRequestRunnable extends RequestRunnable {
        @Override
        public void run() {
            // peek rather than remove: the request stays at the head until its response succeeds.
            Request req = requestsQueue.peek();

            if (req != null) {
                this.password = req.password;
                this.url = req.url;
                this.data = req.data;
                this.method = req.method;
                this.contentType = req.contentType;
                super.run();
            }
        }

        @Override
        protected void notifyReceivedData(ByteBuffer out, int bytesRead) {
            super.notifyReceivedData(out, bytesRead);
            // The head is removed only after success; the next request is then sent by reposting
            // this task.
            requestsQueue.remove();
            if (!requestsQueue.isEmpty()) {
                workerHandler.post(this);
            }
        }

        @Override
        protected void notifyError() {
            super.notifyError();
        }
    }

    // JNI
    private native byte[] getCertificate(long nativeCookie);
    private native void error(long nativeCookie, int error);
    private native void receivedData(long nativeCookie, ByteBuffer out, int length);
}
