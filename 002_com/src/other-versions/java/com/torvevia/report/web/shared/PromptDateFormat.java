/*
 * Describes how a prompt date is written. Each instance pairs a day/month/year order, packed as
 * one nibble per field, with a separator character, and renders both as a date pattern string. The
 * instances are fixed constants, since the private constructor allows no others.
 */
package com.torvevia.report.web.shared;

class PromptDateFormat {
    
    // private
    private static final int DMY_ORDER   = 0x123;
    private static final int MDY_ORDER   = 0x213;
    private static final int YMD_ORDER   = 0x321;
    
    // public
    public static final PromptDateFormat DMYDash    = new PromptDateFormat(DMY_ORDER, '-');
    public static final PromptDateFormat DMYPeriod  = new PromptDateFormat(DMY_ORDER, '.');
    public static final PromptDateFormat DMYSlash   = new PromptDateFormat(DMY_ORDER, '/');
    public static final PromptDateFormat MDYSlash   = new PromptDateFormat(MDY_ORDER, '/');
    public static final PromptDateFormat YMDDash    = new PromptDateFormat(YMD_ORDER, '-');
    public static final PromptDateFormat YMDSlash   = new PromptDateFormat(YMD_ORDER, '/');
    public static final PromptDateFormat YMDPeriod  = new PromptDateFormat(YMD_ORDER, '.');
    /**
     * Overrides toString, so its comma separator never reaches the pattern.
     */
    public static final PromptDateFormat Crystal    = new PromptDateFormat(YMD_ORDER,  ',') {
        
        @Override
        public String toString() {
            // Format looks like "Date(2003,01,13)", so:
            // - ignore separator
            // - return specific string
            return "'Date('yyyy,MM,dd')'";
        }
    };
    
    // private
    private int order     = YMD_ORDER;
    private char separator = '-';
    
    // Constructor
    private PromptDateFormat(int order, char separator) {
        this.order     = order;
        this.separator = separator;
    }
    
    /**
     * Each position is 1 to 3, with day taken from the high nibble, month from the middle one and
     * year from the low one; MDY_ORDER 0x213 yields day 2, month 1, year 3.
     */
    public int getDayPos() {
        return ((order & 0xF00) >> 8);
    }
    
    public int getMonthPos() {
        return ((order & 0x0F0) >> 4);
    }
    
    public int getYearPos() {
        return (order & 0x00F);
    }
    
    public char getSeparator() {
        return separator;
    }
    
    // Format looks like "d'-'M'-'yyyy"
    @Override
    public String toString() {
        // The three positions must be distinct values from 1 to 3, or a slot stays null or the
        // index goes out of range; MDYSlash fills the slots M, d, yyyy and gives M'/'d'/'yyyy.
        String ordering[] = new String[3];
        ordering[getDayPos()   - 1] = "d";
        ordering[getMonthPos() - 1] = "M";
        ordering[getYearPos()  - 1] = "yyyy";
        
        StringBuilder sb = new StringBuilder();
        sb.append(ordering[0])
        .append('\'').append(separator).append('\'')
        .append(ordering[1])
        .append('\'').append(separator).append('\'')
        .append(ordering[2]);
        return sb.toString();
    }
}
