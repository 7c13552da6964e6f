// Stand-in of the game's text field (stubs/): a click on it takes the focus, and typed characters go into it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) { return isMouseOver(mouseX, mouseY); }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Appends any character at the end; the game's field filters it, inserts at the cursor and
        // caps length at 32.
        value += c;
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(x, y, x + width, y + height, 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        g.drawString(font, value, x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }

    @Override
    public String toString() { return super.toString() + " value \"" + value + "\""; }
}
