// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core;

import dev.qualelio.core.api.CoreServices;
import dev.qualelio.core.api.dashboard.DashboardService;
import dev.qualelio.core.api.database.DatabaseService;
import dev.qualelio.core.api.permission.PermissionService;
import dev.qualelio.core.api.player.PlayerService;
import dev.qualelio.core.api.profile.PlayerProfileService;
import dev.qualelio.core.gui.MenuListener;
import dev.qualelio.core.internal.MemoryPlayerProfileService;
import dev.qualelio.core.internal.ServerPermissionService;
import dev.qualelio.core.internal.ServerPlayerService;
import dev.qualelio.core.internal.SimpleDashboardService;
import dev.qualelio.core.internal.SqliteDatabaseService;

import java.io.File;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The core as a plug-in: the host creates it as "QualelioCore" and enables it before the plug-ins
 * that use its services.
 */
public final class CorePlugin extends JavaPlugin {

    private SqliteDatabaseService database;

    @Override
    public void onEnable() {
        database = new SqliteDatabaseService(new File(getDataFolder(), "core.db"));
        // Tried once now so the storage status is meaningful before anyone asks for a connection.
        if (!database.testConnection()) {
            getLogger().warning("Database unavailable: " + database.lastError());
        }
        MemoryPlayerProfileService profiles = new MemoryPlayerProfileService();

        CoreServices.register(DatabaseService.class, database);
        CoreServices.register(PermissionService.class, new ServerPermissionService(getServer().getPluginManager()));
        CoreServices.register(PlayerService.class, new ServerPlayerService(getServer()));
        CoreServices.register(PlayerProfileService.class, profiles);
        CoreServices.register(DashboardService.class, new SimpleDashboardService());

        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(new MenuListener(), this);
        pluginManager.registerEvents(profiles, this);
        getLogger().info("Qualelio Core (stand-in) enabled; database " + database.describe());
    }

    @Override
    public void onDisable() {
        CoreServices.clear();
        if (database != null) {
            database.close();
        }
    }
}
