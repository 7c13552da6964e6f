/*
 * Keeps per-player score tables for three scored games, plus a separate tally of Battleship wins,
 * inside a level's saved-data storage. Every change through addScore or addBattleshipWin calls
 * setDirty so the storage writes it out. load and save map each table to its own compound tag
 * keyed by player name. get returns the single stored instance, creating it through FACTORY when
 * none exists yet.
 */
package com.example.createmobile.saveddata;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LeaderboardSavedData extends SavedData {
    private final Map<String, Integer> scores2048 = new HashMap<>();
    private final Map<String, Integer> scoresTetris = new HashMap<>();
    private final Map<String, Integer> scoresSnake = new HashMap<>();

    private final Map<String, Integer> scoresBattleship = new HashMap<>();

    public Map<String, Integer> getScoresBattleship() { return scoresBattleship; }

    public void addBattleshipWin(String playerName) {
        // merge starts an unseen player at 1 and otherwise adds 1 to their count.
        scoresBattleship.merge(playerName, 1, Integer::sum);
        setDirty();
    }

    public Map<String, Integer> getScores2048() { return scores2048; }
    public Map<String, Integer> getScoresTetris() { return scoresTetris; }
    public Map<String, Integer> getScoresSnake() { return scoresSnake; }

    public record ScoreSubmitResult(boolean accepted, boolean newLeader) {
        public static final ScoreSubmitResult REJECTED = new ScoreSubmitResult(false, false);
    }

    /**
     * Battleship is not routed here; its wins are counted only through addBattleshipWin.
     */
    private Map<String, Integer> mapFor(GameDefinition game) {
        return switch (game) {
            case GAME_2048 -> scores2048;
            case TETRIS -> scoresTetris;
            case SNAKE -> scoresSnake;
        };
    }

    @Nullable
    private static String leaderOf(Map<String, Integer> map) {
        // On tied top scores, the winner is whichever tied entry the HashMap yields first, so ties
        // have no fixed order.
        return map.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(null);
    }

    /**
     * 仅当 {@code score > 该玩家同游戏内历史最佳} 时写入并刷新；否则不修改。
     */
    public ScoreSubmitResult addScore(GameDefinition game, String playerName, int score) {
        Map<String, Integer> targetMap = mapFor(game);
        // A player with no entry counts as 0, so a score of 0 or below is always rejected.
        int currentBest = targetMap.getOrDefault(playerName, 0);
        if (score <= currentBest) {
            return ScoreSubmitResult.REJECTED;
        }
        // The leader is read before and after the write so the result can report a change of
        // leader. Example: A has 300 and B has 200; B sends 350, so the leader goes from A to B
        // and newLeader is true. If A, already leading, sends 400, the score is accepted but
        // newLeader is false.
        String previousLeader = leaderOf(targetMap);
        targetMap.put(playerName, score);
        setDirty();
        String newLeader = leaderOf(targetMap);
        boolean becameNewLeader = newLeader != null && newLeader.equals(playerName)
                && !playerName.equals(previousLeader);
        return new ScoreSubmitResult(true, becameNewLeader);
    }

    // 从 NBT 加载数据
    public static LeaderboardSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        LeaderboardSavedData data = new LeaderboardSavedData();
        // 加载 2048 分数
        CompoundTag tag2048 = tag.getCompound("Scores2048");
        for (String key : tag2048.getAllKeys()) {
            data.scores2048.put(key, tag2048.getInt(key));
        }
        // 加载 Tetris 分数
        CompoundTag tagTetris = tag.getCompound("ScoresTetris");
        for (String key : tagTetris.getAllKeys()) {
            data.scoresTetris.put(key, tagTetris.getInt(key));
        }
        // 加载 Snake 分数
        CompoundTag tagSnake = tag.getCompound("ScoresSnake");
        for (String key : tagSnake.getAllKeys()) {
            data.scoresSnake.put(key, tagSnake.getInt(key));
        }
        CompoundTag tagBs = tag.getCompound("ScoresBattleship");
        for (String key : tagBs.getAllKeys()) {
            data.scoresBattleship.put(key, tagBs.getInt(key));
        }
        return data;
    }

    // 保存数据到 NBT
    @NotNull
    @Override
    public CompoundTag save(@NotNull CompoundTag tag, HolderLookup.Provider provider) {
        // All four tables are written even when empty, using the same key names load reads.
        CompoundTag tag2048 = new CompoundTag();
        scores2048.forEach(tag2048::putInt);
        tag.put("Scores2048", tag2048);

        CompoundTag tagTetris = new CompoundTag();
        scoresTetris.forEach(tagTetris::putInt);
        tag.put("ScoresTetris", tagTetris);

        CompoundTag tagSnake = new CompoundTag();
        scoresSnake.forEach(tagSnake::putInt);
        tag.put("ScoresSnake", tagSnake);

        CompoundTag tagBs = new CompoundTag();
        scoresBattleship.forEach(tagBs::putInt);
        tag.put("ScoresBattleship", tagBs);

        return tag;
    }

    // 工厂方法，方便获取实例
    private static final Factory<LeaderboardSavedData> FACTORY = new Factory<>(
            LeaderboardSavedData::new,
            LeaderboardSavedData::load,
            null
    );

    public static LeaderboardSavedData get(ServerLevel level) {
        // computeIfAbsent either returns the stored instance, or reads it with load, or builds an
        // empty one with the constructor.
        return level.getDataStorage().computeIfAbsent(FACTORY, "createmobile_leaderboard");
    }
}
