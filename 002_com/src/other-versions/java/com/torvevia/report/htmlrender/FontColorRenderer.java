/*
 * Collects FontColor instances in the inherited style registry and writes one CSS class rule for
 * each registered font. Callers register fonts with applyFontColor and look up the generated class
 * name with getFontStyle, whose keys use the "fc" prefix. They then call writeFontColors to emit
 * the rules. Each rule's class name comes from that same registry lookup, so a font must be
 * registered before the rules are written to appear in them.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;

import java.io.IOException;

class FontColorRenderer extends StyleRegistry
{
	// Constants
	protected static final String fontIdPrefix = "fc";
	protected static final int BEFORE_LINK_FLAG = 0;
        
        /**
         * These are indices into FONT_PROPERTY_NAMES and must match its order.
         */
        protected static final int SIZE_INDEX = 0;
        protected static final int COLOR_INDEX = 1;
        protected static final int FAMILY_INDEX = 2;
        protected static final int WEIGHT_INDEX = 3;
        protected static final int STYLE_INDEX = 4;
        protected static final int DECORATION_INDEX = 5;
        protected static final int DECORATION_COUNT_INDEX = 5;

        protected static String[] FONT_PROPERTY_NAMES = 
        {"font-size", "color", "font-family", "font-weight", "font-style", "text-decoration"};


        /**
         * These are indices into TEXT_DECORATION_NAMES and must match its order.
         */
        protected static final int UNDERLINE = 0;
        protected static final int LINE_THROUGH = 1;
        protected static final int OVERLINE = 2;
        protected static final int BLINK = 3;
        
        protected static String[] TEXT_DECORATION_NAMES =
        {"underline", "line-through", "overline", "blink"};
	

	/**
	 * @param fc
	 *            The FontColor instance we need to apply.
	 */
	void applyFontColor(FontColor fc
                )
	{
		this.add(fc);
	}

	/**
	 * Retrieves the FontStyle name for the FontColor.
	 * 
	 * @param fc
	 *            The FontColor we need to retrieve the name for.
	 * @return the name, or null if it could not be retrieved.
	 */
	String getFontStyle(FontColor fc)
	{
		String fontStyle = null;
		try
		{
                    // Any exception thrown by the lookup is swallowed, leaving the result null.
                    fontStyle = this.getKey(fc);
		}
		catch (Exception ex)
		{
		}
		return fontStyle;
	}

	@Override
        String getKeyPrefix()
	{
		return FontColorRenderer.fontIdPrefix;
	}

        void writeFontColors(CrystalHtmlTextWriter rptWriter) throws IOException
	{
	
		// Walks the registered items in list order, writing a rule start, its properties and a
		// rule end for each.
		for (int index = 0; index<this.items.size(); ++index)
		{
			FontColor font = (FontColor)items.get(index);
                        
			// The class name is the same key that getFontStyle returns to callers, so the rule
			// matches the class they emit.
			writeClassRuleStart(getFontStyle(font), rptWriter);
                        
                        rptWriter.writeCssSize(FONT_PROPERTY_NAMES[SIZE_INDEX], font.getFontSize());
                        
                        // Color is written only when it is visible; otherwise the property is
                        // omitted.
                        if (ReportObjectRenderer.hasVisibleColor(font.getColor()))
                            rptWriter.writeCssProperty(FONT_PROPERTY_NAMES[COLOR_INDEX], font.getColor().toHtml());

                        // The face name is always wrapped in double quotes, so a name containing
                        // spaces stays one family value.
                        rptWriter.writeCssProperty(FONT_PROPERTY_NAMES[FAMILY_INDEX], "\""+font.getFaceName()+"\"");
                        
                        // Weights above 500 map to bold and all others to normal, so 700 gives
                        // bold while 500 and 400 give normal.
                        if (font.getWeight()> 500)
                            rptWriter.writeCssProperty(FONT_PROPERTY_NAMES[WEIGHT_INDEX], "bold");
                        else
                            rptWriter.writeCssProperty(FONT_PROPERTY_NAMES[WEIGHT_INDEX], "normal");
                        
                        // Fonts that are not italic get no font-style property at all.
                        if (font.isItalic())
                            rptWriter.writeCssProperty(FONT_PROPERTY_NAMES[STYLE_INDEX], "italic");

                        // Decorations are joined with a single space, so an underlined, struck-out
                        // font gives "underline line-through". With neither flag set, no
                        // text-decoration property is written.
                        StringBuffer textDecorationValues = new StringBuffer();
                        if (font.isUnderlined())
                            textDecorationValues.append(TEXT_DECORATION_NAMES[UNDERLINE]);

                        if (font.isStrikeOut())
                        {
                            if (textDecorationValues.length() > 0) textDecorationValues.append(" ");
                            textDecorationValues.append(TEXT_DECORATION_NAMES[LINE_THROUGH]);
                        }

                        if (textDecorationValues.length() > 0)
                            rptWriter.writeCssProperty(FONT_PROPERTY_NAMES[DECORATION_INDEX], textDecorationValues.toString());
                        
                        writeClassRuleEnd(rptWriter);
		}
	}
}
