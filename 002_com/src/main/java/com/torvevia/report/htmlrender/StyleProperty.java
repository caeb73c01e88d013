package com.torvevia.report.htmlrender;

/**
 * Defines a type-safe enumeration that identifies style properties.
 */
final class StyleProperty {
    
    /**
     * Each INDEX_n is the ordinal given to INSTANCE_n below. The values must stay unique, because
     * equality compares ordinals only.
     */
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    public static final int INDEX_5 = 5;
    public static final int INDEX_6 = 6;
    public static final int INDEX_7 = 7;
    public static final int INDEX_8 = 8;
    public static final int INDEX_9 = 9;
    public static final int INDEX_10 = 10;
    public static final int INDEX_11 = 11;
    public static final int INDEX_12 = 12;
    public static final int INDEX_13 = 13;
    public static final int INDEX_14 = 14;
    public static final int INDEX_15 = 15;
    public static final int INDEX_16 = 16;
    public static final int INDEX_17 = 17;
    public static final int INDEX_18 = 18;
    public static final int INDEX_19 = 19;
    public static final int INDEX_20 = 20;
    public static final int INDEX_21 = 21;
    public static final int INDEX_22 = 22;
    public static final int INDEX_23 = 23;
    public static final int INDEX_24 = 24;

    /**
     * The ordinal of this style matches its array index.
     */
    private int ordinal = 0;

	/**
	 * A StyleProperty made with the no-argument constructor has ordinal 0, so it equals INSTANCE_0
	 * without being the same instance.
	 */
	public static final StyleProperty INSTANCE_0 = new StyleProperty(INDEX_0); // color
	public static final StyleProperty INSTANCE_1 = new StyleProperty(INDEX_1); // direction
	public static final StyleProperty INSTANCE_2 = new StyleProperty(INDEX_2); // display
	public static final StyleProperty INSTANCE_3 = new StyleProperty(INDEX_3); // float
	public static final StyleProperty INSTANCE_4 = new StyleProperty(INDEX_4); // font-size
	public static final StyleProperty INSTANCE_5 = new StyleProperty(INDEX_5); // font-style
	public static final StyleProperty INSTANCE_6 = new StyleProperty(INDEX_6); // font-weight
	public static final StyleProperty INSTANCE_7 = new StyleProperty(INDEX_7); // font-family
	public static final StyleProperty INSTANCE_8 = new StyleProperty(INDEX_8); // page-break-before
	public static final StyleProperty INSTANCE_9 = new StyleProperty(INDEX_9); // text-align
	public static final StyleProperty INSTANCE_10 = new StyleProperty(INDEX_10); // text-decoration
	public static final StyleProperty INSTANCE_11 = new StyleProperty(INDEX_11); // height
	public static final StyleProperty INSTANCE_12 = new StyleProperty(INDEX_12); // position
	public static final StyleProperty INSTANCE_13 = new StyleProperty(INDEX_13); // top
    public static final StyleProperty INSTANCE_14 = new StyleProperty(INDEX_14); // left
    public static final StyleProperty INSTANCE_15 = new StyleProperty(INDEX_15); // right
    public static final StyleProperty INSTANCE_16 = new StyleProperty(INDEX_16); // bottom
	public static final StyleProperty INSTANCE_17 = new StyleProperty(INDEX_17); // text-indent
	public static final StyleProperty INSTANCE_18 = new StyleProperty(INDEX_18); // margin-left
	public static final StyleProperty INSTANCE_19 = new StyleProperty(INDEX_19); // width
	public static final StyleProperty INSTANCE_20 = new StyleProperty(INDEX_20); // white-space
	public static final StyleProperty INSTANCE_21 = new StyleProperty(INDEX_21); // word-wrap
	public static final StyleProperty INSTANCE_22 = new StyleProperty(INDEX_22); // background-repeat
	public static final StyleProperty INSTANCE_23 = new StyleProperty(INDEX_23); // background-position
	public static final StyleProperty INSTANCE_24 = new StyleProperty(INDEX_24); // overflow

	/**
	 * Create a style whose ordinal value is zero.
	 */
	StyleProperty()
	{
	}

	/**
	 * Create a style that has a specific ordinal value.
	 * 
	 * @param initialOrdinal The ordinal value.
	 * @see #getOrdinal()
	 */
	private StyleProperty(int initialOrdinal)
	{
		this.ordinal = initialOrdinal;
	}

    /**
     * Compares two styles by their ordinals.
     * 
     * @return <code>true</code> if this style equals the specified style.
     */
    @Override
    public boolean equals(Object otherObj) throws ClassCastException
    {
        // Null gives false. Any other non-StyleProperty argument throws ClassCastException rather
        // than returning false, so mixed-type comparisons must not reach this method.
        if (otherObj == null) 
        	return false;
        if (!(otherObj instanceof StyleProperty)) 
        	throw new java.lang.ClassCastException();
        // Two separate instances with the same ordinal are equal.
        if (((StyleProperty) otherObj).getOrdinal() != this.getOrdinal()) 
        	return false; 
        return true;
    }

	/**
	 * @return The ordinal value assigned to this style.
	 */
	int getOrdinal()
	{
		return this.ordinal;
	}

}
