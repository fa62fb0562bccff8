/*
 * Wraps a RestExpress instance configured from Configuration and controls its lifecycle. The
 * constructor sets serialization, SSL, the authentication preprocessor, the address and the
 * routes. start binds the server once, and awaitShutdown and shutdown only act after a successful
 * start.
 */
package com.evnevex.panel.daemon;

import com.evnevex.panel.daemon.preprocessor.HttpBasicAuthenticationKeyPreprocessor;
import com.evnevex.panel.daemon.serialization.SerializationProvider;

import java.net.InetSocketAddress;

import org.restexpress.RestExpress;
import org.restexpress.plugin.logging.LoggingMessageObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Server {
    private static final String SERVICE_NAME = "GamePaneliod";
    private Logger logger = LoggerFactory.getLogger(Server.class);
    private RestExpress server;
    private Configuration config;
    private boolean isStarted = false;
    
    public Server(Configuration config) {
        this.config = config;

        // Set before the RestExpress instance is built so that the new instance uses this
        // provider.
        RestExpress.setDefaultSerializationProvider(new SerializationProvider());
        
        // Create server
        server = new RestExpress()
                .noSystemOut()
                .setName(SERVICE_NAME)
                .setBaseUrl(config.getBaseUrl())
                .setExecutorThreadCount(config.getExecutorThreadPoolSize())
                .addMessageObserver(new LoggingMessageObserver(SERVICE_NAME));

        // Enable SSL if configured
        if (config.isSslEnabled()) {
            server.setSSLContext(config.getSslContext());
            logger.info("Enabled SSL");
        }
        
        // Every request passes through this preprocessor, which checks it against the configured
        // authentication key before any controller runs.
        server.addPreprocessor(new HttpBasicAuthenticationKeyPreprocessor("daemon", config.getAuthenticationKey()));
        server.setPort(config.getPort()).setHostname(config.getHostname());

        Routes.define(config, server);
    }

    public Server start() {
        // Calling start twice does not bind a second time, and the method returns this so that
        // main can chain awaitShutdown.
        if (!isStarted) {
            InetSocketAddress address = new InetSocketAddress(server.getHostname(), server.getPort());
            server.bind(address);
            isStarted = true;
            logger.info("GamePaneliod server listening on " + address.toString());
        } return this;
    }

    public void awaitShutdown() {
        // Returns at once if start was never called, instead of blocking.
        if (isStarted) { server.awaitShutdown(); }
    }

    public void shutdown() {
        if (isStarted) { server.shutdown(); }
    }
}
