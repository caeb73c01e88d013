// Stand-in for the absent report engine, written for this project: serves a plain report through IReportSource.
package com.dranetor.sdk.occa.report.application.reportsourcefactory;

import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterDefaultValueDisplayType;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterValueRangeKind;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.definition.ReportPartIDs;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.IPageBasedExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKLogonException;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.reportsource.DrillDownRequestContext;
import com.dranetor.sdk.occa.report.reportsource.DrillReportPartRequestContext;
import com.dranetor.sdk.occa.report.reportsource.FindGroupRequestContext;
import com.dranetor.sdk.occa.report.reportsource.FindTextRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportPartNavigationRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IReportPartNavigationResult;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.PageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ReportInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportPartRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.SearchMode;
import com.dranetor.sdk.occa.report.reportsource.SortInfo;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.TotallerRequestContext;
import com.dranetor.sdk.prompting.IPromptingResolveUnits;
import com.torvevia.prompting.objectmodel.common.PromptValueList;
import com.torvevia.prompting.objectmodel.runtime.PromptingResolveUnits;
import com.torvevia.reports.crprompting.ValueConverter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each request is answered from the report's rows as the request's ReportStateInfo leaves them:
 * filtered by the parameters, sorted by the interactive sort, and, when the request names a group
 * path, cut down to that group (drill-down).
 */
public class PlainReportSource implements IReportSource, Serializable {
    private static final long serialVersionUID = 1L;

    // ReportSDKExceptionBase.errorCode() the viewer reads as "parameter values needed".
    private static final int PARAMETER_ERROR = -2147217394;
    private static final int ERROR = 0;
    // ParameterField usage flags: in use (1), shown on the panel (8), editable on the panel (16).
    private static final int IN_USE_ON_PANEL = 1 | 8 | 16;

    private final PlainReport report;
    private final Locale locale;

    PlainReportSource(PlainReport report, Locale locale) {
        this.report = report;
        this.locale = locale != null ? locale : Locale.getDefault();
    }

    public InputStream getPage(PageRequestContext context) throws ReportSDKExceptionBase {
        ReportLayout layout = layout(context);
        int page = Math.min(Math.max(context.getPageNumber(), 1), layout.getPageCount());
        return new ByteArrayInputStream(EPFPageWriter.writePage(layout, page));
    }

    public int getLastPageNumber(RequestContext context) throws ReportSDKExceptionBase {
        return layout(context).getPageCount();
    }

    public InputStream getTotaller(TotallerRequestContext context) throws ReportSDKExceptionBase {
        return new ByteArrayInputStream(EPFPageWriter.writeGroupTree(layout(context)));
    }

    public InputStream export(ExportOptions options, PageRequestContext context) throws ReportSDKExceptionBase {
        ReportLayout layout = layout(context);
        int first = 1;
        int last = layout.getPageCount();
        if (options.getFormatOptions() instanceof IPageBasedExportFormatOptions) {
            IPageBasedExportFormatOptions range = (IPageBasedExportFormatOptions) options.getFormatOptions();
            if (range.getStartPageNumber() > 0) {
                first = Math.min(range.getStartPageNumber(), last);
            }
            if (range.getEndPageNumber() > 0) {
                last = Math.max(Math.min(range.getEndPageNumber(), last), first);
            }
        }
        ReportExportFormat format = options.getExportFormatType();
        // The viewer sends the text formats as Shift_JIS for Japanese, else as ISO-8859-1.
        Charset charset = Locale.JAPAN.equals(locale) ? Charset.forName("Shift_JIS") : StandardCharsets.ISO_8859_1;
        byte[] bytes;
        if (format == ReportExportFormat.PDF) {
            bytes = ReportExporter.pdf(layout, first, last);
        } else if (format == ReportExportFormat.RTF || format == ReportExportFormat.MSWord
                || format == ReportExportFormat.editableRTF) {
            bytes = ReportExporter.rtf(layout, first, last);
        } else if (format == ReportExportFormat.MSExcel || format == ReportExportFormat.recordToMSExcel) {
            bytes = ReportExporter.spreadsheet(layout, first, last);
        } else if (format == ReportExportFormat.XML) {
            bytes = ReportExporter.xml(layout, first, last);
        } else if (format == ReportExportFormat.characterSeparatedValues) {
            bytes = ReportExporter.separatedValues(layout, first, last, ',', charset);
        } else if (format == ReportExportFormat.tabSeparatedText) {
            bytes = ReportExporter.separatedValues(layout, first, last, '\t', charset);
        } else if (format == ReportExportFormat.text) {
            bytes = ReportExporter.text(layout, first, last, charset);
        } else {
            throw new ReportSDKException(ERROR, "The report engine stand-in cannot export to " + format);
        }
        return new ByteArrayInputStream(bytes);
    }

    // Reads the data file again.
    public void refresh() throws ReportSDKExceptionBase {
        try {
            report.readData();
        } catch (IOException e) {
            throw new ReportSDKException(ERROR, "Cannot read the data of " + report.getPath() + ": " + e.getMessage(), e);
        }
    }

    public void dispose() throws ReportSDKExceptionBase {
    }

    public PropertyBag getServerCapabilities() throws ReportSDKExceptionBase {
        PropertyBag formats = new PropertyBag();
        formats.put(ReportExportFormat.PDF.toString(), null);
        formats.put(ReportExportFormat.MSWord.toString(), null);
        formats.put(ReportExportFormat.MSExcel.toString(), null);
        formats.put(ReportExportFormat.recordToMSExcel.toString(), null);
        formats.put(ReportExportFormat.RTF.toString(), null);
        formats.put(ReportExportFormat.editableRTF.toString(), null);
        formats.put(ReportExportFormat.XML.toString(), null);
        formats.put(ReportExportFormat.characterSeparatedValues.toString(), null);
        formats.put(ReportExportFormat.tabSeparatedText.toString(), null);
        formats.put(ReportExportFormat.text.toString(), null);
        PropertyBag capabilities = new PropertyBag();
        capabilities.put("ExportFormats", formats);
        return capabilities;
    }

    // The record selection the parameters make, e.g. {Amount} >= {?MinAmount}.
    public ReportInfo getReportInfo(RequestContext context) throws ReportSDKExceptionBase {
        StringBuilder formula = new StringBuilder();
        for (PlainReport.Parameter p : report.getParameters()) {
            if (formula.length() > 0) {
                formula.append(" and ");
            }
            formula.append('{').append(report.getColumns()[report.columnIndex(p.column)]).append("} ")
                .append(p.operator).append(" {?").append(p.name).append('}');
        }
        ReportStateInfo state = new ReportStateInfo();
        state.setSelectionFormula(formula.toString());
        ReportInfo info = new ReportInfo();
        info.setReportStateInfo(state);
        return info;
    }

    public Locale getLocale() throws ReportSDKExceptionBase {
        return locale;
    }

    public Locale getPreferredViewingLocale() throws ReportSDKExceptionBase {
        return locale;
    }

    // Searches from the request's page forward, or from the page before it backward.
    public int findText(FindTextRequestContext context) throws ReportSDKExceptionBase {
        if (context.getText() == null || context.getText().length() == 0) {
            return -1;
        }
        return layout(context).findText(context.getText(), context.getPageNumber(),
            context.getSearchDirection() != SearchMode.backward);
    }

    public int findGroup(FindGroupRequestContext context) throws ReportSDKExceptionBase {
        ReportLayout layout = layout(context);
        int[] path = context.getGroupPath() == null ? new int[0] : context.getGroupPath().toIntArray();
        if (path.length != 1 || path[0] < 0 || path[0] >= layout.getGroups().size()) {
            return -1;
        }
        int page = layout.getGroups().get(path[0]).page;
        return page > 0 ? page : -1;
    }

    public TotallerNodeID drillGraph(DrillDownRequestContext context) throws ReportSDKExceptionBase {
        throw new ReportSDKException(ERROR, "The report engine stand-in has no charts to drill into.");
    }

    // The group the clicked part's data context names; the report's root when it names none.
    public TotallerNodeID drillReportPart(DrillReportPartRequestContext context) throws ReportSDKExceptionBase {
        ReportLayout layout = layout(context);
        ReportPartIDs ids = context.getReportPartIDs();
        String dataContext = ids == null || ids.size() == 0 ? null : ids.getReportPartID(0).getDataContext();
        int group = bookmarkGroup(layout, dataContext);
        TotallerNodeID node = new TotallerNodeID();
        if (group >= 0) {
            node.getGroupPath().add(Integer.valueOf(group));
            node.setGroupName(layout.getGroups().get(group).name);
            node.setGroupNamePath(layout.getGroups().get(group).name);
        }
        return node;
    }

    // The page of records the request's page number and page size pick (see ReportParts).
    public InputStream getReportParts(ReportPartRequestContext context) throws ReportSDKExceptionBase {
        ReportParts parts = new ReportParts(layout(context), context.getReportPartIDs());
        int count = parts.getRecords().size();
        int size = context.getPageSize() > 0 ? context.getPageSize() : Math.max(count, 1);
        int pageCount = Math.max(1, (count + size - 1) / size);
        int page = Math.min(Math.max(context.getPageNumber(), 1), pageCount);
        return new ByteArrayInputStream(EPFPageWriter.writeParts(parts, page, size, pageCount));
    }

    public ReportPartIDs getInitialReportPart() throws ReportSDKExceptionBase {
        return ReportParts.initial(report);
    }

    public ReportPartIDs getInitialReportPartEx(ReportPartRequestContext context) throws ReportSDKExceptionBase {
        return ReportParts.initial(report);
    }

    /**
     * A bookmark is a group: the page of the main report that shows the group named by the data
     * context (its index path or its value), and the index of its group header section there.
     */
    public IReportPartNavigationResult navigateToReportPart(IReportPartNavigationRequestContext context)
            throws ReportSDKExceptionBase {
        RequestContext request = new RequestContext();
        request.setReportStateInfo(context.getReportStateInfo());
        ReportLayout layout = layout(request);
        int group = bookmarkGroup(layout, context.getReportPart().getDataContext());
        if (group < 0) {
            return new NavigationResult(1, -1);
        }
        int page = layout.getGroups().get(group).page;
        List<ReportLayout.Band> bands = layout.getPage(page);
        // the report header (page 1) and the page header come before the bands
        int section = (page == 1 ? 2 : 1);
        for (ReportLayout.Band band : bands) {
            if (band.kind == ReportLayout.GROUP_HEADER && band.group.index == group) {
                break;
            }
            section++;
        }
        return new NavigationResult(page, section);
    }

    // The group a bookmark's data context names ("2", "/2-*" or "North"); -1 for the report itself.
    private static int bookmarkGroup(ReportLayout layout, String dataContext) throws ReportSDKException {
        String text = dataContext == null ? "" : dataContext.trim();
        if (text.startsWith("/")) {
            text = text.substring(1);
        }
        int group = text.length() == 0 ? -1 : ReportParts.group(layout, text.split("[-/]")[0]);
        if (group == -2) {
            throw new ReportSDKException(ERROR, "The report has no group " + dataContext + ".");
        }
        return group;
    }

    private static final class NavigationResult implements IReportPartNavigationResult, Serializable {
        private static final long serialVersionUID = 1L;
        private final int pageNumber;
        private final int sectionNumber;

        NavigationResult(int pageNumber, int sectionNumber) {
            this.pageNumber = pageNumber;
            this.sectionNumber = sectionNumber;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public int getSectionNumber() {
            return sectionNumber;
        }

        // The group is shown in the main report, so no drill-down is needed.
        public ITotallerNodeID getDrillDownContext() {
            return null;
        }
    }

    // No other report is reachable from a plain report; null keeps the current one.
    public Object newReportSource(String uri, Locale locale) throws ReportSDKExceptionBase {
        return null;
    }

    /**
     * The prompting units of the parameters under "Units" and the provider of their lists of values
     * under "InfoProvider" (both PlainPrompting): of all parameters when requestInfo.getAll() or
     * getShowOnPanelOnly(), else of those that have neither a value in the request nor a default.
     * Each prompt holds the request's values of its parameter, else its default.
     */
    public PropertyBag getParamPromptingInfo(IPromptingRequestInfo requestInfo) throws ReportSDKException {
        IReportStateInfo state = requestInfo == null ? null : requestInfo.getReportStateInfo();
        boolean all = requestInfo != null && (requestInfo.getAll() || requestInfo.getShowOnPanelOnly());
        PlainPrompting prompting = new PlainPrompting(report);
        for (PlainReport.Parameter p : report.getParameters()) {
            Values current = currentValues(state, p);
            if (!all && (current != null || p.defaultValue != null)) {
                continue;
            }
            PromptValueList values = new PromptValueList();
            try {
                if (current != null) {
                    for (Object value : current) {
                        if (value instanceof IParameterFieldDiscreteValue) {
                            values.add(ValueConverter.getPromptValue(PlainPrompting.promptValueType(p),
                                typedValue(p, ((IParameterFieldDiscreteValue) value).getValue())));
                        }
                    }
                } else if (p.defaultValue != null) {
                    values.add(ValueConverter.getPromptValue(PlainPrompting.promptValueType(p), typedValue(p, p.defaultValue)));
                }
            } catch (ReportSDKParameterFieldException e) {
                throw new ReportSDKException(PARAMETER_ERROR, e.getMessage(), e);
            }
            prompting.add(p, values);
        }
        PropertyBag info = new PropertyBag();
        info.put("Units", prompting);
        info.put("InfoProvider", prompting);
        return info;
    }

    public PropertyBag getParamPromptingInfo(IReportStateInfo reportStateInfo, Fields parameterFields, Object options)
            throws ReportSDKException {
        return null;
    }

    public PropertyBag resolveParamPromptingResult(IPromptingRequestInfo requestInfo, IPromptingResolveUnits units)
            throws ReportSDKExceptionBase {
        throw new ReportSDKException(ERROR, "The report engine stand-in does no prompting of its own.");
    }

    public PropertyBag resolveParamPromptingResult(IPromptingRequestInfo requestInfo, PromptingResolveUnits units)
            throws ReportSDKExceptionBase {
        throw new ReportSDKException(ERROR, "The report engine stand-in does no prompting of its own.");
    }

    /**
     * All parameters when requestInfo.getAll(), else those that have neither a value in the request
     * nor a default. Each carries the request's current values, and as default values its default
     * followed by the distinct values of its column (at most the request's "MaxDefaultValues"); each
     * is in use, shown and editable on the parameter panel.
     */
    public Fields getPromptParameterFields(IPromptingRequestInfo requestInfo) throws ReportSDKExceptionBase {
        IReportStateInfo state = requestInfo == null ? null : requestInfo.getReportStateInfo();
        PropertyBag options = requestInfo == null ? null : requestInfo.getRequestOptions();
        int maxDefaults = options != null && options.get("MaxDefaultValues") instanceof Integer
            ? ((Integer) options.get("MaxDefaultValues")).intValue() : -1;
        Fields fields = new Fields();
        for (PlainReport.Parameter p : report.getParameters()) {
            Values current = currentValues(state, p);
            if (requestInfo != null && !requestInfo.getAll() && (current != null || p.defaultValue != null)) {
                continue;
            }
            ParameterField field = new ParameterField();
            field.setName(p.name);
            field.setReportName("");
            field.setDescription(p.prompt != null ? p.prompt : p.name);
            field.setType(fieldType(p));
            field.setValueRangeKind(ParameterValueRangeKind.discrete);
            field.setAllowCustomCurrentValues(true);
            field.setAllowMultiValue(true);
            field.setAllowNullValue(false);
            field.setUsage(IN_USE_ON_PANEL);
            Values defaults = new Values();
            List<Object> picks = new ArrayList<Object>();
            if (p.defaultValue != null) {
                picks.add(typedValue(p, p.defaultValue));
            }
            for (Object value : PlainPrompting.columnValues(report, p)) {
                if (picks.isEmpty() || compare(picks.get(0), value) != 0) {
                    picks.add(value);
                }
            }
            for (int i = 0; i < picks.size() && (maxDefaults < 0 || i < maxDefaults); i++) {
                ParameterFieldDiscreteValue value = new ParameterFieldDiscreteValue();
                value.setValue(picks.get(i));
                defaults.add(value);
            }
            field.setDefaultValues(defaults);
            field.setDefaultValueDisplayType(ParameterDefaultValueDisplayType.displayDescriptionAndValue);
            field.setCurrentValues(current != null ? current : new Values());
            fields.add(field);
        }
        return fields;
    }

    // The report's logon, without its password.
    public ConnectionInfos getPromptDatabaseLogOnInfos(IPromptingRequestInfo requestInfo) throws ReportSDKExceptionBase {
        ConnectionInfos infos = new ConnectionInfos();
        if (report.getLogonUser() != null) {
            infos.add(logon(report.getLogonUser(), null));
        }
        return infos;
    }

    private ConnectionInfo logon(String user, String password) {
        PropertyBag attributes = new PropertyBag();
        attributes.put("Server Name", report.getTitle());
        attributes.put("Database Name", new File(report.getPath()).getName());
        ConnectionInfo info = new ConnectionInfo();
        info.setKind(ConnectionInfoKind.direct);
        info.setAttributes(attributes);
        info.setUserName(user);
        info.setPassword(password);
        return info;
    }

    // The rows and pages this request sees: those of the subreport the request names, else of this report.
    private ReportLayout layout(RequestContext context) throws ReportSDKExceptionBase {
        ISubreportRequestContext subreport = context == null ? null : context.getSubreportRequestContext();
        if (subreport != null && subreport.getSubreportName() != null && subreport.getSubreportName().length() > 0) {
            PlainReport opened;
            try {
                opened = report.openSubreport(subreport.getSubreportName());
            } catch (IOException e) {
                throw new ReportSDKException(ERROR, "Cannot open the subreport " + subreport.getSubreportName() + ": "
                    + e.getMessage(), e);
            }
            if (opened == null) {
                throw new ReportSDKException(ERROR, "The report has no subreport " + subreport.getSubreportName());
            }
            return new PlainReportSource(opened, locale).reportLayout(context);
        }
        return reportLayout(context);
    }

    private ReportLayout reportLayout(RequestContext context) throws ReportSDKExceptionBase {
        IReportStateInfo state = context == null ? null : context.getReportStateInfo();
        checkLogon(state);
        List<String[]> rows = filter(state);
        int sortColumn = -1;
        boolean descending = false;
        SortInfos sorts = state == null ? null : state.getInteractiveSortInfos();
        int index = sorts == null ? -1 : sorts.find(EPFPageWriter.SORT_GROUP_NUMBER);
        if (index >= 0) {
            SortInfo sort = (SortInfo) sorts.get(index);
            if (sort.getSortFieldName() != null && sort.getSortDirection() != SortDirection.originalOrder) {
                sortColumn = report.columnIndex(sort.getSortFieldName());
                descending = sort.getSortDirection() == SortDirection.descendingOrder;
            }
        }
        int drillGroup = -1;
        ITotallerNodeID node = context == null ? null : context.getTotallerNodeID();
        GroupPath path = node == null ? null : node.getGroupPath();
        if (path != null && path.size() > 0) {
            int[] indices = path.toIntArray();
            drillGroup = indices.length == 1 && indices[0] >= 0 ? indices[0] : Integer.MAX_VALUE;
        }
        ReportLayout layout = new ReportLayout(report, rows, sortColumn, descending, drillGroup);
        if (drillGroup >= layout.getGroups().size()) {
            throw new ReportSDKException(ERROR, "The report has no group " + path);
        }
        return layout;
    }

    private void checkLogon(IReportStateInfo state) throws ReportSDKLogonException {
        if (report.getLogonUser() == null) {
            return;
        }
        ConnectionInfos logons = state == null ? null : state.getDatabaseLogOnInfos();
        for (int i = 0; logons != null && i < logons.size(); i++) {
            IConnectionInfo logon = logons.getConnectionInfo(i);
            if (logon != null && report.getLogonUser().equals(logon.getUserName())
                    && report.getLogonPassword().equals(logon.getPassword() == null ? "" : logon.getPassword())) {
                return;
            }
        }
        throw new ReportSDKLogonException(ERROR, "Logon failed for " + report.getPath()
            + ": the request carries no matching user name and password.");
    }

    // The rows every parameter lets through; a parameter without value and default stops the request.
    private List<String[]> filter(IReportStateInfo state) throws ReportSDKExceptionBase {
        List<Object[]> conditions = new ArrayList<Object[]>();
        for (PlainReport.Parameter p : report.getParameters()) {
            List<Object> wanted = new ArrayList<Object>();
            Values current = currentValues(state, p);
            if (current != null) {
                for (Object value : current) {
                    if (value instanceof IParameterFieldDiscreteValue) {
                        value = ((IParameterFieldDiscreteValue) value).getValue();
                    } else if (!(value instanceof String)) {
                        throw new ReportSDKParameterFieldException(PARAMETER_ERROR,
                            "Parameter " + p.name + " takes discrete values only.");
                    }
                    wanted.add(typedValue(p, value));
                }
            } else if (p.defaultValue != null) {
                wanted.add(typedValue(p, p.defaultValue));
            } else {
                throw new ReportSDKParameterFieldException(PARAMETER_ERROR, "Parameter " + p.name + " needs a value.");
            }
            conditions.add(new Object[] {p, wanted});
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] row : report.getRows()) {
            boolean keep = true;
            for (Object[] condition : conditions) {
                PlainReport.Parameter p = (PlainReport.Parameter) condition[0];
                keep &= matchesAny(p, row[report.columnIndex(p.column)], (List<?>) condition[1]);
            }
            if (keep) {
                rows.add(row);
            }
        }
        return rows;
    }

    // The request's values for the parameter, or null when it has none.
    private static Values currentValues(IReportStateInfo state, PlainReport.Parameter p) {
        Fields fields = state == null ? null : state.getParameterFields();
        for (int i = 0; fields != null && i < fields.size(); i++) {
            Object field = fields.get(i);
            if (field instanceof IParameterField) {
                IParameterField parameter = (IParameterField) field;
                String reportName = parameter.getReportName();
                if (p.name.equalsIgnoreCase(parameter.getName()) && (reportName == null || reportName.length() == 0)) {
                    Values values = parameter.getCurrentValues();
                    return values == null || values.size() == 0 ? null : values;
                }
            }
        }
        return null;
    }

    private boolean matchesAny(PlainReport.Parameter p, String cell, List<?> wanted)
            throws ReportSDKParameterFieldException {
        if (cell.trim().length() == 0) {
            return false;
        }
        Object value;
        try {
            value = typedValue(p, cell);
        } catch (ReportSDKParameterFieldException e) {
            return false;
        }
        for (Object w : wanted) {
            int order = compare(value, w);
            boolean match = "<=".equals(p.operator) ? order <= 0 : ">=".equals(p.operator) ? order >= 0 : order == 0;
            if (match) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a instanceof String) {
            return ((String) a).compareToIgnoreCase((String) b);
        }
        return ((Comparable) a).compareTo(b);
    }

    private static FieldValueType fieldType(PlainReport.Parameter p) {
        String type = p.type.toLowerCase(Locale.ROOT);
        if (type.equals("number")) {
            return FieldValueType.numberField;
        } else if (type.equals("currency")) {
            return FieldValueType.currencyField;
        } else if (type.equals("boolean")) {
            return FieldValueType.booleanField;
        } else if (type.equals("date")) {
            return FieldValueType.dateField;
        }
        return FieldValueType.stringField;
    }

    // Double for numbers, Boolean, Date (a day) or String, from a String or a prompted value.
    static Object typedValue(PlainReport.Parameter p, Object value) throws ReportSDKParameterFieldException {
        FieldValueType type = fieldType(p);
        try {
            if (type == FieldValueType.numberField || type == FieldValueType.currencyField) {
                return value instanceof Number ? Double.valueOf(((Number) value).doubleValue())
                    : Double.valueOf(value.toString().trim());
            } else if (type == FieldValueType.booleanField) {
                return value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
            } else if (type == FieldValueType.dateField) {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                return day.parse(value instanceof Date ? day.format((Date) value) : value.toString().trim());
            }
            return value.toString();
        } catch (NumberFormatException e) {
            throw new ReportSDKParameterFieldException(PARAMETER_ERROR, "Parameter " + p.name + ": not a number: " + value, e);
        } catch (ParseException e) {
            throw new ReportSDKParameterFieldException(PARAMETER_ERROR,
                "Parameter " + p.name + ": not a date (yyyy-MM-dd): " + value, e);
        }
    }
}
