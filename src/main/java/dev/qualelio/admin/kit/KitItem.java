/*
 * Stores one kit item as its material name, its amount and the stack's full serialized bytes in
 * Base64, and rebuilds the stack from them. The Base64 form wins when present. When it is blank
 * the stack is rebuilt from material and amount alone, and an unknown material becomes air.
 */
package dev.qualelio.admin.kit;

import java.util.Base64;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public record KitItem(
    String material,
    int amount,
    String base64Data
) {
    public static KitItem of(ItemStack stack) {
        // Convert to base64 for storage
        String base64 = serializeItemStack(stack);
        return new KitItem(stack.getType().name(), stack.getAmount(), base64);
    }

    public ItemStack toItemStack() {
        if (base64Data == null || base64Data.isBlank()) {
            return new ItemStack(Material.matchMaterial(material) == null ? Material.AIR : Material.matchMaterial(material), amount);
        }
        return deserializeItemStack(base64Data);
    }

    private static String serializeItemStack(ItemStack stack) {
        try {
            byte[] bytes = stack.serializeAsBytes();
            return Base64.getEncoder().encodeToString(bytes);
        } catch (Exception exception) {
            // An empty result makes toItemStack fall back to material and amount.
            return "";
        }
    }

    private static ItemStack deserializeItemStack(String base64) {
        try {
            byte[] bytes = Base64.getDecoder().decode(base64);
            return ItemStack.deserializeBytes(bytes);
        } catch (Exception exception) {
            // An undecodable entry yields air, which KitCommand skips when handing out items.
            return new ItemStack(Material.AIR);
        }
    }
}
