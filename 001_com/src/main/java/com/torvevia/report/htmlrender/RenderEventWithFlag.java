/*
 * A render event that carries one boolean flag next to the context and optional writer passed to
 * RenderEventObjectBase; the flag is true unless the three-argument constructor supplies another
 * value.
 */
package com.torvevia.report.htmlrender;

public class RenderEventWithFlag extends RenderEventObjectBase
{
    private boolean flag;

    public RenderEventWithFlag(Object context)
    {
        super(context);
        this.flag = true;
    }

    public RenderEventWithFlag(Object context, CrystalHtmlTextWriter writer)
    {
        super(context, writer);
        this.flag = true;
    }

    public RenderEventWithFlag(Object context, CrystalHtmlTextWriter writer, boolean flag)
    {
        super(context, writer);
        this.flag = flag;
    }

    public boolean getFlag()
    {
        return this.flag;
    }

    public void setFlag(boolean flag)
    {
        this.flag = flag;
    }
    
}
