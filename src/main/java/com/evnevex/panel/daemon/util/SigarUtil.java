package com.evnevex.panel.daemon.util;

import org.hyperic.sigar.Sigar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SigarUtil {
	private static Sigar sigar;

	static {
		Logger logger = LoggerFactory.getLogger("SigarUtil");
		try {
			sigar = new Sigar();

			// Catching Throwable covers native-library link errors. Any failure ends the JVM with
			// status 1 when the class first loads.
			sigar.getPid(); // Call Sigar once to force it to initialize. Result doesn't matter.
			logger.debug("Loaded Sigar");
		} catch (Throwable t) {
			logger.trace("Failed to load Sigar: {}", t);
			System.exit(1);
		}
	}

	public static Sigar getSigar() {
		return sigar;
	}
}
