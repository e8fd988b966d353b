// Stand-in for the Paper server: the root section of an in-memory configuration.
package org.bukkit.configuration;

public class MemoryConfiguration extends MemorySection {

    public MemoryConfiguration() {
    }
}
