/*
 * Checks PremiumApi and HttpClient against a real HTTP server on the loopback address, run under
 * Robolectric. startServer binds a free port and records the path, method, Content-Type and body
 * of each request in volatile fields. It answers with HTTP 200 and a fixed body, and puts the
 * result code in an x-fuel-statusCode response header. Each test points a client at that server,
 * waits on a latch for the listener, then checks what the server received and what the listener
 * got, and stopServer frees the port after each test.
 */
package com.bellatia.libjee.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bellatia.libjee.utils.DownloadResultListener;
import com.bellatia.libjee.utils.HttpClient;
import com.bellatia.libjee.utils.HttpNotifyCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PremiumApiHttpTest {
    private HttpServer server;
    private volatile String receivedPath, receivedMethod, receivedType, receivedBody;

    private String startServer(final String statusCode, final String body) throws IOException {
        // Port 0 lets the system pick a free port, so the tests do not clash with anything already
        // listening; the actual port is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                receivedPath = exchange.getRequestURI().getPath();
                receivedMethod = exchange.getRequestMethod();
                receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int c;
                while ((c = in.read()) >= 0)
                    bytes.write(c);
                // ISO-8859-1 maps each byte to exactly one char, so the raw body can be compared
                // byte for byte with the expected percent-encoded text.
                receivedBody = bytes.toString("ISO-8859-1");
                byte[] out = body.getBytes("UTF-8");
                // The HTTP status is always 200; the code the listener is expected to report
                // travels in this header instead.
                exchange.getResponseHeaders().add("x-fuel-statusCode", statusCode);
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // server is null here when the unreachable-server test has already stopped it itself.
        if (server != null)
            server.stop(0);
    }

    @Test
    public void promoCodeIsPostedAsFormAndServerStatusHeaderDecidesValidity() throws Exception {
        PremiumApi api = new PremiumApi(RuntimeEnvironment.getApplication(), "fuel", "fuel", "GOOGLEPLAY");
        // Replacing apiUrl after construction sends this api's requests to the local server.
        api.apiUrl = startServer("30000", "{\"campaignName\":\"spring\",\"promoMsg\":\"No ads for you\"}");

        final CountDownLatch done = new CountDownLatch(1);
        // The callback fills this array on its own thread; it is read only after the latch, and
        // countDown before await makes those writes visible.
        final Object[] got = new Object[4];
        api.verifyPromoCode("AB C&1\uac00", new PromoCodeListener() {
            @Override
            public void onPromoCodeResult(int statusCode, boolean isValid, String campaignName, String promoMsg) {
                got[0] = statusCode;
                got[1] = isValid;
                got[2] = campaignName;
                got[3] = promoMsg;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals("POST", receivedMethod);
        assertEquals("/verifyPromoCode.php", receivedPath);
        assertEquals("application/x-www-form-urlencoded", receivedType);
        // Form encoding turns the space into +, & into %26, and each of the letter's three bytes
        // into its own %XX escape.
        assertEquals("promoCode=AB+C%261%EA%B0%80", receivedBody); // UTF-8 bytes of the Korean letter
        assertEquals(30000, got[0]);
        assertEquals(true, got[1]);
        assertEquals("spring", got[2]);
        assertEquals("No ads for you", got[3]);
    }

    @Test
    public void unreachableServerStillCallsBackWithoutData() throws Exception {
        String url = startServer("20000", "{}");
        // Stopping the server at once leaves a URL on a port where nothing listens, so the
        // connection is expected to fail.
        server.stop(0);
        server = null;

        HttpClient client = new HttpClient();
        // Names the response header that holds the extra code, the same header startServer sends.
        client.setExtraCodeHeader("x-fuel-statusCode");
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] got = new Object[3];
        client.callMethod(url + "/verifyPaidUser.php", "deviceId=1", new DownloadResultListener() {
            @Override
            public void onHttpPostResult(HttpNotifyCode result, int extraCode, String filename) {
                got[0] = result;
                got[1] = extraCode;
                got[2] = filename;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(HttpNotifyCode.HttpNotifyCode_NetworkFail, got[0]);
        // With no response there is no header, so the extra code is expected to stay 0 and the
        // filename to be null.
        assertEquals(0, got[1]);
        assertNull(got[2]);
    }
}
