package com.torvevia.report.htmlrender;

/**
 * <p>
 * The AfterRenderContentEvent class provides event arguments for the afterRenderContent event.
 * 
 */
public class AfterRenderContentEvent extends RenderEventObjectBase
{
    /**
     * Null means nothing extra is added after the content.
     */
    private String m_strAddAfterContent = null;

    public AfterRenderContentEvent(Object source)
    {
        super(source);
    }

    public String getAddAfterContent()
    {
        return m_strAddAfterContent;
    }

    public void setAddAfterContent(String value)
    {
        m_strAddAfterContent = value;
    }

}
