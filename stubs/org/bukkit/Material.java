// Stand-in for the Paper server: the materials the code names, plus common ones.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR,
    // Blocks
    STONE, COBBLESTONE, GRASS_BLOCK, ICE, OBSIDIAN, OAK_LOG, OAK_PLANKS, WHITE_WOOL, CHEST, ENDER_CHEST, NOTE_BLOCK,
    TORCH, BARRIER, TARGET, BELL, OAK_DOOR, IRON_DOOR, GRAY_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE, PLAYER_HEAD,
    // Materials and misc items
    STRING, FEATHER, IRON_INGOT, GOLD_INGOT, DIAMOND, NETHER_STAR, PAPER, BOOK, CLOCK, COMPASS, NAME_TAG, LEAD,
    SUGAR, COMPARATOR, REPEATER, TRIPWIRE_HOOK, ARROW, SPECTRAL_ARROW, ENDER_PEARL(16), WRITABLE_BOOK(1),
    KNOWLEDGE_BOOK(1), BUNDLE(1), MILK_BUCKET(1), TOTEM_OF_UNDYING(1),
    // Food
    APPLE, GOLDEN_APPLE, BREAD, COOKED_BEEF,
    // Tools, weapons and armour
    IRON_SWORD(1), DIAMOND_SWORD(1), DIAMOND_PICKAXE(1), BOW(1);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public boolean isAir() {
        return this == AIR;
    }

    /** Finds a material by name in any case, with or without "minecraft:", spaces as underscores; else null. */
    public static Material matchMaterial(String name) {
        String normalized = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        if (normalized.startsWith("MINECRAFT:")) {
            normalized = normalized.substring("MINECRAFT:".length());
        }
        try {
            return valueOf(normalized);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }
}
