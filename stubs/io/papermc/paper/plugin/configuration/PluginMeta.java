// Stand-in for the Paper server: what a plug-in's plugin.yml says about it.
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {

    String getName();

    String getVersion();
}
