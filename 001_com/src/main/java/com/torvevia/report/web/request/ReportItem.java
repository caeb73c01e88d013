package com.torvevia.report.web.request;

/**
 * An item of the viewer that a page JSON provider renders: a component of the viewer model.
 */
public interface ReportItem
{
}
