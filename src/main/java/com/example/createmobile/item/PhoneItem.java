/*
 * Item that, when used on the server, sends the using player a snapshot of all four leaderboards
 * taken from the level's saved data.
 */
package com.example.createmobile.item;

import com.example.createmobile.network.SyncLeaderboardPayload;
import com.example.createmobile.saveddata.LeaderboardSavedData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class PhoneItem extends Item {

    public PhoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Only the server reads the saved data and sends the packet; on the client the call just
        // reports success.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            ServerLevel serverLevel = (ServerLevel) level;
            LeaderboardSavedData data = LeaderboardSavedData.get(serverLevel);
            PacketDistributor.sendToPlayer(serverPlayer, new SyncLeaderboardPayload(data.getScores2048(), data.getScoresTetris(), data.getScoresSnake(), data.getScoresBattleship()));
        }
        // The held stack is returned unchanged, so the phone is not used up. sidedSuccess gives
        // the client a success result, with an arm swing, and the server a consume result.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
