/*
 * Compares pairs of strings or boxed values by a type code chosen at construction, returning -1, 0
 * or 1 for numbers and dates and the String comparison result for text. Each type branch casts
 * both arguments and then keeps or flips the sign according to the descending flag, while
 * caseSensitive decides between compareTo and compareToIgnoreCase for strings. The no-argument
 * constructor gives ascending, case-insensitive string order, and the int constructor gives
 * integer order.
 */
package com.allerel.ptt.model.handler;

import java.util.Comparator;
import java.util.Date;

public final class SortComparator<T> implements Comparator<T> {

    /**
     * Selects the branch taken in compare; through the shown constructors it can only be STRING or
     * INT.
     */
    private int sortType = STRING;

    private static final int STRING = 0;
    private static final int FLOAT = 1;
    private static final int DOUBLE = 2;
    private static final int LONG = 3;
    private static final int DATE = 4;
    private static final int INT = 5;

    /**
     * When true every branch reverses its result so larger values sort first.
     */
    private boolean descending = false;
    /**
     * Stays false through both constructors, so strings compare ignoring case.
     */
    private boolean caseSensitive = false;

    public SortComparator() { }

    /**
     * The argument only sets direction: 1 means descending and any other value ascending, while
     * the type is INT in both cases.
     */
    public SortComparator(int sortType) {
        this.sortType = INT;
        this.descending = (sortType == 1);
        this.caseSensitive = false;
    }

    @Override
    public int compare(T firstObj, T secondObj) {

        // Both elements must be non-null and of the branch's type, or the cast or unboxing throws.
        switch (sortType) {
            case STRING:
                String firstString = (String) firstObj;
                String secondString = (String) secondObj;
                // Swapping the operands inverts the order, e.g. comparing "apple" with "Banana"
                // ignoring case gives a negative value ascending and a positive one descending.
                if (descending) {
                    if (caseSensitive) {
                        return secondString.compareTo(firstString);
                    } else {
                        return secondString.compareToIgnoreCase(firstString);
                    }
                } else {
                    if (caseSensitive) {
                        return firstString.compareTo(secondString);
                    } else {
                        return firstString.compareToIgnoreCase(secondString);
                    }
                }
            case FLOAT:
                float firstFloat = (Float) firstObj;
                float secondFloat = (Float) secondObj;
                // Descending returns 1 when the first value is smaller: compare(2f, 5f) gives 1,
                // so 5 is placed before 2, while the ascending branch below gives -1 for the same
                // pair.
                if (descending) {
                    if (firstFloat < secondFloat) {
                        return 1;
                    } else if (secondFloat == firstFloat) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (firstFloat < secondFloat) {
                        return -1;
                    } else if (secondFloat == firstFloat) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            case DOUBLE:
                double firstDouble = (Double) firstObj;
                double secondDouble = (Double) secondObj;
                if (descending) {
                    if (firstDouble < secondDouble) {
                        return 1;
                    } else if (secondDouble == firstDouble) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (firstDouble < secondDouble) {
                        return -1;
                    } else if (secondDouble == firstDouble) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            case LONG:
                long firstLong = (Long) firstObj;
                long secondLong = (Long) secondObj;
                if (descending) {
                    if (firstLong < secondLong) {
                        return 1;
                    } else if (secondLong == firstLong) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (firstLong < secondLong) {
                        return -1;
                    } else if (secondLong == firstLong) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            case DATE:
                Date firstDate = (Date) firstObj;
                Date secondDate = (Date) secondObj;
                if (descending) {
                    // Dates are ordered by their epoch milliseconds from getTime, so two Date
                    // objects at the same instant compare as 0.
                    if (firstDate.getTime() < secondDate.getTime()) {
                        return 1;
                    } else if (secondDate.getTime() == firstDate.getTime()) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (firstDate.getTime() < secondDate.getTime()) {
                        return -1;
                    } else if (secondDate.getTime() == firstDate.getTime()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            case INT:
                int firstInt = (Integer) firstObj;
                int secondInt = (Integer) secondObj;
                if (descending) {
                    if (firstInt < secondInt) {
                        return 1;
                    } else if (secondInt == firstInt) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (firstInt < secondInt) {
                        return -1;
                    } else if (secondInt == firstInt) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            // Reached only for an unknown type code, making every pair equal so a stable sort
            // keeps the input order.
            default:
                return 0;
        }
    }

}
