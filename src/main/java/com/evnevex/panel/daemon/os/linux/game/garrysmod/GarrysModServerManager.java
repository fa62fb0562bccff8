/*
 * Binds the Source server manager to one game: updates fetch Steam app 4020 through steamcmd, and
 * starts pass -game garrysmod.
 */
package com.evnevex.panel.daemon.os.linux.game.garrysmod;

import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.os.linux.game.AbstractSourceServerManager;

public class GarrysModServerManager extends AbstractSourceServerManager {

	private static final long APP_ID = 4020L;
	private static final String SOURCE_GAME_NAME = "garrysmod";

	public GarrysModServerManager(Server server) {
		super(server, APP_ID, SOURCE_GAME_NAME);
	}
}
