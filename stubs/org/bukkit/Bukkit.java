// Stand-in for the Paper server: static access to the running server.
package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    private static volatile Server server;

    private Bukkit() {
    }

    /**
     * Set once per server, as in Bukkit; the stand-in also accepts null when its server stops, so a
     * new server can be set in the same JVM.
     */
    public static void setServer(Server newServer) {
        if (server != null && newServer != null) {
            throw new UnsupportedOperationException("Cannot redefine singleton Server");
        }
        server = newServer;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return server.createInventory(owner, size, title);
    }

    public static boolean isPrimaryThread() {
        // With no server set this gives false; Bukkit itself would throw a NullPointerException.
        return server != null && server.isPrimaryThread();
    }
}
