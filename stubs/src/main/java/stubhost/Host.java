// Stand-in host (stubs/): the game's server and each player's client, each side in a class loader of its own,
// with payloads crossing between them as bytes. main reads player commands from standard input (see README);
// tests make a Host and hand it the same commands.
package stubhost;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class Host {
    static {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
    }

    private final Path world;
    private final Object server;
    private final Map<String, Object> clients = new HashMap<>();
    /** {from (null: the server), to (null: the server), payload type id, bytes} */
    private final Deque<Object[]> deliveries = new ArrayDeque<>();

    public Host(Path world) {
        this.world = world;
        server = side(null);
    }

    /** Runs one command line and hands back what it printed. */
    public String run(String line) {
        return capture(() -> command(line.trim()));
    }

    /** Hands the server a payload's bytes as if the client of player name had sent them. */
    public String send(String name, String type, byte[] bytes) {
        return capture(() -> deliveries.add(new Object[] { name, null, type, bytes }));
    }

    /** Runs the action, then every delivery until none are left, and hands back what was printed meanwhile. */
    private String capture(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            action.run();
            while (!deliveries.isEmpty()) {
                Object[] d = deliveries.poll();
                Object to = d[1] == null ? server : clients.get(d[1]);
                if (to != null) call(to, "receive", d[0], d[2], d[3]);
            }
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private void command(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] words = line.split(" +", 3);
        String name = words[0];
        Object client = clients.get(name);
        try {
            if (line.equals("save")) {
                call(server, "save");
            } else if (name.equals("join") && words.length == 2 && !clients.containsKey(words[1])) {
                clients.put(words[1], side(words[1]));
                call(server, "join", words[1]);
            } else if (client == null) {
                System.out.println("not joined or not a command: " + line);
            } else {
                String[] args = words.length > 2 ? words[2].split(" ") : new String[0];
                switch (words[1]) {
                    case "use" -> call(server, "use", name);
                    case "leave" -> {
                        clients.remove(name);
                        call(server, "leave", name);
                    }
                    case "click" -> call(client, "click", Double.parseDouble(args[0]), Double.parseDouble(args[1]),
                            args.length > 2 ? Integer.parseInt(args[2]) : 0);
                    case "key" -> call(client, "key", Integer.parseInt(args[0]));
                    case "type" -> call(client, "type", words[2]);
                    case "look" -> call(client, "look");
                    case "shot" -> call(client, "shot", words[2]);
                    default -> System.out.println("not a command: " + line);
                }
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            System.out.println("cannot read: " + line);
        }
    }

    private static void call(Object side, String method, Object... args) {
        for (Method m : side.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length) continue;
            try {
                m.invoke(side, args);
                return;
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(method);
    }

    /** A side in a class loader of its own: it defines the game's, the loader's and the mods' classes itself, from
     * the same class files, and shares the JDK's and the libraries' (the jars) with the host. */
    private Object side(String name) {
        ClassLoader loader = new ClassLoader(Host.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                URL url = getParent().getResource(className.replace('.', '/') + ".class");
                if (url == null || !url.getProtocol().equals("file") || className.startsWith(Host.class.getName()))
                    return super.loadClass(className, resolve);
                synchronized (getClassLoadingLock(className)) {
                    Class<?> c = findLoadedClass(className);
                    if (c != null) return c;
                    try (InputStream in = url.openStream()) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(className, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(className, e);
                    }
                }
            }
        };
        Consumer<Object[]> network = m -> deliveries.add(new Object[] { name, m[0], m[1], m[2] });
        try {
            return Class.forName(Side.class.getName(), true, loader).getConstructor(String.class, Path.class, Consumer.class)
                    .newInstance(name, world, network);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Host host = new Host(Path.of(args.length > 0 ? args[0] : "run/world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) System.out.print(host.run(line));
        System.out.print(host.run("save"));
    }
}
