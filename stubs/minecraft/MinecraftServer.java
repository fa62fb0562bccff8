/*
 * STAND-IN for the Minecraft server (a game's server, not rebuilt here). Copy it into the server's
 * directory, as an owner uploads the server jar, and start it with the arguments
 * ["MinecraftServer.java", "nogui"] (java runs a single source file). It reads server.properties,
 * prints a start line with server-ip, server-port and max-players, echoes each line read from
 * stdin, and ends on "stop".
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Properties;

public class MinecraftServer {
    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        // A missing server.properties throws here, unlike the real server, which creates one with
        // defaults.
        try (FileReader reader = new FileReader("server.properties")) {
            properties.load(reader);
        }
        System.out.println("Minecraft stand-in started on " + properties.getProperty("server-ip") + ":"
                + properties.getProperty("server-port") + " for " + properties.getProperty("max-players") + " players");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            System.out.println(line);
            if (line.equals("stop")) {
                break;
            }
        }
        System.out.println("Minecraft stand-in stopped");
    }
}
