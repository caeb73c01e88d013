/*
 * Collects FontColor styles into the inherited cache through addFontColor, then writeFontColors
 * walks the cached items and writes one style rule per item to the header. Each rule is opened
 * under the key that keyOf gives for the style, and this class supplies the "fc" key prefix. Only
 * styles added before writeFontColors is called get a rule.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;

/**
 * Collects font colors and writes them as style rules.
 */
class FontColorRenderer extends RenderStyleCache
{
    static protected final String fontPrefix = "fc";

    /**
     * Positions in fontAttributeNames; for example weightIndex 3 selects "font-weight".
     */
    static protected final int sizeIndex = 0;
    static protected final int baseIndex = 0;
    static protected final int colorIndex = 1;
    static protected final int faceIndex = 2;
    static protected final int weightIndex = 3;
    static protected final int styleIndex = 4;
    static protected final int decorationIndex = 5;
    static protected final int lastDecorationIndex = 5;

    // Style property names of the encoded font attributes
    static protected String[] fontAttributeNames =
    {
        "font-size", "color", "font-family", "font-weight", "font-style", "text-decoration"
    };

    // Serialized strings for supported text decorations
    static protected final int underlineIndex = 0;
    /**
     * Positions in decorationNames; lineThroughIndex 1 selects "line-through".
     */
    static protected final int lineThroughIndex = 1;
    static protected final int overlineIndex = 2;
    static protected final int blinkIndex = 3;

    static protected String[] decorationNames =
    {
        "underline", "line-through", "overline", "blink"
    };

    /**
     * Writes a rule for each style to the header
     * 
     * @param p_writer the CrystalHtmlTextWriter.
     */
    void writeFontColors( CrystalHtmlTextWriter p_writer ) throws java.io.IOException
    {     
        // Items are written in the order the cache holds them, one open/close rule pair each.
        for( int n = 0; n < items.size(); n++ )
        {
            FontColor style = (FontColor) items.get( n );
            writeRuleOpen( toFontColorString( style ), p_writer );

            // Font size and face are written for every style; color, italic and decoration only
            // when they apply.
            p_writer.setPointStyle( fontAttributeNames[sizeIndex], style.getFontSize() );

            if ( ReportObjectRenderer.hasColor( style.getColor() ) )
                p_writer.setNamedAttribute( fontAttributeNames[colorIndex], style.getColor().toHtml() );

            p_writer.setNamedAttribute( fontAttributeNames[faceIndex], style.getFaceName() );

            // Any weight above 500 counts as bold: 700 gives "bold", while 500 or 400 gives
            // "normal".
            if ( style.getWeight() > 500 )
                p_writer.setNamedAttribute( fontAttributeNames[weightIndex], "bold" );
            else
                p_writer.setNamedAttribute( fontAttributeNames[weightIndex], "normal" );

            if ( style.isItalic() )
                p_writer.setNamedAttribute( fontAttributeNames[styleIndex], "italic" );

            // Decorations are joined with single spaces, so a style that is both underlined and
            // struck out gives "underline line-through".
            StringBuffer buffer = new StringBuffer();

            if ( style.isUnderlined() )
                buffer.append( decorationNames[underlineIndex] );

            if ( style.isStrikeOut() )
            {
                if ( buffer.length() > 0 )
                    buffer.append( " " );

                buffer.append( decorationNames[lineThroughIndex] );
            }

            // The text-decoration property is left out when neither decoration is set.
            if ( buffer.length() > 0 )
                p_writer.setNamedAttribute( fontAttributeNames[decorationIndex], buffer.toString() );
            writeRuleClose( p_writer );
        }
    }

    void addFontColor( FontColor p_style )
    {
        // Hands the style to the inherited addUnique cache.
        addUnique( p_style );
    }

    /**
     * @param p_obj a FontColor object 
     * @return the serialized string for the given FontColor, or null if it cannot be found.
     */
    String toFontColorString( FontColor p_obj )
    {
        // Any exception from keyOf is caught and reported on standard error, so the caller gets
        // null instead of an exception.
        String str = null;
        try
        {
            str = keyOf( p_obj );
        }
        catch ( Exception e )
        {
        	System.err.println("Fail to find the font color class");
        }
        return str;
    }

    // Prefix of the font color keys
    java.lang.String getKeyPrefix()
    {
        // Returns fontPrefix as this cache's key prefix.
        return fontPrefix;
    }
}
