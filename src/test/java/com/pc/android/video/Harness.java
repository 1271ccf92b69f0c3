/*
 * Test helpers for requests against real local HTTP servers under Robolectric. startStub runs
 * stubs/AdServer.java in a child Java process and keeps its output reader, which storedRecords
 * later drains; serve instead starts a server inside the test. Both point VideoUrls.baseUrl at
 * their server, so one must start before any request is built. await polls a condition while
 * running the main looper, where BaseRequest posts its results, and Result records what a
 * RequestCallback received.
 */
package com.pc.android.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pc.android.core.callback.RequestCallback;
import com.pc.android.video.api.VideoUrls;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts servers for the requests and waits for their replies on the main looper. */
public class Harness {

    private static BufferedReader stubOutput;

    /** Starts the ad server stand-in as the README does and points VideoUrls at it. */
    public static Process startStub() throws IOException {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Uses the running JVM's java launcher; stderr is merged into the output, so error text is
        // read like any other line.
        Process stub = new ProcessBuilder(java, "stubs/AdServer.java", "0").redirectErrorStream(true).start();
        stubOutput = new BufferedReader(new InputStreamReader(stub.getInputStream()));
        // Blocks until the process prints its first line, which is taken as the base url.
        VideoUrls.baseUrl = stubOutput.readLine();
        return stub;
    }

    /** The keys of the play records the stand-in has stored since the last call. */
    public static List<String> storedRecords() throws IOException {
        List<String> keys = new ArrayList<>();
        // ready reports only what has already been written, so this never waits; lines without the
        // record prefix are read and discarded.
        while (stubOutput.ready()) {
            String line = stubOutput.readLine();
            if (line.startsWith("record ")) {
                // Takes the text between "record " and the first colon, e.g. "record 1234:x" gives
                // 1234; a line with no colon throws.
                keys.add(line.substring(7, line.indexOf(':')));
            }
        }
        return keys;
    }

    /** A server of the test's own answering every request with the body, which VideoUrls points at. */
    public static HttpServer serve(String body) throws IOException {
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        VideoUrls.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    /** Sets the active network, e.g. TYPE_WIFI, or TYPE_MOBILE with a TelephonyManager subtype. */
    public static void network(Context context, int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 polls of 20 ms, about ten seconds, and the assert then fails the
        // test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Robolectric holds posted main-thread tasks until the looper is idled, so without
            // this onResponse and onError would never run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static class Result implements RequestCallback {
        public Object success;
        public Integer failure;

        @Override
        public void onSuccess(Object result) {
            success = result;
        }

        @Override
        public void onFailure(int code, String message) {
            failure = code;
        }

        public boolean done() {
            // A null success with no failure still reads as not done.
            return success != null || failure != null;
        }
    }
}
