// Stand-in for the Paper server: a small in-memory server behind the org.bukkit API.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import io.papermc.paper.plugin.configuration.PluginMeta;

/**
 * Everything the server sends (chat to players and the console, action bars, titles, kicks, log
 * records) goes to one output as plain text lines tagged with who got them, e.g. "[Steve] ...".
 */
public final class StandInServer implements Server {

    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private final File folder;
    private final Consumer<String> output;
    private final List<StandInWorld> worlds = new ArrayList<>();
    private final List<StandInPlayer> online = new CopyOnWriteArrayList<>();
    /** Everyone who ever joined, by UUID; the same object comes back online on a rejoin. */
    private final Map<UUID, StandInPlayer> known = new ConcurrentHashMap<>();
    private final Set<UUID> ops = ConcurrentHashMap.newKeySet();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final StandInConsole console = new StandInConsole(this);
    private final StandInPluginManager pluginManager;
    private final StandInScheduler scheduler;
    private final Logger logger;

    /** Makes the worlds (world, world_nether, world_the_end, each a folder with a level.dat) and starts the server thread. */
    public StandInServer(File folder, Consumer<String> output) {
        this.folder = folder.getAbsoluteFile().toPath().normalize().toFile();
        this.output = output;
        this.logger = newLogger("Server");
        this.pluginManager = new StandInPluginManager(this);
        this.scheduler = new StandInScheduler(this);
        // The three world names are fixed here, whereas a real server takes the main world's name
        // from level-name in server.properties and names the nether and end after it.
        worlds.add(new StandInWorld(this, "world", World.Environment.NORMAL));
        worlds.add(new StandInWorld(this, "world_nether", World.Environment.NETHER));
        worlds.add(new StandInWorld(this, "world_the_end", World.Environment.THE_END));
        try {
            for (StandInWorld world : worlds) {
                File levelDat = new File(world.getWorldFolder(), "level.dat");
                if (!levelDat.exists()) {
                    Files.createDirectories(world.getWorldFolder().toPath());
                    Files.writeString(levelDat.toPath(), "stand-in level.dat of " + world.getName() + "\n");
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot create the world folders in " + this.folder, exception);
        }
        scheduler.start();
    }

    public File getFolder() {
        return folder;
    }

    // ── output ─────────────────────────────────────────────────────────────

    /** Prints text under a tag, one line per text line, e.g. "[Steve action bar] ...". */
    public void emit(String tag, String text) {
        for (String line : text.split("\n", -1)) {
            output.accept(line.isEmpty() ? "[" + tag + "]" : "[" + tag + "] " + line);
        }
    }

    public static String plain(Component component) {
        return component == null ? "" : PLAIN.serialize(component);
    }

    /** A java.util.logging logger whose records are printed as "[log NAME LEVEL] message". */
    public Logger newLogger(String name) {
        Logger newLogger = Logger.getLogger("standin." + name);
        for (Handler handler : newLogger.getHandlers()) {
            newLogger.removeHandler(handler);
        }
        newLogger.setUseParentHandlers(false);
        newLogger.setLevel(Level.INFO);
        SimpleFormatter formatter = new SimpleFormatter();
        newLogger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String message = formatter.formatMessage(record);
                if (record.getThrown() != null) {
                    message += ": " + record.getThrown();
                    record.getThrown().printStackTrace();
                }
                emit("log " + name + " " + record.getLevel().getName(), message);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return newLogger;
    }

    // ── plug-ins and commands ─────────────────────────────────────────────

    /**
     * Sets a plug-in up as Bukkit's loader would: its data folder plugins/NAME, its logger, and the
     * commands its plugin.yml declares, by name.
     */
    public void loadPlugin(JavaPlugin plugin, PluginMeta meta, Map<String, Object> commandSection) {
        plugin.init(this, meta, new File(folder, "plugins/" + meta.getName()), newLogger(meta.getName()));
        if (commandSection != null) {
            for (String name : commandSection.keySet()) {
                // Only each command's own name is registered; a real server also registers the
                // aliases from plugin.yml and a "pluginname:command" form, so neither of those
                // resolves here.
                commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(name, plugin));
            }
        }
        pluginManager.addPlugin(plugin);
    }

    /** Loads a plug-in from a plugin.yml on the class path: its main class, name, version and commands. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPluginFromResource(String resource) throws ReflectiveOperationException, IOException {
        Map<String, Object> yml;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException(resource + " is not on the class path");
            }
            yml = new Yaml().load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String main = String.valueOf(yml.get("main"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        PluginMeta meta = new StandInPluginMeta(String.valueOf(yml.get("name")), main,
                String.valueOf(yml.get("version")), yml.get("description") == null ? "" : String.valueOf(yml.get("description")));
        loadPlugin(plugin, meta, (Map<String, Object>) yml.get("commands"));
        return plugin;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs a command line (without the slash) as the sender; an unknown command is answered as Bukkit does. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = getPluginCommand(label);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help.", NamedTextColor.RED));
            return false;
        }
        try {
            command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable throwable) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin "
                    + command.getPlugin().getName(), throwable);
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command",
                    NamedTextColor.RED));
        }
        return true;
    }

    /** The completions a sender gets for typed text such as "/hadmin he"; command names when no space yet. */
    public List<String> tabComplete(CommandSender sender, String text) {
        String line = text.startsWith("/") ? text.substring(1) : text;
        int space = line.indexOf(' ');
        if (space < 0) {
            String prefix = line.toLowerCase(Locale.ROOT);
            return commands.keySet().stream().filter(name -> name.startsWith(prefix)).sorted().toList();
        }
        String label = line.substring(0, space).toLowerCase(Locale.ROOT);
        PluginCommand command = getPluginCommand(label);
        if (command == null) {
            return List.of();
        }
        String[] args = line.substring(space + 1).split(" ", -1);
        try {
            return command.tabComplete(sender, label, args);
        } catch (Throwable throwable) {
            logger.log(Level.SEVERE, "Exception when " + sender.getName() + " attempted to tab complete " + text, throwable);
            return List.of();
        }
    }

    // ── players ───────────────────────────────────────────────────────────

    /** The UUID a name logs in with: the known player's, else the offline-mode UUID made from the name. */
    public UUID uuidFor(String name) {
        for (StandInPlayer player : known.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player.getUniqueId();
            }
        }
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Brings a player online at the first world's spawn (or where they left) and fires PlayerJoinEvent. */
    public StandInPlayer join(String name, UUID uuid, InetAddress address) {
        // A returning player gets back the same object with all its state, whereas a real server
        // builds a new Player object for every login.
        StandInPlayer player = known.get(uuid);
        if (player == null) {
            player = new StandInPlayer(this, uuid, name, worlds.get(0).getSpawnLocation());
            known.put(uuid, player);
        }
        // The port is made up from the online count; a real server reports the client's own remote
        // port.
        player.connect(new InetSocketAddress(address, 50000 + online.size()));
        online.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, Component.text(name + " joined the game", NamedTextColor.YELLOW));
        // Only PlayerJoinEvent is fired; the pre-login and login events a real server fires before
        // it never happen here.
        pluginManager.callEvent(event);
        if (event.joinMessage() != null) {
            sendToEveryone(event.joinMessage());
        }
        return player;
    }

    /** Takes a player offline: PlayerQuitEvent, then any open view is closed, as on the real server. */
    public void quit(StandInPlayer player) {
        if (!online.contains(player)) {
            return;
        }
        PlayerQuitEvent event = new PlayerQuitEvent(player, Component.text(player.getName() + " left the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(event);
        player.closeInventory();
        online.remove(player);
        player.disconnect();
        if (event.quitMessage() != null) {
            sendToEveryone(event.quitMessage());
        }
    }

    private void sendToEveryone(Component message) {
        for (StandInPlayer player : online) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
    }

    public boolean isOp(UUID uuid) {
        return ops.contains(uuid);
    }

    /**
     * Op status lives only in memory here and is lost with this object; a real server keeps it in
     * ops.json.
     */
    public void setOp(UUID uuid, boolean op) {
        if (op) {
            ops.add(uuid);
        } else {
            ops.remove(uuid);
        }
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online);
    }

    @Override
    public Player getPlayerExact(String name) {
        for (StandInPlayer player : online) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (StandInPlayer player : online) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        if (player != null) {
            return player;
        }
        UUID uuid = uuidFor(name);
        StandInPlayer knownPlayer = known.get(uuid);
        return new StandInOfflinePlayer(this, uuid, knownPlayer == null ? name : knownPlayer.getName());
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        if (player != null) {
            return player;
        }
        StandInPlayer knownPlayer = known.get(id);
        return new StandInOfflinePlayer(this, id, knownPlayer == null ? null : knownPlayer.getName());
    }

    /** Every player who ever joined; online ones as their Player, as Bukkit does. */
    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        // Only players who joined this server object are listed, whereas Bukkit reads the player
        // data saved in the main world's folder, so players from earlier runs count there too.
        return known.keySet().stream().map(this::getOfflinePlayer).toArray(OfflinePlayer[]::new);
    }

    // ── worlds, senders, inventories ──────────────────────────────────────

    @Override
    public List<World> getWorlds() {
        return List.copyOf(worlds);
    }

    @Override
    public World getWorld(String name) {
        for (StandInWorld world : worlds) {
            if (world.getName().equalsIgnoreCase(name)) {
                return world;
            }
        }
        return null;
    }

    /** "." under the server folder, as a real server started in its folder gives. */
    @Override
    public File getWorldContainer() {
        return new File(folder, ".");
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (got " + size + ")");
        }
        return new StandInInventory(owner, size, title);
    }

    @Override
    public int broadcast(Component message) {
        // Everyone online and the console receive it regardless of permissions, while Paper sends
        // a broadcast only to those with the bukkit.broadcast.user permission; the count returned
        // includes the console.
        sendToEveryone(message);
        return online.size() + 1;
    }

    // ── server parts ──────────────────────────────────────────────────────

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public boolean isPrimaryThread() {
        return scheduler.isPrimaryThread();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /** Stops the server thread and the async workers; plug-ins should be disabled first. */
    public void shutdown() {
        scheduler.shutdown();
    }
}
