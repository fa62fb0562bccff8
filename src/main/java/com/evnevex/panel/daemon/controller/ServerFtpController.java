/*
 * Manages FTP access for a server's system user. POST sets a new password when a body is given, or
 * otherwise unlocks the account. DELETE locks the account. Both first require that the user
 * exists, and the remaining handlers return nothing.
 */
package com.evnevex.panel.daemon.controller;

import com.evnevex.panel.daemon.domain.FtpPassword;
import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.exception.ServerDoesNotExistException;
import com.evnevex.panel.daemon.os.linux.UserManager;

import java.util.Collections;
import java.util.List;

import org.restexpress.Request;
import org.restexpress.Response;

public class ServerFtpController {
    public Object create(Request request, Response response) {
        Server server = ServerController.getServerFromRequest(request);
        FtpPassword body = request.getBodyAs(FtpPassword.class);

        // Checked before the body is used, so an unknown server fails even when the password body
        // is valid.
        if (!UserManager.exists(server.getId())) { throw new ServerDoesNotExistException(); }

        if (body != null) { UserManager.updatePassword(server.getId(), body.getPassword()); }
        else UserManager.unlock(server.getId());

        // Echoes the body back, or returns null when the request only unlocked the account.
        return body;
    }

    public Object read(Request request, Response response) {
        return null;
    }

    public List<Object> readAll(Request request, Response response) {
        return Collections.emptyList();
    }

    public void update(Request request, Response response) {
        response.setResponseNoContent();
    }

    public void delete(Request request, Response response) {
        Server server = ServerController.getServerFromRequest(request);

        if (!UserManager.exists(server.getId())) { throw new ServerDoesNotExistException(); }
        // Locking the account turns off FTP login without removing the user.
        UserManager.lock(server.getId());
    }
}
