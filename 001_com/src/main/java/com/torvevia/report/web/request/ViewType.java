package com.torvevia.report.web.request;

/**
 * Fixed set of view types of the viewer controller; the private constructor limits values to
 * these constants, so instances may be compared by reference.
 */
public final class ViewType
{

    public static final ViewType PAGE = new ViewType("page");
    public static final ViewType PARTS = new ViewType("parts");
    public static final ViewType PROMPT = new ViewType("prompt");
    public static final ViewType UPDATE = new ViewType("update");
    public static final ViewType LOGON = new ViewType("logon");
    public static final ViewType INTERACTIVE = new ViewType("interactive");
    public static final ViewType SERVER_CONTROL = new ViewType("serverControl");
    private final String value;

    /**
     * The constructor is private, so the seven constants are the only instances, and the
     * controller's == comparisons stay valid. A new view type needs a new constant.
     */
    private ViewType(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return value;
    }

}
