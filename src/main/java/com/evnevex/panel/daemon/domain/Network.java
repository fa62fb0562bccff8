/*
 * Holds one flag for whether IPv6 is enabled; it is off by default.
 */
package com.evnevex.panel.daemon.domain;

public class Network {

    private boolean ipv6 = false;


    public boolean getIpv6() {
        return ipv6;
    }

    public void setIpv6(boolean ipv6) {
        this.ipv6 = ipv6;
    }

}
