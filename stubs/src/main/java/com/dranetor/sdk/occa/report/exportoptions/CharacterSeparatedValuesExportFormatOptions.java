// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.exportoptions;

import java.io.Serializable;

/**
 * Options of the comma-separated export: the export mode and what happens to report sections.
 */
public class CharacterSeparatedValuesExportFormatOptions
        implements ICharacterSeparatedValuesExportFormatOptions, Serializable {

    private ExportMode exportMode = ExportMode.standardMode;
    private ExportSectionsOption reportSectionsOption = ExportSectionsOption.exportIsolated;

    public CharacterSeparatedValuesExportFormatOptions() {
    }

    public ExportMode getExportMode() {
        return exportMode;
    }

    public void setExportMode(ExportMode mode) {
        this.exportMode = mode;
    }

    public ExportSectionsOption getReportSectionsOption() {
        return reportSectionsOption;
    }

    public void setReportSectionsOption(ExportSectionsOption option) {
        this.reportSectionsOption = option;
    }
}
