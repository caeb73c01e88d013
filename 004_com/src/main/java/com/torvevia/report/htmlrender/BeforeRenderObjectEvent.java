/*
 * Holds the values for the BeforeExportImage and BeforeObjectRender events: the report object in
 * question, a free attribute string, and one string for each of 28 named handlers covering mouse,
 * drag, focus, key, selection, stop and blur events. Every field has a public getter and setter
 * that store and return the value unchanged. All fields start null, and the constructor only
 * passes source to the base class, so nothing is set until a caller uses the setters.
 */
package com.torvevia.report.htmlrender;

/**
 * <p>
 * The BeforeRenderObjectEvent class provides event arguments for the BeforeExportImage and the
 * BeforeObjectRender events of the IHTMLRenderImpl interface.
 */
public class BeforeRenderObjectEvent extends RenderEventObjectBase
{

    /**
     * Separate from the event source: the constructor does not copy source here, so getObject
     * returns null until setObject is called, unlike AfterRenderObjectEvent, whose constructor
     * seeds its object-render field from source.
     */
    private Object m_oObject = null;
    /**
     * Free-form attribute text; null means none was supplied, and no validation or escaping
     * happens in this class.
     */
    private String m_strAttribute = null;
    /**
     * The handler strings below are each independent; setting one leaves the others untouched, and
     * each stays null until its own setter runs.
     */
    private String m_strOnClickHandler = null;
    private String m_strOnDBClickHandler = null;
    private String m_strOnContextMenuHandler = null;
    /**
     * Enter/leave and over/out are kept as separate fields, so setting one of a pair does not fill
     * the other.
     */
    private String m_strOnMouseDownHandler = null;
    private String m_strOnMouseEnterHandler = null;
    private String m_strOnMouseLeaveHandler = null;
    private String m_strOnMouseMoveHandler = null;
    private String m_strOnMouseOutHandler = null;
    private String m_strOnMouseOverHandler = null;
    private String m_strOnMouseUpHandler = null;
    /**
     * The select, selection-change and select-start handlers are distinct slots, each with its own
     * getter and setter.
     */
    private String m_strOnSelectHandler = null;
    private String m_strOnSelectionChangeHandler = null;
    private String m_strOnSelectStartHandler = null;
    /**
     * Drag and drop handlers follow the same pattern: seven independent strings, from drag through
     * drop.
     */
    private String m_strOnDragHandler = null;
    private String m_strOnDragStartHandler = null;
    private String m_strOnDragEndHandler = null;
    private String m_strOnDragEnterHandler = null;
    private String m_strOnDragLeaveHandler = null;
    private String m_strOnDragOverHandler = null;
    private String m_strOnDropHandler = null;
    /**
     * Focus, focus-in and focus-out are separate slots, each read back only through its own
     * getter.
     */
    private String m_strOnFocusHandler = null;
    private String m_strOnFocusInHandler = null;
    private String m_strOnFocusOutHandler = null;
    private String m_strOnKeyDownHandler = null;
    private String m_strOnKeyUpHandler = null;
    private String m_strOnKeyPressHandler = null;
    /**
     * Stop and blur close the list; neither has special handling here and both default to null.
     */
    private String m_strOnStopHandler = null;
    private String m_strOnBlurHandler = null;

    /**
     * Only forwards source to the base; the object and all handler fields keep their null
     * defaults.
     */
    public BeforeRenderObjectEvent(Object source)
    {
        super(source);
    }

    /**
     * Returns null unless setAttribute stored a value; an empty string set by a caller is returned
     * as is.
     */
    public String getAttribute()
    {
        return m_strAttribute;
    }

    /**
     * Returns the value from setObject, not the event source passed to the constructor.
     */
    public Object getObject()
    {
        return m_oObject;
    }

    public String getOnBlurHandler()
    {
        return m_strOnBlurHandler;
    }

    public String getOnClickHandler()
    {
        return m_strOnClickHandler;
    }

    public String getOnContextMenuHandler()
    {
        return m_strOnContextMenuHandler;
    }

    public String getOnDBClickHandler()
    {
        return m_strOnDBClickHandler;
    }

    public String getOnDragEndHandler()
    {
        return m_strOnDragEndHandler;
    }

    public String getOnDragEnterHandler()
    {
        return m_strOnDragEnterHandler;
    }

    public String getOnDragHandler()
    {
        return m_strOnDragHandler;
    }

    public String getOnDragLeaveHandler()
    {
        return m_strOnDragLeaveHandler;
    }

    public String getOnDragOverHandler()
    {
        return m_strOnDragOverHandler;
    }

    public String getOnDragStartHandler()
    {
        return m_strOnDragStartHandler;
    }

    public String getOnDropHandler()
    {
        return m_strOnDropHandler;
    }

    public String getOnFocusHandler()
    {
        return m_strOnFocusHandler;
    }

    public String getOnFocusInHandler()
    {
        return m_strOnFocusInHandler;
    }

    public String getOnFocusOutHandler()
    {
        return m_strOnFocusOutHandler;
    }

    public String getOnKeyDownHandler()
    {
        return m_strOnKeyDownHandler;
    }

    public String getOnKeyPressHandler()
    {
        return m_strOnKeyPressHandler;
    }

    public String getOnKeyUpHandler()
    {
        return m_strOnKeyUpHandler;
    }

    public String getOnMouseDownHandler()
    {
        return m_strOnMouseDownHandler;
    }

    public String getOnMouseEnterHandler()
    {
        return m_strOnMouseEnterHandler;
    }

    public String getOnMouseLeaveHandler()
    {
        return m_strOnMouseLeaveHandler;
    }

    public String getOnMouseMoveHandler()
    {
        return m_strOnMouseMoveHandler;
    }

    public String getOnMouseOutHandler()
    {
        return m_strOnMouseOutHandler;
    }

    public String getOnMouseOverHandler()
    {
        return m_strOnMouseOverHandler;
    }

    public String getOnMouseUpHandler()
    {
        return m_strOnMouseUpHandler;
    }

    public String getOnSelectHandler()
    {
        return m_strOnSelectHandler;
    }

    public String getOnSelectionChangeHandler()
    {
        return m_strOnSelectionChangeHandler;
    }

    public String getOnSelectStartHandler()
    {
        return m_strOnSelectStartHandler;
    }

    public String getOnStopHandler()
    {
        return m_strOnStopHandler;
    }

    /**
     * Overwrites any earlier value; passing null clears it back to the default.
     */
    public void setAttribute(String value)
    {
        m_strAttribute = value;
    }

    /**
     * Stores the reference itself, so later changes to that object are visible through getObject.
     */
    public void setObject(Object value)
    {
        m_oObject = value;
    }

    public void setOnBlurHandler(String value)
    {
        m_strOnBlurHandler = value;
    }

    public void setOnClickHandler(String value)
    {
        m_strOnClickHandler = value;
    }

    public void setOnContextMenuHandler(String value)
    {
        m_strOnContextMenuHandler = value;
    }

    public void setOnDBClickHandler(String value)
    {
        m_strOnDBClickHandler = value;
    }

    public void setOnDragEndHandler(String value)
    {
        m_strOnDragEndHandler = value;
    }

    public void setOnDragEnterHandler(String value)
    {
        m_strOnDragEnterHandler = value;
    }

    public void setOnDragHandler(String value)
    {
        m_strOnDragHandler = value;
    }

    public void setOnDragLeaveHandler(String value)
    {
        m_strOnDragLeaveHandler = value;
    }

    public void setOnDragOverHandler(String value)
    {
        m_strOnDragOverHandler = value;
    }

    public void setOnDragStartHandler(String value)
    {
        m_strOnDragStartHandler = value;
    }

    public void setOnDropHandler(String value)
    {
        m_strOnDropHandler = value;
    }

    public void setOnFocusHandler(String value)
    {
        m_strOnFocusHandler = value;
    }

    public void setOnFocusInHandler(String value)
    {
        m_strOnFocusInHandler = value;
    }

    public void setOnFocusOutHandler(String value)
    {
        m_strOnFocusOutHandler = value;
    }

    public void setOnKeyDownHandler(String value)
    {
        m_strOnKeyDownHandler = value;
    }

    public void setOnKeyPressHandler(String value)
    {
        m_strOnKeyPressHandler = value;
    }

    public void setOnKeyUpHandler(String value)
    {
        m_strOnKeyUpHandler = value;
    }

    public void setOnMouseDownHandler(String value)
    {
        m_strOnMouseDownHandler = value;
    }

    public void setOnMouseEnterHandler(String value)
    {
        m_strOnMouseEnterHandler = value;
    }

    public void setOnMouseLeaveHandler(String value)
    {
        m_strOnMouseLeaveHandler = value;
    }

    /**
     * Replacing this value has no effect on the mouse enter, leave, over or out slots.
     */
    public void setOnMouseMoveHandler(String value)
    {
        m_strOnMouseMoveHandler = value;
    }

    public void setOnMouseOutHandler(String value)
    {
        m_strOnMouseOutHandler = value;
    }

    public void setOnMouseOverHandler(String value)
    {
        m_strOnMouseOverHandler = value;
    }

    public void setOnMouseUpHandler(String value)
    {
        m_strOnMouseUpHandler = value;
    }

    /**
     * Sets only the select slot; the selection-change and select-start handlers are set through
     * their own setters.
     */
    public void setOnSelectHandler(String value)
    {
        m_strOnSelectHandler = value;
    }

    public void setOnSelectionChangeHandler(String value)
    {
        m_strOnSelectionChangeHandler = value;
    }

    public void setOnSelectStartHandler(String value)
    {
        m_strOnSelectStartHandler = value;
    }

    /**
     * Like every setter here, replaces the stored string outright, with no merging of earlier
     * handler text.
     */
    public void setOnStopHandler(String value)
    {
        m_strOnStopHandler = value;
    }
}
