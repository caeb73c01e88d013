/*
 * Converts between java.awt.Color and two encodings: HTML hex color strings, and a packed int with
 * red in the lowest byte, green in the next byte and blue in bits 16 to 23. parseColor and
 * toHtmlString handle the string form. fromRgb and encodeRgb handle the int form, and fromInt and
 * toInt simply delegate to them. The shared shift constants keep packing and unpacking exact
 * inverses of each other.
 */
package com.torvevia.report.htmlrender;

import java.awt.Color;

final class ColorUtil
{

    //================ Private Members ================
    private final static int RED_SHIFT    = 0;
    /**
     * Together with a RED_SHIFT of 0, these shifts put red in the lowest byte, which is the
     * reverse of Color.getRGB(), where blue is lowest. An int from getRGB() passed to fromRgb
     * therefore comes out with red and blue swapped.
     */
    private final static int GREEN_SHIFT  = 8;
    private final static int BLUE_SHIFT   = 16;
    //================ Public Methods ================ 
    //returns the corresponding Color for this HTML hex color string
    //if the string is not in #RRGGBB or #RGB notation then it returns null
    static Color parseColor(String color)
    {        
        int         r = 0,
                    g = 0,
                    b = 0;
        
        boolean     success = true;
        Color       ret_val = null;
        
        if (color == null || color.length() == 0)
        {
                success = false;
        }
        
        if (success == true)
        {
            //only hex notation is supported
            int len = color.length();
            
            // Any other length, or a first character other than '#', yields null, e.g. "red" or
            // "#12345". Characters that are not hex digits instead make Integer.valueOf throw
            // NumberFormatException.
            if (color.charAt(0) == '#' && (len == 7 || len == 4)) //hex notation
            {
                if( len == 7 )
                {
                    r = Integer.valueOf(color.substring( 1, 3 ), 16).intValue();
                    g = Integer.valueOf(color.substring( 3, 5 ), 16).intValue();
                    b = Integer.valueOf(color.substring( 5, 7 ), 16).intValue();
                }
                else // len == 4
                {
                    // The short form doubles each digit, so "#1a3" becomes "11", "aa" and "33",
                    // giving red 17, green 170 and blue 51.
                    Character ch0 = new Character( color.charAt( 1 ) );
                    Character ch1 = new Character( color.charAt( 2 ) );
                    Character ch2 = new Character( color.charAt( 3 ) );
                    
                    String    str0    = ch0.toString();
                    String    str1    = ch1.toString();
                    String    str2    = ch2.toString();
                    
                    r = Integer.valueOf(new StringBuffer().append( str0 ).append( str0 ).toString(), 16).intValue();
                    g = Integer.valueOf(new StringBuffer().append( str1 ).append( str1 ).toString(), 16).intValue();
                    b = Integer.valueOf(new StringBuffer().append( str2 ).append( str2 ).toString(), 16).intValue();
                }
                
                ret_val = new Color( r, g, b );
            }
            else
                success = false;
        }        
        
        return (success ? ret_val : null);
    }              
    
    //converts from the integer encoded color format to
    //    Color object from Java Standard libraries
    static Color fromRgb(int rgb) 
    {
        // Masking with 0xFF keeps one byte per channel and drops bits 24 and above, so 0x0000FF
        // gives pure red (255, 0, 0).
        int     r = ( rgb >> RED_SHIFT )& 0xFF,
                g = ( rgb >> GREEN_SHIFT )& 0xFF,
                b = ( rgb >> BLUE_SHIFT )& 0xFF;
        
        return new Color( r, g, b ); 
    }

    static Color fromInt(int rgb) 
    {
        return fromRgb( rgb );
     }
    
    static String toHtmlString(Color colorVal)
    {
        String      outputStr = new String();
            
        // A null color gives an empty string rather than null.
        if (colorVal == null)
            return outputStr;
            
        int     r = colorVal.getRed();
        int     g = colorVal.getGreen();
        int     b = colorVal.getBlue();
    
        StringBuffer    buf = new StringBuffer();
        
        // Each channel value from 0 to 15 gets a leading zero, so every channel takes exactly two
        // lowercase hex digits; for example, Color(10, 255, 0) gives "#0aff00".
        buf.append( "#" );

        //r
        if( r <= 15 )
            buf.append( "0" );
        
        buf.append( Integer.toHexString( r ) );
        
        //g
        if( g <= 15 )
            buf.append( "0" );
        
        buf.append( Integer.toHexString( g ) );
        
        //b
        if( b <= 15 )
            buf.append( "0" );
        
        buf.append( Integer.toHexString( b ) );
        
        return buf.toString();
    }
    
    static int toInt(Color colorVal)
    {
        return encodeRgb(colorVal);
    }
    
    //returns the encoded integer val
    //    of a color object from the standard Java libraries
    static int encodeRgb(Color colorObj)
    {
        // This is the inverse of fromRgb, and colorObj must be non-null. Alpha is dropped, so
        // (255, 0, 0) encodes to 0xFF.
        int r = colorObj.getRed(),
            g = colorObj.getGreen(),
            b = colorObj.getBlue();
        
        //return the encoded int
        return ( ( r << RED_SHIFT ) | 
                 ( g << GREEN_SHIFT ) | 
                 ( b << BLUE_SHIFT ) );
    }
}
