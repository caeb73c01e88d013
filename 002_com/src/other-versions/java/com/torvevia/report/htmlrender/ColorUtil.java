/*
 * Converts between java.awt.Color, "#rrggbb" hex strings and a packed int that keeps red in the
 * lowest byte, green in the next and blue in the third. toBgrInt and fromBgrInt only forward to
 * packBgr and decodeBgr, and the class holds no state.
 */
package com.torvevia.report.htmlrender;

import java.awt.Color;

final class ColorUtil {
    private static final int RED_SHIFT = 0;
    private static final int GREEN_SHIFT = 8;
    private static final int BLUE_SHIFT = 16;


    static Color parseColor(String color)  {
        Color colorValue = null;

       
        // Text without a leading '#', or of any length other than 7 or 4, leaves the result null;
        // a non-hex digit makes Integer.valueOf throw NumberFormatException.
        if ((color != null) && (color.length() != 0)
                && (color.charAt(0) == '#')) {

            // extract individual digits from the hexadecimal notation
            if (color.length() == 7) {
                int r = Integer.valueOf(color.substring(1, 3), 16).intValue();
                int g = Integer.valueOf(color.substring(3, 5), 16).intValue();
                int b = Integer.valueOf(color.substring(5, 7), 16).intValue();

                colorValue = new Color(r, g, b);
            } else if (color.length() == 4) {
                // Short form example: "#abc" expands to "aa", "bb", "cc", giving 170, 187, 204.
                Character rc = new Character(color.charAt(1));
                Character gc = new Character(color.charAt(2));
                Character bc = new Character(color.charAt(3));

                String r = rc.toString();
                String g = gc.toString();
                String b = bc.toString();

                // since there is only one digit per channel, we must duplicate
                // the value
                // in order to convert it to a true integer value (pass from
                // 16 to 256 range)
                colorValue = new Color(Integer.valueOf(r + r, 16).intValue(),
                                       Integer.valueOf(g + g, 16).intValue(),
                                       Integer.valueOf(b + b, 16).intValue());
            }
        }
        return colorValue;
    }

    static Color decodeBgr(int bgrValue) {

        

        // Masking with 0xff drops everything above the third byte, so 0x7F563412 decodes to red
        // 0x12, green 0x34, blue 0x56.
        int r = (bgrValue >> RED_SHIFT) & 0xff; 
        int g = (bgrValue >> GREEN_SHIFT) & 0xff; 
        int b = (bgrValue >> BLUE_SHIFT) & 0xff; 

        return new Color(r, g, b);
    }

    static Color fromBgrInt(int bgrInt) {
        return decodeBgr(bgrInt);

    }

    static String toHex(Color color) {
        String result = new String();
        if (null != color) {
            int r = color.getRed();
            // Padding keeps each channel at two lowercase hex digits, e.g. Color(10,255,0) gives
            // "#0aff00"; a null color gives an empty string.
            String rr = (r <= 0xf) ? ("0") : (""); 
            int g = color.getGreen();
            String gg = (g <= 0xf) ? ("0") : (""); 
            int b = color.getBlue();
            String bb = (b <= 0xf) ? ("0") : (""); 

            result = "#" + rr + Integer.toHexString(r) + gg
                    + Integer.toHexString(g) + bb + Integer.toHexString(b);
        }
        return result;
    }

    static int toBgrInt(Color color) {
        return packBgr(color);

    }


    static int packBgr(Color color) {

        int r = color.getRed();

        int g = color.getGreen();

        int b = color.getBlue();

        // Example: red 0x12, green 0x34, blue 0x56 pack to 0x563412, and alpha is not stored.
        return (r << RED_SHIFT) | (g << GREEN_SHIFT) | (b << BLUE_SHIFT);
    }
}
