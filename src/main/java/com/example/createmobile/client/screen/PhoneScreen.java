/*
 * Draws the phone: a brass-on-brown frame, the title, and four leaderboard columns (2048, Tetris,
 * Snake and Battleship wins), each sorted highest score first, plus a button that opens
 * BattleshipScreen. The constructor keeps the four maps in an ordered list, which render pairs by
 * index with NAME_KEYS, and also in static fields that outlive the screen. render paints the frame
 * and columns first and calls super.render last, so the button draws over them.
 */
package com.example.createmobile.client.screen;

import com.example.createmobile.saveddata.GameDefinition;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The phone: the four leaderboards, highest score first, and the way into Battleship. */
public class PhoneScreen extends Screen {

    private static final int FRAME_OUTER = 0xFF2A1B10;
    private static final int FRAME_INNER = 0xFF4A3222;
    private static final int BRASS       = 0xFFE0B034;
    private static final int BRASS_DIM   = 0xFFAA8226;

    /** The maps of the last phone screen built; BattleshipScreen reopens the phone with them. */
    public static Map<String, Integer> cached2048, cachedTetris, cachedSnake, cachedBattleship;

    /**
     * The order must match the list built in the constructor: 2048, Tetris, Snake, Battleship.
     */
    private static final String[] NAME_KEYS = { GameDefinition.GAME_2048.displayNameKey(),
            GameDefinition.TETRIS.displayNameKey(), GameDefinition.SNAKE.displayNameKey(), "createmobile.battleship.title" };

    private final List<Map<String, Integer>> boards;

    public PhoneScreen(Map<String, Integer> scores2048, Map<String, Integer> scoresTetris,
                       Map<String, Integer> scoresSnake, Map<String, Integer> scoresBattleship) {
        super(Component.translatable("createmobile.phone.title"));
        cached2048 = scores2048;
        cachedTetris = scoresTetris;
        cachedSnake = scoresSnake;
        cachedBattleship = scoresBattleship;
        // List.of throws on a null map, so callers must pass a map for every game, empty when it
        // has no scores.
        boards = List.of(scores2048, scoresTetris, scoresSnake, scoresBattleship);
    }

    @Override
    protected void init() {
        // On a 640 x 360 GUI the button sits at 320 - 50 = 270 and 360 - 40 = 320, spanning
        // 270..370 by 320..340.
        addRenderableWidget(Button.builder(Component.translatable("createmobile.phone.battleship"),
                b -> minecraft.setScreen(new BattleshipScreen())).bounds(width / 2 - 50, height - 40, 100, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        g.fill(0, 0, width, height, FRAME_OUTER);
        g.fill(20, 10, width - 20, height - 10, FRAME_INNER);
        g.drawCenteredString(font, title, width / 2, 18, BRASS);
        // one column a game, each player's score below its name
        for (int i = 0; i < boards.size(); i++) {
            // Columns are centred at 1/8, 3/8, 5/8 and 7/8 of the width; at 640 that gives 80,
            // 240, 400 and 560.
            int x = width * (2 * i + 1) / 8, y = 40;
            g.drawCenteredString(font, Component.translatable(NAME_KEYS[i]), x, y, BRASS);
            List<Map.Entry<String, Integer>> entries = boards.get(i).entrySet().stream()
                    .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).toList();
            if (entries.isEmpty())
                g.drawCenteredString(font, Component.translatable("createmobile.phone.no_scores"), x, y + 14, BRASS_DIM);
            for (Map.Entry<String, Integer> e : entries) {
                y += 14;
                g.drawCenteredString(font, e.getKey() + ": " + e.getValue(), x, y, 0xFFFFFF);
            }
        }
        super.render(g, mouseX, mouseY, pt);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
