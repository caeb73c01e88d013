package com.torvevia.report.htmlrender;

/**
 * <p>
 * The AfterRenderEvent class provides event arguments for the afterRender of the IHTMLRenderImpl
 * interface.
 * 
 */
public class AfterRenderEvent extends RenderEventObjectBase
{
    /**
     * Null means nothing is appended at the end.
     */
    private String m_strAddAtEnd = null;

    public AfterRenderEvent(Object source)
    {
        super(source);
    }

    public String getAddAtEnd()
    {
        return m_strAddAtEnd;
    }

    public void setAddAtEnd(String value)
    {
        m_strAddAtEnd = value;
    }

}
