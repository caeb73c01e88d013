/*
 * A subreport renderer that keeps the page renderer's x and y offsets and its page-section flag in
 * saved fields across calls. endSubreport copies the renderer's current values into the saved
 * fields, then sets the offsets to this renderer's offset plus the subreport's position and turns
 * page sections on. beginSubreport writes the saved values back onto the renderer. resetState
 * returns the saved fields to 0, 0 and true. Each method that touches the renderer casts it to
 * ReportPageRenderer.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.StaticStrings;
import com.dranetor.sdk.occa.report.formatteddefinition.model.SubreportBase;

class SubreportRenderer2 extends SubreportRenderer { 
   
  protected int savedXOffset = 0;
  protected int savedYOffset = 0; 
  /**
   * Starts true, the same value resetState restores, so a beginSubreport with nothing saved turns
   * page sections on.
   */
  private boolean savedNeedPageSection = true; 

  // SubreportRenderer interface method
  protected void beginSubreport( SubreportBase subreport,
                                 ReportContentRenderer renderer) {
    ((ReportPageRenderer)renderer).setPageXOffset(savedXOffset);
    ((ReportPageRenderer)renderer).setPageYOffset(savedYOffset);
    ((ReportPageRenderer)renderer).setNeedRenderPageSection(savedNeedPageSection);
  }

  // SubreportRenderer interface method
  protected void endSubreport(SubreportBase subreport,
                              ReportContentRenderer renderer) {
    savedXOffset = ((ReportPageRenderer)renderer).getPageXOffset();
    savedYOffset = ((ReportPageRenderer)renderer).getPageYOffset();
    savedNeedPageSection = ((ReportPageRenderer)renderer).getNeedRenderPageSection();
    ((ReportPageRenderer)renderer).setPageXOffset(getOffsetX() + subreport.getX());
    ((ReportPageRenderer)renderer).setPageYOffset(getOffsetY() + subreport.getY());
    ((ReportPageRenderer)renderer).setNeedRenderPageSection(true);
  }

  // SubreportRenderer interface method
  String getSubreportLink(SubreportBase subreport,
                          ReportContentRenderer renderer,
                          boolean drilldown) {
    ReportPageRenderer pageRenderer = (ReportPageRenderer)renderer;
    // The position is the subreport's x and y plus the section's left and top set on this
    // renderer, without any page offset.
    int left =  subreport.getX() + getSectionLeft();
    int top =  subreport.getY() + getSectionTop();

    String subreportName = subreport.getSubreportName();
    // A null or empty name or data context becomes a single space, so no field between separators
    // is empty.
    if (subreportName == null || subreportName.equals("")) {
      subreportName = " ";
    }

    String dataContextName = subreport.getDataContext();
    if (dataContextName == null || dataContextName.equals("")) {
      dataContextName = " ";
    }

    String drillName = subreport.getTabText();
    // The drill name falls back to the subreport name when the tab text is blank, while the last
    // field of subrpt uses a space instead.
    if (!ReportObjectRenderer.hasText(drillName)) {
      drillName = subreport.getSubreportName();
    }

    // Populate information on the ICrystalCommandBuilder for this link.
    ICrystalCommandBuilder builder = renderer.getCommandBuilder();

    // Fields are joined by SUBREPORT_SEPARATOR: 0, name, data context, page number, left-top, then
    // the tab text. Example: Orders, context c, page 3, left 120 and top 45 give 0, Orders, c, 3,
    // 120-45, Orders.
    StringBuffer buffer = new StringBuffer();
    buffer.append('0');
    buffer.append(StaticStrings.SUBREPORT_SEPARATOR);
    buffer.append(subreportName);
    buffer.append(StaticStrings.SUBREPORT_SEPARATOR);
    buffer.append(dataContextName);
    buffer.append(StaticStrings.SUBREPORT_SEPARATOR);
    buffer.append(pageRenderer.getPageNumber());
    buffer.append(StaticStrings.SUBREPORT_SEPARATOR);
    buffer.append(left);
    buffer.append("-");
    buffer.append(top);
    buffer.append(StaticStrings.SUBREPORT_SEPARATOR);
    buffer.append(ReportObjectRenderer.hasText(subreport.getTabText()) ? subreport.getTabText() : " ");
    // Both pairs are added to the renderer's command builder with the given drilldown flag, and
    // only the builder's argument string is returned.
    builder.addNameValuePair("subrpt", buffer.toString(), drilldown);

    builder.addNameValuePair("drillname", drillName, drilldown);

    return builder.getCommandArgsOnly();
  }

  protected void resetState() {
    super.resetState();
    savedXOffset = 0;
    savedYOffset = 0;
    savedNeedPageSection = true;
  }
}
