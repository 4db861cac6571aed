/*
 * Keeps one lazily started stub server for every test in the JVM, built on a port from the
 * news.stub.port system property and data read from stubs/server/data. It also offers a polling
 * wait for Robolectric's paused main looper. start is synchronized, so setUp methods that call it
 * share the first instance. An IOException while building the server is rethrown unchecked, which
 * fails the test.
 */
package com.neusoft.app.beijingevening.phone;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.NewsStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server that the pom's settings point the app at, started once for all tests, and a wait on the
 * app's main looper.
 */
public final class TestServer {
	private static NewsStubServer server;

	public static synchronized NewsStubServer start() {
		if (server == null) {
			try {
				server = new NewsStubServer(Integer.getInteger("news.stub.port"), new File("stubs/server/data"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.start();
		}
		return server;
	}

	/** Runs the main looper, its clock moving on, until done holds; fails after 10 s. */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// The real sleep gives server and worker threads time to answer. Advancing the looper
			// clock by the same 20 ms also releases delayed messages, so both kinds of pending
			// work move on each round.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
