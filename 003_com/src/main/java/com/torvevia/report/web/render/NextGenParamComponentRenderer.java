/*
 * Builds a viewer's prompt page by turning the report's prompting state, or its logon data, into a
 * JSON string and embedding it in JavaScript. render appends a script built from the subclass
 * template to the page and returns a JSON descriptor for a flex prompt page. renderScript returns
 * only a script that sets the prompt data. Both go through buildPromptData, which picks the
 * serialization by request type and, for prompting requests, by whether the request is editable;
 * subclasses supply only the page script template.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.web.request.LogonReportRequest;
import com.torvevia.report.web.request.PromptPageBuilder;
import com.torvevia.report.web.request.PromptPageFieldsBuilder;
import com.torvevia.report.web.request.PromptingReportRequest;
import com.torvevia.report.web.request.ReportRequest;
import com.torvevia.report.web.request.ReportRequestFactory;
import com.torvevia.report.web.viewer.ViewerContext;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONException;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.JSONParametersHelper;
import com.torvevia.report.web.shared.JSONParametersHelper.JSONParameterData;
import com.torvevia.report.web.shared.JSONParametersHelper.PromptInfo;
import com.torvevia.report.web.shared.ReportSourcePromptingInfo;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.IRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class NextGenParamComponentRenderer extends ComponentRenderer
{
   /**
    * MessageFormat pattern in which the doubled single quotes produce literal quotes around the
    * viewer id {0}; the prompt data {1} is inserted raw as a JSON literal, and the editable flag
    * {2} is formatted as true or false.
    */
   private final String setPromptDataScript = "bobj.crv.params.ViewerParameterAdapter.setPromptData(''{0}'', {1}, {2});";

   @Override
   public JSONObject render(HtmlPage page, ReportRequest request, ViewerContext viewerContext) throws IOException, ReportSDKExceptionBase
   {
      // Any missing input makes render return null before anything is added to the page and before
      // the request is marked.
      if (request == null || null == page || null == viewerContext)
         return null;
      boolean isMultipleParameterPageRequest = false;
      // Only prompting requests carry the editable flag; for logon and other requests it stays
      // false.
      if (request instanceof PromptingReportRequest)
      {
         PromptingReportRequest promptRequest = (PromptingReportRequest) request;
         isMultipleParameterPageRequest = promptRequest.isEditable();
      }

      String promptData;
      try
      {
         // JSON failures are rewrapped as a ReportSDKException with code 0, so callers only ever
         // see SDK exceptions from this method.
         promptData = buildPromptData(request, viewerContext, isMultipleParameterPageRequest);
      }
      catch (JSONException e)
      {
         throw new ReportSDKException(0, "getPromptData JSON Exception", e);
      }

      // The template receives six arguments: {0} viewer id, {1} prompt data, {2} prompt page id,
      // {3} servlet URI, {4} viewer path and {5} the literal text bobj.crv.getLangCode (), so the
      // language code is evaluated in the browser. A null promptData is formatted by MessageFormat
      // as the text null.
      String script = MessageFormat.format(getScriptTemplate(), viewerContext.getId(), promptData,
         getPromptPageId(viewerContext), viewerContext.getServletURI(), viewerContext.getViewerPath(),
         "bobj.crv.getLangCode ()");

      page.addHtmlAfter(script);

      PromptPageBuilder promptPageBuilder = new PromptPageBuilder("bobj.crv.newFlexPromptPage");

      // contentId reuses the same prompt page id that was passed to the script as {2}.
      promptPageBuilder.addField("contentId", getPromptPageId(viewerContext));
      promptPageBuilder.addField("id", viewerContext.getId());
      promptPageBuilder.addField("layoutType", viewerContext.getLayoutType());
      promptPageBuilder.addField("width", viewerContext.getWidth());
      promptPageBuilder.addField("height", viewerContext.getHeight());
      promptPageBuilder.addField("top", viewerContext.getTop());
      promptPageBuilder.addField("left", viewerContext.getLeft());

      PromptPageFieldsBuilder fieldsBuilder = new PromptPageFieldsBuilder();
      promptPageBuilder.addFields(fieldsBuilder.build(page, viewerContext));

      request.setHandled(false);
      return promptPageBuilder.build();
   }

   @Override
   public JSONObject renderScript(ReportRequest request, ViewerContext viewerContext) throws ReportSDKExceptionBase,
      IOException
   {
      // Same editable test as render; here the flag is also written into the script.
      boolean isMultipleParameterPageRequest = false;
      if (request instanceof PromptingReportRequest)
      {
         PromptingReportRequest promptRequest = (PromptingReportRequest) request;
         isMultipleParameterPageRequest = promptRequest.isEditable();
      }

      String promptData = "";
      try
      {
         promptData = buildPromptData(request, viewerContext, isMultipleParameterPageRequest);
      }
      catch (JSONException e)
      {
         throw new ReportSDKException(0, "getPromptData JSON Exception", e);
      }

      // For viewer id v1, data {"a":1} and an editable request this yields
      // bobj.crv.params.ViewerParameterAdapter.setPromptData('v1', {"a":1}, true);
      String script = MessageFormat.format(setPromptDataScript, viewerContext.getId(), promptData,
         isMultipleParameterPageRequest);
      JSONObject obj = new JSONObject();
      obj.put("script", script);
      return obj;
   }

   /**
    * Returns null both when no prompting info is built and when it has zero prompting units, so
    * callers can tell that there is nothing to prompt for; otherwise returns the same JSON that
    * buildPromptData gives a non-editable prompting request.
    */
   public String getPromptData(ViewerContext viewerContext) throws ReportSDKExceptionBase, JSONException
   {

      IRequestContext rc = viewerContext.getRequestContext();
      // Without a request context a new ReportStateInfo is created so prompting info can still be
      // built.
      IReportStateInfo ri = rc != null ? rc.getReportStateInfo() : new ReportStateInfo();
      ReportSourcePromptingInfo promptingInfo = createPromptingInfo(viewerContext, ri);

      String promptDataSerialized;

      if (promptingInfo == null)
         promptDataSerialized = null;
      else if (promptingInfo.getPromptingUnits().size() == 0)
         promptDataSerialized = null;
      else
         promptDataSerialized = serializePromptData(viewerContext, promptingInfo);

      return promptDataSerialized;
   }

   /**
    * Returns an empty string for requests that are neither prompting nor logon, null when the
    * logon data or the prompt-unit map is null, and otherwise a JSON string.
    */
   public String buildPromptData(ReportRequest request, ViewerContext viewerContext,
      boolean isMultipleParameterPageRequest) throws ReportSDKExceptionBase, JSONException
   {
      String promptDataJSonSerialized = "";

      if (request instanceof PromptingReportRequest)
      {
         IRequestContext requestContext = viewerContext.getRequestContext();
         IReportStateInfo reportStateInfo = requestContext != null ? requestContext.getReportStateInfo()
            : new ReportStateInfo();

         // Editable requests get a JSON array with one entry per prompt unit; other prompting
         // requests get a single prompt-data object.
         if (isMultipleParameterPageRequest)
         {
            promptDataJSonSerialized = serializePromptDataMap(viewerContext, reportStateInfo);
         }
         else
         {
            promptDataJSonSerialized = buildPromptDataFromState(viewerContext, reportStateInfo);
         }
      }
      else if (request instanceof LogonReportRequest)
      {
         // Logon data is read from a new request created from the viewer context, not from the
         // request passed in.
         JSONObject jsLogonData = JSONParametersHelper.getLogonData(
            ReportRequestFactory.createRequest(viewerContext), viewerContext.getLocale(), viewerContext.getId());
         if (jsLogonData == null)
            promptDataJSonSerialized = null;
         else
            promptDataJSonSerialized = jsLogonData.toString();
      }
      return promptDataJSonSerialized;
   }

   private String buildPromptDataFromState(ViewerContext viewerContext, IReportStateInfo reportStateInfo)
      throws ReportSDKExceptionBase, JSONException
   {
      // The result is serialized without the null or empty-unit check that getPromptData applies.
      ReportSourcePromptingInfo promptingInfo = createPromptingInfo(viewerContext, reportStateInfo);
      return serializePromptData(viewerContext, promptingInfo);
   }

   private ReportSourcePromptingInfo createPromptingInfo(ViewerContext viewerContext, IReportStateInfo reportStateInfo)
      throws ReportSDKExceptionBase
   {
      // Prompting info is created without current values; values from the viewer's prompt
      // parameters are then applied over it.
      ReportSourcePromptingInfo promptingInfo = ReportSourcePromptingInfo.createWithoutCurrentValues(
         viewerContext.getReportSource(), reportStateInfo, true);
      JSONParametersHelper.updatePromptValuesFromParameters(promptingInfo, viewerContext.getPromptParameters());
      return promptingInfo;
   }

   /**
    * Returns false only when the servlet init parameter parses as true, case-insensitively; a
    * missing servlet context, a missing parameter or any other text gives true, since
    * Boolean.valueOf(null) is false.
    */
   private static boolean isDescriptionFetchEnabled(ViewerContext viewerContext)
   {
      ServletContext servletContext = viewerContext.getServletContext();
      if (servletContext != null)
      {
         String paramDisableDescriptionFetch = servletContext
            .getInitParameter("crystal_disable_fetching_description_from_LOV");
         if (Boolean.valueOf(paramDisableDescriptionFetch))
            return false;
      }
      return true;
   }

   private String serializePromptData(ViewerContext viewerContext, ReportSourcePromptingInfo promptingInfo)
      throws ReportSDKExceptionBase, JSONException
   {
      Locale locale = viewerContext.getLocale();
      // Description fetching from lists of values is always off here, independent of
      // isDescriptionFetchEnabled.
      boolean isDescriptionFetchedFromLOV = false;
      // Passes both the user locale and the viewer locale, along with the number format style and
      // the description setting.
      JSONObject promptDataJSon = JSONParametersHelper.getPromptData(promptingInfo, viewerContext.getUserLocale(),
         locale, isDescriptionFetchedFromLOV, viewerContext.getNumberFormatStyle(), viewerContext
            .isPromptDescriptionsEnabled(), viewerContext);

      // The whole prompt data JSON is logged at debug level on each call.
      Logger logger = LogManager.getLogger("NextGenParamComponentRenderer");
      logger.debug("PromptData: " + promptDataJSon);

      return promptDataJSon.toString();
   }

   private String serializePromptDataMap(ViewerContext viewerContext, IReportStateInfo reportStateInfo)
      throws ReportSDKExceptionBase, JSONException
   {
      // Unlike createPromptingInfo, this path builds editable-on-panel info and applies
      // viewerContext.getParameters() rather than getPromptParameters().
      IReportSource reportSource = viewerContext.getReportSource();
      Locale locale = viewerContext.getUserLocale();
      int numberFormatStyle = viewerContext.getNumberFormatStyle();
      boolean isDescriptionFetchedFromLOV = false;
      boolean showDescription = viewerContext.isPromptDescriptionsEnabled();
      ReportSourcePromptingInfo promptingInfo = ReportSourcePromptingInfo.createEditableOnPanel(reportSource, reportStateInfo,
         isDescriptionFetchedFromLOV);

      JSONParametersHelper.updatePromptValuesFromParameters(promptingInfo, viewerContext.getParameters());

      Map map = JSONParametersHelper.getPromptUnitUUIDToPromptDataMap(promptingInfo, locale, numberFormatStyle,
         showDescription, viewerContext);

      if (map == null)
         return null;

      JSONArray jsonParamsData = new JSONArray();
      // Each map entry becomes one PromptInfo JSON from the unit UUID as a string, the parameter
      // names as a JSON array and the parameter data; the array order follows the map's iteration
      // order.
      for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
      {
         java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
         UUID key = (UUID) entry.getKey();
         JSONParameterData value = (JSONParameterData) entry.getValue();
         List paramNames = value.getParameterNames();
         JSONArray paramsNamesJSONArray = new JSONArray(paramNames);
         com.torvevia.report.web.shared.JSONParametersHelper.PromptInfo promptInfo = new PromptInfo(key
            .toString(), paramsNamesJSONArray, value.getParameterData());
         jsonParamsData.put(promptInfo.toJSON());
      }
      return jsonParamsData.toString();
   }

   private String getPromptPageId(ViewerContext viewerContext)
   {
      // For viewer id CrystalViewer this gives CrystalViewercridflexpromptpage.
      return viewerContext.getId() + "cridflexpromptpage";
   }

   /**
    * Must return a MessageFormat pattern that uses the arguments {0} to {5} passed by render;
    * literal single quotes and braces in it must be quoted by MessageFormat rules.
    */
   protected abstract String getScriptTemplate();

   /*
    * Template that sets the prompt data and shows the adapted prompt dialog.
    * 
    * {0} - the id of the viewer
    * 
    * {1} - the prompt data serialized in a JSON object
    */
   private final String promptDialogScriptTemplate = "\r\n" + "<script type=\"text/javascript\" language=\"JavaScript\">\r\n"
      + "<!--\r\n" + "\r\n"
      + "bobj.crv.params.ViewerParameterAdapter.setPromptData(''{0}'', {1}, {2});\r\n"
      + "viewerListener._viewer.showAdaptedPromptDialog(viererListener.getServletURI(), null, false, \"ui5\", undefined);\r\n"
      + "//-->\r\n" + "</script>\r\n";
}
