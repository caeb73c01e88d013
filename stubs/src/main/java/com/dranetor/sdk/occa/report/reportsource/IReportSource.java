// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.definition.ReportPartIDs;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.prompting.IPromptingResolveUnits;
import com.torvevia.prompting.objectmodel.runtime.PromptingResolveUnits;
import java.io.InputStream;
import java.util.Locale;

// The engine as the viewer sees it. Pages and group trees are EPF/TSLV streams; pages are 1-based.
// A needed logon is signalled by ReportSDKLogonException, missing parameters by ReportSDKParameterFieldException.
public interface IReportSource {
    InputStream getPage(PageRequestContext context) throws ReportSDKExceptionBase;

    int getLastPageNumber(RequestContext context) throws ReportSDKExceptionBase;

    InputStream getTotaller(TotallerRequestContext context) throws ReportSDKExceptionBase;

    InputStream export(ExportOptions options, PageRequestContext context) throws ReportSDKExceptionBase;

    void refresh() throws ReportSDKExceptionBase;

    void dispose() throws ReportSDKExceptionBase;

    // Optional keys: "ExportFormats" (a PropertyBag keyed by ReportExportFormat names), "IsJRCPromptingSDK".
    PropertyBag getServerCapabilities() throws ReportSDKExceptionBase;

    ReportInfo getReportInfo(RequestContext context) throws ReportSDKExceptionBase;

    Locale getLocale() throws ReportSDKExceptionBase;

    Locale getPreferredViewingLocale() throws ReportSDKExceptionBase;

    // The page where the text was found, or -1.
    int findText(FindTextRequestContext context) throws ReportSDKExceptionBase;

    // The page where the group starts, or -1.
    int findGroup(FindGroupRequestContext context) throws ReportSDKExceptionBase;

    TotallerNodeID drillGraph(DrillDownRequestContext context) throws ReportSDKExceptionBase;

    TotallerNodeID drillReportPart(DrillReportPartRequestContext context) throws ReportSDKExceptionBase;

    InputStream getReportParts(ReportPartRequestContext context) throws ReportSDKExceptionBase;

    ReportPartIDs getInitialReportPart() throws ReportSDKExceptionBase;

    ReportPartIDs getInitialReportPartEx(ReportPartRequestContext context) throws ReportSDKExceptionBase;

    IReportPartNavigationResult navigateToReportPart(IReportPartNavigationRequestContext context)
            throws ReportSDKExceptionBase;

    // Another report source for a report URI, or null.
    Object newReportSource(String uri, Locale locale) throws ReportSDKExceptionBase;

    // Keys "Units" and "InfoProvider"; null when the engine does no prompting of its own.
    PropertyBag getParamPromptingInfo(IPromptingRequestInfo requestInfo) throws ReportSDKException;

    PropertyBag getParamPromptingInfo(IReportStateInfo reportStateInfo, Fields parameterFields, Object options)
            throws ReportSDKException;

    // Keys "Parameters" (Fields) and "DBConns" (ConnectionInfos).
    PropertyBag resolveParamPromptingResult(IPromptingRequestInfo requestInfo, IPromptingResolveUnits units)
            throws ReportSDKExceptionBase;

    PropertyBag resolveParamPromptingResult(IPromptingRequestInfo requestInfo, PromptingResolveUnits units)
            throws ReportSDKExceptionBase;

    Fields getPromptParameterFields(IPromptingRequestInfo requestInfo) throws ReportSDKExceptionBase;

    ConnectionInfos getPromptDatabaseLogOnInfos(IPromptingRequestInfo requestInfo) throws ReportSDKExceptionBase;
}
