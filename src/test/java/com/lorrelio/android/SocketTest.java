/*
 * Drives CXISSocketService against a local ServerSocket and checks results both as return values
 * and as callback log lines of the form "callback 33: id 44 code value". Calls whose outcome
 * arrives later return -2, and any call on an unknown or released id returns -1. The events seen
 * are 3 0 after connecting, 2 n after n bytes are sent, 1 n when n bytes can be read, and -1 -1
 * when the connection fails or the peer closes.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorrelio.android.jinterface.CXISSocketService;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SocketTest {

	private static final long LOOPBACK = 0x7F000001L;

	private final CXISSocketService sockets = new CXISSocketService();

	private static ServerSocket server() throws Exception {
		return new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
	}

	/** Creates a socket whose events reach callback 33 with the pointer 44. */
	private int socket() {
		int id = sockets.socCreate(0);
		assertEquals(1, sockets.socSetOwn(id, 44));
		assertEquals(6, sockets.socSetCallback(id, 33));
		return id;
	}

	@Test
	public void socketConnectsSendsAndReceives() throws Exception {
		XISApp.start();
		try (ServerSocket server = server()) {
			int id = socket();
			assertEquals(-2, sockets.socOpen(id, LOOPBACK, server.getLocalPort()));
			String event = "[XIS] callback 33: " + id + " 44 ";
			// accept returns once the pending connect from socOpen arrives; the connect event is
			// only awaited after that.
			Socket peer = server.accept();
			XISApp.waitForLog(event + "3 0");

			assertEquals(-2, sockets.socSend(id, "ping".getBytes(), 4));
			XISApp.waitForLog(event + "2 4");
			byte[] sent = new byte[4];
			new DataInputStream(peer.getInputStream()).readFully(sent);
			assertEquals("ping", new String(sent));

			byte[] buffer = new byte[16];
			// Nothing is buffered yet, so recv returns -2. After the peer writes, event 1 4
			// appears, recv returns the 4 bytes, and a further recv returns -2 again because the
			// buffer is drained.
			assertEquals(-2, sockets.socRecv(id, buffer, buffer.length));
			peer.getOutputStream().write("pong".getBytes());
			XISApp.waitForLog(event + "1 4");
			assertEquals(4, sockets.socRecv(id, buffer, buffer.length));
			assertEquals("pong", new String(buffer, 0, 4));
			assertEquals(-2, sockets.socRecv(id, buffer, buffer.length));

			assertEquals(1, sockets.socRelease(id));
			// After release the id is unknown, so send returns -1 just as it does for an id that
			// never existed.
			assertEquals(-1, sockets.socSend(id, buffer, 1));
			peer.close();
		}
	}

	@Test
	public void unknownSocketGivesMinusOne() {
		byte[] buffer = new byte[4];
		assertEquals(-1, sockets.socSetOwn(999999, 1));
		assertEquals(-1, sockets.socSetCallback(999999, 1));
		assertEquals(-1, sockets.socOpen(999999, LOOPBACK, 1));
		assertEquals(-1, sockets.socSend(999999, buffer, 4));
		assertEquals(-1, sockets.socRecv(999999, buffer, 4));
		assertEquals(-1, sockets.socRelease(999999));
	}

	@Test
	public void connectWhereNothingListensIsAnErrorNeverAConnect() throws Exception {
		XISApp.start();
		ServerSocket closed = server();
		int port = closed.getLocalPort();
		closed.close();

		int id = socket();
		// The refused connect may fail at once or return -2 and report -1 -1 later. In both cases
		// no 3 0 connect event may appear within the next 300 ms.
		if (sockets.socOpen(id, LOOPBACK, port) == -2) {
			XISApp.waitForLog("[XIS] callback 33: " + id + " 44 -1 -1");
		}
		XISApp.pass(300);
		assertEquals(0, XISApp.countLog("[XIS] callback 33: " + id + " 44 3 0"));
		sockets.socRelease(id);
	}

	@Test
	public void peerThatSendsAndClosesLeavesItsBytesReadableAndIsHeardAsAnError() throws Exception {
		XISApp.start();
		try (ServerSocket server = server()) {
			int id = socket();
			assertEquals(-2, sockets.socOpen(id, LOOPBACK, server.getLocalPort()));
			String event = "[XIS] callback 33: " + id + " 44 ";
			try (Socket peer = server.accept()) {
				XISApp.waitForLog(event + "3 0");
				OutputStream out = peer.getOutputStream();
				out.write("hello".getBytes());
				out.flush();
			}
			// Closing after the write is reported as an error, yet the 5 bytes written first must
			// stay readable.
			XISApp.waitForLog(event + "-1 -1");
			XISApp.pass(300);
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				// Any read event for this socket must report exactly 5 bytes, never another count.
				assertFalse(item.msg, item.msg.startsWith(event + "1 ") && !item.msg.equals(event + "1 5"));
			}

			byte[] buffer = new byte[16];
			assertEquals(5, sockets.socRecv(id, buffer, buffer.length));
			assertEquals("hello", new String(buffer, 0, 5));
			assertEquals(-2, sockets.socRecv(id, buffer, buffer.length));
			sockets.socRelease(id);
		}
	}
}
