// Stand-in for the absent report engine, written for this project: the prompting units and lists of values of a plain report.
package com.dranetor.sdk.occa.report.application.reportsourcefactory;

import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.prompting.IPromptingInfoProvider;
import com.dranetor.sdk.prompting.IPromptingUnits;
import com.torvevia.lov.ILOVContext;
import com.torvevia.lov.ILOVDataSource;
import com.torvevia.lov.ILOVField;
import com.torvevia.lov.ILOVObject;
import com.torvevia.lov.ILOVRowset;
import com.torvevia.lov.LOVContext;
import com.torvevia.prompting.objectmodel.common.ILOVNetwork;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueList;
import com.torvevia.prompting.objectmodel.common.PromptValueType;
import com.torvevia.prompting.objectmodel.runtime.IPromptingUnit;
import com.torvevia.prompting.objectmodel.runtime.ParameterID;
import com.torvevia.prompting.objectmodel.runtime.PromptingUnit;
import com.torvevia.reports.crprompting.ValueConverter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The prompting units of a plain report and their lists of values: one unit per parameter, whose
 * list-of-values network holds one prompt, and the list of values of that prompt is the distinct
 * values of the parameter's column, in ascending order. The UUIDs follow from the report path and
 * the parameter name, so they stay the same from one request to the next.
 */
class PlainPrompting implements IPromptingUnits, IPromptingInfoProvider {

    private final PlainReport report;
    private final List<IPromptingUnit> units = new ArrayList<IPromptingUnit>();
    private final Map<UUID, Network> networks = new HashMap<UUID, Network>();

    PlainPrompting(PlainReport report) {
        this.report = report;
    }

    // Adds the unit of a parameter, its prompt holding the given values.
    void add(PlainReport.Parameter parameter, IPromptValue.IPromptValueList values) {
        Network network = new Network(report, parameter, values);
        Map<UUID, ParameterID> promptToParameter = new HashMap<UUID, ParameterID>();
        promptToParameter.put(network.prompt.uuid, new ParameterID(parameter.name, null));
        units.add(new PromptingUnit(parameter.name, network.uuid, promptToParameter));
        networks.put(network.uuid, network);
    }

    public int size() {
        return units.size();
    }

    public IPromptingUnit get(int index) {
        return units.get(index);
    }

    public IPromptingUnit find(UUID lovNetworkUUID) {
        for (IPromptingUnit unit : units) {
            if (unit.getLOVNetworkUUID().equals(lovNetworkUUID)) {
                return unit;
            }
        }
        return null;
    }

    public ILOVNetwork getLOVNetwork(UUID lovNetworkUUID) {
        return networks.get(lovNetworkUUID);
    }

    static PromptValueType promptValueType(PlainReport.Parameter parameter) {
        String type = parameter.type.toLowerCase(Locale.ROOT);
        if (type.equals("number")) {
            return PromptValueType.number;
        } else if (type.equals("currency")) {
            return PromptValueType.currency;
        } else if (type.equals("boolean")) {
            return PromptValueType.bool;
        } else if (type.equals("date")) {
            return PromptValueType.date;
        }
        return PromptValueType.string;
    }

    /**
     * The distinct values of the parameter's column, typed as the parameter is, in ascending order;
     * cells that are empty or not of the parameter's type are left out.
     */
    static List<Object> columnValues(PlainReport report, PlainReport.Parameter parameter) {
        TreeMap<Object, Object> values = new TreeMap<Object, Object>(new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return PlainReportSource.compare(a, b);
            }
        });
        int index = report.columnIndex(parameter.column);
        for (String[] row : report.getRows()) {
            String cell = row[index];
            if (cell.trim().length() == 0) {
                continue;
            }
            try {
                Object typed = PlainReportSource.typedValue(parameter, cell);
                values.put(typed, typed);
            } catch (ReportSDKParameterFieldException e) {
                // not a value of the parameter's type
            }
        }
        return new ArrayList<Object>(values.keySet());
    }

    private static UUID uuid(String kind, PlainReport report, PlainReport.Parameter parameter) {
        return UUID.nameUUIDFromBytes((kind + ":" + report.getPath() + ":" + parameter.name).getBytes(StandardCharsets.UTF_8));
    }

    // The column behind a list of values.
    static final class Column implements ILOVField {
        private final String name;

        Column(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * The network of one parameter; it is also the data source and the list-of-values object of
     * its prompt.
     */
    static final class Network implements ILOVNetwork, ILOVDataSource, ILOVObject {
        private final UUID uuid;
        private final Prompt prompt;
        private final Column column;
        private final PlainReport report;
        private final PlainReport.Parameter parameter;

        Network(PlainReport report, PlainReport.Parameter parameter, IPromptValue.IPromptValueList values) {
            this.report = report;
            this.parameter = parameter;
            uuid = uuid("lov-network", report, parameter);
            column = new Column(parameter.column);
            prompt = new Prompt(parameter, uuid("prompt", report, parameter), uuid("lov", report, parameter), values);
        }

        public List getAllPrompts() {
            return Collections.singletonList(prompt);
        }

        public IPrompt getPrompt(UUID promptUUID) {
            return prompt.uuid.equals(promptUUID) ? prompt : null;
        }

        public ILOVDataSource getLOVDataSource() {
            return this;
        }

        public ILOVObject getLOVObject(UUID lovObjectUUID) {
            return prompt.lovObjectUUID.equals(lovObjectUUID) ? this : null;
        }

        public List getFields() {
            return Collections.singletonList(column);
        }

        // The values are read from the report's data, not from a list saved with the report.
        public boolean isDynamic() {
            return true;
        }

        public ILOVRowset getLOVRowset(ILOVContext context) {
            ILOVContext.ILOVFilterExpression filter = context instanceof LOVContext
                    ? ((LOVContext) context).getFilterExpression() : null;
            boolean caseInsensitive = context instanceof LOVContext && ((LOVContext) context).isCaseInsensitive();
            List<IPromptValue> rows = new ArrayList<IPromptValue>();
            for (IPromptValue value : distinctValues()) {
                if (matches(filter, value, caseInsensitive)) {
                    rows.add(value);
                }
            }
            return new Rowset(column, rows);
        }

        private List<IPromptValue> distinctValues() {
            List<IPromptValue> values = new ArrayList<IPromptValue>();
            for (Object value : columnValues(report, parameter)) {
                values.add(ValueConverter.getPromptValue(promptValueType(parameter), value));
            }
            return values;
        }

        private static boolean matches(ILOVContext.ILOVFilterExpression filter, IPromptValue value, boolean caseInsensitive) {
            if (filter instanceof LOVContext.LOVCompoundFilter) {
                LOVContext.LOVCompoundFilter compound = (LOVContext.LOVCompoundFilter) filter;
                List filters = compound.getFilters();
                ILOVContext.CompoundFilterType kind = compound.getCompoundFilterType();
                if (kind == ILOVContext.CompoundFilterType.NOT) {
                    return filters == null || filters.isEmpty()
                            || !matches((ILOVContext.ILOVFilterExpression) filters.get(0), value, caseInsensitive);
                }
                boolean and = kind == ILOVContext.CompoundFilterType.AND;
                for (int i = 0; filters != null && i < filters.size(); i++) {
                    boolean match = matches((ILOVContext.ILOVFilterExpression) filters.get(i), value, caseInsensitive);
                    if (match != and) {
                        return match;
                    }
                }
                return and;
            }
            if (filter instanceof LOVContext.LOVFilter) {
                LOVContext.LOVFilter single = (LOVContext.LOVFilter) filter;
                String text = fold(ValueConverter.getIValueString(value), caseInsensitive);
                for (int i = 0; single.getValues() != null && i < single.getValues().size(); i++) {
                    IPromptValue wanted = (IPromptValue) single.getValues().get(i);
                    String pattern = fold(ValueConverter.getIValueString(wanted), caseInsensitive);
                    ILOVContext.FilterType kind = single.getFilterType();
                    if (kind == ILOVContext.FilterType.STARTSWITH ? text.startsWith(pattern)
                            : kind == ILOVContext.FilterType.LIKE ? like(text, pattern, 0, 0)
                            : value.equals(wanted) || text.equals(pattern)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        private static String fold(String text, boolean caseInsensitive) {
            return caseInsensitive ? text.toLowerCase(Locale.ROOT) : text;
        }

        // LIKE: * matches any text, ? one character.
        private static boolean like(String text, String pattern, int t, int p) {
            if (p == pattern.length()) {
                return t == text.length();
            }
            char c = pattern.charAt(p);
            if (c == '*') {
                for (int i = t; i <= text.length(); i++) {
                    if (like(text, pattern, i, p + 1)) {
                        return true;
                    }
                }
                return false;
            }
            return t < text.length() && (c == '?' || c == text.charAt(t)) && like(text, pattern, t + 1, p + 1);
        }
    }

    // The prompt of a parameter: discrete values, any number of them, typed in or picked from the list.
    static final class Prompt implements IPrompt {
        private final PlainReport.Parameter parameter;
        private final UUID uuid;
        private final UUID lovObjectUUID;
        private IPromptValue.IPromptValueList values;

        Prompt(PlainReport.Parameter parameter, UUID uuid, UUID lovObjectUUID, IPromptValue.IPromptValueList values) {
            this.parameter = parameter;
            this.uuid = uuid;
            this.lovObjectUUID = lovObjectUUID;
            this.values = values != null ? values : new PromptValueList();
        }

        public UUID getUUID() {
            return uuid;
        }

        public String getName() {
            return parameter.name;
        }

        public String getDefaultPromptText() {
            return parameter.prompt != null ? parameter.prompt : parameter.name;
        }

        public PromptValueType getValueType() {
            return promptValueType(parameter);
        }

        public IPromptValue.IPromptValueList getValues() {
            return values;
        }

        public void setValues(IPromptValue.IPromptValueList values) {
            this.values = values;
        }

        public IPromptValue getMin() {
            return null;
        }

        public IPromptValue getMax() {
            return null;
        }

        public String getEditMask() {
            return null;
        }

        public boolean getAllowCustomValue() {
            return true;
        }

        public boolean getAllowDiscreteValue() {
            return true;
        }

        public boolean getAllowMultipleValues() {
            return true;
        }

        public boolean getAllowRangeValue() {
            return false;
        }

        public boolean getNullable() {
            return false;
        }

        // A parameter with a default needs no value from the user.
        public boolean getValueRequired() {
            return parameter.defaultValue == null;
        }

        public boolean isReadOnly() {
            return false;
        }

        public UUID getLOVObjectUUID() {
            return lovObjectUUID;
        }

        public boolean getHideLOVValue() {
            return false;
        }
    }

    // Rows read forward from before the first one.
    static final class Rowset implements ILOVRowset {
        private final Column column;
        private final List<IPromptValue> rows;
        private int position = -1;

        Rowset(Column column, List<IPromptValue> rows) {
            this.column = column;
            this.rows = rows;
        }

        public int getNRows() {
            return rows.size();
        }

        public void seek(int n) {
            position = n;
        }

        public boolean next() {
            if (position < rows.size()) {
                position++;
            }
            return position < rows.size();
        }

        public int getRowN() {
            return position;
        }

        public ILOVRow getRow() {
            if (position < 0 || position >= rows.size()) {
                return null;
            }
            final IPromptValue value = rows.get(position);
            return new ILOVRow() {
                public IPromptValue getValue(ILOVField field) {
                    return field instanceof Column && field.toString().equals(column.toString()) ? value : null;
                }
            };
        }
    }
}
