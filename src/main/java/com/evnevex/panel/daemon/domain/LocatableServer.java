/*
 * A Server that also records which game it runs and the store directory holding its files. getPath
 * joins that directory with the server id, and rejects any result that lands outside the directory
 * or on the directory itself.
 */
package com.evnevex.panel.daemon.domain;

import java.io.File;
import java.nio.file.Path;

public class LocatableServer extends Server {

    /**
     * Defaults to "minecraft" until set; GameTypes.fromString later matches it without regard to
     * case.
     */
    private String gameType = "minecraft";
    private String storeDirectory;


    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getStoreDirectory() {
        return storeDirectory;
    }

    public void setStoreDirectory(String storeDirectory) {
        this.storeDirectory = storeDirectory;
    }

    public Path getPath() {
        Path path = new File(getStoreDirectory(), getId()).toPath();
        Path base = new File(getStoreDirectory(), "").toPath().toAbsolutePath().normalize();
        Path resolved = path.toAbsolutePath().normalize();
        // Example: store "/srv" with id "../etc" normalizes to "/etc", which is outside "/srv" and
        // throws. An empty id resolves to "/srv" itself and also throws. The un-normalized join is
        // what gets returned.
        if (!resolved.startsWith(base) || resolved.equals(base)) {
            throw new IllegalArgumentException("Server path must be inside the store directory");
        }
        return path;
    }

}
