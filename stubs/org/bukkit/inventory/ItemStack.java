// Stand-in for the Paper server: a stack of one material, with an amount and optional meta.
package org.bukkit.inventory;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInItemMeta;
import standin.StandInSkullMeta;

/**
 * Unlike Bukkit's ItemStack, equals and hashCode are not overridden here, so two stacks are equal
 * only when they are the same object.
 */
public class ItemStack implements Cloneable {

    private static final Gson GSON = new Gson();

    private Material type;
    private int amount;
    /** Null until meta is set; getItemMeta then hands out a fresh default. */
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy: changes reach the item only through setItemMeta. Air has no meta (null). */
    public ItemMeta getItemMeta() {
        if (type.isAir()) {
            return null;
        }
        return meta != null ? meta.clone() : defaultMeta();
    }

    /**
     * This always returns true and keeps any meta. Bukkit returns false when the meta does not
     * suit the material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /** Same material and meta; the amount may differ. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(other.getItemMeta(), getItemMeta());
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException exception) {
            throw new AssertionError(exception);
        }
    }

    /**
     * The stand-in's own compact form (JSON): material, amount, display name and lore as plain
     * text, and a head's owner.
     */
    public byte[] serializeAsBytes() {
        JsonObject json = new JsonObject();
        json.addProperty("type", type.name());
        json.addProperty("amount", amount);
        ItemMeta itemMeta = getItemMeta();
        if (itemMeta != null && itemMeta.hasDisplayName()) {
            json.addProperty("name", plain(itemMeta.displayName()));
        }
        if (itemMeta != null && itemMeta.hasLore()) {
            JsonArray lore = new JsonArray();
            itemMeta.lore().forEach(line -> lore.add(plain(line)));
            json.add("lore", lore);
        }
        if (itemMeta instanceof StandInSkullMeta skull && skull.ownerId() != null) {
            json.addProperty("owner", skull.ownerId().toString());
            json.addProperty("ownerName", skull.ownerName());
        }
        return GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
    }

    public static ItemStack deserializeBytes(byte[] bytes) {
        JsonObject json = GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
        ItemStack stack = new ItemStack(Material.valueOf(json.get("type").getAsString()), json.get("amount").getAsInt());
        ItemMeta itemMeta = stack.getItemMeta();
        if (itemMeta == null) {
            return stack;
        }
        if (json.has("name")) {
            itemMeta.displayName(Component.text(json.get("name").getAsString()));
        }
        if (json.has("lore")) {
            List<Component> lore = new ArrayList<>();
            json.getAsJsonArray("lore").forEach(line -> lore.add(Component.text(line.getAsString())));
            itemMeta.lore(lore);
        }
        if (json.has("owner") && itemMeta instanceof StandInSkullMeta skull) {
            skull.setOwner(UUID.fromString(json.get("owner").getAsString()),
                    json.has("ownerName") ? json.get("ownerName").getAsString() : null);
        }
        stack.setItemMeta(itemMeta);
        return stack;
    }

    /** A player head's meta is a SkullMeta. */
    private ItemMeta defaultMeta() {
        return type == Material.PLAYER_HEAD ? new StandInSkullMeta() : new StandInItemMeta();
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
