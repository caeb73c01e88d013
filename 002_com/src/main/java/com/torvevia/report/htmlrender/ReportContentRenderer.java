/*
 * Renders report content as HTML-family markup. It builds style blocks for html40 output, picks a
 * renderer for each report object from the object type, output schema, device browser type and
 * renderer subclass, and writes page debug output. renderStyle creates the shared
 * ReportObjectTraverser on first use, and the adornment and font-color accessors read trackers
 * from it, so they return null until renderStyle has run for html40 output. The other fields hold
 * render settings such as zoom, image paths and sort options. Of these, only zoomFactor is read in
 * this class, as the scale of the style writer.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Chart;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

public abstract class ReportContentRenderer extends ReportRendererBase{
   /**
    * Created lazily by renderStyle and reused on later calls. While it is null, getAdornmentManager
    * and getFontColorManager return null.
    */
   protected ReportObjectTraverser renderingContext = null;

   /**
    * Starts null; getPostBackControlID turns a null value into the empty string.
    */
   private String postBackControlID = null;
   private String imageOutputDirectory = null;
   private String imageFilePrefix = null;
   /**
    * Handed to the style writer as its scale on each html40 renderStyle call; 1.0 is the starting
    * value.
    */
   private double zoomFactor = 1.0;
   private boolean encodeHTMLForFields = true;
   private boolean enableImageAntiAlias = false;
   private String sortFieldFormulaName = null;
   /**
    * Stays -1 until setSortGroupNumber is called.
    */
   private int sortGroupNumber = -1;

   private boolean renderCrosstabAsTable = false;

   private boolean renderHyperlinksAsJavaScript = false;

   public static final String CHECK_BROWSER_SCRIPT = null;

   /**
    * Emits no script for any content.
    */
   @Override
   protected String renderScript(Object content) {
   return "";
}

   @Override
   protected String renderStyle(Object content) throws java.io.IOException {
      // Only html40 output gets styles. Every other schema returns the empty string without
      // creating the traverser.
      String DefinedStyles="";
      if(getOutputSchema() == HtmlOutputSchema.html40){
         if(renderingContext == null)
            renderingContext = new ReportObjectTraverser(ReportObjectTraverser.RendererFlags.STYLE_ONLY.getFlags() | ReportObjectTraverser.RendererFlags.PAGE_ONLY.getFlags());
            // process runs on every call, not only when the traverser is created, because only the
            // creation is guarded by the null check. The traverser is reused across calls and
            // keeps its enabled state between them.
            renderingContext.process(content);
        CrystalHtmlTextWriter writer = new CrystalHtmlTextWriter(HtmlOutputSchema.html40);
        // screenResolution comes from the base class; it and the zoom factor are set on the writer
        // before writeTo fills it.
        writer.setDpi(screenResolution);
        writer.setScale(getZoomFactor());
        renderingContext.writeTo(writer);
        StringBuffer tempSb = new StringBuffer();
        // The first enabled call emits base CSS plus the generated styles, then disables the
        // traverser. Later calls take the else branch and wrap only the generated styles, and only
        // when they are non-empty. Example: the first call yields a style block holding base and
        // generated rules; a later call with empty output yields the empty string.
        if(renderingContext.isEnabled())
        {
            String generatedStyles = writer.toString();
            tempSb.append("\r\n<style>");
            // Browser type 0 gets the page-wide rules from getDefaultStyleCss. Any other browser
            // type, or no device at all, gets the rules scoped under div.crystalstyle.
            if(getDevice() != null && getDevice().getBrowserType() == 0)
            {
                if(getDefaultStyleCss() != null)
                    tempSb.append(getDefaultStyleCss());
            } else if(getCrystalStyleCss() != null)
            {
                tempSb.append(getCrystalStyleCss());
            }
            if(generatedStyles != null)
                tempSb.append(generatedStyles);
            tempSb.append("</style>");
            renderingContext.setEnabled(false);
        } else
        {
            String generatedStyles = writer.toString();
            if(generatedStyles != null && generatedStyles.length() > 0)
            {
                tempSb.append("\r\n<style>");
                tempSb.append(generatedStyles);
                tempSb.append("</style>");
            }
        }
        DefinedStyles = tempSb.toString();
      }
      return DefinedStyles;
   }

   /**
    * Maps an object type value to a renderer from createRenderer. renderer must not be null,
    * because getOutputSchema is called on it first. Paired type values share a branch, and unknown
    * type values get index 17.
    */
   ReportObjectRenderer selectObjectRenderer(ReportObject reportObject, ReportContentRenderer renderer) {
   ReportObjectRenderer selectedRenderer = null;

   switch (reportObject.getObjectType().value()) {
      case 1:
      case 2:
         // Example: types 1 and 2 under html40 or html32 give index 24 when the device browser
         // type is 0, and 6 otherwise. chtml and every other schema give 7.
         if (renderer.getOutputSchema() == HtmlOutputSchema.html40 || renderer.getOutputSchema() == HtmlOutputSchema.html32) {
         if (renderer != null && renderer.getDevice() != null && renderer.getDevice().getBrowserType() == 0)
            selectedRenderer = createRenderer(24);
         else
            selectedRenderer = createRenderer(6);
         }
         else if (renderer.getOutputSchema() == HtmlOutputSchema.chtml) {
            selectedRenderer = createRenderer(7);
         }
         else{
            selectedRenderer = createRenderer(7);
         }
         break;
      case 3:
      case 4:
         if (renderer.getOutputSchema() == HtmlOutputSchema.html40 || renderer.getOutputSchema() == HtmlOutputSchema.html32) {
         if (renderer != null && renderer.getDevice() != null && renderer.getDevice().getBrowserType() == 0)
            selectedRenderer = createRenderer(25);
         else
            selectedRenderer = createRenderer(8);
         }
         else if (renderer.getOutputSchema() == HtmlOutputSchema.chtml) {
         selectedRenderer = createRenderer(9);
         }
         else
           selectedRenderer = createRenderer(9);

         break;
      case 5:
      case 6:
         // Types 3/4, 5/6 and 7/8 follow the same pattern as types 1/2. For html output they give
         // 25 or 8, 22 or 10, and 23 or 12; for any other schema they give 9, 11 and 13.
         if (renderer.getOutputSchema() == HtmlOutputSchema.html40 || renderer.getOutputSchema() == HtmlOutputSchema.html32) {
            selectedRenderer = (renderer != null && (renderer.getDevice() != null && renderer.getDevice().getBrowserType() == 0))?
               createRenderer(22) : createRenderer(10);
         }
         else if (renderer.getOutputSchema() == HtmlOutputSchema.chtml) {
            selectedRenderer = createRenderer(11);
         }
         else
            selectedRenderer = createRenderer(11);

         break;
      case 7:
      case 8:
         if (renderer.getOutputSchema() == HtmlOutputSchema.html40 || renderer.getOutputSchema() == HtmlOutputSchema.html32) {
            selectedRenderer = (renderer != null && (renderer.getDevice() != null && renderer.getDevice().getBrowserType() == 0))?
               createRenderer(23) : createRenderer(12);
         }
         else if (renderer.getOutputSchema() == HtmlOutputSchema.chtml) {
            selectedRenderer = createRenderer(13);
         }
         else
            selectedRenderer = createRenderer(13);

         break;

      case 9:
         // Only html40 looks at the renderer subclass: a ReportPageRenderer gets 14 and any other
         // renderer gets 15. html32 gets 16, and every other schema gets the fallback 17.
         if (renderer.getOutputSchema() == HtmlOutputSchema.html40) {
            selectedRenderer = (renderer instanceof ReportPageRenderer)?
               createRenderer(14) : createRenderer(15);
         }
         else if (renderer.getOutputSchema() == HtmlOutputSchema.html32) {
            selectedRenderer = createRenderer(16);
         }
         else
            selectedRenderer = createRenderer(17);

         break;

      case 10:
      case 12:
         // crsmartTag is the only schema besides html32 and html40 with its own index here; chtml
         // and any other schema share 2.
         if (renderer.getOutputSchema() == HtmlOutputSchema.html40 || renderer.getOutputSchema() == HtmlOutputSchema.html32){
            selectedRenderer = createRenderer(0);
         }
         else if(renderer.getOutputSchema() == HtmlOutputSchema.crsmartTag) {
            selectedRenderer = createRenderer(1);
         }
         else if (renderer.getOutputSchema() == HtmlOutputSchema.chtml){
            selectedRenderer = createRenderer(2);
         }
         else{
           selectedRenderer = createRenderer(2);
         }
         break;

      case 11:
      case 13:
         // These types are cast to Chart, so the object must be a Chart or the cast throws
         // ClassCastException. An existing hyperlink or report part bookmark rules out the
         // drilldown renderers, even when drilldown is enabled.
         boolean object_has_drilldown = (((Chart)reportObject).hasHyperLink() || ((Chart)reportObject).hasReportPartBookmark());
         // All four conditions must hold for a drilldown renderer, and the subclass then picks 3
         // for a page renderer, 4 for a parts renderer and 5 otherwise. Example: a chart with a
         // hyperlink under html40 falls to the else branch and gets 0.
         if (!object_has_drilldown && renderer.getEnableDrilldown() && (((Chart)reportObject).canDrilldown())
               && renderer.getOutputSchema() == HtmlOutputSchema.html40) {
            if (renderer instanceof ReportPageRenderer) {
               //for drilldown support
               selectedRenderer = createRenderer(3);
            }
            else if (renderer instanceof ReportPartsRenderer) {
               selectedRenderer = createRenderer(4);
            }
            else{
               selectedRenderer = createRenderer(5);
            }
         }
         else {
            // Same mapping as types 10 and 12: html32 or html40 give 0, crsmartTag gives 1, and
            // chtml and the rest give 2.
            if (renderer.getOutputSchema() == HtmlOutputSchema.html32 || renderer.getOutputSchema() == HtmlOutputSchema.html40){
               selectedRenderer = createRenderer(0);
            }
            else if (renderer.getOutputSchema() == HtmlOutputSchema.chtml){
               selectedRenderer = createRenderer(2);
            }
            else if(renderer.getOutputSchema() == HtmlOutputSchema.crsmartTag) {
               selectedRenderer = createRenderer(1);
            }
            else{
               selectedRenderer = createRenderer(2);
            }
         }
         break;

      case 15:
         // The checks run in order, so a schema check can win over the subclass. A
         // ReportPartsRenderer under chtml or wml gets 17, but under html40, html32 or crsmartTag
         // it gets 19. A ReportPageRenderer gets 18 only under html40.
         if (renderer.getOutputSchema() == HtmlOutputSchema.html40 && (renderer instanceof ReportPageRenderer)) {
            selectedRenderer = createRenderer(18);
         }
         else if (renderer.getOutputSchema() == HtmlOutputSchema.chtml || renderer.getOutputSchema() == HtmlOutputSchema.wml) {
            selectedRenderer = createRenderer(17);
         }
         else if (renderer.getOutputSchema() == HtmlOutputSchema.html32 || (renderer instanceof ReportPartsRenderer)) {
            selectedRenderer = createRenderer(19);
         }
         else
         {
             selectedRenderer = createRenderer(17);
         }
         break;

      case 16:
         // Type 16 follows the order of type 15, with 20 for an html40 page renderer and 21 in
         // place of 19.
         if (renderer.getOutputSchema() == HtmlOutputSchema.html40 && (renderer instanceof ReportPageRenderer)) {
            selectedRenderer = createRenderer(20);
         }
         else if (renderer.getOutputSchema() == HtmlOutputSchema.chtml || renderer.getOutputSchema() == HtmlOutputSchema.wml) {
            selectedRenderer = createRenderer(17);
         }
         else if (renderer.getOutputSchema() == HtmlOutputSchema.html32 || (renderer instanceof ReportPartsRenderer)) {
            selectedRenderer = createRenderer(21);
         }
         else
             selectedRenderer = createRenderer(17);

         break;
      case 18:
         // Type 18 gives 26 whatever the schema or renderer. Types 14 and 17, and any other value,
         // fall to the default 17.
         selectedRenderer = createRenderer(26);
         break;
      default:
         selectedRenderer = createRenderer(17);
      break;
   }
      return selectedRenderer;
}

   public BorderStyleRenderer getAdornmentManager() {
   if(renderingContext != null)
   return renderingContext.getPageTracker();
   else
            return null;
   }

   /**
    * Each rule is scoped under div.crystalstyle, so only elements inside such a div are positioned
    * absolutely. The rules of getDefaultStyleCss instead apply to every div and link on the page.
    */
   String getCrystalStyleCss() {
   return "    div.crystalstyle div {position:absolute; z-index:25}\r\n    div.crystalstyle a {text-decoration:none}\r\n    div.crystalstyle a img {border-style:none; border-width:0}\r\n";
   }

   public FontColorRenderer getFontColorManager() {
   if(renderingContext != null)
   return renderingContext.getStyleTracker();
   else
      return null;
   }

   public String getImageFilePrefix() {
   return imageFilePrefix;
   }

   public String getImageOutputDirectory() {
   return imageOutputDirectory;
   }

   String getDefaultStyleCss() {
   return "    div {position:absolute; z-index:25}\r\n    a {text-decoration:none}\r\n    a img {border-style:none; border-width:0}\r\n";
   }

   public String getPostBackControlID() {
   // Never returns null; an unset ID comes back as the empty string.
   if (postBackControlID != null)
   return postBackControlID;

   else
            return "";
   }

   public double getZoomFactor() {
   return zoomFactor;
   }

   //  Outputs the debug content for the report page.
    @Override
    protected void renderPageExtras(
        Object pageContent,
        CrystalHtmlTextWriter writer) throws ReportSDKExceptionBase, java.io.IOException {
   // Anything other than a Page, null included, is rejected with a message localized for
   // getProductLocale.
   if (!(pageContent instanceof Page))
              throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportContent", getProductLocale()));

   // Create the page debug renderer and render this.
   com.torvevia.report.htmlrender.PageDebugRenderer pageDebugRenderer = new com.torvevia.report.htmlrender.PageDebugRenderer();
   String result = pageDebugRenderer.render(pageContent);

   // A new PageDebugRenderer is built for each call; a null result writes nothing.
   if (result != null)
   writer.write(result);
   }

   public void setImageFilePrefix(String value) {
   imageFilePrefix = value;
   }

   public void setImageOutputDirectory(String value) {
   imageOutputDirectory = value;
   }

   public void setPostBackControlID(String value) {
   postBackControlID = value;
   }

   public void setZoomFactor(double value) {
   // No range check is made; the value reaches the style writer unchanged on the next html40
   // renderStyle call.
   zoomFactor = value;
   }

   public boolean getEncodeHTMLForFields() {
   return encodeHTMLForFields;
   }

   public void setEncodeHTMLForFields(boolean value) {
   encodeHTMLForFields = value;
   }

    public void setRenderCrosstabAsTable(boolean value)
   {
   renderCrosstabAsTable = value;
   }

   public boolean isRenderCrosstabAsTable()
   {
   return renderCrosstabAsTable;
   }

    public boolean isEnableImageAntiAlias()
   {
   return enableImageAntiAlias;
   }

    public void setEnableImageAntiAlias(boolean value)
   {
   enableImageAntiAlias = value;
   }
    public void setSortFieldFormulaName(String name)
   {
   sortFieldFormulaName = name;
   }
   public void setSortGroupNumber(int groupNum)
   {
   sortGroupNumber = groupNum;
   }
   public String getSortFieldFormulaName ()
   {
   return sortFieldFormulaName;
   }

   public int getSortGroupNumber ()
   {
   // Returns -1 when no group number has been set.
   return sortGroupNumber;
   }

   public void setRenderHyperlinksAsJavaScript(boolean renderAsJavaScript)
   {
      renderHyperlinksAsJavaScript = renderAsJavaScript;
   }

   public boolean getRenderHyperlinksAsJavaScript()
   {
      return renderHyperlinksAsJavaScript;
   }
}
