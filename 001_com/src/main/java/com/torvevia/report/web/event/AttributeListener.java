package com.torvevia.report.web.event;

import java.util.EventListener;

/**
 * Receives the model event of the page viewer (the album of report views).
 */
public interface AttributeListener extends EventListener
{
    /**
     * Unlike most listeners here, this one declares no checked exception.
     */
    void onAttribute(HtmlAttribute attributeEvent, com.torvevia.report.web.request.ViewerController controller);
}
