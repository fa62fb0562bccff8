package com.evnevex.panel.daemon.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.collections4.queue.CircularFifoQueue;

/**
 * CircularBufferedReader reads whatever the process writes to stdout and lets the latest received lines be
 * retrieved via readLines(). A line is kept once its end has arrived.
 */
public class CircularBufferedReader extends BufferedReader {
	/**
	 * Holds at most `lines` entries; adding beyond that evicts the oldest line.
	 */
	private CircularFifoQueue<String> circularFifoQueue;

	CircularBufferedReader(int lines, InputStream inputStream) {
		super(new InputStreamReader(inputStream));
		circularFifoQueue = new CircularFifoQueue<String>(lines);
	}

	/**
	 * Set after a '\r' so that the '\n' of a CRLF pair is dropped instead of yielding an empty
	 * line.
	 */
	private boolean skipLf = false;
	/** The start of a line whose end has not arrived yet. */
	private final StringBuilder sb = new StringBuilder();

	private int _read() throws IOException {
		synchronized (lock) {
			// Returns -1 when nothing is buffered, so reading never blocks while the process is
			// still running.
			if (!ready()) {
				return -1;
			}
			return super.read();
		}
	}

	private String _readLine() throws IOException {
		synchronized (lock) {
			if (skipLf) {
				skipLf = false;
				int n = _read();
				if (n != '\n') {
					sb.append((char) n);
				}
			}
			int n;
			while ((n = _read()) >= 0 && n != '\r' && n != '\n') {
				sb.append((char) n);
			}
			// Out of input mid-line: the partial text stays in sb and the next call continues it.
			if (n < 0) {
				return null;
			}
			if (n == '\r') {
				skipLf = true;
			}
			String line = sb.toString();
			sb.setLength(0);
			return line;
		}
	}

	public Object[] readLines() throws IOException {
		synchronized (lock) {
			while (ready()) {
				String line = this._readLine();
				if (line != null) {
					circularFifoQueue.add(line);
				}
			}
			return circularFifoQueue.toArray();
		}
	}
}
