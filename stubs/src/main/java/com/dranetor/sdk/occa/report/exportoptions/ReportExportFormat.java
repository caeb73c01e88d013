// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.exportoptions;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Export format, an enum-like type: one shared instance per format, compared with ==.
 * toString() gives the format name, which from_string() turns back into the instance.
 */
public final class ReportExportFormat implements Serializable {

    public static final int _crystalReports = 0;
    public static final int _PDF = 1;
    public static final int _MSWord = 2;
    public static final int _MSExcel = 3;
    public static final int _recordToMSExcel = 4;
    public static final int _RTF = 5;
    public static final int _editableRTF = 6;
    public static final int _characterSeparatedValues = 7;
    public static final int _tabSeparatedText = 8;
    public static final int _text = 9;
    public static final int _XML = 10;

    private static final ReportExportFormat[] ALL = new ReportExportFormat[11];

    public static final ReportExportFormat crystalReports = new ReportExportFormat(_crystalReports, "crystalReports");
    public static final ReportExportFormat PDF = new ReportExportFormat(_PDF, "PDF");
    public static final ReportExportFormat MSWord = new ReportExportFormat(_MSWord, "MSWord");
    public static final ReportExportFormat MSExcel = new ReportExportFormat(_MSExcel, "MSExcel");
    public static final ReportExportFormat recordToMSExcel = new ReportExportFormat(_recordToMSExcel, "recordToMSExcel");
    public static final ReportExportFormat RTF = new ReportExportFormat(_RTF, "RTF");
    public static final ReportExportFormat editableRTF = new ReportExportFormat(_editableRTF, "editableRTF");
    public static final ReportExportFormat characterSeparatedValues = new ReportExportFormat(_characterSeparatedValues, "characterSeparatedValues");
    public static final ReportExportFormat tabSeparatedText = new ReportExportFormat(_tabSeparatedText, "tabSeparatedText");
    public static final ReportExportFormat text = new ReportExportFormat(_text, "text");
    public static final ReportExportFormat XML = new ReportExportFormat(_XML, "XML");

    private final int value;
    private final String name;

    private ReportExportFormat(int value, String name) {
        this.value = value;
        this.name = name;
        ALL[value] = this;
    }

    public int value() {
        return value;
    }

    public String toString() {
        return name;
    }

    /**
     * Gives the format whose toString() equals the name; an unknown or null name throws
     * IllegalArgumentException.
     */
    public static ReportExportFormat from_string(String name) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].name.equals(name)) {
                return ALL[i];
            }
        }
        throw new IllegalArgumentException("Unknown export format: " + name);
    }

    // Keeps == comparisons working for deserialized instances.
    private Object readResolve() throws ObjectStreamException {
        return ALL[value];
    }
}
