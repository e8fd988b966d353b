// Stand-in for the Paper server: a potion effect with its zero-based amplifier (the duration is not kept).
package org.bukkit.potion;

public class PotionEffect {

    private final PotionEffectType type;
    private final int amplifier;

    /**
     * The duration is dropped here, unlike Paper, which keeps it for getDuration.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
