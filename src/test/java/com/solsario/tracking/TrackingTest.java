/*
 * Runs Tracking and V2Tracking against a local HttpServer. The http.proxyHost and http.proxyPort
 * properties route every plain-http HttpURLConnection to it, so requests to the configured base
 * address land here whatever its host. The handler queues each request URI and answers 200 with
 * ODDS. next() takes requests in order, waiting up to five seconds, and decodes their queries;
 * assertNothingSent waits 300 ms to show that a report was held back. Since HttpUtil answers on
 * its own thread, the tests block on queues instead of sleeping.
 */
package com.solsario.tracking;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solsario.tracking.sdk.MiitHelper;
import com.solsario.tracking.sdk.Tracking;
import com.solsario.tracking.sdk.V2Tracking;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The live host is reached through a proxy on 127.0.0.1: this test's server, which records each
 * request's path and query.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * The body every request gets back. The odds callback is expected to pass on this data value
     * together with the amount that was asked about.
     */
    private static final String ODDS = "{\"code\":0,\"data\":false,\"message\":\"\"}";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled on the server's thread and drained on the test thread; the blocking queue lets both
     * threads use it without extra locking, and lets poll wait with a timeout.
     */
    private final BlockingQueue<URI> requests = new LinkedBlockingQueue<>();
    /**
     * Receives each odds answer, because the callback is odds::add and may be called off the test
     * thread.
     */
    private final BlockingQueue<String> odds = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for the proxy
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI());
            byte[] body = ODDS.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Each test starts as a new process would, with no uin or role set.
        for (String field : new String[] {"uinInfo", "roleInfo"}) {
            Field f = Tracking.class.getDeclaredField(field);
            f.setAccessible(true);
            // Tracking keeps these statics for the whole process, so without this reset a uin set
            // in one test would let another test's held-back report go out.
            f.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing the proxy keeps later tests in the same JVM from sending to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The next request's decoded query values, after checking its path. */
    private Map<String, String> next(String path) throws InterruptedException {
        URI request = requests.poll(5, SECONDS);
        assertNotNull("no request for " + path, request);
        assertEquals(path, request.getPath());
        Map<String, String> params = new HashMap<>();
        // Splitting on & before decoding works because values arrive encoded; "Red & Gold" comes
        // in as Red+%26+Gold and decodes back.
        for (String pair : request.getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private void assertNothingSent() throws InterruptedException {
        // A poll that times out returns null, so 300 ms of silence counts as nothing sent.
        assertNull(requests.poll(300, MILLISECONDS));
    }

    /** The next answer that reached the ad report callback. */
    private void assertOdds(boolean data, int amount) throws Exception {
        // If no answer arrives within ten seconds, the test fails here instead of waiting forever.
        JSONObject answer = new JSONObject(odds.poll(10, SECONDS));
        assertEquals(data, answer.getBoolean("data"));
        assertEquals(amount, answer.getInt("amount"));
    }

    private Map<String, String> init() throws InterruptedException {
        // The same keys in every test; the startup checks read back key1 and ch1.
        Tracking.init(context, "key1", "aid1", "cid1", "ch1", "sub1", false);
        return next("/client/startup");
    }

    @Test
    public void initSendsStartupWithTheSameUuidOnEveryStart() throws Exception {
        // An empty appkey makes init send nothing at all.
        Tracking.init(context, "", "aid1", "cid1", "ch1", "sub1", false);
        assertNothingSent();

        Map<String, String> startup = init();
        assertEquals("key1", startup.get("appkey"));
        assertEquals("ch1", startup.get("selfchannel"));
        // oaid and uuid change from run to run, so only their length is checked.
        assertTrue(startup.get("oaid").length() > 10);
        assertTrue(startup.get("uuid").length() > 10);
        // A second init reads the uuid that DeviceUuidFactory stored, so it must match the first.
        assertEquals(startup.get("uuid"), init().get("uuid"));

        // A device without ids gets no supplier; the startup request must still go, with no oaid.
        String[] oaid = {null};
        // Calling OnSupport by hand with false and a null supplier checks that MiitHelper still
        // reports an OAID, as "".
        new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String ids) {
            }

            @Override
            public void OnIdsOAID(String id) {
                oaid[0] = id;
            }
        }).OnSupport(false, null);
        assertEquals("", oaid[0]);
    }

    @Test
    public void registerNeedsUinInfo() throws Exception {
        init();
        Tracking.reportRegister();
        assertNothingSent();

        // The three arguments come back as uin, region and channel_name.
        Tracking.setUinInfo(42, 3, "quick");
        Tracking.reportRegister();
        Map<String, String> register = next("/client/register");
        assertEquals("42", register.get("uin"));
        assertEquals("3", register.get("region"));
        assertEquals("quick", register.get("channel_name"));
    }

    @Test
    public void roleReportsCarryUinAndRole() throws Exception {
        init();
        Tracking.setUinInfo(42, 3, "quick");
        Tracking.reportLogin();
        // A login report needs the role as well as the uin, so it is held back until setRoleInfo.
        assertNothingSent();

        // A name with spaces and & checks that the value is encoded and decodes back intact.
        Tracking.setRoleInfo("r1", 7, 30, "Red & Gold");
        Tracking.reportCreateRole();
        Map<String, String> created = next("/client/createrole");
        assertEquals("42", created.get("uin"));
        assertEquals("r1", created.get("role_id"));
        assertEquals("7", created.get("world_id"));
        assertEquals("30", created.get("level"));
        assertEquals("Red & Gold", created.get("role_name"));
        Tracking.reportLogin();
        assertEquals("r1", next("/client/login").get("role_id"));
    }

    @Test
    public void realNameAndRechargeNeedTheirValues() throws Exception {
        init();
        Tracking.setUinInfo(42, 3, "quick");
        Tracking.setRoleInfo("r1", 7, 30, "Hero");
        // An empty id card or an empty order id is enough to hold back its report.
        Tracking.reportRealName("Li", "");
        Tracking.reportRecharge("gem60", "", 600);
        assertNothingSent();

        Tracking.reportRealName("Li", "110101199001011234");
        Map<String, String> realName = next("/client/realname");
        assertEquals("110101199001011234", realName.get("id_card"));
        assertEquals("Li", realName.get("real_name"));
        Tracking.reportRecharge("gem60", "o9", 600);
        Map<String, String> recharge = next("/client/recharge");
        assertEquals("gem60", recharge.get("goods_id"));
        assertEquals("o9", recharge.get("order_id"));
        assertEquals("600", recharge.get("amount"));
        assertEquals("r1", recharge.get("role_id"));
    }

    @Test
    public void adReportOddsAnswerReachesCallback() throws Exception {
        init();
        Tracking.setAdReportCallback(odds::add);
        // The odds request carries appkey and amount, and the callback's answer repeats the
        // server's data along with amount 600.
        Tracking.isAdReportOdds(600);
        Map<String, String> asked = next("/third/get_ad_report_odds");
        assertEquals("key1", asked.get("appkey"));
        assertEquals("600", asked.get("amount"));
        assertOdds(false, 600);

        // With the server stopped the request fails, yet the callback still gets an answer, with
        // data true and the amount asked about.
        server.stop(0);
        Tracking.isAdReportOdds(300);
        assertOdds(true, 300);
    }

    @Test
    public void v2InitSendsStartupWithItsBaseParams() throws Exception {
        V2Tracking tracking = V2Tracking.getInstance();
        // V2Tracking.init takes the channel and sub channel before the two ids, in a different
        // order from Tracking.init.
        tracking.init(context, "key2", "ch2", "sub2", "aid2", "cid2", false);
        Map<String, String> startup = next("/client/startup");
        assertEquals("key2", startup.get("appkey"));
        assertEquals("sub2", startup.get("selfsubchannel"));
        assertEquals(tracking.getOaid(), startup.get("oaid"));
        // DMAdBaseParam(true) must be the URL-encoded form of DMAdBaseParam(false), so decoding it
        // gives the plain form back.
        assertEquals(tracking.DMAdBaseParam(false), URLDecoder.decode(tracking.DMAdBaseParam(true), "utf-8"));
        // Tracking.init after V2Tracking must report the same uuid, since both read the value
        // DeviceUuidFactory stored.
        assertEquals(init().get("uuid"), startup.get("uuid"));
    }

    @Test
    public void v2AdReportOddsAnswerReachesItsCallback() throws Exception {
        V2Tracking.getInstance().init(context, "key2", "ch2", "sub2", "aid2", "cid2", false);
        next("/client/startup");
        // V2Tracking has its own static setAdReportCallback; its odds request carries ch2, the
        // channel given to its init.
        V2Tracking.setAdReportCallback(odds::add);
        V2Tracking.isAdReportOdds(600);
        assertEquals("ch2", next("/third/get_ad_report_odds").get("selfchannel"));
        assertOdds(false, 600);
    }
}
