// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

public interface IParameterFieldRangeValue extends IParameterFieldValue {
    Object getBeginValue();

    void setBeginValue(Object value);

    Object getEndValue();

    void setEndValue(Object value);

    RangeValueBoundType getLowerBoundType();

    void setLowerBoundType(RangeValueBoundType type);

    RangeValueBoundType getUpperBoundType();

    void setUpperBoundType(RangeValueBoundType type);
}
