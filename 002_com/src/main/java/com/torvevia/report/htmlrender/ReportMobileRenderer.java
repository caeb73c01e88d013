package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.DeviceInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

public class ReportMobileRenderer extends ReportPartsRenderer {

  public ReportMobileRenderer() {
    super();
  }
  public ReportMobileRenderer(DeviceInfo deviceInfo) {
  super();
  setDevice(deviceInfo);
  }

  /**
   * A device must be set, since getDevice() is dereferenced directly. Returns true only for WML
   * clients.
   */
  public boolean canRenderStyleLink() {
  if(getDevice().isWMLClient())
  return true;
  else
  return false;
  }

  @Override
  protected void renderContent(Object report, CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase {
  // Content other than a Page writes nothing. WML and other mobile devices share
  // MobilePageRenderer, which writes the objects without position or style attributes.
  if(report instanceof Page)
      {
         Page reportPage = (Page)report;
         PageRenderer3 pagevisitor = new MobilePageRenderer();
         pagevisitor.renderPage(reportPage, this, writer);
      }
   }

  @Override
  public String toString() {
  return super.toString();
  }

}
