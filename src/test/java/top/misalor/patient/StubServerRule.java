package top.misalor.patient;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/** The stand-in server on a free port around each test, with the app's requests pointed at it. */
public class StubServerRule extends ExternalResource {
    public static StubServer server;

    @Override
    protected void before() {
        server = StubServer.start(0);
        System.setProperty("patient.server", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("patient.server");
    }
}
