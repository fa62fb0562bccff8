package com.evnevex.panel.daemon.domain;

/**
 * Takes gameType and workingDirectory, with their default and getPath(), from UpdateRequest.
 */
public class ProcessRequest extends UpdateRequest {

    private String[] arguments = new String[0];
    private long memoryLimit;
    private String ipAddress;
    private int port;
    private int slots;


    public String[] getArguments() {
        return arguments;
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }

    public long getMemoryLimit() {
        return memoryLimit;
    }

    public void setMemoryLimit(long memoryLimit) {
        this.memoryLimit = memoryLimit;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getSlots() {
        return slots;
    }

    public void setSlots(int slots) {
        this.slots = slots;
    }

}
