// Stand-in of the game's client (stubs/): its player, font and open screen, on a GUI of 640 x 360.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    public final Player player;
    public final Font font = new Font();
    public Screen screen;

    public Minecraft(Player player) {
        this.player = player;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    /** Opens the screen, or closes the open one with null; the stand-in prints the change. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 640, 360);
        System.out.println("[" + player.getScoreboardName() + "] screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
    }
}
