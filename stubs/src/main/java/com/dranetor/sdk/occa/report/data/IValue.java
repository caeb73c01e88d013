// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import java.util.Locale;

public interface IValue {
    String displayText(Locale locale);
}
