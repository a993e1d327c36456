/*
 * Sends real HTTP requests through WebRequestImplementation to a local HttpServer and checks the
 * callbacks it makes. For each request, the server records the method, user agent, content type,
 * authorization and body in m_kSeen. It answers /empty with 204 and no body, /gzip with a
 * gzip-encoded body, and any other path with the plain word answer. The status is 201 when a body
 * was posted and 200 otherwise. Callbacks arrive asynchronously, so awaitCallbacks polls heard()
 * until enough have come.
 */
package com.pelvavik;

import static com.pelvavik.TestSupport.heard;
import static org.junit.Assert.assertEquals;

import com.pelvavik.zombiewars.Main;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import webRequest.NuroEngineX.WebRequestImplementation;

/** Web requests against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WebRequestImplementationTest
{
	private HttpServer m_kServer;
	private final List<String> m_kSeen = new ArrayList<String>();

	@Before
	public void startServer() throws Exception
	{
		Robolectric.buildActivity(Main.class).setup();
		// Port 0 lets the system pick a free port, which url() reads back.
		m_kServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_kServer.createContext("/", kExchange ->
		{
			String kBody = new String(kExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			m_kSeen.add(kExchange.getRequestMethod() + " " + kExchange.getRequestHeaders().getFirst("User-Agent") + " "
					+ kExchange.getRequestHeaders().getFirst("Content-Type") + " " + kExchange.getRequestHeaders().getFirst("Authorization") + " " + kBody);
			if (kExchange.getRequestURI().getPath().equals("/empty"))
			{
				// A length of -1 tells HttpServer there is no response body.
				kExchange.sendResponseHeaders(204, -1);
				kExchange.close();
				return;
			}
			byte[] aBAnswer = "answer".getBytes(StandardCharsets.UTF_8);
			if (kExchange.getRequestURI().getPath().equals("/gzip"))
			{
				ByteArrayOutputStream kZipped = new ByteArrayOutputStream();
				try (GZIPOutputStream kZip = new GZIPOutputStream(kZipped))
				{
					kZip.write(aBAnswer);
				}
				aBAnswer = kZipped.toByteArray();
				kExchange.getResponseHeaders().add("Content-Encoding", "gzip");
			}
			// The length is of the bytes actually sent, so for /gzip it is the compressed size.
			kExchange.sendResponseHeaders(kBody.isEmpty() ? 200 : 201, aBAnswer.length);
			try (OutputStream kOut = kExchange.getResponseBody())
			{
				kOut.write(aBAnswer);
			}
		});
		m_kServer.start();
		WebRequestImplementation.userAgent("GameAgent");
		WebRequestImplementation.timeout(5);
	}

	@After
	public void stopServer()
	{
		m_kServer.stop(0);
	}

	/** Waits up to ten seconds for the request's callbacks. */
	private static List<String> awaitCallbacks(int nCount) throws InterruptedException
	{
		List<String> kHeard = new ArrayList<String>();
		// 200 rounds of 50 ms give the ten-second limit; the loop stops once nCount callbacks are
		// in, and on timeout it returns fewer, so the assertion shows what did come.
		for (int i = 0; i < 200 && kHeard.size() < nCount; i++)
		{
			Thread.sleep(50);
			kHeard.addAll(heard());
		}
		return kHeard;
	}

	private String url(String kPath)
	{
		return "http://127.0.0.1:" + m_kServer.getAddress().getPort() + kPath;
	}

	@Test
	public void getAndPostReportTheAnswer() throws Exception
	{
		WebRequestImplementation.request(url("/plain"), "7", "", "", "", "");
		// answer is 6 bytes, hence length 6; with no body the request is a GET, and the absent
		// headers show as null.
		assertEquals(List.of("callbackOnFinishedRequest(answer, 7, 6, 200)"), awaitCallbacks(1));
		assertEquals("GET GameAgent null null ", m_kSeen.get(0));

		// A body makes it a POST with the given content type, and the user and password go into a
		// Basic Authorization header.
		WebRequestImplementation.request(url("/gzip"), "8", "user", "pass", "a=1", "application/x-www-form-urlencoded");
		// The client undoes the gzip encoding, so the reported length is still 6.
		assertEquals(List.of("callbackOnFinishedRequest(answer, 8, 6, 201)"), awaitCallbacks(1));
		assertEquals("POST GameAgent application/x-www-form-urlencoded Basic dXNlcjpwYXNz a=1", m_kSeen.get(1));

		// An answer without a body is still an answer.
		WebRequestImplementation.request(url("/empty"), "11", "", "", "", "");
		// The empty body shows as nothing before the first comma, with length 0.
		assertEquals(List.of("callbackOnFinishedRequest(, 11, 0, 204)"), awaitCallbacks(1));
	}

	@Test
	public void closedPortReportsOnlyTheError() throws Exception
	{
		int nClosedPort;
		// Binds a socket and closes it again, leaving a port that nothing listens on.
		try (ServerSocket kSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			nClosedPort = kSocket.getLocalPort();
		}
		WebRequestImplementation.request("http://127.0.0.1:" + nClosedPort + "/", "9", "", "", "", "");
		// Requests run one after another, so the next one's answer comes after all of the failed one's.
		WebRequestImplementation.request(url("/plain"), "10", "", "", "", "");
		// The refused connection reports status 0 and no finished callback.
		assertEquals(List.of("callbackOnError(9, 0)", "callbackOnFinishedRequest(answer, 10, 6, 200)"), awaitCallbacks(2));
	}
}
