package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PTT article push type. Including
 * <ul>
 * <li><b>UP_VOTE</b> - 推.</li>
 * <li><b>DOWN_VOTE</b> - 噓.</li>
 * <li><b>COMMENT</b> -  →.</li>
 * <li><b>UNKNOWN</b> -  Unidentified push type.</li>
 * </ul>
 *
 */
public final class PushVoteType extends Option {
    /**
     * Kept above the constants so it already exists while they are constructed, because static
     * initializers run in source order.
     */
    private static Map<String, PushVoteType> valuesByName = new LinkedHashMap<>();

    public static final PushVoteType UP_VOTE = new PushVoteType("up_vote");
    public static final PushVoteType DOWN_VOTE = new PushVoteType("down_vote");
    public static final PushVoteType COMMENT = new PushVoteType("comment");
    public static final PushVoteType UNKNOWN = new PushVoteType("unknown");


    private PushVoteType(String key) {
        super(key);
    }

    /**
     * Get {@link PushVoteType} constant by it's name.
     *
     * @param name Name <code>String</code> of interested {@link PushVoteType} constant.
     * @return {@link PushVoteType} constant.
     *
     */
    public static PushVoteType fromName(String name) {
        // Exact, case-sensitive match. An unmatched or null name returns null rather than
        // throwing, since LinkedHashMap accepts null keys.
        return valuesByName.get(name);
    }

    @Override
    protected final <T> Map<String, T> getRegistry() {
        return (Map<String, T>) valuesByName;
    }
}
