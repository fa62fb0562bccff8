/*
 * Configures the shared Source server base for one game; the class adds no behavior beyond handing
 * it these two constants.
 */
package com.evnevex.panel.daemon.os.linux.game.insurgencymoderninfantrycombat;

import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.os.linux.game.AbstractSourceServerManager;

public class InsurgencyModernInfantryCombatServerManager extends AbstractSourceServerManager {
	private static final long APP_ID = 17705L;
	private static final String SOURCE_GAME_NAME = "insurgency";

	/**
	 * Both constants go to the superclass constructor unchanged.
	 */
	public InsurgencyModernInfantryCombatServerManager(Server server) {
		super(server, APP_ID, SOURCE_GAME_NAME);
	}
}
