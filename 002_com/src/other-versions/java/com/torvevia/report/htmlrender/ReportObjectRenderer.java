/*
 * Renders one report object as positioned HTML through a CrystalHtmlTextWriter. writeObject drives
 * the sequence. It notifies the content renderer's before-object listener, and lets a registered
 * tag listener switch off groups of attributes. It then queues id, tooltip, position, clip,
 * colour, adornment and alignment styles, opens a DIV or an extended tag at the render layer, and
 * writes content through the overridable writeObjectContent before closing the tag. Last, it may
 * add a drop shadow and notify the after-object listener. Offsets, clip size, z-index, background
 * colour and the listener table are per-instance state set through package setters before
 * writeObject and restored by resetState.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.StaticStrings;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.OverriddenProperty;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Adornment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FieldInGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.NumericFieldInGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportPartBookmark;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextFieldInGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextInGrid;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.util.Hashtable;
import java.util.TooManyListenersException;

/**
 * Holds placement state for the object being drawn. offsetX and offsetY are added to the object's
 * own x and y. clipWidth and clipHeight bound the clip in clipToBounds, so they must be set before
 * writeObject: with both at 0, an object of positive size is clipped to zero size whenever
 * position and size are written.
 */
class ReportObjectRenderer {
	private int offsetX = 0;
	private int offsetY = 0;
	private int columnIndex = 0;
	private int rowIndex = 0;
	private int clipWidth = 0;
	private int clipHeight = 0;
	/**
	 * Starts at DEFAULT_Z_INDEX. writeObjectPosition writes a z style only when the value differs,
	 * and writeDropShadow places the shadow 20 below it.
	 */
	private int zIndex = 25;
	private CrColor backgroundColor = null;
	/**
	 * Created lazily by getListeners. The keys are the two sentinel objects below and the
	 * BeforeRenderObjectTagEventListener class, and each key maps to a single listener.
	 */
	private Hashtable listeners = null;
	/**
	 * Distinct new Object instances act as identity keys, so they can never collide with each
	 * other or with a Class key in the listener table.
	 */
	protected static final Object beforeRenderDetailKey = new Object();
	protected static final Object afterRenderDetailKey = new Object();
	private static final CrColor highlightColor = CrColor.HIGHLIGHT;
	/**
	 * Font weights above this value render as bold in writeFont; a weight of exactly 500 stays
	 * normal.
	 */
	public static final int FW_MEDIUM = 500;
	public static final int NS_BORDER_LENGTH = 75;
	/**
	 * Added to both x and y of the shadow box in writeDropShadow, so the shadow sits down and to
	 * the right of the object by this many units.
	 */
	public static final int DROP_SHADOW_OFFSET = 55;
	public static final int CLICP_MARGIN = 40;
	public static final int MAX_TWIPS = Integer.MAX_VALUE;
	public static final String DEFAULT_TARGET = "_self";
	/**
	 * Equals the initial zIndex and the value resetState restores.
	 */
	public static final int DEFAULT_Z_INDEX = 25;
	/**
	 * True for any of the four grid field types, and for their subclasses too, since instanceof is
	 * used.
	 */
	static boolean isFieldInGrid(ReportObject object) {
		return (((object instanceof FieldInGrid) || (object instanceof NumericFieldInGrid)) || (object instanceof TextFieldInGrid)) 
				|| (object instanceof TextInGrid);
	}
	// Writes the style class of an Adornment, or its styles inline when no class is available
	protected void writeAdornmentStyle(Adornment adornment, String styles, AdornmentManager adornmentManager, CrystalHtmlTextWriter writer) {
		// A null adornment writes nothing, not even a class attribute.
		if (adornment == null) {
			return;
		}
		// With a style sheet class, the class carries the base look, and writeAdornment with
		// styleIfDefined true adds only the properties the adornment overrides.
		if (isNonEmpty(styles)) {
			writer.addAttribute(HtmlAttribute.CLASS, styles);
			writeAdornment(adornment, true, writer);
		} else {
			// Without a class name, the manager supplies a shared class; everything is written
			// inline only when there is no manager either.
			if (adornmentManager != null) {
				writer.addAttribute(HtmlAttribute.CLASS, adornmentManager.getStyleClass(adornment));
			} else {
				writeAdornment(adornment, false, writer);
			}
		}
	}
	/**
	 *	  Sets the listener that is notified after a render detail tag is written
	 * @param listener		Listener for the AfterRenderDetailTag event
	 */
	void setAfterRenderDetailTagListener(RenderDetailTagListener listener) throws TooManyListenersException {
		// Registration is one-shot per key: a second call without
		// removeAfterRenderDetailTagListener throws, and the first listener stays in place.
		// Hashtable rejects null values, so a null listener throws NullPointerException.
		if(getListeners().get(afterRenderDetailKey) == null) {
			getListeners().put(afterRenderDetailKey,listener);
		}
		else {
			throw new TooManyListenersException("Cannot have more than 1 AfterRenderDetailTagEvent listener");
		}
	}
	// Writes the background color of the Adornment
	protected void writeBackgroundColor(Adornment adornment, boolean styleIfDefined, CrystalHtmlTextWriter writer) {
		 
		// In class mode only an overridden background colour is written, so the value from the
		// class is not repeated.
		if (styleIfDefined && !adornment.isOverridden(OverriddenProperty.adornment_BackgroundColor)) {
			return;
		}
		if (hasVisibleColor(adornment.getBackColor())) { 
			// The same colour string goes both to the background-color style and to extended style
			// 519.
			writer.addStyleAttribute(HtmlStyle.BACKGROUND_COLOR, adornment.getBackColor().toHtml());
			writer.addExtendedStyle(519, adornment.getBackColor().toHtml());
		}
	}
	/**
	 *	  Sets the listener that is notified before a render detail tag is written
	 * @param listener		Listener for the BeforeRenderDetailTag event
	 */
	void setBeforeRenderDetailTagListener(RenderDetailTagListener listener) throws TooManyListenersException {
		// Same one-listener rule as the after listener, but under its own key, so before and after
		// listeners are registered independently.
		if(getListeners().get(beforeRenderDetailKey) == null) {
			getListeners().put(beforeRenderDetailKey,listener);
		}
		else {
			throw new TooManyListenersException("Cannot have more than 1 BeforeRenderDetailTagEvent listener");
		}
	}
	/**
	 *	 Sets the Listener that responds to events assoicated with tags that contain run time ReportObject data
	 * @param listener		Listener that will store the BeforeRenderObjectEventTag
	 */
	void setBeforeRenderObjectTagListener(BeforeRenderObjectTagEventListener listener) throws TooManyListenersException {
		// Keyed by the listener interface's Class object; writeObject checks hasListener with the
		// same key.
		if(getListeners().get(BeforeRenderObjectTagEventListener.class) == null) {
			getListeners().put(BeforeRenderObjectTagEventListener.class, listener);
		}
		else {
			throw new TooManyListenersException("Cannot have more than 1 BeforeRenderObjectTagEvent listener");
		}
	}
	protected void writeBorderStyles(Adornment adornment, boolean styleIfDefined, CrystalHtmlTextWriter writer) {
		// The border colour is written inline when there is no class, or when it is overridden; a
		// colour without hasColor is skipped.
		if ((!styleIfDefined || adornment.isOverridden(OverriddenProperty.adornment_BorderColor)) && hasVisibleColor(adornment.getBorderColor())) {
			writer.addStyleAttribute(HtmlStyle.BORDER_COLOR, adornment.getBorderColor().toHtml());
		} 
		// The solid style and zero width are written only in inline mode. The per-edge extended
		// styles below then set each edge's own line style and width.
		if (hasVisibleBorder(adornment) && !styleIfDefined) {
			writer.addStyleAttribute(HtmlStyle.BORDER_STYLE, "solid");
			writer.addStyleAttribute(HtmlStyle.BORDER_WIDTH, "0px");
		}		
		// The drop-shadow flag counts only in inline mode or when it is overridden.
		boolean hasDropShadow = adornment.hasDropShadow() && (!styleIfDefined || adornment.isOverridden(OverriddenProperty.adornment_HasDropShadow));
		// Each edge is written only in inline mode or when its line style is overridden. The four
		// edges use slots 504 to 507 for the style and 512 to 515 for the width.
		if (!styleIfDefined || adornment.isOverridden(OverriddenProperty.adornment_LeftLineStyle)) {
			writeLineStyle(adornment.getLeftEdgeStyle(), 504, hasDropShadow, writer);
			writeBorderWidth(adornment.getLeftEdgeStyle(), adornment.getLineWidth(), adornment.getDoubleLineBreadth(), 512, writer);
		}
		if (!styleIfDefined || adornment.isOverridden(OverriddenProperty.adornment_RightLineStyle)) {
			writeLineStyle(adornment.getRightEdgeStyle(), 506, hasDropShadow, writer);
			writeBorderWidth(adornment.getRightEdgeStyle(), adornment.getLineWidth(), adornment.getDoubleLineBreadth(), 514, writer);
		}
		if (!styleIfDefined || adornment.isOverridden(OverriddenProperty.adornment_TopLineStyle)) {
			writeLineStyle(adornment.getTopEdgeStyle(), 505, hasDropShadow, writer);
			writeBorderWidth(adornment.getTopEdgeStyle(), adornment.getLineWidth(), adornment.getDoubleLineBreadth(), 513, writer);
		}
		if (!styleIfDefined || adornment.isOverridden(OverriddenProperty.adornment_BottomLineStyle)) {
			writeLineStyle(adornment.getBottomEdgeStyle(), 507, hasDropShadow, writer);
			writeBorderWidth(adornment.getBottomEdgeStyle(), adornment.getLineWidth(), adornment.getDoubleLineBreadth(), 515, writer);
		}
	}
	protected void writeLineStyle(LineStyle lineStyle, int slot, boolean hasDropShadow, CrystalHtmlTextWriter writer) {
		// Values 1 to 4 map to solid, double, dashed and dotted; any other value writes nothing
		// for the given slot.
		switch (lineStyle.value()) {
			case 2:
				writer.addExtendedStyle(slot, "double");
				break;
				
			case 3:
				writer.addExtendedStyle(slot, "dashed");
				break;
				
			case 4:
				writer.addExtendedStyle(slot, "dotted");
				break;
				
			case 1:
				writer.addExtendedStyle(slot, "solid");
				break;
				
			default:
				// In the default case outset always goes to slot 507, whatever slot was passed,
				// and only when hasDropShadow is true.
				if (hasDropShadow) {
					writer.addExtendedStyle(507, "outset");
				}
				break;
		}
	}
	/**
	 * Same mapping as writeLineStyle, but the value goes to a named style attribute instead of an
	 * extended slot.
	 */
	protected void writeLineStyleAttribute(LineStyle lineStyle, HtmlStyle code, boolean hasDropShadow, CrystalHtmlTextWriter writer) {
		switch (lineStyle.value()) {
			case 2:
				writer.addStyleAttribute(code, "double");
				break;
				
			case 3:
				writer.addStyleAttribute(code, "dashed");
				break;
				
			case 4:
				writer.addStyleAttribute(code, "dotted");
				break;
				
			case 1:
				writer.addStyleAttribute(code, "solid");
				break;
				
			default:
				// The default case again writes outset to extended slot 507, not to code.
				if (hasDropShadow) {
					writer.addExtendedStyle(507, "outset");
				}
				break;
		}
	}
	protected void writeBorderWidth(LineStyle lineStyle, int singleWidth, int doubleWidth, int code, CrystalHtmlTextWriter writer) {
		// The width is chosen in this order: start from singleWidth, use 5 when a visible style
		// has width 0, force 0 for noLine, then add doubleWidth for a double line. Example: a
		// double line with singleWidth 0 and doubleWidth 10 gives 5 + 10 = 15; noLine with
		// singleWidth 20 gives 0.
		int borderWidth = singleWidth;
		if((lineStyle != LineStyle.noLine) && (singleWidth == 0)) {
			borderWidth = 5;
		}
		if(lineStyle == LineStyle.noLine) {
			borderWidth = 0;
		}
		else if(lineStyle == LineStyle.doubleLine) {
			borderWidth += doubleWidth;
		}
		writer.addExtendedStyleValue(code, borderWidth);
	}
	protected void writeClipRect(int left, int right, int top, int bottom, int currentWidth, int currentHeight, CrystalHtmlTextWriter writer) {
		// Both sizes start at 0, so an object whose left or top is at or beyond the current width
		// or height gets a clip of zero size.
		int netWidth = 0;
		int netHeight = 0;
		// Example: left 100, right 500 and currentWidth 400 give netWidth 400 - 100 = 300; with
		// right 350 it is 350 - 100 = 250.
		if(currentWidth > left && currentHeight > top) {
				if(right > currentWidth)
					netWidth = currentWidth - left;
				else 
					netWidth = right - left;
				if(bottom > currentHeight)
					netHeight = currentHeight - top;
				else 
					netHeight = bottom - top;					
			}
			// Arguments go in the order 0, 0, height, width, the same order clipToBounds uses.
			writer.addClip(0, 0, netHeight, netWidth);
	}
	// Writes the font style class, or the font styles inline when no class is available
	protected void writeFontColor(FontColor fontColor, String styleSheet, FontColorManager fontColorManager, CrystalHtmlTextWriter writer) {
		if(fontColor == null)
			return;
			
		// The class alone is used only when neither colour nor font is overridden. Any override
		// falls through to the manager's class or to inline styles.
		if (!fontColor.isOverridden(OverriddenProperty.fontColor_Color) && !fontColor.isOverridden(OverriddenProperty.fontColor_Font) && isNonEmpty(styleSheet)) {
			writer.addAttribute(HtmlAttribute.CLASS, styleSheet);
		} else if (fontColorManager != null) {
			writer.addAttribute(HtmlAttribute.CLASS, fontColorManager.getStyleClass(fontColor));
		} else {
			writeFont(fontColor, writer);
		}
	}
	// Writes a right, center, justify or left align attribute
	protected void writeTextAlignAttribute(Alignment align, CrystalHtmlTextWriter writer) {
		// Values 1 to 4 map to left, center, right and justify; any other value adds no align
		// attribute.
		switch (align.value()) {
			case 3:
				writer.addAttribute(HtmlAttribute.ALIGN, "right");
				break;
				
			case 2:
				writer.addAttribute(HtmlAttribute.ALIGN, "center");
				break;
				
			case 4:
				writer.addAttribute(HtmlAttribute.ALIGN, "justify");
				break;
				
			case 1:
				writer.addAttribute(HtmlAttribute.ALIGN, "left");
				break;
		}		
	}
	// Writes align=left, align=center, align=right or align=justify where necessary
	protected void writeHorizontalAlignment(ReportObject ro, boolean styleIfDefined, CrystalHtmlTextWriter writer) {
		// Without a class the alignment is always written; with one, only when it is overridden.
		// useDefault is replaced by getDefaultAlignment, which can be overridden.
		if(!styleIfDefined || ro.isOverridden(OverriddenProperty.reportObject_HorizontalAlignment)) {
			Alignment align = ro.getHorizontalAlignment();
			if(align == Alignment.useDefault) {
				align = getDefaultAlignment();
			}
			writeTextAlignAttribute(align, writer);
		}
	}
	protected void writeCellAlignment(Alignment align, CrystalHtmlTextWriter writer) {
		// Left (value 1) and any other value write nothing here, unlike writeTextAlignAttribute,
		// which writes align=left.
		switch(align.value()) {
			case 2:
				writer.addExtendedStyle(516, "center");
				break;
				
			case 3:
				writer.addExtendedStyle(516, "right");
				break;
				
			case 4:
				writer.addExtendedStyle(516, "justify");
				break;
		}
	}
	protected void writeHorizontalAlignmentCell(ReportObject ro, boolean styleIfDefined, CrystalHtmlTextWriter writer) {
		// Same selection rule as writeHorizontalAlignment, but the result goes to extended slot
		// 516 through writeCellAlignment.
		if(!styleIfDefined || ro.isOverridden(OverriddenProperty.reportObject_HorizontalAlignment)) {
			Alignment align = ro.getHorizontalAlignment();
			if(align == Alignment.useDefault) {
				align = getDefaultAlignment();
			}
			writeCellAlignment(align, writer);
		}
	}
	/**
	 * Double lines are excluded; adjustBorderBounds tests doubleLine separately before calling
	 * this.
	 */
	private boolean isSingleLineStyle(LineStyle style) {
		return (style == LineStyle.dashedLine) || (style == LineStyle.dottedLine) || (style == LineStyle.singleLine);		
	}

	/**
	 * Both noLine and blank count as having no border for the bound adjustments.
	 */
	private boolean isNoLine(LineStyle style) {
		return (style == LineStyle.noLine) || (style == LineStyle.blank);		
	}	
	// Widens the given bounds by the borders of the object; outside IE the device border breadth is taken off again
	protected void adjustBorderBounds(ReportObject ro, ReportContentRenderer renderer, int left[], int top[], int right[], int bottom[], boolean isDropShadow) {
		// Callers pass width and height in right and bottom, so each visible edge both moves the
		// origin and enlarges the size. The single-element arrays act as in-out parameters.
		Adornment adornment = ro.getAdornment();
		int doubleBreadth     = adornment.getDoubleLineBreadth();
		int singleBreadth     = adornment.getSingleLineBreadth();
		// The gap is added for every visible edge, before that edge's single or double breadth.
		int lineWidth         = adornment.getLineGap();
		LineStyle  leftStyle  = adornment.getLeftEdgeStyle();
		LineStyle  rightStyle = adornment.getRightEdgeStyle();
		LineStyle  botStyle   = adornment.getBottomEdgeStyle();
		LineStyle  topStyle   = adornment.getTopEdgeStyle();

		// Example: a single left edge with gap 10 and single breadth 15 moves left back by 25, and
		// the matching block further down adds the same 25 to the width.
		if(!isNoLine(leftStyle)) {			
			left[0] -= lineWidth;
			if (leftStyle == LineStyle.doubleLine) {
		
				left[0] -= doubleBreadth;
			} else if (isSingleLineStyle(leftStyle)) {
				left[0] -= singleBreadth;
			}
		}
		if(!isNoLine(topStyle)) {
			top[0] -= lineWidth;
			
			if (topStyle == LineStyle.doubleLine) {
		
				top[0] -= doubleBreadth;
			} else if (isSingleLineStyle(topStyle)) {
				top[0] -= singleBreadth;
			}
		}
		// A drop shadow adds the gap to the width and height even when the right or bottom edge
		// has no line.
		if(!isNoLine(rightStyle) || adornment.hasDropShadow()) {
			right[0] += lineWidth;
			
			if (rightStyle == LineStyle.doubleLine) {
		
				right[0] += doubleBreadth;
			} else if (isSingleLineStyle(rightStyle)) {
				right[0] += singleBreadth;
			}
		}
		// Left and top edges also grow the width and height, because the origin moved back by the
		// same amount.
		if(!isNoLine(leftStyle)) {			
			right[0] += lineWidth;
			if (leftStyle == LineStyle.doubleLine) {
		
				right[0] += doubleBreadth;
			} else if (isSingleLineStyle(leftStyle)) {
				right[0] += singleBreadth;
			}
		}
		if(!isNoLine(botStyle) || adornment.hasDropShadow()) {
			bottom[0] += lineWidth;			
			
			if (botStyle == LineStyle.doubleLine) {
		
				bottom[0] += doubleBreadth;
			} else if (isSingleLineStyle(botStyle)) {
				bottom[0] += singleBreadth;
			}			
		}
		if(!isNoLine(topStyle)) {
			bottom[0] += lineWidth;
			
			if (topStyle == LineStyle.doubleLine) {
		
				bottom[0] += doubleBreadth;
			} else if (isSingleLineStyle(topStyle)) {
				bottom[0] += singleBreadth;
			}			
		}

		// Device corrections are skipped for drop shadows, and also when there is no renderer or
		// no device.
		DeviceInfo device = null;
		if (renderer != null && !isDropShadow) {
			device = renderer.getDevice();	
		}
		// When device.isIE() is false, the width and height are reduced again. Each step subtracts
		// a device breadth rounded to whole resolution steps and divided by the zoom factor.
		if(device != null && !device.isIE()) {
			double zoomFactor = renderer.getZoomFactor();
			double deviceSBreadth = singleBreadth;
			double deviceDBreadth = doubleBreadth;

			// Integer division happens before the division by the double zoom factor. Example at
			// 120: single breadth 15 gives (15 / 12 + 1) * 12 = 24, and double breadth 30 gives (2
			// + 2) * 12 = 48, both at zoom 1.0.
			if (renderer.getScreenResolution() == 120) {
				deviceSBreadth = (singleBreadth / 12 + 1) * 12 / zoomFactor;
				deviceDBreadth = (doubleBreadth / 12 + 2) * 12 / zoomFactor;			
			} else {
				// Example: single breadth 15 gives 15 / 15 * 15 = 15, and double breadth 30 gives
				// (2 + 1) * 15 = 45, each then divided by the zoom factor.
				deviceSBreadth = (singleBreadth / 15 * 15) / zoomFactor; 
				deviceDBreadth = (doubleBreadth / 15 + 1) * 15 / zoomFactor;			
			}
			// Each subtraction is truncated toward zero by the int cast. Left and top edges reduce
			// the width and height just as right and bottom edges do.
			if(!isNoLine(rightStyle)) {
	
				if (rightStyle == LineStyle.doubleLine) {			
					right[0] = (int)(right[0] - deviceDBreadth);
				} else if (isSingleLineStyle(rightStyle)) {
					right[0] = (int)(right[0] - deviceSBreadth);
				}
			}
			if(!isNoLine(leftStyle)) {			
				if (leftStyle == LineStyle.doubleLine) {			
					right[0] = (int)(right[0] - deviceDBreadth);
				} else if (isSingleLineStyle(leftStyle)) {
					right[0] = (int)(right[0] - deviceSBreadth);
				}
			}
			if(!isNoLine(botStyle)) {			
				if (botStyle == LineStyle.doubleLine) {			
					bottom[0] = (int)(bottom[0] - deviceDBreadth);
				} else if (isSingleLineStyle(botStyle)) {
					bottom[0] = (int)(bottom[0] - deviceSBreadth);
				}
			}
			if(!isNoLine(topStyle)) {			
				if (topStyle == LineStyle.doubleLine) {			
					bottom[0] = (int)(bottom[0] - deviceDBreadth);
				} else if (isSingleLineStyle(topStyle)) {
					bottom[0] = (int)(bottom[0] - deviceSBreadth);
				}
			}
		}	
	}

	/**
	 * Values are added unencoded; the encoded variant below passes true through to the same
	 * builder calls.
	 */
	protected String buildCommandArgs(ReportObject ro, ICrystalCommandBuilder commandBuilder) {
		return buildCommandArgsWithFlag(ro, commandBuilder, false);
	}
	
	protected String buildEncodedCommandArgs(ReportObject ro, ICrystalCommandBuilder commandBuilder) {
		return buildCommandArgsWithFlag(ro, commandBuilder, true);
	}
	
	/**
	 * Adds name-value pairs to the supplied builder and returns only its argument part, not a full
	 * command string.
	 */
	private String buildCommandArgsWithFlag(ReportObject ro, ICrystalCommandBuilder commandBuilder, boolean encode) {		
		commandBuilder.addNameValuePair("brch", ro.getDataContext(), encode);
		commandBuilder.addNameValuePair("name", ro.getName(), encode);
		// Group names are cut at the first CRLF by truncateAtNewline before they are added.
		commandBuilder.addNameValuePair("drillname", truncateAtNewline(ro.getGroupName()), encode);
		ReportPartBookmark rpb = ro.getReportPartBookmark();
		// nextpart is added only for a bookmark with a non-empty object name, and gnpath only when
		// a path exists.
		if (rpb != null) {
			String objectName = rpb.getObjectName();
			if (objectName != null && objectName.length() > 0) {
				commandBuilder.addNameValuePair("nextpart", objectName, encode);
			}
		}
		if (ro.getGroupNamePath() != null) {
			commandBuilder.addNameValuePair("gnpath", ro.getGroupNamePath(), encode);	
		}
		return commandBuilder.getCommandArgsOnly();
	}
	
	/**
	 * Ends two tags, matching the TABLE and TR begun by writeEmptyAttributes.
	 */
	protected final void writeClosingTags(CrystalHtmlTextWriter writer) {
		writer.renderEndTag();
		writer.renderEndTag();
	}
	// Joins the values with "-"
	protected String joinInts(int coordinates[]) {
		// Example: {3, 7, 12} gives "3-7-12" and a single value gives just that value; null or an
		// empty array gives an empty string.
		String string = new String();
		if(coordinates != null && coordinates.length > 0) {
			for(int i = 0; i < coordinates.length - 1; i++) {
				string = string + Integer.toString(coordinates[i]);
				string = string + "-";
			}
			string += Integer.toString(coordinates[coordinates.length - 1]);
		}
		return string;
	}
	
	int getClipHeight() {
		return clipHeight;
	}
	/**
	 * Overridable; used wherever an alignment is useDefault.
	 */
	protected Alignment getDefaultAlignment() {
		return Alignment.left;
	}
	private String truncateAtNewline(String str) {
		// Example: "North\r\nEast" becomes "North...". A CRLF at index 0, a lone newline, null or
		// an empty string leave the value unchanged.
		if (str != null && str.length() > 0) {
			int i = str.indexOf("\r\n");
			
			if (i > 0) {
				str = str.substring(0, i).trim().concat("...");
			}
		}
		return str;
	}	
	/**
	 * Lazily created, so a table set by setListeners is used as is, and one dropped by resetState
	 * is recreated empty on the next access.
	 */
	protected Hashtable getListeners() { 
		if (listeners == null) {
			listeners = new Hashtable();
		}
		return listeners;
	}

	protected boolean writeHyperlinkAnchor(ReportObject ro, FontColor fontColor, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
		throws ReportSDKExceptionBase {
		// URL and target follow the same hyperlink-or-bookmark rules, so an object with neither
		// gets no anchor.
		return writeAnchor(getHyperlinkUrl(contentRenderer, ro), getLinkTarget(contentRenderer, ro), ro, fontColor, contentRenderer, writer);
	}
	protected boolean writeAnchor(String hyperlink, String target, ReportObject ro, FontColor fontColor, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
		throws ReportSDKExceptionBase {
		boolean result = false;
		// A null or empty hyperlink writes nothing and returns false. True means an A tag has been
		// begun and still needs its end tag.
		if (hyperlink != null && hyperlink.length() != 0) {
			result = true;
			writer.addAttribute(HtmlAttribute.HREF, hyperlink);
			// The font class or styles are added before renderBeginTag, like the href and target.
			if (fontColor != null) {
				writeFontColor(fontColor, ro.getStyleSheet(), contentRenderer.getFontColorManager(), writer);
			}
			if (target != null && target.length() > 0) {
				writer.addAttribute(HtmlAttribute.TARGET, target);
			}
			writer.renderBeginTag(HtmlTag.A);
		}
		return result;
	}
	protected String getHyperlinkUrl(ReportContentRenderer contentRenderer, ReportObject ro) {
		String url = null;
		// A hyperlink wins over a report part bookmark. The bookmark is used only when the
		// renderer enables report object links.
		if (ro.hasHyperLink()) {
			url = ro.getHyperLink();
			// In JavaScript mode the raw URL and the target are wrapped, both encoded, into a
			// hyperlinkClicked command whose string replaces the URL. An empty renderer target
			// falls back to _self.
			if(contentRenderer.getRenderHyperlinksAsJavaScript()) {
				String hyperlinkTarget = contentRenderer.getHyperlinkTarget();
				if(hyperlinkTarget == null || hyperlinkTarget.length() == 0)
					hyperlinkTarget = DEFAULT_TARGET;

				// Encode the target string as well.
				final ICrystalCommandBuilder cb = contentRenderer.getCommandBuilder();
				cb.setCommandName("hyperlinkClicked");
				cb.addNameValuePair("url", url, true);
				cb.addNameValuePair("target", hyperlinkTarget, true);

				url = cb.getCommandString(true);
			}
		}
		else if (contentRenderer.getEnableReportObjectLinks()) {
			if (ro.hasReportPartBookmark()) {
				url = buildReportPartLink(contentRenderer, ro);
			}
		}
		return url;
	}
	protected String getLinkTarget(ReportContentRenderer contentRenderer, ReportObject ro) {
		String target = null;
		
		// Mirrors getHyperlinkUrl: in JavaScript mode the anchor targets _self, since the
		// configured target travels inside the command. Bookmark links use _self; when bookmark
		// links are disabled the URL is null, so this target goes unused.
		if (ro.hasHyperLink()) {
			if(contentRenderer.getRenderHyperlinksAsJavaScript())
				target = DEFAULT_TARGET;
			else
				target = contentRenderer.getHyperlinkTarget();
		}
		else if (ro.hasReportPartBookmark()) {
			target = DEFAULT_TARGET;
		}
		return target;
	}
	int getOffsetX() {
		return offsetX;
	}
	int getOffsetY() {
		return offsetY;
	}
	// Render layer at 500 for ReportObjects
	protected int getRenderLayer(ReportObject ro) {
		return 500;
	}
	/**
	 * Creates and populates a BeforeRenderReportPartBookmarkEvent from the ReportObject's
	 * ReportPartBookmark and calls the renderer's onBeforeRenderReportPartBookmark method.
	 * 
	 * @return The command portion of a HyperLink that also contains the parameters contained
	 * in the ReportPartBookmarkEvent.
	 */
	protected String buildReportPartLink(ReportContentRenderer contentRenderer, ReportObject ro) 
	{
		// Without a bookmark there is no link.
		ReportPartBookmark rpb = ro.getReportPartBookmark();
		if (rpb == null) return null;
		
		// The event goes to the renderer before the command is built, and the command reads its
		// values back from the event. So any change made to the event in
		// onBeforeRenderReportPartBookmark ends up in the link.
		BeforeRenderReportPartBookmarkEvent rpbe = new BeforeRenderReportPartBookmarkEvent(this);
		
		rpbe.setReportURI(rpb.getReportURI());
		rpbe.setDataContext(rpb.getDataContext());
		rpbe.setObjectName(rpb.getObjectName());
		
		contentRenderer.onBeforeRenderReportPartBookmark(rpbe);
		
		ICrystalCommandBuilder commandBuilder = contentRenderer.getCommandBuilder();
		// All three pairs are added encoded.
		commandBuilder.setCommandName("navbookmark");
		commandBuilder.addNameValuePair("navbookmark", rpbe.getDataContext(), true);
		commandBuilder.addNameValuePair("name", rpbe.getObjectName(), true);
		commandBuilder.addNameValuePair("uri", rpbe.getReportURI(), true);
		return commandBuilder.getCommandString();
	}
	int getClipWidth() {
		return clipWidth;
	}
	CrColor getBackgroundColorValue() {
		return backgroundColor;
	}
	int getColumnIndex() {
		return columnIndex;
	}
	int getRowIndex() {
		return rowIndex;
	}
	int getZIndex() {
		return zIndex;
	}
	static boolean hasVisibleColor(CrColor color) {
		// A colour counts only if it is present and hasColor is true.
		return (color != null) && color.hasColor();
	}
	/**
	 * Returns true if the input ReportObject has a Hyperlink, or a ReportPartBookmark
	 * when report object links are wanted
	 */
	boolean hasLink(ReportObject ro, boolean hasReportObjectLinks) {
		// Same precedence as getHyperlinkUrl: a hyperlink always counts, and a bookmark counts
		// only when report object links are wanted.
		boolean has = false;
		
		if (ro.hasHyperLink()) {
			has = true;
		}
		else if (ro.hasReportPartBookmark()) {
			if (hasReportObjectLinks) {
				has = true;
			}
		}	
		
		return has;
	}
	static boolean isVisibleLine(LineStyle lineStyle) {
		return (lineStyle != LineStyle.noLine && lineStyle != LineStyle.blank);
	}
	protected boolean hasListener(Object listener) {
		// Tests key presence, so sentinel and Class keys both work; null gives false without
		// touching the table.
		if(listener == null)
			return false;
		else
			return getListeners().containsKey(listener); 		
	}
	static boolean hasVisibleBorder(Adornment adornment) {
		// True if any one of the four edges is neither noLine nor blank.
		return isVisibleLine(adornment.getLeftEdgeStyle()) || isVisibleLine(adornment.getTopEdgeStyle()) || 
			   isVisibleLine(adornment.getRightEdgeStyle()) || isVisibleLine(adornment.getBottomEdgeStyle());
	}
	/**
	 * Returns true if the given object's data context matches that
	 * of the ReportPageRenderer.
	 * 
	 * If the renderer is not a ReportPageRenderer, this method will always return false.
	 * 
	 * @param object		A ReportObject
	 * @param renderer		The current ReportContentRenderer being used to render 
	 *						the report.
	 * @return boolean		True if the data context of the ReportObject matches
	 *						the page data context.  False otherwise.
	 */
	protected static boolean isSameDataContext(ReportObject object, ReportContentRenderer renderer)
	{
		//Assume we are not in the same data context.
		boolean isSameDataContext = false;
		
		//First we must determine if we are running inside a ReportPageRenderer.
		if (renderer instanceof ReportPageRenderer)  
		{
			//The objects data context must match the current page data context.
			String objectDataContext = object.getDataContext();
			String pageDataContext = ((ReportPageRenderer)renderer).getDataContext(); 
			
			//This statement will catch null pointers
			if (objectDataContext != null)
			{
				isSameDataContext = objectDataContext.equals(pageDataContext);
			}
		}
		return isSameDataContext;
	}
	/**
	 * Face name, size, colour, weight and the italic, strike-out and underline flags must all
	 * match. equals is called on fontColor1's face name and colour, so those must be non-null.
	 */
	static boolean isSameFont(FontColor fontColor1, FontColor fontColor2) {
		return (((fontColor1.getFaceName().equals( fontColor2.getFaceName())) && 
				 (fontColor1.getFontSize() == fontColor2.getFontSize())) &&
				 (fontColor1.getColor().equals( fontColor2.getColor()))) &&
				 ((fontColor1.getWeight() == fontColor2.getWeight()) && 
				 (fontColor1.isItalic() == fontColor2.isItalic()) &&
				 (fontColor1.isStrikeOut() == fontColor2.isStrikeOut()) && 
				 (fontColor1.isUnderlined() == fontColor2.isUnderlined()));
	}	
	static boolean isNonEmpty(String string) {
		return (string != null) && (string.length() > 0);
	}
	// Return true to indicate that the ReportObject needs a closing tag
	protected boolean needsClosingTag(ReportObject ro) {
		// Overridable; when it returns false, writeObject and writeDropShadow skip renderEndTag.
		return true;
	}
	protected void fireAfterRenderDetailTag(RenderDetailTagEvent afterRenderEvent)
	throws ReportSDKExceptionBase {
		// Fires only if a listener is registered; with none, the event is dropped.
		RenderDetailTagListener afterRenderDetailTagListener = (RenderDetailTagListener) getListeners().get(afterRenderDetailKey);
		if (afterRenderDetailTagListener != null) {
			afterRenderDetailTagListener.onRenderDetailTag(afterRenderEvent);
		}
	}
	protected void fireBeforeRenderDetailTag(RenderDetailTagEvent beforeRenderEvent)
	throws ReportSDKExceptionBase {
		RenderDetailTagListener beforeRenderDetailTagListener = (RenderDetailTagListener) getListeners().get(beforeRenderDetailKey);
		if (beforeRenderDetailTagListener != null) {
			beforeRenderDetailTagListener.onRenderDetailTag(beforeRenderEvent);
		}
	}
	private void fireBeforeRenderObjectTag(BeforeRenderObjectTagEvent beforeObjectEvent) {
		// Unlike the detail-tag events, this path declares no checked exception.
		BeforeRenderObjectTagEventListener beforeObjectTagListener = (BeforeRenderObjectTagEventListener) getListeners().get(BeforeRenderObjectTagEventListener.class);
		if (beforeObjectTagListener != null) {
			beforeObjectTagListener.beforeRenderObjectTag(beforeObjectEvent);		
		}
	}
	/**
	 * Empty hook called by writeObject after the before-object event and before any attribute is
	 * added.
	 */
	protected void onRenderObjectStart(ReportObject ro, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer) {
	}
	/**
	 * 	Clear the ReportObject Render Detail listener after the ReportObject is rendered
	 */
	void removeAfterRenderDetailTagListener() {
		// Clearing the key lets a new listener be set without TooManyListenersException.
		getListeners().remove(afterRenderDetailKey);
	}
	/**
	 * 	Clear the ReportObject Render Detail listener before the ReportObject is rendered
	 */	
	void removeBeforeRenderDetailTagListener() {
		// Clearing this key lets setBeforeRenderDetailTagListener succeed again.
		getListeners().remove(beforeRenderDetailKey);
	}
	/**
	 *	 Remove the listener for the ReportObject tag listener 
	 */
	void removeBeforeRenderObjectTagListener() {
		// Clearing this key makes hasListener false, so writeObject stops creating tag events.
		getListeners().remove(BeforeRenderObjectTagEventListener.class);
	}
	void writeObject(ReportObject ro, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
		throws IOException, ReportSDKExceptionBase {
		BeforeRenderObjectEvent beforeRenderObjectEvent = null;
		// The before-object event is created only if the content renderer has such a listener, and
		// it is kept so its handlers can be written as attributes later.
		if (contentRenderer.hasListener(BeforeRenderObjectEventListener.class)) {
			beforeRenderObjectEvent = new BeforeRenderObjectEvent(this);
			beforeRenderObjectEvent.setObject(ro);
			contentRenderer.onBeforeRenderObject(beforeRenderObjectEvent);
		}
		onRenderObjectStart(ro, contentRenderer, writer);
		BeforeRenderObjectTagEvent event = null;
		// By default there is no id, while style, alignment, event and position attributes are all
		// on; a registered tag listener may change each flag through the event.
		boolean needIdAttribute = false;
		boolean needStyleAttribute = true;
		boolean alwaysNeedAlignAttribute = true;
		boolean needAlignAttributeWhenNoBorders = true;
		boolean needEventAttribute = true;
		boolean needPosSizeAttribute = true;
		
		// Checks this renderer's own listener table, unlike the object-event checks, which ask the
		// content renderer.
		if(hasListener(BeforeRenderObjectTagEventListener.class)) {
			event = new BeforeRenderObjectTagEvent(this, writer);
			fireBeforeRenderObjectTag(event);
			needIdAttribute = event.getNeedIdAttribute();
			needStyleAttribute = event.getNeedStyleAttribute();
			alwaysNeedAlignAttribute = event.getAlwaysNeedAlignAttribute();
			needAlignAttributeWhenNoBorders = event.getNeedAlignAttributeWhenNoBorders();
			needEventAttribute = event.getNeedEventAttribute();
			needPosSizeAttribute = event.getNeedPosSizeAttribute();
		}
		boolean showAllPageIds = false;
		if(contentRenderer instanceof ReportPageRenderer) {
			showAllPageIds = ((ReportPageRenderer)contentRenderer).isShowAllPageIds();
		}
		
		// An id is written when requested, when the page renderer shows all ids, or for a
		// highlighted object.
		if(needIdAttribute || showAllPageIds  || ro.isHighLight()) {
			writeObjectId(ro, contentRenderer, writer);
		}	
		if(isNonEmpty(ro.getToolTip())) {
			writeToolTip(ro, contentRenderer, writer);
		}
		
		if(needStyleAttribute) {
			writeObjectPosition(ro, contentRenderer, needPosSizeAttribute, writer);			
		}
		// The call is made if either flag is set; inside it, writing depends only on
		// alwaysNeedAlignAttribute.
		if(alwaysNeedAlignAttribute || needAlignAttributeWhenNoBorders)		
		 	writeStyleAlignment(ro, contentRenderer, writer, alwaysNeedAlignAttribute);
			
		if(beforeRenderObjectEvent != null && needEventAttribute) {
			writeEventHandlers(beforeRenderObjectEvent, writer);
		}
		// All attributes and styles are added before the begin tag that follows.
		writeNoWrap(contentRenderer, ro, writer);
		// Parts renderers get a plain DIV, except mobile and smart-tag ones; every other renderer
		// gets an extended tag at the object's render layer.
		if (contentRenderer instanceof ReportPartsRenderer && !(contentRenderer instanceof ReportMobileRenderer) && !(contentRenderer instanceof ReportSmartTagRenderer)) {
			writer.renderBeginTag(HtmlTag.DIV);
		} 
		else {
			writer.renderBeginExtendedTag(this.getRenderLayer(ro));
		}
		// Content is written between the begin tag and the optional end tag.
		writeObjectContent(ro, contentRenderer, writer);
		
		if(needsClosingTag(ro)) {
			writer.renderEndTag();
		}
		writer.writeLine();
		// The shadow is a separate element written after the object. It is written only on page
		// renderers, and only when style and position are enabled.
		if(needStyleAttribute) {
			Adornment adornment = ro.getAdornment();		
			if(adornment != null && adornment.hasDropShadow() && needPosSizeAttribute && contentRenderer instanceof ReportPageRenderer) {
				writeDropShadow(ro, contentRenderer, writer);
			}
		}
		// The after-object event goes out last, after the content and the shadow.
		if (contentRenderer.hasListener(AfterRenderObjectEventListener.class)) {
			AfterRenderObjectEvent afterRenderObjectEvent = new AfterRenderObjectEvent(this);
			afterRenderObjectEvent.setObject(ro);
			contentRenderer.onAfterRenderObject(afterRenderObjectEvent);
		}
	}
	
	protected void writeStyleAlignment(ReportObject ro, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer, boolean alwaysNeedAlignAttribute) {
		// A non-empty style sheet name switches alignment to override-only mode.
		boolean styleIfDefined = isNonEmpty(ro.getStyleSheet());
		
		int browserType = 0;
		if(contentRenderer != null && contentRenderer.getDevice() != null) {
			browserType = contentRenderer.getDevice().getBrowserType();
		}
		boolean hasVisibleBorder = hasVisibleBorder(ro.getAdornment());
		
		// Browser type 0 with a visible border suppresses the alignment; a missing renderer or
		// device counts as type 0.
		if ((alwaysNeedAlignAttribute) && ((browserType != 0 || !hasVisibleBorder))) {
			writeHorizontalAlignmentCell(ro, styleIfDefined, writer);			
		}		
	}
	protected void writeObjectContent(ReportObject ro, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
	throws IOException, ReportSDKExceptionBase {
		//default is to do nothing
	}
	
	private void writeDropShadow(ReportObject ro, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
	throws ReportSDKExceptionBase {		
		// The shadow is placed 20 below the object's z-index: with the default 25 it gets 5.
		writer.addExtendedStyle(500,Integer.toString(getZIndex() - 20));
		
		int dropShadowX[] = new int[1];
		int dropShadowY[] = new int[1];
		// The shadow box starts from the object's position plus offsets plus 55 in each direction.
		// It then gets the same border growth as the object, but no device correction, because
		// isDropShadow is true.
		dropShadowX[0] = ro.getX() + getOffsetX() + DROP_SHADOW_OFFSET;
		dropShadowY[0] = ro.getY() + getOffsetY() + DROP_SHADOW_OFFSET;
		int dropShadowWidth[] = new int[1];
		int dropShadowHeight[] = new int[1];
		dropShadowWidth[0] = ro.getWidth();
		dropShadowHeight[0] = ro.getHeight();

		adjustBorderBounds(ro, contentRenderer, dropShadowX, dropShadowY, dropShadowWidth, dropShadowHeight, true);

		writer.addPosition(dropShadowY[0], dropShadowX[0]);
		writer.addSize(dropShadowWidth[0], dropShadowHeight[0]);
		clipToBounds(dropShadowX[0], dropShadowY[0], dropShadowWidth[0], dropShadowHeight[0], writer);
		// The shadow is filled with the border colour; without a visible border colour no
		// background is written.
		if (hasVisibleColor(ro.getAdornment().getBorderColor())) {
			writer.addStyleAttribute(HtmlStyle.BACKGROUND_COLOR, ro.getAdornment().getBorderColor().toHtml());
			writer.addExtendedStyle(519, ro.getAdornment().getBorderColor().toHtml());
		} 
		// Same tag kind and render layer as the non-DIV path in writeObject.
		writer.renderBeginExtendedTag(this.getRenderLayer(ro));
		if(needsClosingTag(ro)) {
			writer.renderEndTag();
		}
	}
	
	protected void writeObjectId(ReportObject ro, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer) {
		// Example: name "Field1" with data context "2-0" gives id "Field1-2-0". A null name gives
		// no id, and a highlighted object uses a fixed id that is also written as its name.
		String ID = null;
		if(ro.isHighLight()) {
			ID = "CrystalHighLighted";
		} 
		else {
			ID = ro.getName();
			if(ID != null && isNonEmpty(ro.getDataContext())) {
				ID += "-" + ro.getDataContext(); 
			}
		}
		if (ID != null && ID.length() > 0) {
			writer.addAttribute(HtmlAttribute.ID, ID);
			if(ro.isHighLight()) {
				writer.addAttribute(HtmlAttribute.NAME, ID);
			}
		}
	}
	
	private void writeBorderBounds(ReportObject ro, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer) {
		// Position is the object's x and y plus the renderer offsets, followed by border growth
		// and device correction through adjustBorderBounds.
		int borderX[] = new int[1];
		int borderY[] = new int[1];
		borderX[0] = ro.getX() + getOffsetX();
		borderY[0] = ro.getY() + getOffsetY();
		int borderWidth[] = new int[1];
		int borderHeight[] = new int[1];
		borderWidth[0] = ro.getWidth();
		borderHeight[0] = ro.getHeight();

		adjustBorderBounds(ro, contentRenderer, borderX, borderY, borderWidth, borderHeight, false);
		
		// addPosition takes y then x, and addSize takes width then height.
		writer.addPosition(borderY[0], borderX[0]);
		writer.addSize(borderWidth[0], borderHeight[0]);
		clipToBounds(borderX[0], borderY[0], borderWidth[0], borderHeight[0], writer);
	}
	
	protected void writeObjectPosition(ReportObject ro, ReportContentRenderer contentRenderer, boolean needPosSizeAttribute, CrystalHtmlTextWriter writer) 
	throws ReportSDKExceptionBase {
		// Nothing is written while zIndex equals DEFAULT_Z_INDEX.
		if(zIndex != DEFAULT_Z_INDEX) {
			writer.addExtendedStyle(500, Integer.toString(zIndex));
		}
		if(needPosSizeAttribute) {
			writeBorderBounds(ro, contentRenderer, writer); 
		}
		// Rotation and background are written whether or not position and size are.
		writeRotation(ro, contentRenderer, writer);
		writeBackgroundAndHighlight(ro, contentRenderer, writer);
	}
	
	private void writeRotation(ReportObject ro, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer) {
		int degrees = ro.getRotation();
		// Only 90 and 270 are handled, and 90 also adds both flips; any other angle writes
		// nothing.
		if (degrees == 90 || degrees == 270) {
			writer.addExtendedStyle(524, "tb-rl");
			
			if (degrees == 90) {
				writer.addExtendedStyle(525, "flipv fliph");
			}
		}		
	}
	
	private void writeBackgroundAndHighlight(ReportObject ro, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer) {
		String styleSheet = ro.getStyleSheet();
		
		// A drop shadow needs a background color: the stored background color if set, else white
		if (!hasVisibleColor(ro.getAdornment().getBackColor()) && ro.getAdornment().hasDropShadow()) {
 		 	if(hasVisibleColor(getBackgroundColorValue())) {
	 		 	writer.addStyleAttribute(HtmlStyle.BACKGROUND_COLOR, getBackgroundColorValue().toHtml());
	 		 	writer.addExtendedStyle(519, getBackgroundColorValue().toHtml());	 		 	
 		 	} else {
				writer.addStyleAttribute(HtmlStyle.BACKGROUND_COLOR, CrColor.WHITE.toHtml());
 		 		writer.addExtendedStyle(519, CrColor.WHITE.toHtml());		 		
 		 	}
 		}
		// The highlight background is added after the drop-shadow fill, so a highlighted shadowed
		// object queues both values, with the highlight second.
		if (ro.isHighLight()) {
			writer.addStyleAttribute(HtmlStyle.BACKGROUND_COLOR, highlightColor.toHtml());
			writer.addExtendedStyle(519, highlightColor.toHtml());
		}
		// Adornment styles come last; in class mode, an overridden background colour is queued
		// after the highlight.
		writeAdornmentStyle(ro.getAdornment(), styleSheet, contentRenderer.getAdornmentManager(), writer);
	}
	
	protected void writeToolTip(ReportObject ro, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer) {
		// Called by writeObject only for a non-empty tooltip.
		writer.addAttribute(HtmlAttribute.TITLE, ro.getToolTip());
	}
	
	/**
	 * Restores every field to its initial value; listeners become null, so the next getListeners
	 * call creates an empty table.
	 */
	protected void resetState() {
		offsetX = 0;
		offsetY = 0;
		columnIndex = 0;
		rowIndex = 0;
		clipWidth = 0;
		clipHeight = 0;
		zIndex = 25;
		backgroundColor = null;
		listeners = null;
	}
	
	void setClipHeight(int clipHeight) {
		this.clipHeight = clipHeight;
	}
	
	/**
	 * The caller's table is shared by reference, not copied, so registrations made through either
	 * reference are seen by both.
	 */
	void setListeners(Hashtable listeners) {
		this.listeners = listeners;
	}
	
	void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}
	
	void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	
	void setClipWidth(int clipWidth) {
		this.clipWidth = clipWidth;
	}
	
	void setBackgroundColor(CrColor backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
	
	void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	
	void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
	
	// Writes the background color and, if there are visible borders, the border styles
	void writeAdornment(Adornment adornment, boolean styleIfDefined, CrystalHtmlTextWriter writer) {
		// The background is always considered; borders only when at least one edge is visible.
		writeBackgroundColor(adornment, styleIfDefined, writer);
		if(hasVisibleBorder(adornment)) {
			writeBorderStyles(adornment, styleIfDefined, writer);
		}
	}
	// Clips the object to the clip width and height; an object that starts outside them is clipped completely
	private void clipToBounds(int x, int y, int right, int bottom, CrystalHtmlTextWriter writer) {
		// right and bottom arrive as width and height and become edges here. Example: x 100, y 50
		// and size 300 by 200 with a clip of 350 by 400 give right 400, over 350, so width = 350 -
		// 100 = 250 and height = 250 - 50 = 200, giving addClip(0, 0, 200, 250).
		right += x;
		bottom += y;

			// An object lying fully within the clip width and height gets no clip at all.
			if ((right > getClipWidth()) || (bottom > getClipHeight())) 
			{
				// An object starting past the clip width or height is clipped to zero size.
				if ((x > getClipWidth()) || (y > getClipHeight())) {
					writer.addClip(0, 0, 0, 0);
				}
				else {
					int height;
					int width;
	
					if (getClipHeight() > bottom) // "normal" case, doesn't extend past the clip height
						height = bottom - y;
					else // This object exceeds the clip height, so adjust for that
						height = getClipHeight() - y;
	
					if (getClipWidth() > right)
						width = right - x;
					else
						width = getClipWidth() - x;

					writer.addClip(0, 0, height, width);
				}
			}
	}
	

	// Writes the font styles inline
	void writeFont(FontColor fontColor, CrystalHtmlTextWriter writer) {
		// Font size is always written; colour and face are written only when present.
		writer.addStyleValue(HtmlStyle.FONT_SIZE, fontColor.getFontSize());
		if (hasVisibleColor(fontColor.getColor())) {
			writer.addStyleAttribute(HtmlStyle.COLOR, fontColor.getColor().toHtml());
		}
		if (fontColor.getFaceName() != null && fontColor.getFaceName().length() > 0) {
			writer.addStyleAttribute(HtmlStyle.FONT_FAMILY, fontColor.getFaceName());
		}
		// Example: weight 700 gives bold, while 500 or 400 gives normal.
		if (fontColor.getWeight() > FW_MEDIUM) {
			writer.addStyleAttribute(HtmlStyle.FONT_WEIGHT, "bold");
		} else {
			writer.addStyleAttribute(HtmlStyle.FONT_WEIGHT, "normal");
		}
		if (fontColor.isItalic()) {
			writer.addStyleAttribute(HtmlStyle.FONT_STYLE, "italic");
		}
		if (fontColor.isUnderlined()) {
			writer.addStyleAttribute(HtmlStyle.TEXT_DECORATION, "underline");
		}
		if (fontColor.isStrikeOut()) {
			writer.addStyleAttribute(HtmlStyle.TEXT_DECORATION, "line-through");
		}
	}
	protected boolean writeFontOverrides(FontColor fontColor, boolean styleIfDefined, CrystalHtmlTextWriter writer) {
		boolean font = false;
		// Only in class mode; without a class nothing is written and false is returned.
		if (styleIfDefined) {
			if (fontColor.isOverridden(OverriddenProperty.fontColor_Color) && hasVisibleColor(fontColor.getColor())) {
				writer.addExtendedAttribute(513, (fontColor.getColor()).toHtml());
				font = true;
			}
			if (fontColor.isOverridden(OverriddenProperty.fontColor_Font)) {
				// The size attribute comes from twipsToHTML32FontSize applied to the font size;
				// the face name goes to extended attribute 514.
				writer.addAttribute(HtmlAttribute.SIZE, Integer.toString(CrystalHtmlTextWriter.twipsToHTML32FontSize(fontColor.getFontSize())));
				writer.addExtendedAttribute(514, fontColor.getFaceName());
				font = true;
			}
		}
		// True means at least one font override was added.
		return font;
	}
	/**
	 *	Write the empty attributes to the Writer
	 * @param writer		Writer to which the formatted data is to be sent
	 * @throws ReportSDKExceptionBase
	 */
	protected final void writeEmptyAttributes(int spacing, CrystalHtmlTextWriter writer)
	throws ReportSDKExceptionBase {
		// The table gets zero padding and spacing, and TABLE and TR are left open for
		// writeClosingTags.
		writer.addAttribute(HtmlAttribute.CELL_PADDING, "0");
		writer.addAttribute(HtmlAttribute.CELL_SPACING, "0");
		writer.renderBeginTag(HtmlTag.TABLE);
		writer.renderBeginTag(HtmlTag.TR);
	}
	
	static void writeEventHandlers(BeforeRenderObjectEvent beforeObjectEvent, CrystalHtmlTextWriter writer) {
		 		
 		// Each non-null handler becomes an attribute: onclick uses the standard attribute, and
 		// every other handler its own extended attribute slot.
 		if (beforeObjectEvent.getOnClickHandler() != null) {
			writer.addAttribute(HtmlAttribute.ONCLICK, beforeObjectEvent.getOnClickHandler());
 		}
 		if (beforeObjectEvent.getOnContextMenuHandler() != null) {
			writer.addExtendedAttribute(501, beforeObjectEvent.getOnContextMenuHandler());
 		}
 		if (beforeObjectEvent.getOnDBClickHandler() != null) {
 			writer.addExtendedAttribute(500, beforeObjectEvent.getOnDBClickHandler());
 		}
 		if (beforeObjectEvent.getOnMouseDownHandler() != null) {
 			writer.addExtendedAttribute(502, beforeObjectEvent.getOnMouseDownHandler());
 		}
 		if (beforeObjectEvent.getOnMouseEnterHandler() != null) {
 			writer.addExtendedAttribute(503, beforeObjectEvent.getOnMouseEnterHandler());
 		}
 		if (beforeObjectEvent.getOnMouseLeaveHandler() != null) {
 			writer.addExtendedAttribute(504, beforeObjectEvent.getOnMouseLeaveHandler());
 		}
 		if (beforeObjectEvent.getOnMouseMoveHandler() != null) {
 			writer.addExtendedAttribute(505, beforeObjectEvent.getOnMouseMoveHandler());
 		}
 		if (beforeObjectEvent.getOnMouseOutHandler() != null) {
 			writer.addExtendedAttribute(506, beforeObjectEvent.getOnMouseOutHandler());
 		}
 		if (beforeObjectEvent.getOnMouseOverHandler() != null) {
 			writer.addExtendedAttribute(507, beforeObjectEvent.getOnMouseOverHandler());
 		}
 		if (beforeObjectEvent.getOnMouseUpHandler() != null) {
 			writer.addExtendedAttribute(508, beforeObjectEvent.getOnMouseUpHandler());
 		}
 		if (beforeObjectEvent.getOnSelectHandler() != null) {
 			writer.addExtendedAttribute(509, beforeObjectEvent.getOnSelectHandler());
 		}
 		if (beforeObjectEvent.getOnSelectionChangeHandler() != null) {
 			writer.addExtendedAttribute(510, beforeObjectEvent.getOnSelectionChangeHandler());
 		}
 		if (beforeObjectEvent.getOnSelectStartHandler() != null) {
 			writer.addExtendedAttribute(511, beforeObjectEvent.getOnSelectStartHandler());
 		}
 		if (beforeObjectEvent.getOnDragHandler() != null) {
 			writer.addExtendedAttribute(520, beforeObjectEvent.getOnDragHandler());
 		}
 		if (beforeObjectEvent.getOnDragStartHandler() != null) {
 			writer.addExtendedAttribute(521, beforeObjectEvent.getOnDragStartHandler());
 		}
 		if (beforeObjectEvent.getOnDragEndHandler() != null) {
 			writer.addExtendedAttribute(522, beforeObjectEvent.getOnDragEndHandler());
 		}
 		if (beforeObjectEvent.getOnDragEnterHandler() != null) {
 			writer.addExtendedAttribute(523, beforeObjectEvent.getOnDragEnterHandler());
 		}
 		if (beforeObjectEvent.getOnDragLeaveHandler() != null) {
 			writer.addExtendedAttribute(524, beforeObjectEvent.getOnDragLeaveHandler());
 		}
 		if (beforeObjectEvent.getOnDragOverHandler() != null) {
 			writer.addExtendedAttribute(525, beforeObjectEvent.getOnDragOverHandler());
 		}
 		if (beforeObjectEvent.getOnKeyDownHandler() != null) {
 			writer.addExtendedAttribute(530, beforeObjectEvent.getOnKeyDownHandler());
 		}
 		if (beforeObjectEvent.getOnKeyUpHandler() != null) {
 			writer.addExtendedAttribute(531, beforeObjectEvent.getOnKeyUpHandler());
 		}
 		if (beforeObjectEvent.getOnKeyPressHandler() != null) {
 			writer.addExtendedAttribute(532, beforeObjectEvent.getOnKeyPressHandler());
 		}
 		if (beforeObjectEvent.getOnFocusHandler() != null) {
 			writer.addExtendedAttribute(527, beforeObjectEvent.getOnFocusHandler());
 		}
 		if (beforeObjectEvent.getOnFocusInHandler() != null) {
 			writer.addExtendedAttribute(528, beforeObjectEvent.getOnFocusInHandler());
 		}
 		if (beforeObjectEvent.getOnFocusOutHandler() != null) {
 			writer.addExtendedAttribute(529, beforeObjectEvent.getOnFocusOutHandler());
 		}
 		if (beforeObjectEvent.getOnStopHandler() != null) {
 			writer.addExtendedAttribute(533, beforeObjectEvent.getOnStopHandler());
 		}
 		if (beforeObjectEvent.getOnBlurHandler() != null) {
 			writer.addExtendedAttribute(534, beforeObjectEvent.getOnBlurHandler());
 		}
	}
	protected boolean shouldNoWrap(ReportContentRenderer contentRenderer, ReportObject ro) {
		// Only page renderers use nowrap, and never for justified text.
		boolean noWrap = false;
		if(contentRenderer instanceof ReportPageRenderer) {
			if(!ro.getHorizontalAlignment().equals(Alignment.justified)) {
				noWrap = true;
			}
		}
		return noWrap;
	}
	protected void writeNoWrap(ReportContentRenderer contentRenderer, ReportObject ro, CrystalHtmlTextWriter writer) {
		if(shouldNoWrap(contentRenderer, ro)) {
			writer.addExtendedStyle(526, "nowrap");
		}
	}
	protected String escapeHtml(String string, Alignment alignment) {
		if(string != null) {
			// Spaces become &nbsp; unless the alignment is null or justified. Example:
			// left-aligned "a  b<c>" becomes "a&nbsp;&nbsp;b&lt;c&gt;"; justified text keeps its
			// spaces, and a null string returns null.
			if(alignment != null && !alignment.equals(Alignment.justified)) {
				string = StaticStrings.replaceString(string, " ", "&nbsp;");
			}
			string = StaticStrings.replaceString(string, "<", "&lt;");
			string = StaticStrings.replaceString(string, ">", "&gt;");
		}
		return string;
	}
}
