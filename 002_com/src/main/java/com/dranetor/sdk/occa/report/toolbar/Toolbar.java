package com.dranetor.sdk.occa.report.toolbar;

/**
 * A Toolbar is a collection of {@link com.dranetor.sdk.occa.report.toolbar.ToolbarControlBase}.
 * <p>Please be aware that users can only access the methods from ToolbarControlBase,
 * and not the
 * subclass of {@link com.dranetor.sdk.occa.report.toolbar.ToolbarControlBase}, like
 * {@link com.dranetor.sdk.occa.report.toolbar.ToolbarButton}.
 * @see com.dranetor.sdk.occa.report.toolbar.ToolbarControlBase
 * @see com.dranetor.sdk.occa.report.toolbar.ToolbarButton
 */
public class Toolbar
{
    /**
     * Created lazily by the first add or insertElementAt, so it stays null until then and every
     * reader checks for null before using it.
     */
    private ToolbarControls items;

    private double top;
    /**
     * When null the matching *AndUnit getter returns the bare number with no suffix, for example
     * "35.2" instead of "35.2px".
     */
    private String topUnit = null;

    private double left;
    private String leftUnit = null;

    private double width;
    private String widthUnit = null;

    private double height;
    private String heightUnit = null;

    private String verticalAlignment = null;

    /**
     * Kept alongside items rather than read from it, so every method that changes items must
     * adjust this count in the same step or size() drifts from the real contents.
     */
    private int count; // number of items in items
    private String name = null;
    /**
     * Only this field has a default; the controls default their style class to null.
     */
    private String styleClassName = "crtoolbar";

    /**
     * Instantiates a <code> Toolbar </code> object.
     */
    public Toolbar () {
    }

    /**
     * Returns the height of the <code> Toolbar </code> .
     *
     * @return the height of the <code> Toolbar </code> .
     */
    
    public double getHeight() {
        return height;
    }

    /**
     * Returns the height and unit of the <code> Toolbar </code> as a <code> String </code> .
     *  For example, the string returned may be something like <code>35.2px</code>
     *
     * @return the height and unit of the <code> Toolbar </code> as a <code> String </code> .
     */
    
    public String getHeightAndUnit() {
        // String.valueOf on a double always yields a decimal form, so a height of 35 set with "px"
        // reads back as "35.0px".
        if (heightUnit != null)
            return String.valueOf(height) + heightUnit;
        else
            return String.valueOf(height);
    }

    /**
     * Returns the height unit of the <code> Toolbar </code> as a <code> String </code> .
     *
     * @return the height unit of the <code> Toolbar </code> as a <code> String </code> .
     */
    
    public String getHeightUnit() {
        return heightUnit;
    }

    /**
     * Returns the distance from the left side of the <code> ToolbarArea </code> to the
     * <code> Toolbar </code> .
     *
     * @return the distance from the left side of the <code> ToolbarArea </code> to the
     * <code> Toolbar </code> .
     */
    
    public double getLeft() {
        return left;
    }

    /**
     * Returns the <code> Toolbar </code> times the unit of the distance from the left side of the
     * <code> ToolbarArea </code> to the <code> Toolbar </code> as a <code> String </code> .
     *  For example, the string returned may be something like <code>15.0px</code>
     *
     * @return the <code> Toolbar </code> times the unit of the distance from the left side of the
     * <code> ToolbarArea </code> to the <code> Toolbar </code> as a <code> String </code> .
     */
    
    public String getLeftAndUnit() {
        if (leftUnit != null)
            return String.valueOf(left) + leftUnit;
        else
            return String.valueOf(left);
    }

    /**
     * Returns the unit of the distance from the left side of the <code> ToolbarArea </code>
     * to the <code> Toolbar .</code>
     *
     * @return the unit of the distance from the left side of the <code> ToolbarArea </code> to
     * the <code> Toolbar </code> .
     */
    
    public String getLeftUnit() {
        return leftUnit;
    }

    /**
     * Returns the name of the <code> Toolbar </code> .
     *
     * @return the name of the <code> Toolbar </code> .
     */
    
    public String getName() {
        return name;
    }

    /**
     * Returns the name of the Cascading Style Sheets class that is assigned to the
     * <code> Toolbar </code> .
     *
     * @return the name of the Cascading Style Sheets class that is assigned to the
     * <code> Toolbar </code> .
     */
    
    public String getStyleClassName() {
        return styleClassName;
    }

    /**
     * Returns the toolbar item at the <code>Toolbar</code> of the given index.
     *
     * @param  index  an index into the <code>Toolbar</code>
     * @return the component at the <code>Toolbar</code> of the given index
     */
    
    public ToolbarControlBase getToolbarItem(int index) {
        // Returns null both when nothing has been added and when the index is out of range, so
        // callers cannot tell an empty toolbar from a bad index.
        ToolbarControlBase item = null;

        if (items != null){
            try {
                // An out-of-range index is swallowed here and leaves item as null.
                item = (ToolbarControlBase)items.get(index);
            }
            catch (ArrayIndexOutOfBoundsException e) {
            }
        }

        return item;
    }

    /**
     * Returns the distance from the top of the <code>ToolbarArea</code> to the toolbar.
     *
     * @return the distance from the top of the <code>ToolbarArea</code> to the toolbar.
     */
    
    public double getTop() {
        return top;
    }

    /**
     * Returns the toolbar times the unit
     * of the distance from the top of the <code>ToolbarArea
     * </code> to the <code>
     * Toolbar</code> as a <code> String</code> .
     *  For example, the string returned may be something like <code>15.0px</code>
     *
     * @return the toolbar times the unit of the distance from the top
     * of the <code>ToolbarArea</code> to the <code>Toolbar</code> as a <code>String</code> .
     */
    
    public String getTopAndUnit() {
        if (topUnit != null)
            return String.valueOf(top) + topUnit;
        else
            return String.valueOf(top);
    }

    /**
     * Returns the unit of the distance from the top
     * of the <code>ToolbarArea </code> to the <code>Toolbar</code> as
     * a <code> String</code> .
     *
     * @return the unit of the distance from the top of the <code>ToolbarArea </code> to the <code>
     * Toolbar</code> as a <code> String</code> .
     */
    
    public String getTopUnit() {
        return topUnit;
    }

    /**
     * Returns the vertical alignment of the <code>Toolbar</code>.
     * @return the vertical alignment of the <code>Toolbar</code>.
     */
    
    public String getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Returns the width of the <code>Toolbar</code>.
     *
     * @return the width of the <code>Toolbar</code>.
     */
    
    public double getWidth() {
        return width;
    }

    /**
     * Returns the <code>Toolbar</code> times the unit of the width of the <code>
     * Toolbar</code> as a <code>String</code> .
     *  For example, the string returned may be something like <code>35.2px</code>
     *
     * @return the <code>Toolbar</code> times the unit of the width of the <code>Toolbar</code>
     * as a <code>String</code> .
     */
    
    public String getWidthAndUnit() {
        if (widthUnit != null)
            return String.valueOf(width) + widthUnit;
        else
            return String.valueOf(width);
    }

    /**
     * Returns the unit of the width of the <code>Toolbar</code> as a <code>String</code> .
     *
     * @return the unit of the width of the <code>Toolbar</code> as a <code>String</code> .
     */
    
    public String getWidthUnit() {
        return widthUnit;
    }

    /**
     * Inserts the specified <code>ToolbarControlBase</code> into this
     * <code> Toolbar</code> at the specified index.
     *
     * @param  item   the <code>ToolbarControlBase</code> to be inserted
     * @param  index  the index at which the component is to be inserted
     */
    
    public void insertElementAt(ToolbarControlBase item, int index) {
        // Inserting into an empty toolbar creates the list first, so index 0 is the only position
        // that can succeed on a new toolbar.
        if (items == null)
            items = new ToolbarControls();

        // Unlike add, no duplicate check is made, so the same control can appear twice and count
        // still rises for each copy.
        try {
            items.insertElementAt(item, index);
            // Incremented only after the insert returns; a rejected index leaves count unchanged
            // because the exception skips this line.
            count++;
        }
        catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * Changes the style class name to be associated with the entire
     * <code> Toolbar</code> .
     *
     * @param styleName the new Cascading Style Sheets class name.
     */
    
    public void setStyleClassName(String styleName) {
        styleClassName = styleName;
    }

    /**
     * Sets the <code> tabName</code> for this <code>
     * Toolbar</code> .
     *
     * @param  tabName  the <code> tabName</code> to be set
     */
    
    public void setName(String tabName) {
        name = tabName;
    }

    /**
     * Sets the distance from the top of the <code>ToolbarArea
     * </code> to the <code>Toolbar</code> .
     *
     * @param top The top
     */
    
    public void setTop(double top) {
        this.top = top;
    }

    /**
     * Sets the distance from the top of the <code>ToolbarArea
     * </code> to the <code>Toolbar</code>
     * with the given unit.
     *
     * @param top The top
     * @param unit  the unit of length measurement allowed in Cascading Style Sheets (CSS),
     * for example "px", "pt", "em", and "%".
     */
    
    public void setTop(double top, String unit) {
        this.top = top;
        this.topUnit = unit;
    }

    /**
     * Sets the unit of the distance from the top of the <code>ToolbarArea</code> to
     * the <code>Toolbar </code> as a <code> String</code> .  The string can be one
     * of the units allowed by Cascading Style Sheets (CSS), for example "pt".
     *
     * @param unit The unit
     */
    
    public void setTopUnit(String unit) {
        this.topUnit = unit;
    }

    /**
     * Sets the distance from the left side of the <code>ToolbarArea</code> to the
     * <code>Toolbar</code> .
     *
     * @param left The left
     */
    
    public void setLeft(double left) {
        this.left = left;
    }

    /**
     * Sets the distance from the left side of the <code>ToolbarArea</code> to the
     * <code>Toolbar</code> with the given unit.
     *
     * @param left  the distance from left side of the <code>ToolbarArea</code> to the
     * <code>Toolbar</code> .
     * @param unit  the unit of length measurement allowed in Cascading Style Sheets (CSS),
     * for example "px", "pt", "em", and "%".
     */
    
    public void setLeft(double left, String unit) {
        this.left = left;
        this.leftUnit = unit;
    }

    /**
     * Sets the unit of the distance from the left side of the <code>ToolbarArea</code> to
     * the <code>Toolbar</code> as a <code> String</code> . The string can be one of
     * the units allowed by Cascading Style Sheets (CSS), for example "pt".
     *
     * @param unit The unit
     */
    
    public void setLeftUnit(String unit) {
        this.leftUnit = unit;
    }

    /**
     * Sets the vertical alignment of the Toolbar.
     * @param align The vertical alignment.
     */
    
    public void setVerticalAlignment(String align) {
        this.verticalAlignment = align;
    }

    /**
     * Sets the width of the <code>Toolbar</code> .
     *
     * @param width the width of the <code>Toolbar</code> .
     */
    
    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * Sets the width of the <code>Toolbar</code> with the given unit.
     *
     * @param width the width of the <code>Toolbar</code> .
     * @param unit  the unit of length measurement
     */
    
    public void setWidth(double width, String unit) {
        this.width = width;
        this.widthUnit = unit;
    }

    /**
     * Sets the unit of the width of the <code>Toolbar </code> as a <code> String</code> .
     * The string can be one of
     * the units allowed by Cascading Style Sheets (CSS), for example "pt".
     *
     * @param unit The unit.
     */
    
    public void setWidthUnit(String unit) {
        this.widthUnit = unit;
    }

    /**
     * Sets the height of the <code> Toolbar</code> .
     *
     * @param height the height of the <code> Toolbar</code> .
     */
    
    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Sets the height of the <code> Toolbar</code> with the given unit.
     *
     * @param height the height of the <code> Toolbar</code> .
     * @param unit the unit of the height of the <code> Toolbar</code>
     */
    
    public void setHeight(double height, String unit) {
        this.height = height;
        this.heightUnit = unit;
    }

    /**
     * Sets the unit of the height of the <code>Toolbar</code> as a <code> String</code> .
     * The string can be one of
     * the units allowed by Cascading Style Sheets (CSS), for example "pt".
     *
     * @param unit The unit.
     */
    
    public void setHeightUnit(String unit) {
        this.heightUnit = unit;
    }

    /**
     * Adds the specified <code>ToolbarControlBase</code> to this <code>Toolbar</code>.
     * The toolbar item is
     * appended to the end of this <code> Toolbar</code> .
     *
     * @param  item   the <code>ToolbarControlBase</code> to be added
     */
    
    public void add(ToolbarControlBase item) {
        // The list is created on first use so an unused toolbar holds no collection.
        if (items == null)
            items = new ToolbarControls();
        // Adding a control that is already present is ignored, which keeps count equal to the
        // number of entries after repeated adds.
        if (!items.contains(item)) {
            items.add(item);
            this.count++;
        }
    }

    /**
     * Removes all the items from this <code> Toolbar</code> .
     */
    
    public void clear() {
        // On a toolbar that never had items, count is already zero, so skipping the reset here is
        // harmless.
        if (items != null) {
            items.clear();
            count = 0;
        }
    }

    /**
     * Returns the index of the first <code> ToolbarControlBase </code> in the
     * <code> Toolbar </code> with the given name, or -1 if there is none.
     *
     * @param name the name to be searched for in the <code> Toolbar </code> .
     * @return the index of the first <code> ToolbarControlBase </code> with the given name,
     * or -1 if the <code> Toolbar </code> contains none.
     */
    
    public int findElementWithName(String name) {
        // A null name matches controls whose name is null, and -1 is returned when nothing matches
        // or the toolbar is empty.
        int index = -1;

        if (items != null){
            for (int i = 0; i < items.size(); i++) {
                ToolbarControlBase item = (ToolbarControlBase)items.elementAt(i);
                if (name == null ? item.getName() == null : name.equals(item.getName())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Inserts another toolbar at a given index.  Note that
     * the inserted toolbar items maintain the same order as
     * that in the original toolbar.  The name of the toolbar
     * being inserted "thisToolbar" is not modified.
     *
     * @param thisToolbar The toolbar whose items are to be inserted.
     * @param index Position at which the toolbar items are inserted.
     */
    
    public void insertToolbarAt(Toolbar thisToolbar, int index) {
        if (thisToolbar != null) {
            // Loops on the source's size(), so the source's count must match its contents for
            // every item to be copied.
            for (int i = 0; i < thisToolbar.size(); i++) {
                // The caller's index is advanced after each insert so the copied controls keep
                // their source order; inserting three items at 2 places them at 2, 3 and 4.
                insertElementAt(thisToolbar.getToolbarItem(i), index);
                // If one insert fails on a bad index, later inserts are still tried at the
                // following positions.
                index++;
            }
        }
    }

    /**
     * Returns the number of items in this <code>Toolbar</code>.
     *
     * @return the number of items in this <code>Toolbar</code>.
     */
    
    public int size() {
        // Reports the separately kept count, not the size of the list.
        return count;
    }

    /**
     * Removes the given <code>ToolbarControlBase</code> component from this <code>
     * Toolbar</code> . If the specified component is not contained in this <code>Toolbar</code> ,
     * then this method silently fails.
     *
     * @param  item the <code>ToolbarControlBase</code> component to be removed
     * @see #removeElementAt(int)
     */
    
    public void remove(ToolbarControlBase item) {
        // The containment check keeps count from dropping when the control is absent, so removing
        // an unknown control changes nothing.
        if (items != null && items.contains(item)) {
            items.remove(item);
            count--;
        }
    }

    /**
     * Removes the <code>ToolbarControlBase</code> at the specified index from this
     * <code> Toolbar</code> . If the specified index is less than zero or greater than the current
     * number of toolbar items in this <code>Toolbar</code> ,
     * then this method silently fails.
     *
     * @param  index  the index of the toolbar item to remove
     */
    
    public void removeElementAt(int index) {
        if (items != null) {
            try {
                // A bad index throws before the decrement, so count is only lowered when an
                // element was really removed.
                items.removeElementAt(index);
                count--;
            }
            catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

}
