package com.example.createmobile.saveddata;

import org.jetbrains.annotations.Nullable;

/** The phone's score games: the id a client sends, the name key, and the highest score the server accepts. */
public enum GameDefinition {
    GAME_2048("2048", 3_932_156),
    TETRIS("tetris", 999_999),
    SNAKE("snake", 10_000);

    private final String id;
    private final int maxScore;

    GameDefinition(String id, int maxScore) {
        this.id = id;
        this.maxScore = maxScore;
    }

    public String id() { return id; }
    public String displayNameKey() { return "createmobile.game." + id; }
    public int maxScore() { return maxScore; }

    @Nullable
    public static GameDefinition byId(String id) {
        for (GameDefinition game : values()) if (game.id.equals(id)) return game;
        return null;
    }
}
