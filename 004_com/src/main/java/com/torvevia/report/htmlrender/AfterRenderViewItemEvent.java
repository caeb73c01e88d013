package com.torvevia.report.htmlrender;

/**
 * <p>
 * AfterRenderViewItemEvent event handler is fired just after the viewer HTML item is rendered in
 * the vector. The handler can provide HTML to be inserted in the vector.
 * 
 * @see com.torvevia.report.htmlrender.BeforeRenderViewItemEvent
 */
public class AfterRenderViewItemEvent extends RenderEventObjectBase
{
    /**
     * Null until setType is called; no constructor sets it.
     */
    private String m_Type;

    /**
     * You must specify a value for all parameters.
     * 
     * @param source
     *            The event catcher or handler.
     */
    public AfterRenderViewItemEvent(Object source)
    {
        // This form passes no writer, so handlers cannot write extra HTML through it.
        super(source);
    }

    /**
     * You must specify a value for all parameters.
     * 
     * @param source
     *            The event catcher or handler.
     * @param writer
     *            A CrystalHtmlTextWriter that can be used to write additional HTML.
     */
    public AfterRenderViewItemEvent(Object source, CrystalHtmlTextWriter writer)
    {
        // This form supplies a writer that handlers can use to add HTML next to the item.
        super(source, writer);
    }

    /**
     * Type identifies the current viewer item whose HTML was just inserted directly into the
     * vector. For a list of these types, see the {@link com.torvevia.report.htmlrender
     * htmlrender} package overview.
     */
    public String getType()
    {
        // Returns whatever was last passed to setType, with no check against the listed types.
        return m_Type;
    }

    /**
     * @see AfterRenderViewItemEvent#getType
     */
    public void setType(String newM_Type)
    {
        // @UNFINISHED - Don't set unless type is changeable within
        // this event.
        m_Type = newM_Type;
    }
}
