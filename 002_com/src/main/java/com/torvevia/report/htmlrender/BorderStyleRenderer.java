/*
 * Collects Adornment objects through the inherited cache and writes one style rule per adornment,
 * keyed with the "ad" prefix. Each rule can carry the background color twice (as background-color
 * and layer-background-color), a border color, and a CSS style and width for each edge.
 * writeBorderStyles calls writeLineStyle and writeLineWidth once per edge. STYLE_NAMES is indexed
 * by the constants declared beside it, so the array and the constants must change together.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Adornment;

import java.io.IOException;
import java.util.ArrayList;

class BorderStyleRenderer extends RenderStyleCache  {

	
	
	/**
	 * Prefix returned by getKeyPrefix, from which the cache builds each adornment's rule key.
	 */
	protected static final String ADORNMENT_KEY = "ad";
	protected static final int BACKGROUND_COLOR_INDEX = 0;
	protected static final int BACKGROUND_COLOR_VALUE = 0;
	protected static final int LAYER_BACKGROUND_COLOR_INDEX = 1;
	
	protected static final int BORDER_COLOR_INDEX	 = 2;
	protected static final int BORDER_STYLE_INDEX	 = 3;
	protected static final int BORDER_WIDTH_INDEX	 = 4;
	
	protected static final int LEFT_STYLE_INDEX		= 5;
	protected static final int RIGHT_STYLE_INDEX 	= 6;
    protected static final int TOP_STYLE_INDEX 		= 7;
	protected static final int BOTTOM_STYLE_INDEX 	= 8;
	protected static final int LEFT_WIDTH_INDEX		= 9;
	protected static final int RIGHT_WIDTH_INDEX 	= 10;
    protected static final int TOP_WIDTH_INDEX 		= 11;
	protected static final int BOTTOM_WIDTH_INDEX 	= 12;
	
	/**
	 * Highest valid index into STYLE_NAMES; the array has one entry for every index from 0 up to
	 * this value.
	 */
	protected static final int LAST_INDEX = BOTTOM_WIDTH_INDEX;
	
	protected static String[] STYLE_NAMES = 
		{
			"background-color",
			"layer-background-color",
			"border-color",
			"border-style",
			"border-width",
			"border-left-style",
			"border-right-style",
			"border-top-style",
			"border-bottom-style",
			"border-left-width",
			"border-right-width",
			"border-top-width",
			"border-bottom-width",
		};
	
	void addAdornment(Adornment adornment) {
		// Goes through the cache's addUnique, so adornments added here form the list that
		// getAdornments returns and writeAdornments walks.
		addUnique(adornment);
	}	

	ArrayList getAdornments() {
		// Returns the cache's own list object rather than a copy, so changes made by a caller show
		// up in writeAdornments.
		return items;
	}
	
	String renderAdornmentStyle(Adornment adornment) {
		String key = new String();
		try {
		    // If keyOf throws, the exception is dropped and the empty string is used as the rule
		    // key.
		    key = keyOf(adornment);
		} catch (Exception e) {}
		
		return key;
	}
	
    @Override
    protected String getKeyPrefix() {
    	return ADORNMENT_KEY;
    }
    
	void writeAdornments(CrystalHtmlTextWriter htmlWriter) 
		throws IOException 
	{
		for (int i = 0; i < items.size(); i++) {
			Adornment adornment = (Adornment) items.get(i);
			// The rule is opened with the same key that renderAdornmentStyle hands out, so markup
			// using that key picks up this rule.
			writeRuleOpen(renderAdornmentStyle(adornment), htmlWriter);

			if (ReportObjectRenderer.hasColor(adornment.getBackColor())) {
				htmlWriter.setNamedAttribute(STYLE_NAMES[BACKGROUND_COLOR_INDEX], adornment.getBackColor().toHtml());
				htmlWriter.setNamedAttribute(STYLE_NAMES[LAYER_BACKGROUND_COLOR_INDEX], adornment.getBackColor().toHtml());
			}
			writeBorderStyles(adornment, htmlWriter);
			writeRuleClose(htmlWriter);
		}

	}

	/**
	 * Maps LineStyle values 1 to 4 to solid, double, dashed and dotted. Any other value writes
	 * nothing unless stylesDefault is true, in which case it writes outset.
	 */
	void writeLineStyle(LineStyle lineStyle, String enumstyle, boolean stylesDefault, CrystalHtmlTextWriter htmlwriter) {
		switch (lineStyle.value()) {
			case 1:
				htmlwriter.setNamedAttribute(enumstyle, "solid");
			   	break;
			case 2:
				htmlwriter.setNamedAttribute(enumstyle, "double");
				break;
			case 3:
				htmlwriter.setNamedAttribute(enumstyle, "dashed");
				break;
			case 4:
				htmlwriter.setNamedAttribute(enumstyle, "dotted");
				break;
			default :
				if (stylesDefault) {
					htmlwriter.setNamedAttribute(enumstyle, "outset");
				}
		}
	}


	void writeBorderStyles(Adornment borders, CrystalHtmlTextWriter htmlWriter) {
		if (ReportObjectRenderer.hasColor(borders.getBorderColor())) {
			htmlWriter.setNamedAttribute(STYLE_NAMES[BORDER_COLOR_INDEX], borders.getBorderColor().toHtml());
		}
	
		// When some edge is visible, the shorthand border-style and border-width are set first,
		// and the per-edge style and width values below follow them.
		if (ReportObjectRenderer.hasVisibleEdge(borders)) {
			htmlWriter.setNamedAttribute(STYLE_NAMES[BORDER_STYLE_INDEX], "solid");
			htmlWriter.setNamedAttribute(STYLE_NAMES[BORDER_WIDTH_INDEX], "0px");
		}

		writeLineStyle(borders.getLeftEdgeStyle(), STYLE_NAMES[LEFT_STYLE_INDEX], false, htmlWriter);
		writeLineWidth(borders.getLeftEdgeStyle(), borders.getLineWidth(), borders.getDoubleLineBreadth(), STYLE_NAMES[LEFT_WIDTH_INDEX], htmlWriter);
		
		writeLineStyle(borders.getRightEdgeStyle(), STYLE_NAMES[RIGHT_STYLE_INDEX], false, htmlWriter);
		writeLineWidth(borders.getRightEdgeStyle(), borders.getLineWidth(), borders.getDoubleLineBreadth(), STYLE_NAMES[RIGHT_WIDTH_INDEX], htmlWriter);
		
		writeLineStyle(borders.getTopEdgeStyle(), STYLE_NAMES[TOP_STYLE_INDEX], false, htmlWriter);
		writeLineWidth(borders.getTopEdgeStyle(), borders.getLineWidth(), borders.getDoubleLineBreadth(), STYLE_NAMES[TOP_WIDTH_INDEX], htmlWriter);

		// Only the bottom edge passes hasDropShadow as stylesDefault. With a drop shadow, an
		// unmatched bottom line style becomes outset, while unmatched styles on the other edges
		// stay unset.
		writeLineStyle(borders.getBottomEdgeStyle(), STYLE_NAMES[BOTTOM_STYLE_INDEX], borders.hasDropShadow(), htmlWriter);
		writeLineWidth(borders.getBottomEdgeStyle(), borders.getLineWidth(), borders.getDoubleLineBreadth(), STYLE_NAMES[BOTTOM_WIDTH_INDEX], htmlWriter);
	}

	/**
	 * Width is in twips and is converted to pixels at the writer's dpi. A visible line of width 0
	 * becomes 5, and noLine always gives 0. doubleLine adds breadth, so width 0 with breadth 10
	 * yields 15 twips before conversion.
	 */
	void writeLineWidth(LineStyle lineStyle, int lineWidth, int breadth, String enumstyle, CrystalHtmlTextWriter htmlwriter) {
	
		int width = lineWidth;
		
		if (lineStyle != LineStyle.noLine && lineWidth == 0) {
			//a visible line with zero width gets a default width
			width = 5;
		}
		
		if (lineStyle == LineStyle.noLine) {
			width = 0;
		}
		else if (lineStyle == LineStyle.doubleLine) {
			width += breadth;
		}
		
		htmlwriter.setNamedAttribute(enumstyle,
		Integer.toString(CrystalHtmlTextWriter.twipsToPixels(width, htmlwriter.getDpi())) + CrystalHtmlTextWriter.PIXEL);
		
	}
}
