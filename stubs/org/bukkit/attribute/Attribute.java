// Stand-in for the Paper server: entity attributes (an enum here; a registry type in Paper).
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH
}
