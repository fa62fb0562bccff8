/*
 * Installs or updates a game server's files with steamcmd for a fixed app ID, refusing while the
 * server or a tracked process is still alive. The update process is started without waiting, then
 * registered in Main.processContainers under the server ID and its real PID written to the
 * server's PID file, so later calls see it as running. After launch, a .steam/sdk32 symlink to the
 * steamcmd linux32 directory is created in the server path.
 */
package com.evnevex.panel.daemon.os.linux.game;

import com.evnevex.panel.daemon.Main;
import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.domain.UpdateRequest;
import com.evnevex.panel.daemon.exception.ProcessExecutionException;
import com.evnevex.panel.daemon.exception.UpdateRuntimeException;
import com.evnevex.panel.daemon.game.GameServerManager;
import com.evnevex.panel.daemon.os.linux.ServerManager;
import com.evnevex.panel.daemon.util.PidFileUtil;
import com.evnevex.panel.daemon.util.ProcessContainer;
import com.evnevex.panel.daemon.util.ProcessUtil;

import de.flapdoodle.embed.process.runtime.Processes;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSteamCmdServerManager extends GameServerManager {
	private static Logger logger = LoggerFactory.getLogger(AbstractSteamCmdServerManager.class);
	/**
	 * Steam app ID passed to app_update.
	 */
	protected final long appId;

	public AbstractSteamCmdServerManager(Server server, long appId) {
		super(server);
		this.appId = appId;
	}

	@Override
	public boolean update(UpdateRequest updateRequest) throws UpdateRuntimeException {
		// Proceeds only when ServerManager reports the server stopped and the container map holds
		// no live process for this server ID, which includes a still-running earlier update.
		if (!ServerManager.isRunning(server) && (!Main.processContainers.containsKey(server.getId()) || !Main.processContainers.get(server.getId()).getProcess().isAlive())) {
			ProcessBuilder builder = new ProcessBuilder(
					"/usr/games/steamcmd",
					"+@ShutdownOnFailedCommand",
					"1",
					"+@NoPromptForPassword",
					"1",
					"+login",
					"anonymous",
					"+force_install_dir",
					updateRequest.getWorkingDirectory(),
					"+app_update",
					String.valueOf(appId),
					"validate",
					"+quit"
			);
			// Merging stderr into stdout leaves a single output stream from steamcmd.
			builder.redirectErrorStream(true);
			builder.directory(updateRequest.getPath().toFile());
			// The steamcmd command is replaced by its wrapped form before start, and the working
			// directory is the update path.
			builder.command(ServerManager.wrapArguments(server, builder.command()));

			Long parentPid = null, pid = null;

			try {
				logger.debug("Starting steamcmd for server {}", server.getId());
				Process process = builder.start();

				// Registering the process before returning is what makes the check at the top of
				// this method refuse a second update while this one runs.
				Main.processContainers.put(server.getId(), new ProcessContainer(process));
				parentPid = Processes.processId(process);

				// Processes.processId gives the PID of the started wrapper; findRealProcessId maps
				// it to the process that the PID file records.
				pid = ServerManager.findRealProcessId(parentPid);
				PidFileUtil.writePidFile(server.getPidFile(), pid);

				createSteamLibrarySymlink(updateRequest.getPath().toFile());
				// Returns while steamcmd may still be downloading; completion is not awaited here.
				return true;
			} catch (IOException e) {
				// pid is still null when the IOException came before findRealProcessId returned,
				// so both IDs known so far are logged.
				if (pid == null) {
					logger.warn("Server {} game update proccess running un-captured! ParentPID: {}, PID: {}", server.getId(), parentPid, pid);
				}
				logger.debug("Cannot update server {}: failed to start update process", server.getId());
				throw new UpdateRuntimeException("Failed to update server software");
			}
		} else {
			logger.debug("Cannot update server {}: a process is running", server.getId());
			throw new UpdateRuntimeException("Cannot run update process when a process is already running");
		}
	}

	/**
	 * mkdir -p must run before ln -s, because the link is created inside .steam. Both run in
	 * serverPath through the wrapper, and any error is logged at trace and ignored.
	 */
	public void createSteamLibrarySymlink(File serverPath) {
		ProcessBuilder builder = new ProcessBuilder("mkdir", "-p", serverPath.getAbsolutePath() + "/.steam");
		ProcessBuilder symlinkBuilder = new ProcessBuilder("ln", "-s", "steamcmd/linux32", serverPath.getAbsolutePath() + "/.steam/sdk32");

		// Setup mkdir
		symlinkCommandsSetupBuilder(serverPath, builder);
		// Setup symlink linux32
		symlinkCommandsSetupBuilder(serverPath, symlinkBuilder);

		try {
			Process process = builder.start();
			ProcessUtil.waitFor(process, 2L);
			process = symlinkBuilder.start();
			ProcessUtil.waitFor(process, 2L);
		} catch (ProcessExecutionException | IOException e) {
			logger.trace("Error while symlinking steam client library files", e);
		}
	}

	/**
	 * Sets the working directory and swaps in the wrapped command; it has to run before start for
	 * the change to apply.
	 */
	private void symlinkCommandsSetupBuilder(File serverPath, ProcessBuilder builder) {
		builder.directory(serverPath);
		builder.command(ServerManager.wrapArguments(server, builder.command()));
	}
}
