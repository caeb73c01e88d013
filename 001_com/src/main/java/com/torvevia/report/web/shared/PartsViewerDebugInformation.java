/*
 * Adds the viewer's display settings to the inherited viewerProperties map so they appear
 * alongside the base debug information. setup runs the base setup first and then, only when the
 * inherited report controller is non-null, adds the hyperlink target and zoom factor from its
 * viewer state, followed by the options of its parts handler. Every value is stored as text: flags
 * go through Boolean.toString and numbers through Integer.toString, while the title and hyperlink
 * target are stored as returned. Each source that is null is skipped on its own, so the map may
 * hold some of these keys and not others.
 */
package com.torvevia.report.web.shared;

import com.torvevia.report.web.request.ReportPartRequest;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.viewstate.ReportViewerState;

public class PartsViewerDebugInformation extends ReportingDebugInformation
{
   /**
    * Keys under which the settings are written into viewerProperties.
    */
   private final static String DISPLAY_HEADINGS = "displayHeadings";
   private final static String DISPLAY_TITLE = "displayTitle";
   private final static String ENABLE_DRILL_DOWN = "enableDrillDown";
   private final static String ENABLE_IMAGE_FOR_MOBILE_DEVICES = "enableImageForMobileDevices";
   private final static String HAS_BORDER = "hasBorder";
   private final static String HAS_PAGE_NAVIGATION_LINKS = "hasPageNavigationLinks";
   private final static String HYPERLINK_TARGET = "hyperlinkTarget";
   private final static String PRESERVE_LAYOUT = "preserveLayout";
   private final static String RECORD_NUMBER = "recordNumber";
   private final static String REPORT_TITLE = "reportTitle";
   private final static String ROTATE_SECTIONS = "rotateSections";
   private final static String ZOOM_FACTOR = "zoomFactor";

   public PartsViewerDebugInformation(ViewerController controller)
   {
      super(controller);
   }

   @Override
   public void setup()
   {
      // The base setup runs before the additions below, which only write into viewerProperties and
      // read the inherited report field.
      super.setup();
      if (report != null)
      {
         addHyperlinkAndZoom(report.getViewerState());
         addReportOptions(report);
      }
   }

   private void addReportOptions(ViewerController propertyBag)
   {
      // With no parts handler, none of the option keys below is written; the hyperlink and zoom
      // entries added earlier remain.
      ReportPartRequest options = propertyBag.getPartsHandler();
      if (options != null)
      {
         viewerProperties.put(HAS_BORDER, Boolean.toString(options.hasBorder()));
         viewerProperties.put(DISPLAY_HEADINGS, Boolean.toString(options.isDisplayHeadings()));
         viewerProperties.put(DISPLAY_TITLE, Boolean.toString(options.isDisplayTitle()));
         viewerProperties.put(HAS_PAGE_NAVIGATION_LINKS, Boolean.toString(options.hasPageNavigationLinks()));
         viewerProperties.put(PRESERVE_LAYOUT, Boolean.toString(options.isPreserveLayout()));
         viewerProperties.put(ROTATE_SECTIONS, Boolean.toString(options.isRotateSections()));
         // The title is stored as returned, unlike the converted flags and record number around
         // it.
         viewerProperties.put(REPORT_TITLE, options.getReportTitle());
         viewerProperties.put(RECORD_NUMBER, Integer.toString(options.getRecordNumber()));
         viewerProperties.put(ENABLE_IMAGE_FOR_MOBILE_DEVICES, Boolean.toString(options.isEnableImageForMobileDevices()));
         viewerProperties.put(ENABLE_DRILL_DOWN, Boolean.toString(options.isEnableDrillDown()));
      }
   }

   private void addHyperlinkAndZoom(ReportViewerState viewerState)
   {
      // A missing viewer state leaves out both the hyperlink target and the zoom factor.
      if (viewerState == null)
         return;
      viewerProperties.put(HYPERLINK_TARGET, viewerState.getHyperlinkTarget());
      viewerProperties.put(ZOOM_FACTOR, Integer.toString(viewerState.getZoomFactor()));
   }
}
