/*
 * Binds a Server to the shared Source server base with this game's fixed app id and game name.
 */
package com.evnevex.panel.daemon.os.linux.game.zombiepanicsource;

import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.os.linux.game.AbstractSourceServerManager;

public class ZombiePanicSourceServerManager extends AbstractSourceServerManager {
	private static final long APP_ID = 17505L;
	private static final String SOURCE_GAME_NAME = "zps";

	/**
	 * Neither constant changes at run time.
	 */
	public ZombiePanicSourceServerManager(Server server) {
		super(server, APP_ID, SOURCE_GAME_NAME);
	}
}
