package com.evnevex.panel.daemon;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;

import org.restexpress.util.Environment;

/**
 * Starts the daemon once per test run, as Main does, with the "test" environment (127.0.0.1:18081),
 * and calls it over HTTP with its authentication key.
 */
public abstract class DaemonTestSupport {
    protected static Configuration config;
    private static final HttpClient client = HttpClient.newHttpClient();

    protected static synchronized void startDaemon() throws Exception {
        if (config == null) {
            config = Environment.load(new String[] {"test"}, Configuration.class);
            Main.bootSequence(config);
            new Server(config).start();
        }
    }

    protected static String basic(String password) {
        return "Basic " + Base64.getEncoder().encodeToString(("panel:" + password).getBytes(StandardCharsets.UTF_8));
    }

    protected static HttpResponse<String> call(String method, String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:18081" + path))
                .header("Authorization", basic(config.getAuthenticationKey()))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    protected static final File STORE = new File("/tmp/gamepaneliod-test-store");

    /** Removes what a server of an earlier or this run left: its processes, user, directory and pid file. */
    protected static void clean(String... ids) throws Exception {
        STORE.mkdirs();
        for (String id : ids) {
            run(false, "killall", "-9", "-u", id);
            run(false, "userdel", "-r", "-f", id);
            FileUtils.deleteDirectory(new File(STORE, id));
            new File(Configuration.PID_DIR, id + ".pid").delete();
            Main.processContainers.remove(id);
        }
    }

    protected static String newServer(String id, String gameType) {
        return "{\"id\":\"" + id + "\",\"storeDirectory\":\"" + STORE + "\",\"gameType\":\"" + gameType + "\",\"password\":\"Pw-" + id + "\"}";
    }

    /** Waits up to 15 seconds for the condition. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 75 && !condition.call(); i++) {
            Thread.sleep(200);
        }
        return condition.call();
    }

    /** Runs a host command and returns its output; fails on a non-zero exit when asked to. */
    protected static String run(boolean check, String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0 && check) {
            throw new IOException(List.of(command) + " failed: " + output);
        }
        return output;
    }
}
