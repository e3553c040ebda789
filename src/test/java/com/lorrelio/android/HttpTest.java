/*
 * Robolectric tests for CXISHttpService against a loopback HttpServer that records each request
 * and answers 201 with a header and a body. Every request follows the same order: create an id,
 * add headers, send, poll the response state until it is done, read the code, headers and body,
 * then release. Before each test the app is started and the network is set to Wi-Fi only. The
 * proxy tests also register the carriers provider and an APN, then switch the shadow
 * ConnectivityManager between mobile and Wi-Fi to check when the APN's proxy is used.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.jinterface.CXISHttpService;
import com.lorrelio.android.platform.apn.XISAPNRecord;
import com.lorrelio.android.platform.apn.XISAPNService;
import com.lorrelio.android.platform.apn.XISNetInfo;
import com.lorrelio.android.platform.apn.XISNetStatusService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import telephony.CarriersProvider;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	private final CXISHttpService http = new CXISHttpService();
	/** What reached the test's server: method, URI, X-Test header and body of each request. */
	private final List<String> received = new CopyOnWriteArrayList<String>();
	private HttpServer server;
	private String local;

	@Before
	public void startServer() throws Exception {
		XISApp.start();
		// Port 0 lets the system pick a free port, which is read back for the local URL.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", exchange -> {
			// One line per request: method, URI as sent in the request line, the X-Test header
			// (null if absent) and the body.
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ exchange.getRequestHeaders().getFirst("X-Test") + " " + new String(exchange.getRequestBody().readAllBytes()));
			byte[] body = "reply body".getBytes();
			exchange.getResponseHeaders().add("X-Reply", "replied");
			exchange.sendResponseHeaders(201, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		local = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Wi-Fi on and mobile off, so requests go straight to the server.
		connect(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Replaces both network entries in the shadow ConnectivityManager, which the service reads to
	 * decide between Wi-Fi and mobile.
	 */
	private static void connect(NetworkInfo.State wifi, NetworkInfo.State mobile) {
		ConnectivityManager cm = (ConnectivityManager) XISObjManager.getAndroidContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
	}

	/**
	 * Only the APN name, proxy and port are set; every other column stays at its default.
	 */
	private static XISAPNRecord apn(String apn, String proxy, String port) {
		XISAPNRecord record = new XISAPNRecord();
		record.setApn(apn);
		record.setProxy(proxy);
		record.setPort(port);
		return record;
	}

	/** Waits until the request on id has its response or its error. */
	private void awaitResponse(int id) throws Exception {
		// 0 means still pending; the loop polls up to 1000 times, and the request must end at 1,
		// which failed requests also reach.
		for (int i = 0; i < 1000 && http.httpRecvResponse(id) == 0; i++) {
			XISApp.pass(20);
		}
		assertEquals(1, http.httpRecvResponse(id));
	}

	private String get(String url) throws Exception {
		int id = http.httpCreate();
		assertEquals(1, http.httpSendGetRequest(id, url));
		awaitResponse(id);
		byte[] body = new byte[64];
		int length = http.httpRecvData(id, body, body.length);
		http.httpRelease(id);
		// recvData can return a negative code, so the length is clamped to 0 before building the
		// string.
		return new String(body, 0, Math.max(length, 0));
	}

	@Test
	public void requestIsSentAndItsResponseRead() throws Exception {
		int id = http.httpCreate();
		assertEquals(1, http.httpAddRequestHeader(id, "X-Test", "sent"));
		assertEquals(1, http.httpSendGetRequest(id, local + "get"));
		// Sending returns at once, and the state reads 0 until the server has answered.
		assertEquals(0, http.httpRecvResponse(id));
		awaitResponse(id);
		// The trailing space stands for the empty GET body.
		assertEquals("GET /get sent ", received.get(0));
		assertEquals(201, http.httpGetResponseCode(id));
		byte[] header = new byte[16];
		// The lowercase name finds X-Reply, and the value's length, 7, is returned.
		assertEquals(7, http.httpGetResponseHeader(id, "x-reply", 0, header, header.length));
		assertEquals("replied", new String(header, 0, 7));
		assertEquals(-1, http.httpGetResponseHeader(id, "X-Missing", 0, header, header.length));
		byte[] body = new byte[64];
		assertEquals(10, http.httpRecvData(id, body, body.length));
		assertEquals("reply body", new String(body, 0, 10));
		// The body has already been read, so a second read returns 0.
		assertEquals(0, http.httpRecvData(id, body, body.length));
		http.httpRelease(id);
		// A released id is unknown again.
		assertEquals(-1, http.httpRecvResponse(id));

		int post = http.httpCreate();
		assertEquals(1, http.httpSendPostRequest(post, local + "post", "a=1&b=2".getBytes()));
		awaitResponse(post);
		assertEquals("POST /post null a=1&b=2", received.get(1));
		http.httpRelease(post);
	}

	@Test
	public void unknownRequestGivesMinusOne() {
		byte[] buffer = new byte[8];
		assertEquals(-1, http.httpAddRequestHeader(999999, "X-Test", "x"));
		assertEquals(-1, http.httpSendGetRequest(999999, local));
		assertEquals(-1, http.httpSendPostRequest(999999, local, buffer));
		assertEquals(-1, http.httpRecvResponse(999999));
		assertEquals(-1, http.httpGetResponseCode(999999));
		assertEquals(-1, http.httpGetResponseHeader(999999, "X-Reply", 0, buffer, buffer.length));
		assertEquals(-1, http.httpRecvData(999999, buffer, buffer.length));
	}

	@Test
	public void badOrUnreachableUrlEndsInError() throws Exception {
		// Binding and then closing yields a local port with nothing listening.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		for (String url : new String[] {"no url at all", "http://127.0.0.1:" + closed.getLocalPort() + "/"}) {
			int id = http.httpCreate();
			http.httpSendGetRequest(id, url);
			awaitResponse(id);
			// Both the malformed URL and the refused connection end with the -2 error code on
			// reading.
			assertEquals(-2, http.httpRecvData(id, new byte[8], 8));
			http.httpRelease(id);
		}
	}

	@Test
	public void mobileRequestGoesThroughTheProxyOfTheApnInUseAndWifiSetsNone() throws Exception {
		// Registers the test carriers provider under the "telephony" authority that XISAPNService
		// queries.
		Robolectric.setupContentProvider(CarriersProvider.class, "telephony");
		XISAPNService apns = new XISAPNService(XISObjManager.getAndroidContext());
		// The APN's proxy is the test's own server.
		int id = apns.createAPN(apn("xis.test", "127.0.0.1", String.valueOf(server.getAddress().getPort())));
		assertTrue(id > 0);
		assertEquals("127.0.0.1", apns.findAPN("xis.test").getProxy());
		apns.setAPNInuse(id);
		assertEquals("xis.test", apns.getAPNInuse().getApn());

		connect(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
		XISNetInfo mobile = XISNetStatusService.getNetStatus();
		assertEquals(XISNetStatusService.NETTYPE_MOBILE, mobile.getNetType());
		assertEquals("reply body", get("http://xis.invalid/through"));
		// xis.invalid is never resolved; the reply arrives, and the absolute URI in the request
		// line shows the request went through the proxy.
		assertEquals("GET http://xis.invalid/through null ", received.get(0));

		connect(NetworkInfo.State.CONNECTED, NetworkInfo.State.CONNECTED);
		assertEquals(XISNetStatusService.NETTYPE_WIFI, XISNetStatusService.getNetStatus().getNetType());
		assertEquals("reply body", get(local + "direct"));
		// Over Wi-Fi the request is direct, and no proxy system properties are left set.
		assertNull(System.getProperty("http.proxyHost"));
		assertNull(System.getProperty("http.proxyPort"));
	}

	@Test
	public void emptyApnProxyOrNoConnectionLeavesNoProxy() {
		Robolectric.setupContentProvider(CarriersProvider.class, "telephony");
		XISAPNService apns = new XISAPNService(XISObjManager.getAndroidContext());
		// An APN with an empty proxy and port is the one in use.
		apns.setAPNInuse(apns.createAPN(apn("xis.plain", "", "")));

		connect(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
		XISNetInfo mobile = XISNetStatusService.getNetStatus();
		assertEquals(XISNetStatusService.NETTYPE_MOBILE, mobile.getNetType());
		assertFalse(mobile.proxyEnabled());

		connect(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		XISNetInfo none = XISNetStatusService.getNetStatus();
		assertEquals(XISNetStatusService.NETTYPE_NONE, none.getNetType());
		assertFalse(none.proxyEnabled());

		ConnectivityManager cm = (ConnectivityManager) XISObjManager.getAndroidContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile entry at all, the type is still NONE.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(XISNetStatusService.NETTYPE_NONE, XISNetStatusService.getNetStatus().getNetType());
	}
}
