package com.allerel.ptt.model.enums;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the other option classes, this one is not final, and its constants are public static but
 * not final.
 */
public class Category extends IntOption {

    private Category(int code) {
        super(code);
    }

    /**
     * Declared above the constants. Moving it below would make every constant's registration hit a
     * null map.
     */
    private static Map<Integer, Category> registry = new LinkedHashMap<>();

    public static Category code9 = new Category(9)  ;
    public static Category code100 = new Category(100);
    public static Category code101 = new Category(101);
    public static Category code102 = new Category(102);
    public static Category code103 = new Category(103);
    public static Category code104 = new Category(104);
    public static Category code105 = new Category(105);
    public static Category code106 = new Category(106);
    public static Category code107 = new Category(107);
    public static Category code108 = new Category(108);
    public static Category code0 = new Category(0)  ;
    public static Category code1 = new Category(1)  ;
    public static Category code2 = new Category(2)  ;
    public static Category code3 = new Category(3)  ;
    public static Category code4 = new Category(4)  ;
    public static Category code5 = new Category(5)  ;
    public static Category code6 = new Category(6)  ;
    public static Category code7 = new Category(7)  ;
    public static Category code10 = new Category(10) ;
    public static Category code11 = new Category(11) ;
    public static Category code12 = new Category(12) ;
    public static Category code13 = new Category(13) ;
    public static Category code14 = new Category(14) ;
    public static Category code15 = new Category(15) ;
    public static Category code16 = new Category(16) ;
    public static Category code17 = new Category(17) ;

    // Collects every public Category constant through reflection.
    public static List<Category> getAll() throws IllegalArgumentException, IllegalAccessException {
        List<Category> result = new ArrayList<>();

        // getFields returns public fields in no guaranteed order, so this list need not match
        // declaration or registry order. Because the fields are not final, it reads each field's
        // current value.
        for (Field field: Category.class.getFields())
            if (field.getType() == Category.class)
                result.add(
                        (Category) field.get(Category.class));

        return result;
    }

    /**
     * Returns null for codes without a constant.
     */
    public static Category fromCode(int value) {
        return registry.get(value);
    }

    @Override
    protected final <T> Map<Integer, T> getRegistry() {
        return (Map<Integer, T>) registry;
    }
}
