package com.dranetor.report.web.viewer;

/**
 * Event args of a page navigation: the page the viewer is about to show.
 */
public class NavigateEventArgs extends ViewerEventArgs
{
    private int pageNumber = 0;

    public NavigateEventArgs(Object source, int pageNumber)
    {
        super(source);
        this.pageNumber = pageNumber;
    }

    /**
     * There is no setter, so a listener can cancel the move but cannot change its target page.
     */
    public int getPageNumber()
    {
        return pageNumber;
    }
}
