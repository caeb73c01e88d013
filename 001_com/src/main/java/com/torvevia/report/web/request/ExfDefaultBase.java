package com.torvevia.report.web.request;

/**
 * The view types the viewer controls pass to the controller.
 */
public final class ExfDefaultBase
{
    public static final ViewType DEFAULT_VIEW_TYPE = ViewType.PAGE;
    public static final ViewType INTERACTIVE = ViewType.INTERACTIVE;
    public static final ViewType REPORT_PARTS = ViewType.PARTS;

    private ExfDefaultBase()
    {
    }
}
