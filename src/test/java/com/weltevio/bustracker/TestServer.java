/*
 * Keeps one StubServer per JVM, created lazily on the first call and reused afterwards. Every call
 * resets the clock to real time and republishes the base URL in AppConfig.SERVER_SETTING, so a
 * test that changed either one gets the defaults back by calling start again.
 */
package com.weltevio.bustracker;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.stubserver.StubServer;

import java.io.IOException;
import java.nio.file.Paths;

/** Starts the stand-in data server once per test run and points the app at it. */
public final class TestServer {
    private static StubServer server;

    private TestServer() {}

    /**
     * synchronized makes concurrent first calls share a single instance.
     */
    public static synchronized StubServer start() throws IOException {
        if (server == null) {
            server = new StubServer(0, Paths.get("."));
        }
        // Reset on every call because the instance is shared and tests pin it to fixed times, as
        // ActionMenuTest and BikeActivityTest do.
        server.setClock(System::currentTimeMillis);
        System.setProperty(AppConfig.SERVER_SETTING, server.getBaseUrl());
        return server;
    }
}
