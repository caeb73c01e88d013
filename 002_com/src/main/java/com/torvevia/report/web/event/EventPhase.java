/*
 * Type-safe enumeration of four event phases (none, first, second, third), each a shared
 * singleton. The private constructor ignores its index, so the four public constants differ only
 * by identity and are compared with ==.
 */
package com.torvevia.report.web.event;

public class EventPhase {

    // Private internal constant values.
    private static final int PHASE_NONE_PRIVATE = 0;
    private static final int PHASE_FIRST_PRIVATE = 1;
    private static final int PHASE_SECOND_PRIVATE = 2;
    private static final int PHASE_THIRD_PRIVATE = 3;

    //------------------------------------------------------------------------//

    // Public constant values.
    public static final EventPhase PHASE_NONE = new EventPhase(PHASE_NONE_PRIVATE);
    public static final EventPhase PHASE_FIRST = new EventPhase(PHASE_FIRST_PRIVATE);
    public static final EventPhase PHASE_SECOND = new EventPhase(PHASE_SECOND_PRIVATE);
    public static final EventPhase PHASE_THIRD = new EventPhase(PHASE_THIRD_PRIVATE);

    /**
     * The index argument is discarded, and no instances beyond the constants can be made outside
     * this class.
     */
    private EventPhase(int index)
    {
        // Private so that only the constants above exist.
    }
}
