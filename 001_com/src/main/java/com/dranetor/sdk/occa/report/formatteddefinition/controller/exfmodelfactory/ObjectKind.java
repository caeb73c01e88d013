/*
 * A typed enumeration of report object kinds, each wrapping an int code from 0 to 13. The shared
 * constants are the only instances fromCode returns, so kinds can be compared with == as other
 * readers do. The copy constructor makes a distinct instance with the same code, which == does not
 * match. toString maps a code to a short name used in debug output.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

final class ObjectKind
{
    /**
     * Each raw code matches the int given to the constant of the same name below. fromCode and
     * toString rely on the same numbering.
     */
    static final int DEFAULT_TYPE_CODE = 0;
    static final int FIELD_CODE = 1;
    static final int TEXT_CODE = 2;
    static final int SUBREPORT_CODE = 3;
    static final int OLE_CODE = 4;
    static final int CHART_CODE = 5;
    static final int BLOB_FIELD_CODE = 6;
    static final int MAP_CODE = 7;
    static final int CROSS_TAB_CODE = 8;
    static final int OLAP_SECTION_HEAD_CODE = 9;
    static final int LINE_CODE = 10;
    static final int BOX_CODE = 11;
    static final int GRAPHIC_CODE = 12;
    static final int FLASH_CODE = 13;
    /**
     * The code is set only in the constructors, and no shown method changes it afterwards.
     */
    private int code;
    static final ObjectKind DEFAULT_TYPE = new ObjectKind(0);
    static final ObjectKind FIELD = new ObjectKind(1);
    static final ObjectKind TEXT = new ObjectKind(2);
    static final ObjectKind SUBREPORT = new ObjectKind(3);
    static final ObjectKind OLE = new ObjectKind(4);
    static final ObjectKind CHART = new ObjectKind(5);
    static final ObjectKind BLOB_FIELD = new ObjectKind(6);
    static final ObjectKind MAP = new ObjectKind(7);
    static final ObjectKind CROSS_TAB = new ObjectKind(8);
    static final ObjectKind OLAP_SECTION_HEAD = new ObjectKind(9);
    static final ObjectKind LINE = new ObjectKind(10);
    static final ObjectKind BOX = new ObjectKind(11);
    static final ObjectKind GRAPHIC = new ObjectKind(12);
    static final ObjectKind FLASH = new ObjectKind(13);

    private ObjectKind()
    {
        super();
        this.code = 0;
    }

    private ObjectKind(int code)
    {
        super();
        this.code = 0;
        this.code = code;
    }

    /**
     * Copies only the code. The result has the same getCode as the source but is not identical to
     * the shared constant.
     */
    ObjectKind(ObjectKind other)
    {
        super();
        this.code = 0;
        this.code = other.getCode();
    }

    /**
     * Maps 0 to 13 to the shared constants; for example, 8 gives CROSS_TAB. Any other code,
     * including a negative one, throws IndexOutOfBoundsException.
     */
    static final ObjectKind fromCode(int code) throws IndexOutOfBoundsException
    {
        switch (code)
        {
            case 0:
                return DEFAULT_TYPE;
            case 1:
                return FIELD;
            case 2:
                return TEXT;
            case 3:
                return SUBREPORT;
            case 4:
                return OLE;
            case 5:
                return CHART;
            case 6:
                return BLOB_FIELD;
            case 7:
                return MAP;
            case 8:
                return CROSS_TAB;
            case 9:
                return OLAP_SECTION_HEAD;
            case 10:
                return LINE;
            case 11:
                return BOX;
            case 12:
                return GRAPHIC;
            case 13:
                return FLASH;
        }

        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        // Returns one fixed name per code and null for a code outside 0 to 13. Each call creates a
        // new String.
        switch (this.code)
        {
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

    int getCode()
    {
        return this.code;
    }
}
