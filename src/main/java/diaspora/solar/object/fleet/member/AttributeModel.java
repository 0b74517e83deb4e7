/*
 * Looks up a hull's named numeric values, returning the caller's default when the wrapped map
 * lacks a name.
 */
package diaspora.solar.object.fleet.member;

import java.util.Map;

/** A hull's named values. */
public class AttributeModel {
    private final Map<String, Double> values;

    public AttributeModel(Map<String, Double> values) { this.values = values; }

    public double getValue(String name, double defaultValue) { return values.getOrDefault(name, defaultValue); }
}
