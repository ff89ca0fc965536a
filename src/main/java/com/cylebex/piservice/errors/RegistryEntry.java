/*
 * Base class for named constants that record themselves, as they are built, in a map supplied by
 * the subclass. The name serves as both the map key and the string form.
 */
package com.cylebex.piservice.errors;

import java.util.Map;

public abstract class RegistryEntry {

    protected String name;

    protected RegistryEntry(String name)
    {
        this.name = name;
        registry().put(name, this);
    }

    protected abstract <T> Map<String, T> registry();

    public final String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
