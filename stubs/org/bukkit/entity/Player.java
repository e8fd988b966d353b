// Stand-in for the Paper server: an online player.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import net.kyori.adventure.text.Component;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

public interface Player extends HumanEntity, OfflinePlayer {

    @Override
    String getName();

    InetSocketAddress getAddress();

    int getPing();

    void kick(Component message);

    boolean performCommand(String command);

    void hidePlayer(Plugin plugin, Player player);

    void showPlayer(Plugin plugin, Player player);

    boolean canSee(Player player);

    boolean getAllowFlight();

    void setAllowFlight(boolean flight);

    boolean isFlying();

    void setFlying(boolean value);

    float getWalkSpeed();

    void setWalkSpeed(float value);

    float getFlySpeed();

    void setFlySpeed(float value);
}
