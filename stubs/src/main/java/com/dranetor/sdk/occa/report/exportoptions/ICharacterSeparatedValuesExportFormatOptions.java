// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.exportoptions;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Options of the comma-separated export.
 */
public interface ICharacterSeparatedValuesExportFormatOptions extends IExportFormatOptions {

    ExportMode getExportMode();

    void setExportMode(ExportMode mode);

    ExportSectionsOption getReportSectionsOption();

    void setReportSectionsOption(ExportSectionsOption option);

    /** How the data is laid out; the viewer asks only for the standard mode. */
    final class ExportMode implements Serializable {
        public static final int _standardMode = 0;
        public static final ExportMode standardMode = new ExportMode(_standardMode, "standardMode");

        private final int value;
        private final String name;

        private ExportMode(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int value() {
            return value;
        }

        public String toString() {
            return name;
        }

        private Object readResolve() throws ObjectStreamException {
            return standardMode;
        }
    }

    /** What happens to report and page sections; the viewer asks only to export them in isolation. */
    final class ExportSectionsOption implements Serializable {
        public static final int _exportIsolated = 1;
        public static final ExportSectionsOption exportIsolated = new ExportSectionsOption(_exportIsolated, "exportIsolated");

        private final int value;
        private final String name;

        private ExportSectionsOption(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int value() {
            return value;
        }

        public String toString() {
            return name;
        }

        private Object readResolve() throws ObjectStreamException {
            return exportIsolated;
        }
    }
}
