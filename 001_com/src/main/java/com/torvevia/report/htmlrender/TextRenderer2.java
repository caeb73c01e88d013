/*
 * Renders a Text report object as HTML through CrystalHtmlTextWriter by walking its paragraphs,
 * their text lines, and each line's paragraph elements or tab units, and then adds sort icons when
 * the object is sortable. writeExtras is the entry point: it checks the object type, limits output
 * to the object's start and end line numbers, and wraps each paragraph, and each indented or
 * aligned line, in positioned DIVs. It then passes each line to writeTabUnits or
 * writeParagraphElements. Those two methods share the currentFontColor field, which carries the
 * last written color so that blank lines keep it; resetState clears it. Each element opened with
 * writeObject is closed by an endElement, and the boolean from writeLinkStart tells the caller
 * whether an anchor also has to be closed.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.definition.LineSpacingType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ParagraphElementKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.SortStatusType;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Paragraph;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElements;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabUnit;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabUnits;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextLine;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Renders Text object in HTML format.
 */

class TextRenderer2 extends ReportObjectRenderer {
  /**
   * Last font color written by writeParagraphElements or writeTabUnits; it is the preferred color
   * for the non-breaking-space placeholder of a blank line or tab unit, and resetState clears it.
   */
  FontColor currentFontColor = null;

  // sets the align attribute for the given alignment.
  protected void writeAlignment(Alignment alignment, CrystalHtmlTextWriter writer) {
    // Values 2, 3 and 4 map to center, right and justify, and any other value falls back to left;
    // the attribute is set before the caller's next writeObject, which is a DIV in writeExtras and
    // a SPAN in renderSingleLineText.
    switch (alignment.value()) {
    case 2:
      writer.setAttributeKey(HtmlAttribute.ALIGN, "center");
      break;
    case 3:
      writer.setAttributeKey(HtmlAttribute.ALIGN, "right");
      break;
    case 4:
      writer.setAttributeKey(HtmlAttribute.ALIGN, "justify");
      break;
    default:
      writer.setAttributeKey(HtmlAttribute.ALIGN, "left");
    }
  }

  /**
   * Returns the first FontColor of a given TextLine.
   */
  FontColor getLineFontColor(TextLine textLine, boolean rightToLeft) {
    // A null line yields null, so the blank-content fallback in the writers gets no line color.
    if (textLine == null) {
      return null;
    }

    FontColor fontColor;

    // get first font color by accessing first ParagraphElement.
    ParagraphElements elements = textLine.getParagraphElements();
    // A plain line takes the color of its first paragraph element; only a line with no paragraph
    // elements falls through to its first tab unit.
    if (elements.size() > 0) {
      ParagraphElement element0 = elements.getParagraphElement(0);
      fontColor = element0.getFontColor();
      return fontColor;
    }

    TabUnits tabUnits = textLine.getTabUnits();
    if (tabUnits.size() == 0) {
      return null;
    }

    TabUnit tabUnit = tabUnits.getTabUnit(0);
    fontColor = null;
    elements = tabUnit.getParagraphElements();
    int unitSize = elements.size();
    if (unitSize == 0) {
      return null;
    }

    // Counts the leading elements of kind value 2, which writeParagraphElements writes as
    // NBSP_INDENT, so that the run lookup starts after them; counting stops at the first element
    // of another kind.
    int startIndex = 0;
    for (int k = 0; k < unitSize; ++k) {
      ParagraphElement element = elements.getParagraphElement(k);
      if (element.getKind().value() != 2) {
        break;
      }
      startIndex++;
    }

    // Visual run 0 is the run shown first; resolveLogicalIndex mirrors it for right-to-left
    // paragraphs and offsets it by startIndex, so the color comes from the first displayed run
    // rather than the first stored one.
    int visualIndex = resolveLogicalIndex(0, tabUnit.getRunCount(), tabUnit.getVisualToLogical(), startIndex, rightToLeft);
    ParagraphElement element = elements.getParagraphElement(visualIndex);
    fontColor = element.getFontColor();
    return fontColor;
  }

  /**
   * Computes a multiple line space multiplier.
   */
  private double getLineSpacingMultiplier(Paragraph paragraph) {
    // The stored spacing is divided by 65536.0, so for example 98304 gives 1.5; a zero or negative
    // result falls back to 1.0, so the multiplier is never zero or negative.
    double lineSpacingMultiplier = paragraph.getLineSpacing() / 65536.0;
    if (lineSpacingMultiplier <= 0) {
      lineSpacingMultiplier = 1.0;
    }
    return lineSpacingMultiplier;
  }

  // maps a visual run index to the index of its paragraph element.
  int resolveLogicalIndex(int visualIndex, int runCount, short[] visualToLogical, int startIndex, boolean rightToLeft) {
    // For left-to-right text, visual index i reads visualToLogical[i]; for right-to-left text it
    // reads from the other end, so runCount 3 and visualIndex 0 read visualToLogical[2].
    // startIndex is added because the map counts runs only, after any leading tab elements: a
    // mapped index of 1 with two leading tabs gives element 3. visualIndex must stay within
    // 0..runCount-1.
    short logicalIndex = 0;
    if (!rightToLeft) {
      logicalIndex = (short) visualToLogical[visualIndex];
    } else {
      logicalIndex = (short) visualToLogical[runCount - visualIndex - 1];
    }
    return logicalIndex + startIndex;
  }

  /**
   * Returns false when the paragraph alignment equals the Text's horizontal alignment, and also
   * for the values 0 and 1 in either order; any other difference returns true, and writeExtras
   * then writes an align attribute on the paragraph DIV.
   */
  protected boolean isAlignmentChanged(Paragraph paragraph, Text text) {
    if (paragraph.getAlignment().value() == text.getHorizontalAlignment().value()) {
      return false;
    } else if (paragraph.getAlignment().value() == 1 && text.getHorizontalAlignment().value() == 0) {
      return false;
    } else if (paragraph.getAlignment().value() == 0 && text.getHorizontalAlignment().value() == 1) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Writes anchor start tag if the text is a link.
   */
  boolean writeLinkStart(Text text, FontColor color, ReportContentRenderer fieldRendererHelper, CrystalHtmlTextWriter writer)
      throws ReportSDKExceptionBase {
    boolean isTextLink = hasLinkOrBookmark(text, fieldRendererHelper.getEnableReportObjectLinks());
    // When links are disabled or the object has neither a link nor a bookmark, nothing is written
    // and false is returned, so callers skip the matching endElement.
    if (!isTextLink) {
      return false;
    }
    String data = getHyperLinkOrBookmark(fieldRendererHelper, text);

    writer.setAttributeKey(HtmlAttribute.HREF, data);

    //we must always write the font color of the text so the link color is correct
    writeFontColor(color, text.getStyleSheet(), fieldRendererHelper.getFontColorManager(), writer);

    // if hyperlinkTarget was set, just copy it here. otherwise,
    // write the _self value.
    if ((fieldRendererHelper.getHyperlinkTarget() != null) && (fieldRendererHelper.getHyperlinkTarget().length() > 0)
        && !text.hasReportPartBookmark()) {
      // The renderer's target is used only when it is non-empty and the text has no report-part
      // bookmark; a bookmark always gets "_self".
      writer.setAttributeKey(HtmlAttribute.TARGET, fieldRendererHelper.getHyperlinkTarget());
    } else {
      writer.setAttributeKey(HtmlAttribute.TARGET, "_self");
    }

    // Opens the anchor with its href, color and target; a true result obliges the caller to close
    // it with endElement.
    writer.writeObject(HtmlElementType.ANCHOR);
    return true;

  }

  protected void writeExtras(ReportObject textObject, ReportContentRenderer fieldRendererHelper, CrystalHtmlTextWriter htmlTextWriter)
      throws IOException, ReportSDKExceptionBase {
    // throw an error if the reportObject is not a Text.
    if (!(textObject instanceof Text)) {
      // A non-Text object fails at once with the localized message for the key
      // "Error_InvalidReportObject".
      throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject",
          fieldRendererHelper.getProductLocale()));
    }

    Text text = (Text) textObject;
    boolean ifTextRefHasAdornment = hasVisibleEdge(text.getAdornment());
    int width = text.getWidth();
    int ADORNMENT_WIDTH = 75;

    if (ifTextRefHasAdornment) {
      width -= ADORNMENT_WIDTH;
    }

    // Listeners get a flag that is true when the object has at most one paragraph; the after-event
    // below computes the same flag.
    if (hasListenerKey(beforeDetailTagKey)) {
      RenderEventWithFlag event = new RenderEventWithFlag(textObject, htmlTextWriter);
      int paragraphCount = text.getParagraphs().getCount();
      event.setFlag(paragraphCount <= 1);
      fireBeforeRenderDetailTag(event);
    }

    // Line numbers are 1-based and run across all paragraphs: currentLineIndex is the number of
    // the current paragraph's first line, and it is compared with the object's start and end line
    // numbers.
    int currentLineIndex = 1;
    int paragraphCount = text.getParagraphs().getCount();
    for (int index = 0; index < paragraphCount; index++) {
      Paragraph paragraph = text.getParagraphs().getParagraph(index);
      int textLineCount = paragraph.getTextLines().getCount();
      int endLine = text.getEndLineNumber();
      if (((currentLineIndex + textLineCount) < text.getStartLineNumber()) || (currentLineIndex > endLine)) {
        currentLineIndex += textLineCount;
        continue;
      }
      // Multiple spacing yields a unitless multiplier and exact spacing yields a pixel value; any
      // other spacing type leaves the value at 0.
      double lineSpacing = 0;
      if (paragraph.getLineSpacingType() == LineSpacingType.multipleSpacing) {
        lineSpacing = getLineSpacingMultiplier(paragraph);
      }

      if (paragraph.getLineSpacingType() == LineSpacingType.exactSpacing) {
        lineSpacing = paragraph.getLineSpacing();
      }

      // Each paragraph DIV is positioned relatively and offset 1px down and 1px right.
      htmlTextWriter.setProperty(HtmlStyles.POSITION, "relative");
      htmlTextWriter.setProperty(HtmlStyles.TOP, "1px");
      htmlTextWriter.setProperty(HtmlStyles.LEFT, "1px");
      Alignment alignment = paragraph.getAlignment();

      if (isAlignmentChanged(paragraph, text)) {
        writeAlignment(alignment, htmlTextWriter);
      }

      // Exact spacing is written as a pixel line-height truncated to an int; any other type is
      // written as text, for example "1.5".
      if (paragraph.getLineSpacingType() == LineSpacingType.exactSpacing) {
        htmlTextWriter.setUnitPixels(HtmlStyles.LINE_HEIGHT, (int) lineSpacing);
      } else {
        htmlTextWriter.setProperty(HtmlStyles.LINE_HEIGHT, Double.toString(lineSpacing));
      }

      // JUSTIFY_FLAG is set only when isAlignAttributeNeeded agrees and the paragraph has an
      // alignment other than justified.
      if (isAlignAttributeNeeded(fieldRendererHelper, text) && alignment != null && !alignment.equals(Alignment.justified)) {
        htmlTextWriter.setAttributeKey(HtmlAttribute.JUSTIFY_FLAG, "true");
      }

      htmlTextWriter.writeObject(HtmlElementType.DIV);

      int startLineIndex = 0;
      if (text.getStartLineNumber() > currentLineIndex) {
        startLineIndex = text.getStartLineNumber() - currentLineIndex;
      }
      for (int k = startLineIndex; (k < textLineCount) && ((k + currentLineIndex) <= endLine); k++) {
        TextLine line = paragraph.getTextLines().getTextLine(k);
        FontColor fontColor = getLineFontColor(line, paragraph.isRightToLeft());
        int indentWidth = paragraph.getLeftIndent();
        if (k == 0) {
          indentWidth += paragraph.getFirstLineIndent();
        }

        htmlTextWriter.setProperty(HtmlStyles.POSITION, "relative");
        boolean isDiv = false;
        // A line gets its own DIV when it has a positive indent, which is written as its left
        // offset, or an alignment other than justified; otherwise it is written straight into the
        // paragraph DIV.
        if (indentWidth > 0) {
          htmlTextWriter.setUnitPixels(HtmlStyles.LEFT, indentWidth);
          isDiv = true;
        } else if (alignment != null && !alignment.equals(Alignment.justified)) {
          isDiv = true;
        }

        if (isDiv) {
          htmlTextWriter.writeObject(HtmlElementType.DIV);
        }
        // Lines with tab units go to writeTabUnits, which handles visual run order; other lines go
        // to writeParagraphElements, which also takes the indent for its first span.
        if (line.getTabUnits().getCount() != 0) {
          writeTabUnits(text, fontColor, line.getTabUnits(), fieldRendererHelper, htmlTextWriter, paragraph);
        } else {
          writeParagraphElements(text, indentWidth, fontColor, line.getParagraphElements(), fieldRendererHelper, htmlTextWriter, paragraph);
        }
        if (isDiv) {
          htmlTextWriter.endElement();
        }
      }
      // Closes the paragraph DIV opened above.
      htmlTextWriter.endElement();
      // Advances by the whole paragraph's line count, even when only part of it was rendered, so
      // that later paragraphs keep correct line numbers.
      currentLineIndex += paragraph.getTextLines().getCount();
    }

    if (hasListenerKey(afterDetailTagKey)) {
      RenderEventWithFlag event = new RenderEventWithFlag(textObject, htmlTextWriter);
      event.setFlag(text.getParagraphs().getCount() <= 1);
      fireAfterRenderDetailTag(event);
    }

    // Sort icons come after the text and after the after-detail event, and only for sortable
    // objects.
    if (text.getSortable()) {
      writeSortIcons(text, fieldRendererHelper, htmlTextWriter);
    }
  }

  /**
   * Five non-breaking spaces are written for each tab or indent element.
   */
  protected static final String NBSP_INDENT = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
  /**
   * Icon box size passed to setWidthHeight; the width also gives the negative top offset, and the
   * height gives the left step between the two icons.
   */
  private static final int SORT_ICON_WIDTH = 240;
  private static final int SORT_ICON_HEIGHT = 180;
  private static final String GIF_EXTENSION = ".gif";
  private static final String UP_ARROW_ACTIVE = "UpArrowSortActive";
  private static final String UP_ARROW_INACTIVE = "UpArrowSortInactive";
  private static final String UP_ARROW_HOVER = "UpArrowSortHover";
  private static final String DOWN_ARROW_ACTIVE = "DownArrowSortActive";
  private static final String DOWN_ARROW_INACTIVE = "DownArrowSortInactive";
  private static final String DOWN_ARROW_HOVER = "DownArrowSortHover";
  /**
   * MessageFormat pattern in which {0} is replaced by an icon URL, producing a script that sets
   * the image source.
   */
  private static final String SORT_SRC_FORMAT = "this.src=\"{0}\"";

  private String[] getSortIconUrls(Text text, ReportContentRenderer fieldRendererHelper) {
    //the interval of zoom values at which icons are available.
    final int ICON_INTERVAL = 50;

    // Builds four URLs: index 0 (up arrow) and index 1 (down arrow) are the normal images, and
    // indexes 2 and 3 are their hover images.
    String prefix = fieldRendererHelper.getResourcePrefix() + "images/isort/";
    // The zoom is rounded up to the next multiple of 50 percent: zoom 1.2 gives 120 / 50 = 2.4,
    // rounded up to 3, so 150, and a URL ending in UpArrowSortActive150.gif.
    int roundedScaledPct = (int) (Math.ceil((fieldRendererHelper.getZoomFactor() * 100.0) / ICON_INTERVAL) * ICON_INTERVAL);

    StringBuffer[] sortIconURLs = new StringBuffer[4];
    sortIconURLs[0] = new StringBuffer(prefix);
    sortIconURLs[1] = new StringBuffer(prefix);
    sortIconURLs[2] = new StringBuffer(prefix);
    sortIconURLs[3] = new StringBuffer(prefix);
    SortStatusType sortStatus = text.getSortStatus();
    // For ascending sorts the up arrow stays active even on hover, and descending sorts do the
    // same for the down arrow; unsorted text gets inactive normal images and hover images for both
    // arrows.
    if (SortStatusType.ascendingSort.equals(sortStatus)) {
      sortIconURLs[0].append(UP_ARROW_ACTIVE);
      sortIconURLs[1].append(DOWN_ARROW_INACTIVE);
      sortIconURLs[2].append(UP_ARROW_ACTIVE);
      sortIconURLs[3].append(DOWN_ARROW_HOVER);

    } else if (SortStatusType.descendingSort.equals(sortStatus)) {
      sortIconURLs[0].append(UP_ARROW_INACTIVE);
      sortIconURLs[1].append(DOWN_ARROW_ACTIVE);
      sortIconURLs[2].append(UP_ARROW_HOVER);
      sortIconURLs[3].append(DOWN_ARROW_ACTIVE);

    } else {
      sortIconURLs[0].append(UP_ARROW_INACTIVE);
      sortIconURLs[1].append(DOWN_ARROW_INACTIVE);
      sortIconURLs[2].append(UP_ARROW_HOVER);
      sortIconURLs[3].append(DOWN_ARROW_HOVER);

    }

    for (int i = 0; i < sortIconURLs.length; i++) {
      sortIconURLs[i].append(roundedScaledPct);
      sortIconURLs[i].append(GIF_EXTENSION);
    }
    return new String[] { sortIconURLs[0].toString(), sortIconURLs[1].toString(), sortIconURLs[2].toString(), sortIconURLs[3].toString() };
  }

  private String[] getSortCommandLinks(Text text, ReportContentRenderer fieldRendererHelper) {
    // Index 0 sends sortdir 0 for the up icon, and index 1 sends sortdir 1 for the down icon.
    int[] sortDirs = { 0, 1 };
    String[] links = new String[2];
    boolean[] writeSortLink = new boolean[2];
    SortStatusType sortStatus = text.getSortStatus();
    // A link is built only for a direction other than the current one: ascending links only the
    // down icon, descending only the up icon, and unsorted links both; unlinked entries stay null.
    if (SortStatusType.ascendingSort.equals(sortStatus)) {
      writeSortLink[1] = true;
    } else if (SortStatusType.descendingSort.equals(sortStatus)) {
      writeSortLink[0] = true;
    } else {
      writeSortLink[0] = true;
      writeSortLink[1] = true;
    }

    for (int i = 0; i < writeSortLink.length; i++) {
      if (writeSortLink[i]) {
        // Each link sets the sort command name plus the direction, sort field formula name and
        // group number on the renderer's command builder, then reads its command string.
        ICrystalCommandBuilder ribbonBuilder = fieldRendererHelper.getCommandBuilder();
        ribbonBuilder.setCommandName("sort");
        ribbonBuilder.addNameValuePair("sortdir", String.valueOf(sortDirs[i]), true);
        ribbonBuilder.addNameValuePair("sortfld", text.getSortFieldFormulaName(), true);
        ribbonBuilder.addNameValuePair("sortgrp", String.valueOf(text.getSortGroupNumber()), true);
        links[i] = ribbonBuilder.getCommandString(true);
      }
    }
    return links;
  }

  private void writeSortIcons(Text text, ReportContentRenderer fieldRendererHelper, CrystalHtmlTextWriter htmlTextWriter) throws IOException,
      ReportSDKExceptionBase {

    String[] sortIconURLs = getSortIconUrls(text, fieldRendererHelper);
    String[] sortCommandLinks = getSortCommandLinks(text, fieldRendererHelper);

    // Icon 0 sits at left offset 0 and icon 1 is shifted by SORT_ICON_HEIGHT; both share a top
    // offset of minus SORT_ICON_WIDTH, passed through setTopRight.
    int leftMargin = 0;
    int topMargin = 0 - SORT_ICON_WIDTH;
    for (int i = 0; i < 2; i++) {
      if (sortIconURLs[i] == null) {
        continue;
      }

      htmlTextWriter.setProperty(HtmlStyles.POSITION, "absolute");
      htmlTextWriter.setWidthHeight(SORT_ICON_WIDTH, SORT_ICON_HEIGHT);
      htmlTextWriter.setTopRight(leftMargin, topMargin);
      htmlTextWriter.writeObject(HtmlElementType.DIV);

      // The icon for the current direction has no link, so it is written without an anchor, and
      // the anchor's endElement below is skipped as well.
      if (sortCommandLinks[i] != null) {
        htmlTextWriter.setAttributeKey(HtmlAttribute.HREF, sortCommandLinks[i]);
        htmlTextWriter.writeObject(HtmlElementType.ANCHOR);
      }

      //write the mouse scripts that change the src link on mouse action
      String normalSrcScript;
      String hoverSrcScript;
      normalSrcScript = MessageFormat.format(SORT_SRC_FORMAT, new Object[] { sortIconURLs[i] });
      // The hover image for icon i is at index i + 2 of the URL array.
      hoverSrcScript = MessageFormat.format(SORT_SRC_FORMAT, new Object[] { sortIconURLs[i + 2] });
      // The normal-source script goes on attribute 506 and the hover-source script on attribute
      // 507, before the IMG is written.
      htmlTextWriter.setAttribute(506, normalSrcScript);
      htmlTextWriter.setAttribute(507, hoverSrcScript);
      htmlTextWriter.setAttributeKey(HtmlAttribute.SRC, sortIconURLs[i]);
      htmlTextWriter.writeObject(HtmlElementType.IMG);
      // Closing mirrors the opening order: IMG, then the optional anchor, then the DIV.
      htmlTextWriter.endElement(); //end image element
      if (sortCommandLinks[i] != null) {
        htmlTextWriter.endElement(); //end anchor element
      }
      htmlTextWriter.endElement(); //end div element

      leftMargin += SORT_ICON_HEIGHT;
    }
  }

  /**
   * Renders the first line of the first paragraph of a text object.
   */
  void renderSingleLineText(Text text, ReportContentRenderer fieldRendererHelper, CrystalHtmlTextWriter htmlTextWriter) throws IOException,
      ReportSDKExceptionBase {
    Paragraph paragraph = text.getParagraphs().getParagraph(0);
    TextLine line = paragraph.getTextLines().getTextLine(0);
    FontColor fontColor = null;
    // The color comes from the line's first paragraph element when there is one, otherwise it
    // stays null; it is used for the anchor.
    if (line.getParagraphElements().getCount() > 0) {
      if (line.getParagraphElements().getParagraphElement(0) != null) {
        fontColor = line.getParagraphElements().getParagraphElement(0).getFontColor();
      }
    }
    // When the text is linked, the whole line, including the break written after the span, sits
    // inside one anchor.
    boolean result = writeLinkStart(text, fontColor, fieldRendererHelper, htmlTextWriter);
    writeAlignment(paragraph.getAlignment(), htmlTextWriter);
    htmlTextWriter.writeObject(HtmlElementType.SPAN);
    writeParagraphElements(text, 0, fontColor, line.getParagraphElements(), fieldRendererHelper, htmlTextWriter, paragraph);
    htmlTextWriter.endElement(); //end span element
    htmlTextWriter.write("<br>");
    if (result) {
      htmlTextWriter.endElement(); //end anchor element
    }
  }

  /**
   * Renders ParagraphElements instance into HTML using htmlTextWriter.
   */
  void writeParagraphElements(Text text, int indentWidth, FontColor fontColor, ParagraphElements elements,
      ReportContentRenderer fieldRendererHelper, CrystalHtmlTextWriter htmlTextWriter, Paragraph paragraph) throws IOException,
      ReportSDKExceptionBase {
    // A null writer or a null helper makes this a no-op.
    if (htmlTextWriter == null || fieldRendererHelper == null) {
      return;
    }
    // -1 means not checked: length is measured only when there is exactly one element and that
    // element is a text element.
    int count = -1;
    int length = -1;
    if (elements != null) {
      count = elements.getCount();
    }
    if (count == 1) {
      ParagraphElement element = elements.getParagraphElement(0);
      if (element != null && element.getKind() == ParagraphElementKind.text) {
        String tempString = ((TextElement) element).getText();
        if (tempString != null) {
          length = tempString.trim().length();
        }
      }
    }

    // An empty element list, or a single text element that is only whitespace, is rendered as one
    // non-breaking-space span colored with currentFontColor, or else with the line's fontColor, so
    // blank lines keep the previous color.
    if ((count == 0) || (length == 0)) {
      if (currentFontColor != null) {
        writeFontColor(currentFontColor, text.getStyleSheet(), fieldRendererHelper.getFontColorManager(), htmlTextWriter);
      } else if (fontColor != null) {
        writeFontColor(fontColor, text.getStyleSheet(), fieldRendererHelper.getFontColorManager(), htmlTextWriter);
      }
      htmlTextWriter.writeObject(HtmlElementType.SPAN);
      htmlTextWriter.write("&nbsp;");
      htmlTextWriter.endElement();
      return;
    }

    for (int i = 0; i < elements.getCount(); i++) {
      ParagraphElement element = elements.getParagraphElement(i);
      // Each element gets its own anchor when the text is a link, so one link can span several
      // anchors.
      boolean result = writeLinkStart(text, element.getFontColor(), fieldRendererHelper, htmlTextWriter);
      // Remembered so that later blank lines reuse this color.
      currentFontColor = element.getFontColor();
      writeFontColor(element.getFontColor(), text.getStyleSheet(), fieldRendererHelper.getFontColorManager(), htmlTextWriter);
      // Only the first element carries the indent, as style 522 in pixels on an INDENT_SPAN.
      if (i == 0 && indentWidth > 0) {
        htmlTextWriter.setStylePixels(522, indentWidth);
        htmlTextWriter.writeObject(HtmlElementType.INDENT_SPAN);
      } else {
        htmlTextWriter.writeObject(HtmlElementType.SPAN);
      }
      // Kind value 1 is written as encoded text and kind 2 as NBSP_INDENT; any other kind leaves
      // the span empty.
      switch (element.getKind().value()) {
      case 1:
        htmlTextWriter.write(encodeText(((TextElement) element).getText(), paragraph.getAlignment()));
        break;
      case 2:
        htmlTextWriter.write(NBSP_INDENT);
        break;
      }
      htmlTextWriter.endElement();
      if (result) {
        htmlTextWriter.endElement(); //end anchor element
      }
    }
  }

  /**
   * Renders TabUnits instance into HTML using htmlTextWriter.
   */
  void writeTabUnits(Text text, FontColor fontColor, TabUnits tabUnits, ReportContentRenderer fieldRendererHelper,
      CrystalHtmlTextWriter htmlTextWriter, Paragraph paragraph) throws IOException, ReportSDKExceptionBase {
    int tabUnitCount = tabUnits.getCount();
    for (int k = 0; k < tabUnitCount; ++k) {
      //render tabUnit
      TabUnit tabUnit = tabUnits.getTabUnit(k);
      ParagraphElements elements = tabUnit.getParagraphElements();
      // A tab unit with no elements, or with a single element whose text trims to empty, becomes a
      // non-breaking-space span with the same color fallback as writeParagraphElements, and
      // processing moves to the next unit.
      if ((elements.getCount() == 0) || ((elements.getCount() == 1)
          && (((TextElement) elements.getParagraphElement(0)).getText() != null && ((TextElement) elements.getParagraphElement(0)).getText()
              .trim().length() == 0))) {

        if (currentFontColor != null) {
          writeFontColor(currentFontColor, text.getStyleSheet(), fieldRendererHelper.getFontColorManager(), htmlTextWriter);
        } else if (fontColor != null) {
          writeFontColor(fontColor, text.getStyleSheet(), fieldRendererHelper.getFontColorManager(), htmlTextWriter);
        }
        htmlTextWriter.writeObject(HtmlElementType.SPAN);
        htmlTextWriter.write("&nbsp;");
        htmlTextWriter.endElement();
        continue;
      }

      int tabIndex = 0;
      // Leading TabElements are each written as an NBSP_INDENT span; tabIndex stops at the first
      // element that is not a tab and becomes the offset added to every logical index below.
      for (ParagraphElement element = elements.getParagraphElement(0); element instanceof TabElement; element = elements.getParagraphElement(tabIndex)) {
        currentFontColor = element.getFontColor();
        writeFontColor(element.getFontColor(), text.getStyleSheet(), fieldRendererHelper.getFontColorManager(), htmlTextWriter);
        htmlTextWriter.writeObject(HtmlElementType.SPAN);
        htmlTextWriter.write(NBSP_INDENT);
        htmlTextWriter.endElement();
        tabIndex++;
      }
      // Cleared so that the first colored run always opens its own span.
      currentFontColor = null;
      short runCount = tabUnit.getRunCount();
      short[] visualToLogical = tabUnit.getVisualToLogical();
      // Runs are written in visual order, and each run's anchor uses the line's fontColor rather
      // than the run's own color.
      for (int i = 0; i < runCount; i++) {
        boolean result = writeLinkStart(text, fontColor, fieldRendererHelper, htmlTextWriter);
        int logicalIndex = resolveLogicalIndex(i, runCount, visualToLogical, tabIndex, paragraph.isRightToLeft());
        TextElement tempElement = (TextElement) elements.getParagraphElement(logicalIndex); //subelement

        // The next run in visual order is looked up so that its color can decide whether this span
        // stays open.
        ParagraphElement tempElement2 = null; //tempElement2 is next subelement..
        if (i + 1 < runCount) {
          logicalIndex = resolveLogicalIndex(i + 1, runCount, visualToLogical, tabIndex, paragraph.isRightToLeft());
          tempElement2 = (TextElement) elements.getParagraphElement(logicalIndex);
        }

        // A span is opened only when the run has a color that differs from the open one: runs
        // colored A, A, B open spans at run 0 and run 2, and run 1 is written inside the first
        // span.
        if ((tempElement.getFontColor() != null) && ((currentFontColor == null) || !sameFont(tempElement.getFontColor(), currentFontColor))) {
          currentFontColor = tempElement.getFontColor();
          writeFontColor(currentFontColor, text.getStyleSheet(), fieldRendererHelper.getFontColorManager(), htmlTextWriter);
          htmlTextWriter.writeObject(HtmlElementType.SPAN);
        }
        htmlTextWriter.write(encodeText(tempElement.getText(), paragraph.getAlignment()));

        // The span closes when there is no next run, when the next run has no color, or when its
        // font differs from this run's font.
        if ((tempElement.getFontColor() != null) && ((tempElement2 == null) || (tempElement2.getFontColor() == null) || !sameFont(tempElement2.getFontColor(), tempElement.getFontColor())) ) //if fontcolor != null && not equal to that of next subelement
          htmlTextWriter.endElement(); //end span element

        if (result) {
          htmlTextWriter.endElement(); //end anchor element
        }
      }
    }
  }

  /**
  * The <code>reset</code> method resets the internal fields of the renderer instance.
  */
  protected void resetState() {
    // Also clears currentFontColor, so the blank-content fallback stops using a color from an
    // earlier render.
    super.resetState();
    currentFontColor = null;
  }

  /**
   * Empty override: nothing is prepared before a Text object is rendered.
   */
  protected void onRenderBegin(ReportContentRenderer fieldRendererHelper, ReportObject field, CrystalHtmlTextWriter htmlTextWriter) {
  }
}
