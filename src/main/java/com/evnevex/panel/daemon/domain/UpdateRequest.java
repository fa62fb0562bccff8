/*
 * Describes an install or update run: the game type, defaulting to "minecraft", and the working
 * directory it runs in. ServerManager.create fills one with the server's path.
 */
package com.evnevex.panel.daemon.domain;

import java.io.File;
import java.nio.file.Path;

public class UpdateRequest {

    private String workingDirectory;
    private String gameType = "minecraft";


    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getWorkingDirectory() {
        return workingDirectory;
    }

    /**
     * The working directory must be set first, since new File(null) throws NullPointerException;
     * the path is not checked against any base.
     */
    public Path getPath() {
        return new File(workingDirectory).toPath();
    }

    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

}
