// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

public interface IParameterField extends IField {
    void setName(String name);

    String getReportName();

    void setReportName(String reportName);

    ParameterValueRangeKind getValueRangeKind();

    ParameterValueRangeKind getRangeInfo();

    ParameterDefaultValueDisplayType getDefaultValueDisplayType();

    boolean getAllowCustomCurrentValues();

    boolean getAllowMultiValue();

    boolean getAllowNullValue();

    boolean getIsOptionalPrompt();

    boolean getIsMemberField();

    String getEditMask();

    IParameterFieldDiscreteValue getMinimumValue();

    IParameterFieldDiscreteValue getMaximumValue();

    IField getBrowseField();

    void setBrowseField(IField browseField);

    Values getCurrentValues();

    void setCurrentValues(Values values);

    Values getDefaultValues();

    void setDefaultValues(Values values);
}
