/*
 * Turns a named environment's properties into the daemon's runtime settings, its controller
 * instances and an optional SSL context. The framework's Environment loader calls readProperties,
 * which merges the bundled file with a same-named file under the config directory. It then calls
 * fillValues, which works out each setting and fills in defaults. fillValues saves the finished
 * set back to that file and then calls initialize to build the controllers and SSL context. The
 * same instance then serves as the shared holder that Server and Routes read from.
 */
package com.evnevex.panel.daemon;

import com.evnevex.panel.daemon.controller.NetworkController;
import com.evnevex.panel.daemon.controller.SampleController;
import com.evnevex.panel.daemon.controller.ServerController;
import com.evnevex.panel.daemon.controller.ServerFtpController;
import com.evnevex.panel.daemon.controller.ServerProcessController;
import com.evnevex.panel.daemon.util.SslUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Properties;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.RandomStringUtils;
import org.restexpress.common.exception.ConfigurationException;
import org.restexpress.util.Environment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Configuration
        extends Environment {
    private Logger logger = LoggerFactory.getLogger(Configuration.class);

    /**
     * Holds per-server pid files; Main.bootSequence creates it at startup if it is missing.
     */
    public static final File PID_DIR = new File("/var/run/gamepaneliod/");
    /**
     * Local override files are looked up here by the same name as the bundled environment file, so
     * the trailing slash is needed for plain concatenation.
     */
    private final String CONFIG_DIR = "/etc/gamepaneliod/";
    public static final String DEFAULT_GAME_TYPE = "minecraft";

    private static final String DEFAULT_EXECUTOR_THREAD_POOL_SIZE = "20";
    private static final String HOSTNAME_PROPERTY = "hostname";
    private static final String PORT_PROPERTY = "port";
    private static final String AUTHENTICATION_KEY = "authentication.key";
    private static final String EXECUTOR_THREAD_POOL_SIZE = "executor.threadPool.size";

    private static final String SSL_ENABLED = "ssl.enabled";
    private static final String SSL_KEY = "ssl.key";
    private static final String SSL_CERT = "ssl.cert";
    private static final String SSL_PASSWORD = "ssl.password";

    /**
     * Set by createProperties during readProperties; storeProperties later writes to it, so it
     * must not be null by then.
     */
    protected File propertiesFile;
    private String hostname;
    private int port;
    private String authenticationKey;
    private String baseUrl;
    private int executorThreadPoolSize;
    private boolean sslEnabled;
    private SSLContext sslContext;
    private SampleController sampleController;
    private NetworkController networkController;
    private ServerController serverController;
    private ServerProcessController serverProcessController;
    private ServerFtpController serverFtpController;

    @Override
    protected Properties readProperties(String environmentFile)
            throws FileNotFoundException, IOException {
        // Bundled values are loaded first and the local file is loaded into the same Properties
        // afterwards, so any key in the local file overrides the bundled one.
        Properties properties = super.readProperties(environmentFile);
        // Makes sure the local file exists, creating an empty one if needed, so the
        // FileInputStream below does not fail on a first run.
        createProperties(environmentFile);
        try (InputStream customInput = new FileInputStream(propertiesFile)) {
            properties.load(customInput);
        }
        return properties;
    }

    private void createProperties(String filename) throws IOException {
        propertiesFile = new File(CONFIG_DIR + filename);
        if (!propertiesFile.exists()) {
            logger.debug("Creating configuration files: {}", propertiesFile.getAbsolutePath());
            // Creates the config directory too, since on a fresh machine neither the directory nor
            // the file exists.
            propertiesFile.getParentFile().mkdirs();
            propertiesFile.createNewFile();
        }
    }

    private void storeProperties(Properties p) throws IOException {
        try (OutputStream stream = new FileOutputStream(propertiesFile)) {
            // Rewrites the whole file from the merged properties, including bundled values and
            // filled-in defaults.
            p.store(stream, "GamePanel.io Daemon Properties");
        }
    }


    @Override
    protected void fillValues(Properties p) {
        this.hostname = p.getProperty(HOSTNAME_PROPERTY, "0.0.0.0");
        p.setProperty(HOSTNAME_PROPERTY, hostname);

        this.port = Integer.parseInt(p.getProperty(PORT_PROPERTY, String.valueOf(8081)));
        p.setProperty(PORT_PROPERTY, String.valueOf(port));

        // Any value other than a case-insensitive "true" leaves SSL off.
        this.sslEnabled = Boolean.valueOf(p.getProperty(SSL_ENABLED, "false"));

        baseUrl = "//" + hostname + ":" + String.valueOf(port);
        if (sslEnabled) {
            baseUrl = "https:" + baseUrl;
        } else { baseUrl = "http:" + baseUrl; }
        logger.debug("Base URL set to: {}", baseUrl);

        authenticationKey = p.getProperty(AUTHENTICATION_KEY);
        if (authenticationKey == null || authenticationKey.isEmpty()) {
            // A missing or empty key is replaced with 64 random letters and digits drawn from
            // SecureRandom. It is saved below, so later restarts reuse the same key.
            authenticationKey = RandomStringUtils.random(64, 0, 0, true, true, null, new SecureRandom());
        }
        p.setProperty(AUTHENTICATION_KEY, authenticationKey);

        this.executorThreadPoolSize = Integer.parseInt(p.getProperty(EXECUTOR_THREAD_POOL_SIZE, DEFAULT_EXECUTOR_THREAD_POOL_SIZE));
        p.setProperty(EXECUTOR_THREAD_POOL_SIZE, String.valueOf(executorThreadPoolSize));

        // A failed save stops the process with exit status 1 rather than running with settings
        // that were not persisted.
        try {this.storeProperties(p);
        } catch (IOException e) {e.printStackTrace(); System.exit(1);}

        // Runs only after the values above are set, because the SSL branch reads sslEnabled.
        this.initialize(p);
    }

    private void initialize(Properties p) {
        // Points to the jar file when packaged or to the classes directory when run unpacked; the
        // branch below turns both cases into a directory.
        URL applicationRootPathURL = this.getClass().getProtectionDomain().getCodeSource().getLocation();
        File applicationRootPath = new File(applicationRootPathURL.getPath());
        File libsDir;

        if (applicationRootPath.isDirectory()) {
            libsDir = applicationRootPath;
        } else libsDir = applicationRootPath.getParentFile();

        System.setProperty("java.library.path", libsDir.getAbsolutePath());

        // One instance of each controller is created here and shared by every route bound in
        // Routes.define.
        this.sampleController = new SampleController();
        this.networkController = new NetworkController();
        this.serverController = new ServerController();
        this.serverProcessController = new ServerProcessController();
        this.serverFtpController = new ServerFtpController();

        if (sslEnabled) {
            try {
                // Needs ssl.cert, ssl.key and ssl.password when SSL is on. All listed checked
                // failures are rethrown as ConfigurationException, which aborts loading instead of
                // starting without a context.
                this.sslContext = SslUtil.buildSSLContext(SslUtil.buildKeyStore(
                        new File(p.getProperty(SSL_CERT)),
                        new File(p.getProperty(SSL_KEY)),
                        p.getProperty(SSL_PASSWORD)));
            } catch (IOException | CertificateException | NoSuchAlgorithmException | UnrecoverableKeyException | KeyManagementException | KeyStoreException e) {
                throw new ConfigurationException("Could not build the SSL context", e);
            }
        }
    }

    public String getHostname() { return hostname; }
    public int getPort() { return port; }
    public String getBaseUrl() { return baseUrl; }
    public String getAuthenticationKey() { return authenticationKey; }
    public int getExecutorThreadPoolSize() { return executorThreadPoolSize; }
    public boolean isSslEnabled() { return sslEnabled; }
    public SSLContext getSslContext() { return sslContext; }
    public SampleController getSampleController() { return sampleController; }
    public NetworkController getNetworkController() { return networkController; }
    public ServerController getServerController() { return serverController; }
    public ServerProcessController getServerProcessController() { return serverProcessController; }
    public ServerFtpController getServerFtpController() { return serverFtpController; }
}
