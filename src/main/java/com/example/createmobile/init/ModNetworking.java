/*
 * Registers the mod's network payloads and handles the two that come from clients: score
 * submissions and battleship actions. Score submissions pass a per-player time throttle kept in a
 * shared map. They are then checked against their GameDefinition and written to the level's
 * leaderboard data, with a chat broadcast when they produce a new leader. Battleship actions are
 * sent by their action string either to BattleshipManager or to the player's current
 * BattleshipGame, followed by a state sync. On logout the player's throttle entry is removed and
 * any battleship session is quit.
 */
package com.example.createmobile.init;

import com.example.createmobile.CreateMobileMod;
import com.example.createmobile.battleship.BattleshipGame;
import com.example.createmobile.battleship.BattleshipManager;
import com.example.createmobile.client.ClientPayloadHandler;
import com.example.createmobile.network.BattleshipActionPayload;
import com.example.createmobile.network.BattleshipStatePayload;
import com.example.createmobile.network.SubmitScorePayload;
import com.example.createmobile.network.SyncLeaderboardPayload;
import com.example.createmobile.saveddata.GameDefinition;
import com.example.createmobile.saveddata.LeaderboardSavedData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "createmobile")
public class ModNetworking {

    /**
     * Minimum gap in milliseconds between two submissions that pass the throttle. If a submission
     * passes at 1000, one at 1050 is dropped (gap 50) and one at 1100 passes, because the check is
     * strictly less than.
     */
    private static final long MIN_SUBMIT_INTERVAL_MS = 100;

    /**
     * Time of the last submission that passed the throttle, keyed by player UUID; written in the
     * queued packet work and removed on logout.
     */
    private static final Map<UUID, Long> lastSubmitTime = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // A player who rejoins starts with no throttle entry, so their first submission always
        // passes the time check.
        lastSubmitTime.remove(event.getEntity().getUUID());
        // Only server-side players with a server attached have their battleship session quit
        // through the manager.
        if (event.getEntity() instanceof ServerPlayer sp && sp.getServer() != null) {
            BattleshipManager.quit(sp.getUUID(), sp.getServer());
        }
    }

    /**
     * Every payload type is registered here for both distributions; the client-bound types differ
     * only in the handler they receive.
     */
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        CreateMobileMod.LOGGER.info("[CreateMobile] Регистрация сетевых пакетов...");

        final PayloadRegistrar registrar = event.registrar("createmobile").versioned("1.0.0");

        registrar.playToServer(
                SubmitScorePayload.TYPE,
                SubmitScorePayload.STREAM_CODEC,
                (payload, context) -> {
                    // The work is queued onto the main thread, so leaderboard reads and writes and
                    // the broadcast happen there; any exception inside it is caught by the
                    // exceptionally block and logged.
                    context.enqueueWork(() -> {
                        if (context.player() instanceof ServerPlayer serverPlayer) {
                            UUID uuid = serverPlayer.getUUID();
                            long now = System.currentTimeMillis();

                            Long last = lastSubmitTime.get(uuid);
                            if (last != null && (now - last) < MIN_SUBMIT_INTERVAL_MS) {
                                return;
                            }
                            // The timestamp is stored before the game and score checks, so a
                            // submission rejected by those checks still starts a new interval.
                            lastSubmitTime.put(uuid, now);

                            GameDefinition game = GameDefinition.byId(payload.gameId());
                            if (game == null) {
                                CreateMobileMod.LOGGER.warn(
                                        "[CreateMobile] Игрок {} прислал неизвестный gameId '{}' - пакет отклонён",
                                        serverPlayer.getScoreboardName(), payload.gameId()
                                );
                                return;
                            }

                            int score = payload.score();
                            // The accepted range is 0 to maxScore inclusive: with a maxScore of
                            // 5000, a score of 5000 is stored, while 5001 or -1 is rejected.
                            if (score < 0 || score > game.maxScore()) {
                                CreateMobileMod.LOGGER.warn(
                                        "[CreateMobile] Игрок {} прислал недостоверный результат {} для игры '{}' - пакет отклонён",
                                        serverPlayer.getScoreboardName(), score, game.id()
                                );
                                return;
                            }

                            ServerLevel serverLevel = serverPlayer.serverLevel();
                            LeaderboardSavedData data = LeaderboardSavedData.get(serverLevel);

                            // The score is stored under the player's scoreboard name, not the
                            // UUID.
                            LeaderboardSavedData.ScoreSubmitResult result = data.addScore(game, serverPlayer.getScoreboardName(), score);

                            if (result.newLeader()) {
                                Component message = Component.translatable(
                                        "message.createmobile.new_leader",
                                        serverPlayer.getDisplayName(),
                                        Component.translatable(game.displayNameKey()),
                                        score
                                );
                                // Sent to every online player; false shows it in chat rather than
                                // the action bar.
                                serverLevel.getServer().getPlayerList().broadcastSystemMessage(message, false);
                            }
                        }
                    }).exceptionally(e -> {
                        CreateMobileMod.LOGGER.error("Failed to handle packet submit_score", e);
                        return null;
                    });
                }
        );

        // Only the client distribution references ClientPayloadHandler. A dedicated server still
        // registers the type, with a no-op handler, so both sides know the payload.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            registrar.playToClient(
                    SyncLeaderboardPayload.TYPE,
                    SyncLeaderboardPayload.STREAM_CODEC,
                    ClientPayloadHandler::handleSyncLeaderboard
            );
        } else {
            registrar.playToClient(
                    SyncLeaderboardPayload.TYPE,
                    SyncLeaderboardPayload.STREAM_CODEC,
                    (payload, context) -> {}
            );
        }

        registrar.playToServer(
                BattleshipActionPayload.TYPE,
                BattleshipActionPayload.CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> {
                        if (context.player() instanceof ServerPlayer player) {
                            MinecraftServer server = player.getServer();
                            if (server == null) return;

                            CompoundTag d = payload.data();
                            // A missing action key reads as an empty string, which matches no case
                            // in either switch.
                            String action = d.getString("action");

                            // Менеджер-уровни
                            switch (action) {
                                // Manager-level actions need no running game and return before the
                                // sync below.
                                case "invite" -> {
                                    // The target is looked up by name among online players; an
                                    // unknown name does nothing.
                                    ServerPlayer target = server.getPlayerList().getPlayerByName(d.getString("target"));
                                    if (target != null) BattleshipManager.invite(player, target);
                                    return;
                                }
                                case "accept" -> { BattleshipManager.accept(player, server); return; }
                                case "quit" -> { BattleshipManager.quit(player.getUUID(), server); return; }
                                case "queue" -> { BattleshipManager.queue(player, server); return; }
                                case "cancel_queue" -> { BattleshipManager.cancelQueue(player); return; }
                            }

                            // Игро-уровни
                            BattleshipGame g = BattleshipManager.game(player.getUUID());
                            // Without a current game, game-level actions are ignored and nothing
                            // is synced.
                            if (g == null) return;
                            switch (action) {
                                case "place" -> g.placeShip(player.getUUID(), d.getInt("x"), d.getInt("y"), d.getInt("len"), d.getBoolean("vert"));
                                case "clear" -> g.clearBoard(player.getUUID());
                                case "ready" -> g.ready(player.getUUID());
                                case "shoot" -> g.shoot(player.getUUID(), d.getInt("x"), d.getInt("y"));
                            }
                            // Sync runs for any action that reaches this point, even one matching
                            // no case, so the game state is sent even when nothing changed.
                            BattleshipManager.sync(server, g);
                        }
                    }).exceptionally(e -> {
                        CreateMobileMod.LOGGER.error("Failed to handle packet battleship_action", e);
                        return null;
                    });
                }
        );

        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The state tag is handed to the client handler inside enqueueWork, so it is processed
            // on the client's main thread.
            registrar.playToClient(
                    BattleshipStatePayload.TYPE, BattleshipStatePayload.CODEC,
                    (p, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleBattleship(p.data()))
            );
        } else {
            registrar.playToClient(BattleshipStatePayload.TYPE, BattleshipStatePayload.CODEC, (p, ctx) -> {});
        }

        CreateMobileMod.LOGGER.info("[CreateMobile] Сетевые пакеты успешно зарегистрированы.");
    }
}
