/*
 * Declares one callback taking an ActionEvent and its ViewerController, with no checked exceptions
 * declared.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;

import java.util.EventListener;

public interface ActionListener2 extends EventListener { void handleAction(ActionEvent event, ViewerController container); }
