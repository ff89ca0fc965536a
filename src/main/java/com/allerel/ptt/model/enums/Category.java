/*
 * Terminal colour slots and the app's own text categories, each an IntOption that registers itself
 * under its code. fromCode uses those codes to map a stored or parsed number back to the shared
 * instance. Plain colours take codes 0 to 7 and their bold forms the same code plus 10, e.g. RED
 * is 1 and RED_BOLD is 11; the text categories take 100 to 108.
 */
package com.allerel.ptt.model.enums;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Category extends IntOption {

    private Category(int code) {
        super(code);
    }

    /**
     * This must stay above the constants. Static initialisers run in textual order, and each
     * Category constructor puts itself into this map through getRegistry, which would find null if
     * the map came later.
     */
    private static Map<Integer, Category> registry = new LinkedHashMap<>();

    /** No colour of its own: transparent as a background. */
    public static Category DEFAULT_BACKGROUND = new Category(9)  ;
    public static Category PRIMARY = new Category(100);
    public static Category SECONDARY = new Category(101);
    public static Category DESC = new Category(102);
    public static Category MISC = new Category(103);
    public static Category PUSH_USERNAME = new Category(104);
    public static Category PUSH_FLOOR = new Category(105);
    public static Category PUSH_DATE = new Category(106);
    public static Category PUSH_IP = new Category(107);
    public static Category PUSH_BLOCK = new Category(108);
    public static Category BLACK = new Category(0)  ;
    public static Category RED = new Category(1)  ;
    public static Category GREEN = new Category(2)  ;
    public static Category YELLOW = new Category(3)  ;
    public static Category BLUE = new Category(4)  ;
    public static Category MAGENTA = new Category(5)  ;
    public static Category CYAN = new Category(6)  ;
    public static Category WHITE = new Category(7)  ;
    /** The terminal's own foreground, the white slot (the colour panel marks its cell). */
    public static Category DEFAULT_FOREGROUND = WHITE;
    public static Category BLACK_BOLD = new Category(10) ;
    public static Category RED_BOLD = new Category(11) ;
    public static Category GREEN_BOLD = new Category(12) ;
    public static Category YELLOW_BOLD = new Category(13) ;
    public static Category BLUE_BOLD = new Category(14) ;
    public static Category MAGENTA_BOLD = new Category(15) ;
    public static Category CYAN_BOLD = new Category(16) ;
    public static Category WHITE_BOLD = new Category(17) ;

    // Collects every public Category constant through reflection.
    public static List<Category> getAll() throws IllegalArgumentException, IllegalAccessException {
        // Picks every public field whose declared type is Category. The fields are not final, so
        // it returns whatever they hold at the time of the call. DEFAULT_FOREGROUND puts the WHITE
        // object into the list a second time, and getFields promises no fixed order.
        List<Category> result = new ArrayList<>();

        for (Field field: Category.class.getFields())
            if (field.getType() == Category.class)
                result.add(
                        (Category) field.get(Category.class));

        return result;
    }

    public static Category fromCode(int value) {
        // Returns null for a code with no constant, e.g. 8 or 18.
        return registry.get(value);
    }

    @Override
    protected final <T> Map<Integer, T> getRegistry() {
        return (Map<Integer, T>) registry;
    }
}
