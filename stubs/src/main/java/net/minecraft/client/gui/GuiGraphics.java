// Stand-in of the game's GUI drawing (stubs/): fills and plain-font strings on an ARGB image, which also keeps
// the strings it drew, with their positions, in order.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final BufferedImage image;
    public final List<String> strings = new ArrayList<>();
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** A colour with no alpha bits draws opaque. */
    public void drawString(Font font, String text, int x, int y, int color) {
        strings.add(x + "," + y + " " + text);
        g.setColor(new Color((color & 0xFF000000) == 0 ? color | 0xFF000000 : color, true));
        g.drawString(text, x, y + 8);
    }

    public void drawString(Font font, Component text, int x, int y, int color) { drawString(font, text.getString(), x, y, color); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public PoseStack pose() { return pose; }

    /** The stand-in has no item renderer. */
    public void renderItem(ItemStack stack, int x, int y) {}
}
