/*
 * Tests LeaderboardSavedData on its own. addScore keeps a player's score only when it is positive
 * and above that player's best, and reports newLeader only when the score fills an empty board or
 * takes first place from someone else. Scores are kept per game and survive a save and load
 * through a CompoundTag.
 */
package com.example.createmobile.saveddata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class LeaderboardSavedDataTest {
    private final LeaderboardSavedData data = new LeaderboardSavedData();

    @Test
    void onlyANewBestIsStoredAndOnlyTakingFirstPlaceMakesALeader() {
        assertFalse(data.addScore(GameDefinition.TETRIS, "A", 0).accepted(), "a first score must be positive");
        assertTrue(data.addScore(GameDefinition.TETRIS, "A", 120).newLeader(), "first on an empty board");
        assertFalse(data.addScore(GameDefinition.TETRIS, "A", 120).accepted(), "not above the best");
        LeaderboardSavedData.ScoreSubmitResult own = data.addScore(GameDefinition.TETRIS, "A", 150);
        // A at 150 was already first, so this is accepted without a new leader.
        assertTrue(own.accepted() && !own.newLeader(), "raising one's own lead");
        assertFalse(data.addScore(GameDefinition.TETRIS, "B", 140).newLeader(), "second place");
        assertTrue(data.addScore(GameDefinition.TETRIS, "B", 160).newLeader(), "takes first place");
        assertEquals(Map.of("A", 150, "B", 160), data.getScoresTetris());
        assertTrue(data.getScoresSnake().isEmpty(), "the other games are apart");
    }

    @Test
    void savedScoresAndWinsLoadAgain() {
        data.addScore(GameDefinition.GAME_2048, "A", 2048);
        data.addScore(GameDefinition.SNAKE, "B", 30);
        data.addBattleshipWin("A");
        data.addBattleshipWin("A");
        assertTrue(data.isDirty());
        // Each addBattleshipWin call adds one, so the two calls load back as 2.
        LeaderboardSavedData loaded = LeaderboardSavedData.load(data.save(new CompoundTag(), null), null);
        assertEquals(Map.of("A", 2048), loaded.getScores2048());
        assertEquals(Map.of("B", 30), loaded.getScoresSnake());
        assertEquals(Map.of("A", 2), loaded.getScoresBattleship());
        assertTrue(loaded.getScoresTetris().isEmpty());
    }
}
