// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;

public class Values extends ReportSDKVector {
    private static final long serialVersionUID = 1L;

    private boolean isNoValue;

    public Values() {
    }

    public Values(Values values) {
        if (values != null) {
            addAll(values);
            isNoValue = values.isNoValue;
        }
    }

    // A plain value is kept as a discrete value.
    public boolean add(String value) {
        ParameterFieldDiscreteValue discrete = new ParameterFieldDiscreteValue();
        discrete.setValue(value);
        return add(discrete);
    }

    public IValue getValue(int index) {
        return (IValue) get(index);
    }

    public boolean getIsNoValue() {
        return isNoValue;
    }

    public void setIsNoValue(boolean isNoValue) {
        this.isNoValue = isNoValue;
    }

    public Object clone(boolean deep) {
        Values copy = (Values) super.clone(deep);
        copy.isNoValue = isNoValue;
        return copy;
    }

    public boolean equals(Object other) {
        return super.equals(other) && other instanceof Values && ((Values) other).isNoValue == isNoValue;
    }

    public int hashCode() {
        return super.hashCode() * 31 + (isNoValue ? 1 : 0);
    }
}
