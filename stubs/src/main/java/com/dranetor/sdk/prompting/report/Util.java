// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting.report;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.prompting.IDiscreteValue;
import com.dranetor.sdk.prompting.IRangeValue;
import com.dranetor.sdk.prompting.IValue;
import com.dranetor.sdk.prompting.IValues;
import com.dranetor.sdk.prompting.RangeValueBoundType;
import com.torvevia.prompting.objectmodel.common.ILOVNetwork;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.runtime.IPromptingInfoProvider;
import com.torvevia.prompting.objectmodel.runtime.IPromptingUnit;
import com.torvevia.prompting.objectmodel.runtime.IPromptingUnits;
import com.torvevia.prompting.objectmodel.runtime.ParameterID;
import com.torvevia.prompting.objectmodel.runtime.PromptingUnit;
import com.torvevia.reports.crprompting.ValueConverter;

/**
 * Moves parameter values between the report's parameter fields and the prompting engine.
 */
public final class Util {

    private Util() {
    }

    /**
     * Gives each prompt of the prompting info (a bag with "Units" and "InfoProvider") the current
     * values of its parameter field, matched by parameter and report name (null and "" both name
     * the main report). Prompts whose field is missing or has no current values keep their values.
     */
    public static void applyParameterCurrentValuesToPromptingInfo(PropertyBag promptingInfo, Fields fields) {
        if (promptingInfo == null || fields == null) {
            return;
        }
        Object units = promptingInfo.get("Units");
        Object provider = promptingInfo.get("InfoProvider");
        if (!(units instanceof IPromptingUnits) || !(provider instanceof IPromptingInfoProvider)) {
            return;
        }
        IPromptingUnits promptingUnits = (IPromptingUnits) units;
        IPromptingInfoProvider infoProvider = (IPromptingInfoProvider) provider;
        for (int i = 0; i < promptingUnits.size(); i++) {
            IPromptingUnit unit = promptingUnits.get(i);
            if (!(unit instanceof PromptingUnit)) {
                continue;
            }
            Map parameters = ((PromptingUnit) unit).getPromptUUIDtoParameterMap();
            ILOVNetwork network = infoProvider.getLOVNetwork(unit.getLOVNetworkUUID());
            if (parameters == null || network == null) {
                continue;
            }
            List prompts = network.getAllPrompts();
            for (int j = 0; prompts != null && j < prompts.size(); j++) {
                IPrompt prompt = (IPrompt) prompts.get(j);
                Object id = parameters.get(prompt.getUUID());
                if (!(id instanceof ParameterID)) {
                    continue;
                }
                IParameterField field = findField(fields, (ParameterID) id);
                if (field == null || field.getCurrentValues() == null || field.getCurrentValues().size() == 0) {
                    continue;
                }
                IPromptValue.IPromptValueList values = ValueConverter.getPromptValues(field);
                if (values != null) {
                    prompt.setValues(values);
                }
            }
        }
    }

    private static IParameterField findField(Fields fields, ParameterID id) {
        for (int i = 0; i < fields.size(); i++) {
            Object o = fields.get(i);
            if (o instanceof IParameterField) {
                IParameterField field = (IParameterField) o;
                if (Objects.equals(field.getName(), id.getName())
                        && reportName(field.getReportName()).equals(reportName(id.getReportName()))) {
                    return field;
                }
            }
        }
        return null;
    }

    /** The main report's name may be null or "". */
    private static String reportName(String name) {
        return name == null ? "" : name;
    }

    /**
     * The parameter values in the prompting engine's form, each value made the Java type of the
     * field type (Number, Boolean, java.util.Date or String) where it is not already; null for
     * null values.
     */
    public static IValues convertEROMParameterValuesToPromptValues(FieldValueType type, Values values) {
        if (values == null) {
            return null;
        }
        List<IValue> converted = new ArrayList<IValue>();
        for (int i = 0; i < values.size(); i++) {
            Object v = values.getValue(i);
            if (v instanceof IParameterFieldRangeValue) {
                IParameterFieldRangeValue range = (IParameterFieldRangeValue) v;
                converted.add(new RangeValue(
                        typed(type, range.getBeginValue()), boundType(range.getLowerBoundType()),
                        typed(type, range.getEndValue()), boundType(range.getUpperBoundType())));
            } else if (v instanceof IParameterFieldDiscreteValue) {
                converted.add(new DiscreteValue(typed(type, ((IParameterFieldDiscreteValue) v).getValue())));
            }
        }
        return new ValueList(converted);
    }

    private static RangeValueBoundType boundType(com.dranetor.sdk.occa.report.data.RangeValueBoundType type) {
        if (type == com.dranetor.sdk.occa.report.data.RangeValueBoundType.inclusive) {
            return RangeValueBoundType.inclusive;
        }
        if (type == com.dranetor.sdk.occa.report.data.RangeValueBoundType.exclusive) {
            return RangeValueBoundType.exclusive;
        }
        return RangeValueBoundType.noBound;
    }

    /**
     * The value as the field type's Java type, by the type code: text becomes a BigDecimal for
     * codes 0-7 (numbers, currency), a Boolean for 8; anything becomes text for 11 (string) and 12, 13 (memo).
     * Other values, and text that does not convert, are kept as they are.
     */
    private static Object typed(FieldValueType type, Object value) {
        if (value == null || type == null) {
            return value;
        }
        int code = type.value();
        if (code >= 0 && code <= 7) {
            if (value instanceof String) {
                try {
                    return new BigDecimal(((String) value).trim());
                } catch (NumberFormatException e) {
                    return value;
                }
            }
            return value;
        }
        switch (code) {
            case 8:
                if (value instanceof String) {
                    String s = ((String) value).trim();
                    if (s.equalsIgnoreCase("true")) {
                        return Boolean.TRUE;
                    }
                    if (s.equalsIgnoreCase("false")) {
                        return Boolean.FALSE;
                    }
                }
                return value;
            case 11:
            case 12:
            case 13:
                return value.toString();
            default:
                return value;
        }
    }

    private static final class ValueList implements IValues {

        private final List<IValue> values;

        ValueList(List<IValue> values) {
            this.values = values;
        }

        public int size() {
            return values.size();
        }

        public IValue get(int index) {
            return values.get(index);
        }
    }

    private static final class DiscreteValue implements IDiscreteValue {

        private final Object value;

        DiscreteValue(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }

    private static final class RangeValue implements IRangeValue {

        private final Object lower;
        private final RangeValueBoundType lowerType;
        private final Object upper;
        private final RangeValueBoundType upperType;

        RangeValue(Object lower, RangeValueBoundType lowerType, Object upper, RangeValueBoundType upperType) {
            this.lower = lower;
            this.lowerType = lowerType;
            this.upper = upper;
            this.upperType = upperType;
        }

        public Object getLowerBound() {
            return lower;
        }

        public Object getUpperBound() {
            return upper;
        }

        public RangeValueBoundType getLowerBoundType() {
            return lowerType;
        }

        public RangeValueBoundType getUpperBoundType() {
            return upperType;
        }
    }
}
