/*
 * Renders one report object as a positioned HTML element through CrystalHtmlTextWriter, and serves
 * as the shared base for object-specific renderers. renderObject drives the flow: it fires
 * optional before-render events, sets id, tooltip, layout, alignment and event-handler attributes
 * on the writer, opens and closes the tag, then adds a drop-shadow element and fires the
 * after-render event. Layout comes from the object's coordinates plus this renderer's offsets,
 * widened by adjustBounds for border edges and clipped against the stored clip size. Per-renderer
 * state (offsets, clip size, z-index, background colour and a lazily created listener table) stays
 * set until resetState clears it. Overridable hooks (writePrefix, writeExtras, getTagCode,
 * needsEndElement, getDefaultAlignment) let subclasses change the tag and its contents.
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
 * Base class for dealing with report objects.
 *
 */
class ReportObjectRenderer
{
	private static final CrColor HIGHLIGHT_COLOR = CrColor.HIGHLIGHT;

	static public final int NS_BORDER_LENGTH = 75;
	/**
	 * Added to both x and y of the object in writeDropShadow, so the shadow element sits this far
	 * right of and below the object.
	 */
	static public final int DROP_SHADOW_OFFSET = 55;
	static public final int CLICP_MARGIN = 40;
	/**
	 * writeFontStyle writes bold only for weights strictly above this value, so a weight of
	 * exactly 500 renders as normal.
	 */
	public static final int FW_MEDIUM = 500;
	public static final int MAX_TWIPS = 2147483647;
	public static final String DEFAULT_TARGET = "_self";

	/**
	 * Added to every object's x and y in writeBounds and writeDropShadow, before the border
	 * adjustment.
	 */
	private int offsetX;
	private int offsetY;
	private int sectionLeft;
	private int sectionTop;
	/**
	 * Right and bottom limits used by writeClip; with the default of 0, any object whose x or y is
	 * above 0 gets an all-zero clip rectangle.
	 */
	private int clipWidth;
	private int clipHeight;
	/**
	 * Written as a style only when it differs from DEFAULT_Z_INDEX; the drop shadow is written 20
	 * below it.
	 */
	private int zIndex;
    /**
     * Fill used behind a drop-shadowed object that has no back colour of its own; when it is null
     * or has no colour, white is used instead.
     */
    private CrColor backgroundColor;
	/**
	 * Holds at most one listener per key: the two detail-tag sentinel objects and the Class object
	 * of BeforeRenderObjectTagEventListener. Created on first use by getListeners and dropped by
	 * resetState.
	 */
	private Hashtable listeners;
	public static final int DEFAULT_Z_INDEX = 25;
	/**
	 * Identity-only keys: plain Objects, so no other key in the listener table can equal them.
	 */
	protected static final Object beforeDetailTagKey = new Object();
	protected static final Object afterDetailTagKey = new Object();
	/**
	 * Filled on first use by the ternary-plus-loadClass pattern, then reused; shared by all
	 * instances because they are static.
	 */
	static Class beforeRenderObjectTagListenerClass;
	static Class beforeRenderObjectListenerClass;
	static Class afterRenderObjectListenerClass;
	
	/**
	 * Sets the same values that resetState restores, so a fresh renderer and a reset one start
	 * from the same state.
	 */
	ReportObjectRenderer()
	{
		offsetX = 0;
		offsetY = 0;
		sectionLeft = 0;
		sectionTop = 0;
		clipWidth = 0;
		clipHeight = 0;
		zIndex = DEFAULT_Z_INDEX;
		backgroundColor = null;
		listeners = null;
	}

	/* package */ void addAfterRenderDetailTagListener(RenderListener detailTagEventListener)
	throws TooManyListenersException
	{
		// Only one listener is allowed per key; a second add throws instead of replacing it, so
		// callers must remove the old listener first. Hashtable also rejects a null listener with
		// a NullPointerException.
		if (getListeners().get(afterDetailTagKey) == null)
		{
			getListeners().put(afterDetailTagKey, detailTagEventListener);
		}
		else
			throw (new TooManyListenersException("Cannot have more than 1 AfterRenderDetailTagEvent listener"));
	}

	/* package */ void addBeforeRenderDetailTagListener(RenderListener detailTagEventListener)
	throws TooManyListenersException
	{
		if (getListeners().get(beforeDetailTagKey) == null)
		{
			getListeners().put(beforeDetailTagKey, detailTagEventListener);
		}
		else
			throw (new TooManyListenersException("Cannot have more than 1 BeforeRenderDetailTagEvent listener"));
	}
	
	/**
	 * Keyed by the listener interface's Class object rather than a sentinel, which is the same key
	 * that fireBeforeRenderObjectTag and renderObject look up.
	 */
	void addBeforeRenderObjectTagListener(BeforeRenderObjectTagEventListener beforeRenderObjectTagEventListener)
	throws TooManyListenersException
	{
		if (getListeners().get(beforeRenderObjectTagListenerClass == null ? (beforeRenderObjectTagListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectTagEventListener")) : beforeRenderObjectTagListenerClass) == null)
		{
			getListeners().put((beforeRenderObjectTagListenerClass == null ? (beforeRenderObjectTagListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectTagEventListener")) : beforeRenderObjectTagListenerClass), beforeRenderObjectTagEventListener);
		}
		else
			throw (new TooManyListenersException("Cannot have more than 1 BeforeRenderObjectTagEvent listener"));
	}

	/**
	 * Chooses one of three ways to style the adornment. With a style class, the class is set and
	 * only the properties flagged as overridden are written inline. Without one, the adornment
	 * manager supplies a class name if there is a manager, and otherwise every property is written
	 * inline. A null adornment writes nothing.
	 */
	protected void applyAdornment(Adornment adornment, String styleClass, BorderStyleRenderer adornmentStyler, CrystalHtmlTextWriter htmlW)
	{
		if (adornment == null)
		{
			return;
		}
		if (hasText(styleClass))
		{
			htmlW.setAttributeKey(HtmlAttribute.CLASS, styleClass);
			writeAdornment(adornment, true, htmlW);
		}
		else
		{
			if (adornmentStyler != null)
			{
				htmlW.setAttributeKey(HtmlAttribute.CLASS, adornmentStyler.renderAdornmentStyle(adornment));
			}
			else
			{
				writeAdornment(adornment, false, htmlW);
			}
		}
	}

	/**
	 * When isOverridden is false the back colour is always written if present; when true it is
	 * written only if the adornment flags its background colour as overridden. The same colour
	 * goes out both as a named property and under style code 519.
	 */
	protected void writeBackground(Adornment adornment, boolean isOverridden, CrystalHtmlTextWriter htmlW)
	{
		if (!isOverridden || adornment.isOverridden(OverriddenProperty.adornment_BackgroundColor))
		{
			if (hasColor(adornment.getBackColor()))
			{
				htmlW.setProperty(HtmlStyles.BACKGROUND_COLOR, adornment.getBackColor().toHtml());
				htmlW.setStyle(519, adornment.getBackColor().toHtml());
			}
		}
	}
	
	/**
	 * The isOverridden flag works as in writeBackground: false writes everything, true writes only
	 * the properties the adornment marks as overridden.
	 */
	protected void writeBorders(Adornment adornment, boolean isOverridden, CrystalHtmlTextWriter htmlW)
	{
		boolean dropShadow;
		if ((isOverridden == false || adornment.isOverridden(OverriddenProperty.adornment_BorderColor)) && hasColor(adornment.getBorderColor()))
		{
			htmlW.setProperty(HtmlStyles.BORDER_COLOR, adornment.getBorderColor().toHtml());
		}
		// The solid style and zero width form a base for the per-edge values written below; they
		// are skipped in overrides-only mode, where a style class already supplies them.
		if (hasVisibleEdge(adornment) && isOverridden == false)
		{
			htmlW.setProperty(HtmlStyles.BORDER_STYLE, "solid");
			htmlW.setProperty(HtmlStyles.BORDER_WIDTH, "0px");
		}
		// Computed once and passed to each edge, where it matters only for an edge whose style is
		// not one of the four drawn kinds.
		dropShadow = adornment.hasDropShadow() && (isOverridden == false || adornment.isOverridden(OverriddenProperty.adornment_HasDropShadow));
		if (isOverridden == false || adornment.isOverridden(OverriddenProperty.adornment_LeftLineStyle))
		{
			writeEdgeStyle(adornment.getLeftEdgeStyle(), 504, dropShadow, htmlW);
			writeEdgeWidth(adornment.getLeftEdgeStyle(), adornment.getLineWidth(), adornment.getDoubleLineBreadth(), 512, htmlW);
		}
		if (isOverridden == false || adornment.isOverridden(OverriddenProperty.adornment_RightLineStyle))
		{
			writeEdgeStyle(adornment.getRightEdgeStyle(), 506, dropShadow, htmlW);
			writeEdgeWidth(adornment.getRightEdgeStyle(), adornment.getLineWidth(), adornment.getDoubleLineBreadth(), 514, htmlW);
		}
		if (isOverridden == false || adornment.isOverridden(OverriddenProperty.adornment_TopLineStyle))
		{
			writeEdgeStyle(adornment.getTopEdgeStyle(), 505, dropShadow, htmlW);
			writeEdgeWidth(adornment.getTopEdgeStyle(), adornment.getLineWidth() , adornment.getDoubleLineBreadth(), 513, htmlW);
		}
		if (isOverridden == false || adornment.isOverridden(OverriddenProperty.adornment_BottomLineStyle))
		{
			writeEdgeStyle(adornment.getBottomEdgeStyle(), 507, dropShadow, htmlW);
			writeEdgeWidth(adornment.getBottomEdgeStyle(), adornment.getLineWidth() , adornment.getDoubleLineBreadth(),  515, htmlW);
		}
	}

	/**
	 * Maps LineStyle values 1 to 4 onto CSS border-style keywords under the given style code; any
	 * other value writes no style for this edge.
	 */
	protected void writeEdgeStyle(LineStyle edgeStyle, int styleCode, boolean dropShadow, CrystalHtmlTextWriter htmlW)
	{
		switch (edgeStyle.value())
		{
		case 1:
			htmlW.setStyle(styleCode, "solid");
			break;
		case 2:
			htmlW.setStyle(styleCode, "double");
			break;
		case 3:
			htmlW.setStyle(styleCode, "dashed");
			break;
		case 4:
			htmlW.setStyle(styleCode, "dotted");
			break;
		default:
			if (dropShadow)
			{
				htmlW.setStyle(507, "outset");
			}
			break;
		}
	}

	/**
	 * Same mapping as writeEdgeStyle, but it sets a named HtmlStyles property instead of a numeric
	 * style code.
	 */
	protected void writeEdgeStyleProperty(LineStyle edgeStyle, HtmlStyles styleName, boolean dropShadow, CrystalHtmlTextWriter htmlW)
	{
		switch (edgeStyle.value())
		{
		case 1:
			htmlW.setProperty(styleName, "solid");
			break;
		case 2:
			htmlW.setProperty(styleName, "double");
			break;
		case 3:
			htmlW.setProperty(styleName, "dashed");
			break;
		case 4:
			htmlW.setProperty(styleName, "dotted");
			break;
		default:
			if (dropShadow)
			{
				htmlW.setStyle(507, "outset");
			}
			break;
		}
	}

	/**
	 * Example: a single line with lineWidth 0 becomes width 5; a double line with lineWidth 3 and
	 * doubleLineWidth 6 becomes 9; noLine is always 0, whatever lineWidth is.
	 */
	protected void writeEdgeWidth(LineStyle edgeStyle, int lineWidth, int doubleLineWidth, int directCode, CrystalHtmlTextWriter htmlW)
	{
		int width = lineWidth;
		if (edgeStyle != LineStyle.noLine && lineWidth == 0)
		{
			width = 5;
		}
		if (edgeStyle == LineStyle.noLine)
		{
			width = 0;
		}
		else if (edgeStyle == LineStyle.doubleLine)
		{
			width += doubleLineWidth;
		}
		htmlW.setStylePixels(directCode, width);
	}

	/**
	 * Example: left 100, right 300, top 50, bottom 150, clipRight 250, clipBottom 200 gives a clip
	 * width of 150 (cut at clipRight) and a clip height of 100 (the full height). When the clip
	 * corner is not below and to the right of the top-left corner, both stay 0.
	 */
	protected void writeClipRect(int left, int right, int top, int bottom, int clipRight, int clipBottom, CrystalHtmlTextWriter htmlW)
	{
		int clientRightClipWidth = 0;
		int clientBottomClipWidth = 0;
		if (clipRight > left && clipBottom > top)
		{
			if (right > clipRight)
			{
				clientRightClipWidth = clipRight - left;
			}
			else
			{
				clientRightClipWidth = right - left;
			}
			if (bottom > clipBottom)
			{
				clientBottomClipWidth = clipBottom - top;
			}
			else
			{
				clientBottomClipWidth = bottom - top;
			}
		}
		// After two zeros, the height comes before the width, matching the order writeClip uses.
		htmlW.setRectClip(0, 0, clientBottomClipWidth, clientRightClipWidth);
	}

	/**
	 * The shared class id is used only when it has text and neither the colour nor the font is
	 * overridden. Otherwise the FontColorRenderer supplies a class name, or, without one, the font
	 * is written inline. A null fontColor writes nothing.
	 */
	protected void writeFontColor(FontColor fontColor, String classId, FontColorRenderer fontColorRender, CrystalHtmlTextWriter htmlW)
	{
		if (fontColor == null)
		{
			return;
		}
		if (fontColor.isOverridden(OverriddenProperty.fontColor_Color) || fontColor.isOverridden(OverriddenProperty.fontColor_Font) || hasText(classId) == false)
		{
			if (fontColorRender != null)
			{
				htmlW.setAttributeKey(HtmlAttribute.CLASS, fontColorRender.toFontColorString(fontColor));
			}
			else
			{
				writeFontStyle(fontColor, htmlW);
			}
		}
		else
		{
			htmlW.setAttributeKey(HtmlAttribute.CLASS, classId);
		}
	}

	/**
	 * Values 2, 3 and 4 become the align attribute; any other value writes none.
	 */
	protected void writeAlignAttribute(Alignment alignment, CrystalHtmlTextWriter htmlW)
	{
		switch (alignment.value())
		{
		case 2:
			htmlW.setAttributeKey(HtmlAttribute.ALIGN, "center");
			break;
		case 3:
			htmlW.setAttributeKey(HtmlAttribute.ALIGN, "right");
			break;
		case 4:
			htmlW.setAttributeKey(HtmlAttribute.ALIGN, "justify");
			break;
		}
	}

    /**
     * Alignment.useDefault is resolved through getDefaultAlignment, so subclasses can change the
     * fallback without touching this logic.
     */
    protected void writeHorizontalAlignment(ReportObject reportObject, boolean isOverridden, CrystalHtmlTextWriter htmlW)
    {
        if (!isOverridden || reportObject.isOverridden(OverriddenProperty.reportObject_HorizontalAlignment))
        {
            Alignment horzAlign = reportObject.getHorizontalAlignment();
            if (horzAlign == Alignment.useDefault)
            {
                horzAlign = getDefaultAlignment();
            }
            writeAlignAttribute(horzAlign, htmlW);
        }
    }

	/**
	 * Same mapping as writeAlignAttribute, but it writes a style under code 516 instead of an HTML
	 * attribute.
	 */
	protected void writeAlignStyle(Alignment alignment, CrystalHtmlTextWriter htmlW)
	{
		switch (alignment.value())
		{
		case 2:
			htmlW.setStyle(516, "center");
			break;
		case 3:
			htmlW.setStyle(516, "right");
			break;
		case 4:
			htmlW.setStyle(516, "justify");
			break;
		default:
			break;
		}
	}

    /**
     * Style-based counterpart of writeHorizontalAlignment; this is the variant
     * writeOptionalAlignment uses.
     */
    protected void writeHorizontalAlignmentStyle(ReportObject reportObject, boolean isOverridden, CrystalHtmlTextWriter htmlW)
    {
        if (!isOverridden || reportObject.isOverridden(OverriddenProperty.reportObject_HorizontalAlignment))
        {
            Alignment horzAlign = reportObject.getHorizontalAlignment();
            if (horzAlign == Alignment.useDefault)
            {
                horzAlign = getDefaultAlignment();
            }
            writeAlignStyle(horzAlign, htmlW);
        }
    }

	/**
	 * The three styles whose thickness adjustBounds counts as singleLineBreadth; doubleLine is
	 * handled on its own.
	 */
	private boolean isThinLine(LineStyle edgeStyle)
	{
		return (edgeStyle == LineStyle.dashedLine || edgeStyle == LineStyle.dottedLine || edgeStyle == LineStyle.singleLine);
	}

	private boolean isEmptyEdge(LineStyle edgeStyle)
	{
		return (edgeStyle == LineStyle.noLine || edgeStyle == LineStyle.blank);
	}

	/**
	 * Grows the box in place through the one-element arrays so it covers the borders drawn around
	 * it. Each drawn left or top edge moves x or y back by lineGap plus its line breadth, and the
	 * same amount is added to width or height, so the far edge stays put. Each right or bottom
	 * edge adds only to the size. Example: lineGap 10, singleLineBreadth 15, single left line: x
	 * drops by 25 and width grows by 25. A drop shadow forces at least lineGap on the right and
	 * bottom even with no line there.
	 */
	protected void adjustBounds(ReportObject reportObject, ReportContentRenderer reportRenderer, int[] x, int[] y, int[] width, int[] height,
			boolean isDropShadow)
	{
		Adornment adornment = reportObject.getAdornment();
		double zoomFactor;
		double nonIEAdjustment;
		int doubleLineWidth = adornment.getDoubleLineBreadth();
		int singleLineWidth = adornment.getSingleLineBreadth();
		int lineGap = adornment.getLineGap();
		LineStyle leftLineStyle = adornment.getLeftEdgeStyle();
		LineStyle rightLineStyle = adornment.getRightEdgeStyle();
		LineStyle bottomLineStyle = adornment.getBottomEdgeStyle();
		LineStyle topLineStyle = adornment.getTopEdgeStyle();
		// blank and noLine take no space at all, not even the lineGap.
		if (!isEmptyEdge(leftLineStyle))
		{
			x[0] -= lineGap;
			if (leftLineStyle == LineStyle.doubleLine)
			{
				x[0] -= doubleLineWidth;
			}
			else if (isThinLine(leftLineStyle))
			{
				x[0] -= singleLineWidth;
			}
		}
		if (!isEmptyEdge(topLineStyle))
		{
			y[0] -= lineGap;
			if (topLineStyle == LineStyle.doubleLine)
			{
				y[0] -= doubleLineWidth;
			}
			else if (isThinLine(topLineStyle))
			{
				y[0] -= singleLineWidth;
			}
		}
		// A drop shadow reserves the lineGap on the right even when no right edge is drawn.
		if (!isEmptyEdge(rightLineStyle) || adornment.hasDropShadow())
		{
			width[0] += lineGap;
			if ( rightLineStyle == LineStyle.doubleLine)
			{
				width[0] += doubleLineWidth;
			}
			else if (isThinLine(rightLineStyle))
			{
				width[0] += singleLineWidth;
			}
		}
		// The left edge is counted in width a second time here because x moved left by the same
		// amount above.
		if (!isEmptyEdge(leftLineStyle))
		{
			width[0] += lineGap;
			if (leftLineStyle == LineStyle.doubleLine)
			{
				width[0] += doubleLineWidth;
			}
			else if (isThinLine(leftLineStyle))
			{
				width[0] += singleLineWidth;
			}
		}
		if (!isEmptyEdge(bottomLineStyle) || adornment.hasDropShadow())
		{
			height[0] += lineGap;
			if (bottomLineStyle == LineStyle.doubleLine)
			{
				height[0] += doubleLineWidth;
			}
			else if (isThinLine(bottomLineStyle))
			{
				height[0] += singleLineWidth;
			}
		}
		if (!isEmptyEdge(topLineStyle))
		{
			height[0] += lineGap;
			if (topLineStyle == LineStyle.doubleLine)
			{
				height[0] += doubleLineWidth;
			}
			else if (isThinLine(topLineStyle))
			{
				height[0] += singleLineWidth;
			}
		}

		// Browsers other than IE draw borders outside the box, so shrink the size by the border widths
		if (reportRenderer != null && !isDropShadow)
		{
			DeviceInfo deviceInfo = reportRenderer.getDevice();
			// The shrink below applies only when the device is known and its isIE() is false, and
			// it is skipped for drop shadows and a null renderer.
			if (deviceInfo != null && !deviceInfo.isIE())
			{
				zoomFactor = reportRenderer.getZoomFactor();
				nonIEAdjustment = 0.0d;
				double nonIEAdjustment1 = 0.0d;
				double singleLineLength = singleLineWidth;
				double doubleLineLength = doubleLineWidth;
				// Breadths are rounded with integer division to a multiple of 12 at resolution
				// 120, or of 15 otherwise, then divided by the zoom factor. Example at 120 with
				// zoom 1.0: a double breadth of 30 gives (30/12+2)*12 = 48; at another resolution
				// a single breadth of 20 gives (20/15)*15 = 15.
				if (reportRenderer.getScreenResolution() == 120)
				{
					nonIEAdjustment = ((singleLineWidth / 12 + 1) * 12) / zoomFactor;
					nonIEAdjustment1 = ((doubleLineWidth / 12 + 2) * 12) / zoomFactor;
				}
				else
				{
					nonIEAdjustment = ((singleLineWidth / 15) * 15) / zoomFactor;
					nonIEAdjustment1 = ((doubleLineWidth / 15 + 1) * 15) / zoomFactor;
				}
				if (!isEmptyEdge(rightLineStyle))
				{
					if (rightLineStyle == LineStyle.doubleLine)
					{
						width[0] = (int) (width[0] - nonIEAdjustment1);
					}
					else if (isThinLine(rightLineStyle))
					{
						width[0] = (int) (width[0] - nonIEAdjustment);
					}
				}
				if (!isEmptyEdge(leftLineStyle))
				{
					if (leftLineStyle == LineStyle.doubleLine)
					{
						width[0] = (int) (width[0] - nonIEAdjustment1);
					}
					else if (isThinLine(leftLineStyle))
					{
						width[0] = (int) (width[0] - nonIEAdjustment);
					}
				}
				if (!isEmptyEdge(bottomLineStyle))
				{
					if (bottomLineStyle == LineStyle.doubleLine)
					{
						height[0] = (int) (height[0] - nonIEAdjustment1);
					}
					else if (isThinLine(bottomLineStyle))
					{
						height[0] = (int) (height[0] - nonIEAdjustment);
					}
				}
				if (!isEmptyEdge(topLineStyle))
				{
					if (topLineStyle == LineStyle.doubleLine)
					{
						height[0] = (int) (height[0] - nonIEAdjustment1);
					}
					else if (isThinLine(topLineStyle))
					{
						height[0] = (int) (height[0] - nonIEAdjustment);
					}
				}
			}
		}
	}

	/**
	 * Appends name-value pairs to the builder the caller passes in, then returns only the
	 * accumulated arguments. Pairs the builder already holds stay in the result.
	 */
	protected String buildCommandArgs(ReportObject reportObject, ICrystalCommandBuilder commandBuilder)
	{
		commandBuilder.addNameValuePair("brch", reportObject.getDataContext());
		commandBuilder.addNameValuePair("name", reportObject.getName());
		// Only the group name text before the first CR LF is sent, trimmed and ended with "...".
		commandBuilder.addNameValuePair("drillname", truncateAtNewline(reportObject.getGroupName()));
		ReportPartBookmark reportPartBookmark = reportObject.getReportPartBookmark();
		if (reportPartBookmark != null)
		{
			String nextPartName = reportPartBookmark.getObjectName();
			// A bookmark whose object name is null or empty adds no nextpart pair.
			if (nextPartName != null && nextPartName.length() > 0)
			{
				commandBuilder.addNameValuePair("nextpart", nextPartName);
			}
		}
		if (reportObject.getGroupNamePath() != null)
		{
			commandBuilder.addNameValuePair("gnpath", reportObject.getGroupNamePath());
		}
		return commandBuilder.getCommandArgsOnly();
	}

	/**
	 * Closes the two most recently opened elements, for subclasses that open a nested pair.
	 */
	protected final void endTwoElements(CrystalHtmlTextWriter htmlW)
	{
		htmlW.endElement();
		htmlW.endElement();
	}

	/**
	 * Joins the values with '-': {1, 5, 9} gives "1-5-9" and {7} gives "7"; a null or empty array
	 * gives an empty string.
	 */
	protected String formatRange(int[] multipleValues)
	{
		String returnMultipleValues = new String();
		if (multipleValues != null && multipleValues.length > 0)
		{
			for (int multipleValuesIndex = 0; multipleValuesIndex < multipleValues.length - 1; multipleValuesIndex++)
			{
				returnMultipleValues = returnMultipleValues + Integer.toString(multipleValues[multipleValuesIndex]);
				returnMultipleValues = returnMultipleValues + "-";
			}
			returnMultipleValues = returnMultipleValues + Integer.toString(multipleValues[multipleValues.length - 1]);
		}
		return returnMultipleValues;
	}

	int getClipHeight()
	{
		return clipHeight;
	}

	/**
	 * Used wherever an object's horizontal alignment is Alignment.useDefault.
	 */
	protected Alignment getDefaultAlignment()
	{
		return Alignment.left;
	}

	/**
	 * Only the CR LF pair is searched for, so a lone LF leaves the text whole. Example:
	 * "North\r\nWest" gives "North...". A match at index 0 also returns the text unchanged.
	 */
	private String truncateAtNewline(String text)
	{
		if (text == null || text.length() <= 0)
		{
			return text;
		}
		int asciiCR = 13;
		int asciiNL = 10;
		String asciiCRNL = new String(new char[] { (char) asciiCR, (char) asciiNL });
		int index = text.indexOf(asciiCRNL);
		if (index > 0)
		{
			String str = text.substring(0, index);
			String trimmed = str.trim();
			trimmed = trimmed.concat("...");
			return trimmed;
		}
		return text;
	}


	/**
	 * Creates the table on first access, so callers never see null here even after resetState or
	 * setListeners(null).
	 */
	protected Hashtable getListeners()
	{
		if (listeners == null)
		{
			listeners = new Hashtable();
		}
		return listeners;
	}

	/**
	 * A hyperlink takes precedence; a report part bookmark is turned into a navigation command
	 * only when there is no hyperlink. Neither gives null.
	 */
	protected String getHyperLinkOrBookmark(ReportContentRenderer reportRenderer, ReportObject reportObject)
	{
		String hyperLink = null;
		if (reportObject.hasHyperLink())
		{
			hyperLink = reportObject.getHyperLink();
		}
		else if (reportObject.hasReportPartBookmark())
		{
			hyperLink = createBookmarkUrl(reportRenderer, reportObject);
		}
		return hyperLink;
	}

	int getOffsetX()
	{
		return offsetX;
	}

	int getOffsetY()
	{
		return offsetY;
	}

	/**
	 * Default tag code passed to beginTag; subclasses override it to emit a different element.
	 */
	protected int getTagCode(ReportObject reportObject)
	{
		return 500;
	}

	/**
	 * Copies the bookmark into an event and hands it to the renderer so its listeners can change
	 * it. The command is then built from the event's values, not from the bookmark, so listener
	 * changes reach the URL. Returns null when there is no bookmark.
	 */
	protected String createBookmarkUrl(ReportContentRenderer reportRenderer, ReportObject reportObject)
	{
		ReportPartBookmark reportPartBookmark = reportObject.getReportPartBookmark();
		if (reportPartBookmark == null)
		{
			return null;
		}
		BeforeRenderReportPartBookmarkEvent beforeRenderReportPartBookmarkEvent = new BeforeRenderReportPartBookmarkEvent(this);
		beforeRenderReportPartBookmarkEvent.setReportURI(reportPartBookmark.getReportURI());
		beforeRenderReportPartBookmarkEvent.setDataContext(reportPartBookmark.getDataContext());
		beforeRenderReportPartBookmarkEvent.setObjectName(reportPartBookmark.getObjectName());
		reportRenderer.onBeforeRenderReportPartBookmark(beforeRenderReportPartBookmarkEvent);
		// The builder comes from the renderer and its command name is set here, so it is changed
		// for anyone else sharing that builder.
		ICrystalCommandBuilder commandBuilder = reportRenderer.getCommandBuilder();
		commandBuilder.setCommandName("navbookmark");
		commandBuilder.addNameValuePair("navbookmark", beforeRenderReportPartBookmarkEvent.getDataContext());
		commandBuilder.addNameValuePair("name", beforeRenderReportPartBookmarkEvent.getObjectName());
		commandBuilder.addNameValuePair("uri", beforeRenderReportPartBookmarkEvent.getReportURI());
		return commandBuilder.getCommandString();
	}
	
	int getClipWidth()
	{
		return clipWidth;
	}

    CrColor getBackgroundColor()
    {
        return backgroundColor;
    }

	int getSectionLeft()
	{
		return sectionLeft;
	}

	int getSectionTop()
	{
		return sectionTop;
	}

	int getZIndex()
	{
		return zIndex;
	}

	static boolean hasColor(CrColor crColor)
	{
		if (crColor != null && crColor.hasColor())
		{
			return true;
		}
		return false;
	}

	/**
	 * A report part bookmark counts only when the caller passes hasBookmark as true; a hyperlink
	 * always counts.
	 */
	boolean hasLinkOrBookmark(ReportObject reportObject, boolean hasBookmark)
	{
		if (reportObject.hasHyperLink())
		{
			return true;
		}
		if (reportObject.hasReportPartBookmark() && hasBookmark)
		{
			return true;
		}
		return false;
	}

	/**
	 * True for every style except noLine and blank, the exact negation of isEmptyEdge.
	 */
	static boolean isDrawnStyle(LineStyle edgeStyle)
	{
		if (edgeStyle != LineStyle.noLine && edgeStyle != LineStyle.blank)
		{
			return true;
		}
		return false;
	}

	/**
	 * A null key gives false without touching the table; otherwise reading the table creates it if
	 * needed.
	 */
	protected boolean hasListenerKey(Object listenerKey)
	{
		if (listenerKey == null)
		{
			return false;
		}
		if (getListeners().containsKey(listenerKey) == true)
		{
			return true;
		}
		return false;
	}

	static boolean hasVisibleEdge(Adornment adornment)
	{
		if (isDrawnStyle(adornment.getLeftEdgeStyle()) || isDrawnStyle(adornment.getTopEdgeStyle()) || isDrawnStyle(adornment.getRightEdgeStyle()) || isDrawnStyle(adornment.getBottomEdgeStyle()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Only a ReportPageRenderer carries a data context to compare; any other renderer, or a null
	 * context on the object, gives false.
	 */
	protected static boolean sameDataContext(ReportObject reportObject, ReportContentRenderer reportRenderer)
	{
		boolean sameDataContext = false;
		if (reportRenderer instanceof ReportPageRenderer)
		{
			String subReportDataContext = reportObject.getDataContext();
			String testDataContext = ((ReportPageRenderer) reportRenderer).getDataContext();
			if (subReportDataContext != null)
			{
				sameDataContext = subReportDataContext.equals(testDataContext);
			}
		}
		return sameDataContext;
	}

    static boolean isFieldInGrid(ReportObject reportObject)
    {
        if (reportObject instanceof FieldInGrid ||
            reportObject instanceof NumericFieldInGrid ||
            reportObject instanceof TextFieldInGrid ||
            reportObject instanceof TextInGrid)
        {
            return true;
        }
        return false;
    }

	/**
	 * Compares face name, size, colour, weight and the italic, strike-out and underline flags. The
	 * first argument's face name and colour must be non-null, since equals is called on them.
	 */
	static boolean sameFont(FontColor fontColor1, FontColor fontColor2)
	{
		return ((fontColor1.getFaceName().equals(fontColor2.getFaceName())) && (fontColor1.getFontSize() == fontColor2.getFontSize())
				&& (fontColor1.getColor().equals(fontColor2.getColor())) && (fontColor1.getWeight() == fontColor2.getWeight())
				&& (fontColor1.isItalic() == fontColor2.isItalic()) && (fontColor1.isStrikeOut() == fontColor2.isStrikeOut()) && (fontColor1.isUnderlined() == fontColor2.isUnderlined()));
	}

	static boolean hasText(String text)
	{
		if (text != null && text.length() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Hook that decides whether renderObject and writeDropShadow close the element right after
	 * opening it.
	 */
	protected boolean needsEndElement(ReportObject reportObject)
	{
		return true;
	}

	/**
	 * Fires only the single listener registered under afterDetailTagKey; with none registered this
	 * does nothing.
	 */
	protected void fireAfterRenderDetailTag(RenderEventWithFlag detailTagEvent)
	throws ReportSDKExceptionBase
	{
		RenderListener detailTagEventListener = (RenderListener) getListeners().get(afterDetailTagKey);
	
		if (detailTagEventListener != null)
		{
			detailTagEventListener.render(detailTagEvent);
		}
	}

	protected void fireBeforeRenderDetailTag(RenderEventWithFlag detailTagEvent)
	throws ReportSDKExceptionBase
	{
		RenderListener detailTagEventListener = (RenderListener) getListeners().get(beforeDetailTagKey);
		if (detailTagEventListener != null)
		{
			detailTagEventListener.render(detailTagEvent);
		}
	}

	/**
	 * Lets the registered listener change the flags on the event, which renderObject reads right
	 * after this call.
	 */
	private void fireBeforeRenderObjectTag(BeforeRenderObjectTagEvent beforeRenderObjectTagEvent)
	{
		BeforeRenderObjectTagEventListener beforeRenderObjectTagEventListener = (BeforeRenderObjectTagEventListener) getListeners().get(beforeRenderObjectTagListenerClass == null ? (beforeRenderObjectTagListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectTagEventListener")) : beforeRenderObjectTagListenerClass);
		if (beforeRenderObjectTagEventListener != null)
		{
			beforeRenderObjectTagEventListener.beforeRenderObjectTag(beforeRenderObjectTagEvent);
		}
	}

	/**
	 * Hook run before any attributes for the object are set; it does nothing here.
	 */
	protected void writePrefix(ReportObject reportObject, ReportContentRenderer reportRenderer, CrystalHtmlTextWriter htmlW)
	{
		return;
	}

	/**
	 * Removing an absent key does nothing, so these removals can be called at any time.
	 */
	void removeAfterRenderDetailTagListener()
	{
		getListeners().remove(afterDetailTagKey);
	}

	void removeBeforeRenderDetailTagListener()
	{
		getListeners().remove(beforeDetailTagKey);
	}

	void removeBeforeRenderObjectTagListener()
	{
		getListeners().remove(beforeRenderObjectTagListenerClass == null ? (beforeRenderObjectTagListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectTagEventListener")) : beforeRenderObjectTagListenerClass);
	}
	
	/**
	 * Main entry point for one object. Every attribute and style call for the object is made
	 * before the tag is begun. The flags below default to writing everything, and a registered
	 * BeforeRenderObjectTagEventListener can turn parts off. Before- and after-render events are
	 * built only when the renderer has a listener for them.
	 */
	void renderObject(ReportObject reportObject, ReportContentRenderer reportRenderer, CrystalHtmlTextWriter htmlW)
	throws IOException, ReportSDKExceptionBase
	{
		boolean needStyleAttribute;
		boolean needAlignAttribute;
		boolean alwaysNeedAlign;
		BeforeRenderObjectEvent beforeRenderObjectEvent = null;
		AfterRenderObjectEvent afterRenderObjectEvent;
		if (reportRenderer.hasListener(beforeRenderObjectListenerClass == null ? (beforeRenderObjectListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectEventListener")) : beforeRenderObjectListenerClass) == true)
		{
			beforeRenderObjectEvent = new BeforeRenderObjectEvent(this);
			beforeRenderObjectEvent.setObject(reportObject);
			reportRenderer.onBeforeRenderObject(beforeRenderObjectEvent);
		}
		// writePrefix runs after the before-render event, so a listener's changes to the object
		// are visible to it.
		writePrefix(reportObject, reportRenderer, htmlW);
		boolean needIdAttribute = false;
		needStyleAttribute = true;
		needAlignAttribute = true;
		alwaysNeedAlign = true;
		boolean needGenericEventHandler = true;
		boolean needPosSizeAttribute = true;
		if (hasListenerKey((beforeRenderObjectTagListenerClass == null ? (beforeRenderObjectTagListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectTagEventListener")) : beforeRenderObjectTagListenerClass)))
		{
			BeforeRenderObjectTagEvent beforeRenderObjectTagEvent = new BeforeRenderObjectTagEvent(this, htmlW);
			fireBeforeRenderObjectTag(beforeRenderObjectTagEvent);
			needIdAttribute = beforeRenderObjectTagEvent.getNeedIdAttribute();
			needStyleAttribute = beforeRenderObjectTagEvent.getNeedStyleAttribute();
			// needAlignAttribute takes the event's always-need value and alwaysNeedAlign the
			// when-no-borders value; both are only used to decide whether writeOptionalAlignment
			// is called.
			needAlignAttribute = beforeRenderObjectTagEvent.getAlwaysNeedAlignAttribute();
			alwaysNeedAlign = beforeRenderObjectTagEvent.getNeedAlignAttributeWhenNoBorders();
			needGenericEventHandler = beforeRenderObjectTagEvent.getNeedEventAttribute();
			needPosSizeAttribute = beforeRenderObjectTagEvent.getNeedPosSizeAttribute();
		}
		boolean isShowAllPageIds = false;
		if (reportRenderer instanceof ReportPageRenderer)
		{
			isShowAllPageIds = ((ReportPageRenderer) reportRenderer).isShowAllPageIds();
		}
		// The id is written when the tag listener asks for it, when the page renderer shows all
		// page ids, or when the object is highlighted.
		if ((needIdAttribute == true) || isShowAllPageIds || (reportObject.isHighLight()))
		{
			writeNameAttributes(reportObject, reportRenderer, htmlW);
		}
		if (hasText(reportObject.getToolTip()))
		{
			writeToolTip(reportObject, reportRenderer, htmlW);
		}
		if (needStyleAttribute == true)
		{
			writeLayout(reportObject, reportRenderer, needPosSizeAttribute, htmlW);
		}
		// Inside writeOptionalAlignment only needAlignAttribute decides whether anything is
		// written.
		if (needAlignAttribute || alwaysNeedAlign)
		{
			writeOptionalAlignment(reportObject, reportRenderer, htmlW, needAlignAttribute);
		}
		// Event-handler attributes come from the before-render event, so they are written only
		// when that event was actually fired.
		if (beforeRenderObjectEvent != null && needGenericEventHandler)
		{
			writeEventHandlers(beforeRenderObjectEvent, htmlW);
		}
		writeAlignAttributeFlag(reportRenderer, reportObject, htmlW);
		// Parts renderers, other than the mobile and smart-tag ones, write a PART_OBJECT element;
		// every other renderer begins the subclass's tag code.
		if ((reportRenderer instanceof ReportPartsRenderer) && !(reportRenderer instanceof ReportMobileRenderer) && !(reportRenderer instanceof ReportSmartTagRenderer))
		{
			htmlW.writeObject(HtmlElementType.PART_OBJECT);
		}
		else
		{
			htmlW.beginTag(getTagCode(reportObject));
		}
		// Subclass content is written between opening and closing, so writeExtras can add children
		// inside the element.
		writeExtras(reportObject, reportRenderer, htmlW);
		if (needsEndElement(reportObject))
		{
			htmlW.endElement();
		}
		htmlW.newLine();
		// The shadow is a separate element written after the object is closed, and only by a page
		// renderer when layout and position are both wanted.
		if (needStyleAttribute == true)
		{
			Adornment adornment = reportObject.getAdornment();
			if (adornment != null && adornment.hasDropShadow() && needPosSizeAttribute == true)
			{
				if (reportRenderer instanceof ReportPageRenderer)
				{
					writeDropShadow(reportObject, reportRenderer, htmlW);
				}
			}
		}
		if (reportRenderer.hasListener(afterRenderObjectListenerClass == null ? (afterRenderObjectListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderObjectEventListener")) : afterRenderObjectListenerClass) == true)
		{
			afterRenderObjectEvent = new AfterRenderObjectEvent(this);
			afterRenderObjectEvent.setObject(reportObject);
			reportRenderer.onAfterRenderObject(afterRenderObjectEvent);
		}
	}

	/**
	 * isOverridden is true when the object names a style sheet, so only an overridden alignment is
	 * written then. Browser type 0 with any visible edge writes no alignment; a null renderer or
	 * device counts as type 0.
	 */
	protected void writeOptionalAlignment(ReportObject reportObject, ReportContentRenderer reportRenderer, CrystalHtmlTextWriter htmlW, boolean needAlignAttribute)
	{
		boolean isOverridden = hasText(reportObject.getStyleSheet());
		int browserType = 0;
		if (reportRenderer != null && reportRenderer.getDevice() != null)
		{
			browserType = reportRenderer.getDevice().getBrowserType();
		}
		boolean hasVisibleEdge = hasVisibleEdge(reportObject.getAdornment());
		if (needAlignAttribute)
		{
			if (browserType == 0)
			{
				if (hasVisibleEdge)
				{
					return;
				}
			}
			writeHorizontalAlignmentStyle(reportObject, isOverridden, htmlW);
		}
	}

	protected void writeExtras(ReportObject reportObject, ReportContentRenderer reportRenderer, CrystalHtmlTextWriter htmlW)
	throws IOException, ReportSDKExceptionBase
	{
		return;
	}

	/**
	 * Writes a second element the same size as the object, offset by DROP_SHADOW_OFFSET and placed
	 * under it, filled with the border colour. Example: with the default z-index of 25 the shadow
	 * gets 5.
	 */
	private void writeDropShadow(ReportObject reportObject, ReportContentRenderer reportRenderer, CrystalHtmlTextWriter htmlW)
	throws ReportSDKExceptionBase
	{
		int[] x = new int[1];
		int[] y = new int[1];
		int[] width = new int[1];
		int[] height = new int[1];
		htmlW.setStyle(500, Integer.toString(getZIndex() - 20));
		// The renderer offsets apply to the shadow just as they do to the object in writeBounds.
		x[0] = reportObject.getX() + getOffsetX() + DROP_SHADOW_OFFSET;
		y[0] = reportObject.getY() + getOffsetY() + DROP_SHADOW_OFFSET;
		width[0] = reportObject.getWidth();
		height[0] = reportObject.getHeight();
		// Passing true skips the non-IE border shrink, so the shadow keeps the full adjusted size.
		adjustBounds(reportObject, reportRenderer, x, y, width, height, true);
		htmlW.setTopLeft(y[0], x[0]);
		htmlW.setWidthHeight(width[0], height[0]);
		writeClip(x[0], y[0], width[0], height[0], htmlW);
		if (hasColor(reportObject.getAdornment().getBorderColor()))
		{
			htmlW.setProperty(HtmlStyles.BACKGROUND_COLOR, reportObject.getAdornment().getBorderColor().toHtml());
			htmlW.setStyle(519, reportObject.getAdornment().getBorderColor().toHtml());
		}
		htmlW.beginTag(getTagCode(reportObject));
		if (needsEndElement(reportObject))
		{
			htmlW.endElement();
		}
	}

	/**
	 * A highlighted object always gets the fixed id and name "CrystalHighLighted". Any other
	 * object uses its name plus "-" and its data context when present, e.g. "Total" and "g1" give
	 * "Total-g1". A null or empty name writes no id.
	 */
	protected void writeNameAttributes(ReportObject reportObject, ReportContentRenderer reportRenderer, CrystalHtmlTextWriter htmlW)
	{
		String writeName;
		if (reportObject.isHighLight())
		{
			writeName = "CrystalHighLighted";
		}
		else
		{
			writeName = reportObject.getName();
			if (writeName != null && hasText(reportObject.getDataContext()))
			{
				writeName += "-" + reportObject.getDataContext();
			}
		}
		if (writeName != null && writeName.length() > 0)
		{
			htmlW.setAttributeKey(HtmlAttribute.ID, writeName);
			if (reportObject.isHighLight())
			{
				htmlW.setAttributeKey(HtmlAttribute.NAME, writeName);
			}
		}
	}

	/**
	 * Position is the object's coordinates plus this renderer's offsets, grown by adjustBounds and
	 * then clipped against the stored clip size.
	 */
	private void writeBounds(ReportObject reportObject, ReportContentRenderer reportRenderer, CrystalHtmlTextWriter htmlW)
	{
		int[] x;
		int[] y;
		int[] width;
		int[] height;
		x = new int[1];
		y = new int[1];
		width = new int[1];
		height = new int[1];
		x[0] = reportObject.getX() + getOffsetX();
		y[0] = reportObject.getY() + getOffsetY();
		width[0] = reportObject.getWidth();
		height[0] = reportObject.getHeight();
		adjustBounds(reportObject, reportRenderer, x, y, width, height, false);
		htmlW.setTopLeft(y[0], x[0]);
		htmlW.setWidthHeight(width[0], height[0]);
		writeClip(x[0], y[0], width[0], height[0], htmlW);
	}

	/**
	 * Z-index is written only when it is not the default, and bounds only when position and size
	 * are wanted; background and adornment are always written.
	 */
	protected void writeLayout(ReportObject reportObject, ReportContentRenderer reportRenderer, boolean needPosSizeAttributes, CrystalHtmlTextWriter htmlW)
	throws ReportSDKExceptionBase
	{
		if (zIndex != DEFAULT_Z_INDEX)
		{
			htmlW.setStyle(500, Integer.toString(zIndex));
		}
		if (needPosSizeAttributes)
		{
			writeBounds(reportObject, reportRenderer, htmlW);
		}
		writeBackgroundAndAdornment(reportObject, reportRenderer, htmlW);
	}

	private void writeBackgroundAndAdornment(ReportObject reportObject, ReportContentRenderer reportRenderer, CrystalHtmlTextWriter htmlW)
	{
		String styleClass = reportObject.getStyleSheet();
		// A drop-shadowed object without its own back colour gets the renderer's background
		// colour, or white when that has none.
		if (hasColor(reportObject.getAdornment().getBackColor()) == false && reportObject.getAdornment().hasDropShadow())
		{
			if (hasColor(getBackgroundColor()))
			{
				htmlW.setProperty(HtmlStyles.BACKGROUND_COLOR, getBackgroundColor().toHtml());
				htmlW.setStyle(519, getBackgroundColor().toHtml());
			}
			else
			{
				htmlW.setProperty(HtmlStyles.BACKGROUND_COLOR, CrColor.WHITE.toHtml());
				htmlW.setStyle(519, CrColor.WHITE.toHtml());
			}
		}
		// Highlighting replaces any background chosen above; applyAdornment runs afterwards and
		// may write the adornment's own back colour.
		if (reportObject.isHighLight())
		{
			htmlW.setProperty(HtmlStyles.BACKGROUND_COLOR, HIGHLIGHT_COLOR.toHtml());
			htmlW.setStyle(519, HIGHLIGHT_COLOR.toHtml());
		}
		applyAdornment(reportObject.getAdornment(), styleClass, reportRenderer.getAdornmentManager(), htmlW);
	}

	protected void writeToolTip(ReportObject reportObject, ReportContentRenderer reportRenderer, CrystalHtmlTextWriter htmlW)
	{
		htmlW.setAttributeKey(HtmlAttribute.TITLE, reportObject.getToolTip());
	}

	/**
	 * Also drops the listener table, so any listeners registered before the reset are gone.
	 */
	protected void resetState()
	{
		offsetX = 0;
		offsetY = 0;
		sectionLeft = 0;
		sectionTop = 0;
		clipWidth = 0;
		clipHeight = 0;
		zIndex = DEFAULT_Z_INDEX;
		backgroundColor = null;
		listeners = null;
	}

	void setClipHeight(int value)
	{
		clipHeight = value;
	}

	/**
	 * Lets several renderers share one table; registrations made through any of them affect them
	 * all.
	 */
	void setListeners(Hashtable value)
	{
		listeners = value;
	}

	void setOffsetX(int value)
	{
		offsetX = value;
	}

	void setOffsetY(int value)
	{
		offsetY = value;
	}

	void setClipWidth(int value)
	{
		clipWidth = value;
	}

    void setBackgroundColor(CrColor value)
    {
    	backgroundColor = value;
    }

	void setSectionLeft(int value)
	{
		sectionLeft = value;
	}

	void setSectionTop(int value)
	{
		sectionTop = value;
	}

	void setZIndex(int value)
	{
		zIndex = value;
	}

	/**
	 * Borders, including their colour, are written only when at least one edge is drawn.
	 */
	void writeAdornment(Adornment adornment, boolean isOverridden, CrystalHtmlTextWriter htmlW)
	{
		writeBackground(adornment, isOverridden, htmlW);
		if (hasVisibleEdge(adornment))
		{
			writeBorders(adornment, isOverridden, htmlW);
		}
	}

	/**
	 * Nothing is written when the box fits inside the clip size. A box that starts beyond it gets
	 * an all-zero rectangle; otherwise it is cut to the part that fits. Example: clip width 1000,
	 * x 900, width 200 gives a clip width of 100.
	 */
	private void writeClip(int x, int y, int width, int height, CrystalHtmlTextWriter htmlW)
	{
		if (x + width > this.getClipWidth() || y + height > this.getClipHeight())
		{
			if (x > this.getClipWidth() || y > this.getClipHeight())
			{
				htmlW.setRectClip(0, 0, 0, 0);
			}
			else
			{
				int clipWidth = this.getClipWidth() > x + width ? width : this.getClipWidth() - x;
				int clipHeight = this.getClipHeight() > y + height ? height : this.getClipHeight() - y;
				htmlW.setRectClip(0, 0, clipHeight, clipWidth);
			}
		}
	}

	/**
	 * Font size always goes through setUnitLength; the colour and face are written only when
	 * present.
	 */
	void writeFontStyle(FontColor fontColor, CrystalHtmlTextWriter htmlW)
	{
		htmlW.setUnitLength(HtmlStyles.FONT_SIZE, fontColor.getFontSize());
		if (hasColor(fontColor.getColor()))
		{
			htmlW.setProperty(HtmlStyles.COLOR, fontColor.getColor().toHtml());
		}
		if (fontColor.getFaceName() != null && fontColor.getFaceName().length() > 0)
		{
			htmlW.setProperty(HtmlStyles.FONT_FAMILY, fontColor.getFaceName());
		}
		if (fontColor.getWeight() > FW_MEDIUM)
		{
			htmlW.setProperty(HtmlStyles.FONT_WEIGHT, "bold");
		}
		else
		{
			htmlW.setProperty(HtmlStyles.FONT_WEIGHT, "normal");
		}
		if (fontColor.isItalic())
		{
			htmlW.setProperty(HtmlStyles.FONT_STYLE, "italic");
		}
		if (fontColor.isUnderlined())
		{
			htmlW.setProperty(HtmlStyles.TEXT_DECORATION, "underline");
		}
		if (fontColor.isStrikeOut())
		{
			htmlW.setProperty(HtmlStyles.TEXT_DECORATION, "line-through");
		}
	}

    /**
     * Writes only the colour and font parts the FontColor flags as overridden, and only when
     * doOverridesOnly is true. The result says whether anything was written, so a false
     * doOverridesOnly always returns false.
     */
    protected boolean writeOverriddenFont(FontColor fontColor, boolean doOverridesOnly, CrystalHtmlTextWriter htmlW)
	{
		boolean  write = false;
		if (doOverridesOnly)
		{
			if (fontColor.isOverridden(OverriddenProperty.fontColor_Color) && hasColor(fontColor.getColor()))
			{
				htmlW.setAttribute(513, fontColor.getColor().toHtml());
				write = true;
			}
			if (fontColor.isOverridden(OverriddenProperty.fontColor_Font))
			{
				htmlW.setAttributeKey(HtmlAttribute.SIZE, Integer.toString(CrystalHtmlTextWriter.twipsToHTML32FontSize(fontColor.getFontSize())));
				htmlW.setAttribute(514, fontColor.getFaceName());
				write = true;
			}
		}
		return write;
	}

	/**
	 * Writes an anchor element with zero width and height and closes it at once.
	 */
	protected final void writeHiddenAnchor(int parentTag, CrystalHtmlTextWriter htmlW)
	throws ReportSDKExceptionBase
	{
		htmlW.setAttributeKey(HtmlAttribute.WIDTH, "0");
		htmlW.setAttributeKey(HtmlAttribute.HEIGHT, "0");
		htmlW.writeObject(HtmlElementType.ANCHOR);
		htmlW.endElement();
	}

	/**
	 * Each non-null handler string on the event becomes one attribute: onclick through its named
	 * key, the rest through numeric attribute codes. Null handlers are skipped.
	 */
	static void writeEventHandlers(BeforeRenderObjectEvent e, CrystalHtmlTextWriter htmlW)
	{
		if (e.getOnClickHandler() != null)
		{
			htmlW.setAttributeKey(HtmlAttribute.ONCLICK, e.getOnClickHandler());
		}
		if (e.getOnContextMenuHandler() != null)
		{
			htmlW.setAttribute(501, e.getOnContextMenuHandler());
		}
		if (e.getOnDBClickHandler() != null)
		{
			htmlW.setAttribute(500, e.getOnDBClickHandler());
		}
		if (e.getOnMouseDownHandler() != null)
		{
			htmlW.setAttribute(502, e.getOnMouseDownHandler());
		}
		if (e.getOnMouseEnterHandler() != null)
		{
			htmlW.setAttribute(503, e.getOnMouseEnterHandler());
		}
		if (e.getOnMouseLeaveHandler() != null)
		{
			htmlW.setAttribute(504, e.getOnMouseLeaveHandler());
		}
		if (e.getOnMouseMoveHandler() != null)
		{
			htmlW.setAttribute(505, e.getOnMouseMoveHandler());
		}
		if (e.getOnMouseOutHandler() != null)
		{
			htmlW.setAttribute(506, e.getOnMouseOutHandler());
		}
		if (e.getOnMouseOverHandler() != null)
		{
			htmlW.setAttribute(507, e.getOnMouseOverHandler());
		}
		if (e.getOnMouseUpHandler() != null)
		{
			htmlW.setAttribute(508, e.getOnMouseUpHandler());
		}
		if (e.getOnSelectHandler() != null)
		{
			htmlW.setAttribute(509, e.getOnSelectHandler());
		}
		if (e.getOnSelectionChangeHandler() != null)
		{
			htmlW.setAttribute(510, e.getOnSelectionChangeHandler());
		}
		if (e.getOnSelectStartHandler() != null)
		{
			htmlW.setAttribute(511, e.getOnSelectStartHandler());
		}
		if (e.getOnDragHandler() != null)
		{
			htmlW.setAttribute(520, e.getOnDragHandler());
		}
		if (e.getOnDragStartHandler() != null)
		{
			htmlW.setAttribute(521, e.getOnDragStartHandler());
		}
		if (e.getOnDragEndHandler() != null)
		{
			htmlW.setAttribute(522, e.getOnDragEndHandler());
		}
		if (e.getOnDragEnterHandler() != null)
		{
			htmlW.setAttribute(523, e.getOnDragEnterHandler());
		}
		if (e.getOnDragLeaveHandler() != null)
		{
			htmlW.setAttribute(524, e.getOnDragLeaveHandler());
		}
		if (e.getOnDragOverHandler() != null)
		{
			htmlW.setAttribute(525, e.getOnDragOverHandler());
		}
		if (e.getOnKeyDownHandler() != null)
		{
			htmlW.setAttribute(530, e.getOnKeyDownHandler());
		}
		if (e.getOnKeyUpHandler() != null)
		{
			htmlW.setAttribute(531, e.getOnKeyUpHandler());
		}
		if (e.getOnKeyPressHandler() != null)
		{
			htmlW.setAttribute(532, e.getOnKeyPressHandler());
		}
		if (e.getOnFocusHandler() != null)
		{
			htmlW.setAttribute(527, e.getOnFocusHandler());
		}
		if (e.getOnFocusInHandler() != null)
		{
			htmlW.setAttribute(528, e.getOnFocusInHandler());
		}
		if (e.getOnFocusOutHandler() != null)
		{
			htmlW.setAttribute(529, e.getOnFocusOutHandler());
		}
		if (e.getOnStopHandler() != null)
		{
			htmlW.setAttribute(533, e.getOnStopHandler());
		}
		if (e.getOnBlurHandler() != null)
		{
			htmlW.setAttribute(534, e.getOnBlurHandler());
		}
	}

	/**
	 * Only page renderers qualify. The flag is wanted for IE devices or browser type 0, and never
	 * for justified text. A page renderer with no device counts as type 0, so it gets the flag
	 * unless the text is justified.
	 */
	protected boolean isAlignAttributeNeeded(ReportContentRenderer reportRenderer, ReportObject reportObject)
	{
		if (reportRenderer instanceof ReportPageRenderer)
		{
			int browserType = 0;
			boolean isIE = false;
			if (reportRenderer.getDevice() != null)
			{
				browserType = reportRenderer.getDevice().getBrowserType();
				isIE = reportRenderer.getDevice().isIE();
			}
			return (isIE || browserType == 0) && !reportObject.getHorizontalAlignment().equals(Alignment.justified);
		}
		return false;
	}

	protected void writeAlignAttributeFlag(ReportContentRenderer reportRenderer, ReportObject reportObject, CrystalHtmlTextWriter htmlW)
	{
		if (isAlignAttributeNeeded(reportRenderer, reportObject) == true)
		{
			htmlW.setAttributeKey(HtmlAttribute.ALIGN_FLAG, "true");
		}
	}

	/**
	 * Example: "a <b>" with left alignment gives "a&nbsp;&lt;b&gt;". A null text is returned as
	 * is.
	 */
	protected String encodeText(String text, Alignment horizontalAlign)
	{
		if (text == null)
		{
			return text;
		}
		// Spaces become &nbsp; to keep their width, except in justified text, where breakable
		// spaces are needed; a null alignment keeps the spaces too. The & character is not
		// escaped.
		if (horizontalAlign != null && horizontalAlign.equals(Alignment.justified) == false)
		{
			text = StaticStrings.replaceString(text, " ", "&nbsp;");
		}
		text = StaticStrings.replaceString(text, "<", "&lt;");
		text = StaticStrings.replaceString(text, ">", "&gt;");
		return text;
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError, an Error, so callers of the caching
	 * ternaries need no checked-exception handling.
	 */
	static Class loadClass(String asClassName) {

        try
        {
            return Class.forName(asClassName);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
	    }
}
