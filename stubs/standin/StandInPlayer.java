// Stand-in for the Paper server: a player; what they are sent is printed as "[NAME] ...".
package standin;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * One object per UUID: it keeps its state (place, health, inventory, ...) while offline and comes
 * back online on a rejoin, as a real server's saved player data would.
 */
public final class StandInPlayer extends StandInEntity implements Player {

    private final StandInPlayerInventory inventory;
    private final StandInInventory enderChest;
    private final StandInInventoryView ownView;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Set<UUID> hidden = ConcurrentHashMap.newKeySet();
    private final AttributeInstance maxHealth = new AttributeInstance() {
        private double base = 20.0;

        @Override
        public double getValue() {
            // Returns the base alone and ignores modifiers, where a real attribute instance adds
            // them in.
            return base;
        }
    };

    private volatile boolean online;
    private volatile InventoryView openView;
    private InetSocketAddress address;
    private double health = 20.0;
    private int foodLevel = 20;
    private float saturation = 5f;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private float walkSpeed = 0.2f;
    private float flySpeed = 0.1f;

    StandInPlayer(StandInServer server, UUID uuid, String name, Location location) {
        super(server, uuid, name, location);
        this.inventory = new StandInPlayerInventory(this);
        this.enderChest = new StandInInventory(this, 27, Component.text("Ender Chest"));
        this.ownView = new StandInInventoryView(this, inventory, Component.text("Inventory"));
        this.openView = ownView;
    }

    void connect(InetSocketAddress address) {
        this.address = address;
        online = true;
    }

    void disconnect() {
        online = false;
    }

    // ── messages ──────────────────────────────────────────────────────────

    @Override
    public void sendMessage(String message) {
        if (online) {
            server.emit(getName(), message);
        }
    }

    @Override
    public void sendMessage(Component message) {
        if (online) {
            server.emit(getName(), StandInServer.plain(message));
        }
    }

    @Override
    public void sendActionBar(Component message) {
        if (online) {
            server.emit(getName() + " action bar", StandInServer.plain(message));
        }
    }

    @Override
    public void showTitle(Title title) {
        if (online) {
            server.emit(getName() + " title", StandInServer.plain(title.title()));
            String subtitle = StandInServer.plain(title.subtitle());
            if (!subtitle.isEmpty()) {
                server.emit(getName() + " subtitle", subtitle);
            }
        }
    }

    /** The player sees the reason and leaves with a quit. */
    @Override
    public void kick(Component message) {
        if (!online) {
            return;
        }
        server.getScheduler().sync(() -> {
            if (online) {
                server.emit(getName() + " kicked", StandInServer.plain(message));
                server.quit(this);
            }
        });
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    // ── identity and connection ───────────────────────────────────────────

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public InetSocketAddress getAddress() {
        return online ? address : null;
    }

    @Override
    public int getPing() {
        // Always 0, where a real server reports the measured latency.
        return 0;
    }

    @Override
    public boolean isOp() {
        return server.isOp(getUniqueId());
    }

    @Override
    public void setOp(boolean value) {
        server.setOp(getUniqueId(), value);
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        // Kept per target, not per plugin: any plugin's showPlayer reveals, whereas Bukkit waits
        // until every hiding plugin shows again.
        hidden.add(player.getUniqueId());
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        hidden.remove(player.getUniqueId());
    }

    @Override
    public boolean canSee(Player player) {
        return !hidden.contains(player.getUniqueId());
    }

    // ── health, hunger, flight ────────────────────────────────────────────

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        // Stores any value; Paper throws IllegalArgumentException for health outside 0 to the
        // maximum and kills the player at 0.
        this.health = health;
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        // Only MAX_HEALTH is backed; other attributes give null here, though a real player has
        // movement speed and others.
        return attribute == Attribute.MAX_HEALTH ? maxHealth : null;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int value) {
        this.foodLevel = value;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public void setSaturation(float value) {
        this.saturation = value;
    }

    /** Exhaustion is not kept: nothing reads it. */
    @Override
    public void setExhaustion(float value) {
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    /** As on the real server: creative and spectator may fly, survival and adventure lose flight. */
    @Override
    public void setGameMode(GameMode mode) {
        // Fires no PlayerGameModeChangeEvent, which on Paper can cancel the change.
        this.gameMode = Objects.requireNonNull(mode, "Mode cannot be null");
        switch (mode) {
            case CREATIVE -> allowFlight = true;
            case SPECTATOR -> {
                allowFlight = true;
                flying = true;
            }
            default -> {
                allowFlight = false;
                flying = false;
            }
        }
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        if (!flight) {
            flying = false;
        }
        this.allowFlight = flight;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean value) {
        // Accepts true even when flight is not allowed; Bukkit throws IllegalArgumentException
        // then.
        this.flying = value;
    }

    @Override
    public float getWalkSpeed() {
        return walkSpeed;
    }

    @Override
    public void setWalkSpeed(float value) {
        // No range check here; Bukkit rejects speeds outside -1 to 1 with
        // IllegalArgumentException, as it does for fly speed.
        this.walkSpeed = value;
    }

    @Override
    public float getFlySpeed() {
        return flySpeed;
    }

    @Override
    public void setFlySpeed(float value) {
        this.flySpeed = value;
    }

    // ── potion effects ────────────────────────────────────────────────────

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        synchronized (effects) {
            // Replaces any effect of the type and fires no EntityPotionEffectEvent; effects also
            // never wear off here, unlike on a real server.
            effects.put(effect.getType(), effect);
        }
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        synchronized (effects) {
            effects.remove(type);
        }
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        synchronized (effects) {
            return new ArrayList<>(effects.values());
        }
    }

    // ── inventories ───────────────────────────────────────────────────────

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public Inventory getEnderChest() {
        return enderChest;
    }

    @Override
    public InventoryView getOpenInventory() {
        return openView;
    }

    /**
     * Closes what is open (InventoryCloseEvent), then fires InventoryOpenEvent: cancelled, nothing
     * stays open and null comes back; otherwise the view is open.
     */
    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        Component title = top instanceof StandInInventory standIn ? standIn.title() : Component.text("Chest");
        InventoryView view = new StandInInventoryView(this, top, title);
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return null;
        }
        openView = view;
        return view;
    }

    /** Fires InventoryCloseEvent for an open view and returns the player to their own inventory. */
    @Override
    public void closeInventory() {
        InventoryView view = openView;
        if (view == ownView) {
            return;
        }
        openView = ownView;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
    }
}
