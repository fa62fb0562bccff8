package com.evnevex.panel.daemon.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * The purpose of this class is to provide a front to associate with the outside the input (writeLine) and output (output) of a running process.
 */
public class ProcessContainer {
	private final Process process;
	private final CircularBufferedReader circularBufferedReader;

	public ProcessContainer(Process process) {
		this.process = process;
		// Keeps only the last 30 lines of the process's stdout.
		circularBufferedReader = new CircularBufferedReader(30, process.getInputStream());
	}

	public CircularBufferedReader getOutput() {
		return this.circularBufferedReader;
	}

	public void writeLine(String[] lines) throws IOException {
		for(String line: lines) {
			this.writeLine(line);
		}
	}

	public void writeLine(String line) throws IOException {
		// The writer is left open because closing it would close the process's stdin; flush sends
		// the line immediately.
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
		writer.write(line);
		writer.newLine();
		writer.flush();
	}

	public Process getProcess() {
		return this.process;
	}
}
