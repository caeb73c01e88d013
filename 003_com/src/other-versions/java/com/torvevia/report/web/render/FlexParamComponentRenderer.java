/*
 * Renders the prompt page for a SWF-based parameter panel by fetching prompt or logon data as XML.
 * It escapes that XML and the ids for use inside double-quoted JavaScript strings and adds a
 * script that stores the data and creates the SWF once the DOM is loaded. The returned descriptor
 * is a flex prompt page holding position, size and page fields. renderScript contributes no
 * script.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.web.request.LogonRequest;
import com.torvevia.report.web.request.PromptPageBuilder;
import com.torvevia.report.web.request.PromptPageFieldsBuilder;
import com.torvevia.report.web.request.PromptingRequest;
import com.torvevia.report.web.request.ReportRequest;
import com.torvevia.report.web.request.ReportRequestFactory;
import com.torvevia.report.web.viewer.ViewerContext;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.FlexParametersHelper;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;

import java.io.IOException;
import java.text.MessageFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlexParamComponentRenderer extends ComponentRenderer
{
   @Override
   public JSONObject render (HtmlPage page, ReportRequest request, ViewerContext viewerContext) 
   throws IOException, ReportSDKExceptionBase 
   {
      // A missing input returns null before the page or the request is touched.
      if (request == null || null == page || null == viewerContext)
      {
         return null; 
      }
      
      // Requests that are neither prompting nor logon keep an empty string, so the script sets
      // empty prompt data.
      String promptDataXML = "";
      if (request instanceof PromptingRequest)
      {
   	   IPromptingRequestInfo promptingRequestInfo = new PromptingRequestInfo();
   	   promptingRequestInfo.setWithoutCurrentValueOnly(true);
   	   promptDataXML = FlexParametersHelper.getPromptDataAsXML(viewerContext, promptingRequestInfo);
      }
      else if (request instanceof LogonRequest)
      {
    	  promptDataXML = FlexParametersHelper.getLogonDataAsXML(viewerContext, ReportRequestFactory.createRequest(viewerContext));
      }

      // The full XML is logged at info level on each render.
      Logger	logger = LogManager.getLogger("FlexParamComponentRenderer");
      logger.info("promptDataXML: " + promptDataXML);

      String promptPageId = getPromptPageId(viewerContext);
      // Every argument is escaped because the template puts each one inside double quotes; a null
      // value is returned unchanged and MessageFormat writes it as the text null. The '{' and '}'
      // in the template are quoted so they come out as the literal braces of the callback
      // function.
      String script = MessageFormat.format(flexPromptScriptTemplate, escapeJavaScript(viewerContext.getId()),
         escapeJavaScript(promptDataXML), escapeJavaScript(promptPageId),
         escapeJavaScript(viewerContext.getServletURI()));

      // this javascript initialize the parameters panel for flex

      page.addHtmlAfter(script);

      PromptPageBuilder builder = new PromptPageBuilder("bobj.crv.newFlexPromptPage");
      
      builder.addField("contentId", promptPageId);
      builder.addField("id", viewerContext.getId());
      builder.addField("layoutType", viewerContext.getLayoutType());
      builder.addField("width", viewerContext.getWidth());
      builder.addField("height", viewerContext.getHeight());
      builder.addField("top", viewerContext.getTop());
      builder.addField("left", viewerContext.getLeft());
      
      PromptPageFieldsBuilder promptPageFieldsBuilder = new PromptPageFieldsBuilder();
      builder.addFields(promptPageFieldsBuilder.build(page, viewerContext));

      request.setHandled(false);
      
      return builder.build();
   }

   private String getPromptPageId(ViewerContext viewerContext)
   {
      return viewerContext.getId() + "cridflexpromptpage";
   }

   private static String escapeJavaScript(String value)
   {
      if (value == null)
      {
         return null;
      }
      StringBuilder sb = new StringBuilder(value.length());
      for (int i = 0; i < value.length(); i++)
      {
         char c = value.charAt(i);
         switch (c)
         {
            case '\\': sb.append("\\\\"); break;
            case '"': sb.append("\\\""); break;
            case '\'': sb.append("\\'"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            default:
               if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029')
               {
                  sb.append(String.format("\\u%04x", (int) c));
               }
               else
               {
                  sb.append(c);
               }
         }
      }
      return sb.toString();
   }

   /**
    * The request must be non-null, as setHandled is called on it before null is returned.
    */
   @Override
   public JSONObject renderScript(ReportRequest request, ViewerContext _viewerContext) throws ReportSDKExceptionBase, IOException
   {
	   // flex doesn't need any script
	   request.setHandled(false);
	   return null;
   }
   
   /*
    * Template used to initialized the setting up the prompt data.
    * 
    * {0} - the id of the viewer
    * 
    * {1} - the prompt data serialized in XML
    * 
    * {2} - the id of the prompt page
    * 
    * {3} - the servlet URI
    */
   private final String flexPromptScriptTemplate = "\r\n" + "<script type=\"text/javascript\" language=\"JavaScript\">\r\n" + "<!--\r\n" + "\r\n"
	+ "bobj.crv.params.FlexParameterUI.setPromptData(\"{0}\", \"{1}\");\r"
	+ "swfobject.addDomLoadEvent(function() '{'bobj.crv.params.FlexParameterUI.createSWF(\"{0}\", \"{2}\", \"{3}\", false);'}');\r\n"
	+ "//-->\r\n" + "</script>\r\n";

}
