/*
 * Defines fixed HTML attribute values, each an HtmlAttribute instance wrapping an int code from 0
 * to 47, plus alias fields that point at those same instances. Code that receives one of these
 * reads its code, so two fields sharing an instance can never yield different attributes. Equality
 * is by code, and comparing with anything that is not an HtmlAttribute throws rather than
 * returning false. Instances with a chosen code can be made only inside the class. The
 * package-level no-argument constructor is the only other way to make one, and it always yields
 * code 0.
 */
package com.torvevia.report.htmlrender;

/**
*  Class to represent the various HTML Attributes.
*/
final class HtmlAttribute
{
    /**
     * The codes run from 0 to 47 with no gaps or repeats, 48 in all, and each named code such as
     * TITLE_CODE or BORDER_CODE sits in the slot its number gives. Changing a number moves every
     * use of that constant to a different slot.
     */
    public static final int ATTRIBUTE_CODE_0 = 0;
    public static final int ATTRIBUTE_CODE_1 = 1;
    public static final int TITLE_CODE = 2;
    public static final int ATTRIBUTE_CODE_3 = 3;
    public static final int ATTRIBUTE_CODE_4 = 4;
    public static final int BORDER_CODE = 5;
    public static final int ATTRIBUTE_CODE_6 = 6;
    public static final int ATTRIBUTE_CODE_7 = 7;
    public static final int ATTRIBUTE_CODE_8 = 8;
    public static final int ATTRIBUTE_CODE_9 = 9;
    public static final int CLASS_CODE = 10;
    public static final int ATTRIBUTE_CODE_11 = 11;
    public static final int ATTRIBUTE_CODE_12 = 12;
    public static final int ATTRIBUTE_CODE_13 = 13;
    public static final int ATTRIBUTE_CODE_14 = 14;
    public static final int HEIGHT_CODE = 15;
    public static final int HREF_CODE = 16;
    public static final int NAME_CODE = 17;
    public static final int ATTRIBUTE_CODE_18 = 18;
    public static final int ATTRIBUTE_CODE_19 = 19;
    public static final int ATTRIBUTE_CODE_20 = 20;
    public static final int ATTRIBUTE_CODE_21 = 21;
    public static final int ATTRIBUTE_CODE_22 = 22;
    public static final int USEMAP_CODE = 23;
    public static final int ATTRIBUTE_CODE_24 = 24;
    public static final int ATTRIBUTE_CODE_25 = 25;
    public static final int ATTRIBUTE_CODE_26 = 26;
    public static final int ATTRIBUTE_CODE_27 = 27;
    public static final int ATTRIBUTE_CODE_28 = 28;
    public static final int ATTRIBUTE_CODE_29 = 29;
    public static final int SRC_CODE = 30;
    public static final int ATTRIBUTE_CODE_31 = 31;
    public static final int ATTRIBUTE_CODE_32 = 32;
    public static final int TARGET_CODE = 33;
    public static final int ATTRIBUTE_CODE_34 = 34;
    public static final int ATTRIBUTE_CODE_35 = 35;
    public static final int ATTRIBUTE_CODE_36 = 36;
    public static final int ATTRIBUTE_CODE_37 = 37;
    public static final int WIDTH_CODE = 38;
    public static final int ATTRIBUTE_CODE_39 = 39;
    public static final int ATTRIBUTE_CODE_40 = 40;
    public static final int ATTRIBUTE_CODE_41 = 41;
    public static final int ATTRIBUTE_CODE_42 = 42;
    public static final int ATTRIBUTE_CODE_43 = 43;
    public static final int ATTRIBUTE_CODE_44 = 44;
    public static final int ATTRIBUTE_CODE_45 = 45;
    public static final int ATTRIBUTE_CODE_46 = 46;
    /**
     * ISMAP holds the highest code, 47.
     */
    public static final int ISMAP_CODE = 47;

    /**
     * This field is set only by the constructors and stays 0 when the no-argument constructor is
     * used.
     */
    private int code = 0;

    /**
     * One instance per code is created during class initialisation. The code constants are
     * compile-time constants, so their values are ready before these initialisers run.
     */
    public static final HtmlAttribute ATTRIBUTE_0 = new HtmlAttribute(ATTRIBUTE_CODE_0);
    public static final HtmlAttribute ATTRIBUTE_1 = new HtmlAttribute(ATTRIBUTE_CODE_1);
    public static final HtmlAttribute TITLE = new HtmlAttribute(TITLE_CODE);
    public static final HtmlAttribute ATTRIBUTE_3 = new HtmlAttribute(ATTRIBUTE_CODE_3);
    public static final HtmlAttribute ATTRIBUTE_4 = new HtmlAttribute(ATTRIBUTE_CODE_4);
    public static final HtmlAttribute BORDER = new HtmlAttribute(BORDER_CODE);
    public static final HtmlAttribute ATTRIBUTE_6 = new HtmlAttribute(ATTRIBUTE_CODE_6);
    public static final HtmlAttribute ATTRIBUTE_7 = new HtmlAttribute(ATTRIBUTE_CODE_7);
    public static final HtmlAttribute ATTRIBUTE_8 = new HtmlAttribute(ATTRIBUTE_CODE_8);
    public static final HtmlAttribute ATTRIBUTE_9 = new HtmlAttribute(ATTRIBUTE_CODE_9);
    public static final HtmlAttribute CLASS = new HtmlAttribute(CLASS_CODE);
    public static final HtmlAttribute ATTRIBUTE_11 = new HtmlAttribute(ATTRIBUTE_CODE_11);
    public static final HtmlAttribute ATTRIBUTE_12 = new HtmlAttribute(ATTRIBUTE_CODE_12);
    public static final HtmlAttribute ATTRIBUTE_13 = new HtmlAttribute(ATTRIBUTE_CODE_13);
    public static final HtmlAttribute ATTRIBUTE_14 = new HtmlAttribute(ATTRIBUTE_CODE_14);
    public static final HtmlAttribute HEIGHT = new HtmlAttribute(HEIGHT_CODE);
    public static final HtmlAttribute HREF = new HtmlAttribute(HREF_CODE);
    public static final HtmlAttribute NAME = new HtmlAttribute(NAME_CODE);
    public static final HtmlAttribute ATTRIBUTE_18 = new HtmlAttribute(ATTRIBUTE_CODE_18);
    public static final HtmlAttribute ATTRIBUTE_19 = new HtmlAttribute(ATTRIBUTE_CODE_19);
    public static final HtmlAttribute ATTRIBUTE_20 = new HtmlAttribute(ATTRIBUTE_CODE_20);
    public static final HtmlAttribute ATTRIBUTE_21 = new HtmlAttribute(ATTRIBUTE_CODE_21);
    public static final HtmlAttribute ATTRIBUTE_22 = new HtmlAttribute(ATTRIBUTE_CODE_22);
    public static final HtmlAttribute USEMAP = new HtmlAttribute(USEMAP_CODE);
    public static final HtmlAttribute ATTRIBUTE_24 = new HtmlAttribute(ATTRIBUTE_CODE_24);
    public static final HtmlAttribute ATTRIBUTE_25 = new HtmlAttribute(ATTRIBUTE_CODE_25);
    public static final HtmlAttribute ATTRIBUTE_26 = new HtmlAttribute(ATTRIBUTE_CODE_26);
    public static final HtmlAttribute ATTRIBUTE_27 = new HtmlAttribute(ATTRIBUTE_CODE_27);
    public static final HtmlAttribute ATTRIBUTE_28 = new HtmlAttribute(ATTRIBUTE_CODE_28);
    public static final HtmlAttribute ATTRIBUTE_29 = new HtmlAttribute(ATTRIBUTE_CODE_29);
    public static final HtmlAttribute SRC = new HtmlAttribute(SRC_CODE);
    public static final HtmlAttribute ATTRIBUTE_31 = new HtmlAttribute(ATTRIBUTE_CODE_31);
    public static final HtmlAttribute ATTRIBUTE_32 = new HtmlAttribute(ATTRIBUTE_CODE_32);
	public static final HtmlAttribute TARGET = new HtmlAttribute(TARGET_CODE);
	public static final HtmlAttribute ATTRIBUTE_34 = new HtmlAttribute(ATTRIBUTE_CODE_34);
	public static final HtmlAttribute ATTRIBUTE_35 = new HtmlAttribute(ATTRIBUTE_CODE_35);
    public static final HtmlAttribute ATTRIBUTE_36 = new HtmlAttribute(ATTRIBUTE_CODE_36);
	public static final HtmlAttribute ATTRIBUTE_37 = new HtmlAttribute(ATTRIBUTE_CODE_37);
	public static final HtmlAttribute WIDTH = new HtmlAttribute(WIDTH_CODE);
	public static final HtmlAttribute ATTRIBUTE_39 = new HtmlAttribute(ATTRIBUTE_CODE_39);
	public static final HtmlAttribute ATTRIBUTE_40 = new HtmlAttribute(ATTRIBUTE_CODE_40);
	public static final HtmlAttribute ATTRIBUTE_41 = new HtmlAttribute(ATTRIBUTE_CODE_41);
    public static final HtmlAttribute ATTRIBUTE_42 = new HtmlAttribute(ATTRIBUTE_CODE_42);
    public static final HtmlAttribute ATTRIBUTE_43 = new HtmlAttribute(ATTRIBUTE_CODE_43);
    public static final HtmlAttribute ATTRIBUTE_44 = new HtmlAttribute(ATTRIBUTE_CODE_44);
    public static final HtmlAttribute ATTRIBUTE_45 = new HtmlAttribute(ATTRIBUTE_CODE_45);
    public static final HtmlAttribute ATTRIBUTE_46 = new HtmlAttribute(ATTRIBUTE_CODE_46);
    public static final HtmlAttribute ISMAP = new HtmlAttribute(ISMAP_CODE);

    // Names the renderers use; the code indexes HtmlWriter.attributeNames.
    public static final HtmlAttribute COLSPAN = ATTRIBUTE_1;
    /**
     * Aliases are the same object as their target, not copies, so ALIGN == ATTRIBUTE_3 holds and
     * both carry code 3.
     */
    public static final HtmlAttribute ALIGN = ATTRIBUTE_3;
    public static final HtmlAttribute BGCOLOR = ATTRIBUTE_4;
    /**
     * BGCOLOR and BACKGROUND_COLOR share code 4, as do CELLPADDING with CELL_PADDING at 7 and
     * CELLSPACING with CELL_SPACING at 8.
     */
    public static final HtmlAttribute BACKGROUND_COLOR = ATTRIBUTE_4;
    /**
     * HTML40_FOR_ATTR_18 is the BORDER instance itself, code 5, while HTML40_FOR_ATTR_19 further
     * down is the WIDTH instance, code 38.
     */
    public static final HtmlAttribute HTML40_FOR_ATTR_18 = BORDER;
    public static final HtmlAttribute BORDER_COLOR = ATTRIBUTE_6;
    public static final HtmlAttribute CELLPADDING = ATTRIBUTE_7;
    public static final HtmlAttribute CELL_PADDING = ATTRIBUTE_7;
    public static final HtmlAttribute CELLSPACING = ATTRIBUTE_8;
    public static final HtmlAttribute CELL_SPACING = ATTRIBUTE_8;
    public static final HtmlAttribute BACKGROUND = ATTRIBUTE_9;
    public static final HtmlAttribute CLASSID = ATTRIBUTE_11;
    public static final HtmlAttribute CODEBASE = ATTRIBUTE_12;
    public static final HtmlAttribute FLASHVARS = ATTRIBUTE_13;
    public static final HtmlAttribute VALIGN = ATTRIBUTE_14;
    public static final HtmlAttribute ID = ATTRIBUTE_18;
    public static final HtmlAttribute NOWRAP = ATTRIBUTE_19;
    public static final HtmlAttribute ONCLICK = ATTRIBUTE_20;
    public static final HtmlAttribute ROWSPAN = ATTRIBUTE_21;
    public static final HtmlAttribute SIZE = ATTRIBUTE_22;
    public static final HtmlAttribute TYPE = ATTRIBUTE_25;
    public static final HtmlAttribute UNSELECTABLE = ATTRIBUTE_26;
    public static final HtmlAttribute VALUE = ATTRIBUTE_27;
    public static final HtmlAttribute STYLE_SHEET = ATTRIBUTE_28;
    public static final HtmlAttribute ALIGN_FLAG = ATTRIBUTE_29;
    /**
     * SOURCE and SRC are one instance with code 30.
     */
    public static final HtmlAttribute SOURCE = SRC;
    public static final HtmlAttribute JUSTIFY_FLAG = ATTRIBUTE_31;
    public static final HtmlAttribute WMODE = ATTRIBUTE_32;
    public static final HtmlAttribute HTML40_FOR_ATTR_19 = WIDTH;
    /**
     * TABLE_WIDTH, HTML40_FOR_ATTR_19 and WIDTH all refer to the one code 38 instance.
     */
    public static final HtmlAttribute TABLE_WIDTH = WIDTH;

    /**
     * This constructor is package-visible and leaves the code at 0, so an instance made here is
     * equal to ATTRIBUTE_0 under equals.
     */
    HtmlAttribute()
    {

    }

    /**
     * Only the static fields above call this, so outside the class no instance with a chosen code
     * can be created.
     */
    private HtmlAttribute(int value)
    {
        code = value;
    }

    /**
     * Returns true if other is an HtmlAttribute with the same code.
     * @param other other
     * @return boolean
     * @throw ClassCastException if other is not an HtmlAttribute
     */
    @Override
    public boolean equals(Object other)
    throws ClassCastException
    {
        // A null argument gives false instead of an exception.
        if (other == null)
        {
            return false;
        }
        else if (other instanceof HtmlAttribute)
        {
            // Codes are compared rather than identity, so two separate instances carrying the same
            // code are equal.
            if (((HtmlAttribute)other).getValue() == this.getValue())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            // Any other type throws ClassCastException instead of returning false, so callers must
            // compare only against HtmlAttribute values or null.
            throw new ClassCastException();
        }
    }

    /**
     * Returns the attribute code.
     * @return value
     */
    int getValue()
    {
        // Returns the raw code that equals relies on.
        return code;
    }
}
