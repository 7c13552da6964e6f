// Stand-in of the game's font (stubs/): a plain monospaced font, 6 pixels a character.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) { return text.length() * 6; }
}
