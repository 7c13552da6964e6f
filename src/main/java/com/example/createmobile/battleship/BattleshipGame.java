/*
 * Holds the whole state of one two-player battleship match and enforces its rules on 10x10 boards
 * stored row-major, where cell (x, y) sits at index y * SIZE + x. A match moves from setup (phase
 * 0) to battle (phase 1) and then to finished (phase 2). In setup, placeShip, clearBoard and ready
 * fill each board and mark readiness; battle starts once both players are ready. In battle, shoot
 * alternates turns, and the match finishes when one board has no ship cell left. Players are told
 * apart only by comparing against p1, so any other UUID is treated as p2. stateFor turns the
 * shared state into a per-viewer tag.
 */
package com.example.createmobile.battleship;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * Datenmodell für ein Battleship-Spiel. Kodierung pro Feld: 0=leer,1=Schiff,
 * 2=Fehlschuss,3=Treffer.
 */
public class BattleshipGame {
    public static final int SIZE = 10;
    /**
     * Each entry is one ship, so the fleet covers 20 cells and length 2 appears three times.
     */
    public static final int[] SHIPS = { 4, 3, 3, 2, 2, 2, 1, 1, 1, 1 };

    public UUID p1, p2;
    public String p1Name = "", p2Name = "";
    public byte[] board1 = new byte[SIZE * SIZE], board2 = new byte[SIZE * SIZE];
    public int phase = 0; // 0=Aufbau, 1=Kampf, 2=vorbei
    public boolean p1Ready, p2Ready, p1Turn = true;
    public UUID winner;
    public boolean winRecorded = false; // ob Sieg bereits ins Leaderboard eingetragen

    public byte[] boardOf(UUID id) {return id.equals(p1) ? board1 : board2;}
    public byte[] enemyBoardOf(UUID id) {return id.equals(p1) ? board2 : board1;}
    public boolean isP1(UUID id) {return id.equals(p1);}
    /**
     * True only during battle and only for the side whose flag matches p1Turn; after a win phase
     * is 2, so nobody has a turn.
     */
    public boolean isTurn(UUID id) {return phase == 1 && isP1(id) == p1Turn;}

    public boolean placeShip(UUID id, int x, int y, int len, boolean vert) {
        if (phase != 0) return false;
        byte[] b = boardOf(id);
        // Caps ships per length: a length not in SHIPS, such as 5, gives want 0 and is rejected,
        // as is a fourth length-2 ship.
        if (countRemaining(b, len) <= 0) return false;
        for (int i = 0; i < len; i++) {
            int cx = x + (vert ? 0 : i), cy = y + (vert ? i : 0);
            // Every cell is checked before any is written, so a rejected placement leaves the
            // board unchanged. Example: x=2, y=3, len=3 horizontal covers indices 32, 33, 34;
            // vertical covers 32, 42, 52.
            if (cx < 0 || cy < 0 || cx >= SIZE || cy >= SIZE || !areaFree(b, cx, cy)) return false;
        }
        for (int i = 0; i < len; i++)
            b[(y + (vert ? i : 0)) * SIZE + x + (vert ? 0 : i)] = 1;
        return true;
    }

    public void clearBoard(UUID id) {
        if (phase != 0) return;
        Arrays.fill(boardOf(id), (byte) 0);
        if (isP1(id)) p1Ready = false; else p2Ready = false;
    }

    /** true, wenn um das Feld herum kein Schiff steht. */
    private boolean areaFree(byte[] b, int x, int y) {
        // Scans the 3x3 block around the cell, the cell itself included, so a new ship may not
        // overlap or touch an existing ship, even diagonally.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++) {
                int nx = x + dx, ny = y + dy;
                if (nx < 0 || ny < 0 || nx >= SIZE || ny >= SIZE) continue;
                if (b[ny * SIZE + nx] == 1) return false;
            }
        return true;
    }

    /** Wie viele Schiffe der gegebenen Länge fehlen noch (genau platzierte zählen). */
    public int countRemaining(byte[] b, int len) {
        int placed = 0;
        boolean[] visited = new boolean[SIZE * SIZE];
        for (int i = 0; i < SIZE * SIZE; i++) {
            // Row-major order reaches each ship first at its top or left end, so extending right
            // and then down measures it; because ships never touch, only one of the two runs grows
            // past the start cell.
            if (b[i] != 1 || visited[i]) continue;
            int x = i % SIZE, y = i / SIZE, l = 1;
            visited[i] = true;
            for (int j = x + 1; j < SIZE && b[y * SIZE + j] == 1; j++) {visited[y * SIZE + j] = true; l++;}
            for (int j = y + 1; j < SIZE && b[j * SIZE + x] == 1; j++) {visited[j * SIZE + x] = true; l++;}
            if (l == len) placed++;
        }
        int want = 0;
        for (int s : SHIPS) if (s == len) want++;
        // Example: with one horizontal length-2 ship on the board, len 2 gives want 3 minus placed
        // 1, so 2 remain.
        return want - placed;
    }

    public boolean allPlaced(UUID id) {
        byte[] b = boardOf(id);
        int c = 0;
        for (byte v : b) if (v == 1) c++;
        int total = 0;
        // Only ship cells are counted and compared with 20, the sum of SHIPS.
        for (int s : SHIPS) total += s;
        return c == total;
    }

    public void ready(UUID id) {
        if (!allPlaced(id)) return;
        if (isP1(id)) p1Ready = true; else p2Ready = true;
        // Battle starts only when both flags are set; clearBoard resets the caller's flag while
        // still in setup.
        if (p1Ready && p2Ready) phase = 1;
    }

    public boolean shoot(UUID id, int x, int y) {
        if (!isTurn(id)) return false;
        if (x < 0 || y < 0 || x >= SIZE || y >= SIZE) return false;
        byte[] enemy = enemyBoardOf(id);
        int i = y * SIZE + x;
        byte v = enemy[i];
        // An already-shot cell returns true without changing the board or the turn, so the shooter
        // keeps the move.
        if (v == 2 || v == 3) return true; // bereits beschossen
        if (v == 1) {
            enemy[i] = 3;
            boolean alive = false;
            // A hit keeps the turn; when no cell holding 1 remains, the shooter wins and phase 2
            // ends the match.
            for (byte c : enemy) if (c == 1) { alive = true; break; }
            if (!alive) {phase = 2; winner = id;}
            return true;
        }
        enemy[i] = 2;
        // Only a miss passes the turn and returns false.
        p1Turn = !p1Turn;
        return false;
    }

    /** Zustand für einen Spieler: eigenes Brett + gegnerisches ohne sichtbare Schiffe. */
    public CompoundTag stateFor(UUID viewer) {
        CompoundTag tag = new CompoundTag();
        boolean me1 = isP1(viewer);
        byte[] mine = me1 ? board1 : board2;
        byte[] enemy = me1 ? board2 : board1;
        byte[] enemyMasked = new byte[SIZE * SIZE];
        for (int i = 0; i < enemyMasked.length; i++)
            enemyMasked[i] = (enemy[i] == 1 && phase != 2) ? 0 : enemy[i];
        tag.putByteArray("mine", mine);
        tag.putByteArray("enemy", enemyMasked);
        tag.putInt("phase", phase);
        tag.putBoolean("myTurn", isTurn(viewer));
        tag.putBoolean("won", winner != null && winner.equals(viewer));
        tag.putBoolean("meReady", me1 ? p1Ready : p2Ready);
        tag.putString("opponent", me1 ? p2Name : p1Name);
        return tag;
    }
}
