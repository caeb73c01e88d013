/*
 * Fixed set of style kinds, each an HtmlStyles instance wrapping one int, with CODE_ constants
 * holding the same ints. Descriptive names such as WIDTH and FONT_SIZE are aliases that refer to
 * the KIND_ instances themselves. Equality goes only by the int, so an instance from the blank
 * constructor has kind 0 and equals KIND_0.
 */
package com.torvevia.report.htmlrender;

/* This class represents the enum "HtmlStyles" */
final class HtmlStyles
{
    /* The integer value of this HtmlStyles */
    private int kind = 0;
    
    //Blank Constructor for HTMLStyles 
    HtmlStyles()
    {
    }

	/**
	 * Constructor for HtmlStyles
	 */
	private HtmlStyles(int k)
	{
		// Only the static constants below reach this private constructor, so every instance has a
		// kind from 0 to 23.
		kind = k;
	}

	/**
	 * This method determines whether two objects are equal.
	 * 
	 * @param o
	 *                The object to compare this <code>HtmlStyles</code>
	 *                against
	 * 
	 * @return  <b>true</b> if the <code>Object</code> argument
	 *                    is not null, is an <code>HtmlStyles</code>, and is
	 *                    the same kind of HtmlStyles as this object
	 * 
	 * @exception ClassCastException
	 *                    will be thrown if the argument is not an
	 *                    <code>HtmlStyles</code>.
	 */

	public boolean equals(Object o) throws ClassCastException
	{
		if (null == o)
			return (false);

		if (!(o instanceof HtmlStyles))
			throw new ClassCastException();

		// Two instances are equal exactly when their kinds match; whether they are the same object
		// does not matter.
		if (((HtmlStyles) o).getKind() != getKind())
			return (false);

		return (true);
	}

	int getKind()
	{
		return (kind);
	}

	/**
	 * CODE_n equals KIND_n.getKind() for every n from 0 to 23; as compile-time constants they can
	 * serve as case labels in a switch on getKind().
	 */
	public static final int CODE_0  = 0;
	public static final int CODE_1  = 1;
	public static final int CODE_2  = 2;
	public static final int CODE_3  = 3;
	public static final int CODE_4  = 4;
	public static final int CODE_5  = 5;
	public static final int CODE_6  = 6;
	public static final int CODE_7  = 7;
	public static final int CODE_8  = 8;
	public static final int CODE_9  = 9;
	public static final int CODE_10 = 10;
	public static final int CODE_11 = 11;
	public static final int CODE_12 = 12;
	public static final int CODE_13 = 13;
	public static final int CODE_14 = 14;
	public static final int CODE_15 = 15;
	public static final int CODE_16 = 16;
	public static final int CODE_17 = 17;
	public static final int CODE_18 = 18;
	public static final int CODE_19 = 19;
	public static final int CODE_20 = 20;
	public static final int CODE_21 = 21;
	public static final int CODE_22 = 22;
	public static final int CODE_23 = 23;

	/**
	 * One shared instance per kind, so == works between these constants and their aliases, while
	 * equals is needed for instances made with the blank constructor.
	 */
	public final static HtmlStyles KIND_0  = new HtmlStyles(0);
	public final static HtmlStyles KIND_1  = new HtmlStyles(1);
	public final static HtmlStyles KIND_2  = new HtmlStyles(2);
	public final static HtmlStyles KIND_3  = new HtmlStyles(3);
	public final static HtmlStyles KIND_4  = new HtmlStyles(4);
	public final static HtmlStyles KIND_5  = new HtmlStyles(5);
	public final static HtmlStyles KIND_6  = new HtmlStyles(6);
	public final static HtmlStyles KIND_7  = new HtmlStyles(7);
	public final static HtmlStyles KIND_8  = new HtmlStyles(8);
	public final static HtmlStyles KIND_9  = new HtmlStyles(9);
	public final static HtmlStyles KIND_10  = new HtmlStyles(10);
	public final static HtmlStyles KIND_11  = new HtmlStyles(11);
	public final static HtmlStyles KIND_12  = new HtmlStyles(12);
	public final static HtmlStyles KIND_13  = new HtmlStyles(13);
	public final static HtmlStyles KIND_14  = new HtmlStyles(14);
	public final static HtmlStyles KIND_15  = new HtmlStyles(15);
	public final static HtmlStyles KIND_16  = new HtmlStyles(16);
	public final static HtmlStyles KIND_17  = new HtmlStyles(17);
	public final static HtmlStyles KIND_18  = new HtmlStyles(18);
	public final static HtmlStyles KIND_19  = new HtmlStyles(19);
	public final static HtmlStyles KIND_20  = new HtmlStyles(20);
	public final static HtmlStyles KIND_21  = new HtmlStyles(21);
	public final static HtmlStyles KIND_22 = new HtmlStyles(22);
	public final static HtmlStyles KIND_23  = new HtmlStyles(23);

	// Names the renderers use; the kind indexes HtmlWriter.styleNames.
	public final static HtmlStyles BORDER_COLOR = KIND_2;
	/**
	 * Each alias is the same object as the KIND_ it names; kinds 0, 1, 5, 19, 21, 22 and 23 have
	 * no alias here.
	 */
	public final static HtmlStyles BORDER_STYLE = KIND_3;
	public final static HtmlStyles WIDTH = KIND_4;
	public final static HtmlStyles COLOR = KIND_6;
	public final static HtmlStyles FONT_FAMILY = KIND_7;
	public final static HtmlStyles FONT_SIZE = KIND_8;
	public final static HtmlStyles FONT_STYLE = KIND_9;
	public final static HtmlStyles FONT_WEIGHT = KIND_10;
	public final static HtmlStyles HEIGHT = KIND_11;
	public final static HtmlStyles BACKGROUND_COLOR = KIND_12;
	public final static HtmlStyles BORDER_WIDTH = KIND_13;
	public final static HtmlStyles POSITION = KIND_14;
	public final static HtmlStyles TOP = KIND_15;
	public final static HtmlStyles LEFT = KIND_16;
	public final static HtmlStyles LINE_HEIGHT = KIND_17;
	public final static HtmlStyles TEXT_DECORATION = KIND_18;
	public final static HtmlStyles MARGIN = KIND_20;
}
