package com.evnevex.panel.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 4, 5, 6, 7 and 14: create, install, list, read, delete a server and manage its FTP account. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ServerTest extends DaemonTestSupport {
    private static final String MC = "gpiotestmc";
    private static final String TF = "gpiotesttf";
    private static final String BROKEN = "gpiotestbad";

    @BeforeAll
    static void start() throws Exception {
        startDaemon();
        clean(MC, TF, BROKEN);
    }

    @AfterAll
    static void cleanUp() throws Exception {
        clean(MC, TF, BROKEN);
    }

    private static String shadowHash(String id) throws Exception {
        return run(true, "getent", "shadow", id).split(":")[1];
    }

    @Test
    @Order(1)
    void createMakesTheDirectoryAndUserOnce() throws Exception {
        assertEquals(201, call("POST", "/servers", newServer(MC, "minecraft")).statusCode());

        File dir = new File(STORE, MC);
        PosixFileAttributes attributes = Files.readAttributes(dir.toPath(), PosixFileAttributes.class);
        assertEquals(MC, attributes.owner().getName());
        assertEquals("gamepanelio", attributes.group().getName());
        assertTrue(run(true, "getent", "passwd", MC).contains(":" + dir + ":"));
        assertTrue(run(true, "passwd", "-S", MC).startsWith(MC + " P "));

        assertEquals(400, call("POST", "/servers", newServer(MC, "minecraft")).statusCode());
        // The user alone exists: refused too
        run(true, "mv", dir.toString(), dir + ".moved");
        try {
            assertEquals(400, call("POST", "/servers", newServer(MC, "minecraft")).statusCode());
        } finally {
            run(true, "mv", dir + ".moved", dir.toString());
        }
    }

    @Test
    @Order(2)
    void aFailedCreateRollsBack() throws Exception {
        assertEquals(500, call("POST", "/servers", newServer(BROKEN, "nosuchgame")).statusCode());
        assertFalse(new File(STORE, BROKEN).exists());
        assertFalse(run(false, "id", "-u", BROKEN).matches("\\d+\\s*"));
    }

    @Test
    @Order(3)
    void ftpPasswordSetLockUnlock() throws Exception {
        String before = shadowHash(MC);
        assertEquals(200, call("POST", "/servers/" + MC + "/ftp", "{\"password\":\"Changed-1\"}").statusCode());
        assertNotEquals(before, shadowHash(MC));

        assertEquals(200, call("DELETE", "/servers/" + MC + "/ftp", null).statusCode());
        assertTrue(run(true, "passwd", "-S", MC).startsWith(MC + " L "));
        assertEquals(200, call("POST", "/servers/" + MC + "/ftp", null).statusCode());
        assertTrue(run(true, "passwd", "-S", MC).startsWith(MC + " P "));

        assertEquals(404, call("POST", "/servers/nosuchuser/ftp", "{\"password\":\"x\"}").statusCode());
        assertEquals(404, call("DELETE", "/servers/nosuchuser/ftp", null).statusCode());
    }

    @Test
    @Order(4)
    void sourceServerInstallsThroughSteamcmdAndUpdatesWhenIdle() throws Exception {
        assertEquals(201, call("POST", "/servers", newServer(TF, "teamfortress2")).statusCode());
        String update = "{\"gameType\":\"teamfortress2\",\"workingDirectory\":\"" + new File(STORE, TF) + "\"}";
        // steamcmd still runs: a second install is refused
        assertEquals(500, call("PUT", "/servers/" + TF, update).statusCode());
        assertTrue(waitFor(() -> call("GET", "/servers/" + TF + "/process", null).statusCode() == 404));

        assertTrue(call("GET", "/servers/" + TF + "/process/console", null).body().contains("App '232250' fully installed"));
        assertTrue(new File(STORE, TF + "/srcds_linux").canExecute());
        assertTrue(Files.isSymbolicLink(new File(STORE, TF + "/.steam/sdk32").toPath()));

        assertEquals(204, call("PUT", "/servers/" + TF, update).statusCode());
        assertEquals(200, call("GET", "/servers/" + TF + "/process", null).statusCode());
    }

    @Test
    @Order(5)
    void listAndReadOnlyTheGamepanelioUsers() throws Exception {
        String all = call("GET", "/servers", null).body();
        assertTrue(all.contains("{\"id\":\"" + MC + "\"}") && all.contains("{\"id\":\"" + TF + "\"}"), all);
        assertFalse(all.contains("\"root\""), all);
        assertTrue(call("GET", "/servers?format=xml", null).body().contains("<id>" + MC + "</id>"));

        assertEquals("{\"id\":\"" + MC + "\"}", call("GET", "/servers/" + MC, null).body());
        assertEquals(404, call("GET", "/servers/root", null).statusCode());
        assertEquals(404, call("GET", "/servers/nosuchserver", null).statusCode());
    }

    @Test
    @Order(6)
    void deleteRemovesUserAndDirectory() throws Exception {
        String server = "{\"id\":\"" + TF + "\",\"storeDirectory\":\"" + STORE + "\",\"gameType\":\"teamfortress2\"}";
        assertEquals(204, call("DELETE", "/servers/" + TF, server).statusCode());
        assertFalse(new File(STORE, TF).exists());
        assertFalse(run(false, "id", "-u", TF).matches("\\d+\\s*"));
        assertEquals(404, call("DELETE", "/servers/" + TF, server).statusCode());
        assertFalse(call("GET", "/servers", null).body().contains(TF));
        assertEquals(404, call("GET", "/servers/" + TF, null).statusCode());
    }
}
