/*
 * Binds each URL path to a controller taken from Configuration and maps HTTP verbs to controller
 * methods. A plain method(...) call uses the framework's default mapping: GET to read, POST to
 * create, PUT to update and DELETE to delete. An action(name, verb) call sends that verb to the
 * named method instead. Each route gets a name from Constants.Routes.
 */
package com.evnevex.panel.daemon;

import io.netty.handler.codec.http.HttpMethod;

import org.restexpress.RestExpress;

public abstract class Routes {
    public static void define(Configuration config, RestExpress server) {

        server.uri("/network", config.getNetworkController())
                .method(HttpMethod.GET)
                .name(Constants.Routes.NETWORK);

        // The action call sends GET on the collection to readAll instead of read, while POST still
        // reaches create.
        server.uri("/servers", config.getServerController())
                .action("readAll", HttpMethod.GET)
                .method(HttpMethod.POST)
                .name(Constants.Routes.SERVER_COLLECTION);

        server.uri("/servers/{" + Constants.Url.SERVER_ID + "}", config.getServerController())
                .method(HttpMethod.GET,
                        HttpMethod.PUT,
                        HttpMethod.DELETE)
                .name(Constants.Routes.SERVER_SINGLE);

        server.uri("/servers/{" + Constants.Url.SERVER_ID + "}/ftp", config.getServerFtpController())
                .method(HttpMethod.POST,
                        HttpMethod.DELETE)
                .name(Constants.Routes.SERVER_FTP);

        // Here POST, PATCH and DELETE go to start, signal and kill, and only GET keeps its default
        // target, read.
        server.uri("/servers/{" + Constants.Url.SERVER_ID + "}/process", config.getServerProcessController())
                .action("start", HttpMethod.POST)
                .action("signal", HttpMethod.PATCH)
                .action("kill", HttpMethod.DELETE)
                .method(HttpMethod.GET)
                .name(Constants.Routes.SERVER_PROCESS);

        server.uri("/servers/{" + Constants.Url.SERVER_ID + "}/process/console",
                config.getServerProcessController())
                .action("consoleRead", HttpMethod.GET)
                .action("consoleWrite", HttpMethod.PATCH)
                .name(Constants.Routes.SERVER_PROCESS_CONSOLE);
    }
}
