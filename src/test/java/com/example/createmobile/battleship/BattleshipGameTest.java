/*
 * Exercises BattleshipGame directly, with a as p1 and b as p2, so a has the first turn. As the
 * assertions show, each board is 100 bytes indexed y * 10 + x, where 1 is an unhit ship cell, 2 a
 * shot into water and 3 a hit as stateFor reports it. phase is 0 for placement, 1 for battle and 2
 * once won. The fleet is one 4-ship, two 3-ships, three 2-ships and four 1-ships.
 */
package com.example.createmobile.battleship;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class BattleshipGameTest {
    private final UUID a = UUID.randomUUID(), b = UUID.randomUUID();
    private final BattleshipGame game = new BattleshipGame();

    BattleshipGameTest() {
        game.p1 = a;
        game.p2 = b;
    }

    /** The whole fleet, horizontal, in rows 0, 2 and 4. */
    private void placeFleet(UUID id) {
        int[][] fleet = { {4, 0, 0}, {3, 5, 0}, {3, 0, 2}, {2, 4, 2}, {2, 7, 2}, {2, 0, 4}, {1, 3, 4}, {1, 5, 4}, {1, 7, 4}, {1, 9, 4} };
        // placeShip takes the player, x, y, length and vertical, and here every ship runs along
        // its row from x.
        for (int[] s : fleet) assertTrue(game.placeShip(id, s[1], s[2], s[0], false));
    }

    @Test
    void placementRefusesTouchingLeavingTheGridAndOverTheFleet() {
        assertTrue(game.placeShip(a, 2, 2, 3, false));
        // The 3-ship covers columns 2..4 of row 2, so 5,2 touches its end. Next, the vertical
        // 2-ship at 1,3..1,4 meets 2,2 only at a corner and is still refused.
        assertFalse(game.placeShip(a, 5, 2, 1, false), "touches the end");
        assertFalse(game.placeShip(a, 1, 3, 2, true), "touches a corner");
        // Horizontal from column 8 needs 8..10, one past the last column 9; the vertical case
        // below needs rows 9..10.
        assertFalse(game.placeShip(a, 8, 6, 3, false), "leaves the grid");
        assertFalse(game.placeShip(a, 0, 9, 2, true), "leaves the grid downwards");
        assertFalse(game.placeShip(a, 0, 0, 5, false), "no such ship");
        assertTrue(game.placeShip(a, 6, 5, 3, true));
        assertFalse(game.placeShip(a, 0, 8, 3, false), "both 3-ships are placed");
        // countRemaining(board, length) gives how many ships of that length are still to place.
        assertEquals(0, game.countRemaining(game.board1, 3));
        assertEquals(3, game.countRemaining(game.board1, 2));
        assertTrue(game.placeShip(b, 2, 2, 3, false), "the other board is apart");
    }

    @Test
    void readyNeedsTheWholeFleetAndClearWithdrawsIt() {
        game.placeShip(a, 0, 0, 4, false);
        // Ready with only the 4-ship placed is ignored.
        game.ready(a);
        assertFalse(game.p1Ready);
        game.clearBoard(a);
        placeFleet(a);
        game.ready(a);
        assertTrue(game.p1Ready);
        // Clearing a ready board also takes back the ready flag and restores the full counts.
        game.clearBoard(a);
        assertFalse(game.p1Ready);
        assertEquals(4, game.countRemaining(game.board1, 1));
        placeFleet(a);
        placeFleet(b);
        game.ready(a);
        game.ready(b);
        assertEquals(1, game.phase);
        assertFalse(game.placeShip(a, 0, 9, 1, false), "no placing in battle");
    }

    @Test
    void onlyAMissPassesTheTurnAndTheLastHitWins() {
        placeFleet(a);
        placeFleet(b);
        game.ready(a);
        game.ready(b);
        // shoot returns false when the shot is refused or misses, and true when the shooter keeps
        // the turn. A refused shot leaves a's ship cell at 1.
        assertFalse(game.shoot(b, 0, 0), "not B's turn");
        assertEquals(1, game.board1[0]);
        assertTrue(game.shoot(a, 0, 0));
        assertTrue(game.isTurn(a));
        assertFalse(game.shoot(a, 9, 9));
        assertTrue(game.isTurn(b));
        assertFalse(game.shoot(b, 9, 9));
        // 9,9 is water on both boards, so the second shot there finds a 2 and still returns true.
        assertTrue(game.shoot(a, 9, 9), "a repeat shot keeps the turn");
        assertEquals(2, game.board2[99]);
        // Every remaining 1 on b's board is an unhit ship cell. Since hits keep the turn, a fires
        // at all of them in a row, and the last hit ends the game.
        for (int i = 0; i < 100; i++) if (game.board2[i] == 1) game.shoot(a, i % 10, i / 10);
        assertEquals(2, game.phase);
        assertEquals(a, game.winner);
        assertFalse(game.shoot(a, 8, 8), "the game is over");
    }

    @Test
    void stateForHidesTheEnemyShipsUntilTheEnd() {
        placeFleet(a);
        placeFleet(b);
        game.ready(a);
        game.ready(b);
        game.p1Name = "A";
        game.shoot(a, 0, 0);
        game.shoot(a, 9, 9);
        CompoundTag forA = game.stateFor(a);
        // a hit 0,0 of b's 4-ship at cells 0..3, so the hit shows as 3 and the three unhit cells
        // as 0.
        assertArrayEquals(new byte[] {3, 0, 0, 0}, java.util.Arrays.copyOf(forA.getByteArray("enemy"), 4), "B's unhit ship is hidden");
        assertEquals(2, forA.getByteArray("enemy")[99]);
        CompoundTag forB = game.stateFor(b);
        // The player's own board comes back unmasked, with the other side's shots included.
        assertArrayEquals(game.board2, forB.getByteArray("mine"));
        assertEquals("A", forB.getString("opponent"));
        // It is b's turn because a's shot at 9,9 missed.
        assertTrue(forB.getBoolean("myTurn"));
        game.phase = 2;
        game.winner = a;
        assertEquals(1, game.stateFor(a).getByteArray("enemy")[1], "shown once the game is over");
        assertTrue(game.stateFor(a).getBoolean("won"));
        assertFalse(game.stateFor(b).getBoolean("won"));
    }
}
