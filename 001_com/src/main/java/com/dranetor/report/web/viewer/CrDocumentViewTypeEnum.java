package com.dranetor.report.web.viewer;

/**
 * The CrDocumentViewTypeEnum enum selects a layout for document display.
 * 
 */

public class CrDocumentViewTypeEnum
{

	/**
	 * The ids are the switch cases in toString, so each id must stay distinct and keep its
	 * matching name constant.
	 */
	private static final int PRINT_LAYOUT_ID = 0;
	private static final int WEB_LAYOUT_ID = 1;
	private static final String PRINT_LAYOUT_NAME = "PrintLayout";
	private static final String WEB_LAYOUT_NAME = "WebLayout";

	/**
	 * Set only by the private constructor, so the only instances are printLayout and webLayout.
	 */
	private int value = -1;

	/**
	 * The value which defines the Print Layout.
	 * 
	 */
    public static final CrDocumentViewTypeEnum printLayout = new CrDocumentViewTypeEnum(PRINT_LAYOUT_ID);

	/**
	 * The value which defines the Web Layout
	 * 
	 */
    public static final CrDocumentViewTypeEnum webLayout = new CrDocumentViewTypeEnum(WEB_LAYOUT_ID);

	/**
	 * Returns a CrDocumentViewTypeEnum object with the value.
	 * 
	 */
    private CrDocumentViewTypeEnum(int value)
	{
        this.value = value;
    }

	/**
	 * Gets the string representation of the value enum value.
	 * 
	 * @returns A String representing the assigned value of this enum member.
	 */
    public String toString()
	{
		String strValue = null;
		
        // Any value other than the two ids leaves strValue null, so toString returns null.
        switch (this.value)
		{
            case PRINT_LAYOUT_ID:
                strValue = PRINT_LAYOUT_NAME;
                break;
				
			case WEB_LAYOUT_ID:
				strValue = WEB_LAYOUT_NAME;
				break;
        }

		return strValue;
    }

	/**
	 * Gets the enum value from the string representation.  Currently only "PrintLayout" and "WebLayout"
	 * are supported as strings that will return an enum.  All other values will return null.
	 * 
	 */
    public static CrDocumentViewTypeEnum fromString(String toParse)
	{
        CrDocumentViewTypeEnum result = null;

        // The match ignores case, so "printlayout" and "WEBLAYOUT" both parse. A null argument
        // returns null, because equalsIgnoreCase returns false for null.
        if (PRINT_LAYOUT_NAME.equalsIgnoreCase(toParse))
		{
            // This returns the shared constant and never a new instance, so callers may compare
            // results with ==.
            result = printLayout;
        }
        else if (WEB_LAYOUT_NAME.equalsIgnoreCase(toParse))
		{
            result = webLayout;
        }

        return result;
    }
}
