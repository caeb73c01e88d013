/*
 * Describes a span of table cells that holds one report object, its left and top offsets and its
 * start column, and supplies three listeners that shape the span's HTML. The before-tag listener
 * marks the tag unselectable, adds colspan and rowspan only when they exceed one, and turns off
 * the id and style attributes. The open and close writers work as a pair. When the object's
 * adornment has a visible edge or a background colour, the open writer sets height, border and
 * colour attributes and, if the event flag is false, opens a table, a row and a cell. The close
 * writer ends those three elements under the same test. setReportObject must be called before
 * either writer renders, because both read that object.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/** 
 * Holds cell span information
 */
class CellSpan extends TableCellStyle {
  private BorderCloseWriter closeWriter = null;
  private BorderAttributeWriter openWriter = null;
  private BeforeTagListener tagListener = null;
  /**
   * Both border writers read this object's adornment and size, so it must be set before either of
   * them renders.
   */
  private ReportObject reportObject = null;
  private int leftOffset = 0;
  private int topOffset = 0;
  /**
   * CellList.sortSpans uses this value to order a row's spans from left to right.
   */
  private int startColumn = 0;

  /**
   * Each listener is an inner-class instance, so it reads this span's col span, row span and
   * report object when the event fires, not when the listener is built.
   */
  CellSpan() { 
    tagListener = new BeforeTagListener();
    openWriter = new BorderAttributeWriter();
    closeWriter = new BorderCloseWriter();
  }

  protected class BeforeTagListener implements BeforeRenderObjectTagEventListener {
    public void beforeRenderObjectTag(BeforeRenderObjectTagEvent e) {
      // need unselectable attribute
      e.getWriter().setAttributeKey(HtmlAttribute.UNSELECTABLE, "true");
      // need col span if multiple columns occupied
      if (getColSpan() > 1) {
         e.getWriter().setAttributeKey(HtmlAttribute.COLSPAN, Integer.toString(getColSpan()));
      }
      // need row span if multiple rows occupied
      if (getRowSpan() > 1) {
         e.getWriter().setAttributeKey(HtmlAttribute.ROWSPAN, Integer.toString(getRowSpan()));
      }
      e.setNeedIdAttribute(false);
      e.setNeedStyleAttribute(false);
      e.setAlwaysNeedAlignAttribute(true);
      e.setNeedAlignAttributeWhenNoBorders(false);
    }
  }

  protected class BorderAttributeWriter implements RenderListener {
    public void render(RenderEventWithFlag e) throws ReportSDKExceptionBase {
      boolean borderExists = ReportObjectRenderer.hasVisibleEdge(getReportObject().getAdornment());
      boolean backgroundColorExists = ReportObjectRenderer.hasColor(getReportObject().getAdornment().getBackColor());
      // This is the same test BorderCloseWriter makes, so when neither a border nor a background
      // exists, nothing is written here and nothing is ended there.
      if (borderExists || backgroundColorExists) {
        e.getWriter().setAttributePixels(HtmlAttribute.HEIGHT, getReportObject().getHeight());
        if (borderExists) {
          e.getWriter().setAttributePixels(HtmlAttribute.BORDER, getReportObject().getAdornment().getLineWidth());
          if (ReportObjectRenderer.hasColor(getReportObject().getAdornment().getBorderColor())) {
            e.getWriter().setAttributeKey(HtmlAttribute.BORDER_COLOR, getReportObject().getAdornment().getBorderColor().toHtml());
          }
        }
        if (backgroundColorExists) {
          e.getWriter().setAttributeKey(HtmlAttribute.BACKGROUND_COLOR, getReportObject().getAdornment().getBackColor().toHtml());
        }
        // With the flag false, the content is wrapped in a table sized to the object's width with
        // zero spacing and padding. The table, row and cell opened here stay open until
        // BorderCloseWriter ends them.
        if (!e.getFlag()) {
          // Generate table, row, cell to contain div
          e.getWriter().setAttributePixels(HtmlAttribute.WIDTH, getReportObject().getWidth());
          e.getWriter().setAttributeKey(HtmlAttribute.CELL_SPACING, "0");
          e.getWriter().setAttributeKey(HtmlAttribute.CELL_PADDING, "0");
          e.getWriter().writeObject(HtmlElementType.TABLE);
          e.getWriter().writeObject(HtmlElementType.ROW);
          e.getWriter().writeObject(HtmlElementType.CELL);
        }
      }
    }
  }

  protected class BorderCloseWriter implements RenderListener {
    public void render(RenderEventWithFlag e) {
      boolean borderExists = ReportObjectRenderer.hasVisibleEdge(getReportObject().getAdornment());
      boolean backgroundColorExists = ReportObjectRenderer.hasColor(getReportObject().getAdornment().getBackColor());
      if (borderExists || backgroundColorExists) {
        // Close table, row, cell that contains div (see corresponding "open" method above)
        if (!e.getFlag()) {
          e.getWriter().endElement();
          e.getWriter().endElement();
          e.getWriter().endElement();
        }
      }
    }
  }

  BorderCloseWriter getCloseWriter() {
    return closeWriter;
  }
  BorderAttributeWriter getOpenWriter() {
    return openWriter;
  }
  BeforeTagListener getTagListener() {
    return tagListener;
  }
  ReportObject getReportObject() {
    return reportObject;
  }
  int getLeftOffset() {
    return leftOffset;
  }

  int getTopOffset() {
    return topOffset;
  }

  void setReportObject(ReportObject reportObject) {
    this.reportObject = reportObject;
  }

  void setLeftOffset(int leftOffset) {
    this.leftOffset = leftOffset;
  }

  void setTopOffset(int topOffset) {
    this.topOffset = topOffset;
  }

  int getStartColumn() {
    return startColumn;
  }

  void setStartColumn(int startColumn) {
    this.startColumn = startColumn;
  }
}
