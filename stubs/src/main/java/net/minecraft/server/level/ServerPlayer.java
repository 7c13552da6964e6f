// Stand-in of the game's player on the server (stubs/).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    private final ServerLevel level;

    /**
     * Unlike this stub, the game's constructor takes the server, level, profile and client
     * information, with no held stack.
     */
    public ServerPlayer(ServerLevel level, GameProfile profile, ItemStack mainHand) {
        super(profile, mainHand);
        this.level = level;
    }

    public MinecraftServer getServer() { return level.getServer(); }
    public ServerLevel serverLevel() { return level; }
}
