/*
 * Runs ParallelJobsCheckerThread against a local HTTP server that records the token header and
 * body of each request and answers with a status the test chooses. Jobs answered with 200 must be
 * posted once each and then leave the store. A job answered with 500 and a job whose port has no
 * listener must both stay stored, and only the first of those reaches the server.
 */
package ir.tapsell.tapsellvideosdk.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import ir.tapsell.tapsellvideosdk.utils.SharedPreferencesHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ParallelJobsCheckerThreadTest {
    /**
     * Filled on the server's threads and read by the test, hence the synchronized list.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /**
     * volatile because the test thread sets it and the server's handler reads it.
     */
    private volatile int answer = 200;
    private HttpServer server;
    private Context context;
    private SharedPreferencesHandler preferences;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free loopback port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestHeaders().getFirst("token") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(answer, -1);
            exchange.close();
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        preferences = SharedPreferencesHandler.getInstance(context);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(int port) {
        return "http://127.0.0.1:" + port + "/report";
    }

    /**
     * join makes the assertions wait until run has returned.
     */
    private void check() throws InterruptedException {
        Thread checker = new ParallelJobsCheckerThread(context, "secret-token");
        checker.start();
        checker.join();
    }

    @Test
    public void answeredJobsAreSentAndRemoved() throws InterruptedException {
        UUID first = UUID.randomUUID(), second = UUID.randomUUID();
        preferences.addParallelJob(first, url(server.getAddress().getPort()));
        preferences.addParallelJob(second, url(server.getAddress().getPort()));

        check();

        assertEquals(2, received.size());
        assertTrue(received.contains("secret-token {\"suggestionId\":\"" + first + "\"}"));
        assertTrue(received.contains("secret-token {\"suggestionId\":\"" + second + "\"}"));
        // Both jobs were answered with 200, so the checker removed them.
        assertTrue(preferences.getParallelJobs().isEmpty());
    }

    @Test
    public void jobsWithErrorOrNoAnswerStayStored() throws Exception {
        answer = 500;
        int closedPort;
        // The socket is bound only to learn a free port and is closed at once, so a later
        // connection to it fails and counts as no answer.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        UUID rejected = UUID.randomUUID(), unanswered = UUID.randomUUID();
        preferences.addParallelJob(rejected, url(server.getAddress().getPort()));
        preferences.addParallelJob(unanswered, url(closedPort));

        check();

        // Only the 500 request arrived; the unanswered one never reached the server.
        assertEquals(1, received.size());
        assertEquals(new HashSet<>(Arrays.asList(rejected, unanswered)), preferences.getParallelJobs().keySet());
    }
}
