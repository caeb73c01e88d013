/*
 * Callback interface for BookmarkEvent that takes the event with a ReportViewerHandler rather than
 * a ViewerController and may propagate ReportSDKExceptionBase.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Bookmark event listener interface.
 */
public interface BookmarkListener extends EventListener 
{
    public abstract void onBookmark(BookmarkEvent bookmarkEvent, ReportViewerHandler reportHandler) throws ReportSDKExceptionBase;
}
