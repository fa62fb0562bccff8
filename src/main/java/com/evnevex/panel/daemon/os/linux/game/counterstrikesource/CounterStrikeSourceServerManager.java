/*
 * Binds the Source server manager to one game: updates fetch Steam app 232330 through steamcmd,
 * and starts pass -game cstrike.
 */
package com.evnevex.panel.daemon.os.linux.game.counterstrikesource;

import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.os.linux.game.AbstractSourceServerManager;

public class CounterStrikeSourceServerManager extends AbstractSourceServerManager {

	private static final long APP_ID = 232330L;
	private static final String SOURCE_GAME_NAME = "cstrike";

	public CounterStrikeSourceServerManager(Server server) {
		super(server, APP_ID, SOURCE_GAME_NAME);
	}
}
