/*
 * Writes one section as a positioned, clipped, empty div and then renders each visible report
 * object through the renderer the content renderer picks for it. renderSection fires a
 * before-render event, builds it only if such a listener is registered, and writes the id, style
 * sheet and event handlers. It computes the section's origin from its x and y plus any page
 * offsets, minus this renderer's offset, and then emits and ends the div. renderObjects repeats
 * the same origin arithmetic for each object and sets that object's clip bounds. The after-render
 * event fires only after all objects are written. The caller sets the offset before rendering to
 * move the section up.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.OverriddenProperty;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Renders sections.
 */
class SectionRenderer {

  /**
   * Subtracted from every computed top. SubreportPageRenderer sets it to the total height of the
   * sections it skipped before this one.
   */
  private int offset = 0;
  /**
   * Listener classes are looked up by name on first use and then cached in these static fields.
   */
  static Class beforeRenderListenerClass, afterRenderListenerClass; 

  int getOffset() {
    return offset;
  }

  /**
   * Empty hook called at the start of renderSection, before any event fires or anything is
   * written.
   */
  void beforeSection(Section section, ReportContentRenderer renderer) {
  }

  void renderSection(Section section, ReportContentRenderer renderer, CrystalHtmlTextWriter html) 
    throws IOException, ReportSDKExceptionBase {
    beforeSection(section, renderer);
    BeforeRenderObjectEvent beforeRenderObjectEvent = null;
    // The event object is created only when a before-render listener is registered, so later code
    // tests it for null instead of asking again.
    if (renderer.hasListener((beforeRenderListenerClass == null) ? (beforeRenderListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectEventListener")) : beforeRenderListenerClass)) {
      beforeRenderObjectEvent = new BeforeRenderObjectEvent(this);
      beforeRenderObjectEvent.setObject(section);
      renderer.onBeforeRenderObject(beforeRenderObjectEvent);
    }
    boolean styleSheetExists = ReportObjectRenderer.hasText(section.getStyleSheet());
    boolean backgroundColorExists = ReportObjectRenderer.hasColor(section.getBackColor());
    // render section to html
    if (!(renderer instanceof ReportPageRenderer) || ((ReportPageRenderer)renderer).isShowAllPageIds()) {
      // A renderer that is not a page renderer always gets ids, while a page renderer gets them
      // only when it shows all page ids.
      String name = section.getName();
      if (name != null && name.length() > 0) { // if section name is empty, don't write id
        html.setAttributeKey(HtmlAttribute.ID, name);
      }
    }
    html.setStyle(500, "3");
    if (styleSheetExists) {
      html.setAttributeKey(HtmlAttribute.STYLE_SHEET, section.getStyleSheet());
    }
    if (beforeRenderObjectEvent != null) {
      ReportObjectRenderer.writeEventHandlers(beforeRenderObjectEvent, html);
    }

    // Example: a section at x 10 and y 200, on a page renderer with offsets 0 and 1000 and with
    // offset 150, gets left 10 and top 200 + 1000 - 150 = 1050.
    int accumulatedX = section.getX();
    int accumulatedY = section.getY();
    if (renderer instanceof ReportPageRenderer) {
      accumulatedX += ((ReportPageRenderer)renderer).getPageXOffset();
      accumulatedY += ((ReportPageRenderer)renderer).getPageYOffset();
    }
    final int fNewTop = accumulatedY - getOffset();

    html.setRectClip(0, 0, section.getHeight(), section.getWidth());
    html.setTopLeft(fNewTop, accumulatedX);
    html.setWidthHeight(section.getWidth(), section.getHeight());
    boolean backgroundColorOverridden = section.isOverridden(OverriddenProperty.section_BackgroundColor);
    // Render the background color only if it exists and either no style sheet
    // exists or the background color is overridden
    if (!styleSheetExists || backgroundColorOverridden) {
      if (backgroundColorExists) {
        html.setProperty(HtmlStyles.BACKGROUND_COLOR, section.getBackColor().toHtml());
        html.setStyle(519, section.getBackColor().toHtml());
      }
    }
    // The div is ended right away, so the objects written by renderObjects follow it rather than
    // nest inside it. Their positions are recomputed from the same origin.
    html.writeObject(HtmlElementType.DIV);
    html.endElement();
    html.newLine();

    renderObjects(section, renderer, html);

    if (renderer.hasListener((afterRenderListenerClass == null) ? (afterRenderListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderObjectEventListener")) : afterRenderListenerClass)) {
      AfterRenderObjectEvent afterRenderObjectEvent = new AfterRenderObjectEvent(this);
      afterRenderObjectEvent.setObject(section);
      renderer.onAfterRenderObject(afterRenderObjectEvent);
    }
  }

  void renderObjects( Section section,
                      ReportContentRenderer renderer,
                      CrystalHtmlTextWriter html) 
    throws IOException, ReportSDKExceptionBase {

    ReportObjects objects = section.getReportObjects();
    int objectCount = objects.getCount();
    for (int objectIndex = 0; objectIndex < objectCount; objectIndex++) {
      ReportObject object = objects.getReportObject(objectIndex);
      if (!object.isVisible()) {
        continue; // suppressed object
      }
      // Each visible object gets its own renderer. The origin, section corner, background colour
      // and clip bounds below must all be set before renderObject is called.
      ReportObjectRenderer objectRenderer = renderer.selectObjectRenderer(object, renderer);
      int accumulatedX = section.getX();
      int accumulatedY = section.getY();
      if (renderer instanceof ReportPageRenderer) {
        accumulatedX += ((ReportPageRenderer)renderer).getPageXOffset();
        accumulatedY += ((ReportPageRenderer)renderer).getPageYOffset();
      }
      final int fNewTop = accumulatedY - getOffset();

      objectRenderer.setOffsetX(accumulatedX);
      objectRenderer.setOffsetY(fNewTop);
      objectRenderer.setSectionLeft(section.getX());
      objectRenderer.setSectionTop(section.getY());
      objectRenderer.setBackgroundColor(section.getBackColor());
      // Clip bounds are absolute. The right edge is the origin plus the section width, and the
      // bottom is the shifted top plus the section height, e.g. top 1050 and height 300 give 1350.
      objectRenderer.setClipWidth(accumulatedX + section.getWidth());
      objectRenderer.setClipHeight(fNewTop + section.getHeight());
      objectRenderer.renderObject(
        object, renderer, html);
    } // loop over objects
  } // renderObjects()

  void setOffset(int offset) {
    this.offset = offset;
  }
  /**
   * A failed lookup is rethrown as NoClassDefFoundError, which is an Error, so callers handle no
   * checked exception.
   */
  static Class loadClass(String receiverClassName) {
    try { 
      return Class.forName(receiverClassName); 
    } 
    catch (ClassNotFoundException cnfe) { 
      throw new NoClassDefFoundError(cnfe.getMessage()); 
    } 
  }
}
