/*
 * Serves a server's process endpoints: status, start, signalling and console access. Liveness
 * checks go through ServerManager.isRunning, and a missing process is reported as
 * ProcessNotFoundException. Console reads and writes need an entry for the server id in
 * Main.processContainers.
 */
package com.evnevex.panel.daemon.controller;

import com.evnevex.panel.daemon.Constants;
import com.evnevex.panel.daemon.Main;
import com.evnevex.panel.daemon.domain.ProcessRequest;
import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.domain.Signal;
import com.evnevex.panel.daemon.exception.ProcessNotFoundException;
import com.evnevex.panel.daemon.exception.ServerNotRunningException;
import com.evnevex.panel.daemon.os.linux.ServerManager;
import com.evnevex.panel.daemon.util.ProcessContainer;

import io.netty.handler.codec.http.HttpResponseStatus;

import java.io.IOException;

import org.restexpress.Request;
import org.restexpress.Response;
import org.restexpress.exception.ServiceException;

public class ServerProcessController {

    public Object read(Request request, Response response) {
        Server server = ServerController.getServerFromRequest(request);

        if (!ServerManager.isRunning(server)) { throw new ProcessNotFoundException(); }
        // Reached only when the process is running, so status is never asked for a stopped server.
        return ServerManager.status(server);
    }

    public void start(Request request, Response response) {
        Server server = ServerController.getServerFromRequest(request);
        ProcessRequest processRequestData = request.getBodyAs(ProcessRequest.class, Constants.INVALID_BODY);

        // The start request body is required; a missing or malformed one fails with INVALID_BODY
        // before ServerManager.start is called. Success replies 201 Created.
        ServerManager.start(server, processRequestData);
        response.setResponseStatus(HttpResponseStatus.CREATED);
    }

    public void kill(Request request, Response response) {
        // Sends signal number 9, which is SIGKILL on Linux.
        signal(request, response, 9);
    }

    public void signal(Request request, Response response) {
        Signal signal = request.getBodyAs(Signal.class, Constants.INVALID_BODY);
        signal(request, response, signal.getSigNum());
    }

    public void signal(Request request, Response response, int sigNum) {
        Server server = ServerController.getServerFromRequest(request);

        if (!ServerManager.isRunning(server)) { throw new ProcessNotFoundException(); }

        // The process can exit between the isRunning check and the signal.
        // ServerNotRunningException is turned into ProcessNotFoundException so that case gives the
        // same reply as the check above.
        try { ServerManager.signal(server, sigNum); } catch (ServerNotRunningException e) { throw new ProcessNotFoundException(); }
        // Replies 202 Accepted because only the signal's delivery is confirmed, not the process's
        // reaction to it.
        response.setResponseStatus(HttpResponseStatus.ACCEPTED);
    }

    public Object consoleRead(Request request, Response response) {
        Server server = ServerController.getServerFromRequest(request);

        // A running server that has no container in the map still fails at the null check below.
        // Console output is available only for processes that have an entry there.
        if (!Main.processContainers.containsKey(server.getId()) && !ServerManager.isRunning(server)) { throw new ProcessNotFoundException(); }

        ProcessContainer container = Main.processContainers.get(server.getId());
        if (container == null) { throw new ProcessNotFoundException(); }

        // readLines returns the captured output lines. A read failure is reported as a generic
        // ServiceException.
        try { return container.getOutput().readLines(); } catch (IOException e) { throw new ServiceException(); }
    }

    public void consoleWrite(Request request, Response response) {
        Server server = ServerController.getServerFromRequest(request);

        if (!Main.processContainers.containsKey(server.getId()) && !ServerManager.isRunning(server)) { throw new ProcessNotFoundException(); }

        // The body is a JSON array of lines and is parsed before the container lookup. A bad body
        // therefore fails with INVALID_BODY even when no container exists.
        String[] inputs = request.getBodyAs(String[].class, Constants.INVALID_BODY);
        ProcessContainer console = Main.processContainers.get(server.getId());
        if (console == null) { throw new ProcessNotFoundException(); }

        try {
            // Write failures are wrapped in ServiceException, with the original IOException kept
            // as the cause.
            console.writeLine(inputs);
        } catch (IOException e) {
            throw new ServiceException(e);
        }
    }
}
