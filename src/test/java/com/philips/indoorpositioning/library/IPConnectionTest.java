/*
 * Tests IPConnection against an embedded HTTP server whose request path is the size of the body it
 * returns. get writes a request into the connection's input buffer, starts it and waits for the
 * first callback, which it records as text. The test checks that bodies up to exactly 2 MiB arrive
 * whole and that one byte more produces an error.
 */
package com.philips.indoorpositioning.library;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;

import static org.junit.Assert.assertEquals;

/**
 * The HTTP client that native code drives, against a local server whose path gives the body size.
 * The certificate and the native results are taken over by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class IPConnectionTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the URL later reads back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A path of "/5000" becomes "5000" after substring(1), so the server declares and
            // sends 5000 zero bytes.
            int size = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            exchange.sendResponseHeaders(200, size);
            exchange.getResponseBody().write(new byte[size]);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * What native code would hear of a GET for a body of this size: "data N" or "error".
     */
    private String get(int size) throws Exception {
        // Callbacks may arrive on another thread, so the results go through a blocking queue.
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        IPConnection connection = new IPConnection(0, 10) {
            @Override
            protected KeyManager[] getKeyManagers(String password) {
                // Returning null means no client key material is loaded for these plain HTTP
                // requests.
                return null;
            }

            @Override
            protected void onReceivedData(ByteBuffer out, int length) {
                results.add("data " + length);
            }

            @Override
            protected void onError(int error) {
                results.add("error");
            }
        };
        byte[] url = ("http://127.0.0.1:" + server.getAddress().getPort() + "/" + size).getBytes(StandardCharsets.UTF_8);
        connection.in.rewind();
        // The buffer is written from position 0: an int 0, the URL's byte length, another int 0,
        // and then the URL bytes.
        connection.in.putInt(0).putInt(url.length).putInt(0).put(url);
        connection.getData();
        // If no callback arrives, poll returns null after 20 seconds, so the assertion fails
        // instead of hanging.
        String result = results.poll(20, TimeUnit.SECONDS);
        connection.deinit();
        return result;
    }

    @Test
    public void aBodyLargerThanTheResultBufferIsAnErrorNotACutResult() throws Exception {
        assertEquals("data 5000", get(5000));
        // 2 * 1024 * 1024 is 2097152 bytes, the largest body that is still delivered whole.
        assertEquals("data " + 2 * 1024 * 1024, get(2 * 1024 * 1024));
        assertEquals("error", get(2 * 1024 * 1024 + 1));
    }
}
