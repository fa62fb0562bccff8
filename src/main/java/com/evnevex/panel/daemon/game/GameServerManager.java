/*
 * Base for per-game handlers, each bound to one Server. Subclasses must implement start. The other
 * hooks (stop, kill, sendCommand, create, update, delete) succeed by returning true unless
 * overridden. ServerManager chooses a subclass through GameTypes and calls create, update, start
 * and delete on it.
 */
package com.evnevex.panel.daemon.game;

import com.evnevex.panel.daemon.domain.NewServer;
import com.evnevex.panel.daemon.domain.ProcessRequest;
import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.domain.UpdateRequest;

import java.io.IOException;

public abstract class GameServerManager {

    protected final Server server;


    public GameServerManager(Server server) {
        this.server = server;

    }

    public Server getServer() {
        return server;
    }

    /**
     * Shared launch setup for subclasses. Stderr is merged into stdout so one stream carries all
     * output, and the process runs in the request's directory. No command is set here, so a
     * subclass must add one before starting.
     */
    protected ProcessBuilder createProcessBuilder(ProcessRequest processRequest) {
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.redirectErrorStream(true);
        processBuilder.directory(processRequest.getPath().toFile());
        return processBuilder;
    }

    /**
     * Start process, failure throws exception
     */
    public abstract Process start(ProcessRequest processRequest) throws IOException;

    /**
     * Game-specific stop hook
     */
    public boolean stop() {
        // The default hooks do nothing and report success, so games that need no extra step
        // inherit this behaviour.
        return true;
    }

    /**
     * Game-specific kill hook
     */
    public boolean kill() {
        return true;
    }

    /**
     * Game-specific command hook
     */
    public boolean sendCommand(String[] commands) {
        return true;
    }

    /**
     * Game-specific creation hook, allowing for per game directory setup
     */
    public boolean create(NewServer newServer) {
        return true;
    }

    /**
     * Game-specific install/update hook
     */
    public boolean update(UpdateRequest updateRequest) {
        return true;
    }

    /**
     * Game-specific deletion hook
     */
    public boolean delete() {
        return true;
    }

}
