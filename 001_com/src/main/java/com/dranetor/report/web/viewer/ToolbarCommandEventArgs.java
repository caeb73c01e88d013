package com.dranetor.report.web.viewer;

/**
 * Event args of a toolbar command: the command name (for example "next" or "zoom") and its
 * argument (the text or index sent with it, or "").
 */
public class ToolbarCommandEventArgs extends ViewerEventArgs
{
    private String command = null;
    private String argument = null;

    /**
     * Command and argument are fixed here. Neither has a setter, so a listener can only mark the
     * command handled.
     */
    public ToolbarCommandEventArgs(Object source, String command, String argument)
    {
        super(source);
        this.command = command;
        this.argument = argument;
    }

    public String getCommand()
    {
        return command;
    }

    public String getArgument()
    {
        return argument;
    }
}
