/*
 * Starts a Source dedicated server for the game directory chosen by a subclass, while updates come
 * from the steamcmd base class. The memory limit, game name and request arguments are assembled
 * into one command and passed through ServerManager.wrapArguments.
 */
package com.evnevex.panel.daemon.os.linux.game;

import com.evnevex.panel.daemon.domain.ProcessRequest;
import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.os.linux.ServerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class AbstractSourceServerManager extends AbstractSteamCmdServerManager {

	/**
	 * Value placed after -game on the srcds_linux command line.
	 */
	private final String gameName;

	public AbstractSourceServerManager(Server server, long appId, String gameName) {
		super(server, appId);
		this.gameName = gameName;
	}

	@Override
	public Process start(ProcessRequest processRequest) throws IOException {
		// Example: memory limit 1073741824 and game csgo yield "LD_LIBRARY_PATH=.:bin
		// /usr/bin/softlimit -a 1073741824 ./srcds_linux -game csgo" followed by the request
		// arguments.
		ProcessBuilder processBuilder = createProcessBuilder(processRequest);
		ArrayList<String> args = new ArrayList<>();
		args.add("LD_LIBRARY_PATH=.:bin");
		args.add("/usr/bin/softlimit");
		args.add("-a");
		args.add(String.valueOf(processRequest.getMemoryLimit()));
		args.add("./srcds_linux");
		args.add("-game");
		args.add(gameName);
		args.addAll(Arrays.asList(processRequest.getArguments()));
		processBuilder.command(ServerManager.wrapArguments(server, args));
		return processBuilder.start();
	}
}
