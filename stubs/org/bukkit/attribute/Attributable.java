// Stand-in for the Paper server: something that has attributes.
package org.bukkit.attribute;

public interface Attributable {

    AttributeInstance getAttribute(Attribute attribute);
}
