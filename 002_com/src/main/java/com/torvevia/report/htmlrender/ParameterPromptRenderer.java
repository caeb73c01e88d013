/*
 * Writes an HTML GET form that prompts for a single report parameter. The form holds a hidden
 * event target and argument, a localized heading, and a text input for a supported parameter type
 * or a localized message for an unsupported one, followed by an OK submit button. The content must
 * be a Fields collection, and a field count other than one writes nothing. The form's action is
 * baseUrl, which callers set through setBaseUrl before rendering.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IParameterField;

import java.io.IOException;
import java.text.MessageFormat;

/** This class is used to render the Prompt in HTML
 */
public class ParameterPromptRenderer extends PromptHtmlRenderer
{
    /**
     * Defaults to empty, which leaves the form's action attribute empty.
     */
    private String baseUrl = "";
    
    public String getBaseUrl() 
    {
        return baseUrl;
    }
    
    @Override
    protected void renderContent(Object content, CrystalHtmlTextWriter writer)
        throws IOException
    {
        String param;
        if(!(content instanceof Fields))
        {
            // Error text uses the product locale, while labels written into the form use the
            // content locale.
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportContent", getProductLocale()));
        }
        
        Fields fields = (Fields)content;
        String htmlControlLabel = "<br>"; //$NON-NLS-1$
        String eventArgument = "crprompt=param"; //$NON-NLS-1$
        
        // Deriving the form name and id from the viewer id gives each viewer on a page its own
        // form.
        String htmlFormLabel = getViewerId() + "CrystalForm"; //$NON-NLS-1$
        StringBuffer imageControlBuffer = new StringBuffer();
        imageControlBuffer.append("\r\n\t<form name=\"" + htmlFormLabel + "\" method=\"GET\" action=\"" + baseUrl + "\" id=\"" + htmlFormLabel + "\">\r\n"); //$NON-NLS-1$
        // These hidden fields send the viewer id as the event target and "crprompt=param" as the
        // event argument with the GET request.
        imageControlBuffer.append("\r\n\t<input type=\"hidden\" name=CRVEventTarget value=" + getViewerId() + " />"); //$NON-NLS-1$
        imageControlBuffer.append("\r\n\t<input type=\"hidden\" name=CRVEventArgument value=" + eventArgument + " />\r\n"); //$NON-NLS-1$

        int size = fields.size();
        // Everything below, including the submit button and the write, happens only when there is
        // exactly one field.
        if(size == 1)
        {
            imageControlBuffer.append(CrystalReportViewerResourceManager.getString("Msg_Parameter", getContentLocale())); //$NON-NLS-1$
            imageControlBuffer.append(htmlControlLabel);
            
            for(int i = 0; i < size; ++i)
            {
                IField field = fields.getField(i);

                if(!(field instanceof IParameterField))
                {
                    // A non-parameter field ends the loop; the submit button and closing form tag
                    // are still written.
                    break;
                }
                IParameterField parameterField = (IParameterField) field;
                String parameterName = parameterField.getName();
                String encodedParameterName = HttpUtility.htmlEncode(parameterName);
                String reportNameTemp = parameterField.getReportName();
                if(reportNameTemp == null)
                {
                    reportNameTemp = "";
                }
                
                // A range kind code of 0 writes the localized not-supported message naming the
                // parameter and stops, so no input is rendered for it.
                if(parameterField.getValueRangeKind().value() == 0)
                {
                    param = MessageFormat.format(CrystalReportViewerResourceManager.
                         getString("Error_RangeParamNotSupport", getProductLocale()), new Object[] { parameterName }); //$NON-NLS-1$
                    imageControlBuffer.append(param +htmlControlLabel);
                    
                    break;
                }
                else
                {
                     FieldValueType type = parameterField.getType();
                     int value = type.value(); 
                     // Type codes 6, 7 and 11 get a text box; any other type writes the localized
                     // not-supported message with the type's string form.
                     switch(value)
                     {
                         case 6:
                         case 7:
                         case 11:
                                imageControlBuffer.append(encodedParameterName + " : ");
                                // The input name is "promptex-" plus the HTML-encoded report name
                                // and parameter name, e.g. a null report name and parameter
                                // "Region" give "promptex-Region".
                                imageControlBuffer.append("\r\n\t<INPUT TYPE=\"Text\" name=\"promptex-"+HttpUtility.htmlEncode(reportNameTemp)+encodedParameterName+"\" VALUE=\"\">");
                                imageControlBuffer.append(htmlControlLabel); 
                                break;
                        default:
                            imageControlBuffer.append(MessageFormat.format(CrystalReportViewerResourceManager.getString(
                                "Error_ParameterTypeNotSupport", getProductLocale()), new Object[] { type.toString() })); //$NON-NLS-1$
                            imageControlBuffer.append(htmlControlLabel);
                            break;
                     }
                }
                // show the control label only if more than 1 parameters.
                if (i != size-1)
                {
                    imageControlBuffer.append(htmlControlLabel);
                }            
            }
            
            //render the <INPUT> submit push button.
            imageControlBuffer.append("\r\n\t<INPUT type=\"submit\" value=\""); //$NON-NLS-1$
            imageControlBuffer.append(CrystalReportViewerResourceManager.getString("Str_OK", getContentLocale())); //$NON-NLS-1$
            imageControlBuffer.append("\">"); //$NON-NLS-1$
            imageControlBuffer.append("</form>");
            
            // Write the contents of the form out to the writer.
            try
            {
                // The whole form is built in the buffer first and written in one call.
                writer.write(imageControlBuffer.toString());
            }
            catch(java.io.IOException ex)
            {
                // ignore write failure
            }
        }
    }
    
    public void setBaseUrl(String url) 
    {
        baseUrl = url;
    }
}
