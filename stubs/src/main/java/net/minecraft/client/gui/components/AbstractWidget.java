// Stand-in of the game's GUI widget (stubs/): bounds and a label; toString describes it for the host's look.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable {
    protected final int x, y, width, height;
    protected final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /**
     * Ignores whether the widget is active or visible, which the game's widget also checks.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public abstract boolean mouseClicked(double mouseX, double mouseY, int button);

    public boolean charTyped(char c, int modifiers) { return false; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + x + "," + y + " " + width + "x" + height + " \"" + message.getString() + "\"";
    }
}
