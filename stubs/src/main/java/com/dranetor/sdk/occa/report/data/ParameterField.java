// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import java.util.Objects;

public class ParameterField extends Field implements IParameterField {
    private static final long serialVersionUID = 1L;

    private String reportName = "";
    private ParameterValueRangeKind valueRangeKind = ParameterValueRangeKind.discrete;
    private ParameterDefaultValueDisplayType defaultValueDisplayType = ParameterDefaultValueDisplayType.displayValue;
    private boolean allowCustomCurrentValues = true;
    private boolean allowMultiValue;
    private boolean allowNullValue;
    private boolean isOptionalPrompt;
    private boolean isMemberField;
    private String editMask;
    private IParameterFieldDiscreteValue minimumValue;
    private IParameterFieldDiscreteValue maximumValue;
    private IField browseField;
    private Values currentValues;
    private Values defaultValues;
    private int usage;

    public ParameterField() {
        setKind(FieldKind.parameterField);
    }

    // Copies the given field; values and attributes are copied, not shared.
    public ParameterField(IParameterField field) {
        if (field instanceof Field) {
            copyFrom((Field) field, true);
        } else {
            setKind(FieldKind.parameterField);
            setName(field.getName());
            setDescription(field.getDescription());
            setType(field.getType());
            reportName = field.getReportName();
            valueRangeKind = field.getValueRangeKind();
            defaultValueDisplayType = field.getDefaultValueDisplayType();
            allowCustomCurrentValues = field.getAllowCustomCurrentValues();
            allowMultiValue = field.getAllowMultiValue();
            allowNullValue = field.getAllowNullValue();
            isOptionalPrompt = field.getIsOptionalPrompt();
            isMemberField = field.getIsMemberField();
            editMask = field.getEditMask();
            minimumValue = copyValue(field.getMinimumValue());
            maximumValue = copyValue(field.getMaximumValue());
            browseField = field.getBrowseField();
            currentValues = copyValues(field.getCurrentValues());
            defaultValues = copyValues(field.getDefaultValues());
        }
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public ParameterValueRangeKind getValueRangeKind() {
        return valueRangeKind;
    }

    public void setValueRangeKind(ParameterValueRangeKind valueRangeKind) {
        this.valueRangeKind = valueRangeKind;
    }

    // The kind of values (discrete, range or both) the parameter takes.
    public ParameterValueRangeKind getRangeInfo() {
        return valueRangeKind;
    }

    public ParameterDefaultValueDisplayType getDefaultValueDisplayType() {
        return defaultValueDisplayType;
    }

    public void setDefaultValueDisplayType(ParameterDefaultValueDisplayType type) {
        defaultValueDisplayType = type;
    }

    public boolean getAllowCustomCurrentValues() {
        return allowCustomCurrentValues;
    }

    public void setAllowCustomCurrentValues(boolean allow) {
        allowCustomCurrentValues = allow;
    }

    public boolean getAllowMultiValue() {
        return allowMultiValue;
    }

    public void setAllowMultiValue(boolean allow) {
        allowMultiValue = allow;
    }

    public boolean getAllowNullValue() {
        return allowNullValue;
    }

    public void setAllowNullValue(boolean allow) {
        allowNullValue = allow;
    }

    public boolean getIsOptionalPrompt() {
        return isOptionalPrompt;
    }

    public void setIsOptionalPrompt(boolean optional) {
        isOptionalPrompt = optional;
    }

    public boolean getIsMemberField() {
        return isMemberField;
    }

    public String getEditMask() {
        return editMask;
    }

    public void setEditMask(String editMask) {
        this.editMask = editMask;
    }

    public IParameterFieldDiscreteValue getMinimumValue() {
        return minimumValue;
    }

    public void setMinimumValue(IParameterFieldDiscreteValue value) {
        minimumValue = value;
    }

    public IParameterFieldDiscreteValue getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(IParameterFieldDiscreteValue value) {
        maximumValue = value;
    }

    public IField getBrowseField() {
        return browseField;
    }

    public void setBrowseField(IField browseField) {
        this.browseField = browseField;
    }

    // Never null: the viewer clears and fills the returned collection in place.
    public Values getCurrentValues() {
        if (currentValues == null) {
            currentValues = new Values();
        }
        return currentValues;
    }

    public void setCurrentValues(Values values) {
        currentValues = values;
    }

    public Values getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(Values values) {
        defaultValues = values;
    }

    public int getUsage() {
        return usage;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }

    public Object clone(boolean deep) {
        ParameterField copy = new ParameterField();
        copy.copyFrom(this, deep);
        return copy;
    }

    protected void copyFrom(Field src, boolean deep) {
        super.copyFrom(src, deep);
        if (!(src instanceof ParameterField)) {
            return;
        }
        ParameterField p = (ParameterField) src;
        reportName = p.reportName;
        valueRangeKind = p.valueRangeKind;
        defaultValueDisplayType = p.defaultValueDisplayType;
        allowCustomCurrentValues = p.allowCustomCurrentValues;
        allowMultiValue = p.allowMultiValue;
        allowNullValue = p.allowNullValue;
        isOptionalPrompt = p.isOptionalPrompt;
        isMemberField = p.isMemberField;
        editMask = p.editMask;
        usage = p.usage;
        browseField = (deep && p.browseField != null) ? (IField) p.browseField.clone(true) : p.browseField;
        minimumValue = deep ? copyValue(p.minimumValue) : p.minimumValue;
        maximumValue = deep ? copyValue(p.maximumValue) : p.maximumValue;
        currentValues = deep ? copyValues(p.currentValues) : p.currentValues;
        defaultValues = deep ? copyValues(p.defaultValues) : p.defaultValues;
    }

    private static IParameterFieldDiscreteValue copyValue(IParameterFieldDiscreteValue value) {
        return value == null ? null : (IParameterFieldDiscreteValue) value.clone(true);
    }

    private static Values copyValues(Values values) {
        return values == null ? null : (Values) values.clone(true);
    }

    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        ParameterField that = (ParameterField) other;
        return Objects.equals(reportName, that.reportName) && Objects.equals(valueRangeKind, that.valueRangeKind)
                && Objects.equals(defaultValueDisplayType, that.defaultValueDisplayType)
                && allowCustomCurrentValues == that.allowCustomCurrentValues
                && allowMultiValue == that.allowMultiValue && allowNullValue == that.allowNullValue
                && isOptionalPrompt == that.isOptionalPrompt && isMemberField == that.isMemberField
                && Objects.equals(editMask, that.editMask) && Objects.equals(minimumValue, that.minimumValue)
                && Objects.equals(maximumValue, that.maximumValue) && Objects.equals(browseField, that.browseField)
                && Objects.equals(currentValues, that.currentValues)
                && Objects.equals(defaultValues, that.defaultValues) && usage == that.usage;
    }

    public int hashCode() {
        return Objects.hash(getName(), reportName);
    }
}
