/*
 * Client screen for a two-player battleship match whose game state lives on the server. The screen
 * keeps local copies of both boards, the phase, the turn and the ready flags, and replaces them
 * whenever onState or onQueueUpdate receives a server packet. After any update that changes the
 * phase or queue status, it clears its widgets and runs init again, which builds the button set
 * for the new phase. render reads the same fields to draw either the menu or the two grids. Clicks
 * and key presses are turned into CompoundTag actions with an "action" key and sent to the server
 * through send; no move is applied locally.
 */
package com.example.createmobile.client.screen;

import com.example.createmobile.battleship.BattleshipGame;
import com.example.createmobile.network.BattleshipActionPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class BattleshipScreen extends Screen {

    /** Name of the player whose invite is pending; cleared once accepted. */
    public static String pendingInviteFrom = null;

    // ----- metal frame palette -----
    private static final int CELL = 14;

    private static final int FRAME_OUTER  = 0xFF2A1B10;   // dark brown
    private static final int FRAME_INNER  = 0xFF4A3222;   // brown panel
    private static final int RIVET        = 0xFFE0B034;   // brass rivet
    private static final int BRASS        = 0xFFE0B034;   // headings / accent
    private static final int BRASS_DIM    = 0xFFAA8226;   // dim accent
    private static final int DARK         = 0xFF17110C;   // panel bg / borders

    // cell palette
    private static final int SEA          = 0xFF203A52;   // ocean blue
    private static final int SHIP         = 0xFFB5895A;   // placed ship (fallback fill)
    private static final int MISS         = 0xFF3E5A78;   // miss
    private static final int HIT          = 0xFFD1502F;   // hit
    private static final int GRID         = 0xFF2F4A66;   // grid line
    private static final int OVERLAY      = 0xEE110C0A;   // semi-transparent scrim

    /**
     * Row-major boards indexed y * SIZE + x. onState replaces them with whatever byte arrays the
     * server sends, and drawGrid indexes them without a length check, so each must hold SIZE *
     * SIZE entries.
     */
    private byte[] mine = new byte[BattleshipGame.SIZE * BattleshipGame.SIZE], enemy = new byte[BattleshipGame.SIZE * BattleshipGame.SIZE];
    private int phase = -1;        // -1 not started, 0 placement, 1 battle, 2 game over
    /**
     * gameOver is set only by an "opponent_left" message, while won comes from the server state;
     * together with phase == 2 they decide whether the result overlay is shown.
     */
    private boolean myTurn, won, meReady, gameOver;
    /**
     * True while waiting in matchmaking; any full state packet resets it, because a match has
     * started by then.
     */
    private boolean queued = false;
    private String opponent = "";
    /** Status text shown when not in a match (e.g. "searching", "invite_sent"). */
    private String status = "";
    /**
     * Length sent with each "place" action; the length buttons, built in phase 0, change it.
     */
    private int selLen = 4;
    /**
     * Toggled by the rotate button, by a right click on your own grid and by the R key; it decides
     * whether the ghost and placed ship run down or across.
     */
    private boolean vertical = false;
    private EditBox nameBox;

    /** Ship lengths in placement order. */
    private final int[] LEN_ORDER = {4, 3, 2, 1};
    /**
     * Filled by init in phase 0 so render can draw each remaining-ship count centered above its
     * button.
     */
    private final int[] lenButtonX = new int[LEN_ORDER.length];
    private int lenButtonY;

    public BattleshipScreen() {
        super(Component.translatable("createmobile.battleship.title"));
    }

    @Override
    protected void init() {
        // Builds only the widgets for the current phase; phases 1 and 2 add none, and clicks on
        // the grids are handled in mouseClicked instead.
        if (phase == -1) {
            if (queued) {
                // waiting for matchmaking — only offer a cancel button
                addRenderableWidget(Button.builder(Component.translatable("createmobile.battleship.cancel_search"), b -> {
                    CompoundTag t = new CompoundTag();
                    t.putString("action", "cancel_queue");
                    send(t);
                }).bounds(width / 2 - 70, height / 2 + 4, 140, 20).build());
                // Returning early skips the name field and the other menu buttons, so the queued
                // menu shows only the cancel button.
                return;
            }
            // menu: name field, invite button, quick-match button, accept invite button (if pending)
            nameBox = new EditBox(font, width / 2 - 70, height / 2 - 20, 140, 18,
                Component.translatable("createmobile.battleship.player_name"));
            addRenderableWidget(nameBox);
            addRenderableWidget(Button.builder(Component.translatable("createmobile.battleship.invite"), b -> {
                CompoundTag t = new CompoundTag();
                t.putString("action", "invite");
                t.putString("target", nameBox.getValue().trim());
                send(t);
                // Set as soon as the packet is sent, not when the server confirms; render then
                // shows the matching translation under the buttons.
                status = "invite_sent";
            }).bounds(width / 2 - 70, height / 2 + 4, 140, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("createmobile.battleship.quick_match"), b -> {
                CompoundTag t = new CompoundTag();
                t.putString("action", "queue");
                send(t);
            }).bounds(width / 2 - 70, height / 2 + 28, 140, 20).build());

            // if someone has invited us, show an accept button
            if (pendingInviteFrom != null) {
                addRenderableWidget(Button.builder(
                        Component.translatable("createmobile.battleship.accept", pendingInviteFrom),
                        b -> {
                            CompoundTag t = new CompoundTag();
                            t.putString("action", "accept");
                            send(t);
                            // Clearing the static field keeps the accept button from returning on
                            // the next rebuild, while the current button stays until the widgets
                            // are cleared.
                            pendingInviteFrom = null;
                        }).bounds(width / 2 - 70, height / 2 + 52, 140, 20).build());
            }
        } else if (phase == 0) {
            // Placement row layout, relative to the screen center: the length buttons start at
            // -130, -106, -82 and -58 (each 20 wide, 24 apart), so x ends at -34 for rotate, with
            // clear at +20 and ready at +74, ending at +124.
            int y = height - 28;
            int x = width / 2 - 130;
            lenButtonY = y;
            for (int i = 0; i < LEN_ORDER.length; i++) {
                // Copied into a per-iteration local so each button's lambda keeps its own length.
                int len = LEN_ORDER[i];
                lenButtonX[i] = x;
                addRenderableWidget(Button.builder(Component.literal(String.valueOf(len)), b -> selLen = len)
                    .bounds(x, y, 20, 20).build());
                x += 24;
            }
            addRenderableWidget(Button.builder(Component.translatable("createmobile.battleship.rotate"),
                b -> vertical = !vertical).bounds(x, y, 50, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("createmobile.battleship.clear"), b -> {
                CompoundTag t = new CompoundTag(); t.putString("action", "clear"); send(t);
            }).bounds(x + 54, y, 50, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("createmobile.battleship.ready"), b -> {
                CompoundTag t = new CompoundTag(); t.putString("action", "ready"); send(t);
            }).bounds(x + 108, y, 50, 20).build());
        }
    }

    /** Applies board state pushed by the server. */
    public void onState(CompoundTag data) {
        // A departure message carries no board data, so it returns before any board fields are
        // overwritten and the last boards stay visible under the overlay.
        if (data.getString("action").equals("opponent_left")) {
            gameOver = true;
            status = "opponent_left";
            return;
        }
        int oldPhase = phase;
        queued = false;
        mine    = data.getByteArray("mine");
        enemy   = data.getByteArray("enemy");
        phase   = data.getInt("phase");
        myTurn  = data.getBoolean("myTurn");
        won     = data.getBoolean("won");
        meReady = data.getBoolean("meReady");
        opponent = data.getString("opponent");
        // Widgets are rebuilt only on a phase change, so same-phase updates keep the current
        // widgets and anything typed into them; a change from 0 to 1, for example, removes the
        // placement buttons.
        if (oldPhase != phase) {
            clearWidgets();
            this.init();
        }
    }

    /** Applies a matchmaking state change. */
    public void onQueueUpdate(boolean nowQueued) {
        // Always rebuilds, because init's menu layout depends on queued.
        queued = nowQueued;
        status = nowQueued ? "searching" : "queue_cancelled";
        clearWidgets();
        this.init();
    }

    /** Cached item used as the 3D ship marker (lazy-init). */
    private ItemStack shipItem;

    /** Rule helper used to compute the remaining-ship inventory player-side. */
    private final BattleshipGame ruleHelper = new BattleshipGame();

    /** Count of ships of length {@code len} still needing to be placed. */
    private int remainingOfLen(int len) {
        // Clamps negative results to zero, so a length counts as done whenever countRemaining
        // reports zero or less.
        return Math.max(0, ruleHelper.countRemaining(mine, len));
    }

    /** Total ships (across all lengths) still needing placement. */
    private int totalRemaining() {
        // Sums over every length in LEN_ORDER; for example, counts of 1, 0, 2 and 0 give 3.
        int sum = 0;
        for (int len : LEN_ORDER) sum += remainingOfLen(len);
        return sum;
    }

    private void send(CompoundTag t) {
        PacketDistributor.sendToServer(new BattleshipActionPayload(t));
    }

    /**
     * The two grids sit side by side with a 24-pixel gap: the left grid ends 12 pixels before the
     * center, and the right grid starts 12 pixels after it.
     */
    private int gridLeftMine()  { return width / 2 - BattleshipGame.SIZE * CELL - 12; }
    private int gridLeftEnemy() { return width / 2 + 12; }
    private int gridTop()       { return height / 2 - 5 * CELL - 10; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // renderFrame fills the whole screen and covers what super.render drew, which is why the
        // loop at the end draws every widget again on top.
        super.render(g, mouseX, mouseY, pt);

        // ---- metal frame, brass title ----
        renderFrame(g);
        g.drawCenteredString(font, title, width / 2, 18, BRASS);

        if (phase == -1) {
            if (queued) {
                g.drawCenteredString(font, Component.translatable("createmobile.battleship.searching"),
                    width / 2, height / 2 - 34, 0xFFFFFF);
            } else {
                g.drawCenteredString(font, Component.translatable("createmobile.battleship.enter_name"),
                    width / 2, height / 2 - 34, 0xFFFFFF);
                if (!status.isEmpty()) {
                    g.drawCenteredString(font,
                        Component.translatable("createmobile.battleship." + status),
                        width / 2, height / 2 + 76, BRASS);
                }
            }
        } else {
            // --- grids with ship 3D markers and hover ghost ---
            drawGrid(g, gridLeftMine(), gridTop(), mine, false, mouseX, mouseY);
            drawGrid(g, gridLeftEnemy(), gridTop(), enemy, true, mouseX, mouseY);
            g.drawCenteredString(font, Component.translatable("createmobile.battleship.your_fleet"),
                gridLeftMine() + 5 * CELL, gridTop() - 12, BRASS);
            g.drawCenteredString(font, Component.literal(opponent),
                gridLeftEnemy() + 5 * CELL, gridTop() - 12, BRASS);

            // Either end condition switches the status line and inventory to the result overlay.
            boolean finished = gameOver || phase == 2;
            if (!finished) {
                Component st = phase == 0
                    ? Component.translatable(meReady ? "createmobile.battleship.waiting" : "createmobile.battleship.place_ships")
                    : Component.translatable(myTurn ? "createmobile.battleship.your_turn" : "createmobile.battleship.enemy_turn");
                g.drawCenteredString(font, st, width / 2, gridTop() + BattleshipGame.SIZE * CELL + 8, 0xFFFFFF);

                // --- inventory panel in place phase ---
                if (phase == 0) {
                    g.drawCenteredString(font, Component.translatable("createmobile.battleship.selected",
                        selLen, vertical ? "\u2193" : "\u2192"), width / 2, gridTop() + BattleshipGame.SIZE * CELL + 20, BRASS);
                    // remaining count
                    if (!meReady) {
                        int total = totalRemaining();
                        g.drawCenteredString(font, Component.translatable("createmobile.battleship.ships_left", total),
                            width / 2, gridTop() + BattleshipGame.SIZE * CELL + 32,
                            total == 0 ? 0xFF7CFC7C : 0xFFFFFFFF);
                        // per-length remaining on each button
                        for (int i = 0; i < LEN_ORDER.length; i++) {
                            int left = remainingOfLen(LEN_ORDER[i]);
                            int color = left == 0 ? BRASS_DIM : BRASS;
                            // Drawn 10 pixels above the button row and centered at +10, the middle
                            // of a 20-pixel button.
                            g.drawCenteredString(font, "x" + left, lenButtonX[i] + 10, lenButtonY - 10, color);
                        }
                    }
                }
            } else {
                renderGameOverOverlay(g);
            }
        }
        for (var w : renderables) w.render(g, mouseX, mouseY, pt);
    }

    /** Metal frame with brass trim and corner rivets. */
    private void renderFrame(GuiGraphics g) {
        // Layered fills: a dark background, an inner panel inset 20 px sideways and 10 px
        // vertically, then brass strips along each edge.
        g.fill(0, 0, width, height, FRAME_OUTER);
        g.fill(20, 10, width - 20, height - 10, FRAME_INNER);
        g.fill(20, 10, width - 20, 12, BRASS);
        g.fill(20, height - 12, width - 20, height - 10, BRASS);
        g.fill(20, 10, 22, height - 10, BRASS_DIM);
        g.fill(width - 22, 10, width - 20, height - 10, BRASS_DIM);
        // Each rivet is a 6x6 square placed just inside the brass trim at a corner.
        int[][] corners = {{22, 12}, {width - 28, 12}, {22, height - 18}, {width - 28, height - 18}};
        for (int[] c : corners) {
            g.fill(c[0], c[1], c[0] + 6, c[1] + 6, RIVET);
        }
    }

    /** Semi-transparent scrim + centered result panel shown when the match ends. */
    private void renderGameOverOverlay(GuiGraphics g) {
        // scrim over grids
        int cx = width / 2;
        // Centers the result box vertically over the grid area, 10 pixels above the grid's middle.
        int cy = gridTop() + 5 * CELL - 10;
        int boxW = 260;
        int boxH = 70;
        g.fill(cx - boxW / 2, cy - boxH / 2, cx + boxW / 2, cy + boxH / 2, OVERLAY);
        // brass border top/bottom
        g.fill(cx - boxW / 2, cy - boxH / 2, cx + boxW / 2, cy - boxH / 2 + 2, BRASS);
        g.fill(cx - boxW / 2, cy + boxH / 2 - 2, cx + boxW / 2, cy + boxH / 2, BRASS);

        // A departed opponent takes precedence over won, since no win or loss arrives in that
        // case.
        Component result = gameOver
            ? Component.translatable("createmobile.battleship.opponent_left")
            : won ? Component.translatable("createmobile.battleship.win")
                  : Component.translatable("createmobile.battleship.lose");
        g.drawCenteredString(font, Component.translatable("createmobile.battleship.game_over"),
            cx, cy - boxH / 2 + 12, BRASS);
        g.drawCenteredString(font, result, cx, cy - 2, 0xFFFFFF);
        g.drawCenteredString(font, Component.translatable("createmobile.battleship.esc_to_menu"),
            cx, cy + boxH / 2 - 14, BRASS_DIM);
    }

    /** Lazy-init the ship marker item. */
    private ItemStack getShipItem() {
        // The registry lookup runs only once; if the item is not registered, EMPTY is cached and
        // drawGrid uses the solid SHIP fill instead.
        if (shipItem == null) {
            shipItem = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse("create:andesite_casing"))
                .map(ItemStack::new).orElse(ItemStack.EMPTY);
        }
        return shipItem;
    }

    /**
     * Draws one board at the given top-left corner, then overlays hover feedback: a target
     * highlight on the enemy grid during your turn, or a ship ghost on your own grid during
     * placement.
     */
    private void drawGrid(GuiGraphics g, int left, int top, byte[] board, boolean isEnemy, int mouseX, int mouseY) {
        // grid backplate border
        g.fill(left - 2, top - 2, left + BattleshipGame.SIZE * CELL + 2, top + BattleshipGame.SIZE * CELL + 2, DARK);
        // tiles + cell markers (cell values: 1 ship, 2 miss, 3 hit)
        for (int y = 0; y < BattleshipGame.SIZE; y++) {
            for (int x = 0; x < BattleshipGame.SIZE; x++) {
                int px = left + x * CELL, py = top + y * CELL;
                // Same row-major index as the board arrays.
                byte v = board[y * BattleshipGame.SIZE + x];
                // Value 1 falls to SEA here and is then covered by the item marker or the SHIP
                // fill below.
                int color = switch (v) {
                    case 2 -> MISS;
                    case 3 -> HIT;
                    default -> SEA;
                };
                // Stopping one pixel short of the next cell lets the DARK backplate show through
                // as grid lines.
                g.fill(px, py, px + CELL - 1, py + CELL - 1, color);
                // ships: item marker, or a solid fill as fallback
                if (v == 1) {
                    // 3D ship item centered on the cell
                    ItemStack item = getShipItem();
                    if (!item.isEmpty()) {
                        float sc = 0.75f;
                        var pose = g.pose();
                        pose.pushPose();
                        // Moves to the cell center with a z offset of 200 so the item renders
                        // above the flat fills; the 16-pixel item drawn at -8,-8 is centered
                        // there, and the 0.75 scale shrinks it to 12 pixels so it fits the
                        // 14-pixel cell.
                        pose.translate(px + CELL / 2f, py + CELL / 2f, 200);
                        pose.scale(sc, sc, 1);
                        g.renderItem(item, -8, -8);
                        pose.popPose();
                    } else {
                        // fallback: solid color
                        g.fill(px, py, px + CELL - 1, py + CELL - 1, SHIP);
                    }
                }
                // top accent line on every cell
                g.fill(px, py, px + CELL - 1, py + 1, 0x30FFFFFF);
                // hit/miss symbol
                if (v == 3) {
                    g.drawCenteredString(font, "\u2715", px + CELL / 2, py + 3, 0xFFFFFFFF);
                }
                if (v == 2) {
                    g.drawCenteredString(font, "\u2022", px + CELL / 2, py + 3, 0xFFDDDDDD);
                }
            }
        }
        // hover highlight
        if (mouseX >= left && mouseY >= top && mouseX < left + BattleshipGame.SIZE * CELL && mouseY < top + BattleshipGame.SIZE * CELL) {
            // Pixel offset to cell index by integer division; for example, 30 pixels into the grid
            // gives cell 30 / 14 = 2.
            int hx = (mouseX - left) / CELL, hy = (mouseY - top) / CELL;
            if (isEnemy && phase == 1 && myTurn) {
                g.fill(left + hx * CELL, top + hy * CELL, left + hx * CELL + CELL - 1, top + hy * CELL + CELL - 1,
                    0x60FFFFFF); // target cell
            } else if (!isEnemy && phase == 0) {
                // ghost of the ship it would place
                for (int i = 0; i < selLen; i++) {
                    // Extends the ghost right or down from the hovered cell; cells past the last
                    // column or row are skipped, so near the edge only part of the ghost appears.
                    int cx = hx + (vertical ? 0 : i), cy = hy + (vertical ? i : 0);
                    if (cx < BattleshipGame.SIZE && cy < BattleshipGame.SIZE) {
                        g.fill(left + cx * CELL, top + cy * CELL, left + cx * CELL + CELL - 1, top + cy * CELL + CELL - 1,
                            0x60D4A857);
                    }
                }
            }
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        // Widgets get the click first, so buttons overlapping the grid area take priority over
        // placing or shooting.
        if (super.mouseClicked(mx, my, btn)) return true;
        int top = gridTop();
        if (phase == 0 && !meReady) {
            int left = gridLeftMine();
            if (mx >= left && my >= top && mx < left + BattleshipGame.SIZE * CELL && my < top + BattleshipGame.SIZE * CELL) {
                // Mouse button 1 is the right button; it rotates the ship instead of placing one.
                if (btn == 1) { // right click to rotate
                    vertical = !vertical;
                    return true;
                }
                CompoundTag t = new CompoundTag();
                t.putString("action", "place");
                // The bounds check above guarantees a non-negative offset, so the int cast
                // truncates it to the cell index.
                t.putInt("x", (int)((mx - left) / CELL));
                t.putInt("y", (int)((my - top) / CELL));
                t.putInt("len", selLen);
                t.putBoolean("vert", vertical);
                send(t);
                return true;
            }
        } else if (phase == 1 && myTurn) {
            int left = gridLeftEnemy();
            if (mx >= left && my >= top && mx < left + BattleshipGame.SIZE * CELL && my < top + BattleshipGame.SIZE * CELL) {
                CompoundTag t = new CompoundTag();
                t.putString("action", "shoot");
                t.putInt("x", (int)((mx - left) / CELL));
                t.putInt("y", (int)((my - top) / CELL));
                send(t);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Key code 256 is GLFW's Escape; after the match it sends quit and opens the phone menu
        // directly, so the default Escape handling that would call onClose never runs.
        if (key == 256 && (gameOver || phase == 2)) { // ESC after game over → return to menu
            // quit the completed match and go back to the phone menu
            CompoundTag t = new CompoundTag(); t.putString("action", "quit"); send(t);
            // Reopens the phone screen with its cached per-game values.
            minecraft.setScreen(new PhoneScreen(PhoneScreen.cached2048, PhoneScreen.cachedTetris, PhoneScreen.cachedSnake, PhoneScreen.cachedBattleship));
            return true;
        }
        // Key code 82 is GLFW's R; rotation works during the whole placement phase, even after
        // Ready.
        if (key == 82 && phase == 0) { // R = rotate (placement phase)
            vertical = !vertical;
            return true;
        }
        // Other keys, including Escape before the match ends, go to the default handling, which
        // for Escape closes the screen through onClose.
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void onClose() {
        // mid-game: tell the server we quit
        if (phase >= 0 && !gameOver && phase != 2) {
            CompoundTag t = new CompoundTag(); t.putString("action", "quit"); send(t);
        } else if (queued) {
            // cancel queue
            CompoundTag t = new CompoundTag(); t.putString("action", "cancel_queue"); send(t);
        }
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
