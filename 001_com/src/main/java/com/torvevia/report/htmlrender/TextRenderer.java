package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Field;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

class TextRenderer extends ReportObjectRenderer {

  /**
   * The <code>getLineText</code> method returns the line of text for a specified line of a text field.
   */
  String getLineText(Field field, int lineNumber) {
    // lineNumber must be within 0 to size - 1 of the field's lines.
    return (String) field.getLinesOfText().get(lineNumber);
  }

  /**
   * Renders a text field in HTML format using the specified render-context information and writes the rendered content to
   * a CrystalHtmlTextWriter object.
   */
  protected void writeExtras(ReportObject field, ReportContentRenderer renderer, CrystalHtmlTextWriter htmlTextWriter) throws IOException,
  ReportSDKExceptionBase {

    // throw an error if the reportObject is not a Field.
    if (!(field instanceof Field)) {
      throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject",
          renderer.getProductLocale()));
    }

    Field textField = (Field) field;
    int lineCount = textField.getLinesOfText().size();

    // if the line count is zero, then write a space.
    if (lineCount == 0) {
      // An empty field writes a single space; the loop below then runs zero times, so no divs are
      // written. The space goes out before the begin event fires.
      htmlTextWriter.write(" ");
    }
    boolean ifFieldHasAdornment = hasVisibleEdge(textField.getAdornment());
    boolean ifFieldHasStyleSheet = hasText(textField.getStyleSheet());
    int width = textField.getWidth();
    int ADORNMENT_WIDTH = 75;

    if (ifFieldHasAdornment) {
      width -= ADORNMENT_WIDTH;
    }

    if (hasListenerKey(beforeDetailTagKey)) {
      fireBeforeRenderDetailTag(new RenderEventWithFlag(this, htmlTextWriter, true));
    }

    // Each line gets its own relatively positioned div, with the object style repeated on every
    // line.
    for (int currentLine = 0; currentLine < lineCount; currentLine++) {
      htmlTextWriter.setProperty(HtmlStyles.POSITION, "relative");
      writeHorizontalAlignment(textField, ifFieldHasStyleSheet, htmlTextWriter);
      htmlTextWriter.writeObject(HtmlElementType.DIV);
      writeLine(textField, currentLine, renderer, htmlTextWriter);
      htmlTextWriter.endElement();
    }

    if (hasListenerKey(afterDetailTagKey)) {
      fireAfterRenderDetailTag(new RenderEventWithFlag(this, htmlTextWriter, true));
    }
  }

  /**
   * Renders a line of text within a field in HTML format using the specified render-context information and writes the rendered
   * line to a CrystalHtmlTextWriter object.
   */
  void writeLine(Field textField, int lineNumber, ReportContentRenderer renderer, CrystalHtmlTextWriter writer) throws IOException,
  ReportSDKExceptionBase {
    // Opened elements nest as anchor (only with a link), span, then font (only when
    // writeOverriddenFont returns true); the endElement calls below close them in reverse order
    // and must stay matched to the same conditions.
    boolean hasLink = writeFieldFontColor(textField, textField.getFontColor(), renderer, writer);

    writeFontColor(textField.getFontColor(), textField.getStyleSheet(), renderer.getFontColorManager(), writer);
    writer.writeObject(HtmlElementType.SPAN);

    // handles font color
    boolean ifStyleSheetUsed = hasText(textField.getStyleSheet());
    boolean result = writeOverriddenFont(textField.getFontColor(), ifStyleSheetUsed, writer);
    if (result == true) {
      writer.writeObject(HtmlElementType.FONT);
    }

    // get the text
    String line = getLineText(textField, lineNumber);

    // encode, if requested.
    if (renderer.getEncodeHTMLForFields()) {
      line = encodeText(line, textField.getHorizontalAlignment());
    }
    // write the text
    writer.write(line);
    if (result == true) {
      writer.endElement();
    }
    writer.endElement();

    if (hasLink) {
      writer.endElement();
    }

  }

  /**
   * Opens the anchor of the field's hyperlink or drilldown, colored with the given font color.
   * Returns true when an anchor was opened, which the caller must end.
   */
  protected boolean writeFieldFontColor(Field field, FontColor fontColor, ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
      throws ReportSDKExceptionBase {
    String url = buildFieldLink(field, renderer);
    if (url == null || url.length() == 0) {
      return false;
    }
    writer.setAttributeKey(HtmlAttribute.HREF, url);
    // write font color so that text handles coloring of link.
    writeFontColor(fontColor, field.getStyleSheet(), renderer.getFontColorManager(), writer);
    String target = getFieldLinkTarget(field, renderer);
    if (target != null && target.length() > 0) {
      writer.setAttributeKey(HtmlAttribute.TARGET, target);
    }
    writer.writeObject(HtmlElementType.ANCHOR);
    return true;
  }

  /**
   * Constructs link information for a field.
   */
  protected String buildFieldLink(Field field, ReportContentRenderer renderer) {
    // A hyperlink takes precedence over drilldown. Drilldown applies only when all four drilldown
    // conditions hold; otherwise null is returned and writeLine writes no anchor.
    boolean enableLinks = hasLinkOrBookmark(field, renderer.getEnableReportObjectLinks());
    String link = null;

    if (enableLinks) {
      link = getHyperLinkOrBookmark(renderer, field);
    } else if (renderer.getEnableDrilldown() && field.canDrilldown() && hasText(field.getDataContext()) && !sameDataContext(field, renderer)) {
      String commandTarget = buildCommandArgs(field, renderer.getCommandBuilder());
      BeforeRenderDrilldownEvent brde = new BeforeRenderDrilldownEvent(this);
      brde.setValue(commandTarget);
      // Listeners may replace the drilldown command through the event, so the value is read back
      // from the event and not from commandTarget.
      renderer.onBeforeRenderDrilldown(brde);

      ICrystalCommandBuilder ccb = renderer.getCommandBuilder();
      ccb.setCommandName("drilldown");
      ccb.addUnmatchedCommand(brde.getValue());
      link = ccb.getCommandString();
    }

    return link;
  }

  /**
   * Constructs the target element of the URL of a field.
   */
  protected String getFieldLinkTarget(Field field, ReportContentRenderer renderer) {
    // These conditions mirror buildFieldLink, so a target is produced exactly when a link is;
    // change both together.
    boolean enableLinks = hasLinkOrBookmark(field, renderer.getEnableReportObjectLinks());
    String target = null;

    if (enableLinks) {
      String hyperlinkTarget = renderer.getHyperlinkTarget();
      // A field with a report part bookmark always gets "_self", even when a hyperlink target is
      // configured.
      if ((hyperlinkTarget != null) && (hyperlinkTarget.length() > 0) && !field.hasReportPartBookmark()) {
        target = hyperlinkTarget;
      } else {
        target = "_self";
      }
    } else if (renderer.getEnableDrilldown() && field.canDrilldown() && hasText(field.getDataContext()) && !sameDataContext(field, renderer)) {
      String drilldownTarget = renderer.getDrilldownTarget();
      if ((drilldownTarget != null) && (drilldownTarget.length() > 0)) {
        target = drilldownTarget;
      } else {
        target = "_self";
      }
    }

    return target;
  }

  /**
   * Renders a field in HTML format using the specified render-context information and writes the rendered content to a
   * CrystalHtmlTextWriter object.
   */
  void writeFieldContent(Field textField, ReportContentRenderer renderer, CrystalHtmlTextWriter writer) throws IOException,
  ReportSDKExceptionBase {

    // Wrap the line in a span if there is no style sheet.
    boolean ifStyleSheetUsed = hasText(textField.getStyleSheet());
    // With a style sheet, neither the wrapping span nor the trailing <br> is written. Only line 0
    // is rendered in either case.
    if (!ifStyleSheetUsed) {
      writer.writeObject(HtmlElementType.SPAN);
    }

    if (textField.getLinesOfText().size() > 0) {
      writeLine(textField, 0, renderer, writer);
    }
    if (!ifStyleSheetUsed) {
      writer.endElement();
      writer.write("<br>");
    }
  }

}
