/*
 * Holds two values for the beforeRender event, a flag and a string, each stored and returned as is
 * by its getter and setter.
 */
package com.torvevia.report.htmlrender;

/**
 * <p>
 * The BeforeRenderEvent class provides event arguments for the beforeRender of the IHTMLRenderImpl
 * interface.
 * 
 */
public class BeforeRenderEvent extends RenderEventObjectBase
{
    /**
     * False until setNeedRenderHTMLTag stores true; the string below stays null until
     * setAddAtBeginning runs.
     */
    private boolean m_bNeedRenderHTMLTag = false;
    private String m_strAddAtBeginning = null;

    public BeforeRenderEvent(Object source)
    {
        super(source);
    }

    public String getAddAtBeginning()
    {
        return m_strAddAtBeginning;
    }

    public boolean getNeedRenderHTMLTag()
    {
        return m_bNeedRenderHTMLTag;
    }

    public void setAddAtBeginning(String value)
    {
        m_strAddAtBeginning = value;
    }

    public void setNeedRenderHTMLTag(boolean value)
    {
        m_bNeedRenderHTMLTag = value;
    }

}
