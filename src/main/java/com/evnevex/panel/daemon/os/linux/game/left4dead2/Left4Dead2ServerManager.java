/*
 * Binds one Server to the Source server base using this game's static app id and game name; all
 * other behavior is inherited.
 */
package com.evnevex.panel.daemon.os.linux.game.left4dead2;

import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.os.linux.game.AbstractSourceServerManager;

public class Left4Dead2ServerManager extends AbstractSourceServerManager {
	private static final long APP_ID = 222860L;
	private static final String SOURCE_GAME_NAME = "left4dead2";

	public Left4Dead2ServerManager(Server server) {
		super(server, APP_ID, SOURCE_GAME_NAME);
	}
}
