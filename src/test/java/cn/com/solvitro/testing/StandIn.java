/*
 * Launches the test server jar as its own process, at most once per JVM, and reads back its
 * console output. start() returns at once if a process was already launched or something already
 * accepts connections on HTTP_PORT. Otherwise it launches the jar with output sent to the log
 * file, adds a shutdown hook that kills it, and polls the port for up to about ten seconds.
 */
package cn.com.solvitro.testing;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the stand-in server (stubs/server) once per test run as its own process, as the README's
 * start command does, and reads what it prints on its console.
 */
public final class StandIn {
    public static final int HTTP_PORT = 18080;
    /**
     * The log path and the jar path can both be overridden with system properties.
     */
    private static final File LOG = new File(System.getProperty("stand-in.log", "target/stand-in-server.log"));
    private static Process process;

    private StandIn() {}

    public static synchronized void start() {
        if (process != null || listening()) {
            return;
        }
        try {
            process = new ProcessBuilder("java", "-jar",
                    System.getProperty("stand-in.jar", "target/stand-in-server.jar"), "stubs/server")
                    .redirectErrorStream(true)
                    .redirectOutput(LOG)
                    .start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Up to 100 polls 100 ms apart, ending early once the port answers.
            for (int i = 0; i < 100 && !listening(); i++) {
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        if (!listening()) {
            throw new IllegalStateException("stand-in server did not start; see " + LOG);
        }
    }

    /** Everything the server has printed so far. */
    public static String console() {
        try {
            return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An empty string is returned if the log cannot be read yet.
            return "";
        }
    }

    private static boolean listening() {
        // Opening a connection and closing it at once is enough to show that the port is
        // listening.
        try (Socket s = new Socket("127.0.0.1", HTTP_PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
