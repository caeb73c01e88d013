package com.torvevia.report.web.command;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.render.LabelSettingsRenderer;
import com.torvevia.report.web.render.RenderComponent;

/**
 * Holds header, footer and label text
 * 
 */
public class LabelSettings extends ViewerStateBase
{
    /**
     * The texts start as null and are never loaded from or saved to the viewer state; they hold
     * only what the setters put in.
     */
    private String headerText;
    private String footerText;
    private String labelText;

  
    /**
     * @see com.torvevia.report.web.command.ViewerStateBase#loadReport(com.torvevia.report.web.viewstate.ViewerState)
     */
    @Override
    public void loadReport(com.torvevia.report.web.viewstate.ViewerState state)
    {
    }

    /**
     * 
     * @see  com.torvevia.report.web.command.ViewerStateBase#setEventQueue(com.torvevia.report.web.event.IEventQueue)
     */
    @Override
    public void setEventQueue(IEventQueue aQueue)
    {
    }    
    
    /**
     * @see com.torvevia.report.web.command.ViewerStateBase#saveReport(com.torvevia.report.web.viewstate.ViewerState)
     */
    @Override
    public void saveReport(com.torvevia.report.web.viewstate.ViewerState state)
    {
    }

    /**
     * @return Returns the headerText.
     */
    public String getHeaderText()
    {
        return headerText;
    }

    /**
     * @param headerText The headerText to set.
     */
    public void setHeaderText(String headerText)
    {
        this.headerText = headerText;
    }

    /**
     * @return Returns the footerText.
     */
    public String getFooterText()
    {
        return footerText;
    }

    /**
     * @param footerText The footerText to set.
     */
    public void setFooterText(String footerText)
    {
        this.footerText = footerText;
    }

    /**
     * @return Returns the labelText.
     */
    public String getLabelText()
    {
        return labelText;
    }

    /**
     * @param labelText The labelText to set.
     */
    public void setLabelText(String labelText)
    {
        this.labelText = labelText;
    }
    

    /**
     * Creates the renderer for the label settings
     * @return the label renderer
     */
    @Override
    public RenderComponent createRenderer()
    {
        // A new renderer is created on every call.
        return new LabelSettingsRenderer();
    }
    
}
