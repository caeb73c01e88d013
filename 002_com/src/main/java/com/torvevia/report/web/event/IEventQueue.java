/*
 * Contract for any object that takes report events for queuing.
 */
package com.torvevia.report.web.event;

public interface IEventQueue
{
    public void queueEvent(ReportEvent reportEvent);
}
