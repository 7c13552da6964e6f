// Stand-in of the game's GUI screen (stubs/): its widgets, clicks to the widget under the mouse, typed characters
// to the focused one, and Esc closes it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable {
    public final List<Renderable> renderables = new ArrayList<>();
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private AbstractWidget focused;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        renderables.clear();
        focused = null;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the widgets, whereas the game's screen draws its background first.
        for (Renderable r : renderables) r.render(graphics, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (Renderable r : renderables) {
            if (r instanceof AbstractWidget w && w.mouseClicked(mouseX, mouseY, button)) {
                focused = w;
                return true;
            }
        }
        return false;
    }

    /** 256 is Esc. */
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Esc always closes here; the game's screen asks shouldCloseOnEsc first and also handles
        // Tab and arrow-key focus moves.
        if (key != 256) return false;
        onClose();
        return true;
    }

    public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c, modifiers); }

    public void onClose() { minecraft.setScreen(null); }

    public boolean isPauseScreen() { return true; }
}
