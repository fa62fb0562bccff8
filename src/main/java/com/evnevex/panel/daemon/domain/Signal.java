/*
 * Carries one integer signal number, which is zero until set.
 */
package com.evnevex.panel.daemon.domain;

public class Signal {

    private int sigNum;


    public int getSigNum() {
        return sigNum;
    }

    public void setSigNum(int sigNum) {
        this.sigNum = sigNum;
    }

}
