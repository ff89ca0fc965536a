/*
 * Defines a fixed set of named error codes. Each code is created once as a constant and recorded
 * in a name-keyed map through the RegistryEntry constructor. The private constructor keeps the set
 * closed to these constants, and registry hands the base class the map to record into.
 */
package com.cylebex.piservice.errors;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ErrorCode extends RegistryEntry {

    /**
     * This field must stay declared before the constants. Static initializers run in text order,
     * and each constant's constructor calls registry(), so the map has to exist first or the first
     * constant would put into null.
     */
    private static Map<String, ErrorCode> registry = new LinkedHashMap<>();

    /**
     * Each name string matches its field name. A duplicate name would replace the earlier entry,
     * and the LinkedHashMap keeps entries in declaration order.
     */
    public static final ErrorCode C_00001 = new ErrorCode("C_00001");
    public static final ErrorCode C_00002 = new ErrorCode("C_00002");
    public static final ErrorCode C_00003 = new ErrorCode("C_00003");
    public static final ErrorCode C_00004 = new ErrorCode("C_00004");
    public static final ErrorCode C_00005 = new ErrorCode("C_00005");
    public static final ErrorCode C_00006 = new ErrorCode("C_00006");
    public static final ErrorCode C_00007 = new ErrorCode("C_00007");
    public static final ErrorCode C_00008 = new ErrorCode("C_00008");
    public static final ErrorCode C_00009 = new ErrorCode("C_00009");
    public static final ErrorCode C_00010 = new ErrorCode("C_00010");
    public static final ErrorCode C_00011 = new ErrorCode("C_00011");
    public static final ErrorCode C_00012 = new ErrorCode("C_00012");
    public static final ErrorCode C_00013 = new ErrorCode("C_00013");

    private ErrorCode(String name)
    {
        super(name);
    }

    @Override
    protected final <T> Map<String, T> registry() {
        // The cast is unchecked, because T has no tie to ErrorCode; the map only ever receives
        // ErrorCode values from the base constructor.
        return (Map<String, T>) registry;
    }
}
