/*
 * Linux operations for game servers. Each server has an OS user named by its id, a directory under
 * the store directory, and a pid file. create builds the directory, user, ownership and game
 * files, then attempts an install. start launches through the game's manager, finds the real child
 * pid, writes the pid file and records the process in Main.processContainers. status, isRunning
 * and signal read the pid file and probe the process as the server user; delete runs the game hook
 * and then removes the user.
 */
package com.evnevex.panel.daemon.os.linux;

import com.evnevex.panel.daemon.Main;
import com.evnevex.panel.daemon.domain.LocatableServer;
import com.evnevex.panel.daemon.domain.NewServer;
import com.evnevex.panel.daemon.domain.ProcessRequest;
import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.domain.Status;
import com.evnevex.panel.daemon.domain.UpdateRequest;
import com.evnevex.panel.daemon.exception.NoChildPidException;
import com.evnevex.panel.daemon.exception.ProcessExecutionException;
import com.evnevex.panel.daemon.exception.ServerCreateException;
import com.evnevex.panel.daemon.exception.ServerDoesNotExistException;
import com.evnevex.panel.daemon.exception.ServerExistsException;
import com.evnevex.panel.daemon.exception.ServerNotRunningException;
import com.evnevex.panel.daemon.exception.ServerRunningException;
import com.evnevex.panel.daemon.exception.ServerStartException;
import com.evnevex.panel.daemon.exception.UserExistsException;
import com.evnevex.panel.daemon.util.NumberUtil;
import com.evnevex.panel.daemon.util.PidFileUtil;
import com.evnevex.panel.daemon.util.ProcessContainer;
import com.evnevex.panel.daemon.util.ProcessUtil;
import com.evnevex.panel.daemon.util.SigarUtil;

import de.flapdoodle.embed.process.runtime.Processes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.restexpress.exception.ServiceException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerManager {

    private static Logger logger = LoggerFactory.getLogger(ServerManager.class);

    /**
     * Prepares a new server command/args to run through sudo as the server user.
     */
    public static ArrayList<String> wrapArguments(Server server, Collection<? extends String> rawArgs) {
        // Example: id "srv1" with arguments [java, -jar, server.jar] becomes [sudo, -Hu, srv1,
        // java, -jar, server.jar]. Here -u picks the user and -H sets HOME to that user's home.
        ArrayList<String> args = new ArrayList<>();
        args.add("sudo");
        args.add("-Hu");
        args.add(server.getId());
        args.addAll(rawArgs);
        logger.debug("Prepared new server command: {}", args);
        return args;
    }

    /**
     * The first PID returned for a started process may belong to a wrapper
     * (e.g. sudo); look up to 5 times for a child PID to use instead.
     */
    public static long findRealProcessId(Long parentPid) throws IOException {

        Long pid = null;
        int attempts = 0;
        // Retries immediately, with no pause between attempts. A NoChildPidException just uses up
        // one attempt. After the fifth attempt a still-null pid becomes a plain IOException, which
        // start turns into ServerStartException.
        while (pid == null && attempts < 5) {
            attempts++;
            try {
                pid = ProcessUtil.findChildPid(parentPid);
            } catch (NoChildPidException e) {
                // no server pid yet
            }
        }

        if (pid == null) {
            throw new IOException();
        }

        return pid;
    }

    /**
     * True only for an existing directory; a plain file at the path counts as absent. getPath
     * throws IllegalArgumentException first if the id escapes the store directory.
     */
    public static boolean exists(LocatableServer server) {
        File dir = server.getPath().toFile();
        return dir.exists() && dir.isDirectory();
    }

    public static Object create(NewServer server) throws IOException {
        // Both checks sit before the try block, so their failures skip the rollback and never
        // delete an existing user or directory.
        if (exists(server)) {
            throw new ServerExistsException();
        }

        if (UserManager.exists(server.getId())) {
            throw new UserExistsException();
        }

        Path serverPath = server.getPath();
        File serverDirectory = serverPath.toFile();
        try {
            // mkdir creates only the last path element, so the store directory must already exist.
            // It also returns false when the directory appeared in the meantime.
            if (!serverDirectory.mkdir()) {
                throw new ServerCreateException("Cannot create directory");
            }

            // The OS user takes the server id as its name; wrapArguments and signalAs later act as
            // this same user.
            UserManager.create(server.getId(), server.getPath().toString());
            UserManager.updatePassword(server.getId(), server.getPassword());

            UserPrincipal user = UserManager.getUserPrincipal(server.getId());

            // Ensure the mkdir'd directory has the correct user and group
            ProcessUtil.execute(Arrays.asList("sudo", "chown", user.getName() + ":" + UserGroupManager.GROUP_NAME, serverDirectory.getAbsolutePath()));

            // Verify they set
            PosixFileAttributeView view = Files.getFileAttributeView(serverPath, PosixFileAttributeView.class);
            // On a file system without POSIX attributes the view is null. The call then throws,
            // which also runs the rollback below.
            if (!view.getOwner().getName().equals(user.getName())) {
                throw new ServerCreateException("Unable to set directory owner");
            }

            // Create the game files
            GameTypes.fromString(server.getGameType()).getManager(server).create(server);

            // Attempt Update/Install
            try {
                // Install failures are logged and swallowed, so the server is still returned as
                // created even when the install did not finish.
                UpdateRequest updateRequest = new UpdateRequest();
                updateRequest.setGameType(server.getGameType());
                updateRequest.setWorkingDirectory(server.getPath().toString());
                update(server, updateRequest);
            } catch (Exception e) {
                logger.debug("Server {} update/install failed with exception: {}", server.getId(), e.toString());
                logger.trace("Trace", e);
            }

            return server;
        } catch (Exception e) {
            // Rollback deletes the user. Only if that fails with ProcessExecutionException is the
            // directory removed, and File.delete removes it only when empty. The original
            // exception is then rethrown.
            try {
                UserManager.delete(server.getId());
            } catch (ProcessExecutionException p) {
                // If there's a problem deleting the user... at least try to delete the directory
                serverDirectory.delete();
            }
            throw e;
        }
    }

    /**
     * Wrapper to the game-specific install/update commands being called.
     */
    public static boolean update(Server server, UpdateRequest updateRequest) {
        logger.debug("Attempting game update for server {}", server.getId());
        // The manager is chosen from the request's game type, not the server's, and the hook's
        // boolean result is returned as is.
        return GameTypes.fromString(updateRequest.getGameType()).getManager(server).update(updateRequest);
    }

    public static Status status(Server server) {
        try {
            // A missing or unreadable pid file, or a dead process, both end up as
            // ServerNotRunningException through the IOException branch.
            File pidFile = server.getPidFile();
            long pid = PidFileUtil.getPidFromFile(pidFile);

            if (!isRunning(server)) {
                throw new IOException();
            }

            Sigar sigar = SigarUtil.getSigar();

            Status status = new Status();
            // getPercent is multiplied by 100, so a value of 0.1234 becomes 12.34 before it is
            // passed to NumberUtil.round with 2.
            status.setCpu(NumberUtil.round(sigar.getProcCpu(pid).getPercent() * 100, 2));
            status.setMemory(sigar.getProcMem(pid).getResident());

            return status;
        } catch (IOException e) {
            throw new ServerNotRunningException();
        } catch (SigarException e) {
            logger.trace("Sigar status error: {}", e);
            // Sigar failures are logged at trace and reported only as a generic ServiceException.
            throw new ServiceException();
        }
    }

    /**
     * Is process running.  By injecting a null signal the OS
     * will check if we can communicate with the process, without
     * having to find the process with a process list.
     */
    public static boolean isRunning(Server server) {
        try {
            File pidFile = server.getPidFile();
            long pid = PidFileUtil.getPidFromFile(pidFile);
            try {
                // Signal 0 is sent as the server's own user, so only a process reachable by that
                // user counts as running; an exit code of 0 means it answered.
                return ProcessUtil.signalAs(pid, 0, server.getId()) == 0;
            } catch (ProcessExecutionException e) {
                // When signalAs throws, the exception's exit code still decides; any nonzero code
                // means not running.
                return e.getExitCode() == 0;
            }
        } catch (IOException e) {
            // No readable pid means nothing to probe, so the server is treated as stopped.
            return false;
        }
    }

    public static boolean start(Server server, ProcessRequest processRequest) {
        File pidFile = server.getPidFile();

        // The liveness check comes before launching so a second start cannot overwrite the pid
        // file of a live process.
        if (isRunning(server)) {
            throw new ServerRunningException();
        }

        Process gameProcess;
        try {
            // Only IOException is mapped to ServerStartException; an unknown game type's
            // IllegalArgumentException propagates unchanged.
            gameProcess = GameTypes.fromString(processRequest.getGameType()).getManager(server).start(processRequest);
        } catch (IOException e) {
            throw new ServerStartException("Failed to start server");
        }
        // This is the pid of the directly launched process, which may be a wrapper such as sudo,
        // so its child is looked up next.
        Long parentPid = Processes.processId(gameProcess);

        Long pid = null;
        try {
            pid = findRealProcessId(parentPid);
            // The child pid written here is the one isRunning, status and signal read later.
            PidFileUtil.writePidFile(pidFile, pid);
        } catch (IOException e) {
            logger.warn("Couldn't write pid file for server {}, process id {}, parent pid {}", server.getId(), pid, parentPid);

            // If no child pid is found or the file cannot be written, the launched process is
            // killed so it is not left running without a pid file.
            gameProcess.destroyForcibly();
            throw new ServerStartException("Failed to start server");
        }

        // The process is recorded under the server id only after its pid file exists.
        Main.processContainers.put(server.getId(), new ProcessContainer(gameProcess));

        return true;
    }

    public static void delete(LocatableServer server) {
        // Check if server exists
        if (!exists(server)) {
            throw new ServerDoesNotExistException();
        }


        // Let the game run its own delete steps
        try {
            // Any failure in the game hook, including an unknown game type, is logged at trace and
            // ignored so user removal still happens.
            GameTypes.fromString(server.getGameType()).getManager(server).delete();
        } catch (Exception e) {
            logger.trace("Exception running game delete function: {}", e);
        }

        // Exceptions from removing the user propagate to the caller.
        UserManager.delete(server.getId());
    }

    public static boolean signal(Server server, int sigNum) {
        try {
            File pidFile = server.getPidFile();
            long pid = PidFileUtil.getPidFromFile(pidFile);

            // The pid is read twice, here and inside isRunning. A failure in the first read maps
            // to ServerNotRunningException through the catch below.
            if (!isRunning(server)) {
                throw new ServerNotRunningException();
            }

            // The return value of signalAs is ignored, so success is always reported as true. An
            // unchecked ProcessExecutionException from it propagates.
            ProcessUtil.signalAs(pid, sigNum, server.getId());
        } catch (IOException e) {
            throw new ServerNotRunningException();
        }

        return true;
    }

}
