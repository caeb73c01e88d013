/*
 * Abstract report event that only forwards its source to ReportEvent.
 */
package com.torvevia.report.web.event;

public abstract class AbstractReportEvent extends ReportEvent {

    /**
     * @param source
     */
    public AbstractReportEvent(Object source)
    {
        super(source);
    }
    
}
