package com.evnevex.panel.daemon.util;

import com.evnevex.panel.daemon.exception.NoChildPidException;
import com.evnevex.panel.daemon.exception.ProcessExecutionException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessUtil {
	private static Logger logger = LoggerFactory.getLogger(ProcessUtil.class);

	/**
	 * Sends a SIGKILL to pid <code>pid</code>
	 *
	 * @param pid
	 *            the pid of the process to kill.
	 * @return the kill command's exit code.
	 */
	public static int kill(long pid) {
		// 9 is SIGKILL, which the target process cannot catch or ignore.
		return kill(pid, 9);
	}

	public static int signal(long pid, int sigNum) {
		return kill(pid, sigNum);
	}

	public static int kill(long pid, int sigNum) {
		// Arguments are passed as a list with no shell, so pid and signal are never
		// shell-interpreted.
		return execute(Arrays.asList("kill", "-" + Integer.toString(sigNum), Long.toString(pid)));
	}

	/**
	 * Sends a SIGKILL to pid <code>pid</code> as the given user.
	 *
	 * @param pid
	 *            the pid to kill.
	 * @param user
	 *            the user who owns the signaled process.
	 */
	public static int killAs(long pid, String user) {
		return killAs(pid, 9, user);
	}

	public static int signalAs(long pid, int sigNum, String user) {
		return killAs(pid, sigNum, user);
	}

	public static int killAs(long pid, int sigNum, String user) {
		// Relies on sudo allowing the daemon to run commands as `user`, the owner of the target
		// process.
		return execute(Arrays.asList("sudo", "-u", user, "kill", "-" + Integer.toString(sigNum), Long.toString(pid)));
	}

	public static int killAllByUser(String user) {
		return killAllByUser(user, 9);
	}

	public static int killAllByUser(String user, int sigNum) {
		// Signals every process owned by `user`, not a single pid.
		return execute(Arrays.asList("sudo", "killall", "-" + Integer.toString(sigNum), "-u", user));
	}

	public static int execute(List<String> command) {
		// Commands still running after 5 s are forcibly destroyed and reported as a
		// ProcessExecutionException.
		return execute(command, 5L, TimeUnit.SECONDS);
	}

	public static int execute(List<String> command, long timeout, TimeUnit timeUnit) {
		Process process = process(command, timeout, timeUnit);
		checkForNonZeroExitCode(process);
		return process.exitValue();
	}

	public static void checkForNonZeroExitCode(Process process) {
		int exitCode = process.exitValue();
		// Only exit codes above zero throw, so execute returns 0 or less.
		if (exitCode > 0) {
			throw new ProcessExecutionException(exitCode, "Process had non-zero exit code");
		}
	}

	/**
	 * Execute on OS and wait for termination.
	 *
	 * @param command
	 *            the command line to execute.
	 * @param timeout
	 *            value/unit that defines how long the command may execute before it times out.
	 * @return the terminated process.
	 */
	public static Process process(List<String> command, long timeout, TimeUnit timeUnit) {
		try {
			ProcessBuilder pb = new ProcessBuilder(command);
			Process process = pb.start();
			waitFor(process, timeout, timeUnit);
			return process;
		} catch (IOException e) {
			logger.trace(e.getMessage(), e);
			throw new ProcessExecutionException(e);
		}
	}

	/**
	 * Blocks until process terminates or timeout occurs.
	 *
	 * @param timeout
	 *            value/unit that defines how long to wait (for termination) before it times out.
	 */
	public static void waitFor(Process process, long timeout) {
		waitFor(process, timeout, TimeUnit.SECONDS);
	}

	/**
	 * Blocks until process terminates or timeout occurs.
	 *
	 * @param timeout
	 *            value/unit that defines how long to wait (for termination) before it times out.
	 * @throws ProcessExecutionException
	 *             if unsuccessful.
	 */
	public static void waitFor(Process process, long timeout, TimeUnit timeUnit) {
		try {
			// A timeout of 0 means wait without limit.
			if (timeout == 0L) {
				process.waitFor();
			} else if (!process.waitFor(timeout, timeUnit)) {
				// The stalled process is destroyed before throwing so it does not outlive the
				// call.
				process.destroyForcibly();
				throw new ProcessExecutionException(
						"We think the command process stalled, so we stopped it. Did it require input?");
			}

			// exitValue cannot throw here because both branches guarantee the process has
			// terminated.
			logger.debug("Process terminated with exit code " + process.exitValue());
		} catch (InterruptedException e) {
			logger.trace(e.getMessage(), e);
			throw new ProcessExecutionException(e);
		}
	}

	/**
	 * This method uses pgrep to look for a child process of the given parent.
	 * 
	 * @param parentPid
	 * @return The pid of the first child found.
	 * 
	 */
	public static long findChildPid(Long parentPid) {
		ProcessBuilder processBuilder = new ProcessBuilder(Arrays.asList("pgrep", "-P", String.valueOf(parentPid)));

		try {
			String line = null;
			int tries = 0;

			// Give the child process up to 3 seconds to show up
			while (line == null && tries < 30) {
				Thread.sleep(100L);
				Process proc = processBuilder.start();
				BufferedReader reader =
						new BufferedReader(new InputStreamReader(
								proc.getInputStream()));
				proc.waitFor(5L, TimeUnit.SECONDS);
				logger.debug("Waited. process alive: {}", proc.isAlive());
				// Nothing to read means pgrep found no child yet; the loop tries again.
				if (reader.ready()) {
					// Only the first line is used; if the parent has several children, the first
					// one pgrep lists is returned.
					line = reader.readLine();
					logger.debug("Got process response after {}ms", tries * 100);
				}
				tries++;
			}

			// No child after all tries is reported as NoChildPidException through the catch below.
			if (line == null) throw new IOException();

			Long pid = Long.valueOf(line);
			logger.debug("Detected sub-pid: {}", pid);

			return pid;
		} catch (IOException | InterruptedException e) {
			throw new NoChildPidException(e);
		}
	}
}
