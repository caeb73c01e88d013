package com.torvevia.report.htmlrender;

import java.util.EventObject;

/**
 * <p>
 * The BeforeRenderDrilldownEvent class provides event arguments for the beforeRenderDrilldown event.
 */
public class BeforeRenderDrilldownEvent extends EventObject
{
    /**
     * Null until a handler sets a value.
     */
    private String m_strDrilldownValue = null;

    public BeforeRenderDrilldownEvent(Object source)
    {
        super(source);
    }

    public String getValue()
    {
        return m_strDrilldownValue;
    }

    public void setValue(String value)
    {
        m_strDrilldownValue = value;
    }

}
