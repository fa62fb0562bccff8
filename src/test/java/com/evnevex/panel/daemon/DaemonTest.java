package com.evnevex.panel.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnevex.panel.daemon.os.linux.UserGroupManager;

import java.io.File;
import java.io.FileInputStream;
import java.net.Inet6Address;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.restexpress.common.exception.ConfigurationException;
import org.restexpress.util.Environment;

/** Jobs 1, 2, 3, 12 and 13: start, authentication, host addresses, HTTPS and XML. */
public class DaemonTest extends DaemonTestSupport {

    @BeforeAll
    static void start() throws Exception {
        startDaemon();
    }

    @Test
    void startGeneratesAKeyOnceAndReplacesABlankOne() throws Exception {
        File file = new File("/etc/gamepaneliod/config/test/environment.properties");
        Files.writeString(file.toPath(), "authentication.key=\n");

        String key = Environment.load(new String[] {"test"}, Configuration.class).getAuthenticationKey();
        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            stored.load(in);
        }
        assertTrue(key.matches("[A-Za-z0-9]{64}"), key);
        assertEquals(key, stored.getProperty("authentication.key"));
        assertEquals(key, Environment.load(new String[] {"test"}, Configuration.class).getAuthenticationKey());

        assertTrue(Configuration.PID_DIR.isDirectory());
        assertTrue(UserGroupManager.exists());
    }

    @Test
    void onlyTheKeyPasses() throws Exception {
        HttpClient client = HttpClient.newHttpClient();
        URI uri = URI.create("http://127.0.0.1:18081/network");
        assertEquals(401, client.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
        assertEquals(401, client.send(HttpRequest.newBuilder(uri).header("Authorization", basic("wrong")).build(),
                HttpResponse.BodyHandlers.ofString()).statusCode());
        assertEquals(200, call("GET", "/network", null).statusCode());
    }

    @Test
    void networkListsHostAddressesAndIpv6OnlyWhenAsked() throws Exception {
        String ipv4 = call("GET", "/network", null).body();
        assertTrue(ipv4.matches("\\[\"[0-9.]+\"(,\"[0-9.]+\")*\\]"), ipv4);
        assertFalse(ipv4.contains("127.0.0.1"), ipv4);

        String all = call("GET", "/network", "{\"ipv6\":true}").body();
        boolean hostHasIpv6 = NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
                .anyMatch(address -> address instanceof Inet6Address && !address.isLoopbackAddress());
        assertEquals(hostHasIpv6, all.contains(":"), all);
        assertTrue(all.contains(ipv4.substring(1, ipv4.length() - 1)), all);
        assertFalse(all.contains("\"0:0:0:0:0:0:0:1"), all);
    }

    @Test
    void xmlByAcceptHeaderOrFormatParameter() throws Exception {
        assertTrue(call("GET", "/network?format=xml", null).body().startsWith("<list>"));
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:18081/network"))
                .header("Authorization", basic(config.getAuthenticationKey()))
                .header("Accept", "application/xml").build();
        assertTrue(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body().startsWith("<list>"));
        assertTrue(call("GET", "/network", null).body().startsWith("["));
    }

    /** A certificate that cannot be read stops the start rather than serving without TLS. */
    @Test
    void httpsWithAPemCertificateAndKey() throws Exception {
        new File("target/test-ssl").mkdirs();
        new File("target/test-ssl/cert.pem").delete();
        assertThrows(ConfigurationException.class, () -> Environment.load(new String[] {"ssl"}, Configuration.class));
        run(true, "openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "1", "-subj", "/CN=127.0.0.1",
                "-addext", "subjectAltName=IP:127.0.0.1", "-keyout", "target/test-ssl/key.pem", "-out", "target/test-ssl/cert.pem");
        Configuration sslConfig = Environment.load(new String[] {"ssl"}, Configuration.class);
        // Left running: RestExpress.shutdown closes every server's channels, the shared daemon's too.
        new Server(sslConfig).start();
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        try (FileInputStream in = new FileInputStream("target/test-ssl/cert.pem")) {
            trusted.setCertificateEntry("daemon", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);

        HttpRequest request = HttpRequest.newBuilder(URI.create("https://127.0.0.1:18443/network"))
                .header("Authorization", basic(sslConfig.getAuthenticationKey())).build();
        HttpResponse<String> response = HttpClient.newBuilder().sslContext(context).build()
                .send(request, HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode());
        assertTrue(response.body().startsWith("["));
    }
}
