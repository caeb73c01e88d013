/*
 * DatabaseLogonHandler that renders the classic logon UI; it is bound to the shared PromptingState
 * and starts with no logon pending.
 */
package com.torvevia.report.web.command;

import com.torvevia.report.web.render.ClassicLogonRenderer;
import com.torvevia.report.web.render.RenderComponent;

public class ClassicLogonHandler extends DatabaseLogonHandler
{

    ClassicLogonHandler(PromptingState promptingState)
    {
        command = promptingState;
        setLogonPending(false);
    }

    @Override
    public RenderComponent createRenderer()
    {
        return new ClassicLogonRenderer();
    }
}
