package com.torvevia.report.web.shared;

import com.torvevia.lov.ILOVContext;
import com.torvevia.lov.ILOVContext.CompoundFilterType;
import com.torvevia.lov.ILOVContext.FilterType;
import com.torvevia.lov.ILOVContext.ILOVFilterExpression;
import com.torvevia.lov.ILOVDataSource;
import com.torvevia.lov.ILOVField;
import com.torvevia.lov.ILOVRowset;
import com.torvevia.lov.ILOVRowset.ILOVRow;
import com.torvevia.lov.LOVContext;
import com.torvevia.lov.LOVContext.LOVCompoundFilter;
import com.torvevia.lov.LOVContext.LOVFilter;
import com.torvevia.prompting.exceptions.PromptingException;
import com.torvevia.prompting.objectmodel.common.ILOVNetwork;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.IPromptValue.IPromptValueList;
import com.torvevia.prompting.objectmodel.common.PromptValueList;
import com.torvevia.prompting.objectmodel.common.PromptValueType;
import com.torvevia.prompting.objectmodel.runtime.IPromptingInfoProvider;
import com.torvevia.prompting.objectmodel.runtime.IPromptingResolveUnit;
import com.torvevia.prompting.objectmodel.runtime.IPromptingUnit;
import com.torvevia.prompting.objectmodel.runtime.IPromptingUnits;
import com.torvevia.prompting.objectmodel.runtime.ParameterID;
import com.torvevia.prompting.objectmodel.runtime.PromptingResolveUnit;
import com.torvevia.prompting.objectmodel.runtime.PromptingResolveUnits;
import com.torvevia.prompting.objectmodel.runtime.PromptingUnit;
import com.torvevia.report.htmlrender.DatabaseLogonRenderer;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.json.JSONDataException;
import com.torvevia.reports.crprompting.CRPromptValue;
import com.torvevia.reports.crprompting.PromptingUtils;
import com.torvevia.reports.crprompting.ValueConverter;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.RangeValue;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;
import com.dranetor.sdk.prompting.RangeValueBoundType;
import com.dranetor.sdk.prompting.report.Util;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletContext;

/**
 * Static helper methods for delivering the parameter data of reports to html and flex pages.
 */
public final class FlexParametersHelper
{

   private final static String XML_HEADER = "<?xml version='1.0' encoding='utf-8' ?><promptingData>";
   private final static String XML_FOOTER = "</promptingData>";
   private final static String EMPTY_LOV_XML = "<LOV start='0' total='0'></LOV>";
   private final static String LABEL_SEPARATOR = " - ";
   public final static int LARGE_LOV_MIN = 100;
   public final static String ID = "id";
   public final static String START = "start";
   public final static String END = "end";
   public final static String INC = "inc";
   public final static String LABELS = "labels";
   public final static String VALUE = "value";
   public final static String VALUES = "values";
   public final static String PATH = "path";
   public final static String INDICES = "indices";
   public final static String HAS_CHILDREN = "hasChildren";
   public final static String RangeConditionValue = "rangeConditionValue";
   public final static String IS_NULL = "isNull";

   public static class FlexPromptingInfo
   {
      private IPromptingUnits m_promptingUnits = null;
      private IPromptingInfoProvider m_promptingInfoProvider = null;


      /**
       * Fetches the prompting units and the info provider of the report source.
       * @param reportSource the report source to ask
       * @param requestInfo the prompting request
       * @return the prompting info, or null if it could not be retrieved
       * @throws ReportSDKException
       */
      public static FlexPromptingInfo createFlexPromptingInfo(IReportSource reportSource, IPromptingRequestInfo requestInfo) throws ReportSDKException
      {
         if (reportSource == null || requestInfo == null)
            return null;
         PropertyBag promptingParamBag = reportSource.getParamPromptingInfo(requestInfo);
         if (promptingParamBag == null)
            return null;
         
         Object promptingUnits = promptingParamBag.get("Units");
         Object promptingInfoProvider = promptingParamBag.get("InfoProvider");

         if (promptingUnits instanceof IPromptingUnits && promptingInfoProvider instanceof IPromptingInfoProvider)
         {
            return new FlexPromptingInfo((IPromptingUnits) promptingUnits, (IPromptingInfoProvider) promptingInfoProvider);
         }
         else
         {
            return null;
         }
      }


      private FlexPromptingInfo(IPromptingUnits promptingUnits, IPromptingInfoProvider promptingInfoProvider)
      {
         m_promptingUnits = promptingUnits;
         m_promptingInfoProvider = promptingInfoProvider;
      }


      /**
       * @return Returns the m_promptingUnits.
       */
      public IPromptingUnits getPromptingUnits()
      {
         return m_promptingUnits;
      }


      /**
       * @return Returns the m_promptingInfoProvider.
       */
      public IPromptingInfoProvider getPromptingInfoProvider()
      {
         return m_promptingInfoProvider;
      }

   }


   /**
    * The parameter names and the XML data of one prompt unit.
    */
   public static class FlexParameterData
   {
      private List m_parameterNames;
      private String m_xmlData;


      public FlexParameterData(List parameterNames, String xmlData)
      {
         m_parameterNames = parameterNames;
         m_xmlData = xmlData;
      }


      /**
       * @return the parameterNames
       */
      public List getParameterNames()
      {
         return m_parameterNames;
      }


      /**
       * @return the xmlData
       */
      public String getXmlData()
      {
         return m_xmlData;
      }

   }


   /**
    * Returns the logon data as XML to the client.
    *
    * @param viewerState ReportViewerState containing information on the report being viewed.
    * @param ci ConnectionInfos for this report.
    */
   public static String getLogonDataAsXML(final ReportViewerState viewerState, final ConnectionInfos ci) throws ReportSDKExceptionBase
   {
      if (viewerState == null || ci == null)
      {
         return "";
      }

      StringBuffer xmlString = new StringBuffer();
      String userName = null;
      xmlString.append(XML_HEADER);

      Iterator i = ci.listIterator();

      while (i.hasNext())
      {
         ConnectionInfo aci = (ConnectionInfo) i.next();
         userName = aci.getUserName();
         String userPassword = aci.getPassword();

         // If there is a password this connection is already logged on,
         // so it is skipped.
         if (userPassword != null)
         {
            continue;
         }

         ConnectionInfoKind type = aci.getKind();
         PropertyBag bag = aci.getAttributes();
         Locale locale = viewerState.getUserLocale();

         // db server info
         String dbServerInfo = DatabaseLogonRenderer.getServerInfoString(type, bag);

         // db server label
         String dbServerLabel = DatabaseLogonRenderer.getServerLabelString(type, locale);

         // db info
         String dbInfo = DatabaseLogonRenderer.getDatabaseInfoString(type, bag);

         // db label info
         String dbLabelInfo = DatabaseLogonRenderer.getDatabaseLabelString(type, locale);

         // Empty strings stand in for missing server and database info so that the server ID and
         // the encoder both get a non-null string.
         if (dbServerInfo == null)
         {
            dbServerInfo = "";
         }

         if (dbInfo == null)
         {
            dbInfo = "";
         }

         // compute a unique identifier for this connection
         String unique = DatabaseLogonRenderer.getServerIDString(bag, dbServerInfo, dbInfo, viewerState.getViewerName());

         xmlString.append("<logon serverID='");
         xmlString.append(urlEncode(unique));
         xmlString.append("' server='");
         xmlString.append(urlEncode(dbServerInfo));
         xmlString.append("' serverLabel='");
         xmlString.append(urlEncode(dbServerLabel));
         xmlString.append("' db='");
         xmlString.append(urlEncode(dbInfo));
         xmlString.append("' dbLabel='");
         xmlString.append(urlEncode(dbLabelInfo));

         // The user attribute is written only when a name exists; the client sees no user
         // attribute rather than an empty one.
         if (userName != null)
         {
            xmlString.append("' user='");
            xmlString.append(urlEncode(userName));
         }

         xmlString.append("'/>");
      }

      xmlString.append(XML_FOOTER);

      // The whole document, already holding encoded attribute values, is encoded again, so the
      // client has to decode twice to read a field value.
      return urlEncode(xmlString.toString());
   }


   /**
    * getPromptDataAsXML returns the xml encoded and urlEncoded string for this prompting request.
    *
    * @param viewerState
    * @return the encoded xml; a WebReportingException is thrown if the parameters could not be retrieved
    * @throws ReportSDKExceptionBase
    */
   public static String getPromptDataAsXML(final ReportViewerState viewerState, IPromptingRequestInfo requestInfo) throws ReportSDKExceptionBase
   {
      IReportSource reportSource = viewerState.getReportSource();

      StringBuffer xmlString = new StringBuffer();
      xmlString.append(XML_HEADER);

      xmlString.append(getFormatOptionsXML(viewerState.getViewingLocale()));

      FlexPromptingInfo fpi = FlexPromptingInfo.createFlexPromptingInfo(reportSource, requestInfo);
      // throwWebReportingException is expected to throw; otherwise fpi would be dereferenced below
      // and a NullPointerException would follow.
      if (fpi == null)
      {
         WebReportingException.throwWebReportingException(0,
                  CrystalReportViewerResourceManager.getString("Error_UnableToPrompt", viewerState.getUserLocale()));
      }

      // Read once per request and applied to every unit, so the servlet init parameter is not
      // looked up per prompt.
      boolean fetchPromptDescriptionFromLOV = isFetchingDescriptionEnabled(viewerState);

      IPromptingUnits units = fpi.getPromptingUnits();
      IPromptingInfoProvider provider = fpi.getPromptingInfoProvider();

      // Units are written in the order the report source returns them, each directly after the
      // format options.
      for (int unitIndex = 0; unitIndex < units.size(); unitIndex++)
      {
         IPromptingUnit unit = (IPromptingUnit) units.get(unitIndex);
         xmlString.append(getPromptUnitXML(viewerState, provider, unit, fetchPromptDescriptionFromLOV));
      }

      xmlString.append(XML_FOOTER);
      // As with the logon data, the full XML is encoded once more over the already encoded values
      // inside it.
      return urlEncode(xmlString.toString());
   }


   /**
    * Creates a map of prompt unit ID (which is the LOVNetworkID) to the parameter data of the unit. <br>
    * Units that are not instances of com.torvevia.prompting.objectmodel.runtime.PromptingUnit are skipped.
    *
    * @param viewerState
    * @param requestInfo
    * @return the map, empty if the prompting info could not be retrieved
    * @throws ReportSDKExceptionBase
    */
   public static Map getPromptUnitUUIDToPromptDataMap(ReportViewerState viewerState, IPromptingRequestInfo requestInfo) throws ReportSDKExceptionBase
   {
      Map promptXMLdataMap = new HashMap();

      IReportSource reportSource = viewerState.getReportSource();
      FlexPromptingInfo fpi = FlexPromptingInfo.createFlexPromptingInfo(reportSource, requestInfo);

      if (fpi == null)
      {
         return promptXMLdataMap;
      }

      // build the prompt unit xml for this unit
      // add the xml and possible key information to the flex parameters data
      boolean fetchPromptDescriptionFromLOV = isFetchingDescriptionEnabled(viewerState);
      IPromptingUnits promptingUnits = fpi.getPromptingUnits();
      IPromptingInfoProvider promptingInfoProvider = fpi.getPromptingInfoProvider();

      // The format options depend only on the report locale, so they are built once and copied
      // into every unit's XML.
      String promptXMLLocaleSettings = getFormatOptionsXML(viewerState.getViewingLocale());

      for (int unitIndex = 0; unitIndex < promptingUnits.size(); unitIndex++)
      {
         // Each unit gets its own complete document with header, options and footer, so the client
         // can parse one unit without the others.
         StringBuffer fullXML = new StringBuffer();
         // always begin with a header for encoding
         fullXML.append(XML_HEADER);
         // next will always be the locale
         fullXML.append(promptXMLLocaleSettings);

         Object promptingUnit = promptingUnits.get(unitIndex);

         // Only concrete PromptingUnit instances are kept, because the parameter map is read
         // through that class; other units are left out of the map entirely.
         if (promptingUnit instanceof com.torvevia.prompting.objectmodel.runtime.PromptingUnit)
         {
            IPromptingUnit unit = (IPromptingUnit) promptingUnit;
            String unitXML = getPromptUnitXML(viewerState, promptingInfoProvider, unit, fetchPromptDescriptionFromLOV);
            fullXML.append(unitXML);
            // finish off with a footer
            fullXML.append(XML_FOOTER);
            List parameterNames = new ArrayList();
            UUID lovNetworkUUID = unit.getLOVNetworkUUID();
            ILOVNetwork lovNetwork = promptingInfoProvider.getLOVNetwork(lovNetworkUUID);
            Map promptUUIDToParamID = ((PromptingUnit) unit).getPromptUUIDtoParameterMap();
            List prompts = lovNetwork.getAllPrompts();

            // for each prompt in this unit
            for (int promptIndex = 0; promptIndex < prompts.size(); promptIndex++)
            {
               IPrompt prompt = (IPrompt) prompts.get(promptIndex);
               // Prompts with no parameter mapping add no name, so the name list can be shorter
               // than the prompt list.
               ParameterID parameterID = (ParameterID) promptUUIDToParamID.get(prompt.getUUID());

               if (parameterID == null)
               {
                  continue;
               }

               String name = parameterID.getReportName();

               if (name == null)
               {
                  name = "";
               }

               // The parameter name is prefixed by its report name, for example report name "Sub1"
               // and name "Country" give "Sub1Country"; a main report parameter with no report
               // name stays "Country".
               name = name + parameterID.getName();
               parameterNames.add(name);
            } // end looping prompts

            FlexParameterData flexParameterData = new FlexParameterData(parameterNames, urlEncode(fullXML.toString()));
            // associate the XML data for this prompt unit with it's LOV Network UUID
            promptXMLdataMap.put(lovNetworkUUID, flexParameterData);
         } // end if instanceof PromptingUnit
      } // end looping prompt units

      return promptXMLdataMap;
   }


   /**
    * <p>
    * getLOVXML returns the LOV's as an xml string. It does not specify any other parameter information for
    * the LOV. Use getPromptDataAsXML (including promptingUnits) to get that information.
    * </p>
    * <p>
    * Basically iterates through all prompts of the LOV network given by <code>lovNetworkID</code>. 
    * For each of those prompts it will return  rows from <code>startRow</code> to <code>endRow</code>.
    * </p>
    *
    * @param viewerState - the state of the viewer.
    * @param lovNetworkID the LOV Network UUID for the prompting unit
    * @param promptValueLists - the values to set on the prompts; prompts without an entry are skipped
    * @param currentValues - the current selected values for the prompts
    * @param startRow - start row.
    * @param endRow - end row.
    * @return a string containing the xml representation of the LOV's
    * @exception <code>ReportSDKExceptionBase</code> will be thrown for any validation problems.
    */
   public static String getLOVXML(final ReportViewerState viewerState, final UUID lovNetworkID,
                                  final Map promptValueLists, final Map currentValues, final int startRow,
                                  final int endRow) throws ReportSDKExceptionBase
   {
      IReportSource rs = viewerState.getReportSource();
      String lovXML = "";

      // An inverted range yields an empty string before any prompt value is changed.
      if (startRow > endRow)
      {
         return "";
      }

      // go through prompts, fetch LOV's for one promptingUnit only, build up xml
      ILOVNetwork lovNetwork = getLOVNetwork(viewerState, lovNetworkID);

      if (lovNetwork == null)
      {
         return "";
      }

      // The given current values are set on the prompts first so dependent prompts fetch their
      // LOVs against those values; the previous values are kept to be put back at the end.
      Map oldPromptValues = setPromptValues(lovNetwork, currentValues);
      StringBuffer xmlString = new StringBuffer();
      xmlString.append(XML_HEADER);
      // This flag is never reset inside the loop, so once one prompt has no values every later
      // prompt is also written with an empty LOV and its own values as custom values.
      boolean treatAsLargeLOV = false;

      List prompts = lovNetwork.getAllPrompts();

      for (int pi = 0; pi < prompts.size(); ++pi)
      {
         // for each prompt
         IPrompt prompt = (IPrompt) prompts.get(pi);
         UUID promptUUID = prompt.getUUID();
         IPromptValue.IPromptValueList oldValues = prompt.getValues();

         // get all of it's value lists
         List promptValueList = (List) promptValueLists.get(prompt.getUUID());

         // Prompts the caller did not ask for are written not at all, but a prompt without any
         // values still marks the rest as large so their LOVs are not fetched.
         if (promptValueList == null)
         {
            if (oldValues == null || oldValues.isEmpty())
            {
               treatAsLargeLOV = true;
            }

            continue;
         }

         xmlString.append("<Prompt id='");
         xmlString.append(promptUUID.toString());
         xmlString.append("'>");

         if (treatAsLargeLOV)
         {
            xmlString.append(EMPTY_LOV_XML);
         }
         else
         {
            // Any failure while building one prompt's LOV leaves that element out but still writes
            // the prompt's custom values.
            try
            {
               xmlString.append(getLOVElementXML(rs, lovNetwork, prompt, startRow, endRow, viewerState.getViewingLocale()));
            }
            catch (Exception e)
            {
               // the LOV element is left out if it cannot be built
            }
         }

         // now set the current values to whatever is given
         if (!oldPromptValues.containsKey(promptUUID))
         {
            oldPromptValues.put(promptUUID, oldValues);
         }
         IPromptValue.IPromptValueList promptValues = getPromptValuesFromList(promptValueList, prompt.getValueType());
         prompt.setValues(promptValues);

         // An empty value list after conversion means nothing can be compared with the LOV, so the
         // prompt's own values are written as custom values without a lookup.
         if (promptValues == null || promptValues.isEmpty())
         {
            treatAsLargeLOV = true;
         }

         // get the custom values for the prompt
         IPromptValue.IPromptValueList customValues = null;

         if (treatAsLargeLOV)
         {
            customValues = promptValues;
         }
         else
         {
            customValues = getValuesNotInLOV(rs, prompt, lovNetwork);
         }

         // output custom values
         xmlString.append("<CustomValues>");

         if (customValues != null)
         {
            Iterator iterator = customValues.iterator();

            while (iterator.hasNext())
            {
               IPromptValue promptValue = (IPromptValue) iterator.next();
               xmlString.append("<value>");
               xmlString.append(getPromptValueXML(promptValue));
               xmlString.append("</value>");
            }
         }

         xmlString.append("</CustomValues>");
         xmlString.append("</Prompt>");
      }

      xmlString.append(XML_FOOTER);
      lovXML = xmlString.toString();
      // put the old values into the prompts
      restorePromptValues(lovNetwork, oldPromptValues);
      return lovXML;
   }


   /**
    * Get the search results for the prompt passed in.
    *
    * <p>
    * Rows are matched on both the label and the value field if there is a value field, otherwise on the label
    * field only. Rows starting with the search text come first, followed by the rows that contain it without
    * starting with it.
    * </p>
    *
    * @param viewerState - ReportViewerState object.
    * @param lovNetworkID - lovNetworkID for the prompt
    * @param promptID - promptID for the prompt
    * @param searchText - search text
    * @param currentValues - current assigned prompt values.
    * @return xml string of the search results.
    * @exception Throws <code>ReportSDKExceptionBase</code> for any problems encountered during the operation.
    */
   public static String getSearchResults(final ReportViewerState viewerState, final UUID lovNetworkID,
                                         final UUID promptID, final String searchText, final Map currentValues)
           throws ReportSDKExceptionBase
   {
      IReportSource rs = viewerState.getReportSource();

      ILOVNetwork lovNetwork = getLOVNetwork(viewerState, lovNetworkID);

      if (lovNetwork == null)
      {
         return "";
      }

      IPrompt prompt = lovNetwork.getPrompt(promptID);

      if (prompt == null)
      {
         return "";
      }

      ILOVDataSource lovDataSource = lovNetwork.getLOVDataSource();

      if (lovDataSource == null)
      {
         return "";
      }

      List fields = lovDataSource.getLOVObject(prompt.getLOVObjectUUID()).getFields();

      if (fields == null)
      {
         return "";
      }

      // Field 0 is used as the label field and field 1, when present, as the value field; an empty
      // field list throws here rather than returning.
      ILOVField labelField = (ILOVField) fields.get(0);
      ILOVField valueField = null;

      if (fields.size() > 1)
      {
         valueField = (ILOVField) fields.get(1);
      }

      if ((labelField == null) && (valueField == null))
      {
         return "";
      }

      // Hiding the value only matters when there is a value field to show in its place.
      boolean hideValue = (PromptingUtils.isHideLOVValue(prompt) && valueField != null);

      // build starts with filter
      ILOVFilterExpression startWithFilter = buildFilterExpression(searchText, FilterType.STARTSWITH, labelField,
                                                                   valueField, hideValue);

      // build contains filter
      ILOVFilterExpression containsFilter = buildFilterExpression("*" + searchText + "*", FilterType.LIKE, labelField,
                                                                  valueField, hideValue);

      // build not startswith filter
      List notStartswithList = new ArrayList();
      notStartswithList.add(startWithFilter);

      LOVCompoundFilter notStartswithFilter = new LOVCompoundFilter(CompoundFilterType.NOT, notStartswithList);

      // build ALIKE && NOT STARTSWITH
      List andList = new ArrayList();
      andList.add(containsFilter);
      andList.add(notStartswithFilter);

      // Contains AND NOT starts-with keeps the second result list free of rows already returned by
      // the first, so no row is listed twice.
      LOVCompoundFilter filter = new LOVCompoundFilter(CompoundFilterType.AND, andList);

      // Current values are applied before the contexts are built so dependent prompts filter on
      // them, and restored once both rowsets are read.
      Map oldPromptValues = setPromptValues(lovNetwork, currentValues);

      Locale locale = viewerState.getViewingLocale();

      // Build the startswith search string
      ILOVContext startswithContext = createLOVContext(prompt, lovNetwork, startWithFilter, locale);
      if (startswithContext != null)
      {
         startswithContext.setCaseInsensitive(true);
      }

      ILOVRowset startwithRowset = getLOVRowset(lovDataSource, startswithContext, rs);
      // A start row of 0 and end row of -1 ask getRowsXML for every row of the rowset.
      String startwithString = getRowsXML(startwithRowset, labelField, valueField, 0, -1, hideValue, locale);

      // build the contains but not begins with search
      ILOVContext alikeContext = createLOVContext(prompt, lovNetwork, filter, locale);
      if (alikeContext != null)
      {
         alikeContext.setCaseInsensitive(true);
      }
      ILOVRowset alikeRowset = getLOVRowset(lovDataSource, alikeContext, rs);
      String aLikeString = getRowsXML(alikeRowset, labelField, valueField, 0, -1, hideValue, viewerState.getViewingLocale());

      restorePromptValues(lovNetwork, oldPromptValues);

      StringBuffer xmlString = new StringBuffer();
      xmlString.append(XML_HEADER);
      xmlString.append("<values>");

      if (startwithString != null)
      {
         xmlString.append(startwithString);
      }

      if (aLikeString != null)
      {
         xmlString.append(aLikeString);
      }

      xmlString.append("</values>");
      xmlString.append(XML_FOOTER);
      return xmlString.toString();
   }


   /**
    * Builds one filter with the search text on the label field, the value field, or both joined by
    * OR. When hideValue is set the label is not searched, so only the shown value is matched.
    * Returns null when neither field gives a filter.
    */
   static ILOVFilterExpression buildFilterExpression(String searchString, FilterType filterType, ILOVField labelField,
                                                     ILOVField valueField, boolean hideValue)
   {
      IPromptValueList valueList = new PromptValueList();
      // The search text is always compared as a string, whatever the prompt's own value type.
      valueList.add(ValueConverter.getPromptValue(PromptValueType.string, searchString));

      LOVFilter labelFilter = null;

      if (labelField != null && !hideValue)
      {
         labelFilter = new LOVFilter(filterType, labelField, valueList);
      }

      LOVFilter valueFilter = null;

      if (valueField != null)
      {
         valueFilter = new LOVFilter(filterType, valueField, valueList);
      }

      ILOVFilterExpression filterExpression = null;

      if (labelFilter != null && valueFilter != null)
      {
         List filterList = new ArrayList();
         filterList.add(labelFilter);
         filterList.add(valueFilter);
         filterExpression = new LOVCompoundFilter(CompoundFilterType.OR, filterList);
      }
      else if (labelFilter != null)
      {
         filterExpression = labelFilter;
      }
      else if (valueFilter != null)
      {
         filterExpression = valueFilter;
      }

      return filterExpression;
   }


   /**
    * Resets the values of the prompt
    *
    * @param lovNetwork The <code>ILOVNetwork</code> that should have it's values set to what's given
    * @param currentValues MAP of UUID -> List of Strings of the values for each prompt.
    * @return the old values of the prompts.
    */
   public static Map setPromptValues(final ILOVNetwork lovNetwork, final Map currentValues)
   {
      // initalise the return map
      Map oldPromptValues = new HashMap();

      Iterator iterator = lovNetwork.getAllPrompts().iterator();

      // loop through the prompts
      while (iterator.hasNext())
      {
         IPrompt prompt = (IPrompt) iterator.next();

         // Get the current values for the prompt
         List promptValues = (List) currentValues.get(prompt.getUUID());

         // if there aren't any there's nothing to do
         if (promptValues == null)
         {
            continue;
         }

         // Change the prompt values to what's given
         IPromptValue.IPromptValueList ipvList = getPromptValuesFromList(promptValues, prompt.getValueType());
         // The old list is saved before it is replaced so the caller can restore it.
         oldPromptValues.put(prompt.getUUID(), prompt.getValues());
         prompt.setValues(ipvList);
      }

      return (oldPromptValues);
   }


   /**
    * Puts the saved value lists, as returned by setPromptValues, back onto the prompts.
    */
   static void restorePromptValues(final ILOVNetwork lovNetwork, final Map oldPromptValues)
   {
      Iterator iterator = lovNetwork.getAllPrompts().iterator();

      while (iterator.hasNext())
      {
         IPrompt prompt = (IPrompt) iterator.next();

         if (oldPromptValues.containsKey(prompt.getUUID()))
         {
            prompt.setValues((IPromptValue.IPromptValueList) oldPromptValues.get(prompt.getUUID()));
         }
      }
   }


   /**
    * Convenience method to get to the LOVNetwork given it's UUID.
    *
    * @param viewerState - state of the viewer.
    * @param lovNetworkID - UUID of the LOV network.
    * @exception <code>ReportSDKExceptionBase</code> will be thrown for any problems.
    */
   public static ILOVNetwork getLOVNetwork(final ReportViewerState viewerState, final UUID lovNetworkID)
           throws ReportSDKExceptionBase
   {
      // All prompts are requested so that the network holds every prompt, not only those still
      // lacking a value.
      IPromptingRequestInfo requestInfo = new PromptingRequestInfo();
      requestInfo.setAll(true);
      FlexPromptingInfo fpi = FlexPromptingInfo.createFlexPromptingInfo(viewerState.getReportSource(), requestInfo);

      if (fpi == null)
      {
         return null;
      }

      IPromptingInfoProvider provider = fpi.getPromptingInfoProvider();
      ILOVNetwork lovNetwork = provider.getLOVNetwork(lovNetworkID);
      return (lovNetwork);
   }


   /**
    * Convenience method for creating an IPromptValueList from a List of Strings.
    *
    * @param promptValues List of Strings.
    * @param valueType the valuetype we are converting to (number,string etc)
    * @return IPromptValueList of for the values.
    */
   public static IPromptValueList getPromptValuesFromList(final List promptValues,
                                                          final PromptValueType valueType)
   {
      IPromptValueList ipvList = new PromptValueList();

      if (promptValues == null)
      {
         return ipvList;
      }

      // creates and adds all the prompt values.
      for (Iterator i = promptValues.iterator(); i.hasNext();)
      {
         Object key = i.next();

         // Only String entries are converted; any other type is silently dropped.
         if (key instanceof String)
         {
            // null prompt values are not added
            IPromptValue promptValue = ValueConverter.getPromptValue(valueType, (String) key);

            // Values that fail conversion or convert to null are dropped, so the result can be
            // shorter than the input, and an input of only nulls gives an empty list.
            if (promptValue != null && !promptValue.isNull())
            {
               ipvList.add(promptValue);
            }
         }
      }

      return (ipvList);
   }


   /**
    * <p>
    * Given a <code>IReportSource</code>, <code>IPrompt</code> and <code>ILOVNetwork</code>, it will return a list
    * of <code>IPromptValue</code>'s of values that occur only in the prompt rather than in the LOV.
    * </p>
    *
    * @param reportSource the <code>IReportSource</code> of the report calling this method
    * @param prompt the <code>IPrompt</code> to search LOV for values
    * @param lovNetwork the <code>ILOVNetwork</code> for the current LOV network
    * @return a list of values that occur in the prompt rather than the LOV network
    */
   static IPromptValueList getValuesNotInLOV(final IReportSource reportSource, final IPrompt prompt,
                                             final ILOVNetwork lovNetwork)
   {
      IPromptValueList valuesNotInLOV = new PromptValueList();
      IPromptValueList values = prompt.getValues();

      // A null value list passes this test and then fails on values.size() in the loop below; an
      // empty list skips the lookup and returns an empty result.
      if (values == null || values.size() > 0)
      {
         ILOVDataSource lovDataSource = lovNetwork.getLOVDataSource();

         // Prompt values are compared against field 0, the label field in the rest of this class.
         ILOVField valueField = (ILOVField) lovDataSource.getLOVObject(prompt.getLOVObjectUUID()).getFields().get(0);

         // set up the filters for fetching rows
         // create a filter for each value and check if it exists or not
         List filters = new ArrayList();

         for (int i = 0; i < values.size(); ++i)
         {
            IPromptValue value = (IPromptValue) values.get(i);

            // Null values get no filter, but they still count in values.size(), so a null among
            // the values always makes the row count look short.
            if (value.isNull())
            {
               continue;
            }

            IPromptValue.IPromptValueList valueList = new PromptValueList();
            valueList.add(value);
            filters.add(new LOVFilter(ILOVContext.FilterType.EQUAL_TO, valueField, valueList));
         }

         // fetch the rows from the data source
         ILOVRowset rowset = null;

         if (filters.size() > 0)
         {
            ILOVFilterExpression filter = null;

            if (filters.size() > 1)
            {
               filter = new LOVCompoundFilter(ILOVContext.CompoundFilterType.OR, filters);
            }
            else
            {
               filter = (ILOVFilterExpression) filters.get(0);
            }

            ILOVContext context = createLOVContext(prompt, lovNetwork, filter, null);
            rowset = getLOVRowset(lovDataSource, context, reportSource);
         }

         // if there are not as many rows as there are values then there must be
         // values that are only in the prompt
         if (rowset == null || rowset.getNRows() < values.size())
         {
            // add all old values to the result
            valuesNotInLOV.addAll(values);
         }

         // walk through the rows and remove found values from old values
         if (rowset != null && valuesNotInLOV.size() > 0)
         {
            while (rowset.next())
            {
               ILOVRow row = rowset.getRow();

               // Each row removes at most one matching value, so duplicate values need one row
               // each to be removed.
               for (int i = 0; i < valuesNotInLOV.size(); ++i)
               {
                  IPromptValue value = (IPromptValue) valuesNotInLOV.get(i);

                  // if a value matches the row remove it
                  if (value.equals(row.getValue(valueField)))
                  {
                     // Removing and breaking at once keeps the index loop from skipping the
                     // element that moves into slot i.
                     valuesNotInLOV.remove(i);
                     break;
                  }
               }
            }
         }
      }

      return valuesNotInLOV;
   }


   /**
    * @param reportSource the IReportSource of the report calling this method
    * @param prompt the prompt to search LOV for values
    * @param lovNetwork the LOV network for the current LOV network
    * @param startRow the first row to write
    * @param endRow the row at which writing stops
    * @return the LOV element as XML
    */
   private static String getLOVElementXML(final IReportSource reportSource, final ILOVNetwork lovNetwork,
                                          final IPrompt prompt, final int startRow, final int endRow, Locale locale)
   {
      StringBuffer xmlString = new StringBuffer();

      // Fetch the rows.
      ILOVDataSource lovDataSource = lovNetwork.getLOVDataSource();

      if (lovDataSource == null)
      {
         return "";
      }

      ILOVRowset rowset = null;
      boolean wasThereADependentException = false;

      try
      {
         // No filter and no locale are passed, so the whole LOV is fetched unfiltered.
         ILOVContext lovContext = getLOVContextWithExceptionThrown(prompt, lovNetwork, null, null);
         rowset = getLOVRowsetWithExceptionThrown(lovDataSource, lovContext, reportSource);
      }
      catch (PromptingException.DependentPromptMissingValueException e)
      {
         // a dependent prompt without parent values is written with an empty list
         wasThereADependentException = true;
      }

      // A missing rowset for any other reason leaves out the LOV element completely.
      if (rowset == null && !wasThereADependentException)
      {
         return "";
      }

      int nrows = 0;

      if (rowset != null)
      {
         nrows = rowset.getNRows();
      }

      xmlString.append("<LOV start='");
      xmlString.append(startRow);
      xmlString.append("' total='");
      xmlString.append(nrows);
      xmlString.append("'>");

      List fields = lovDataSource.getLOVObject(prompt.getLOVObjectUUID()).getFields();

      ILOVField labelField = (ILOVField) fields.get(0);
      ILOVField valueField = null;

      if (fields.size() > 1)
      {
         valueField = (ILOVField) fields.get(1);
      }

      xmlString.append(getRowsXML(rowset, labelField, valueField, startRow, endRow,
                                  PromptingUtils.isHideLOVValue(prompt), locale));
      xmlString.append("</LOV>");
      return xmlString.toString();
   }


   /**
    * Writes the rows whose index lies in [startRow, endRow). A negative start is taken as 0 and a
    * negative end as the row count, so 0 and -1 write all rows. For example, start 100 and end 200
    * over 150 rows write rows 100 to 149. Rows with a null label are skipped without ending the
    * range.
    */
   private static String getRowsXML(ILOVRowset rowset, ILOVField labelField, ILOVField valueField, final int startRow,
                                    final int endRow, boolean hideValue, Locale locale)
   {
      String formattedLabel;

      int nrows = 0;

      if (rowset != null)
      {
         nrows = rowset.getNRows();
      }

      int localStartRow = startRow;
      int localEndRow = endRow;

      if (localStartRow < 0)
      {
         localStartRow = 0;
      }

      if (localEndRow < 0)
      {
         localEndRow = nrows;
      }

      // no rows in range: return an empty string
      if ((localStartRow >= nrows) || (localStartRow >= localEndRow))
      {
         return "";
      }

      if (localStartRow > 0)
      {
         // set the rowset to the correct start point
         rowset.seek(localStartRow - 1);
      }

      // collect the LOV values
      StringBuffer xmlString = new StringBuffer();

      while (rowset.next())
      {
         // check we haven't got into the 'endRow' area
         if (rowset.getRowN() >= localEndRow)
         {
            break;
         }

         ILOVRow row = rowset.getRow();

         // ensure the row is not null
         if (row == null)
         {
            break;
         }

         IPromptValue labelValue = row.getValue(labelField);

         if (labelValue == null || labelValue.isNull())
         {
            continue;
         }

         IPromptValue valueValue = null;

         if (valueField != null)
         {
            valueValue = row.getValue(valueField);
         }

         formattedLabel = getFormattedValueString(labelValue, valueValue, hideValue, locale);

         xmlString.append("<value label='");
         xmlString.append(formattedLabel);
         xmlString.append("'");
         xmlString.append(" data='");
         // The data attribute always holds the label field's value; the value field only takes
         // part in the displayed label.
         xmlString.append(getPromptValueXML(labelValue));
         xmlString.append("'/>");
      }

      return xmlString.toString();
   }


   /**
    * Builds a display label from the label and value, each URL encoded. With hideValue only the
    * value is shown, falling back to the label if it is null or empty; otherwise the label is
    * shown, followed by " - " and the value when there is one. For example "CA" and "California"
    * give "CA - California".
    */
   public static String getFormattedValueString(IPromptValue label, IPromptValue value, boolean hideValue, Locale locale)
   {
      String valueString = null;
      boolean hasValueString = false;

      if (value != null && !value.isNull())
      {
         valueString = PromptingUtils.getFormattedPromptValue(value, locale);

         if (valueString != null && valueString.length() > 0)
         {
            hasValueString = true;
         }
      }

      StringBuffer fString = new StringBuffer();

      if (hideValue)
      {
         if (hasValueString)
         {
            fString.append(urlEncode(valueString));
         }
         else
         {
            fString.append(urlEncode(PromptingUtils.getFormattedPromptValue(label, locale)));
         }
      }
      else
      {
         fString.append(urlEncode(PromptingUtils.getFormattedPromptValue(label, locale)));

         if (hasValueString)
         {
            fString.append(LABEL_SEPARATOR).append(urlEncode(valueString));
         }
      }

      return fString.toString();
   }


   /**
    * Function builds up all the prompt unit data into one XML string
    *
    * @param viewerState
    * @param promptingInfoProvider
    * @param promptingUnit
    * @param fetchPromptDescriptionFromLOV
    * @return the prompt unit as XML, or an empty string if it has no prompts
    * @throws ReportSDKExceptionBase
    */
   private static String getPromptUnitXML(ReportViewerState viewerState, IPromptingInfoProvider promptingInfoProvider,
                                          IPromptingUnit promptingUnit, boolean fetchPromptDescriptionFromLOV)
           throws ReportSDKExceptionBase
   {
      if (!(promptingUnit instanceof com.torvevia.prompting.objectmodel.runtime.PromptingUnit))
      {
         return "";
      }

      Locale locale = viewerState.getViewingLocale();

      UUID lovNetworkUUID = promptingUnit.getLOVNetworkUUID();
      ILOVNetwork lovNetwork = promptingInfoProvider.getLOVNetwork(lovNetworkUUID);

      if (lovNetwork == null)
      {
         return "";
      }

      List prompts = lovNetwork.getAllPrompts();

      if (prompts.size() < 1)
      {
         return "";
      }

      StringBuffer xmlString = new StringBuffer();

      IReportSource reportSource = viewerState.getReportSource();
      ILOVDataSource lovDataSource = lovNetwork.getLOVDataSource();
      Map promptUUIDtoParameterMap = ((PromptingUnit)promptingUnit).getPromptUUIDtoParameterMap();

      xmlString.append("<promptUnit lovNetworkID='");
      xmlString.append(lovNetworkUUID);
      xmlString.append("' name='");
      xmlString.append(urlEncode(promptingUnit.getName()));
      xmlString.append("'>");

      for (int pi = 0; pi < prompts.size(); ++pi)
      {
         IPrompt prompt = (IPrompt) prompts.get(pi);
         xmlString.append("<prompt ");
         xmlString.append("id='");
         xmlString.append(prompt.getUUID());
         xmlString.append("' ");

         // Number types 0 and 1 are both shown to the client as Number; any other type code gives
         // an empty type.
         switch (prompt.getValueType().value())
         {
            case 0:
            case 1:
               xmlString.append("type='Number' ");
               break;

            case 2:
               xmlString.append("type='Boolean' ");
               break;

            case 3:
               xmlString.append("type='Date' ");
               break;

            case 4:
               xmlString.append("type='String' ");
               break;

            case 5:
               xmlString.append("type='DateTime' ");
               break;

            case 6:
               xmlString.append("type='Time' ");
               break;

            default:
               xmlString.append("type='' ");
               break;
         }

         xmlString.append("promptText='");
         xmlString.append(urlEncode(prompt.getDefaultPromptText()));
         xmlString.append("' ");
         xmlString.append("optional='");
         // The client gets optional, the inverse of required.
         xmlString.append(!prompt.getValueRequired());
         xmlString.append("' ");
         xmlString.append("multi='");
         xmlString.append(prompt.getAllowMultipleValues());
         xmlString.append("' ");
         xmlString.append("range='");
         xmlString.append(prompt.getAllowRangeValue());
         xmlString.append("' ");
         xmlString.append("custom='");
         xmlString.append(prompt.getAllowCustomValue());
         xmlString.append("' ");
         xmlString.append("nullable='");
         xmlString.append(prompt.getNullable());
         xmlString.append("' ");
         xmlString.append("readOnly='");
         xmlString.append(prompt.isReadOnly());
         xmlString.append("' ");
         IPromptValue max = prompt.getMax();

         if ((max != null) && !max.isNull())
         {
            xmlString.append("max='");
            xmlString.append(getPromptValueXML(max));
            xmlString.append("' ");
         }

         IPromptValue min = prompt.getMin();

         if ((min != null) && !min.isNull())
         {
            xmlString.append("min='");
            xmlString.append(getPromptValueXML(min));
            xmlString.append("' ");
         }

         boolean treatAsLargeLOV = false;

         boolean toFetchLOVElement = false;

         // Only a static LOV with 1 to LARGE_LOV_MIN rows is sent with the prompt. With more than
         // 100 rows, or with a dynamic source, it is marked large so the client fetches pages
         // through getLOVXML.
         if (PromptingUtils.isStatic(lovDataSource))
            {
            List rows = PromptingUtils.getStaticLOVRows(prompt, lovDataSource);
            if (rows != null)
            {
               treatAsLargeLOV = (rows.size() > LARGE_LOV_MIN);
               toFetchLOVElement = !treatAsLargeLOV && rows.size() > 0;
            }
         }
         treatAsLargeLOV = treatAsLargeLOV || PromptingUtils.isDynamic(lovDataSource);

         // The largeLOV attribute is written only when true; the client has to treat a missing
         // attribute as false.
         if (treatAsLargeLOV)
         {
            xmlString.append("largeLOV='");
            xmlString.append(treatAsLargeLOV);
            xmlString.append("' ");
         }

         String editMask = prompt.getEditMask();

         if (editMask != null)
         {
            xmlString.append("mask='");
            xmlString.append(urlEncode(editMask));
            xmlString.append("' ");
         }

         ParameterID parameterID = null;
         Object key = promptUUIDtoParameterMap.get(prompt.getUUID());

         // Any key that is not a ParameterID is ignored, leaving parameterID null, so neither the
         // name attribute nor the stored values lookup is used.
         if(key instanceof ParameterID)
         {
            parameterID = (ParameterID)key;
         }

         if (key != null && key instanceof ParameterID)
          {
            xmlString.append("name='");
            String name = parameterID.getReportName();

            if (name == null)
            {
               name = "";
            }

            name = name + parameterID.getName();
            xmlString.append(urlEncode(name));
            xmlString.append("' ");
         }

         xmlString.append(">");

         if (toFetchLOVElement)
         {
            // Rows 0 to 99 are fetched here; the size check above keeps this within the whole
            // list.
            xmlString.append(getLOVElementXML(reportSource, lovNetwork, prompt, 0, LARGE_LOV_MIN, locale));
         }

         // Values already held by the viewer state come before the prompt's own values, because a
         // formerly dependent prompt only knows its values after its LOV is fetched.
         IPromptValue.IPromptValueList values = getPromptValuesAlreadySet(viewerState, parameterID, prompt.getValueType());
         if (values == null)
         {
            values = prompt.getValues();
         }

         if (values != null && !values.isEmpty())
         {
            xmlString.append("<values");

            // Only the first entry is checked; a leading null value sends the list as a single
            // isNull marker with no value children.
            if (values.size() > 0 && ((IPromptValue) values.get(0)).isNull())
            {
               // We have a null value
               xmlString.append(" isNull='true'>");
            }
            else
            {
               xmlString.append(">");

               List labels = getFormattedLabels(values, prompt, lovNetwork, lovDataSource, reportSource,
                                                fetchPromptDescriptionFromLOV, locale);

               // labels has one entry per value in the same order, so the index matches.
               for (int vi = 0; vi < values.size(); ++vi)
               {
                  IPromptValue value = (IPromptValue) values.get(vi);
                  xmlString.append("<value label='");
                  xmlString.append(labels.get(vi));
                  xmlString.append("'>");
                  xmlString.append(getPromptValueXML(value));
                  xmlString.append("</value>");
               }
            }

            xmlString.append("</values>");
         }

         xmlString.append("</prompt>");
      }

      xmlString.append("</promptUnit>");
      return xmlString.toString();
   }


   /**
    * This method attempts to fetch the PromptValues that the parameter already has, if it has any. We need this because sometimes the prompt
    * list will change, and it won't know it's actual values until this is changed. Ie, if the prompt was dependent on another prompt before
    * the values were set, and now it is not, the list will need to be fetched by the LOV mechanism, and then the prompt will know it's values.
    *
    * @param viewerState a ReportViewerState object
    * @param parameterID A ParameterID object representing the prompt being prompted.
    * @param promptValueType The value type of the prompt, because at this stage the prompt doesn't know.
    * @return An IPromptValueList, or null if no matching parameter field was found.
    */
   public static IPromptValueList getPromptValuesAlreadySet(ReportViewerState viewerState, ParameterID parameterID, PromptValueType promptValueType)
   {
      if (parameterID == null || viewerState == null)
      {
         return null;
      }

      Fields promptingHelperFields = ParametersHelper.getParamsFromRequestContext(viewerState.getRequestContext());

      if (promptingHelperFields == null)
      {
         return null;
      }

      for (int i = 0; i < promptingHelperFields.size(); ++i)
      {
         final Object object = promptingHelperFields.get(i);

         if (object instanceof IParameterField)
         {
            IParameterField pf = (IParameterField) object;

            // Matches on the parameter name and on the report name, where both missing counts as
            // equal, so same named parameters in different subreports are kept apart.
            if (pf.getName().compareTo(parameterID.getName()) == 0)
            {
               String nameOnField = pf.getReportName();
               String nameOnCurrentValue = parameterID.getReportName();

               if ((nameOnField == null && nameOnCurrentValue == null)
                   || (nameOnField != null && nameOnField.equals(nameOnCurrentValue)))
               {
                  return toPromptValueList(promptValueType, Util.convertEROMParameterValuesToPromptValues(pf.getType(), pf.getCurrentValues()));
               }
            }
         }
      }

      return null;
   }


   /**
    * Gets the labels for the given prompt values. The LOV is used to look up the descriptions unless it is dynamic
    * and <code>useLOV</code> is false.
    *
    * @param values IPromptValueList list of values
    * @param prompt An IPrompt object, to get the LOVObject from, if needed
    * @param lovNetwork IlovNetwork, containing the prompt that values belong to
    * @param lovDataSource the lovDataSource for the lovNetwork
    * @param reportSource An IReportSOurce for the LOVContext
    * @param useLOV if TRUE, and the prompt is dynamic, it uses the LOV to get the labels
    * @param locale the local on the server if any
    * @return a list with the same number of elements as the given number of values, where each element i corresponds to the string label that value i should be
    */
   private static List getFormattedLabels(final IPromptValueList values, final IPrompt prompt, final ILOVNetwork lovNetwork,
                                          final ILOVDataSource lovDataSource, final IReportSource reportSource,
                                          final boolean useLOV, Locale locale)
   {
      List valueList = new ArrayList();
      String labelString;
      boolean hideValue = false;

      // initialise variables.
      ILOVRowset rowset = null;
      ILOVField labelField = null;
      ILOVField valueField = null;

      // A dynamic LOV is queried for descriptions only when fetching is enabled; otherwise labels
      // are built from the values alone.
      if (!PromptingUtils.isDynamic(lovDataSource) || useLOV)
      {
         List fields = lovDataSource.getLOVObject(prompt.getLOVObjectUUID()).getFields();

         // Descriptions need both a label field and a value field; a LOV with one field gets plain
         // labels.
         if (fields != null && fields.size() > 1)
         {
            labelField = (ILOVField) fields.get(0);
            valueField = (ILOVField) fields.get(1);

            hideValue = (PromptingUtils.isHideLOVValue(prompt) && valueField != null);
            ILOVFilterExpression filter = new LOVFilter(ILOVContext.FilterType.EQUAL_TO, labelField, values);
            ILOVContext context = createLOVContext(prompt, lovNetwork, filter, locale);

            if (context != null)
            {
               rowset = getLOVRowset(lovDataSource, context, reportSource);
            }
         }
      }

      for (int i = 0; i < values.size(); ++i)
      {
         IPromptValue label = (IPromptValue) values.get(i);
         IPromptValue value = null;

         if (rowset != null)
         {
            // The rowset is rewound for each value, so lookup costs one pass over the matched rows
            // per value.
            rowset.seek(-1);

            while (rowset.next())
            {
               ILOVRow row = rowset.getRow();

               // If the value matches, we've found the row we need
               if (label.equals(row.getValue(labelField)))
               {
                  // The first matching row wins; later rows with the same label are not looked at.
                  value = row.getValue(valueField);

                  break;
               }
            }
         }

         labelString = getFormattedValueString(label, value, hideValue, locale);
         valueList.add(labelString);
      }

      return valueList;
   }


   /**
    * Returns number and date formatting options in XML format. These are used by the client to
    * format dates and numbers properly according to the current locale. This method also adds
    * the true and false string representation in order to be able to add new parameter values.
    * @param locale the current Locale, English if null
    * @return the number and date formatting options encoded in XML format
    */
   private static String getFormatOptionsXML(final Locale locale)
   {
      Locale l = locale;
      if (l == null)
      {
         l = Locale.ENGLISH;
      }
      DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(l);
      String groupingSeparator = String.valueOf(decimalFormatSymbols.getGroupingSeparator());
      String decimalSeparator = String.valueOf(decimalFormatSymbols.getDecimalSeparator());

      // Single quotes are removed from the patterns because the attributes are written between
      // single quotes and these strings are not encoded.
      String dateFormatString = PromptDateHelper.getDateFormat(l).replaceAll("'", "");
      String timeFormatString = PromptDateHelper.getTimeFormat().replaceAll("'", "");
      String dateTimeFormatString = PromptDateHelper.getDateTimeFormat(l).replaceAll("'", "");

      String booleanTrue = CrystalReportViewerResourceManager.getString("Str_True", l);
      String booleanFalse = CrystalReportViewerResourceManager.getString("Str_False", l);

      StringBuffer xmlFormatOptions = new StringBuffer();
      xmlFormatOptions.append("<options");
      xmlFormatOptions.append(" dateFormat='");
      xmlFormatOptions.append(dateFormatString);
      xmlFormatOptions.append("'");
      xmlFormatOptions.append(" timeFormat='");
      xmlFormatOptions.append(timeFormatString);
      xmlFormatOptions.append("'");
      xmlFormatOptions.append(" dateTimeFormat='");
      xmlFormatOptions.append(dateTimeFormatString);
      xmlFormatOptions.append("'");
      xmlFormatOptions.append(" groupSeparator='");
      xmlFormatOptions.append(groupingSeparator);
      xmlFormatOptions.append("'");
      xmlFormatOptions.append(" decimalSeparator='");
      xmlFormatOptions.append(decimalSeparator);
      xmlFormatOptions.append("'");
      xmlFormatOptions.append(" booleanTrue='");
      // The boolean strings are written without encoding, unlike prompt text and values.
      xmlFormatOptions.append(booleanTrue);
      xmlFormatOptions.append("'");
      xmlFormatOptions.append(" booleanFalse='");
      xmlFormatOptions.append(booleanFalse);
      xmlFormatOptions.append("'");
      xmlFormatOptions.append(" />");

      return xmlFormatOptions.toString();
   }


   private static String getPromptValueXML(IPromptValue value)
   {
      if (value == null)
      {
         return "";
      }
      
      // A null value and a range with both ends open both give an empty string, so the client sees
      // no content.
      if (value.isNull())
      {
         return "";
      }

      if (value instanceof IPromptValue.IRange)
      {
         IPromptValue.IRange range = (IPromptValue.IRange) value;
         IPromptValue start = range.getStartValue();
         IPromptValue end = range.getEndValue();
         StringBuffer rangeXML = new StringBuffer();

         // Each side of a range is written only when it is set, so an open lower bound has no
         // start element.
         if (start != null && !start.isNull())
         {
            rangeXML.append("<start inc='").append(range.includeStart()).append("'>");
            rangeXML.append(urlEncode(ValueConverter.getIValueString(start)));
            rangeXML.append("</start>");
         }

         if (end != null && !end.isNull())
         {
            rangeXML.append("<end inc='").append(range.includeEnd()).append("'>");
            rangeXML.append(urlEncode(ValueConverter.getIValueString(end)));
            rangeXML.append("</end>");
         }

         return rangeXML.toString();
      }

      String str = ValueConverter.getIValueString(value);
      return urlEncode(str);
   }


   private static BitSet uriSafeSet = null;


   /**
    * Percent-encodes str as UTF-8, leaving unreserved characters and the reserved set added below
    * as they are. The single quote is always encoded because every XML attribute in this class is
    * written between single quotes, so a raw quote in a value would end the attribute early.
    */
   private static String urlEncode(String str)
   {
      // The safe set is built lazily on first use and shared by all later calls. Two threads can
      // both see null here and both build it; each then builds the same set.
      if (uriSafeSet == null)
      {
         // obtain the unreserved mark.
         uriSafeSet = URIUtil.unreserved();

         // add '# $ & +, / : ; = ? @'
         uriSafeSet.set(0x23);     // '#'
         uriSafeSet.set(0x24);     // '$'
         uriSafeSet.set(0x26);     // '&'
         uriSafeSet.set(0x2b);     // '+'
         uriSafeSet.set(0x2c);     // ','
         uriSafeSet.set(0x2f);     // '/'
         uriSafeSet.set(0x3a);     // ':'
         uriSafeSet.set(0x3b);     // ';'
         uriSafeSet.set(0x3d);     // '='
         uriSafeSet.set(0x3f);     // '?'
         uriSafeSet.set(0x40);     // '@'

         // exclude single quote from safe set. (ie. the encoder has to encode single quotes).
         uriSafeSet.clear(0x27);   // '\''
      }

      // A null str is passed straight to the encoder; callers such as the server and db fields
      // replace null with an empty string first for this reason.
      return URIUtil.encode(str, uriSafeSet, "UTF-8");
   }


   /**
    * <p>
    * Returns a PromptingResolveUnits object whose PromptingResolveUnit values were converted from JSON data.
    * </p>
    * <ul>
    * <li>The String values found in <code>jsonArray</code> are set as current values for the
    * prompts if they can successfully be converted to the prompt value type. The PromptingResolveUnit
    * returned may have no values if a conversion to the prompt value type was not possible.</li>
    * <li>Units that cannot be resolved for their LOVNetworkID are left out.</li>
    * </ul>
    *
    * @param jsonArray  all the information needed to resolve the prompting units in JSON encoded format
    * @param reportSource  the report source of the report we want to set values on.
    * @param viewerState the state of the viewer.
    * @return a PromptingResolveUnits object whose PromptingResolveUnit values were converted from JSON
    */
   public static PromptingResolveUnits getResolveUnitsFromJSON(JSONArray jsonArray,
                                                               final IReportSource reportSource, ReportViewerState viewerState) throws ReportSDKExceptionBase
   {
      int i;
      int size = jsonArray.size();
      PromptingResolveUnits resolveUnits = new PromptingResolveUnits();

      try
      {
         for (i = 0; i < size; ++i)
         {
            // Any JSON read error on a unit stops all later units and is reported as one
            // exception.
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            UUID lovNetworkUUID = UUID.fromString(jsonObject.getString("lovNetworkID"));
            JSONArray promptArray = jsonObject.getJSONArray("prompts");
            IPromptingResolveUnit resolveUnit = createResolveUnit(promptArray, lovNetworkUUID, reportSource, viewerState);
            
            if (resolveUnit != null)
            {
               resolveUnits.add(resolveUnit);
            }
         }
      }
      catch (JSONDataException jde)
      {
         WebReportingException.throwWebReportingException(0,
                                                          CrystalReportViewerResourceManager.getString("Error_UnableToSetPromptingValues",
                                                                                                       viewerState.getUserLocale()), jde);
      }

      return resolveUnits;
   }


   /**
    * <p>
    * Returns an <code>IPromptingResolveUnit</code> whose prompt values were set using <code>jsonArray</code>, or null
    * if the LOV network or the prompting unit of <code>lovNetworkID</code> cannot be found.
    * </p>
    *
    * @param jsonArray all the parameter information encoded in JSON format. Specifically it's an array of objects with fields for a promptID and value which is an array of String objects or an Object object.
    * @param lovNetworkID UUID of the prompt unit that we want to return.
    * @param reportSource the report source of the report that we want to return.
    * @return an IPromptingResolveUnit whose prompt values were set to discrete or range values from <code>jsonArray</code>
    */
   private static IPromptingResolveUnit createResolveUnit(JSONArray jsonArray, UUID lovNetworkID,
                                                          final IReportSource reportSource,
           ReportViewerState viewerState) throws ReportSDKExceptionBase
   {
      IPromptingResolveUnit promptingResolveUnit = null;
      ILOVNetwork lovNetwork = null;
      IPromptingUnit promptingUnit = null;

      // Requests the IPromptingUnits and looks for the one with the given UUID.
      try
      {
         IPromptingRequestInfo requestInfo = new PromptingRequestInfo();
         // Only prompts without a current value are requested, so a unit whose prompts are all set
         // is not found and is left out.
         requestInfo.setWithoutCurrentValueOnly(true);
         FlexPromptingInfo fpi = FlexPromptingInfo.createFlexPromptingInfo(reportSource, requestInfo);

         if (fpi == null)
         {
            return null;
         }

         IPromptingUnits promptingUnits = fpi.getPromptingUnits();
         IPromptingInfoProvider promptingInfoProvider = fpi.getPromptingInfoProvider();
         lovNetwork = promptingInfoProvider.getLOVNetwork(lovNetworkID);
         promptingUnit = promptingUnits.find(lovNetworkID);

         if (lovNetwork == null || promptingUnit == null)
         {
            return null;
         }
      }
      catch (ReportSDKException rsde)
      {
         // throwWebReportingException is expected to throw; if it returned, lovNetwork and
         // promptingUnit would still be null below.
         WebReportingException.throwWebReportingException(0,
                                                          CrystalReportViewerResourceManager.getString("Error_UnableToSetPromptingValues",
                                                                                                       viewerState.getUserLocale()), rsde);
      }

      Map promptsValuesMap = new HashMap();

      int i;
      int size = jsonArray.size();

      for (i = 0; i < size; ++i)
      {
         try
         {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            UUID promptID = UUID.fromString(jsonObject.getString("promptID"));
            IPrompt prompt = lovNetwork.getPrompt(promptID);
            JSONArray promptValues = jsonObject.getJSONArray("values");
            // A set isNull flag overrides any values sent, and the prompt gets the single null
            // value.
            boolean isNull = jsonObject.getBoolean(IS_NULL);
            PromptValueList valuesList = new PromptValueList();

            if (isNull)
            {
               valuesList.add(CRPromptValue.NULL);
            }
            else
            {
               int size2 = promptValues.size();
               for (int j = 0; j < size2; ++j)
               {
               	// An array entry that is a JSON object is a range; anything else is read as a
               	// discrete string.
               	JSONObject val = promptValues.optJSONObject(j);
               	if(val == null)
               	{
               		//Discrete value
               		String valString = promptValues.getString(j);
               		// A value that fails conversion is still added, so the list can hold null
               		// entries for the resolver to deal with.
               		IPromptValue promptValue = ValueConverter.getPromptValue(prompt.getValueType(), valString);
               		valuesList.add(promptValue);
               	}
               	else
               	{
               		FormulaValue startValue = null;
               		FormulaValue endValue = null;
               		boolean startInc = false;
               		boolean endInc = false;
               		// Each range side is read only when its key is present, and its inclusive flag
               		// is then required; a range object with neither side adds nothing.
               		if(val.containsKey("startValue"))
               		{
               			startInc = val.getBoolean("startValueIncl");
               			String startString = val.getString("startValue");
               			startValue = ValueConverter.getFormulaValue(prompt.getValueType(), startString);
               		}
               		if(val.containsKey("endValue"))
               		{
               			endInc = val.getBoolean("endValueIncl");
               			String endString = val.getString("endValue");
               			endValue = ValueConverter.getFormulaValue(prompt.getValueType(), endString);
               		}
               		if(startValue != null || endValue != null)
               		{
               			RangeValue range = RangeValue.fromStartAndEndValues(startValue, endValue, startInc, endInc);
               			CRPromptValue rangeValue = CRPromptValue.fromFormulaValue(range);
               			valuesList.add(rangeValue);
               		}
               	}
               }
            }
            // A repeated promptID replaces the earlier entry in the map.
            promptsValuesMap.put(promptID, valuesList);
         }
         catch (JSONDataException jde)
         {
            WebReportingException.throwWebReportingException(0,
                                                             CrystalReportViewerResourceManager.getString("Error_UnableToSetPromptingValues",
                                                                                                          viewerState.getUserLocale()), jde);
         }
      }

      promptingResolveUnit = new PromptingResolveUnit(promptingUnit);
      promptingResolveUnit.setPromptsValues(promptsValuesMap);
      return promptingResolveUnit;
   }


   /**
    * getLOVRowsetWithExceptionThrown() is a simple wrapper for ILOVDataSource.getLOVRowSet() in order to fetch the
    * live LOV if possible or to fallback on a local LOV. Other than a DependentPromptMissingValueException, a
    * PromptingException results in null rather than being thrown. Hence if a null rowSet is returned, the
    * client should consider this as an error in fetching the data.
    *
    * @note An important precondition before using this method is to make sure that a possible dependent prompt has a
    * valid list of values.
    * @return - the ILOVRowset that is fetched from getLOVRowset(). If an exception occurs null is returned.
    */
   public static ILOVRowset getLOVRowsetWithExceptionThrown(final ILOVDataSource lovDataSource, final ILOVContext context, final Object lock) throws PromptingException.DependentPromptMissingValueException
   {
      ILOVRowset rSet;

      if ((lovDataSource == null) || (context == null))
      {
         return null;
      }

      // If we call getLOVRowSet, we should actually use a lock
      synchronized (lock)
      {
         try
         {
            context.setFetchLiveData(true);
            rSet = lovDataSource.getLOVRowset(context);
         }
         catch (PromptingException e)
         {
            if (e instanceof PromptingException.DependentPromptMissingValueException)
            {
               throw ((PromptingException.DependentPromptMissingValueException) e);
            }
            try
            {
               context.setFetchLiveData(false);
               rSet = lovDataSource.getLOVRowset(context);
            }
            catch (PromptingException e1)
            {
               if (e1 instanceof PromptingException.DependentPromptMissingValueException)
               {
                  throw ((PromptingException.DependentPromptMissingValueException) e1);
               }
               return null;
            }

         }
      }

      return rSet;
   }


   /**
    * getLOVRowSet() is a wrapper for ILOVDataSource.getLOVRowSet() in order to hide the fact that an exception can
    * be thrown. The purpose of using this wrapper is to return  null rather than throwing PromptingException.
    * The goal is to simplify client code. Hence if a null rowset is returned, the client should consider 
    * this as an error in fetching the data.
    *
    * @note An important precondition before using this method is to make sure that a possible dependent prompt has a
    * valid list of values.
    * @return - the ILOVRowset that is fetched from getLOVRowset(). If an exception occurs null is returned.
    */
   static ILOVRowset getLOVRowset(final ILOVDataSource lovDataSource, final ILOVContext context, final Object lock) 
   {
      try
      {
         return getLOVRowsetWithExceptionThrown(lovDataSource, context, lock);
      }
      catch(PromptingException.DependentPromptMissingValueException e)
      {
         // treated as no rowset
      }
      return null;
   }


   /**
    * getLOVContextWithExceptionThrown() is simple wrapper for creating a LOVContext in cases where the caller wants to handle the
    * DependentPromptMissingValueException exception rather than just returning null.
    *
    * @note An important precondition before using this method is to make sure that a possible dependent prompt has a
    * valid list of values.
    * @param prompt - the prompt of the LOV
    * @param lovNetwork may be null in cases of fetching static LOVs.
    * @param filterExpression the filtering expression applied to the LOV (may be null)
    * @param locale the locale to be used
    * @return - the LOVContext that has been created. If it is null an exception has occured.
    * @exception DependentPromptMissingValueException if a dependent prompt's parent has no values
    */
   public static ILOVContext getLOVContextWithExceptionThrown(final IPrompt prompt, final ILOVNetwork lovNetwork,
                                                              final ILOVFilterExpression filterExpression, final Locale locale) throws PromptingException.DependentPromptMissingValueException
   {
      ILOVContext context;
      try
      {
         context = new LOVContext(prompt, lovNetwork, filterExpression);
         context.setLocale(locale);
      }
      catch (PromptingException e)
      {
         if (e instanceof PromptingException.DependentPromptMissingValueException)
         {
            throw ((PromptingException.DependentPromptMissingValueException) e);
         }

         // Any other context failure gives null, which callers must check before fetching rows.
         return null;
      }

      return context;
   }


   /**
    * createLOVContext() is simple wrapper for creating a LOVContext in order to hide the fact that an exception can
    * be thrown. The purpose of using this wrapper is to return null rather than throwing PromptingException.
    * The goal is to simplify client code.
    *
    * @note An important precondition before using this method is to make sure that a possible dependent prompt has a
    * valid list of values.
    * @param prompt - the prompt of the LOV
    * @param lovNetwork may be null in cases of fetching static LOVs.
    * @param filterExpression the filtering expression applied to the LOV (may be null)
    * @param locale the locale to be used
    * @return the LOVContext that has been created. If it is null an exception has occured.
    */
   static ILOVContext createLOVContext(final IPrompt prompt, final ILOVNetwork lovNetwork, final ILOVFilterExpression filterExpression, final Locale locale)
   {
      try
      {
         return getLOVContextWithExceptionThrown(prompt,lovNetwork,filterExpression, locale );
      }
      catch (PromptingException.DependentPromptMissingValueException e)
      {
         // a parent prompt without values yields no context
      }
      return null;
   }

         
   /**
    * Takes the given IValues list and converts it to a list of prompt values.
    * @param values The list of values to convert
    * @param valueType The value type to use for converting the values
    * @return A list of prompt values, or null if values is null
    */
   private static IPromptValueList toPromptValueList(PromptValueType valueType, com.dranetor.sdk.prompting.IValues values)
   {
      if (values == null)
      {
         return null;
      }

      PromptValueList list = new PromptValueList();

      final int size = values.size();

      for (int i = 0; i < size; i++)
      {
         final Object next = values.get(i);
         final Object toadd;
         
         if (next instanceof com.dranetor.sdk.prompting.IRangeValue)
         {
            com.dranetor.sdk.prompting.IRangeValue rv = (com.dranetor.sdk.prompting.IRangeValue) next;

            RangeValueBoundType lbtype  = rv.getLowerBoundType();
            RangeValueBoundType hbtype  = rv.getUpperBoundType();

            FormulaValue lower = null;
            boolean lowerInclude = false;
            if (lbtype != RangeValueBoundType.noBound)
            {
            	lower = ValueConverter.getFormulaValue(valueType, rv.getLowerBound());
            	lowerInclude = (lbtype == RangeValueBoundType.inclusive);
            }
            FormulaValue upper = null;
            boolean upperInclude = false;
            if (hbtype != RangeValueBoundType.noBound)
            {
            	upper = ValueConverter.getFormulaValue(valueType, rv.getUpperBound());
            	upperInclude = (hbtype == RangeValueBoundType.inclusive);
            }

            RangeValue modernRV = RangeValue.fromStartAndEndValues(lower,upper, lowerInclude, upperInclude);
            
            final CRPromptValue crpv =  CRPromptValue.fromFormulaValue(modernRV);
            toadd = crpv;
         }
         else if (next instanceof com.dranetor.sdk.prompting.IDiscreteValue)
         {
            IPromptValue crpv =   ValueConverter.getPromptValue(valueType, ((com.dranetor.sdk.prompting.IDiscreteValue) next).getValue());
            toadd = crpv;
         }
         else
         {
            toadd = null;
         }

         if (toadd != null)
         {
            list.add(toadd);
         }
      }

      return list;
   }


   /**
    * Test to check if fetching the description from LOV is enabled
    * @param viewerState
    * @return true if it's enabled.
    */
   private static boolean isFetchingDescriptionEnabled(ReportViewerState viewerState)
   {
      final ServletContext servletContext = viewerState.getServletContext();
      if(servletContext != null)
      {
         // Fetching descriptions is on unless the init parameter is exactly "true" in any letter
         // case; a missing servlet context also leaves it on.
         if(Boolean.valueOf(servletContext.getInitParameter("crystal_disable_fetching_description_from_LOV")))
         {
            return false;
         }
      }
      return true;
   }
}
