package com.evnevex.panel.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 8, 9, 10 and 11: start the game, its status, signal and kill, the console. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ProcessTest extends DaemonTestSupport {
    private static final String MC = "gpioprocmc";
    private static final String TF = "gpioproctf";
    private static final String MC_START = "{\"gameType\":\"minecraft\",\"workingDirectory\":\"" + new File(STORE, MC)
            + "\",\"arguments\":[\"MinecraftServer.java\",\"nogui\"],\"memoryLimit\":0,\"ipAddress\":\"127.0.0.1\",\"port\":25599,\"slots\":7}";

    @BeforeAll
    static void start() throws Exception {
        startDaemon();
        clean(MC, TF);
        assertEquals(201, call("POST", "/servers", newServer(MC, "minecraft")).statusCode());
        assertEquals(201, call("POST", "/servers", newServer(TF, "teamfortress2")).statusCode());
        // As an owner uploads the server jar
        Files.copy(Path.of("stubs/minecraft/MinecraftServer.java"), new File(STORE, MC + "/MinecraftServer.java").toPath());
    }

    @AfterAll
    static void cleanUp() throws Exception {
        clean(MC, TF);
    }

    private static long pid(String id) throws Exception {
        return Long.parseLong(Files.readString(new File(Configuration.PID_DIR, id + ".pid").toPath()).trim());
    }

    @Test
    @Order(1)
    void noProcessNoConsole() throws Exception {
        assertEquals(404, call("GET", "/servers/" + MC + "/process/console", null).statusCode());
        assertEquals(404, call("PATCH", "/servers/" + MC + "/process/console", "[\"x\"]").statusCode());
        assertEquals(404, call("GET", "/servers/" + MC + "/process", null).statusCode());
    }

    @Test
    @Order(2)
    void minecraftStartsAsTheUserOnce() throws Exception {
        assertEquals(201, call("POST", "/servers/" + MC + "/process", MC_START).statusCode());

        long pid = pid(MC);
        assertEquals("java", Files.readString(Path.of("/proc/" + pid + "/comm")).trim());
        assertEquals(run(true, "id", "-u", MC).trim(), run(true, "stat", "-c", "%u", "/proc/" + pid).trim());
        Properties properties = new Properties();
        properties.load(Files.newBufferedReader(new File(STORE, MC + "/server.properties").toPath()));
        assertEquals("127.0.0.1", properties.getProperty("server-ip"));
        assertEquals("25599", properties.getProperty("server-port"));
        assertEquals("7", properties.getProperty("max-players"));

        assertEquals(409, call("POST", "/servers/" + MC + "/process", MC_START).statusCode());
    }

    @Test
    @Order(3)
    void statusReportsCpuAndMemory() throws Exception {
        String status = call("GET", "/servers/" + MC + "/process", null).body();
        assertTrue(status.matches("\\{\"cpu\":[0-9.]+,\"memory\":[1-9][0-9]*\\}"), status);
    }

    @Test
    @Order(4)
    void consoleEchoesWhatIsWritten() throws Exception {
        assertEquals(200, call("PATCH", "/servers/" + MC + "/process/console", "[\"say hello\"]").statusCode());
        assertTrue(waitFor(() -> call("GET", "/servers/" + MC + "/process/console", null).body().contains("\"say hello\"")));
    }

    @Test
    @Order(5)
    void signalEndsTheGame() throws Exception {
        long pid = pid(MC);
        assertEquals(202, call("PATCH", "/servers/" + MC + "/process", "{\"sigNum\":15}").statusCode());
        assertTrue(waitFor(() -> !new File("/proc/" + pid).exists()));
        assertEquals(404, call("GET", "/servers/" + MC + "/process", null).statusCode());
        assertEquals(404, call("PATCH", "/servers/" + MC + "/process", "{\"sigNum\":15}").statusCode());
        assertEquals(404, call("DELETE", "/servers/" + MC + "/process", null).statusCode());
    }

    @Test
    @Order(6)
    void sourceGameRunsUnderSoftlimitAndIsKilled() throws Exception {
        assertTrue(waitFor(() -> call("GET", "/servers/" + TF + "/process", null).statusCode() == 404));
        String start = "{\"gameType\":\"teamfortress2\",\"workingDirectory\":\"" + new File(STORE, TF)
                + "\",\"arguments\":[\"+maxplayers\",\"8\"],\"memoryLimit\":536870912}";
        assertEquals(201, call("POST", "/servers/" + TF + "/process", start).statusCode());

        long pid = pid(TF);
        assertEquals("./srcds_linux -game tf +maxplayers 8",
                Files.readString(Path.of("/proc/" + pid + "/cmdline")).replace('\0', ' ').replaceFirst("^/bin/sh ", "").trim());
        assertTrue(Files.readString(Path.of("/proc/" + pid + "/limits")).matches("(?s).*Max address space\\s+536870912 .*"));

        assertEquals(202, call("DELETE", "/servers/" + TF + "/process", null).statusCode());
        assertTrue(waitFor(() -> !new File("/proc/" + pid).exists()));
    }
}
