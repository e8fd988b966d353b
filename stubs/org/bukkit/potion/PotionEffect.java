// Stand-in for the Paper server: a potion effect with its duration in ticks and zero-based amplifier.
package org.bukkit.potion;

public class PotionEffect {

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public String toString() {
        return type.getName() + (amplifier > 0 ? " " + (amplifier + 1) : "") + " (" + duration + "t)";
    }
}
