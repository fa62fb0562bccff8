/*
 * Lists the host's usable IP addresses as strings. It walks every interface that is up and skips
 * loopback and multicast addresses. IPv6 addresses are included only when the optional request
 * body asks for them.
 */
package com.evnevex.panel.daemon.controller;

import com.evnevex.panel.daemon.domain.Network;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.restexpress.Request;
import org.restexpress.Response;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkController {

    public List<String> read(Request request, Response response) throws SocketException {
        Logger logger = LoggerFactory.getLogger("GamePaneliod.network");
        List<String> ipAddresses = new ArrayList<>();

        // The body is optional; without one, a default Network object decides whether IPv6 is
        // included.
        Network body = request.getBodyAs(Network.class);
        if (body == null) {
            body = new Network();
        }

        Enumeration<NetworkInterface> enumNI = NetworkInterface.getNetworkInterfaces();
        while(enumNI.hasMoreElements()) {
            NetworkInterface ifc = enumNI.nextElement();
            logger.debug("interface " + ifc.toString());

            try {
                // isUp can throw for an interface that has gone away. That exception is caught
                // below, so the interface is skipped and the rest are still listed.
                if (ifc.isUp()) {
                    Enumeration<InetAddress> enumAdds = ifc.getInetAddresses();
                    while (enumAdds.hasMoreElements()) {
                        InetAddress addr = enumAdds.nextElement();
                        logger.debug("address " + addr.toString());

                        if (!addr.isLoopbackAddress() && !addr.isMulticastAddress()
                                && (!(addr instanceof Inet6Address) || body.getIpv6())) {

                            ipAddresses.add(addr.getHostAddress());
                        }
                    }
                }
            } catch (SocketException e) {
                logger.debug("ifc device down", e);
            }
        }

        return ipAddresses;
    }
}
