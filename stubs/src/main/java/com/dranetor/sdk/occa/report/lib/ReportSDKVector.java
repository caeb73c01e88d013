// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.lib;

import java.util.ArrayList;

public class ReportSDKVector extends ArrayList<Object> implements IClone {
    private static final long serialVersionUID = 1L;

    public ReportSDKVector() {
    }

    // A copy of the same class; with deep set, elements that can clone themselves are copied too.
    public Object clone(boolean deep) {
        ReportSDKVector copy;
        try {
            copy = getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot copy " + getClass().getName(), e);
        }
        for (int i = 0; i < size(); i++) {
            Object element = get(i);
            if (deep && element instanceof IClone) {
                element = ((IClone) element).clone(true);
            }
            copy.add(element);
        }
        return copy;
    }
}
