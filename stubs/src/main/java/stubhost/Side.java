// Stand-in of the game and its loader on one side (stubs/): the server, or one player's client, in a class loader
// of its own. It loads the mods as the loader does and carries their payloads to and from the host as bytes.
package stubhost;

import com.google.gson.Gson;
import com.mojang.authlib.GameProfile;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class Side {
    /** The loaded mods' en_us texts, by key. */
    public static final Map<String, String> LANG = new HashMap<>();
    /** Takes {to (a player's name, or null for the server), payload type id, bytes} to the host. */
    private static Consumer<Object[]> network;

    private final IEventBus gameBus = new IEventBus();
    private final String name;
    private final MinecraftServer server;

    /** The server when name is null, else that player's client. */
    public Side(String name, Path world, Consumer<Object[]> network) throws Exception {
        Side.network = network;
        this.name = name;
        FMLEnvironment.dist = name == null ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        server = name == null ? new MinecraftServer(world) : null;
        if (name != null) new Minecraft(new Player(profile(name), ItemStack.EMPTY));
        loadMods();
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
    }

    /** Constructs each @Mod class with the mod bus, puts @EventBusSubscriber classes on the game bus, then registers payloads. */
    @SuppressWarnings("unchecked")
    private void loadMods() throws Exception {
        IEventBus modBus = new IEventBus();
        ClassLoader loader = Side.class.getClassLoader();
        for (URL root : Collections.list(loader.getResources(""))) {
            if (!root.getProtocol().equals("file")) continue;
            Path folder = Path.of(root.toURI());
            List<Path> files;
            try (Stream<Path> walk = Files.walk(folder)) {
                files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
            }
            for (Path file : files) {
                String className = folder.relativize(file).toString().replace(File.separatorChar, '.');
                Class<?> c = Class.forName(className.substring(0, className.length() - 6), false, loader);
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null) {
                    try (InputStream in = loader.getResourceAsStream("assets/" + mod.value() + "/lang/en_us.json")) {
                        if (in != null) LANG.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
                    }
                    // Only a public constructor that takes just an IEventBus is used here.
                    // NeoForge's loader also accepts mod constructors that take a ModContainer or
                    // a Dist alongside the bus.
                    c.getConstructor(IEventBus.class).newInstance(modBus);
                }
                if (!c.isAnnotationPresent(EventBusSubscriber.class)) continue;
                for (Method m : c.getMethods()) {
                    if (m.isAnnotationPresent(SubscribeEvent.class))
                        gameBus.addListener((Class<Event>) m.getParameterTypes()[0], e -> invoke(m, e));
                }
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    private static void invoke(Method listener, Event event) {
        try {
            listener.invoke(null, event);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encodes the payload with this side's codec for its type and hands the bytes to the host. */
    @SuppressWarnings("unchecked")
    public static void send(String to, CustomPacketPayload payload) {
        ResourceLocation id = payload.type().id();
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) PayloadRegistrar.PAYLOADS.get(id).codec();
        ByteBuf bytes = Unpooled.buffer();
        codec.encode(new RegistryFriendlyByteBuf(bytes), payload);
        network.accept(new Object[] { to, id.toString(), ByteBufUtil.getBytes(bytes) });
    }

    /** Decodes bytes from the host with this side's codec and runs this side's handler; from is null for the server. */
    public void receive(String from, String type, byte[] bytes) {
        Player player = server == null ? Minecraft.getInstance().player : server.getPlayerList().getPlayerByName(from);
        handle(PayloadRegistrar.PAYLOADS.get(ResourceLocation.parse(type)), bytes, player);
    }

    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.Registration<T> registration, byte[] bytes, Player player) {
        T payload = registration.codec().decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
        registration.handler().handle(payload, new IPayloadContext() {
            @Override
            public Player player() { return player; }

            // The task runs at once on the calling thread, before enqueueWork returns. NeoForge
            // instead queues it to run on the game's main thread.
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) { return CompletableFuture.runAsync(task, Runnable::run); }
        });
    }

    // ===== the server's part =====

    public void join(String player) {
        ItemStack phone = new ItemStack(BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse("createmobile:phone")).orElseThrow());
        server.getPlayerList().players.add(new ServerPlayer(server.overworld(), profile(player), phone));
    }

    public void use(String player) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(player);
        p.getItemInHand(InteractionHand.MAIN_HAND).getItem().use(p.serverLevel(), p, InteractionHand.MAIN_HAND);
    }

    public void leave(String player) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(player);
        gameBus.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        server.getPlayerList().players.remove(p);
    }

    public void save() throws IOException {
        server.overworld().getDataStorage().save();
    }

    // ===== a client's part =====

    private Screen screen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) System.out.println("[" + name + "] no screen is open");
        return screen;
    }

    public void click(double x, double y, int button) {
        Screen screen = screen();
        if (screen != null) screen.mouseClicked(x, y, button);
    }

    public void key(int key) {
        Screen screen = screen();
        if (screen != null) screen.keyPressed(key, 0, 0);
    }

    public void type(String text) {
        Screen screen = screen();
        if (screen != null) for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    private GuiGraphics draw(Screen screen) {
        GuiGraphics graphics = new GuiGraphics(screen.width, screen.height);
        screen.render(graphics, -1, -1, 0);
        return graphics;
    }

    public void look() {
        Screen screen = screen();
        if (screen == null) return;
        System.out.println("[" + name + "] look: " + screen.getClass().getSimpleName());
        for (Renderable r : screen.renderables) System.out.println("[" + name + "]   widget " + r);
        for (String s : draw(screen).strings) System.out.println("[" + name + "]   text " + s);
    }

    public void shot(String file) throws IOException {
        Screen screen = screen();
        if (screen != null) ImageIO.write(draw(screen).image, "png", new File(file));
    }
}
