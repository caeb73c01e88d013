/*
 * Holds two values for the beforeRenderContent event, a flag and a string, each read and written
 * through a plain getter and setter pair with no validation.
 */
package com.torvevia.report.htmlrender;

/**
 * <p>
 * The BeforeRenderContentEvent class provides event arguments for the beforeRenderContent event.
 */
public class BeforeRenderContentEvent extends RenderEventObjectBase
{
    /**
     * Starts false and stays so until setNeedRenderBodyTag stores true; the string below starts
     * null.
     */
    private boolean m_bNeedRenderBodyTag = false;
    private String m_strAddBeforeContent = null;

    public BeforeRenderContentEvent(Object source)
    {
        super(source);
    }

    public String getAddBeforeContent()
    {
        return m_strAddBeforeContent;
    }

    public boolean getNeedRenderBodyTag()
    {
        return m_bNeedRenderBodyTag;
    }

    public void setAddBeforeContent(String value)
    {
        m_strAddBeforeContent = value;
    }

    public void setNeedRenderBodyTag(boolean value)
    {
        m_bNeedRenderBodyTag = value;
    }

}
