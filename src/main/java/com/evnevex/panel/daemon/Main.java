/*
 * Starts the daemon by loading Configuration, preparing the pid directory and user group, and then
 * binding the HTTP server and blocking until it shuts down.
 */
package com.evnevex.panel.daemon;

import com.evnevex.panel.daemon.os.linux.UserGroupManager;
import com.evnevex.panel.daemon.util.ProcessContainer;

import java.util.HashMap;

import org.restexpress.util.Environment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {

    /**
     * Maps a server id to its process container. The console endpoints of ServerProcessController
     * read from this shared map.
     */
    public final static HashMap<String, ProcessContainer> processContainers = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Builds the configuration through the environment loader, which calls
        // Configuration.readProperties and fillValues.
        Configuration config = Environment.load(args, Configuration.class);
        bootSequence(config);
        Server server = new Server(config);
        server.start().awaitShutdown();
    }

    /**
     * Runs before the server binds. Failing to create the pid directory only logs a warning, and a
     * failed group creation is silently ignored, so startup goes on in both cases.
     */
    public static void bootSequence(Configuration config) {
        Logger logger = LoggerFactory.getLogger("boot");
        logger.info("Starting up...");

        // Make sure the pid directory exists
        if (!Configuration.PID_DIR.exists()) {
            if (!Configuration.PID_DIR.mkdirs()) {
                logger.warn("Couldn't create pid directory at {}", Configuration.PID_DIR);
            } else logger.debug("Created pid directory at {}", Configuration.PID_DIR);
        }

        // Create the user group
        if (!UserGroupManager.exists()) {
            logger.debug("No group exists");
            if (UserGroupManager.create()) {
                logger.debug("Created a new group for gamepaneliod users");
            }
        }
    }
}
