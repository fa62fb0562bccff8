/*
 * Wraps Linux account commands for server users as static calls: id reads a UID, useradd creates a
 * system account in the panel group, a sudo password helper sets, locks and unlocks passwords, and
 * userdel removes the account after killing its processes. Failures surface as the unchecked
 * ProcessExecutionException, which exists turns into false and create passes on through getID.
 */
package com.evnevex.panel.daemon.os.linux;

import com.evnevex.panel.daemon.exception.NoGroupException;
import com.evnevex.panel.daemon.exception.ProcessExecutionException;
import com.evnevex.panel.daemon.exception.UserExistsException;
import com.evnevex.panel.daemon.util.ProcessUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.FileSystems;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserManager {
	private static Logger logger = LoggerFactory.getLogger(UserManager.class);

	/**
	 * Any ProcessExecutionException from getID counts as "no such user", whether it came from a
	 * nonzero exit of id, empty output or a wrapped IOException.
	 */
	public static boolean exists(String username) {
		try {
			getID(username);
			return true;
		} catch (ProcessExecutionException e) {
			return false;
		}
	}

	/**
	 * Runs id -u, waits, rejects a nonzero exit, then parses the first stdout line as the UID, so
	 * output "1003" returns 1003.
	 */
	public static int getID(String username) throws ProcessExecutionException {
		try {
			ProcessBuilder pb = new ProcessBuilder("/usr/bin/id", "-u", username);
			Process process = pb.start();
			BufferedReader buffers = new BufferedReader(new InputStreamReader(process.getInputStream()));
			ProcessUtil.waitFor(process, 0);
			ProcessUtil.checkForNonZeroExitCode(process);
			String line = buffers.readLine();
			// An empty first line is raised as a failure with the process exit value instead of
			// reaching parseInt.
			if (line.equals("")) {
				throw new ProcessExecutionException(process.exitValue());
			}
			return Integer.parseInt(line);
		} catch (IOException e) {
			logger.trace(e.getMessage(), e);
			throw new ProcessExecutionException(e);
		}
	}

	/**
	 * An empty home directory makes the other overload leave out --home-dir, so useradd uses its
	 * own default.
	 */
	public static int create(String username) {
		return create(username, "");
	}

	/**
	 * The group check comes first because its ID feeds --gid, and an existing username is rejected
	 * before useradd runs. The account is a system account with no home created and a nologin
	 * shell.
	 */
	public static int create(String username, String homeDirectory) throws NoGroupException, UserExistsException, ProcessExecutionException {
		if (!UserGroupManager.exists()) {
			throw new NoGroupException();
		} else if (exists(username)) {
			throw new UserExistsException();
		}
		List<String> commands = new ArrayList<>(Arrays.asList("sudo", "/usr/sbin/useradd", username, "--gid", Integer.toString(UserGroupManager.getID()), "--system", "--no-create-home", "--shell", "/sbin/nologin"));
		// For example, create("srv1", "/srv/srv1") appends "--home-dir /srv/srv1" to the command.
		if (!homeDirectory.equals("")) {
			commands.add("--home-dir");
			commands.add(homeDirectory);
		}

		ProcessUtil.execute(commands, 20, TimeUnit.SECONDS);

		// The new UID is not taken from useradd; it is read back with id, so a lookup failure here
		// still throws after the account exists.
		return getID(username);
	}

	/**
	 * The helper gets the password twice on stdin, each followed by a newline and flush, as entry
	 * and confirmation. A positive exit code logs whatever stderr has ready at debug level and
	 * then throws.
	 */
	public static void updatePassword(String username, String password) {
		try {
			ProcessBuilder pb = new ProcessBuilder("sudo", "/usr/sbin/gamepanelio-passwd", username);
			Process process = pb.start();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
			if (process.isAlive()) {
				writer.write(password);
				writer.newLine();
				writer.flush();
				writer.write(password);
				writer.newLine();
				writer.flush();
			}
			ProcessUtil.waitFor(process, 5);
			int exitCode = process.exitValue();
			if (exitCode > 0) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
				while (reader.ready()) {
					logger.debug(reader.readLine());
				}
				throw new ProcessExecutionException(exitCode);
			}
		} catch (IOException e) {
			logger.trace(e.getMessage(), e);
			throw new ProcessExecutionException(e);
		}
	}

	public static void lock(String username) {
		ProcessUtil.execute(Arrays.asList("sudo", "/usr/sbin/gamepanelio-passwd", username, "-l"));
	}

	public static void unlock(String username) {
		ProcessUtil.execute(Arrays.asList("sudo", "/usr/sbin/gamepanelio-passwd", username, "-u"));
	}

	/**
	 * Kills the user's processes first, then runs userdel with -r to remove the home directory and
	 * -f to force removal, allowing 40 seconds.
	 */
	public static void delete(String username) {
		try {
			ProcessUtil.killAllByUser(username);
		} catch (ProcessExecutionException ignore) {
			// ignored, the user is deleted regardless
		}
		ProcessUtil.execute(Arrays.asList("sudo", "/usr/sbin/userdel", "-r", "-f", username), 40, TimeUnit.SECONDS);
	}

	/**
	 * Resolves the name through the default file system's lookup service, giving a principal
	 * usable with file ownership APIs.
	 */
	public static UserPrincipal getUserPrincipal(String username) throws IOException {
		return FileSystems.getDefault().getUserPrincipalLookupService().lookupPrincipalByName(username);
	}
}
