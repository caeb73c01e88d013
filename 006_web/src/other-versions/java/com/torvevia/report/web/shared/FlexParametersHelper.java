/*
 * Builds the URI-encoded XML that a prompting client reads (database logon requests, prompt units
 * with their lists of values, paged LOV rows and search results) and turns the JSON values that
 * client sends back into prompting resolve units. Most entry points get a FlexPromptingInfo from
 * the report source, look up an LOV network by UUID and walk its prompts in network order. LOV
 * rows come from the network's data source through createLOVContext and fetchRowset, which locks
 * on the report source during each fetch. When caller-supplied values must drive a dependent LOV,
 * swapPromptValues replaces prompt values on the shared network and restorePromptValues puts them
 * back, so the two calls must bracket every fetch that uses them.
 */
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
import com.torvevia.prompting.exceptions.PromptingException.DependentPromptMissingValueException;
import com.torvevia.prompting.objectmodel.common.ILOVNetwork;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.IPromptValue.IPromptValueList;
import com.torvevia.prompting.objectmodel.common.IPromptValue.IRange;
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
import com.torvevia.report.web.json.JSONException;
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
import com.dranetor.sdk.prompting.IDiscreteValue;
import com.dranetor.sdk.prompting.IRangeValue;
import com.dranetor.sdk.prompting.IValue;
import com.dranetor.sdk.prompting.IValues;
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

public final class FlexParametersHelper
{    
    /**
     * The XML returned by the public builders is wrapped between this opening and
     * promptingDataEnd; getLogonDataAsXML is the one case that returns an empty string without the
     * wrapper, when either argument is null.
     */
    private static final String promptingDataStart = "<?xml version='1.0' encoding='utf-8' ?><promptingData>";
    private static final String promptingDataEnd = "</promptingData>";
    /**
     * Written in place of real LOV rows when an earlier prompt in the network has no value, so the
     * client still receives a start and a total, both zero.
     */
    private static final String emptyLovXml = "<LOV start='0' total='0'></LOV>";
    /**
     * Placed between a formatted value and its description when both are shown; value 10 with
     * description Ten gives the label 10 - Ten.
     */
    private static final String labelSeparator = " - ";

    /**
     * Row count above which a static LOV is flagged largeLOV and loaded on demand; it is also the
     * end index of the rows sent inline. A static LOV of 100 rows is therefore sent whole, while
     * one of 101 rows sends nothing up front.
     */
    private static final int largeLovThreshold = 100;

    /**
     * Pairs the prompting units with the info provider that resolves their LOV networks; instances
     * come only from createFlexPromptingInfo, because the constructor is private.
     */
    public static class FlexPromptingInfo
    {
        /**
         * Returns null when either argument is null, when the report source gives back no
         * prompting bag, or when the bag's Units and InfoProvider entries are not of the expected
         * interface types; getPromptDataAsXML, findLOVNetwork and buildResolveUnit each check for
         * that null.
         */
        public static FlexPromptingInfo createFlexPromptingInfo(IReportSource reportSource, IPromptingRequestInfo promptingRequestInfo) throws ReportSDKException
        {
            FlexPromptingInfo flexPromptingInfo = null;

            if(reportSource!=null && promptingRequestInfo!=null)
            {
                PropertyBag promptingInfo  = reportSource.getParamPromptingInfo(promptingRequestInfo);
                if(promptingInfo == null)
                {
                    return null;
                }

                Object promptingUnits = promptingInfo.get("Units");
                Object infoProvider = promptingInfo.get("InfoProvider");
                if (promptingUnits instanceof IPromptingUnits && infoProvider instanceof IPromptingInfoProvider)
                {
                    flexPromptingInfo = new FlexPromptingInfo((IPromptingUnits) promptingUnits, (IPromptingInfoProvider) infoProvider);
                }                    
            }

            return flexPromptingInfo;
        }

        //Private fields
        private IPromptingUnits promptingUnits = null;
        private IPromptingInfoProvider promptingInfoProvider = null;

        //Methods
        private FlexPromptingInfo(IPromptingUnits promptingUnits, IPromptingInfoProvider promptingInfoProvider)
        {
            this.promptingUnits = promptingUnits;
            this.promptingInfoProvider = promptingInfoProvider;            
        }

        public IPromptingUnits getPromptingUnits()
        {
            return promptingUnits;
        }

        public IPromptingInfoProvider getPromptingInfoProvider()
        {
            return promptingInfoProvider;
        }
    }
   
    /**
     * Holds, for one prompting unit, the parameter names (report name prefixed to parameter name)
     * and the encoded promptingData document built for that unit alone, as stored by
     * getPromptUnitUUIDToPromptDataMap.
     */
    public static class FlexParameterData
    {
    	//Private Fields
		private List parameterNames;
		private String xmlData;
    	
		//Methods
    	public FlexParameterData(List parameterNames, String xmlData)
    	{
    		this.parameterNames = parameterNames;
    		this.xmlData = xmlData;
    	}

    	public List getParameterNames()
    	{
    		return this.parameterNames;
    	}
    	
    	public String getXmlData()
    	{
    		return this.xmlData;
    	}
    }
    
    /**
     * Writes one logon element per connection that has no password yet and returns the encoded
     * document. Returns an empty string rather than an empty document when either argument is
     * null. Each attribute value is encoded where it is appended, and the finished document is
     * encoded once more, so attribute text ends up encoded twice.
     */
    public static String getLogonDataAsXML(ReportViewerState viewerState, ConnectionInfos connectionInfos)
        throws ReportSDKExceptionBase
    {
        if(viewerState==null || connectionInfos==null)
        {
            return "";
        }

        StringBuffer xml = new StringBuffer();
        xml.append(promptingDataStart);

        Iterator infoIter = connectionInfos.listIterator();
        while(infoIter.hasNext())
        {
            ConnectionInfo connectionInfo = (ConnectionInfo)infoIter.next();
            
            String user = connectionInfo.getUserName();
            String pass = connectionInfo.getPassword();
            // The skip depends on the password alone; a user name may be present either way and is
            // written below only when it is non-null.
            if(pass!=null)
            {
                //Logon info already set so don't include it
                continue;
            }

            ConnectionInfoKind kind = connectionInfo.getKind();
            PropertyBag attributes = connectionInfo.getAttributes();
                                
            // Get the text to display to the user.
            Locale locale = viewerState.getLocale2();
            String server = DatabaseLogonRenderer.getServerInfoString(kind, attributes);
            String serverLabel = DatabaseLogonRenderer.getServerLabelString(kind, locale);
            String db = DatabaseLogonRenderer.getDatabaseInfoString(kind, attributes);
            String dbLabel = DatabaseLogonRenderer.getDatabaseLabelString(kind, locale);
            
            // Get a server id.
            if(server==null)
                server="";
            if(db==null)
                db="";
            // Server and database were defaulted to empty text just above, so the ID is built from
            // non-null strings; the viewer name is passed along with them.
            String serverID = DatabaseLogonRenderer.getServerIDString(attributes, server, db, viewerState.getViewerName());
            
            xml.append("<logon serverID='").append(encodeUri(serverID));
            xml.append("' server='").append(encodeUri(server));
            xml.append("' serverLabel='").append(encodeUri(serverLabel));
            xml.append("' db='").append(encodeUri(db));
            xml.append("' dbLabel='").append(encodeUri(dbLabel));
            if(user!=null)
            {
                xml.append("' user='").append(encodeUri(user));
            }
            xml.append("'/>");
        }
        
        xml.append(promptingDataEnd);
        // This outer encoding covers the markup itself as well as the already encoded attribute
        // values.
        return encodeUri(xml.toString());
    }
    
    /**
     * Writes the options element followed by one promptUnit element per prompting unit. Unlike
     * getPromptUnitUUIDToPromptDataMap, a missing prompting info leads to a web reporting
     * exception instead of an empty result. viewerState must be non-null, since getReportSource is
     * called on it first.
     */
    public static String getPromptDataAsXML(ReportViewerState viewerState, IPromptingRequestInfo promptingRequestInfo)
        throws ReportSDKExceptionBase
    {
        IReportSource reportSource = viewerState.getReportSource();

        StringBuffer xml = new StringBuffer();
        xml.append(promptingDataStart);
        // Options use the report locale, whereas the error text below uses getLocale2.
        xml.append(getOptionsXml(viewerState.getReportLocale()));

        FlexPromptingInfo flexPromptingInfo = FlexPromptingInfo.createFlexPromptingInfo(reportSource, promptingRequestInfo);
        if(flexPromptingInfo == null)
        {            
            WebReportingException.throwWebReportingException(
                0, 
                CrystalReportViewerResourceManager.getString("Error_UnableToPrompt",viewerState.getLocale2()));
        }

        // Read once here and handed down to getDisplayLabels for every unit, where it decides
        // whether descriptions of current values may be fetched from a dynamic LOV.
        boolean fFetchingDescriptionEnabled = isFetchingDescriptionEnabled(viewerState);

        IPromptingUnits promptingUnits = flexPromptingInfo.getPromptingUnits();
        IPromptingInfoProvider promptingInfoProvider = flexPromptingInfo.getPromptingInfoProvider();
        for(int i = 0; i < promptingUnits.size(); i++)
        {
            xml.append(getPromptUnitXml(viewerState, promptingInfoProvider, (IPromptingUnit)promptingUnits.get(i), fFetchingDescriptionEnabled));
        }
        
        xml.append(promptingDataEnd);
        return encodeUri(xml.toString());
    }
     

    /**
     * Keys are LOV network UUIDs; each value is a self-contained encoded promptingData document
     * for that unit alone, with the shared options element repeated in each. Units that are not
     * PromptingUnit instances are skipped, and an empty map comes back when no prompting info
     * exists.
     */
    public static Map getPromptUnitUUIDToPromptDataMap(ReportViewerState viewerState, IPromptingRequestInfo promptingRequestInfo)
        throws ReportSDKExceptionBase
    {
        Map map = new HashMap();
        
        IReportSource reportSource = viewerState.getReportSource();

        FlexPromptingInfo flexPromptingInfo = FlexPromptingInfo.createFlexPromptingInfo(reportSource, promptingRequestInfo);
        if(flexPromptingInfo == null)
        {
            return map;
        }

        boolean fFetchingDescriptionEnabled = isFetchingDescriptionEnabled(viewerState);

        IPromptingUnits promptingUnits = flexPromptingInfo.getPromptingUnits();
        IPromptingInfoProvider promptingInfoProvider = flexPromptingInfo.getPromptingInfoProvider();

        // The options element depends only on the locale, so it is built once and reused for every
        // unit's document.
        String options = getOptionsXml(viewerState.getReportLocale());
        for(int i = 0; i < promptingUnits.size(); i++)
        {
            StringBuffer xml = new StringBuffer();
            xml.append(promptingDataStart);
            xml.append(options);

            Object promptingUnit = promptingUnits.get(i);
            if(promptingUnit instanceof PromptingUnit)
            {
                PromptingUnit flexPromptingUnit = (PromptingUnit)promptingUnit;

                xml.append(getPromptUnitXml(viewerState, promptingInfoProvider, flexPromptingUnit, fFetchingDescriptionEnabled));
                xml.append(promptingDataEnd);

                ArrayList parameterNames = new ArrayList();

                UUID lovNetworkUUID = flexPromptingUnit.getLOVNetworkUUID();
                ILOVNetwork lovNetwork = promptingInfoProvider.getLOVNetwork(lovNetworkUUID);
                Map promptUUIDtoParameterMap = flexPromptingUnit.getPromptUUIDtoParameterMap();
                List allPrompts = lovNetwork.getAllPrompts();                    
                // Names are collected in the network's prompt order; prompts with no mapped
                // parameter add nothing, so the list can be shorter than the prompt count. Report
                // name Sub1 with parameter Region gives Sub1Region, and a null report name gives
                // just Region.
                for(int j = 0; j < allPrompts.size(); j++)
                {
                    ParameterID paramID = (ParameterID)promptUUIDtoParameterMap.get(((IPrompt)allPrompts.get(j)).getUUID());
                    if(paramID!=null)
                    {
                        String reportName = paramID.getReportName();
                        if(reportName==null)
                        {
                            reportName = "";
                        }
                        parameterNames.add(reportName + paramID.getName());
                    }
                }

                // A later unit carrying the same network UUID replaces the earlier entry in the
                // map.
                map.put(lovNetworkUUID, new FlexParameterData(parameterNames, encodeUri(xml.toString())));
            }                    
        }

        return map;
    }

    /**
     * Writes paged LOV rows for each prompt whose new string values the client sent. The IValues
     * map is applied to the whole network first; then, prompt by prompt, the LOV is written before
     * that prompt's own new values are applied, so later prompts see the choices made for earlier
     * ones. The result is not encoded, unlike getPromptDataAsXML.
     */
    public static String getLOVXML(ReportViewerState viewerState, UUID lovNetworkUUID, Map promptUUIDtoStringValueListMap, Map promptUUIDtoIValuesListMap, int start, int end)
        throws ReportSDKExceptionBase
    {
        IReportSource reportSource = viewerState.getReportSource();

        // Start greater than end gives an empty string; start equal to end continues, and
        // getLOVRowsXml then emits no rows.
        if(start>end)
        {
            return "";
        }

        ILOVNetwork lovNetwork = findLOVNetwork(viewerState, lovNetworkUUID);
        if(lovNetwork == null)
        {
            return ""; 
        }
        
        // Swap the real values with the new values provided.
        Map realValues = swapPromptValues(lovNetwork, promptUUIDtoIValuesListMap);
    
        // realValues, returned by swapPromptValues, is added to in the loop and handed to
        // restorePromptValues at the end, so every prompt touched here gets its saved list back.
        StringBuffer xml = new StringBuffer();
        xml.append(promptingDataStart);
        // Once set this stays true for the rest of the loop, so each later prompt in network order
        // gets the empty LOV and has all of its new values listed as custom values.
        boolean fDependentPromptMissingValue = false;

        //Build XML for each prompt in the LOV network...
        List prompts = lovNetwork.getAllPrompts();
        for(int i=0; i < prompts.size(); i++)
        {
            IPrompt prompt = (IPrompt)prompts.get(i);

            UUID promptUUID = prompt.getUUID();
            IPromptValueList realPromptValues = prompt.getValues();

            List newPromptValues = (List)promptUUIDtoStringValueListMap.get(prompt.getUUID());
            // A prompt the client sent nothing for is left out of the XML, but if it also holds no
            // values, every later prompt is treated as missing a dependency.
            if(newPromptValues==null)
            {
                if(realPromptValues==null || realPromptValues.isEmpty())
                {
                    fDependentPromptMissingValue = true;
                }
                continue;
            }

            xml.append("<Prompt id='");
            xml.append(promptUUID.toString());
            xml.append("'>");
            
            // Add the LOV rows.
            if(fDependentPromptMissingValue)
            {
                xml.append(emptyLovXml); 
            }
            else
            {
                // Conditionally convert the LOV row value to XML.
                try
                {
                    // Failures are swallowed, so a prompt whose rows cannot be built still gets
                    // its Prompt element and custom values, just without an LOV element.
                    xml.append(getLOVXmlForPrompt(reportSource, lovNetwork, prompt, start, end, viewerState.getReportLocale()));
                }
                catch(Exception e)
                {
                    // Ignore failures while building the LOV rows.
                }
            }
            
            // Swap the values used to get the new LOV.
            realValues.put(promptUUID, realPromptValues);
            // The list the prompt held at the start of this iteration was recorded just above for
            // restorePromptValues. swapPromptValueList drops non-String entries and values that
            // convert to null, so an all-invalid list becomes empty and flags later prompts as
            // missing a dependency.
            IPromptValueList newValues = swapPromptValueList(newPromptValues, prompt.getValueType());
            prompt.setValues(newValues);
            if(newValues==null || newValues.isEmpty())
            {
                fDependentPromptMissingValue = true;
            }

            // Create a list of custom values that we specify.
            IPromptValueList customValues = fDependentPromptMissingValue ? newValues : getUnmatchedPromptValues(reportSource, prompt, lovNetwork);
            // If the new value wasn't part of the LOV,
            // add to this list of prompt values.
            xml.append("<CustomValues>");
            // Without a missing dependency, customValues holds the prompt's new values that the
            // LOV data source did not return; with one, it holds all of the new values.
            if(customValues!=null)
            {
                Iterator it = customValues.iterator();
                while(it.hasNext())
                {
                    xml.append("<value>");
                    xml.append(getPromptValueXml((IPromptValue)it.next()));
                    xml.append("</value>");
                }
            }
            xml.append("</CustomValues>");

            // Close prompt node.
            xml.append("</Prompt>");
        }

        // Close out the xml.
        xml.append(promptingDataEnd);

        // Swap the real values back in.
        restorePromptValues(lovNetwork, realValues);

        // Values were restored just above, before returning; the XML is returned without URI
        // encoding.
        return xml.toString();
    }

    /**
     * Returns the matches for strFilter in two groups: rows whose value or description starts with
     * it, then rows containing it that do not start with it. The second query ANDs a LIKE filter
     * with NOT of the first filter, so a row matched by the first query is left out of the second.
     * Both queries are case-insensitive and return every row. An empty string comes back when the
     * network, prompt, data source or field list is missing.
     */
    public static String getSearchResults(ReportViewerState viewerState, UUID lovNetworkUUID, UUID promptUUID, String strFilter, Map promptUUIDtoIValuesListMap)
        throws ReportSDKExceptionBase
    {
        IReportSource reportSource = viewerState.getReportSource();
        ILOVNetwork lovNetwork = findLOVNetwork(viewerState, lovNetworkUUID);
        if(lovNetwork == null)
        {
            return ""; 
        }
        
        IPrompt prompt = lovNetwork.getPrompt(promptUUID);
        if(prompt == null)
        {
            return "";
        }
        
        ILOVDataSource lovDataSource = lovNetwork.getLOVDataSource();
        if(lovDataSource == null)
        {
            return "";
        }
        
        // Get the LOV fields (and ensure we have a label field at least..)
        List fields = lovDataSource.getLOVObject(prompt.getLOVObjectUUID()).getFields();
        if(fields == null)
        {
            return "";
        }
        
        // The first LOV field holds the value and the optional second one its description; with
        // one field only the value is searched.
        ILOVField searchField = (ILOVField)fields.get(0);
        ILOVField labelField = (fields.size() > 1) ? (ILOVField)fields.get(1) : null;
        if(searchField == null && labelField == null)
        {
            return "";
        }
    
        // Get the filter expression objects using the passed in filter string.
        boolean hideLOVValue = PromptingUtils.isHideLOVValue(prompt) && labelField!=null;
        // When the value is hidden and a description field exists, only the description is
        // filtered, matching what getDisplayLabel shows in that case.
        ILOVFilterExpression startWithFilterExpression = createFilterExpression(strFilter, FilterType.STARTSWITH, searchField, labelField, hideLOVValue);
        // The filter ab becomes the LIKE pattern *ab*.
        ILOVFilterExpression filterExpression = createFilterExpression("*" + strFilter + "*", FilterType.LIKE, searchField, labelField, hideLOVValue);

        List notList = new ArrayList();
        notList.add(startWithFilterExpression);
        LOVCompoundFilter sw_filter = new LOVCompoundFilter(CompoundFilterType.NOT, notList);

        List filterList = new ArrayList();
        filterList.add(filterExpression);
        filterList.add(sw_filter);
        ILOVFilterExpression compoundFilter = new LOVCompoundFilter(CompoundFilterType.AND, filterList);

        //Swap in current prompt values
        Map oldPromptValues = swapPromptValues(lovNetwork, promptUUIDtoIValuesListMap);
 
        //Fetch the prompt values using a seperate context for reach filter...
        Locale locale = viewerState.getReportLocale(); 
        // A missing dependent value gives a null context and then a null rowset, for which
        // getLOVRowsXml returns an empty string, so that group simply contributes no rows.
        ILOVContext startWith_context = createLOVContextOrNull(prompt, lovNetwork, startWithFilterExpression, locale);
        if(startWith_context!=null)
            startWith_context.setCaseInsensitive(true);
        ILOVRowset startWith_rowset = fetchRowsetOrNull(lovDataSource, startWith_context, reportSource);
        // An end of -1 tells getLOVRowsXml to write every row the query returned.
        String startWith_xml = getLOVRowsXml(startWith_rowset, searchField, labelField, 0, -1, hideLOVValue, locale);
        
        ILOVContext contains_context = createLOVContextOrNull(prompt, lovNetwork, compoundFilter, locale);
        if(contains_context!=null)
            contains_context.setCaseInsensitive(true);
        ILOVRowset contains_rowset = fetchRowsetOrNull(lovDataSource, contains_context, reportSource);
        String contains_xml = getLOVRowsXml(contains_rowset, searchField, labelField, 0, -1, hideLOVValue, viewerState.getReportLocale());
        
        //Swap back in previous prompt values
        restorePromptValues(lovNetwork, oldPromptValues);

        //Build final XML        
        StringBuffer xml = new StringBuffer();
        // Prompt values were restored before this point, so building the XML only joins the two
        // row strings.
        xml.append(promptingDataStart);
        xml.append("<values>");
        if(startWith_xml!=null)
        	xml.append(startWith_xml);
        if(contains_xml!=null)
        	xml.append(contains_xml);
        xml.append("</values>");
        xml.append(promptingDataEnd);
        
        return xml.toString();        	
    }
    
	/**
	 * Returns a filter on the value field, on the description field, or both joined with OR, all
	 * sharing one list holding strFilter as a string value whatever the prompt's type. The value
	 * field is left out when hideLOVValue is true. With no search field and no description field
	 * the result is null.
	 */
	private static ILOVContext.ILOVFilterExpression createFilterExpression(String strFilter, ILOVContext.FilterType filterType, ILOVField searchField, ILOVField labelField, boolean hideLOVValue)
	{
		//Build filter for searchField...
        IPromptValue filterValue = ValueConverter.getPromptValue(PromptValueType.string, strFilter);
        
        IPromptValueList promptValueList = new PromptValueList();
        promptValueList.add(filterValue);
        
        LOVFilter s_filter = null; 
        // getSearchResults sets hideLOVValue only when a description field exists, so skipping the
        // value filter here never leaves both filters null.
        if(searchField!=null && !hideLOVValue)
        {
            s_filter = new LOVFilter(filterType, searchField, promptValueList);
        }

        //...and if we have label field build filter for labelField...
        LOVFilter l_filter = null;
        if(labelField!=null)
        {
            l_filter = new LOVFilter(filterType, labelField, promptValueList);
        }              

        ILOVFilterExpression filterExpression = null;
        
   	 	//Depending on search...
        if(s_filter!=null && l_filter!=null)
        {
            //combine filters for both search and label fields with an OR operator..
            List s_or_l_List = new ArrayList();
            s_or_l_List.add(s_filter);
            s_or_l_List.add(l_filter);
            filterExpression = new LOVCompoundFilter(CompoundFilterType.OR, s_or_l_List);
        }
        else if(s_filter!=null)
        {
            //...just search??...we'll use it...
            filterExpression = s_filter;
        }
        else
        {
            //...just label so use it...
            filterExpression = l_filter;
        }
        
        return filterExpression;
    }

    /**
     * Puts the saved value lists, as returned by swapPromptValues, back onto the prompts.
     */
    private static void restorePromptValues(ILOVNetwork lovNetwork, Map oldPromptValues)
    {
        // Only prompts whose UUID is a key in the map are touched; a saved null list is put back
        // as null.
        List prompts = lovNetwork.getAllPrompts();
        for(int i=0; i < prompts.size(); i++)
        {
            IPrompt realPrompt = (IPrompt)prompts.get(i);
            if(oldPromptValues.containsKey(realPrompt.getUUID()))
            {
                realPrompt.setValues((IPromptValueList)oldPromptValues.get(realPrompt.getUUID()));
            }
        }
    }

    /**
     * For each prompt that has an entry in the map, saves its current list and installs the entry
     * converted by swapPromptValueList; other prompts are untouched and absent from the result.
     * Entries are treated as lists of strings, since conversion skips any other element. The
     * returned map must reach restorePromptValues once the fetch that needed the swapped values is
     * done.
     */
    private static Map swapPromptValues(ILOVNetwork lovNetwork, Map promptUUIDtoStringListMap)
    {
        Map oldPromptValues = new HashMap();
        
        List prompts = lovNetwork.getAllPrompts();
        for(int i=0; i < prompts.size(); i++)
        {
            IPrompt prompt = (IPrompt)prompts.get(i);
            List values = (List)promptUUIDtoStringListMap.get(prompt.getUUID());
            if(values != null)
            {
                oldPromptValues.put(prompt.getUUID(), prompt.getValues());
                prompt.setValues(swapPromptValueList(values, prompt.getValueType())); 
            }
        }
        
        return oldPromptValues;
    }
   
    /**
     * Builds a new request for all parameters on each call so any network of the report can be
     * looked up. Returns null when no prompting info is available; otherwise the provider's answer
     * is returned as is.
     */
    private static ILOVNetwork findLOVNetwork(ReportViewerState viewerState, UUID lovNetworkUUID)
        throws ReportSDKExceptionBase
    {
        IReportSource reportSource = viewerState.getReportSource();

        IPromptingRequestInfo promptRequestInfo = new PromptingRequestInfo();
        promptRequestInfo.setAll(true);
        FlexPromptingInfo flexPromptingInfo = FlexPromptingInfo.createFlexPromptingInfo(reportSource, promptRequestInfo);
        if(flexPromptingInfo == null)
        {
            return null;
        }

        return flexPromptingInfo.getPromptingInfoProvider().getLOVNetwork(lovNetworkUUID);
    }

    /**
     * Converts strings to prompt values of the given type. A null list gives an empty list,
     * non-String elements are skipped, and values that convert to null or to a null value are
     * dropped, so the result can be shorter than the input: for a number prompt, the list 5 and
     * the Integer 7 keeps at most the value 5.
     */
    private static IPromptValue.IPromptValueList swapPromptValueList(List newStringValues, PromptValueType valueType)
    {    	
        IPromptValueList newValues = new PromptValueList();
        if(newStringValues==null)
        {
            return newValues;
        }
        
        for(int j = 0; j < newStringValues.size(); j++)
        {
        	Object strObject = newStringValues.get(j);
            if(!(strObject instanceof String))
            {
                continue;
            }
            
            // Convert the string to an IPromptValue
            IPromptValue promptValue = ValueConverter.getPromptValue(valueType, (String)strObject);
            if(promptValue != null && !promptValue.isNull())
            {
                newValues.add(promptValue);
            }
        }
            
        return newValues;
    }

    /**
     * Returns the prompt's current values that the LOV does not contain, by querying the value
     * field with one EQUAL_TO filter per non-null value, OR-ed when there are several. If as many
     * rows come back as there are values, all count as matched and the result stays empty;
     * otherwise every value is copied in and each returned row removes the first equal entry.
     * Values 1, 2, 3 with rows 1 and 3 give 2 rows, fewer than 3, so the result starts as 1, 2, 3
     * and ends as 2.
     */
    private static IPromptValue.IPromptValueList getUnmatchedPromptValues(IReportSource reportSource, IPrompt prompt, ILOVNetwork lovNetwork)
    {
        IPromptValueList result = new PromptValueList();
        
        // Get the prompt values to see if they are items in the LOV.
        IPromptValueList values = prompt.getValues();
        // An empty value list skips the query and returns an empty result.
        if(values==null || values.size()>0)
        {
            ILOVDataSource lovDataSource = lovNetwork.getLOVDataSource();
                
            // Get the LOV fields.
            ILOVField searchField = (ILOVField)lovDataSource.getLOVObject(prompt.getLOVObjectUUID()).getFields().get(0);
            
            // Make the filter expressions.
            List filterExpressionList = new ArrayList();
            for(int j=0; j<values.size(); j++)
            {
                IPromptValue searchValue = (IPromptValue)values.get(j);
                if(!searchValue.isNull())
                {
                    IPromptValueList searchValues = new PromptValueList();
                    searchValues.add(searchValue);
                    filterExpressionList.add(new LOVFilter(FilterType.EQUAL_TO, searchField, searchValues));
                }
            }
            
            // Build the filter.
            ILOVRowset rowset = null;
            // If every value is null, no filter is built, the rowset stays null, and all values,
            // nulls included, are returned as unmatched.
            if(filterExpressionList.size() > 0)
            {
                ILOVFilterExpression filterExpression = null;
                if(filterExpressionList.size() > 1)
                {
                    filterExpression = new LOVCompoundFilter(CompoundFilterType.OR, filterExpressionList);
                }
                else // There is only one filter in the list....use it as is
                {
                    filterExpression = (ILOVFilterExpression)filterExpressionList.get(0);
                }
                
                // Get the data.
                ILOVContext context = createLOVContextOrNull(prompt, lovNetwork, filterExpression, null);
                // The context for this lookup is built with a null locale, unlike the description
                // and search lookups.
                rowset = fetchRowsetOrNull(lovDataSource, context, reportSource); 
            }

            // Populate the result set if we have less returned
            // than what was used as search criteria.
            if(rowset==null || rowset.getNRows()<values.size())
                result.addAll(values);
            
            // Remove any prompts that were found.
            if( rowset!=null && result.size()>0)
            {
                // Each row removes at most one entry, so a value listed twice needs two matching
                // rows before both copies are gone.
                while(rowset.next())
                {
                    ILOVRow row = rowset.getRow();
                    for(int i=0; i<result.size(); i++)
                    {
                        if(((IPromptValue)result.get(i)).equals(row.getValue(searchField)))
                        {
                            result.remove(i);
                            break;
                        }
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * Fetches every row of the prompt's LOV without a filter and writes an LOV element whose total
     * is the full row count and whose children are the rows from nStart to nEnd. A missing
     * dependent value gives an LOV element with total 0 and no rows; any other failure to get rows
     * gives an empty string.
     */
    private static String getLOVXmlForPrompt(IReportSource reportSource, ILOVNetwork lovNetwork, IPrompt prompt, int nStart, int nEnd, Locale locale)
    {
        StringBuffer xml = new StringBuffer();
        
        ILOVDataSource lovDataSource = lovNetwork.getLOVDataSource();
        if(lovDataSource == null)
        {
            return "";
        }
        
        ILOVRowset rowset = null;
        boolean fDependentPromptMissingValue = false;

        try
        {
            // The direct fetchRowset call, rather than fetchRowsetOrNull, is what lets a missing
            // dependent value be told apart from a failed fetch.
            rowset = fetchRowset(lovDataSource, createLOVContext(prompt, lovNetwork, null, null), reportSource);
        }
        catch(DependentPromptMissingValueException e)
        {
            // A dependent prompt has no value yet; write an empty LOV.
            fDependentPromptMissingValue = true;
        }

        if(rowset==null && !fDependentPromptMissingValue)
        {
            return ""; 
        }
      
        int nTotal = (rowset != null) ? rowset.getNRows() : 0;
        
        xml.append("<LOV start='");
        xml.append(nStart);
        xml.append("' total='");
        xml.append(nTotal);
        xml.append("'>");    
        
        List fields = lovDataSource.getLOVObject(prompt.getLOVObjectUUID()).getFields();
        ILOVField searchField = (ILOVField)fields.get(0);

        ILOVField labelField = null;
        if(fields.size() > 1) labelField = (ILOVField)fields.get(1); 
        
        // With a null rowset the total is 0, so getLOVRowsXml returns an empty string before
        // touching the rowset.
        xml.append(getLOVRowsXml(rowset, searchField, labelField, nStart, nEnd, PromptingUtils.isHideLOVValue(prompt), locale));
        
        xml.append("</LOV>");

        return xml.toString();
    }

    /**
     * Writes value elements for rows from nStart to nEnd; a negative nEnd means to the last row
     * and a negative nStart means 0. The rowset is seeked to nStart - 1 before reading, in the
     * same way getDisplayLabels seeks to -1 to read from the first row. Rows with a null value are
     * skipped. With 250 rows, nStart 100 and nEnd 200, reading begins at row 100 and stops once
     * getRowN reaches 200.
     */
    private static String getLOVRowsXml(ILOVRowset rowset, ILOVField searchField, ILOVField labelField, int nStart, int nEnd, boolean hide, Locale locale)
    {
        // Get the rowset total.
        int nTotal = (rowset != null) ? rowset.getNRows() : 0;
        
        if(nEnd<0)
        {
            nEnd = nTotal;
        }
        
        if(nStart<0)
        {
            nStart = 0;
        }
        
        // If start is larger than the total rows, return.
        if(nStart>=nTotal || nStart >= nEnd)
        {
            // This also covers a null rowset, whose total is 0, so seek and next are never called
            // on null.
            return "";
        }
        
        // Scroll to the item nStart.
        if (nStart > 0) rowset.seek(nStart - 1);

        // Convert the LOV row into xml.
        StringBuffer xml = new StringBuffer();
        // Skipped null-value rows still count toward the range, so a page can hold fewer elements
        // than nEnd minus nStart.
        while(rowset.next() && rowset.getRowN()<nEnd)
        {
            ILOVRow row = rowset.getRow();
            if(row == null)
            {
                break;
            }

            IPromptValue searchVal = row.getValue(searchField);
            if(searchVal == null||searchVal.isNull())
            {
                continue;
            }
            
            IPromptValue labelVal = null;
            if(labelField != null)
            {
                labelVal = row.getValue(labelField);
            }
            
            String labelString = getDisplayLabel(searchVal, labelVal, hide, locale);   
            // The label is already encoded by getDisplayLabel and the data by getPromptValueXml,
            // so neither can end the single-quoted attributes.
            xml.append("<value label='");
         	xml.append(labelString);
         	xml.append("'");
         	xml.append(" data='");
         	xml.append(getPromptValueXml(searchVal));
         	xml.append("'/>");
        }
        
        return xml.toString();
    }
    
    /**
     * Builds the encoded label shown for a value. When hidden, it is the description alone, or the
     * formatted value when there is no non-empty description. Otherwise it is the formatted value
     * followed by the separator and the description when there is one. Value 10 with description
     * Ten gives 10 - Ten visible and Ten hidden; an empty description gives 10 in both cases.
     */
    private static String getDisplayLabel(IPromptValue searchVal, IPromptValue labelVal, boolean hide, Locale locale)
    {
    	String labelString = null;
    	boolean haveLabelFieldValue = false;
    	
     	if(labelVal != null && !labelVal.isNull())
        {
         	labelString = PromptingUtils.getFormattedPromptValue(labelVal, locale);
            haveLabelFieldValue = (labelString != null && labelString.length()>0);
        }
     	         	
     	// Each piece is encoded on its own, while the separator is appended as is.
     	StringBuffer buff = new StringBuffer();
     	if(hide)
     	{
     		if(haveLabelFieldValue)
     			buff.append(encodeUri(labelString));
     		else
     			buff.append(encodeUri(PromptingUtils.getFormattedPromptValue(searchVal, locale)));
     	}
     	else
     	{
     		buff.append(encodeUri(PromptingUtils.getFormattedPromptValue(searchVal, locale)));
     		if(haveLabelFieldValue)
     		{
     			buff.append(labelSeparator).append(encodeUri(labelString));
     		}
     	}

     	return buff.toString();
    }
    
    
    /**
     * Writes one promptUnit element for a PromptingUnit whose network has at least one prompt, and
     * an empty string otherwise. For each prompt it writes attributes from the prompt's
     * definition, the first static LOV page inline when that LOV is small, and its current values
     * with labels. Current values come from the viewer state's helper fields when a matching
     * parameter is found there, and fall back to the prompt's own values.
     */
    private static String getPromptUnitXml(ReportViewerState viewerState, IPromptingInfoProvider promptingInfoProvider, IPromptingUnit promptingUnit, boolean allowFetchingDescription)
        throws ReportSDKExceptionBase
    {
        if(!(promptingUnit instanceof PromptingUnit))
        {
            return "";
        }
        
        PromptingUnit flexPromptingUnit = (PromptingUnit)promptingUnit;
        
        Locale locale = viewerState.getReportLocale();
        
        StringBuffer xml = new StringBuffer();
        
        UUID lovNetworkUUID = flexPromptingUnit.getLOVNetworkUUID();
        ILOVNetwork lovNetwork = promptingInfoProvider.getLOVNetwork(lovNetworkUUID);
        if(lovNetwork == null)
        {
            return "";
        }
        
        List prompts = lovNetwork.getAllPrompts();
        if(prompts.size()<1)
        {
            return "";
        }
        
        IReportSource reportSource = viewerState.getReportSource();
        
        ILOVDataSource lovDataSource = lovNetwork.getLOVDataSource();
                        
        Map promptUUIDtoParameterMap = flexPromptingUnit.getPromptUUIDtoParameterMap();
                        
        xml.append("<promptUnit lovNetworkID='");
        xml.append(lovNetworkUUID);
        xml.append("' name='");
        xml.append(encodeUri(flexPromptingUnit.getName()));
        xml.append("'>");
            
        for(int j = 0; j < prompts.size(); j++)
        {
           IPrompt prompt = (IPrompt)prompts.get(j);
                                    
           xml.append("<prompt ");
           xml.append("id='").append(prompt.getUUID()).append("' ");
           // Value type codes map to the client's type names; codes 0 and 1 both map to Number,
           // and any code outside this list gives an empty type.
           switch(prompt.getValueType().value())
           {
              case 0:
              case 1:
                 xml.append("type='Number' ");
                 break;
              case 4:
                 xml.append("type='String' ");
                 break;
              case 3:
                 xml.append("type='Date' ");
                 break;
              case 6:
                 xml.append("type='Time' ");
                 break;
              case 5:
                 xml.append("type='DateTime' ");
                 break;
              case 2:
                 xml.append("type='Boolean' ");
                 break;
              default:
                 xml.append("type='' ");
           } 
           xml.append("promptText='").append(encodeUri(prompt.getDefaultPromptText())).append("' ");
           // The client attribute is the inverse of getValueRequired.
           xml.append("optional='").append(!prompt.getValueRequired()).append("' ");
           xml.append("multi='").append(prompt.getAllowMultipleValues()).append("' ");
           xml.append("range='").append(prompt.getAllowRangeValue()).append("' ");
           xml.append("custom='").append(prompt.getAllowCustomValue()).append("' ");
           xml.append("nullable='").append(prompt.getNullable()).append("' ");
           xml.append("readOnly='").append(prompt.isReadOnly()).append("' ");

           IPromptValue maxValue = prompt.getMax();
           if (maxValue != null && !maxValue.isNull())
           {
              xml.append("max='").append(getPromptValueXml(maxValue)).append("' ");
           }
           IPromptValue minValue = prompt.getMin();
           if(minValue != null && !minValue.isNull())
           {
              xml.append("min='").append(getPromptValueXml(minValue)).append("' ");
           }
              
           //Set "largeLOV" ...
           boolean shouldLoadLOVOnDemand = false;
           boolean shouldLoadInitLOV = false;
           // Only static data sources are sized here; a dynamic source always gets largeLOV and
           // never gets inline rows.
           if(PromptingUtils.isStatic(lovDataSource))
           {
              List staticRows = PromptingUtils.getStaticLOVRows(prompt, lovDataSource);
              if(staticRows!=null)
              {
                 //shouldLoadLOVOnDemand = true if there are any more LOV rows left after the first 100
                 shouldLoadLOVOnDemand = (staticRows.size() > largeLovThreshold);
                    
                 //show static LOV rows initially if there are any...
                 shouldLoadInitLOV = !shouldLoadLOVOnDemand && (staticRows.size() > 0); 
              }
           }
           // The attribute is written only when true, so its absence means the client has the full
           // LOV inline or none at all.
           boolean largeLOV = shouldLoadLOVOnDemand || PromptingUtils.isDynamic(lovDataSource);
           if(largeLOV)
           {
              xml.append("largeLOV='").append(largeLOV).append("' ");
           }
                
           //Set "mask" ...
           String editMask = prompt.getEditMask();
           if(editMask != null)
           {
              xml.append("mask='").append(encodeUri(editMask)).append("' "); 
           }
                
           //Set "name" ...
           ParameterID paramID = null;
           // paramID stays null when the prompt has no mapped parameter; then no name attribute is
           // written and getCurrentPromptValues returns null, so the prompt's own values are used.
           Object paramIDObj = promptUUIDtoParameterMap.get(prompt.getUUID());
           if(paramIDObj instanceof ParameterID)
           {
              paramID = (ParameterID)paramIDObj;
           } 
                
           if(paramIDObj != null && paramIDObj instanceof ParameterID)
           {
              xml.append("name='");
              String reportName = paramID.getReportName();
              if(reportName==null)
              {
                 reportName = "";
              }
              xml.append(encodeUri(reportName + paramID.getName())).append("' ");
           } 

           //close prompt node...     
           xml.append(">");
                      
           //If the prompt has some "static" LOV rows...
           if(shouldLoadInitLOV)
           {
              // Only reached when the static LOV has between 1 and 100 rows, so this writes the
              // whole LOV.
              xml.append(getLOVXmlForPrompt(reportSource, lovNetwork, prompt, 0, largeLovThreshold, locale));
           }
                
           //Get the current prompt's values
           IPromptValueList promptValues = getCurrentPromptValues(viewerState, paramID, prompt.getValueType());
           if(promptValues==null)
           {
              promptValues = prompt.getValues();
           }                    
           if(promptValues!=null && !promptValues.isEmpty())
           {
              // If the first value is null the list is written as isNull with no value children,
              // whatever follows it.
              xml.append("<values");

              //Set "isNull" ...
              if(promptValues.size()>0 && ((IPromptValue)promptValues.get(0)).isNull())
              {
                 xml.append(" isNull='true'>");
              }
              else
              {
                 // getDisplayLabels returns one label per value in the same order, so index i here
                 // pairs each value with its label.
                 xml.append(">");

                 //Build the labels..
                 List labelsForValuesList = getDisplayLabels(promptValues, prompt, lovNetwork, lovDataSource, reportSource, allowFetchingDescription, locale);
                 
                 //build xml for the value
                 for(int i=0; i < promptValues.size(); i++)
                 {
                    IPromptValue promptValue = (IPromptValue)promptValues.get(i);
                    xml.append("<value label='");
                    xml.append(labelsForValuesList.get(i));
                    xml.append("'>");
                    xml.append(getPromptValueXml(promptValue));
                    xml.append("</value>");
                 }               
              }

              xml.append("</values>");
           }
           xml.append("</prompt>");
        }
        xml.append("</promptUnit>");
                                
        return xml.toString();
    }
    
    /**
     * Looks for a helper field of parameter type whose name equals the parameter's name and whose
     * report name also matches, both null or equal strings, and converts its current values to the
     * prompt's value type; the first match wins. Returns null when there is no parameter, no
     * helper fields or no match, which makes getPromptUnitXml fall back to the prompt's own
     * values.
     */
    private static IPromptValueList getCurrentPromptValues(ReportViewerState viewerState, ParameterID paramID, PromptValueType valueType)
    {
        if(paramID==null || viewerState==null)
        {
            return null;
        }

         //If possible get current values for the prompt from the viewer state's helper fields...
        Fields helperFields = viewerState.getPromptingHelperFields();

        if(helperFields==null)
        {
            return null;
        }

        for(int i=0; i < helperFields.size(); i++)
        {
            Object field = helperFields.get(i);
            if(field instanceof IParameterField)
            {
                IParameterField paramField = (IParameterField)field; 
                if(paramField.getName().compareTo(paramID.getName()) == 0)                
                {
                    String fieldReportName = paramField.getReportName();
                    String paramIDReportName = paramID.getReportName();
                    
                    //Assert that the Field is the 'same' as the ParameterID  
                    if((fieldReportName == null && paramIDReportName == null) ||
                       (fieldReportName != null && fieldReportName.compareTo(paramIDReportName) == 0))
                    {
                        IValues iValues = Util.convertEROMParameterValuesToPromptValues(paramField.getType(), paramField.getCurrentValues());
                        
                        return convertIValues(valueType, iValues);
                    }
                }
            }
        }
    
        return null;
    }
    
    /**
     * Returns one label per value. Descriptions are looked up only when the LOV has at least two
     * fields and either it is not dynamic or fetching is enabled: one EQUAL_TO filter over all
     * values fetches the rows, then for each value the rowset is scanned from the start for the
     * first row with that value. Without a rowset every label is the formatted value alone, with
     * hide left false.
     */
    private static List getDisplayLabels(IPromptValueList promptValues, IPrompt prompt, ILOVNetwork lovNetwork, ILOVDataSource lovDataSource, IReportSource reportSource, boolean allowFetchingDescription, Locale locale)
    {
        List labelList = new ArrayList(); 
        
        //Initialize "dropDown" & "label"...
        ILOVRowset rowset = null;

        ILOVField searchField = null;
        ILOVField labelField = null;

        boolean hide = false;
        
        if(!PromptingUtils.isDynamic(lovDataSource) || allowFetchingDescription)
        {
            List listOfLOVFields = lovDataSource.getLOVObject(prompt.getLOVObjectUUID()).getFields();
            if(listOfLOVFields!=null && listOfLOVFields.size()>1)
            {
                searchField = (ILOVField)listOfLOVFields.get(0);
                labelField = (ILOVField)listOfLOVFields.get(1);
                hide = PromptingUtils.isHideLOVValue(prompt) && labelField!=null;

                ILOVFilterExpression filterExpression = new LOVFilter(FilterType.EQUAL_TO, searchField, promptValues);
                ILOVContext context = createLOVContextOrNull(prompt, lovNetwork, filterExpression, locale);
                if(context!=null)
                {
                   rowset = fetchRowsetOrNull(lovDataSource, context, reportSource);
                }
            }
        }   

        for(int i = 0; i < promptValues.size(); i++)
        {
            IPromptValue promptValue = (IPromptValue)promptValues.get(i);
            IPromptValue labelValue = null;           
            if(rowset!=null)
            {
                // Rewinds so each value's scan starts again at the first row; the work grows with
                // values times rows.
                rowset.seek(-1);
                while(rowset.next())
                {
                    ILOVRow row = rowset.getRow();
                    if(promptValue.equals(row.getValue(searchField)))
                    {
                        IPromptValue labelVal = row.getValue(labelField);
                        labelValue = labelVal;
                        break;
                    }
                }
            }
            
            String labelstr = getDisplayLabel(promptValue, labelValue, hide, locale);
            labelList.add(labelstr);
        }        
        return labelList;
    }    
    
    /**
     * Writes the formatting settings the client uses: date, time and date-time patterns without
     * single quotes, the grouping and decimal separators of the locale, and the localized words
     * for true and false. A null locale falls back to English, whose separators are comma and
     * period. The values are written without encoding.
     */
    private static String getOptionsXml(Locale locale)
    {
        if(locale == null)
        {
            locale = Locale.ENGLISH;
        }
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        String groupSEP = String.valueOf(symbols.getGroupingSeparator());
        String decimalSEP = String.valueOf(symbols.getDecimalSeparator());
        // Removing single quotes keeps a pattern from closing the single-quoted attribute it is
        // written into; a quoted literal such as 'at' is sent as plain at.
        String dateFormat = PromptDateHelper.getDateFormat(locale).replaceAll("\'","");
        String timeFormat = PromptDateHelper.getTimeFormat().replaceAll("\'","");
        String dateTimeFormat = PromptDateHelper.getDateTimeFormat(locale).replaceAll("\'", "");
        String trueString = CrystalReportViewerResourceManager.getString("Str_True",locale);
        String falseString = CrystalReportViewerResourceManager.getString("Str_False",locale);
        
        StringBuffer buff = new StringBuffer();
        
        buff.append("<options dateFormat='").append(dateFormat);
        buff.append("' timeFormat='").append(timeFormat);
        buff.append("' dateTimeFormat='").append(dateTimeFormat);
        buff.append("' groupSeparator='").append(groupSEP);
        buff.append("' decimalSeparator='").append(decimalSEP);
        buff.append("' booleanTrue='").append(trueString);
        buff.append("' booleanFalse='").append(falseString);
        buff.append("' />");
        
        return buff.toString();
    }

    /**
     * A null or null-valued input gives an empty string. A range gives start and end elements with
     * their inclusive flags, each left out when its bound is missing, so the range from 1
     * inclusive to 5 exclusive writes a start of 1 with inc true and an end of 5 with inc false. A
     * discrete value gives its encoded string.
     */
    private static String getPromptValueXml(IPromptValue promptValue)
    {
        if(promptValue == null)
        {
            return "";    
        } 
        if(promptValue.isNull())
        {
            return "";
        }        
        if(promptValue instanceof IRange)
        {
            IRange range = (IRange)promptValue;
            IPromptValue startValue = range.getStartValue();
            IPromptValue endValue = range.getEndValue();
            StringBuffer buff = new StringBuffer();

            if(startValue!=null && !startValue.isNull())
            {
                buff.append("<start inc='").append(range.includeStart()).append("'>");
                buff.append(encodeUri(ValueConverter.getIValueString(startValue))).append("</start>");
            }
            if(endValue!=null && !endValue.isNull())
            {
                buff.append("<end inc='").append(range.includeEnd()).append("'>");
                buff.append(encodeUri(ValueConverter.getIValueString(endValue))).append("</end>");
            }

            return buff.toString();
        }
        else
        {
            return encodeUri(ValueConverter.getIValueString(promptValue));
        }
    }    

    /**
     * Built on the first encodeUri call and then shared by every later call; characters set in it
     * are left as they are and the others are escaped.
     */
    private static BitSet uriEscapeSet = null;
    /**
     * Encodes as UTF-8 with the shared set; the single quote is cleared from it, so encoded text
     * can never end the single-quoted XML attributes it is placed in.
     */
    private static String encodeUri(String escapedString)
    {
        if (uriEscapeSet == null)
        {
            //Standard escape set to be used for uri. This set allows only
            // unreserved characters in URI.
            uriEscapeSet = URIUtil.unreserved();
            // Also leave these reserved characters unescaped; the single quote is always escaped.
            uriEscapeSet.set('#');  
            uriEscapeSet.set('$');  
            uriEscapeSet.set('&');  
            uriEscapeSet.set('+'); 
            uriEscapeSet.set(',');  
            uriEscapeSet.set('/');  
            uriEscapeSet.set(':');  
            uriEscapeSet.set(';');  
            uriEscapeSet.set('=');
            uriEscapeSet.set('?');
            uriEscapeSet.set('@');
            uriEscapeSet.clear('\'');
        }
        return URIUtil.encode(escapedString,uriEscapeSet, "UTF-8");
    }
    
    /**
     * Expects an array of objects, each with an lovNetworkID UUID string and a prompts array.
     * Units whose network or prompting unit cannot be found are skipped, so the result can hold
     * fewer units than the array. A JSONException is turned into a web reporting exception with
     * the localized error text.
     */
    public static PromptingResolveUnits getResolveUnitsFromJSON(JSONArray resolveUnitsJSON, IReportSource reportSource, ReportViewerState viewerState)
        throws ReportSDKExceptionBase
    {
        int resolveUnitCount = resolveUnitsJSON.size();
        PromptingResolveUnits resolveUnits = new PromptingResolveUnits();

        try
        {   
            for(int i=0; i < resolveUnitCount; i++)
            {
                JSONObject resolveUnitJSON = resolveUnitsJSON.getJSONObject(i);
                    
                //Get the lovNetworkID(UUID)
                String lovNetworkIDStr = resolveUnitJSON.getString("lovNetworkID");
                // UUID.fromString throws IllegalArgumentException for text that is not a UUID, and
                // this method does not catch it.
                UUID lovNetworkID = UUID.fromString(lovNetworkIDStr);
                
                JSONArray promptsJSON = resolveUnitJSON.getJSONArray("prompts");
                IPromptingResolveUnit resolveUnit = buildResolveUnit(promptsJSON, lovNetworkID, reportSource, viewerState);
                if(resolveUnit!=null)
                {
                    resolveUnits.add(resolveUnit);
                }
            }
        }
        catch(JSONException jsone)
        {
            WebReportingException.throwWebReportingException(
                0, 
                CrystalReportViewerResourceManager.getString("Error_UnableToSetPromptingValues",viewerState.getLocale2()), jsone);
        }

        return resolveUnits;
    }
    
    private static IPromptingResolveUnit buildResolveUnit(JSONArray promptArray, UUID lovNetworkID, IReportSource reportSource, ReportViewerState viewerState)
        throws ReportSDKExceptionBase
    {
        IPromptingResolveUnit resolveUnit = null;
        ILOVNetwork lovNetwork = null;
        IPromptingUnit promptingUnit = null;
        
        try
        {
            IPromptingRequestInfo promptRequestInfo = new PromptingRequestInfo();
            // This request uses setWithoutCurrentValueOnly instead of the setAll used by
            // findLOVNetwork, so the networks and units it can find may differ from those in the
            // prompt data sent to the client.
            promptRequestInfo.setWithoutCurrentValueOnly(true);
            FlexPromptingInfo flexPromptingInfo = FlexPromptingInfo.createFlexPromptingInfo(reportSource, promptRequestInfo);
            if(flexPromptingInfo == null)
            {
                return null;
            }
           
            IPromptingUnits promptingUnits =  flexPromptingInfo.getPromptingUnits();
            lovNetwork = flexPromptingInfo.getPromptingInfoProvider().getLOVNetwork(lovNetworkID);
            promptingUnit = promptingUnits.find(lovNetworkID);
            if(lovNetwork == null || promptingUnit == null)
            {
                return null;
            }
        }
        catch(ReportSDKException rse)
        {
            WebReportingException.throwWebReportingException(
                0, 
                CrystalReportViewerResourceManager.getString("Error_UnableToSetPromptingValues",viewerState.getLocale2()) , rse);
        }
        
        //Build the promptsValues Map...
        Map promptsValues = new HashMap();
        // Each prompt object carries promptID, values and isNull. isNull true gives a single NULL
        // value and ignores values; otherwise string elements are discrete values and object
        // elements are ranges with optional startValue and endValue, each with its own Incl flag.
        int promptCount = promptArray.size();
        for(int i=0; i < promptCount; i++)
        {
            try
            {
                //get prompt JSON
                JSONObject promptJSON = promptArray.getJSONObject(i);
                
                //get promptID (UUID)
                String promptIDStr = promptJSON.getString("promptID");
                UUID promptID =  UUID.fromString(promptIDStr);
                IPrompt prompt = lovNetwork.getPrompt(promptID);
                
                //get values array 
                JSONArray valuesArray = promptJSON.getJSONArray("values");
                
                //Get 'isNull'
                boolean isNull = promptJSON.getBoolean("isNull");
                
                //Build list of promptValue's...
                IPromptValueList promptValueList = new PromptValueList();
                // A list holding only the NULL value is what getPromptUnitXml later writes back as
                // isNull.
                if(isNull)
                {
                    promptValueList.add(CRPromptValue.NULL);
                }
                else
                {
                    
                    int valLength = valuesArray.size();
                    for(int valIndex = 0; valIndex < valLength; valIndex++)
                    {
                        // A null here marks the element as a discrete value, read as a string and
                        // converted to the prompt's type.
                        JSONObject valueObj = valuesArray.optJSONObject(valIndex);
                        if(valueObj==null)
                        {
                            //Discrete value...
                            String strValue = valuesArray.getString(valIndex);
                            IPromptValue promptValue = ValueConverter.getPromptValue(prompt.getValueType(), strValue);
                            promptValueList.add(promptValue);
                        }                 
                        else
                        {
                            //Range value... 
                            FormulaValue startValue = null;
                            FormulaValue endValue = null;
                            boolean startIncl = false;
                            boolean endIncl = false;
                            
                            if(valueObj.containsKey("startValue"))
                            {
                                //build startValue
                                startIncl = valueObj.getBoolean("startValueIncl");
                                String startStr = valueObj.getString("startValue");
                                startValue = ValueConverter.getFormulaValue(prompt.getValueType(), startStr);
                            }
                            
                            if(valueObj.containsKey("endValue"))
                            {
                                //build endValue
                                endIncl = valueObj.getBoolean("endValueIncl");
                                String endStr = valueObj.getString("endValue");
                                endValue = ValueConverter.getFormulaValue(prompt.getValueType(), endStr);
                            }                                                   
                            
                            // A range object with neither bound adds nothing; one holding only
                            // startValue 1 with startValueIncl true adds a range from 1 inclusive
                            // with no end.
                            if(startValue!=null || endValue!=null)
                            {
                                //build range value from the start & end values
                                FormulaValue rangeValue = RangeValue.fromStartAndEndValues(startValue, endValue, startIncl, endIncl);
                                promptValueList.add(CRPromptValue.fromFormulaValue(rangeValue));
                            }
                        }
                    }
                }
                
                // A promptID sent twice keeps only the later list.
                promptsValues.put(promptID, promptValueList);
            }
            catch(JSONException e)
            {
                WebReportingException.throwWebReportingException(
                    0, 
                    CrystalReportViewerResourceManager.getString("Error_UnableToSetPromptingValues",viewerState.getLocale2()) , e);
            }
        }

        //Build PromptingResolveUnit...
        resolveUnit = new PromptingResolveUnit(promptingUnit);
        
        // The map holds only the prompts listed in the JSON; prompts left out get no entry.
        resolveUnit.setPromptsValues(promptsValues);
        
        return resolveUnit;
    }
    
    /**
     * Locks on the report source for the whole fetch, so two fetches for the same report never run
     * at once. Tries live data first and, on a PromptingException, retries with live data off; a
     * DependentPromptMissingValueException from either attempt is rethrown, and any other failure
     * of the retry gives null. A null data source or context returns null without locking, but
     * otherwise reportSource must be non-null for the lock.
     */
    private static ILOVRowset fetchRowset(ILOVDataSource lovDataSource, ILOVContext context, Object reportSource) throws DependentPromptMissingValueException
    {
        ILOVRowset rowset = null;
        if(lovDataSource!=null && context!=null)
        {
            synchronized(reportSource)
            {
                try
                {
                    context.setFetchLiveData(true);
                    rowset = lovDataSource.getLOVRowset(context);
                }
                catch(PromptingException pe)
                {
                    if(pe instanceof DependentPromptMissingValueException)
                    {
                        //We should rethrow this exception if it occurs...
                        throw (DependentPromptMissingValueException)pe;
                    }
                    
                    // The context keeps live data switched off after this retry.
                    try
                    {
                        // Retry without live data.
                        context.setFetchLiveData(false);
                        rowset = lovDataSource.getLOVRowset(context);
                    } 
                    catch (PromptingException pme)
                    {
                        if(pme instanceof DependentPromptMissingValueException)
                        {
                            //We should rethrow this exception if it occurs...
                            throw (DependentPromptMissingValueException)pme;
                        }    
                        rowset = null; 
                    }
                }
            }
        }
       
        return rowset;
    }

    /**
     * Callers get null for a missing dependent value as well as for a failed or skipped fetch, so
     * they cannot tell these apart.
     */
    private static ILOVRowset fetchRowsetOrNull(ILOVDataSource lovDataSource, ILOVContext context, Object reportSource)
    {
        try
        {
            return fetchRowset(lovDataSource, context, reportSource);    
        }
        catch(DependentPromptMissingValueException depME)
        {
            //Return null instead of throwing exception if DependentPromptMissingValueException is thrown
            return null;
        }
    }
    
    /**
     * Sets the given locale, possibly null, on the new context; a missing dependent value is
     * rethrown and any other PromptingException gives null.
     */
    private static ILOVContext createLOVContext(IPrompt prompt, ILOVNetwork network, ILOVFilterExpression filterExpression, Locale locale) 
        throws DependentPromptMissingValueException
    {
        try
        {
            ILOVContext context = new LOVContext(prompt, network, filterExpression);
            context.setLocale(locale);
            return context;
        }
        catch(PromptingException pe)
        {
            //Only a missing dependent prompt value is passed on; other failures give null
            if(pe instanceof DependentPromptMissingValueException)
            {
                throw (DependentPromptMissingValueException)pe;
            }
        }
        
        return null;
    }
    
    /**
     * Folds a missing dependent value into the same null that other context failures give.
     */
    private static ILOVContext createLOVContextOrNull(IPrompt prompt, ILOVNetwork network, ILOVFilterExpression filterExpression, Locale locale)
    {
        try
        {
            return createLOVContext(prompt, network, filterExpression, locale);
        }
        catch(DependentPromptMissingValueException depME)
        {
            //Return null instead of throwing exception if DependentPromptMissingValueException is thrown
            return null;
        }
    }
    
    /**
     * Converts SDK values to prompt values of the given type. A range bound marked noBound becomes
     * a null start or end flagged exclusive; other bounds are converted and flagged inclusive only
     * for an inclusive bound type. Values of other kinds, and conversions that give null, are
     * skipped. A null input gives null, which getCurrentPromptValues passes on so the caller falls
     * back to the prompt's own values.
     */
    private static IPromptValueList convertIValues(PromptValueType promptValueType, IValues iValues)
    {
        if(iValues==null)
        {
            return null;
        }
        
        IPromptValueList promptValueList = new PromptValueList();
        int length = iValues.size();
        for(int i=0; i<length;i++)
        {
            IValue value = (IValue)iValues.get(i);

            //Convert value to promptValue...
            IPromptValue promptValue = null;
            if(value instanceof IRangeValue)
            {                
                IRangeValue rangeVal = (IRangeValue)value;
                
                RangeValueBoundType lowerBoundType = rangeVal.getLowerBoundType();
                RangeValueBoundType upperBoundType = rangeVal.getUpperBoundType();

                // Get the start value and inc/exc for it.
                FormulaValue startValue = null;
                boolean includeStart = false;
                // A range with a lower bound of 3 of exclusive type gives a start of 3 with
                // includeStart false.
                if(lowerBoundType != RangeValueBoundType.noBound)
                {
                    startValue = ValueConverter.getFormulaValue(promptValueType, rangeVal.getLowerBound());
                    includeStart = (lowerBoundType == RangeValueBoundType.inclusive);
                }

                // Get the end value and inc/exc for it.
                FormulaValue endValue = null;
                boolean includeEnd = false;
                if(upperBoundType != RangeValueBoundType.noBound)
                {
                    endValue = ValueConverter.getFormulaValue(promptValueType, rangeVal.getUpperBound());
                    includeEnd = (upperBoundType == RangeValueBoundType.inclusive);
                }
                
                // Add the range value.
                promptValue = CRPromptValue.fromFormulaValue(RangeValue.fromStartAndEndValues(startValue, endValue, includeStart, includeEnd));
            }
            else if(value instanceof IDiscreteValue)
            {
                // Discrete values go through the same converter as client strings, using the
                // prompt's value type rather than the helper field's type.
                promptValue = ValueConverter.getPromptValue(promptValueType, ((IDiscreteValue)value).getValue()); 
            }
            
            if(promptValue!=null)
            {
                promptValueList.add(promptValue);
            }
        }
        
        return promptValueList;
    }
    
    /**
     * Fetching stays enabled unless the servlet context has the init parameter set to true,
     * ignoring case as Boolean.valueOf does; a missing context or a missing parameter leaves it
     * enabled.
     */
    private static boolean isFetchingDescriptionEnabled(ReportViewerState viewerState)
    {
        ServletContext servletContext = viewerState.getServletContext();
        if(servletContext!=null && (Boolean.valueOf(servletContext.getInitParameter("crystal_disable_fetching_description_from_LOV")))) 
            return false;
        else
            return true;
    }
    
}
