package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/*
* Instances of this class are used to generate Crystal HTML
*/
public class CrystalHtmlTextWriter
{

	// optimized Crystal Styles
	public final static int CRYSTAL_MIN_STYLE = 500;
	/**
	 * Style IDs run contiguously from CRYSTAL_MIN_STYLE. setStyle(int, String) looks up STYLES at
	 * id minus 500, so a new style needs the next number, a STYLES entry at the same position and
	 * an updated CRYSTAL_MAX_STYLE.
	 */
	public final static int CRYSTAL_STYLE_Z_INDEX = 500;
	public final static int CRYSTAL_STYLE_CLIP = 501;
	public final static int CRYSTAL_STYLE_TOP = 502;
	public final static int CRYSTAL_STYLE_LEFT = 503;
	public final static int CRYSTAL_STYLE_BORDER_LEFT = 504;
	public final static int CRYSTAL_STYLE_BORDER_TOP = 505;
	public final static int CRYSTAL_STYLE_BORDER_RIGHT = 506;
	public final static int CRYSTAL_STYLE_BORDER_BOTTOM = 507;
	public final static int CRYSTAL_STYLE_BORDER_LEFT_COLOR = 508;
	public final static int CRYSTAL_STYLE_BORDER_TOP_COLOR = 509;
	public final static int CRYSTAL_STYLE_BORDER_RIGHT_COLOR = 510;
	public final static int CRYSTAL_STYLE_BORDER_BOTTOM_COLOR = 511;
	public final static int CRYSTAL_STYLE_BORDER_LEFT_WIDTH = 512;
	public final static int CRYSTAL_STYLE_BORDER_TOP_WIDTH = 513;
	public final static int CRYSTAL_STYLE_BORDER_RIGHT_WIDTH = 514;
	public final static int CRYSTAL_STYLE_BORDER_BOTTOM_WIDTH = 515;
	public final static int CRYSTAL_STYLE_TEXT_ALIGN = 516;
	public final static int CRYSTAL_STYLE_CURSOR = 517;
	public final static int CRYSTAL_STYLE_TITLE = 518;
	public final static int CRYSTAL_STYLE_LAYER_BACKGROUND_COLOR = 519;
	public final static int CRYSTAL_STYLE_WIDTH = 520;
	public final static int CRYSTAL_STYLE_HEIGHT = 521;
	public final static int CRYSTAL_STYLE_TEXT_INDENT = 522;
	public final static int CRYSTAL_STYLE_RIGHT = 523;
	public final static int CRYSTAL_STYLE_WRITING_MODE = 524;
	public final static int CRYSTAL_STYLE_FILTER = 525;
	public final static int CRYSTAL_MAX_STYLE = 525;


	// Crystal Attributes
	public final static int CRYSTAL_MIN_ATTR = 500;
	/**
	 * Attribute IDs are offsets into both ATTRS and ATTRS_ENCODE. For example, 513
	 * (CRYSTAL_ATTR_COLOR) reads index 13 of each. The constants, both arrays and CRYSTAL_MAX_ATTR
	 * must stay in step.
	 */
	public final static int CRYSTAL_ATTR_ONDBCLICK = 500;
	public final static int CRYSTAL_ATTR_ONCONTEXTMENU = 501;
	public final static int CRYSTAL_ATTR_ONMOUSEDOWN = 502;
	public final static int CRYSTAL_ATTR_ONMOUSEENTER = 503;
	public final static int CRYSTAL_ATTR_ONMOUSELEAVE = 504;
	public final static int CRYSTAL_ATTR_ONMOUSEMOVE = 505;
	public final static int CRYSTAL_ATTR_ONMOUSEOUT = 506;
	public final static int CRYSTAL_ATTR_ONMOUSEOVER = 507;
	public final static int CRYSTAL_ATTR_ONMOUSEUP = 508;
	public final static int CRYSTAL_ATTR_ONSELECT = 509;
	public final static int CRYSTAL_ATTR_ONSELECTCHANGE = 510;
	public final static int CRYSTAL_ATTR_ONSELECTSTART = 511;
	public final static int CRYSTAL_ATTR_OBJECTKIND = 512;
	public final static int CRYSTAL_ATTR_COLOR = 513;
	public final static int CRYSTAL_ATTR_FACE = 514;
	public final static int CRYSTAL_ATTR_SHAPE = 515;
	public final static int CRYSTAL_ATTR_USEMAP = 516;
	public final static int CRYSTAL_ATTR_COORDS = 517;
	public final static int CRYSTAL_ATTR_BORDER = 518;
	public final static int CRYSTAL_ATTR_WIDTH = 519;
	public final static int CRYSTAL_ATTR_ONDRAG = 520;
	public final static int CRYSTAL_ATTR_ONDRAGSTART = 521;
	public final static int CRYSTAL_ATTR_ONDRAGEND = 522;
	public final static int CRYSTAL_ATTR_ONDRAGENTER = 523;
	public final static int CRYSTAL_ATTR_ONDRAGLEAVE = 524;
	public final static int CRYSTAL_ATTR_ONDRAGOVER = 525;
	public final static int CRYSTAL_ATTR_ONDROP = 526;
	public final static int CRYSTAL_ATTR_ONFOCUS = 527;
	public final static int CRYSTAL_ATTR_ONFOCUSIN = 528;
	public final static int CRYSTAL_ATTR_ONFOCUSOUT = 529;
	public final static int CRYSTAL_ATTR_ONKEYDOWN = 530;
	public final static int CRYSTAL_ATTR_ONKEYUP = 531;
	public final static int CRYSTAL_ATTR_ONKEYPRESS = 532;
	public final static int CRYSTAL_ATTR_ONSTOP = 533;
	public final static int CRYSTAL_ATTR_ONBLUR = 534;
	public final static int CRYSTAL_ATTR_SIZE = 535;
	public final static int CRYSTAL_ATTR_SMARTTAG_TITLE = 536;
	public final static int CRYSTAL_MAX_ATTR = 536;
	

	// Crystal Tags
	public final static int CRYSTAL_MIN_TAG = 500;
	/**
	 * Tag IDs index TAGS at id minus CRYSTAL_MIN_TAG, so 503 reads "v:shape".
	 */
	public final static int CRYSTAL_TAG_REPORT_OBJECT = 500;
	public final static int CRYSTAL_TAG_CONTAINER_OBJECT = 501;
	public final static int CRYSTAL_TAG_PARAGRAPH = 502;
	public final static int CRYSTAL_TAG_SMARTTAG_SHAPE = 503;
	public final static int CRYSTAL_TAG_SMARTTAG_IMAGEDATA = 504;
	public final static int CRYSTAL_MAX_TAG = 504;

	/**
	 * There are 1440 twips per inch and 72 points per inch, so one point is 20 twips.
	 */
	public static final int TWIPS_PER_INCH = 1440;

	public static final String PIXEL = "px";

	public static final String POINT = "pt";

	public static final char OPENBRACE_CHAR = '{';

	public static final char CLOSEBRACE_CHAR = '}';

	protected HtmlTagWriter htmlWriter = null;

	/*
	 * static arrays for optimized HTML Attributes
	 */

	public static String[]	TAGS =
	{
		"REPORT_OBJECT",   // CRYSTAL_TAG_REPORT_OBJECT 
		"CONTAINTER_OBJECT", // CRYSTAL_TAG_CONTAINER_OBJECT 
		"PARAGRAPH",	   // CRYSTAL_TAG_PARAGRAPH
		"v:shape",        // CRYSTAL_TAG_SMARTTAG_SHAPE
		"v:imagedata"     // CRYSTAL_TAG_SMARTTAG_IMAGEDATA
	};

	/**
	 * This array must hold exactly one entry per style ID, 26 in all for 500 to 525, in the order
	 * of the constants.
	 */
	public static String[] STYLES =
	{
		"z-index", // CRYSTAL_STYLE_Z_INDEX
		"clip", // CRYSTAL_STYLE_CLIP
		"top", // CRYSTAL_STYLE_TOP
		"left", // CRYSTAL_STYLE_LEFT
		"border-left-style", // CRYSTAL_STYLE_BORDER_LEFT
		"border-top-style", // CRYSTAL_STYLE_BORDER_TOP
		"border-right-style", // CRYSTAL_STYLE_BORDER_RIGHT
		"border-bottom-style", // CRYSTAL_STYLE_BORDER_BOTTOM

		"border-left-color", // CRYSTAL_STYLE_BORDER_LEFT_COLOR
		"border-top-color", // CRYSTAL_STYLE_BORDER_TOP_COLOR
		"border-right-color", // CRYSTAL_STYLE_BORDER_RIGHT_COLOR
		"border-bottom-color", // CRYSTAL_STYLE_BORDER_BOTTOM_COLOR
		"border-left-width", // CRYSTAL_STYLE_BORDER_LEFT_WIDTH
		"border-top-width", // CRYSTAL_STYLE_BORDER_TOP_WIDTH
		"border-right-width", // CRYSTAL_STYLE_BORDER_RIGHT_WIDTH
		"border-bottom-width", // CRYSTAL_STYLE_BORDER_BOTTOM_WIDTH

		"text-align", // CRYSTAL_STYLE_TEXT_ALIGN
		"cursor", // CRYSTAL_STYLE_CURSOR
		"title", // CRYSTAL_STYLE_TITLE
		"layer-background-color", // CRYSTAL_STYLE_LAYER_BACKGROUND_COLOR
		"crystal-width", // CRYSTAL_STYLE_WIDTH
		"crystal-height", // CRYSTAL_STYLE_HEIGHT
		"text-indent", // CRYSTAL_STYLE_TEXT_INDENT
		"right", // CRYSTAL_STYLE_RIGHT
		"writing-mode", // CRYSTAL_STYLE_WRITING_MODE
		"filter" // CRYSTAL_STYLE_FILTER

	};

	/**
	 * This array holds 37 entries, one per attribute ID from 500 to 536, in the order of the
	 * constants.
	 */
	public static String[] ATTRS =
	{
		"ondbclick",                              //CRYSTAL_ATTR_ONDBCLICK
		"oncontextmenu",                          //CRYSTAL_ATTR_ONCONTEXTMENU
		"onmousedown",                            //CRYSTAL_ATTR_ONMOUSEDOWN
		"onmouseenter",                           //CRYSTAL_ATTR_ONMOUSEENTER
		"onmouseleave",                           //CRYSTAL_ATTR_ONMOUSELEAVE
		"onmousemove",                            //CRYSTAL_ATTR_ONMOUSEMOVE
		"onmouseout",                             //CRYSTAL_ATTR_ONMOUSEOUT
		"onmouseover",                            //CRYSTAL_ATTR_ONMOUSEOVER
		"onmouseup",                              //CRYSTAL_ATTR_ONMOUSEUP
		"onselect",                               //CRYSTAL_ATTR_ONSELECT
		"onselectchange",                         //CRYSTAL_ATTR_ONSELECTCHANGE
		"onselectstart",                          //CRYSTAL_ATTR_ONSELECTSTART

		"objectkind",                             //CRYSTAL_ATTR_OBJECTKIND
		"color",                             	  //CRYSTAL_ATTR_COLOR
		"face",                             	  //CRYSTAL_ATTR_FACE
		"shape",                              	  //CRYSTAL_ATTR_SHAPE
		"usemap",                              	  //CRYSTAL_ATTR_USEMAP
		"coords",                              	  //CRYSTAL_ATTR_COORDS
		"crystal-border",                         //CRYSTAL_ATTR_BORDER
		"crystal-width",                          //CRYSTAL_ATTR_WIDTH
		"ondrag",                                 //CRYSTAL_ATTR_ONDRAG
		"ondragstart",                            //CRYSTAL_ATTR_ONDRAGSTART
		"ondragend",                              //CRYSTAL_ATTR_ONDRAGEND
		"ondragenter",                            //CRYSTAL_ATTR_ONDRAGENTER
		"ondragleave",                            //CRYSTAL_ATTR_ONDRAGLEAVE
		"ondragover",                             //CRYSTAL_ATTR_ONDRAGOVER
		"ondrop",                                 //CRYSTAL_ATTR_ONDROP
		"onfocus",                                //CRYSTAL_ATTR_ONFOCUS
		"onfocusin",                              //CRYSTAL_ATTR_ONFOCUSIN
		"onfocusout",                             //CRYSTAL_ATTR_ONFOCUSOUT
		"onkeydown",                              //CRYSTAL_ATTR_ONKEYDOWN
		"onkeyup",                                //CRYSTAL_ATTR_ONKEYUP
		"onkeypress",                             //CRYSTAL_ATTR_ONKEYPRESS
		"onstop",                                 //CRYSTAL_ATTR_ONSTOP
		"onblur",                                 //CRYSTAL_ATTR_ONBLUR
		"size",                         		  //CRYSTAL_ATTR_SIZE
		"o:title"                                 //CRYSTAL_ATTR_SMARTTAG_TITLE

	};

	/**
	 * Parallel to ATTRS, with the same length and order. Each flag is passed as the encode
	 * argument to addAttribute for the name at the same index.
	 */
	public static boolean[] ATTRS_ENCODE =
	{
		true,   			//CRYSTAL_ATTR_ONDBCLICK
		true,       	    //CRYSTAL_ATTR_ONCONTEXTMENU
		true,         		//CRYSTAL_ATTR_ONMOUSEDOWN
		true,       		//CRYSTAL_ATTR_ONMOUSEENTER
		true,      			//CRYSTAL_ATTR_ONMOUSELEAVE
		true,       		//CRYSTAL_ATTR_ONMOUSEMOVE
		true,       	    //CRYSTAL_ATTR_ONMOUSEOUT
		true,       		//CRYSTAL_ATTR_ONMOUSEOVER
		true,           	//CRYSTAL_ATTR_ONMOUSEUP
		true,           	//CRYSTAL_ATTR_ONSELECT
		true,       	 	//CRYSTAL_ATTR_ONSELECTCHANGE
		true,       		//CRYSTAL_ATTR_ONSELECTSTART

		true,               //CRYSTAL_ATTR_OBJECTKIND
		false,              //CRYSTAL_ATTR_COLOR
		false,              //CRYSTAL_ATTR_FACE
		false,              //CRYSTAL_ATTR_SHAPE
		true,               //CRYSTAL_ATTR_USEMAP
		false,              //CRYSTAL_ATTR_COORDS
		false,              //CRYSTAL_ATTR_BORDER
		false,              //CRYSTAL_ATTR_WIDTH
		true,               //CRYSTAL_ATTR_ONDRAG
		true,               //CRYSTAL_ATTR_ONDRAGSTART
		true,               //CRYSTAL_ATTR_ONDRAGEND
		true,               //CRYSTAL_ATTR_ONDRAGENTER
		true,               //CRYSTAL_ATTR_ONDRAGLEAVE
		true,               //CRYSTAL_ATTR_ONDRAGOVER
		true,               //CRYSTAL_ATTR_ONDROP
		true,               //CRYSTAL_ATTR_ONFOCUS
		true,               //CRYSTAL_ATTR_ONFOCUSIN
		true,               //CRYSTAL_ATTR_ONFOCUSOUT
		true,               //CRYSTAL_ATTR_ONKEYDOWN
		true,               //CRYSTAL_ATTR_ONKEYUP
		true,               //CRYSTAL_ATTR_ONKEYPRESS
		true,               //CRYSTAL_ATTR_ONSTOP
		true,				//CRYSTAL_ATTR_ONBLUR
		false,				//CRYSTAL_ATTR_SIZE
		true				//CRYSTAL_ATTR_SMARTTAG_TITLE

	};



	/**
	 * Scales every twips value before it is converted to pixels or points. setZoomFactor clamps
	 * it.
	 */
	private double zoomFactor = 1.0d; // for zoom

	/**
	 * Pixels per inch, 96 by default. Every pixel conversion in this class uses this value.
	 */
	protected int dpi = 96;

	/**
	 * This upper bound is applied by setZoomFactor for every schema.
	 */
	private static final double MAX_ZOOM = 5.0d;

	/**
	 * The lower bounds apply only to Html40Writer and Html32Writer. Other writers accept any
	 * factor not above MAX_ZOOM, including zero or negative values.
	 */
	private static final double MIN_ZOOM_HTML40 = 0.1d;

	private static final double MIN_ZOOM_HTML32 = 0.5d;

	/**
	 * default Tab string
	 */
	public static final String DefaultTabString = "    ";

	/**
	 * The output goes to an in-memory StringWriter.
	 */
	CrystalHtmlTextWriter(HtmlOutputSchema sc)
	{
		this(new StringWriter(), sc);
	}

	CrystalHtmlTextWriter(Writer w, HtmlOutputSchema sc)
	{
		this(w, null, sc);
	}

	CrystalHtmlTextWriter(Writer w, String tabString, HtmlOutputSchema sc)
	{
		if (sc == HtmlOutputSchema.html40)
			htmlWriter = new Html40Writer(w);
		else if (sc == HtmlOutputSchema.html32)
			htmlWriter = new Html32Writer(w);
		else if (sc == HtmlOutputSchema.chtml)
			htmlWriter = new ChtmlWriter(w);
		else if (sc == HtmlOutputSchema.wml)
			htmlWriter = new WmlWriter(w);

		// crsmartTag shares Html40Writer, so it also gets the 0.1 minimum zoom.
		if (sc == HtmlOutputSchema.crsmartTag)
			htmlWriter = new Html40Writer(w);
	}

	/*
	 * Accepts Crystal Attributes as integers
	 */
	void setAttribute(int crysA, String v)
	{
		// IDs outside 500-536 are ignored silently; nothing is written and nothing is thrown.
		if ((crysA < CRYSTAL_MIN_ATTR) || (crysA > CRYSTAL_MAX_ATTR))
			return;
		htmlWriter.addAttribute(ATTRS[crysA-CRYSTAL_MIN_ATTR], v, ATTRS_ENCODE[crysA-CRYSTAL_MIN_ATTR]);
	}

	/*
	 * @param attr HtmlAttribute constant.
	 * @param v text to be used for value.
	 */
	void setAttribute(HtmlAttribute attr, String v)
	{
		htmlWriter.addAttribute(attr, v);
	}

	/*
	 * Accepts Crystal Styles as Integers
	 */
	void setStyle(int crysS, String v){
		// Style IDs outside 500-525 are ignored silently.
		if ((crysS < CRYSTAL_MIN_STYLE) || (crysS > CRYSTAL_MAX_STYLE))
			return;
		htmlWriter.addStyle(STYLES[crysS-CRYSTAL_MIN_STYLE], v);
	}
	/**
	 * Adds a style property with a value.
	 * @param p HtmlStyleProperty constant.
	 * @param value text to be used for value.
	 */
	void setStyle(HtmlStyleProperty p, String value)
	{
		htmlWriter.addStyle(p, value);
	}

	/**
	 * Adds a style property with a value.
	 * @param p name of the property.
	 * @param value text to be used for value.
	 */
	void setStyle(String p, String value)
	{
		htmlWriter.addStyle(p, value);
	}

	double getZoomFactor()
	{
		return this.zoomFactor;
	}

	/** Write the given open tag to the output.*/
	void openTag(int tagNum) throws ReportSDKExceptionBase
	{
		// Tag IDs outside 500-504 are ignored silently.
		if ((tagNum < CRYSTAL_MIN_TAG) || (tagNum > CRYSTAL_MAX_TAG))
			return;
		htmlWriter.writeTag(TAGS[tagNum - CRYSTAL_MIN_TAG]);
	}

	/**
	 * Append the given open tag to the output.
	 * 
	 * @param openTag the open tag to be written to the output.
	 * @throws ReportSDKExceptionBase
	 */
	void openTag(HtmlTag openTag) throws ReportSDKExceptionBase {
		htmlWriter.openTag(openTag);
	}

	/** Write the given close tag to the output.*/
	void closeTag(int tagNum) throws ReportSDKExceptionBase
	{
		if ((tagNum < CRYSTAL_MIN_TAG) || (tagNum > CRYSTAL_MAX_TAG))
			return;
		htmlWriter.closeTag(TAGS[tagNum - CRYSTAL_MIN_TAG]);
	}

	/** Ends the current tag.*/
	void endTag()
	{
		htmlWriter.endTag();
	}

	/**
	 * Write an open tag to the output. 
	 * 
	 * @param name name of the tag.
	 * @param classValue value for the "class" attribute.
	 * @throws ReportSDKExceptionBase
	 */
	void openTag(String name, String classValue) throws ReportSDKExceptionBase
	{
		htmlWriter.openTag(name, classValue);
	}

	/** 
	 * Append the tag with the given name as a close tag to the output.
	 * 
	 * @param closeTag name of the tag to be closed.
	 * @throws ReportSDKExceptionBase
	 */
	void closeTag(String closeTag) throws ReportSDKExceptionBase
	{
		htmlWriter.closeTag(closeTag);
	}

	/**
	 * Set the zoom factor of this writer. If the new zoom is greater than the
	 * maximum zoom allowed for the writer, the maximum zoom is set.
	 * @param factor zoom factor to be set for this writer.
	 */
	void setZoomFactor(double factor)
	{
		// Anything above 5.0 becomes 5.0 for every schema. This check runs before the per-writer
		// minimums.
		if (factor > MAX_ZOOM)
			this.zoomFactor = MAX_ZOOM;
		else
		{
			// For example, 0.05 becomes 0.1 on HTML 4.0 and 0.5 on HTML 3.2, while chtml and wml
			// keep 0.05.
			if ((htmlWriter instanceof Html40Writer) &&
				factor < MIN_ZOOM_HTML40)
				this.zoomFactor = MIN_ZOOM_HTML40;
			else if ((htmlWriter instanceof Html32Writer) &&
				factor < MIN_ZOOM_HTML32)
				this.zoomFactor = MIN_ZOOM_HTML32;
			else
				this.zoomFactor = factor;
		}
	}

	/*
	 * Gets the HTML generated so far by this writer.
	 */
	public String toString()
	{
		return htmlWriter.toString();
	}

	/**
	 * This method maps a twips value to 1-7 font size values of html fonts.
	 * @param twips twips value to be converted to 1-7 font size values of html
	 * fonts.
	 * @return the html font size that maps the given twips value.
	 */
	public static int twipsToHTML32FontSize(int twips)
	{
		// Negative sizes map to 2, not 1. The bands assume 20 twips per point: 200 twips (10 pt)
		// gives 2, 240 (12 pt) gives 3, and 710 or more gives 7.
		if (twips < 0) return 2;
		else if (twips < 150) return 1;
		else if (twips <= 170) return 1; // 8 pt
		else if (twips <= 210) return 2; // 10 pt
		else if (twips < 270) return 3; // 12 pt
		else if (twips < 350) return 4; // 16 pt
		else if (twips < 470) return 5; // 24 pt
		else if (twips < 710) return 6; // 36 pt
		else return 7;
	}

	/**
	 * Convert the given value in twips to number of pixels given a dpi
	 * @param value value in twips to be converted.
	 * @param dpi number of pixels per inch as the unit of measure in pixels.
	 * @return the number of pixels obtained by converting the given twips
	 *                  by dpi.
	 */
	public static int twipsToPixels(int value, int dpi)
	{
		int result = 0;
		boolean negative = false;
		if (value < 0)
		{
			negative = true;
		}
		// The conversion works on the magnitude and restores the sign at the end, so -x maps to
		// the negative of x's result. For example, 1440 twips at 96 dpi is 96 px.
		float fpixel = (float)(Math.abs(value)) * dpi / TWIPS_PER_INCH;
		// Adding 0.55 makes fractions of about .45 and up round up. 100 twips at 96 dpi is 6.67 px
		// and gives 7, while 96 twips is 6.4 px and gives 6. Any positive result up to 1 px
		// becomes 1, so only an input of 0 gives 0.
		if (fpixel > 1)
			result = (int)(fpixel + 0.55f); // to account for rounding
		else if (fpixel > 0)
			result = 1; // closest non-zero number
		if (negative)
			result = -result;
		return result;
	}

	
	/*
	* Convenience method to convert twips to points, for rendering fonts
	*/
	public static double twipsToPoints(int twips)
	{
		// The division is exact, so 230 twips gives 11.5.
		return (double)twips/(double)20;
	}

	/*
	 * Accepts only single characters.
	 */
	void write(char ch) throws IOException
	{
		htmlWriter.write(ch);
	}
 
	/*
	 * Convenience method to be used for non-attribute or non-style writes
	 */
	public void write(String str) throws IOException
	{
		htmlWriter.write(str);
	}

	void writeImage(String srcURL, String alt)
	{
		htmlWriter.writeImage(srcURL, alt);
	}

	void setAttributeInPixels(int crysA, int twips)
	{
		// Zoom is applied in twips and truncated before the pixel rounding. For example, 1000
		// twips at zoom 1.5 becomes 1500 twips, which is 100 px at 96 dpi.
		int altDim = (int)(twips * zoomFactor);
		setAttribute(crysA, Integer.toString(twipsToPixels(altDim, dpi)) + PIXEL);
	}

	void setAttribute(HtmlAttribute attr, int twips)
	{
		int altDim = (int)(twips * zoomFactor);
		setAttribute(attr, Integer.toString(twipsToPixels(altDim, dpi)) + PIXEL);
	}

	/**
	 * A convenience method that appends a style value.
	 *
	 * @param v the value.
	 */
	void appendStyle(String v)
	{
		htmlWriter.appendStyle(v);
	}

	void setCoords(int top, int bottom, int left, int right)
	{
		int tZoom = (int)(top * zoomFactor);
		int bZoom = (int)(bottom * zoomFactor);
		int lZoom = (int)(left * zoomFactor);
		int rZoom = (int)(right * zoomFactor);

		StringBuffer buff = new StringBuffer();

		// The values are written in argument order (top, bottom, left, right), comma separated and
		// without units.
		buff.append(twipsToPixels(tZoom, dpi)).append(',');
		buff.append(twipsToPixels(bZoom, dpi)).append(',');
		buff.append(twipsToPixels(lZoom, dpi)).append(',');
		buff.append(twipsToPixels(rZoom, dpi));

		setAttribute(CRYSTAL_ATTR_COORDS, buff.toString());
	}

	void writeValue(String value)
	{
		htmlWriter.writeValue(value);
	}

	void setFontSize(String name, int twips)
	{
		// Points are truncated, so 230 twips at zoom 1 gives "11pt", not 11.5. The value is
		// written through addProperty under the given name, not as a style.
		int points = (int)twipsToPoints((int)(twips * zoomFactor));
		htmlWriter.addProperty(name, Integer.toString(points) + POINT);
	}

	void setFontSizeInPoints(int twips)
	{
		// This uses the same truncation as setFontSize but writes the font-size style.
		int points = (int)twipsToPoints((int)(twips * zoomFactor));
		setStyle(HtmlStyleProperty.FONT_SIZE, Integer.toString(points) + POINT);
	}

	void writeString(String str)
	{
		htmlWriter.writeString(str);
	}

	void println()
	{
		htmlWriter.println();
	}

	void setProperty(String name, String value)
	{
		htmlWriter.addProperty(name, value);
	}

	void setStyleInPixels(int crysS, int twips)
	{
		int vZoom = (int)(twips * zoomFactor);
		// Zoom first, then pixel rounding, the same as setAttributeInPixels. Out-of-range IDs are
		// dropped by setStyle.
		setStyle(crysS, Integer.toString((int)twipsToPixels(vZoom, dpi)) + PIXEL);
	}

	void setStyleInPixels(HtmlStyleProperty s, int twips)
	{
		int vZoom = (int)(twips * zoomFactor);
		setStyle(s, Integer.toString((int)twipsToPixels(vZoom, dpi)) + PIXEL);
	}

	void setStyle(HtmlStyleProperty s, int twips)
	{
		// FONT_SIZE is routed to setFontSizeInPoints, so font sizes get whole points while other
		// properties keep decimals.
		if (s == HtmlStyleProperty.FONT_SIZE)
			setFontSizeInPoints(twips);
		else
		{
			// For example, 230 twips gives "11.5pt" and 240 gives "12.0pt".
			double points = twipsToPoints((int)(twips * zoomFactor));
			setStyle(s, new Double(points).toString() + POINT);
		}
	}

	void setClip(int left, int top, int width, int height)
	{
		// Each argument is zoomed and rounded on its own. Whatever the local names suggest, the
		// rect is written with the arguments in the order left, height, width, top.
		int wPix = twipsToPixels((int)(height * zoomFactor), dpi);
		int tPix = twipsToPixels((int)(left * zoomFactor), dpi);
		int lPix = twipsToPixels((int)(top * zoomFactor), dpi);
		int hPix = twipsToPixels((int)(width * zoomFactor), dpi);

		setClipStyle(tPix, lPix, hPix, wPix);
	}

	// writes the clip style as rect(left, height, top, width) in pixels
	private void setClipStyle(int left, int width, int top, int height)
	{

		StringBuffer buff = new StringBuffer();

		buff.append("rect(");
		buff.append(left).append(PIXEL).append(',');
		buff.append(height).append(PIXEL).append(',');
		buff.append(top).append(PIXEL).append(',');
		buff.append(width).append(PIXEL).append(')');

		setStyle(CRYSTAL_STYLE_CLIP, buff.toString());
	}

	void setStyleTopLeft(int twipsTop, int twipsLeft)
	{
		int topZoom = (int)(twipsTop * zoomFactor);
		int leftZoom = (int)(twipsLeft * zoomFactor);
		setStyle(CRYSTAL_STYLE_TOP, Integer.toString(
			 twipsToPixels(topZoom, dpi)) + PIXEL);
		setStyle(CRYSTAL_STYLE_LEFT, Integer.toString(
			 twipsToPixels(leftZoom, dpi)) + PIXEL);
	}

	void setStyleTopRight(int top, int right)
	{
		int topZoom = (int)(top * zoomFactor);
		int rightZoom = (int)(right * zoomFactor);
		setStyle(CRYSTAL_STYLE_TOP, Integer.toString(
			 twipsToPixels(topZoom, dpi)) + PIXEL);
		setStyle(CRYSTAL_STYLE_RIGHT, Integer.toString(
			 twipsToPixels(rightZoom, dpi)) + PIXEL);
	}

	void setStyleWidthHeight(int twipsWidth, int twipsHeight)
	{
		int heightZoom = (int)(twipsHeight * zoomFactor);
		int widthZoom = (int)(twipsWidth * zoomFactor);

		setStyle(CRYSTAL_STYLE_WIDTH, Integer.toString(
			 twipsToPixels(widthZoom, dpi)) + PIXEL);
		setStyle(CRYSTAL_STYLE_HEIGHT, Integer.toString(
			 twipsToPixels(heightZoom, dpi)) + PIXEL);
	}

	/**
	 * There is no range check. A dpi of 0 turns every length into 0 px.
	 */
	void setDpi(int dpi)
	{
		this.dpi = dpi;
	}

	int getDpi()
	{
		return dpi;
	}

	void setStyleWidthHeightLeftTop(int twipsWidth, int twipsHeight, int twipsLeft, 
			int twipsTop)
	{
		// Rounding left and width separately can lose a pixel at the right edge. At 96 dpi, left
		// 96 and width 96 twips each give 6 px, but the edge at 192 twips gives 13 px, so the
		// width becomes 13 - 6 = 7.
		int widthPix = twipsToPixels((int)(twipsWidth * zoomFactor), dpi);
		int leftPix = twipsToPixels((int)(twipsLeft * zoomFactor), dpi);
		// the width is at least the pixel distance between the left and right edges
		int width = Math.max(widthPix, twipsToPixels((int)((twipsLeft + twipsWidth) 
				* zoomFactor), dpi) - leftPix);

		// Height follows the same rule, measured against the bottom edge.
		int heightPix = twipsToPixels((int)(twipsHeight * zoomFactor), dpi);
		int topPix = twipsToPixels((int)(twipsTop * zoomFactor), dpi);
		int height = Math.max(heightPix, twipsToPixels((int)((twipsTop + twipsHeight)
			 * zoomFactor), dpi) - topPix);

		setStyle(CRYSTAL_STYLE_TOP, Integer.toString(topPix) + PIXEL);
		setStyle(CRYSTAL_STYLE_LEFT, Integer.toString(leftPix) + PIXEL);
		setStyle(CRYSTAL_STYLE_WIDTH, Integer.toString(
			 width) + PIXEL);
		setStyle(CRYSTAL_STYLE_HEIGHT, Integer.toString(
			 height) + PIXEL);
		// This writes rect(0px,width px,height px,0px). Read as CSS rect(top, right, bottom,
		// left), that clips to the box just sized.
		setClipStyle(0, 0, height, width);
	}
}
