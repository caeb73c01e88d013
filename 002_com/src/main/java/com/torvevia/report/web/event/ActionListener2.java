package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;

import java.util.EventListener;

/**
 * Action callback. Unlike the other listeners here, it declares no checked exception.
 */
public interface ActionListener2 extends EventListener { void handleAction(ActionEvent event, ViewerContainer container); }
