/*
 * Defines the fixed set of report object kinds as shared instances, each wrapping an int code from
 * 0 to 13. fromValue turns a code read from data into its shared instance, toString gives a short
 * name for printing, and getValue returns the code. Because the int constructor is private, the
 * shared instances are the only ones built from codes, which lets callers compare kinds with ==.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

final class ReportObjectType {
    /**
     * Int codes for switch statements and stored values; each must equal the code wrapped by the
     * *_KIND instance with the same prefix below.
     */
    static final int DEFAULT_TYPE = 0;
    static final int FIELD_TYPE = 1;
    static final int TEXT_TYPE = 2;
    static final int SUBREPORT_TYPE = 3;
    static final int OLE_TYPE = 4;
    static final int CHART_TYPE = 5;
    static final int BLOB_FIELD_TYPE = 6;
    static final int MAP_TYPE = 7;
    static final int CROSS_TAB_TYPE = 8;
    static final int OLAP_SECTION_HEAD_TYPE = 9;
    static final int LINE_TYPE = 10;
    static final int BOX_TYPE = 11;
    static final int GRAPHIC_TYPE = 12;
    static final int FLASH_TYPE = 13;
    private int value = 0;
    static final ReportObjectType DEFAULT_KIND = new ReportObjectType(0);
    static final ReportObjectType FIELD_KIND = new ReportObjectType(1);
    static final ReportObjectType TEXT_KIND = new ReportObjectType(2);
    static final ReportObjectType SUBREPORT_KIND = new ReportObjectType(3);
    static final ReportObjectType OLE_KIND = new ReportObjectType(4);
    static final ReportObjectType CHART_KIND = new ReportObjectType(5);
    static final ReportObjectType BLOB_FIELD_KIND = new ReportObjectType(6);
    static final ReportObjectType MAP_KIND = new ReportObjectType(7);
    static final ReportObjectType CROSS_TAB_KIND = new ReportObjectType(8);
    static final ReportObjectType OLAP_SECTION_HEAD_KIND = new ReportObjectType(9);
    static final ReportObjectType LINE_KIND = new ReportObjectType(10);
    static final ReportObjectType BOX_KIND = new ReportObjectType(11);
    static final ReportObjectType GRAPHIC_KIND = new ReportObjectType(12);
    static final ReportObjectType FLASH_KIND = new ReportObjectType(13);

    private ReportObjectType(int i) {
        this.value = i;
    }

    /**
     * Makes a new object with the same code; it is a distinct object, so == against the shared
     * constants is false for it, while getValue still matches.
     */
    ReportObjectType(ReportObjectType obj) {
        this.value = obj.getValue();
    }

    /**
     * Maps a code to the shared instance, e.g. fromValue(8) returns CROSS_TAB_KIND; any code
     * outside 0..13, negatives included, throws IndexOutOfBoundsException.
     */
    static final ReportObjectType fromValue(int i) throws IndexOutOfBoundsException {
        switch (i) {
            case 0:
                return DEFAULT_KIND;
            case 1:
                return FIELD_KIND;
            case 2:
                return TEXT_KIND;
            case 3:
                return SUBREPORT_KIND;
            case 4:
                return OLE_KIND;
            case 5:
                return CHART_KIND;
            case 6:
                return BLOB_FIELD_KIND;
            case 7:
                return MAP_KIND;
            case 8:
                return CROSS_TAB_KIND;
            case 9:
                return OLAP_SECTION_HEAD_KIND;
            case 10:
                return LINE_KIND;
            case 11:
                return BOX_KIND;
            case 12:
                return GRAPHIC_KIND;
            case 13:
                return FLASH_KIND;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String toString() {
        // Each call builds a new String; the null branch is taken only for a code outside 0..13,
        // which no instance created in this class holds.
        switch (this.value) {
            case 0:
                return new String("defaultType");
            case 1:
                return new String("field");
            case 2:
                return new String("text");
            case 3:
                return new String("subreport");
            case 4:
                return new String("ole");
            case 5:
                return new String("chart");
            case 6:
                return new String("blobField");
            case 7:
                return new String("map");
            case 8:
                return new String("crossTab");
            case 9:
                return new String("olapSectionHead");
            case 10:
                return new String("line");
            case 11:
                return new String("box");
            case 12:
                return new String("graphic");
            case 13:
                return new String("flash");
            default:
                return null;
        }
    }

    int getValue() {
        return this.value;
    }
}
