/*
 * Supplies the inherited renderer with a fixed inline script template. The script hands prompt
 * data to the viewer parameter adapter and registers that adapter as master callback.
 */
package com.torvevia.report.web.render;

public class ParameterScriptRenderer extends FlexPromptRenderer
{

    @Override
    protected String getScriptTemplate()
    {
        return scriptTemplate;
    }

    /**
     * The template uses placeholder {0} twice, as the name for both calls, and {1} once, as the
     * prompt data.
     */
    private final String scriptTemplate =
        "\r\n<script type=\"text/javascript\" language=\"JavaScript\">\r\n" +
        "<!--\r\n" +
        "bobj.crv.params.ViewerParameterAdapter.setPromptData(\"{0}\", {1});" +
        "bobj.crv.params.ParameterBridge.setMasterCallBack(\"{0}\", bobj.crv.params.ViewerParameterAdapter);\r\n" +
        "//-->\r\n" +
        "</script>\r\n";
}
