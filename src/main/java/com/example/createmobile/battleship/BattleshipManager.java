/*
 * Keeps every running match, open invitation and queue entry in static server-wide collections and
 * pushes updates to clients as BattleshipStatePayload tags. Each tag's "action" string says what
 * happened. Players are paired either through the queue, where a newcomer meets the
 * longest-waiting player, or by invite and accept; both paths call startGame and then sync. Each
 * game is stored under both players' UUIDs, so either side finds the same instance and quit must
 * remove both keys. sync also records the winner in the leaderboard exactly once.
 */
package com.example.createmobile.battleship;

import com.example.createmobile.network.BattleshipStatePayload;
import com.example.createmobile.saveddata.LeaderboardSavedData;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** Server-seitige Verwaltung von Battleship-Partien, Warteschlange & Einladungen. */
public class BattleshipManager {

    /**
     * Two entries per match, one per player, pointing at the same game.
     */
    private static final Map<UUID, BattleshipGame> GAMES = new HashMap<>();
    /**
     * One pending invite per invited player; a newer invite overwrites the earlier inviter.
     */
    private static final Map<UUID, UUID> INVITES = new HashMap<>();      // eingeladener -> Einlader
    /**
     * Insertion order makes the first element the longest-waiting player.
     */
    private static final LinkedHashSet<UUID> QUEUE = new LinkedHashSet<>();

    // ===== Matchmaking =====

    public static void queue(ServerPlayer player, MinecraftServer server) {
        UUID me = player.getUUID();
        if (GAMES.containsKey(me) || QUEUE.contains(me)) return;
        for (UUID other : QUEUE) {
            if (other.equals(me)) continue;
            ServerPlayer opponent = server.getPlayerList().getPlayer(other);
            // The waiting player is removed whether or not they are still online; every path after
            // this removal returns at once, so the loop iterator is not advanced again.
            QUEUE.remove(other);
            // An offline opponent is dropped and matching restarts on the smaller queue, which may
            // end with the caller queued.
            if (opponent == null) { queue(player, server); return; }
            // The caller becomes p1 and so fires first, since p1Turn starts true.
            startGame(player, opponent);
            sync(server, GAMES.get(me)); // beide erhalten den State
            return;
        }
        QUEUE.add(me);
        CompoundTag t = new CompoundTag();
        t.putString("action", "queued");
        PacketDistributor.sendToPlayer(player, new BattleshipStatePayload(t));
    }

    public static void cancelQueue(ServerPlayer player) {
        if (QUEUE.remove(player.getUUID())) {
            CompoundTag t = new CompoundTag();
            t.putString("action", "queue_cancelled");
            PacketDistributor.sendToPlayer(player, new BattleshipStatePayload(t));
        }
    }

    private static void startGame(ServerPlayer p1, ServerPlayer p2) {
        BattleshipGame g = new BattleshipGame();
        g.p1 = p1.getUUID();
        g.p2 = p2.getUUID();
        g.p1Name = p1.getGameProfile().getName();
        g.p2Name = p2.getGameProfile().getName();
        GAMES.put(g.p1, g);
        GAMES.put(g.p2, g);
    }

    // ===== Einladungen =====

    public static void invite(ServerPlayer from, ServerPlayer to) {
        if (from.getUUID().equals(to.getUUID())) return;
        INVITES.put(to.getUUID(), from.getUUID());
        CompoundTag t = new CompoundTag();
        t.putString("action", "invited");
        t.putString("from", from.getGameProfile().getName());
        PacketDistributor.sendToPlayer(to, new BattleshipStatePayload(t));
    }

    public static void accept(ServerPlayer to, MinecraftServer server) {
        // The invite is consumed even when the later checks abort, so a failed accept needs a
        // fresh invite.
        UUID fromId = INVITES.remove(to.getUUID());
        if (fromId == null) return;
        ServerPlayer from = server.getPlayerList().getPlayer(fromId);
        if (from == null) return;
        // Neither player may already be in a game; starting this one ends both players' search.
        if (GAMES.containsKey(fromId) || GAMES.containsKey(to.getUUID())) return;
        QUEUE.remove(fromId);
        QUEUE.remove(to.getUUID());
        // The inviter becomes p1 and shoots first.
        startGame(from, to);
        sync(server, GAMES.get(to.getUUID()));
    }

    // ===== Spielzugriff =====

    public static BattleshipGame game(UUID id) { return GAMES.get(id); }

    /** Spieler verlässt die Partie (für den anderen: Gegner hat aufgegeben). */
    public static void quit(UUID id, MinecraftServer server) {
        QUEUE.remove(id);
        // Removing by either player's key finds the game, and the other key is removed too, so
        // both players leave it; the opponent is told "opponent_left" only if online.
        BattleshipGame g = GAMES.remove(id);
        if (g != null) {
            UUID other = g.isP1(id) ? g.p2 : g.p1;
            GAMES.remove(other);
            ServerPlayer op = server.getPlayerList().getPlayer(other);
            if (op != null) {
                CompoundTag t = new CompoundTag();
                t.putString("action", "opponent_left");
                PacketDistributor.sendToPlayer(op, new BattleshipStatePayload(t));
            }
        }
    }

    /** Sendet den aktuellen Spielzustand an beide Spieler. */
    public static void sync(MinecraftServer server, BattleshipGame g) {
        if (g == null) return;
        // Gewinner einmalig ins Leaderboard eintragen
        if (g.phase == 2 && g.winner != null && !g.winRecorded) {
            g.winRecorded = true;
            String winnerName = g.isP1(g.winner) ? g.p1Name : g.p2Name;
            LeaderboardSavedData.get(server.overworld()).addBattleshipWin(winnerName);
        }
        // Each player gets their own masked view from stateFor; offline players are skipped.
        for (UUID id : new UUID[] { g.p1, g.p2 }) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) {
                CompoundTag t = g.stateFor(id);
                t.putString("action", "state");
                PacketDistributor.sendToPlayer(p, new BattleshipStatePayload(t));
            }
        }
    }
}
