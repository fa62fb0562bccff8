/*
 * Handles the server collection and single-server endpoints. A server is identified by a system
 * user name, and existence is checked against the host's passwd database through getent. Creating,
 * updating and deleting are handed to ServerManager. The static helpers that read the server id
 * from a request are also used by the FTP and process controllers.
 */
package com.evnevex.panel.daemon.controller;

import com.evnevex.panel.daemon.Constants;
import com.evnevex.panel.daemon.domain.LocatableServer;
import com.evnevex.panel.daemon.domain.NewServer;
import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.domain.UpdateRequest;
import com.evnevex.panel.daemon.exception.ServerDoesNotExistException;
import com.evnevex.panel.daemon.os.linux.ServerManager;
import com.evnevex.panel.daemon.os.linux.UserGroupManager;
import com.evnevex.panel.daemon.util.ProcessUtil;

import io.netty.handler.codec.http.HttpResponseStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.restexpress.Request;
import org.restexpress.Response;

public class ServerController {

    public static String getServerIdFromRequest(Request request) {
        // The framework exposes the {serverId} path parameter as a request header. The default is
        // null, so a missing id yields a Server with a null id.
        return request.getHeader(Constants.Url.SERVER_ID, null);
    }

    public static Server getServerFromRequest(Request request) {
        return new Server(getServerIdFromRequest(request));
    }

    /**
     * Sends the parsed body to ServerManager.create, replies 201 Created and echoes the body back.
     * An unparseable body fails with the INVALID_BODY message.
     */
    public Object create(Request request, Response response) throws IOException {
        NewServer server = request.getBodyAs(NewServer.class, Constants.INVALID_BODY);
        ServerManager.create(server);

        response.setResponseStatus(HttpResponseStatus.CREATED);
        return server;
    }

    public Object read(Request request, Response response) throws IOException {
        Server server = getServerFromRequest(request);
        // Matches the id against the list from readAll. A server is found only if its user is in
        // the group, otherwise ServerDoesNotExistException is thrown.
        for (Object found : readAll(request, response)) {
            if (((Server) found).getId().equals(server.getId())) {
                return server;
            }
        }
        throw new ServerDoesNotExistException();
    }

    /**
     * The servers are the system users whose primary group (getent's fourth field) is gamepanelio.
     */
    public List<Object> readAll(Request request, Response response) throws IOException {
        String groupId = Integer.toString(UserGroupManager.getID());
        Process process = new ProcessBuilder("/usr/bin/getent", "passwd").start();
        BufferedReader buffers = new BufferedReader(new InputStreamReader(process.getInputStream()));
        List<Object> servers = new ArrayList<>();
        String line;
        while ((line = buffers.readLine()) != null) {
            // Example: with group id 998, the line "mc1:x:1001:998::/home/mc1:/bin/sh" splits so
            // that index 3 is "998", which adds Server("mc1").
            String[] splitLine = line.split(":");
            if (splitLine[3].equals(groupId)) {
                servers.add(new Server(splitLine[0]));
            }
        }
        // All of the output is read before waiting on the process, so the exit code is checked
        // only after the whole list is built.
        ProcessUtil.waitFor(process, 0);
        ProcessUtil.checkForNonZeroExitCode(process);
        return servers;
    }

    public void update(Request request, Response response) {
        Server server = getServerFromRequest(request);
        UpdateRequest updateRequest = request.getBodyAs(UpdateRequest.class, Constants.INVALID_BODY);

        // Replies 204 No Content once ServerManager.update has applied the changes.
        ServerManager.update(server, updateRequest);
        response.setResponseNoContent();
    }

    public void delete(Request request, Response response) {
        // The server to delete is taken from the request body rather than from the path id.
        LocatableServer server = request.getBodyAs(LocatableServer.class, Constants.INVALID_BODY);
        ServerManager.delete(server);
        response.setResponseNoContent();
    }
}
