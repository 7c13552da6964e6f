// Stand-in of the game's chat text (stubs/): literal text, or a key looked up in the loaded mods' en_us lang files.
package net.minecraft.network.chat;

import java.util.Arrays;
import stubhost.Side;

public class Component {
    private final String text;
    private final Object[] args;
    private final boolean translate;

    private Component(String text, Object[] args, boolean translate) {
        this.text = text;
        this.args = args;
        this.translate = translate;
    }

    public static Component literal(String text) { return new Component(text, new Object[0], false); }

    public static Component translatable(String key, Object... args) { return new Component(key, args, true); }

    /** The text, with each %s filled with an argument (a component by its own text). */
    public String getString() {
        if (!translate) return text;
        Object[] filled = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return String.format(Side.LANG.getOrDefault(text, text), filled);
    }
}
