// Stand-in for the Paper server: one attribute of an entity (no modifiers in the stand-in).
package org.bukkit.attribute;

public interface AttributeInstance {

    double getValue();
}
