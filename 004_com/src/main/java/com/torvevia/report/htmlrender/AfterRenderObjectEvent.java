package com.torvevia.report.htmlrender;

/**
 * <p>
 * The AfterRenderObjectEvent class provides event arguments for the afterRenderObject event of the
 * IHTMLRenderImpl interface.
 * 
 */
public class AfterRenderObjectEvent extends RenderEventObjectBase
{
    private Object m_oObjectRender;
    private Object m_oObject;

    /**
     * The render object defaults to the event source until setObjectRender replaces it.
     */
    public AfterRenderObjectEvent(Object source)
    {
        super(source);
        // Both start as the same reference; setObjectRender changes only the render object.
        m_oObjectRender = source;
    }

    public Object getObject()
    {
        return m_oObject;
    }

    public Object getObjectRender()
    {
        return m_oObjectRender;
    }

    public void setObject(Object value)
    {
        m_oObject = value;
    }

    public void setObjectRender(Object value)
    {
        m_oObjectRender = value;
    }

}
