/*
 * Configures the Source server base for one game by passing its static app id and game name to the
 * superclass.
 */
package com.evnevex.panel.daemon.os.linux.game.teamfortress2;

import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.os.linux.game.AbstractSourceServerManager;

public class TeamFortress2ServerManager extends AbstractSourceServerManager {
	private static final long APP_ID = 232250L;
	private static final String SOURCE_GAME_NAME = "tf";

	/**
	 * Only the Server varies between instances.
	 */
	public TeamFortress2ServerManager(Server server) {
		super(server, APP_ID, SOURCE_GAME_NAME);
	}
}
