/*
 * Writes a GET form that prompts for a report's single parameter and submits to the configured
 * action URL. writeParameterForm builds the whole form in one buffer and writes it only at the
 * end, so an early return writes nothing. The one field gets a text input or an error message
 * depending on its range kind and value type.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IParameterField;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Renders a simple HTML form that prompts for a single parameter.
 */
public class ParameterFieldsRenderer extends ReportRendererBase2 {
    /**
     * Empty by default; a null set here would appear as the text null in the form action, since
     * the form uses String.valueOf.
     */
    private String actionUrl = "";
    
    public String getActionUrl() {
        return actionUrl;
    }
    
    protected void writeParameterForm(Object reportContent, CrystalHtmlTextWriter writer) throws IOException {
        if(!(reportContent instanceof Fields))
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportContent", getProductLocale()));

        Fields parameters = (Fields)reportContent;
        // Fields is read through an ArrayList cast, so content that is not an ArrayList fails here
        // with ClassCastException.
        int parameterCount = ((ArrayList) parameters).size();
        if(parameterCount != 1) {
            return;
        }

        StringBuffer escapedHtml = new StringBuffer();
        String promptFormName;
        // Control ID crv gives crvCrystalForm as both the form name and its id.
        promptFormName = (new StringBuffer()).append(getControlId()).append("CrystalForm").toString();

        String enter = "<br>";
        String crprompt = "crprompt=param";
        
        // add the following tags at the beginning of the dialog
        escapedHtml.append((new StringBuffer()).append("\r\n\t<form name=\"").append(promptFormName).append("\" method=\"GET\" action=\"").append(HttpUtility.htmlEncode(String.valueOf(actionUrl))).append("\" id=\"").append(promptFormName).append("\">\r\n").toString());
        
        // The control ID and the fixed argument crprompt=param travel as hidden fields with the
        // submitted form.
        escapedHtml.append((new StringBuffer()).append("\r\n\t<input type=\"hidden\" name=CRVEventTarget value=").append(getControlId()).append(" />").toString());
        escapedHtml.append((new StringBuffer()).append("\r\n\t<input type=\"hidden\" name=CRVEventArgument value=").append(crprompt).append(" />\r\n").toString());
        // Prompt and OK labels use the content locale, while error messages use the product
        // locale.
        escapedHtml.append(CrystalReportViewerResourceManager.getString("Msg_Parameter", getContentLocale()));
        escapedHtml.append(enter);
        for (int i = 0; i < parameterCount; i++) {
            IField paramField = ((Fields)parameters).getField(i);
            // A field that is not a parameter stops the loop, leaving only the prompt text and the
            // submit button.
            if (!(paramField instanceof IParameterField)) {
                break;
            }
            IParameterField parameter = (IParameterField)paramField;
            String name = paramField.getName();
            String htmlEncode = HttpUtility.htmlEncode(name);
            String reportName = parameter.getReportName();
            // A null report name becomes empty, so the input name is just the prefix plus the
            // encoded field name.
            reportName = (reportName==null? "" : HttpUtility.htmlEncode(reportName));
            
            // range parameters cannot be prompted for here
            if (parameter.getValueRangeKind().value() == 0)
            {
                // A range kind of 0 gets the not-supported message and ends the loop without an
                // input.
                escapedHtml.append(MessageFormat.format(CrystalReportViewerResourceManager.getString("Error_RangeParamNotSupport", getProductLocale()), htmlEncode));
                escapedHtml.append(enter);
                break;
            }
            FieldValueType dataType = paramField.getType();
            // Only value types 6, 7 and 11 get a text input; any other type puts its name into the
            // type-not-supported message.
            switch (dataType.value()) {
            // value types that get a plain text input
            case 6:
            case 7:
            case 11:
                escapedHtml.append((new StringBuffer()).append(htmlEncode).append(" : ").toString());
                // For report name Sub and field Region the input is named promptex-SubRegion, with
                // an empty starting value.
                escapedHtml.append((new StringBuffer()).append("\r\n\t<INPUT TYPE=\"Text\" name=\"promptex-").append(reportName).append(htmlEncode).append("\"").append(" VALUE=\"" + "" + "\">").toString());
                escapedHtml.append(enter);                
                break;
                
            default:
                String typeStr = dataType.toString();
                escapedHtml.append(MessageFormat.format(CrystalReportViewerResourceManager.getString("Error_ParameterTypeNotSupport", getProductLocale()), typeStr));
                escapedHtml.append(enter);                
                break;
            }
            if (i != parameterCount-1)
                escapedHtml.append(enter);
        }
        escapedHtml.append("\r\n\t<INPUT type=\"submit\" value=\"");           
        escapedHtml.append(CrystalReportViewerResourceManager.getString("Str_OK", getContentLocale()));
        escapedHtml.append("\">");
        escapedHtml.append("</form>");
        
        // A write failure is printed to standard error and swallowed, so the caller never receives
        // this IOException.
        try {
            writer.write(escapedHtml.toString());
        }
        catch (IOException e) {
            System.err.println("SimpleCHtmlParameterFieldsRenderer.render Exception");
            e.printStackTrace();
        }
    }
    
    public void setActionUrl(String url) {
        actionUrl = url;
    }    
}
