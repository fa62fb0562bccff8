/*
 * Maps game type names to the handler class for that game. Each constant builds a new
 * GameServerManager for the given server on every call, so no manager is cached between
 * operations. ServerManager resolves a name with fromString and then calls getManager for create,
 * update, start and delete.
 */
package com.evnevex.panel.daemon.os.linux;

import com.evnevex.panel.daemon.domain.Server;
import com.evnevex.panel.daemon.game.GameServerManager;
import com.evnevex.panel.daemon.os.linux.game.counterstrikeglobaloffensive.CounterStrikeGlobalOffensiveServerManager;
import com.evnevex.panel.daemon.os.linux.game.counterstrikesource.CounterStrikeSourceServerManager;
import com.evnevex.panel.daemon.os.linux.game.dayofdefeatsource.DayOfDefeatSourceServerManager;
import com.evnevex.panel.daemon.os.linux.game.garrysmod.GarrysModServerManager;
import com.evnevex.panel.daemon.os.linux.game.halflife2deathmatch.HalfLife2DeathmatchServerManager;
import com.evnevex.panel.daemon.os.linux.game.insurgencymoderninfantrycombat.InsurgencyModernInfantryCombatServerManager;
import com.evnevex.panel.daemon.os.linux.game.left4dead.Left4DeadServerManager;
import com.evnevex.panel.daemon.os.linux.game.left4dead2.Left4Dead2ServerManager;
import com.evnevex.panel.daemon.os.linux.game.minecraft.MinecraftServerManager;
import com.evnevex.panel.daemon.os.linux.game.piratesvikingsknights2.PiratesVikingsKnights2ServerManager;
import com.evnevex.panel.daemon.os.linux.game.teamfortress2.TeamFortress2ServerManager;
import com.evnevex.panel.daemon.os.linux.game.zombiepanicsource.ZombiePanicSourceServerManager;

enum GameTypes {
    MINECRAFT {
        GameServerManager getManager(Server server) {
            return new MinecraftServerManager(server);
        }
    },
    /**
     * Uses the same manager class as MINECRAFT, so both names get identical handling.
     */
    MINECRAFTPOCKETEDITION {
        GameServerManager getManager(Server server) {
            return new MinecraftServerManager(server);
        }
    },
    COUNTERSTRIKESOURCE {
        GameServerManager getManager(Server server) {
            return new CounterStrikeSourceServerManager(server);
        }
    },
    LEFT4DEAD {
        GameServerManager getManager(Server server) {
            return new Left4DeadServerManager(server);
        }
    },
    LEFT4DEAD2 {
        GameServerManager getManager(Server server) {
            return new Left4Dead2ServerManager(server);
        }
    },
    HALFLIFE2DEATHMATCH {
        GameServerManager getManager(Server server) {
            return new HalfLife2DeathmatchServerManager(server);
        }
    },
    TEAMFORTRESS2 {
        GameServerManager getManager(Server server) {
            return new TeamFortress2ServerManager(server);
        }
    },
    COUNTERSTRIKEGLOBALOFFENSIVE {
        GameServerManager getManager(Server server) {
            return new CounterStrikeGlobalOffensiveServerManager(server);
        }
    },
    ZOMBIEPANICSOURCE {
        GameServerManager getManager(Server server) {
            return new ZombiePanicSourceServerManager(server);
        }
    },
    PIRATESVIKINGSKNIGHTS2 {
        GameServerManager getManager(Server server) {
            return new PiratesVikingsKnights2ServerManager(server);
        }
    },
    DAYOFDEFEATSOURCE {
        GameServerManager getManager(Server server) {
            return new DayOfDefeatSourceServerManager(server);
        }
    },
    INSURGENCYMODERNINFANTRYCOMBAT {
        GameServerManager getManager(Server server) {
            return new InsurgencyModernInfantryCombatServerManager(server);
        }
    },
    GARRYSMOD {
        GameServerManager getManager(Server server) {
            return new GarrysModServerManager(server);
        }
    };

    /**
     * Each constant supplies its own body, so a new constant must implement this to compile.
     */
    abstract GameServerManager getManager(Server server);

    /**
     * Compares against the constant's exact name with case ignored. Both "minecraft" and
     * "MineCraft" give MINECRAFT, but a name with spaces or underscores such as "minecraft_pe"
     * matches nothing. A null text matches nothing because equalsIgnoreCase(null) is false.
     */
    public static GameTypes fromString(String text) {
        for (GameTypes gameType : GameTypes.values()) {
            if (gameType.name().equalsIgnoreCase(text)) {
                return gameType;
            }
        }
        // Unknown names throw an unchecked IllegalArgumentException. ServerManager.create rolls
        // back the user on it, delete logs and ignores it, and update and start let it propagate.
        throw new IllegalArgumentException("No constant for " + text + " found");
    }

}
