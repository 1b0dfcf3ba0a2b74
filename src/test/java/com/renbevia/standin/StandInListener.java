package com.renbevia.standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.net.BindException;

/**
 * Starts the stand-in server once per test JVM, before any test (and any Robolectric sandbox).
 */
public class StandInListener extends RunListener {

    private static boolean started;

    @Override
    public synchronized void testRunStarted(Description description) throws Exception {
        if (started) {
            return;
        }
        // Set before trying, so a start that fails for another reason is never retried in this
        // JVM.
        started = true;
        try {
            StandInServer.start("stubs/standin-data.json", "target/standin-key.jks");
        } catch (BindException alreadyRunning) {
            System.out.println("stand-in server: ports taken, using the one already running");
        }
    }
}
