/*
 * Renders a Box report object to HTML, treating round-corner boxes differently from all other
 * boxes. For a round-corner box, preRender draws the box with BoxDrawer into a transparent PNG,
 * attaches the PNG to the box, and render wraps it in its own positioned div. Every other box is
 * handed to the inherited image-object render. For those other boxes,
 * adjustOffsetAndSizeForAdornments shrinks the div by the border line width. The image size adds a
 * fixed drop-shadow margin so the shadow fits inside the picture.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.WebReportLogger;
import com.dranetor.Utilities.BoxDrawer;
import com.dranetor.Utilities.Twips;
import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.FillStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Adornment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Box;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PNGDrawingImage;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class BoxObjectRenderer extends ImageObjectRenderer {
	private static final WebReportLogger logger = new WebReportLogger(BoxObjectRenderer.class);

	BoxObjectRenderer() {
		super();
		// Z-index 10 is the value that render later compares against 25 before writing it as a
		// style.
		super.setZ_Index(10);
	}

	/**
	 * Attaches the image before delegating to the base preRender. A drawing or encoding failure is
	 * only logged, so the box keeps whatever drawing image it already had and rendering goes on.
	 */
	protected void preRender(ReportObject reportObject, ReportContentRenderer topRender, CrystalHtmlTextWriter writer) {
		if (!(reportObject instanceof Box))
			throw new IllegalArgumentException("Invalid report object ---- [CRWEB00000061]");

		Box box = (Box) reportObject;

		if (box.isRoundCorner()) {
			try {
				PNGDrawingImage drawImg = getPNGImage(box, writer.getZoomFactor(),
					writer.getScreenHRes());
				box.setDrawingImage(drawImg);
			} catch (Exception e) {
				logger.error("Unable to set DrawingImage on Box", e);
			}
		}
		super.preRender(reportObject, topRender, writer);
	}

	//How much wider, or longer if dropshadow in box
	final static private int DROPSHADOW_LENGTH = 40;

	/**
	 * Adds DROPSHADOW_LENGTH to the width only when the box has a shadow: for example, 1440
	 * becomes 1480. getPNGImage treats this result as twips.
	 */
	protected int getImageWidth(ReportObject object) {
		if (object instanceof Box) {
			Box box = (Box) object;
			return box.hasDropShadow() ? (box.getWidth() + DROPSHADOW_LENGTH) : box.getWidth();
		} else {
			return super.getImageWidth(object);
		}
	}

	protected int getImageHeight(ReportObject object) {
		if (object instanceof Box) {
			Box box = (Box) object;
			return box.hasDropShadow() ? (box.getHeight() + DROPSHADOW_LENGTH) : box.getHeight();
		} else {
			return super.getImageHeight(object);
		}
	}

	/**
	 * The round-corner path fires the before event, then runs preRender, so listeners see the
	 * object before its image is generated. It then writes the id, z-index, class, position and
	 * size, opens the div, writes the content, closes the div and fires the after event. Events
	 * are only built when a listener of that type is registered.
	 */
	void render(ReportObject reportObject, ReportContentRenderer topRender,
		CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase {

		if (!(reportObject instanceof Box))
			throw new IllegalArgumentException(
				CrystalReportViewerResourceManager.getString(
					"Error_InvalidReportObject",
					topRender.getProductLocale())
					+ " ---- ["
					+ "CRWEB00000129"
					+ "]");

		Box box = (Box) reportObject;

		if (box.isRoundCorner()) {
			BeforeRenderObjectEvent bev = null;
			String styleSheetName = reportObject.getStyleSheet();
			boolean bHasStyleSheet = isValid(styleSheetName);

			if (topRender.hasListener(BeforeRenderObjectEventListener.class)) {
				bev = new BeforeRenderObjectEvent(this);
				bev.setObject(reportObject);
				topRender.onBeforeRenderObject(bev);
			}

			this.preRender(reportObject, topRender, writer);

			this.renderId(reportObject, topRender, writer);

			// The constructor sets 10, so this style is written unless the index was later changed
			// to 25.
			if (getZ_Index() != 25)
				writer.addStyleAttribute(500, Integer.toString(getZ_Index()));

			if (bHasStyleSheet)
				writer.addAttribute(HtmlPrintWriterProperty.classAttr, styleSheetName);

			this.renderPosSizeAttribute(reportObject, topRender, writer);

			writer.renderBeginTag(HtmlPrintWriterTag.div);

			this.renderContent(reportObject, topRender, writer);

			writer.renderEndTag(); //render div

			if (topRender.hasListener(AfterRenderObjectEventListener.class)) {
				AfterRenderObjectEvent aev = new AfterRenderObjectEvent(this);
				aev.setObject(reportObject);
				topRender.onAfterRenderObject(aev);
			}
		} else {
			super.render(reportObject, topRender, writer);
		}
	}

	/**
	 * Always false, so box adornments never request a transparent background.
	 */
	protected boolean isTransparentBgNeeded(Adornment adornment, ReportContentRenderer topRender) {
		return false;
	}

	// Only round corner boxes render the generated image as content.
	protected void renderContent(ReportObject reportObject, ReportContentRenderer topRenderer,
		CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase {
		if (!(reportObject instanceof Box))
			throw new IllegalArgumentException(
				CrystalReportViewerResourceManager.getString(
					"Error_InvalidReportObject",
					topRenderer.getProductLocale())
					+ " ---- ["
					+ "CRWEB00000130"
					+ "]");

		Box box = (Box) reportObject;
		// Writes nothing for a non-round box; only the round-corner path has an image to show.
		if (box.isRoundCorner()) {
			super.renderContent(reportObject, topRenderer, writer);
		}
	}

	/**
	 * Draws the round corner box into a PNG image.
	 */
	private PNGDrawingImage getPNGImage(Box box, double zoomFactor, int res) throws IOException {
		// The image size includes the drop-shadow margin. Zoom is applied in twips and truncated
		// before pixel conversion: for example, 1480 twips at zoom 1.5 passes 2220 to
		// twipsToPixels.
		int tImageWidth = getImageWidth(box);
		int tImageHeight = getImageHeight(box);

		int pImageWidth = CrystalHtmlTextWriter.twipsToPixels((int) (tImageWidth * zoomFactor), res);
		int pImageHeight = CrystalHtmlTextWriter.twipsToPixels((int) (tImageHeight * zoomFactor), res);

		// An ARGB image starts fully transparent, so the area outside the rounded shape and any
		// unused shadow margin stay see-through.
		BufferedImage bi = new BufferedImage(pImageWidth, pImageHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics2D = bi.createGraphics();
		graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F));

		//BoxDrawer params
		int fillStyle = convertFillStyle(box.getFillStyle());
		int lineStyle = convertLineStyle(box.getLineStyle());

		// A missing color is passed to BoxDrawer as null rather than replaced by a default.
		Color fillColor = (box.getFillColor() == null ? null : box.getFillColor().toAwtColor());
		Color foreColor = (box.getColor() == null ? null : box.getColor().toAwtColor());

		boolean hasDropShadow = box.hasDropShadow();
		boolean isTopClosed = box.isTopClosed();
		boolean isBottomClosed = box.isBottomClosed();

		int cornerEllipsisW = box.getCornerEllipseWidth();
		int cornerEllipsisH = box.getCornerEllipseHeight();

		int lineWidth = box.getLineWidth();

		int tWidth = box.getWidth();
		int tHeight = box.getHeight();

		Twips twips = new Twips(res);
		// Twips takes zoom as an integer percent, so 1.5 becomes 150 and 1.255 truncates to 125.
		twips.setZoomFactor((int) (zoomFactor * 100));

		// The corner ellipse height comes before the width in this argument list.
		BoxDrawer boxDrawer = new BoxDrawer(graphics2D, twips, fillColor, foreColor, hasDropShadow, fillStyle, lineStyle, cornerEllipsisH, cornerEllipsisW, lineWidth);

		// Draws at the origin using the box's own twip size without the shadow margin. The Twips
		// converter applies resolution and zoom.
		boxDrawer.draw(0, 0, tWidth, tHeight, isTopClosed, isBottomClosed);

		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		// Encodes the image to PNG bytes in memory. The bytes become the PNGDrawingImage handed
		// back to preRender.
		ImageIO.write(bi, ImageFormat.png.toString(), boas);
		byte[] b = boas.toByteArray();
		return new PNGDrawingImage(b);
	}

	/**
	 * Only solidFill maps to 1. Any other value, including null, maps to 0.
	 */
	private static int convertFillStyle(FillStyle style) {
		if (style == FillStyle.solidFill)
			return 1;
		return 0;
	}

	/**
	 * Maps line styles to BoxDrawer codes 0 to 4. Null or any unlisted style falls through to 0,
	 * the same code as noLine.
	 */
	private static int convertLineStyle(LineStyle style) {
		if (style == LineStyle.noLine)
			return 0;
		else if (style == LineStyle.singleLine)
			return 1;
		else if (style == LineStyle.doubleLine)
			return 2;
		else if (style == LineStyle.dashedLine)
			return 3;
		else if (style == LineStyle.dottedLine)
			return 4;
		return 0;
	}

	//Shrinks the div width and height according to the adornment's line width.
	protected void adjustOffsetAndSizeForAdornments(ReportObject reportObject, ReportContentRenderer topRender,
		int offsetX[], int offsetY[], int width[], int height[]) {
		// Only width[0] and height[0] are changed; these arrays act as out-parameters, and offsetX
		// and offsetY are left as they are. Round-corner boxes return before any change.
		if (!(reportObject instanceof Box))
			throw new IllegalArgumentException(
				CrystalReportViewerResourceManager.getString(
					"Error_InvalidReportObject",
					topRender.getProductLocale())
					+ " ---- ["
					+ "CRWEB00000131"
					+ "]");

		Box box = (Box) reportObject;

		if (box.isRoundCorner()) //not overide for the round corner rectangle.
			return;

		int lineWidth = box.getLineWidth();
		LineStyle leftEdgeStyle = reportObject.getAdornment().getLeftEdgeStyle();
		LineStyle topEdgeStyle = reportObject.getAdornment().getTopEdgeStyle();

		// A single left line removes two line widths. Dashed or dotted lines divide by zoom first:
		// with width 2000, line width 20 and zoom 2, single gives 1960 and dashed gives 1980.
		if (leftEdgeStyle == LineStyle.singleLine) {
			width[0] -= (2 * lineWidth);
		} else if (leftEdgeStyle == LineStyle.dashedLine || leftEdgeStyle == LineStyle.dottedLine)
			{
			width[0] = (int) (width[0] - (2 * (lineWidth / topRender.getZoomFactor())));
		}

		// Each closed end, top and bottom, removes one line width, and both checks use the top
		// edge's style.
		if (box.isTopClosed()) {
			if (topEdgeStyle == LineStyle.singleLine) {
				height[0] -= lineWidth;
			} else if (topEdgeStyle == LineStyle.dashedLine || topEdgeStyle == LineStyle.dottedLine) {
				height[0] = (int) (height[0] - (lineWidth / topRender.getZoomFactor()));
			}
		}

		if (box.isBottomClosed()) {
			if (topEdgeStyle == LineStyle.singleLine) {
				height[0] -= lineWidth;
			} else if (topEdgeStyle == LineStyle.dashedLine || topEdgeStyle == LineStyle.dottedLine) {
				height[0] = (int) (height[0] - (lineWidth / topRender.getZoomFactor()));
			}
		}
	}
}
