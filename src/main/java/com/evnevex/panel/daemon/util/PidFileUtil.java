package com.evnevex.panel.daemon.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PidFileUtil {
	/** How many times to check whether the pid file exists. */
	private static final int EXIST_MAX_ATTEMPTS = 2;
	/**
	 * Milliseconds between existence checks; 2 attempts × 500 ms gives up after about 1 s.
	 */
	private static final int EXIST_WAIT = 500;
	/** How many times to retry seeing that a pid has been written in the pid file. */
	private static final int READ_MAX_ATTEMPTS = 4;
	/** How long to wait between retries to see that a pid has been written in the pid file. */
	private static final int READ_WAIT = 500;

	private static Logger logger = LoggerFactory.getLogger(PidFileUtil.class);

	public static void writePidFile(File pidFile, long pid) throws IOException {
		// false truncates any existing pid file rather than appending to it.
		try (FileWriter fw = new FileWriter(pidFile, false)) {
			fw.write(pid + "\n");
		}
	}

	/**
	 * Reads the pidfile to retrieve a pid.
	 * 
	 * @return the pid contained in the pid file
	 * @throws IOException
	 */
	public static long getPidFromFile(File pidFile) throws IOException {
		if (!fileExists(pidFile)) {
			throw new IOException("Could not find pid file " + pidFile);
		}

		String fileContent = readFile(pidFile);

		try {
			return Long.parseLong(fileContent);
		} catch (NumberFormatException e) {
			throw new IOException("Pidfile " + pidFile + "does not contain a valid pid. Content: " + fileContent);
		}
	}

	private static boolean fileExists(File pidFile) {
		// An interrupt restores the flag, so later sleeps throw at once and the loop ends without
		// further waiting.
		for (int tries = 0; tries < EXIST_MAX_ATTEMPTS; tries++) {
			if (pidFile.exists()) {
				return true;
			}
			logger.debug("Didn't find pid file, try {}, waiting {}ms...", tries, EXIST_WAIT);
			try {
				Thread.sleep(EXIST_WAIT);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	private static String readFile(File pidFile) throws IOException {
		// `<=` makes READ_MAX_ATTEMPTS + 1 = 5 reads, waiting up to 5 × 500 ms = 2.5 s for the pid
		// to appear.
		for (int tries = 0; tries <= READ_MAX_ATTEMPTS; tries++) {
			// Stripping removes the trailing newline added by writePidFile, so "1234\n" parses as
			// 1234.
			String contents = StringUtils.chomp(StringUtils.strip(FileUtils.readFileToString(pidFile)));
			if (!StringUtils.isBlank(contents)) {
				return contents;
			}
			logger.debug("Didn't find pid in file, try {}, waiting {}ms...", tries, READ_WAIT);
			try {
				Thread.sleep(READ_WAIT);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		throw new IOException("Pidfile " + pidFile + " does not contain a pid");
	}
}
