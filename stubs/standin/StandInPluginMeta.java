// Stand-in for the Paper server: a plug-in's name, main class, version and description.
package standin;

import io.papermc.paper.plugin.configuration.PluginMeta;

public final class StandInPluginMeta implements PluginMeta {

    private final String name;
    private final String mainClass;
    private final String version;
    private final String description;

    public StandInPluginMeta(String name, String mainClass, String version, String description) {
        this.name = name;
        this.mainClass = mainClass;
        this.version = version;
        this.description = description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
