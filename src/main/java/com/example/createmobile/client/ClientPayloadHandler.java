/*
 * Applies server payloads on the client. The leaderboard sync opens the phone screen with four
 * score lists. Battleship tags are routed by their "action" string to chat, to a new or already
 * open BattleshipScreen, or dropped.
 */
package com.example.createmobile.client;

import com.example.createmobile.client.screen.BattleshipScreen;
import com.example.createmobile.client.screen.PhoneScreen;
import com.example.createmobile.network.SyncLeaderboardPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ClientPayloadHandler {

    public static void handleSyncLeaderboard(SyncLeaderboardPayload payload, IPayloadContext context) {
        // enqueueWork runs the screen change on the client main thread.
        context.enqueueWork(() -> Minecraft.getInstance().setScreen(
                new PhoneScreen(payload.scores2048(), payload.scoresTetris(), payload.scoresSnake(), payload.scoresBattleship())));
    }

    public static void handleBattleship(CompoundTag data) {
        Minecraft mc = Minecraft.getInstance();
        String action = data.getString("action");
        if (action.equals("invited")) {
            // Invites are handled whatever screen is open; the inviter's name is kept in a static
            // field for the battleship screen and also shown in chat.
            BattleshipScreen.pendingInviteFrom = data.getString("from");
            if (mc.player != null)
                mc.player.displayClientMessage(Component.translatable(
                        "createmobile.battleship.invited", data.getString("from")), false);
            return;
        }
        // Without an open BattleshipScreen, only a "state" tag arriving while the phone screen is
        // open is used; queue updates and "opponent_left" are then ignored.
        if (!(mc.screen instanceof BattleshipScreen bs)) {
            // Spielzustand bei geöffnetem Telefon: Battleship-Screen öffnen
            if (action.equals("state") && mc.screen instanceof PhoneScreen) {
                BattleshipScreen newBs = new BattleshipScreen();
                mc.setScreen(newBs);
                newBs.onState(data);
            }
            return;
        }
        if (action.equals("queued") || action.equals("queue_cancelled")) {
            bs.onQueueUpdate(action.equals("queued"));
        } else {
            bs.onState(data);
        }
    }
}
