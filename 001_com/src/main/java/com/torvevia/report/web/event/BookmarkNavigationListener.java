/*
 * Receives Bookmark Tree selections: BookmarkEvent.accepts picks listeners of this type and
 * dispatch calls onBookmarkNavigation.
 */
package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface BookmarkNavigationListener extends EventListener
{
  void onBookmarkNavigation(BookmarkEvent event, com.torvevia.report.web.request.ViewerController controller)
    throws ReportSDKExceptionBase;
}
