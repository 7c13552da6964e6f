// Stand-in of the game's player (stubs/): a profile and the stack in the main hand.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class Player {
    private final GameProfile profile;
    private final ItemStack mainHand;

    public Player(GameProfile profile, ItemStack mainHand) {
        this.profile = profile;
        this.mainHand = mainHand;
    }

    public UUID getUUID() { return profile.getId(); }
    public GameProfile getGameProfile() { return profile; }
    public String getScoreboardName() { return profile.getName(); }
    public Component getDisplayName() { return Component.literal(profile.getName()); }
    public ItemStack getItemInHand(InteractionHand hand) { return mainHand; }

    /** Shows the message to this player: the stand-in prints it. */
    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println("[" + profile.getName() + "] " + message.getString());
    }
}
