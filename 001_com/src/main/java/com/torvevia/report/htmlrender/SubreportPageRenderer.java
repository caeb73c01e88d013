/*
 * Renders one subreport page through a page renderer: first the page's boxes, then its lines, then
 * its sections, and it adds the page's width and height to running totals kept on the renderer.
 * Unless the renderer needs page sections, computePageBounds finds the band that lies between
 * repeated page headers and the end of the page body. The two clip methods then either shift each
 * box or line into that band or mark it for discard. An object's y and height are changed only for
 * the call to its renderer and are restored afterwards. Repeated headers and non-final footers are
 * not drawn, and their heights build an offset that pulls the later sections up. The sectionOffset
 * field ends up holding the lowest section bottom drawn, and that value becomes the page height.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Box;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Boxes;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Line;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Lines;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjectBase;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

class SubreportPageRenderer {

  private int sectionOffset = 0;

  SubreportPageRenderer() { }

  /**
   * Results come back through one-element arrays. start and end become the box's top and bottom
   * relative to pageSectionStart, clamped to the band, and shouldDiscard is set when the box lies
   * wholly at or above the start or wholly at or below the end. A null box leaves all three arrays
   * unchanged. Example: with band 100 to 500, a box at y 80 with height 50 gives start 0 and end
   * 30, while a box at y 20 with height 60 ends at 80 and is discarded.
   */
  void computeBoxClip(Box box, int pageSectionStart, int pageSectionEnd, int[] start, int[] end, boolean[] shouldDiscard) {
    if (box == null) {
      return;
    }
    start[0] = box.getY() - pageSectionStart;
    end[0] = box.getY() + box.getHeight() - pageSectionStart;
    if (((box.getY() <= pageSectionStart) && (box.getY() + box.getHeight() <= pageSectionStart))
      || ((box.getY() >= pageSectionEnd) && (box.getY() + box.getHeight() >= pageSectionEnd))) {
      // for subreports, we must discard anything in header and footer regions
      shouldDiscard[0] = true;
    }
    else {
      shouldDiscard[0] = false;
      // Clamping keeps the result within 0 and the band height, pageSectionEnd - pageSectionStart;
      // a box reaching past 500 in a 100-to-500 band ends at 400.
      if (box.getY() <= pageSectionStart) {
        start[0] = 0;
      }
      if (box.getY() + box.getHeight() >= pageSectionEnd) {
        end[0] = -pageSectionStart + pageSectionEnd;
      }
    }
  }

  /**
   * Has the same outputs as computeBoxClip, but only a zero-height line can be discarded. A kept
   * zero-height line is shifted without clamping, and a line with height is always kept and
   * clamped to the band. Example: with band 100 to 500, a line at y 450 with height 200 gives
   * start 350 and end 400.
   */
  void computeLineClip(Line line, int pageSectionStart, int pageSectionEnd, int[] start, int[] end, boolean[] shouldDiscard) {
    if (line == null) {
      return;
    }
    start[0] = line.getY() - pageSectionStart;
    end[0] = line.getY() + line.getHeight() - pageSectionStart;
    // only lines without height can be discarded entirely
    if (line.getHeight() == 0) {
      if (((line.getY() <= pageSectionStart) && (line.getY() + line.getHeight() <= pageSectionStart))
        || ((line.getY() >= pageSectionEnd) && (line.getY() + line.getHeight() >= pageSectionEnd))) {
        shouldDiscard[0] = true;
      }
      else {
        shouldDiscard[0] = false;
      }
    }
    else {
      shouldDiscard[0] = false;
      if (line.getY() <= pageSectionStart) {
        start[0] = 0;
      }
      if (line.getY() + line.getHeight() >= pageSectionEnd) {
        end[0] = -pageSectionStart + pageSectionEnd;
      }
    }
  }

  /**
   * On any page except page 1, page headers are skipped, so their heights add up to the start. On
   * page 1 headers count as body, and any section that is neither a footer nor an underlay adds to
   * the body depth. Example: page 2 with a 40-high header and body sections of 300 and 200 gives
   * start 40 and end 540.
   */
  void computePageBounds(Page page, int[] pageSectionStart, int[] pageSectionEnd) {
    pageSectionStart[0] = 0;
    pageSectionEnd[0] = 0;
    int bodyDepth = 0;
    // find page sections and compute total depth of section
    Sections sections = page.getSections();
    int sectionCount = sections.getCount();
    for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
      Section sec = sections.getSection(sectionIndex);
      if (page.getPageNumber() != 1 && sec.getSectionType() == AreaSectionKind.pageHeader) {
        // find out how deep are the page headers that are in front of this subreport page
        pageSectionStart[0] += sec.getHeight();
      }
      else if (sec.getSectionType() != AreaSectionKind.pageFooter
        && !sec.isUnderlay()) {
        // find out how deep are all sections of the body of this subreport page
        bodyDepth += sec.getHeight();
      }
    }
    // find out where this subreport page ends - we must discard anything beyond this
    // if last page of subreport then end is where the last section finishes,
    // otherwise end is where footer begins
    if (page.isLastPage()) {
      // On the last page the end is the bottom of the final section, so the page needs at least
      // one section here.
      ReportObjectBase section = sections.getSection(sections.getCount() - 1);
      pageSectionEnd[0] = section.getY() + section.getHeight();
    } else {
      pageSectionEnd[0] = pageSectionStart[0] + bodyDepth;
    }
  }

  int getSectionOffset() {
    return sectionOffset;
  }

  /**
   * Does nothing unless the renderer is a ReportPageRenderer. A page without a box or line
   * collection has nothing of that kind to draw.
   */
  void renderPage(Page page,
    ReportContentRenderer renderer,
    CrystalHtmlTextWriter html) throws IOException, ReportSDKExceptionBase {
    if (!(renderer instanceof ReportPageRenderer)) {
      return;
    }
    // Reset here so that the field reflects only the sections drawn on this page.
    setSectionOffset(0);
    int thisPageHeight = 0;
    int pageWidth = 0;
    int globalOffsetX = ((ReportPageRenderer)renderer).getPageXOffset();
    int globalOffsetY = ((ReportPageRenderer)renderer).getPageYOffset();
    int[] pageSectionStart = new int[1];
    int[] pageSectionEnd = new int[1];
    pageSectionStart[0] = 0;
    pageSectionEnd[0] = 0;
    // When the renderer needs page sections, both bounds stay 0 and the clip methods are skipped,
    // so every box and line keeps its own y and height.
    if (!((ReportPageRenderer)renderer).getNeedRenderPageSection()) {
      computePageBounds(page, pageSectionStart, pageSectionEnd);
    }

    // Render boxes of the page
    BoxRenderer boxRenderer = new BoxRenderer();
    boxRenderer.setOffsetX(globalOffsetX);
    boxRenderer.setOffsetY(globalOffsetY);
    // Clip bounds are absolute page extents: the page offsets plus the page's width and height.
    boxRenderer.setClipWidth(globalOffsetX + page.getWidth());
    boxRenderer.setClipHeight(globalOffsetY + page.getHeight());
    Boxes boxes = page.getBoxes();
    int boxCount = boxes == null ? 0 : boxes.getCount();
    for (int boxIndex = 0; boxIndex < boxCount; boxIndex++) {
      Box box = boxes.getBox(boxIndex);
      if (box != null) {
        boolean[] shouldDiscard = new boolean[1];
        shouldDiscard[0] = false;
        int[] start = new int[1];
        start[0] = box.getY();
        int[] end = new int[1];
        end[0] = box.getY() + box.getHeight();
        if (!((ReportPageRenderer)renderer).getNeedRenderPageSection()) {
          computeBoxClip(box, pageSectionStart[0], pageSectionEnd[0], start, end, shouldDiscard);
        }
        if (!shouldDiscard[0]) {
          int originalY = box.getY();
          int originalBottom = box.getY() + box.getHeight();
          // After clipping, start is relative to pageSectionStart, so the box is drawn as if the
          // band began at 0. The original values are put back right after the render call.
          box.setY(start[0]);
          box.setHeight(end[0] - start[0]);
          boxRenderer.renderBox(box, renderer, html);
          box.setY(originalY);
          box.setHeight(originalBottom - originalY);
        }
      }
    }

    // Render lines of page
    LineRenderer lineRenderer = new LineRenderer();
    lineRenderer.setOffsetX(globalOffsetX);
    lineRenderer.setOffsetY(globalOffsetY);
    lineRenderer.setClipWidth(globalOffsetX + page.getWidth());
    lineRenderer.setClipHeight(globalOffsetY + page.getHeight());
    Lines lines = page.getLines();
    int lineCount = lines == null ? 0 : lines.getCount();
    for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
      Line line = lines.getLine(lineIndex);
      if (line != null) {
        boolean[] shouldDiscard = new boolean[1];
        shouldDiscard[0] = false;
        int[] start = new int[1];
        start[0] = line.getY();
        int[] end = new int[1];
        end[0] = line.getY() + line.getHeight();
        if (!((ReportPageRenderer)renderer).getNeedRenderPageSection()) {
          computeLineClip(line, pageSectionStart[0], pageSectionEnd[0], start, end, shouldDiscard);
        }
        if (!shouldDiscard[0]) {
          int originalY = line.getY();
          int originalBottom = line.getY() + line.getHeight();
          line.setY(start[0]);
          line.setHeight(end[0] - start[0]);
          lineRenderer.renderLine(line, renderer, html);
          line.setY(originalY);
          line.setHeight(originalBottom - originalY);
        }
      }
    } // loop over lines

    // Render sections of page
    Sections sections = page.getSections();
    // This is a local running total of the heights of skipped sections, passed to SectionRenderer
    // as its offset. It is separate from the sectionOffset field, which tracks the deepest bottom.
    int sectionOffset = 0;
    SectionRenderer sectionRenderer = new SectionRenderer();
    if (sections != null && sections.getCount() > 0 && sections.getSection(0) != null) {
      // The page width comes from the first section only and is added to the renderer's running
      // HTML width.
      pageWidth = sections.getSection(0).getWidth();
    }
    ((ReportPageRenderer)renderer).setHtmlPageWidth(((ReportPageRenderer)renderer).getHtmlPageWidth() + pageWidth);
    int currentPageHeight = 0;
    int sectionCount = sections.getCount();
    for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
      Section sec = sections.getSection(sectionIndex);
      // unless page sections are rendered, page headers after the first page and
      // page footers before the last page are skipped and only shift the following sections
      if (((ReportPageRenderer)renderer).getNeedRenderPageSection()
        || !(page.getPageNumber() != 1 && sec.getSectionType() == AreaSectionKind.pageHeader)
          && !(!page.isLastPage() && sec.getSectionType() == AreaSectionKind.pageFooter)) {
        // The field keeps the deepest bottom reached so far, e.g. sections ending at 40, 340 and
        // 300 leave 340.
        if (currentPageHeight < sec.getY() + sec.getHeight()) {
          currentPageHeight = sec.getY() + sec.getHeight();
          setSectionOffset(currentPageHeight);
        }
        // Each drawn section is raised by the heights of all skipped sections before it, e.g.
        // after a skipped 40-high header the next section draws 40 pixels higher.
        sectionRenderer.setOffset(sectionOffset);
        sectionRenderer.renderSection(sec, renderer, html);
      }
      else {
        sectionOffset += sec.getHeight();
      }
    }

    // Accumulate the overall page height
    thisPageHeight = getSectionOffset();
    ((ReportPageRenderer)renderer).setHtmlPageHeight(((ReportPageRenderer)renderer).getHtmlPageHeight() + thisPageHeight);
  }

  void setSectionOffset(int offset) {
    sectionOffset = offset;
  }
}
