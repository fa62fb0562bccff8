/*
 * Binds the Source server manager to one game: updates fetch Steam app 740 through steamcmd, and
 * starts pass -game csgo to srcds_linux.
 */
package com.evnevex.panel.daemon.os.linux.game.counterstrikeglobaloffensive;

import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.os.linux.game.AbstractSourceServerManager;

public class CounterStrikeGlobalOffensiveServerManager extends AbstractSourceServerManager {

	private static final long APP_ID = 740L;
	private static final String SOURCE_GAME_NAME = "csgo";

	public CounterStrikeGlobalOffensiveServerManager(Server server) {
		super(server, APP_ID, SOURCE_GAME_NAME);
	}
}
