/*
 * Drives the whole mod through the stubhost Host with text commands, using a fresh Host and
 * temporary world folder per test. Commands join and leave players, use the held item, click at
 * GUI coordinates (an optional third number picks the mouse button), type text, press key codes,
 * look at the open screen, save, write a screenshot, or send raw payload bytes. Each helper
 * returns what the host printed, and the tests search that text. Coordinates assume the stub
 * client's 640 x 360 GUI, and the helpers below fix where the menu buttons, grids, ship-length
 * buttons and ready button sit.
 */
package com.example.createmobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createmobile.network.BattleshipActionPayload;
import com.example.createmobile.network.SubmitScorePayload;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubhost.Host;

/** Each job of the mod, played through the stand-in host as the players would. */
class JobsTest {
    /** length, x, y of each ship, all horizontal */
    private static final int[][] FLEET = { {4, 0, 0}, {3, 5, 0}, {3, 0, 2}, {2, 4, 2}, {2, 7, 2}, {2, 0, 4}, {1, 3, 4}, {1, 5, 4}, {1, 7, 4}, {1, 9, 4} };

    /**
     * theLeaderboardIsThereAfterARestart builds a second Host on this same folder.
     */
    @TempDir
    Path world;
    private Host host;

    @BeforeEach
    void start() { host = new Host(world); }

    private String run(String... commands) {
        StringBuilder out = new StringBuilder();
        for (String c : commands) out.append(host.run(c));
        return out.toString();
    }

    /**
     * use opens the phone, and 320,330 lies inside its Battleship button at 270..370 by 320..340.
     */
    private String openBattleship(String p) { return run(p + " use", p + " click 320 330"); }

    /**
     * Clicks the name field at 300,169, types the name, then presses the button at 300,194, which
     * is Invite in the menu.
     */
    private String invite(String from, String to) {
        return openBattleship(from) + run(from + " click 300 169", from + " type " + to, from + " click 300 194");
    }

    /** A click on the player's own grid, or on the enemy's, at a cell. */
    private String cell(String p, boolean enemy, int x, int y) {
        // The own grid starts at x 168 and the enemy's at 332, with 14-pixel cells; adding 7 aims
        // at the cell's centre. For enemy cell 9,9: 332 + 126 + 7 = 465 and 107 + 126 = 233.
        return host.run(p + " click " + ((enemy ? 332 : 168) + 14 * x + 7) + " " + (107 + 14 * y));
    }

    /**
     * Length buttons lie on row 342 from x 200, 24 apart, longest first: length 4 at 200, 3 at
     * 224, 2 at 248 and 1 at 272.
     */
    private String length(String p, int len) { return host.run(p + " click " + (200 + 24 * (4 - len)) + " 342"); }

    /**
     * Assumes horizontal ships; placementFollowsTheRules presses R (82) to turn back to horizontal
     * before calling this.
     */
    private void placeFleet(String p) {
        for (int[] ship : FLEET) {
            length(p, ship[0]);
            cell(p, false, ship[1], ship[2]);
        }
    }

    /** A invites B and B accepts: a game in the placement phase. */
    private void startGame() {
        run("join A", "join B");
        invite("A", "B");
        openBattleship("B");
        // 300,242 is the Accept button, which is offered only while an invite is pending.
        run("B click 300 242");
    }

    /** Both place the fleet and are ready; A hits every ship of B's. */
    private void playGameAWins() {
        startGame();
        placeFleet("A");
        placeFleet("B");
        // 414,342 is the ready button, and both players must press it before the battle starts.
        run("A click 414 342", "B click 414 342");
        // Every shot hits, and a hit keeps the turn, so A fires all 20 shots without B moving.
        for (int[] ship : FLEET) for (int i = 0; i < ship[0]; i++) cell("A", true, ship[1] + i, ship[2]);
    }

    private String submit(String p, String game, int score) {
        ByteBuf bytes = Unpooled.buffer();
        // Encodes exactly as a client would, then hands the raw bytes to the host as a packet from
        // p.
        SubmitScorePayload.STREAM_CODEC.encode(new RegistryFriendlyByteBuf(bytes), new SubmitScorePayload(game, score));
        return host.send(p, "createmobile:submit_score", ByteBufUtil.getBytes(bytes));
    }

    @Test
    void startLoadsTheModOnEachSide() {
        String out = run("join A");
        assertTrue(out.contains("[CreateMobile] Регистрация сетевых пакетов..."), out);
        assertTrue(out.contains("[CreateMobile] Сетевые пакеты успешно зарегистрированы."), out);
    }

    @Test
    void phoneListsTheLeaderboardsHighestFirst() {
        run("join A", "join B", "join C");
        submit("B", "tetris", 50);
        submit("C", "tetris", 70);
        String out = run("A use", "A look");
        assertTrue(out.contains("[A] screen: PhoneScreen"), out);
        // The leading space keeps the quoted button label from matching the Battleship column
        // name.
        for (String game : new String[] { "2048", "Tetris", "Snake", "Battleship\n" }) assertTrue(out.contains(" " + game), game);
        assertTrue(out.indexOf("C: 70") < out.indexOf("B: 50") && out.contains("B: 50"), out);
        assertTrue(out.contains("widget Button 270,320 100x20 \"Battleship\""), out);
    }

    @Test
    void battleshipMenuOffersAcceptOnlyWithAnInvite() {
        run("join A", "join B");
        String menu = openBattleship("A") + run("A look");
        assertTrue(menu.contains("[A] screen: BattleshipScreen") && menu.contains("widget EditBox") && menu.contains("\"Invite\"")
                && menu.contains("\"Quick match\"") && !menu.contains("Accept"), menu);
        invite("B", "A");
        // Esc from the Battleship menu closes to no screen, not back to the phone.
        assertTrue(run("A key 256").contains("[A] screen: none"));
        assertTrue((openBattleship("A") + run("A look")).contains("\"Accept invite from B\""));
    }

    @Test
    void inviteReachesTheNamedPlayerOnly() {
        run("join A", "join B", "join C");
        assertTrue(invite("A", "B").contains("[B] A invites you to Battleship."));
        assertTrue(run("A look").contains("Invite sent"));
        // An Invite press with an empty field, and an invite to a name no player has, must reach
        // no one.
        String out = openBattleship("C") + run("C click 300 194") + invite("C", "Nobody");
        assertFalse(out.contains("invites you"), out);
    }

    @Test
    void acceptStartsTheGameForBothAndTakesTheInviterFromThePhone() {
        run("join A", "join B", "join C");
        invite("A", "B");
        // A starts searching (300,218) and then opens the phone; B's accept must still pull A into
        // the game.
        run("A click 300 218", "A use");
        openBattleship("B");
        String out = run("B click 300 242");
        assertTrue(out.contains("[A] screen: BattleshipScreen"), out);
        assertTrue(run("A look").contains("Place your ships"));
        assertTrue(run("B look").contains("Place your ships"));
        openBattleship("C");
        assertTrue(run("C click 300 218", "C look").contains("Searching for an opponent..."), "A left the queue on accepting");
        run("join D");
        // A is already in a game with B, so accepting D's invite must start nothing for D.
        invite("D", "A");
        openBattleship("A");
        run("A click 300 242");
        assertFalse(run("D look").contains("Place your ships"), "A, still in the game with B, starts no second one");
    }

    @Test
    void quickMatchPutsTwoSearchersIntoOneGame() {
        run("join A", "join B");
        openBattleship("A");
        String searching = run("A click 300 218", "A look");
        assertTrue(searching.contains("Searching for an opponent...") && searching.contains("\"Cancel\""), searching);
        openBattleship("B");
        run("B click 300 218");
        String a = run("A look");
        // Each side sees the other's name on a line of its own.
        assertTrue(a.contains("Place your ships") && a.contains(" B\n"), a);
        assertTrue(run("B look").contains(" A\n"));
    }

    @Test
    void cancelOrEscTakesTheSearcherOutOfTheQueue() {
        run("join A", "join B");
        openBattleship("A");
        // While searching, 300,194 is the Cancel button.
        assertTrue(run("A click 300 218", "A click 300 194", "A look").contains("Search cancelled"));
        // A searches again and then presses Esc; B's search below finding nobody shows that Esc
        // also left the queue.
        run("A click 300 218", "A key 256");
        openBattleship("B");
        assertTrue(run("B click 300 218", "B look").contains("Searching for an opponent..."));
    }

    @Test
    void placementFollowsTheRulesAndBothReadyStartTheBattle() {
        startGame();
        // No length has been picked yet. The refusal of the 1-ship at 4,1 below shows this click
        // placed the 4-ship over columns 0..3 of row 0, which 4,1 touches at the corner.
        cell("A", false, 0, 0);
        assertTrue(run("A look").contains("Ships left: 9"));
        length("A", 1);
        cell("A", false, 4, 1);
        length("A", 3);
        // A 3-ship from column 8 would need columns 8..10, off the grid, so both refusals still
        // leave 9 ships to place.
        cell("A", false, 8, 5);
        String out = run("A look");
        assertTrue(out.contains("Ships left: 9") && out.contains("x4"), out);
        // 311,342 and R turn the ship downwards; a right click (button 1) turns it back.
        assertTrue(run("A click 311 342", "A look").contains("Ship: 3 ↓"));
        assertTrue(run("A click 200 200 1", "A look").contains("Ship: 3 →"));
        assertTrue(run("A key 82", "A look").contains("Ship: 3 ↓"));
        // Ready with an incomplete fleet keeps the placement phase, and 365,342 clears the board.
        assertTrue(run("A click 414 342", "A look").contains("Place your ships"));
        assertTrue(run("A click 365 342", "A look").contains("Ships left: 10"));
        run("A key 82");
        placeFleet("A");
        placeFleet("B");
        assertTrue(run("A click 414 342", "A look").contains("Waiting for your opponent"));
        run("B click 414 342");
        assertTrue(run("A look").contains("Your turn"));
        assertTrue(run("B look").contains("Opponent's turn"));
    }

    @Test
    void battleTurnsAndTheLastHitEndTheGame() throws Exception {
        startGame();
        placeFleet("A");
        placeFleet("B");
        run("A click 414 342", "B click 414 342");
        // 9,9 is water in this fleet. A's miss passes the turn, B's miss passes it back, and A's
        // repeat shot at 9,9 keeps it.
        cell("A", true, 9, 9);
        assertTrue(run("B look").contains("Your turn"));
        cell("B", true, 9, 9);
        cell("A", true, 9, 9);
        assertTrue(run("A look").contains("Your turn"));
        for (int[] ship : FLEET) for (int i = 0; i < ship[0]; i++) cell("A", true, ship[1] + i, ship[2]);
        assertTrue(run("A look").contains("You won!"));
        assertTrue(run("B look").contains("You lost"));
        Path shot = world.resolve("b.png");
        run("B shot " + shot);
        // Pixel 338,106 lies in the first cell of the enemy grid, whose columns start at 332.
        // After the loss, B's view shows A's untouched ship there.
        assertEquals(0xFFB5895A, ImageIO.read(shot.toFile()).getRGB(338, 106), "B sees A's ship left at 0,0");
    }

    @Test
    void theWinCountsOnceOnThePhone() {
        playGameAWins();
        CompoundTag clear = new CompoundTag();
        clear.putString("action", "clear");
        ByteBuf bytes = Unpooled.buffer();
        // A clear action arrives after the game ends; the phone must still show exactly one win,
        // and the newline rules out longer counts such as 10.
        BattleshipActionPayload.CODEC.encode(new RegistryFriendlyByteBuf(bytes), new BattleshipActionPayload(clear));
        host.send("A", "createmobile:battleship_action", ByteBufUtil.getBytes(bytes));
        String out = run("A use", "A look");
        assertTrue(out.contains("A: 1\n"), out);
    }

    @Test
    void escAfterTheGameReturnsToThePhoneWithTheLastScores() {
        run("join A");
        submit("A", "tetris", 100);
        playGameAWins();
        // BattleshipScreen reopens the phone from the maps cached when A last opened it, before
        // the win, so Tetris 100 shows and the new win does not.
        String out = run("A key 256", "A look");
        assertTrue(out.contains("[A] screen: PhoneScreen") && out.contains("A: 100") && !out.contains("A: 1\n"), out);
    }

    @Test
    void leavingEndsTheGameAndTheSearch() {
        startGame();
        // Esc during placement ends the game for B.
        run("A key 256");
        assertTrue(run("B look").contains("Your opponent left"));
        run("B key 256");
        invite("B", "A");
        openBattleship("A");
        // A disconnecting mid-game ends it for B as well.
        run("A click 300 242", "A leave");
        assertTrue(run("B look").contains("Your opponent left"));
        run("join A");
        openBattleship("A");
        // A searches and then disconnects; after rejoining, A's new search must not be matched
        // with A's own old entry.
        run("A click 300 218", "A leave", "join A");
        openBattleship("A");
        assertTrue(run("A click 300 218", "A look").contains("Searching for an opponent..."));
    }

    @Test
    void scoreSubmissionChecksStoresAndAnnounces() throws Exception {
        run("join A", "join B");
        // An unknown id, a negative score and a score above Snake's 10_000 cap each print a
        // warning. The 110 ms pauses keep submissions apart, while B's 70 follows its 60 with no
        // pause and is not stored, as the final B: 60 shows.
        assertTrue(submit("A", "pong", 10).contains("WARN"));
        Thread.sleep(110);
        assertTrue(submit("A", "snake", -1).contains("WARN"));
        Thread.sleep(110);
        assertTrue(submit("A", "snake", 10_001).contains("WARN"));
        Thread.sleep(110);
        String out = submit("A", "snake", 50);
        assertTrue(out.contains("[A] A takes first place in Snake with 50!") && out.contains("[B] A takes first place"), out);
        // B's 40 is below A's 50, so nothing is announced.
        assertEquals("", submit("B", "snake", 40));
        Thread.sleep(110);
        assertTrue(submit("B", "snake", 60).contains("[A] B takes first place in Snake with 60!"));
        submit("B", "snake", 70);
        Thread.sleep(110);
        // A's 45 is below A's best of 50 and changes nothing.
        submit("A", "snake", 45);
        out = run("A use", "A look");
        assertTrue(out.contains("B: 60") && out.contains("A: 50"), out);
    }

    @Test
    void theLeaderboardIsThereAfterARestart() {
        run("join A");
        submit("A", "tetris", 100);
        // save writes the world, and the new Host on the same folder must load the board again.
        run("save");
        host = new Host(world);
        assertTrue(run("join A", "A use", "A look").contains("A: 100"));
    }
}
