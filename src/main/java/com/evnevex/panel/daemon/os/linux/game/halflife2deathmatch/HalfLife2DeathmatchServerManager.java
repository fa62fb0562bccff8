/*
 * Ties a Server to the shared Source server base, supplying this game's two fixed constants;
 * everything else is inherited.
 */
package com.evnevex.panel.daemon.os.linux.game.halflife2deathmatch;

import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.os.linux.game.AbstractSourceServerManager;

public class HalfLife2DeathmatchServerManager extends AbstractSourceServerManager {
	private static final long APP_ID = 232370L;
	/**
	 * Passed to the base class unchanged as the game name.
	 */
	private static final String SOURCE_GAME_NAME = "hl2mp";

	public HalfLife2DeathmatchServerManager(Server server) {
		super(server, APP_ID, SOURCE_GAME_NAME);
	}
}
