/*
 * Supplies the shared Source server base with this game's fixed app id and game name and adds
 * nothing else.
 */
package com.evnevex.panel.daemon.os.linux.game.left4dead;

import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.os.linux.game.AbstractSourceServerManager;

public class Left4DeadServerManager extends AbstractSourceServerManager {
	private static final long APP_ID = 222840L;
	private static final String SOURCE_GAME_NAME = "left4dead";

	/**
	 * Each instance wraps one Server.
	 */
	public Left4DeadServerManager(Server server) {
		super(server, APP_ID, SOURCE_GAME_NAME);
	}
}
