/*
 * Manages the one OS group shared by server users, named by GROUP_NAME, which ServerManager.create
 * uses in chown. exists and getID ask getent for the group, and create adds it through sudo
 * groupadd only when it is missing. getGroupPrinciple resolves the same name through the NIO
 * lookup service.
 */
package com.evnevex.panel.daemon.os.linux;

import com.evnevex.panel.daemon.exception.NoGroupException;
import com.evnevex.panel.daemon.exception.ProcessExecutionException;
import com.evnevex.panel.daemon.util.ProcessUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.FileSystems;
import java.nio.file.attribute.GroupPrincipal;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserGroupManager {

    private static Logger logger = LoggerFactory.getLogger(UserGroupManager.class);
    /**
     * Public and not final, so a change here affects every later call, including the chown in
     * ServerManager.create.
     */
    public static String GROUP_NAME = "gamepanelio";


    /**
     * Any lookup failure, whether the process failed or the group was not found, reads as false.
     */
    public static boolean exists() {
        try {
            getID();
            return true;
        } catch (ProcessExecutionException | NoGroupException e) {
            return false;
        }
    }

    public static boolean create() {
        if (exists()) {
            return true;
        }
        ProcessUtil.execute(Arrays.asList("sudo", "/usr/sbin/groupadd", GROUP_NAME));
        // Creation is confirmed by reading the gid back; a gid of 0 counts as failure, and a
        // failed lookup throws instead of returning.
        return getID() != 0;
    }

    public static int getID() throws NoGroupException, ProcessExecutionException {
        try {
            ProcessBuilder pb = new ProcessBuilder("/usr/bin/getent", "group", GROUP_NAME);
            Process process = pb.start();
            BufferedReader buffers = new BufferedReader(new InputStreamReader(process.getInputStream()));
            ProcessUtil.waitFor(process, 0L);
            ProcessUtil.checkForNonZeroExitCode(process);
            String line = buffers.readLine();
            if (line.equals("")) {
                throw new NoGroupException();
            }

            // Example: "gamepanelio:x:1001:user1" splits into name, password, gid and members.
            // Field 0 must equal the group name, and field 2, 1001, is returned. An empty trailing
            // member list is dropped by split and does not move field 2.
            String[] splitLine = line.split(":");
            if (!splitLine[0].equals(GROUP_NAME)) {
                throw new NoGroupException();
            }

            return Integer.parseInt(splitLine[2]);
        } catch (IOException e) {
            logger.trace(e.getMessage(), e);
            throw new ProcessExecutionException(e);
        }
    }

    /**
     * Looks the group up by name on the default file system. It throws
     * UserPrincipalNotFoundException, an IOException, when no such group exists.
     */
    public static GroupPrincipal getGroupPrinciple() throws IOException {
        return FileSystems.getDefault().getUserPrincipalLookupService().lookupPrincipalByGroupName(UserGroupManager.GROUP_NAME);
    }

}
