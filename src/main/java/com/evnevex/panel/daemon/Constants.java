/*
 * Holds shared string constants: an error message for unreadable request bodies, the
 * path-parameter names and the route names that Routes assigns.
 */
package com.evnevex.panel.daemon;

public class Constants {
    public static final String INVALID_BODY = "An invalid body was provided";

    /**
     * These names appear inside the {…} path templates and are the keys used to read the values
     * back from a request.
     */
    public class Url {
        public static final String SAMPLE_ID = "sampleId";
        public static final String SERVER_ID = "serverId";
    }

    public class Routes {
        public static final String NETWORK = "network.route";
        public static final String SERVER_SINGLE = "server.single.route";
        public static final String SERVER_COLLECTION = "server.collection.route";
        public static final String SERVER_PROCESS = "server.process.route";
        public static final String SERVER_PROCESS_CONSOLE = "server.process.console.route";
        public static final String SERVER_FTP = "server.ftp";
    }
}
