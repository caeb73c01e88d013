package com.torvevia.report.htmlrender;

/**
 * PageSectionRenderer.  Page renderer whose page offset is always zero.
 */
class PageSectionRenderer extends PageRenderer2
{
    
    /**
     * Returns offset for the page. Always zero for this class.
     * @return offset
     */
    @Override
    int getPageOffset()
    {
        // Fixed at zero, so positions computed from this offset are not shifted.
        return 0;
    }
}
