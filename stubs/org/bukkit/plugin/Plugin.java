// Stand-in for the Paper server: a plug-in.
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;

public interface Plugin {

    PluginMeta getPluginMeta();

    boolean isEnabled();

    String getName();
}
