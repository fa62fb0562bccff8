package com.evnevex.panel.daemon.domain;

import com.evnevex.panel.daemon.Configuration;

import java.io.File;

public class Server {

    private String id;


    public Server() {
    }

    public Server(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The server's pid file in the daemon's pid directory.
     */
    public File getPidFile() {
        return new File(Configuration.PID_DIR, id + ".pid");
    }

}
