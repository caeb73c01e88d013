package com.torvevia.report.web.request;

import com.torvevia.report.web.command.PromptSettingsHandler;

/**
 * The parameter panel part of the tool panel, under the name the tool panel and the controller
 * use: the panel of the 002 version (PromptSettingsHandler), which asks for the interactive
 * parameters to show, saves the panel's formats into the viewer state and applies the values the
 * panel submits.
 */
public class ParameterObject extends PromptSettingsHandler
{
}
