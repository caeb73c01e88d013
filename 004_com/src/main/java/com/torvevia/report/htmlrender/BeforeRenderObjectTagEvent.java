/*
 * Holds six boolean switches for the beforeRenderObjectTag event, each with a getter and setter
 * that store and return the value unchanged. Five switches start true and only the id switch
 * starts false, so a reader gets id off and everything else on unless a setter changes them.
 */
package com.torvevia.report.htmlrender;

/**
 * <p>
 * The BeforeRenderObjectTagEvent class provides event arguments for the beforeRenderObjectTag event
 * of the IHTMLRenderImpl interface.
 * 
 */
public class BeforeRenderObjectTagEvent extends RenderEventObjectBase
{

    private boolean m_bNeedIdAttribute = false;
    private boolean m_bNeedStyleAttribute = true;
    private boolean m_bAlwaysNeedAlignAttribute = true;
    /**
     * Independent of the always-align switch; both start true, and setting one does not change the
     * other.
     */
    private boolean m_bNeedAlignAttributeWhenNoBorders = true;
    private boolean m_bNeedEventAttribute = true;
    /**
     * The field name lacks Need, but getNeedPosSizeAttribute and setNeedPosSizeAttribute read and
     * write it.
     */
    private boolean m_bPosSizeAttribute = true;

    public BeforeRenderObjectTagEvent(Object source)
    {
        super(source);
    }

    /**
     * Passes the writer to the base class as well; the switch defaults are the same as with the
     * one-argument constructor.
     */
    public BeforeRenderObjectTagEvent(Object source, CrystalHtmlTextWriter writer)
    {
        super(source, writer);
    }

    public boolean getAlwaysNeedAlignAttribute()
    {
        return m_bAlwaysNeedAlignAttribute;
    }

    public boolean getNeedAlignAttributeWhenNoBorders()
    {
        return m_bNeedAlignAttributeWhenNoBorders;
    }

    public boolean getNeedEventAttribute()
    {
        return m_bNeedEventAttribute;
    }

    public boolean getNeedIdAttribute()
    {
        return m_bNeedIdAttribute;
    }

    public boolean getNeedPosSizeAttribute()
    {
        return m_bPosSizeAttribute;
    }

    public boolean getNeedStyleAttribute()
    {
        return m_bNeedStyleAttribute;
    }

    public void setAlwaysNeedAlignAttribute(boolean value)
    {
        m_bAlwaysNeedAlignAttribute = value;
    }

    public void setNeedAlignAttributeWhenNoBorders(boolean value)
    {
        m_bNeedAlignAttributeWhenNoBorders = value;
    }

    public void setNeedEventAttribute(boolean value)
    {
        m_bNeedEventAttribute = value;
    }

    public void setNeedIdAttribute(boolean value)
    {
        m_bNeedIdAttribute = value;
    }

    public void setNeedPosSizeAttribute(boolean value)
    {
        m_bPosSizeAttribute = value;
    }

    public void setNeedStyleAttribute(boolean value)
    {
        m_bNeedStyleAttribute = value;
    }

}
