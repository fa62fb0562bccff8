/*
 * Binds the Source server manager to one game: updates fetch Steam app 232290 through steamcmd,
 * and starts pass -game dod.
 */
package com.evnevex.panel.daemon.os.linux.game.dayofdefeatsource;

import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.os.linux.game.AbstractSourceServerManager;

public class DayOfDefeatSourceServerManager extends AbstractSourceServerManager {

	private static final long APP_ID = 232290L;
	private static final String SOURCE_GAME_NAME = "dod";

	public DayOfDefeatSourceServerManager(Server server) {
		super(server, APP_ID, SOURCE_GAME_NAME);
	}
}
