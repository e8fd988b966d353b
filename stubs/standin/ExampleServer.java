// The example host: runs the stand-in server with the core replacement and Helios Admin, driven by text lines.
package standin;

import com.google.gson.Gson;

import dev.qualelio.core.CorePlugin;
import dev.qualelio.core.api.CoreServices;
import dev.qualelio.core.api.dashboard.DashboardConfigField;
import dev.qualelio.core.api.dashboard.DashboardContributor;
import dev.qualelio.core.api.dashboard.DashboardService;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Starts the stand-in server in a folder (./run by default), enables the core replacement and Helios
 * Admin, then reads lines from standard input and prints everything the server sends, tagged with
 * who got it. The lines it reads are listed in the README.
 */
public final class ExampleServer {

    private static final Gson GSON = new Gson();

    private final List<String> lines = new ArrayList<>();
    private final Object runLock = new Object();
    private StandInServer server;
    private JavaPlugin core;
    private JavaPlugin heliosAdmin;
    private boolean stopped;

    private ExampleServer() {
    }

    public static void main(String[] args) throws Exception {
        Path folder = Path.of(args.length > 0 ? args[0] : "run");
        ExampleServer example = start(folder);
        print(example.output());
        // Lines printed between inputs (a finished backup, reminders) are printed as they come.
        Thread printer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException exception) {
                    return;
                }
                synchronized (example.runLock) {
                    print(example.output());
                }
            }
        }, "Example printer");
        printer.setDaemon(true);
        printer.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            print(example.run(line));
        }
        print(example.run("stop"));
        printer.interrupt();
    }

    private static void print(String text) {
        if (!text.isEmpty()) {
            System.out.println(text);
            System.out.flush();
        }
    }

    /** Starts the server in the folder, enables the core replacement, then Helios Admin; output is collected. */
    public static ExampleServer start(Path folder) throws Exception {
        ExampleServer example = new ExampleServer();
        File serverFolder = folder.toAbsolutePath().normalize().toFile();
        example.server = new StandInServer(serverFolder, example::collect);
        Bukkit.setServer(example.server);
        example.server.getScheduler().callSync(() -> {
            CorePlugin corePlugin = new CorePlugin();
            example.server.loadPlugin(corePlugin, new StandInPluginMeta("QualelioCore", CorePlugin.class.getName(),
                    "1.0.0-standin", "Stand-in replacement for Qualelio Core"), null);
            example.core = corePlugin;
            example.heliosAdmin = example.server.loadPluginFromResource("plugin.yml");
            example.server.getPluginManager().enablePlugin(example.core);
            example.server.getPluginManager().enablePlugin(example.heliosAdmin);
            return null;
        });
        return example;
    }

    private void collect(String line) {
        synchronized (lines) {
            lines.add(line);
        }
    }

    /** The lines printed since the previous run or output call, joined with \n. */
    public String output() {
        synchronized (lines) {
            String text = String.join("\n", lines);
            lines.clear();
            return text;
        }
    }

    /**
     * Runs one input line as from standard input (on the server thread where the server would), waits
     * for it and then for 2 more ticks so runTask follow-ups ran; returns the lines printed meanwhile.
     */
    public String run(String line) {
        synchronized (runLock) {
            try {
                if (stopped) {
                    server.emit("example", "the server is stopped");
                } else {
                    execute(line.stripLeading());
                    if (!stopped) {
                        server.getScheduler().waitTicks(2);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                server.emit("example", "error: " + exception);
            }
            return output();
        }
    }

    /** Disables Helios Admin, then the core, stops the server's threads and clears Bukkit's server. */
    public void stop() {
        synchronized (runLock) {
            if (stopped) {
                return;
            }
            stopped = true;
            try {
                server.getScheduler().callSync(() -> {
                    server.getPluginManager().disablePlugin(heliosAdmin);
                    server.getPluginManager().disablePlugin(core);
                    return null;
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                server.emit("example", "error: " + exception);
            } finally {
                server.shutdown();
                Bukkit.setServer(null);
            }
        }
    }

    // ── the lines ─────────────────────────────────────────────────────────

    private void execute(String line) throws Exception {
        if (line.isBlank()) {
            return;
        }
        if (line.startsWith("/")) {
            sync(() -> server.dispatchCommand(server.getConsoleSender(), line.substring(1)));
            return;
        }
        if (line.startsWith("@")) {
            String[] parts = line.substring(1).split(" ", 2);
            Player player = online(parts[0]);
            String text = parts.length > 1 ? parts[1] : "";
            if (player == null) {
                return;
            }
            if (text.startsWith("/")) {
                sync(() -> player.performCommand(text.substring(1)));
            } else {
                chat(player, text);
            }
            return;
        }
        String[] args = line.split("\\s+");
        switch (args[0]) {
            case "join" -> join(arg(args, 1), args.length > 2 ? args[2] : "127.0.0.1");
            case "quit" -> withPlayer(args, 1, player -> server.quit((StandInPlayer) player));
            case "op", "deop" -> {
                boolean op = args[0].equals("op");
                String name = arg(args, 1);
                sync(() -> {
                    server.getOfflinePlayer(name).setOp(op);
                    server.getConsoleSender().sendMessage(op ? "Made " + name + " a server operator"
                            : "Made " + name + " no longer a server operator");
                });
            }
            case "tab" -> {
                Player player = online(arg(args, 1));
                if (player != null) {
                    String text = line.split(" ", 3).length > 2 ? line.split(" ", 3)[2] : "";
                    List<String> completions = sync(() -> server.tabComplete(player, text));
                    server.emit(player.getName() + " tab", completions.isEmpty() ? "(none)" : String.join(", ", completions));
                }
            }
            case "move" -> move(args);
            case "do" -> doAction(args);
            case "hit", "shoot" -> attack(args);
            case "hurt" -> withPlayer(args, 1, player -> {
                double amount = Double.parseDouble(arg(args, 2));
                EntityDamageEvent event = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.CUSTOM, amount);
                if (fire(event, "hurt " + player.getName() + " " + amount)) {
                    applyDamage(player, event.getDamage());
                }
            });
            case "give" -> give(args);
            case "effect" -> withPlayer(args, 1, player -> {
                PotionEffectType type = PotionEffectType.getByName(arg(args, 2));
                if (type == null) {
                    server.emit("example", "unknown effect type: " + args[2]);
                    return;
                }
                int amplifier = args.length > 3 ? Integer.parseInt(args[3]) : 0;
                // The duration is fixed at 600 ticks, whatever the line says, and this
                // PotionEffect does not even keep it, unlike Paper's, whose getDuration reports
                // the ticks left.
                player.addPotionEffect(new PotionEffect(type, 600, amplifier));
                server.emit("example", player.getName() + " has effect " + type.key().value() + " (amplifier " + amplifier + ")");
            });
            case "inv" -> withPlayer(args, 1, this::printView);
            case "click" -> withPlayer(args, 1, player -> {
                int slot = Integer.parseInt(arg(args, 2));
                InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), slot);
                fire(event, "click " + player.getName() + " " + slot);
            });
            case "state" -> withPlayer(args, 1, this::printState);
            case "dash" -> dash(line, args);
            case "wait" -> Thread.sleep(Long.parseLong(arg(args, 1)));
            case "stop" -> stop();
            default -> server.emit("example", "unknown line: " + line);
        }
    }

    private interface PlayerAction {
        void run(Player player) throws Exception;
    }

    /** Runs the action on the server thread with the named online player. */
    private void withPlayer(String[] args, int index, PlayerAction action) throws Exception {
        Player player = online(arg(args, index));
        if (player != null) {
            sync(() -> action.run(player));
        }
    }

    private Player online(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            server.emit("example", "no such player online: " + name);
        }
        return player;
    }

    private static String arg(String[] args, int index) {
        if (index >= args.length) {
            throw new IllegalArgumentException("missing argument " + index + " in: " + String.join(" ", args));
        }
        return args[index];
    }

    private interface Work {
        void run() throws Exception;
    }

    private void sync(Work work) throws Exception {
        server.getScheduler().callSync(() -> {
            work.run();
            return null;
        });
    }

    private <T> T sync(Callable<T> work) throws Exception {
        return server.getScheduler().callSync(work);
    }

    /** Fires a sync event and reports whether it was cancelled; true when it was not. */
    private boolean fire(Event event, String description) {
        server.getPluginManager().callEvent(event);
        boolean cancelled = event instanceof Cancellable cancellable && cancellable.isCancelled();
        server.emit("event", description + ": " + (cancelled ? "cancelled" : "not cancelled"));
        return !cancelled;
    }

    /** The pre-login event runs off the server thread; a refused login is printed, else the player joins. */
    private void join(String name, String ip) throws Exception {
        if (server.getPlayerExact(name) != null) {
            server.emit("example", name + " is already online");
            return;
        }
        InetAddress address = InetAddress.getByName(ip);
        AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent(name, address, server.uuidFor(name));
        server.getScheduler().callAsync(() -> {
            server.getPluginManager().callEvent(event);
            return null;
        });
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            server.emit(name + " refused", event.getKickMessage());
            return;
        }
        sync(() -> server.join(name, event.getUniqueId(), address));
    }

    /** Chat runs off the server thread; unless cancelled everyone gets "<NAME> text". */
    private void chat(Player player, String text) throws Exception {
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text(text));
        server.getScheduler().callAsync(() -> {
            server.getPluginManager().callEvent(event);
            return null;
        });
        if (!event.isCancelled()) {
            // Paper builds each viewer's copy of the message through the event's renderer; here
            // one fixed "<name> message" line is broadcast, and no renderer a listener may have
            // set is used.
            server.broadcast(Component.text("<" + player.getName() + "> ").append(event.message()));
        }
    }

    private void move(String[] args) throws Exception {
        withPlayer(args, 1, player -> {
            Location from = player.getLocation();
            World world = args.length > 5 ? server.getWorld(args[5]) : from.getWorld();
            if (world == null) {
                server.emit("example", "no such world: " + args[5]);
                return;
            }
            Location to = new Location(world, Double.parseDouble(arg(args, 2)), Double.parseDouble(arg(args, 3)),
                    Double.parseDouble(arg(args, 4)), from.getYaw(), from.getPitch());
            PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
            if (fire(event, "move " + player.getName())) {
                player.teleport(event.getTo());
                server.emit("event", player.getName() + " is at " + place(player.getLocation()));
            }
        });
    }

    private void doAction(String[] args) throws Exception {
        String action = arg(args, 2);
        withPlayer(args, 1, player -> {
            String description = action + " " + player.getName();
            Location at = player.getLocation();
            switch (action) {
                // The broken block is always stone one block below the player, and place always
                // puts stone at the player's own location, whatever the world holds there, while
                // on Paper these events carry the real block.
                case "break" -> fire(new BlockBreakEvent(new StandInBlock(at.clone().add(0, -1, 0), Material.STONE), player), description);
                case "place" -> fire(new BlockPlaceEvent(new StandInBlock(at, Material.STONE), player), description);
                case "interact" -> fire(new PlayerInteractEvent(player), description);
                case "drop" -> {
                    Inventory inventory = player.getInventory();
                    // The first non-empty slot of the whole inventory is dropped as a full stack,
                    // not one item from the held slot as a single press of the drop key gives in
                    // the game.
                    int slot = -1;
                    for (int i = 0; i < inventory.getSize() && slot < 0; i++) {
                        ItemStack item = inventory.getItem(i);
                        if (item != null && item.getType() != Material.AIR) {
                            slot = i;
                        }
                    }
                    if (slot < 0) {
                        server.emit("example", player.getName() + " has nothing to drop");
                        return;
                    }
                    ItemStack drop = inventory.getItem(slot);
                    if (fire(new PlayerDropItemEvent(player, drop.clone()), description)) {
                        inventory.setItem(slot, null);
                        player.getWorld().dropItemNaturally(at, drop);
                    }
                }
                case "open" -> {
                    InventoryView view = player.openInventory(server.createInventory(null, 27, Component.text("Chest")));
                    server.emit("event", description + ": " + (view == null ? "cancelled" : "not cancelled"));
                }
                default -> server.emit("example", "unknown action: " + action + " (break, place, interact, drop, open)");
            }
        });
    }

    /** hit: a player strikes another; shoot: an arrow from the shooter strikes the victim. */
    private void attack(String[] args) throws Exception {
        Player attacker = online(arg(args, 1));
        Player victim = online(arg(args, 2));
        if (attacker == null || victim == null) {
            return;
        }
        sync(() -> {
            boolean shot = args[0].equals("shoot");
            Entity damager = shot ? new StandInArrow(server, attacker.getLocation(), attacker) : attacker;
            EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim,
                    shot ? EntityDamageEvent.DamageCause.PROJECTILE : EntityDamageEvent.DamageCause.ENTITY_ATTACK,
                    shot ? 3.0 : 2.0);
            if (fire(event, args[0] + " " + attacker.getName() + " " + victim.getName())) {
                applyDamage(victim, event.getDamage());
            }
        });
    }

    private void applyDamage(Player victim, double damage) {
        // Health drops by exactly the event's damage, floored at 0, with none of the armour,
        // resistance or absorption reduction that Paper applies.
        victim.setHealth(Math.max(0.0, victim.getHealth() - damage));
        server.emit("event", victim.getName() + " health " + victim.getHealth());
    }

    private void give(String[] args) throws Exception {
        withPlayer(args, 1, player -> {
            Material material = Material.matchMaterial(arg(args, 2));
            if (material == null) {
                server.emit("example", "unknown material: " + args[2]);
                return;
            }
            int amount = args.length > 3 ? Integer.parseInt(args[3]) : 1;
            Map<Integer, ItemStack> left = player.getInventory().addItem(new ItemStack(material, amount));
            server.emit("example", "gave " + player.getName() + " " + amount + " x " + material.name());
            for (ItemStack overflow : left.values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), overflow);
            }
        });
    }

    /** The open view's title, then each filled top slot: slot, item name (or material) and lore. */
    private void printView(Player player) {
        String tag = "inv " + player.getName();
        InventoryView view = player.getOpenInventory();
        server.emit(tag, "title: " + StandInServer.plain(view.title()));
        Inventory top = view.getTopInventory();
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null || item.getType() == Material.AIR) {
                continue;
            }
            StringBuilder text = new StringBuilder(slot + ": ");
            ItemMeta meta = item.getItemMeta();
            text.append(meta != null && meta.hasDisplayName() ? StandInServer.plain(meta.displayName()) : item.getType().name());
            if (item.getAmount() > 1) {
                text.append(" x").append(item.getAmount());
            }
            if (meta != null && meta.hasLore()) {
                for (Component lore : meta.lore()) {
                    text.append(" | ").append(StandInServer.plain(lore));
                }
            }
            server.emit(tag, text.toString());
        }
    }

    private void printState(Player player) {
        String tag = "state " + player.getName();
        double maxHealth = player.getAttribute(Attribute.MAX_HEALTH).getValue();
        server.emit(tag, "at " + place(player.getLocation()));
        server.emit(tag, "health " + player.getHealth() + "/" + maxHealth + ", food " + player.getFoodLevel()
                + ", saturation " + player.getSaturation() + ", fire ticks " + player.getFireTicks());
        server.emit(tag, "gamemode " + player.getGameMode() + ", allow flight " + player.getAllowFlight()
                + ", flying " + player.isFlying() + ", walk speed " + player.getWalkSpeed() + ", fly speed " + player.getFlySpeed());
        List<String> effects = player.getActivePotionEffects().stream()
                .map(effect -> effect.getType().key().value() + " " + effect.getAmplifier()).toList();
        server.emit(tag, "effects " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
        List<String> cannotSee = server.getOnlinePlayers().stream()
                .filter(viewer -> viewer != player && !viewer.canSee(player)).map(Player::getName).toList();
        server.emit(tag, "hidden from " + (cannotSee.isEmpty() ? "nobody" : String.join(", ", cannotSee)));
        server.emit(tag, "op " + player.isOp());
    }

    private static String place(Location location) {
        return location.getWorld().getName() + " " + location.getX() + ", " + location.getY() + ", " + location.getZ();
    }

    /**
     * Calls the first registered dashboard contributor off the server thread, as a web dashboard
     * would, and prints its answer.
     */
    private void dash(String line, String[] args) throws Exception {
        String what = arg(args, 1);
        DashboardContributor contributor = CoreServices.require(core, DashboardService.class).contributors().get(0);
        List<String> answer = server.getScheduler().callAsync(() -> {
            List<String> out = new ArrayList<>();
            switch (what) {
                case "status" -> new TreeMap<>(contributor.statusSnapshot()).forEach((key, value) -> out.add(key + ": " + value));
                case "fields" -> {
                    for (DashboardConfigField field : contributor.configFields()) {
                        out.add(field.key() + " = " + field.value() + " (" + field.type() + ")");
                    }
                }
                case "set" -> {
                    String[] parts = line.split(" ", 4);
                    out.add(contributor.applyConfigChange(arg(args, 2), parts.length > 3 ? parts[3] : ""));
                }
                case "action" -> {
                    Map<String, Object> params = new HashMap<>();
                    for (String pair : Arrays.copyOfRange(args, 3, args.length)) {
                        int equals = pair.indexOf('=');
                        params.put(equals < 0 ? pair : pair.substring(0, equals), equals < 0 ? "" : pair.substring(equals + 1));
                    }
                    new LinkedHashMap<>(contributor.handleAction(arg(args, 2), params))
                            .forEach((key, value) -> out.add(key + ": " + value));
                }
                case "data" -> contributor.extraData().forEach((key, value) -> out.add(key + ": " + GSON.toJson(value)));
                default -> out.add("unknown dash line (status, fields, set KEY VALUE, action NAME [KEY=VALUE...], data)");
            }
            return out;
        });
        for (String text : answer) {
            server.emit("dash", text);
        }
    }
}
