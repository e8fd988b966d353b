// Stand-in for the Paper server: the kinds of potion effect, keyed like minecraft:speed.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.key.Keyed;

public abstract class PotionEffectType implements Keyed {

    private static final Map<String, PotionEffectType> BY_KEY = new LinkedHashMap<>();

    /**
     * Only these fourteen effects are registered, so getByName gives null here for every other
     * vanilla effect, such as strength or jump_boost, which the Paper server knows.
     */
    public static final PotionEffectType SPEED = register("speed");
    public static final PotionEffectType SLOWNESS = register("slowness");
    public static final PotionEffectType MINING_FATIGUE = register("mining_fatigue");
    public static final PotionEffectType NAUSEA = register("nausea");
    public static final PotionEffectType REGENERATION = register("regeneration");
    public static final PotionEffectType BLINDNESS = register("blindness");
    public static final PotionEffectType HUNGER = register("hunger");
    public static final PotionEffectType WEAKNESS = register("weakness");
    public static final PotionEffectType POISON = register("poison");
    public static final PotionEffectType WITHER = register("wither");
    public static final PotionEffectType LEVITATION = register("levitation");
    public static final PotionEffectType UNLUCK = register("unluck");
    public static final PotionEffectType DARKNESS = register("darkness");
    public static final PotionEffectType BAD_OMEN = register("bad_omen");

    private final Key key;

    protected PotionEffectType(Key key) {
        this.key = key;
    }

    private static PotionEffectType register(String path) {
        PotionEffectType type = new PotionEffectType(Key.key(Key.MINECRAFT_NAMESPACE, path)) {
        };
        BY_KEY.put(path, type);
        return type;
    }

    @Override
    public Key key() {
        return key;
    }

    /** Looks a type up by name or key path in any case, e.g. "speed", "BAD_OMEN" or "minecraft:speed". */
    public static PotionEffectType getByName(String name) {
        String path = name.toLowerCase(Locale.ROOT);
        if (path.startsWith(Key.MINECRAFT_NAMESPACE + ":")) {
            path = path.substring(Key.MINECRAFT_NAMESPACE.length() + 1);
        }
        return BY_KEY.get(path);
    }
}
