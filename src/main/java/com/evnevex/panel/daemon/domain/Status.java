package com.evnevex.panel.daemon.domain;

public class Status {

    /**
     * Percent of one CPU, rounded to two places.
     */
    private double cpu;
    /**
     * Resident memory in bytes.
     */
    private long memory;


    public double getCpu() {
        return cpu;
    }

    public void setCpu(double cpu) {
        this.cpu = cpu;
    }

    public long getMemory() {
        return memory;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

}
