/*
 * Builds a one-shot ping of an address with a timeout in milliseconds and runs the system ping
 * command with one packet. Reachable means the process exited within the wait and returned 0.
 */
package app.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * One ICMP echo request through the system's ping command.
 */
public class Ping {
    private final String address;
    private int timeoutMs = 1000;

    private Ping(String address) {
        this.address = address;
    }

    public static Ping onAddress(String address) {
        return new Ping(address);
    }

    public Ping setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public PingResult doPing() throws IOException, InterruptedException {
        // The ping flag takes whole seconds, at least one: 500 ms gives 1 and 2500 ms gives 2.
        int seconds = Math.max(1, timeoutMs / 1000);
        Process process = new ProcessBuilder("ping", "-c", "1", "-W", String.valueOf(seconds), address).redirectErrorStream(true).start();
        // One extra second over the timeout lets ping end by itself. A process still running is
        // destroyed and counts as unreachable, and exitValue is never read for it.
        boolean exited = process.waitFor(timeoutMs + 1000L, TimeUnit.MILLISECONDS);
        if (!exited) {
            process.destroy();
        }
        return new PingResult(exited && process.exitValue() == 0);
    }

    public static class PingResult {
        private final boolean reachable;

        PingResult(boolean reachable) {
            this.reachable = reachable;
        }

        public boolean isReachable() {
            return reachable;
        }
    }
}
