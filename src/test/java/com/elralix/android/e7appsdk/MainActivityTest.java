/*
 * Robolectric tests of app start-up and of WebTaskHandler's HTTP behaviour against a local socket
 * server. Before each test, a background thread accepts connections on a loopback port, records
 * each request's method and body into requests, and answers with a fixed 200 response whose body
 * is hello. The http.proxy properties route every http url to that server instead of the real
 * host. After each test, the properties are cleared and the server is closed.
 */
package com.elralix.android.e7appsdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.elralix.android.e7appsdk.utils.WebParamsMapBuilder;
import com.elralix.android.e7appsdk.utils.WebTaskHandler;
import com.talrerix.android.uc.DbUcApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Written by the server thread and read by the test thread, hence the thread-safe list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    /** Serves every http url from this machine: the code's urls reach it through the proxy settings. */
    @Before
    public void serve() throws Exception {
        // Port 0 asks for any free port, with a backlog of 50, bound to loopback only.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    String method = in.readLine().split(" ")[0];
                    char[] body = new char[0];
                    // Headers end at the blank line. Content-Length sizes the body, so a GET
                    // without that header records an empty body as "GET ".
                    for (String line; !(line = in.readLine()).isEmpty(); ) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            // 15 is the length of "content-length:".
                            body = new char[Integer.parseInt(line.substring(15).trim())];
                        }
                    }
                    in.read(body);
                    requests.add(method + " " + new String(body));
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello".getBytes());
                } catch (IOException e) {
                    // Closing the server in stop makes accept throw, which ends this thread.
                    return;
                }
            }
        }).start();
        // HttpURLConnection reads these properties when it opens a connection, so they must be set
        // before any request runs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getLocalPort());
    }

    @After
    public void stop() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }

    @Test
    public void appStartsWithItsPlug() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof DbUcApplication);
        // The first DbAndroid log and the first SDKCore log show that the framework and the pay
        // SDK were both set up when the application started.
        assertEquals("onApplicationOnCreate", ShadowLog.getLogsForTag("DbAndroid").get(0).msg);
        assertEquals("registerEnvironment " + DbUcApplication.class.getName(), ShadowLog.getLogsForTag("SDKCore").get(0).msg);
    }

    @Test
    public void buttonRunsBothRequests() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();

        // The requests finish on background threads. This polls up to 500 × 20 ms = 10 s, idling
        // the main looper each time so that the onPostExecute callbacks run and log.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("MainActivity").size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, ShadowLog.getLogsForTag("MainActivity").size());
        assertEquals("OK1", ShadowLog.getLogsForTag("MainActivity").get(1).msg);
        // Both requests carry no params, so both arrive as GET with an empty body.
        assertEquals(List.of("GET ", "GET "), requests);
    }

    @Test
    public void webTaskPostsParamsAndReportsFailures() throws Exception {
        // A url with params is posted through the proxy. The result is hello, and errMsg stays
        // null.
        assertEquals("hello null", run("http://www.163.com/", "a=1"));
        assertEquals(List.of("POST a=1"), requests);

        // A url without a scheme fails in new URL before connecting, so result is null and no
        // request is recorded.
        assertEquals("null no protocol: bad url", run("bad url", ""));
    }

    @SuppressWarnings("unchecked")
    private String run(String url, String params) throws Exception {
        String[] got = new String[1];
        // The lambda writes into a one-element array because a lambda can only capture effectively
        // final locals.
        WebTaskHandler task = new WebTaskHandler(RuntimeEnvironment.getApplication(), (result, errMsg) -> got[0] = result + " " + errMsg);
        // get waits up to 10 s for doInBackground. onPostExecute is only posted to the main
        // looper, so idle must run it before got is read.
        task.execute(WebParamsMapBuilder.buildParams(url, params)).get(10, SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }
}
