/*
 * Hands the shared Source server base this game's fixed app id and game name so it can manage the
 * given Server.
 */
package com.evnevex.panel.daemon.os.linux.game.piratesvikingsknights2;

import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.os.linux.game.AbstractSourceServerManager;

public class PiratesVikingsKnights2ServerManager extends AbstractSourceServerManager {
	private static final long APP_ID = 17575L;
	private static final String SOURCE_GAME_NAME = "pvkii";

	/**
	 * The Server is forwarded as is.
	 */
	public PiratesVikingsKnights2ServerManager(Server server) {
		super(server, APP_ID, SOURCE_GAME_NAME);
	}
}
