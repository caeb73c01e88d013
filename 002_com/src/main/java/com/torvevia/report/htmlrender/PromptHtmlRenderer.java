/*
 * Renders a report's parameter prompt as one HTML string, and each parameter field that has no
 * current values gets its own block. A block can hold text boxes, drop-downs of default values,
 * range bounds, a multi-value list box and a null checkbox, plus JavaScript that collects the
 * entries on submit. renderContent passes a Fields object to buildPromptForm. That method writes
 * the form header, builds each block through buildElementHtml and its helpers, and gathers one
 * hidden input and one setter script line per field. wrapPrompt then appends the hidden fields,
 * the setPromptValues function and the OK button that closes the form. The templates are filled
 * with MessageFormat, and the viewer id should be set first, since it names the form.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.StaticStrings;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.IValue;
import com.dranetor.sdk.occa.report.data.Values;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

public class PromptHtmlRenderer extends ReportRendererBase {
    /**
     * Starts empty and is only changed through setViewerId; it becomes the form's name and id, the
     * element looked up by checkSetAndSubmitValues, the first argument of setDateField in calendar
     * links and the unmatched command of the submit string.
     */
    private String viewerId = "";
    /**
     * Because this is a MessageFormat pattern, a quoted brace such as '{' yields a literal brace
     * for the JavaScript function body, and a doubled quote yields one quote. An unquoted brace or
     * a lone quote would break formatting or drop text. The form tag opened at the end stays open
     * until BUTTON_TEMPLATE closes it.
     */
    private static final String PROMPT_FORM_TEMPLATE = "\r" + // {0}: message shown above the form
            "<link rel=\"stylesheet\" type=\"text/css\" href=\"{7}\">\r" + // {7}: prompting style sheet
            "<span class=\"promptMessage\">{5}</span><br>\r" + //{5}: title message "Prompt"
            "<p><hr class=\"promptRuler\">\r" +
            "<script type=\"text/javascript\" src=\"{1}strings_{4}.js\"></script>\r" + // {1}: path of js, {4}:language   
            "<script type=\"text/javascript\" src=\"{1}prompts.js\"></script>\r" +
            "<script type=\"text/javascript\" src=\"{1}calendar.js\"></script>\r" +
            "\n" +
            "<script type=\"text/javascript\" language=\"JavaScript\">\r\n" + 
            "<!--\r\n" +       
            "needURLEncode = {6}; //turn on urlEncoding on prompts.js\r" + 
            "function checkSetAndSubmitValues ()\r" +
            "'{'\r" + 
            "\tvar inform = document.getElementById(\"{3}\");\r" +//{3} the viewerId
            "\tif ( ! setPromptValues ( inform ) )\r" +
            "\t\treturn;\r" + 
            "\t{2};\r" + //{2} the submit command
            "'}'\r" + 
            "\n" +
            "//-->\r\n" + 
            "</script>\r\n" +
            "<p><span class=\"promptMessage\">{0}</span><p>\n\r" + // {0}: message shown above the form
            "<form name=\"{3}\" method=\"GET\" id=\"{3}\">\r\n"; // {3}: the viewerId
    
    /**
     * Closes the form opened by PROMPT_FORM_TEMPLATE, so it has to be appended last; its button
     * runs checkSetAndSubmitValues rather than a plain submit.
     */
    private static final String BUTTON_TEMPLATE = "\r" +
                        "<P>\r" +
                        "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">\r" +
                        "\t<tr><td align=center>\r" +
                        "\t\t<INPUT class=\"promptButton\" align=\"center\" type=\"button\" value=\"&nbsp;&nbsp;&nbsp;&nbsp;{0}&nbsp;&nbsp;&nbsp;&nbsp;\" title=\"{0}\" onClick=\"checkSetAndSubmitValues()\">\r" +
                        "\t</td></tr>\r" +
                        "</table>\n\r" +
                        "</form>\n";
    
    /**
     * The select is named with the DiscreteValue suffix, the same name the text input of
     * DISCRETE_ELEMENT_TEMPLATE uses, so a boolean field is read by the same name as other
     * discrete fields.
     */
    private static final String DISCRETE_DROPDOWN_TEMPLATE = "\r" + 
                        "\t\t\t<TR><TD class=\"promptElement\" >\r" + 
                        "\t\t\t\t<SELECT class=\"promptDropDown\" name=\"{0}DiscreteValue\" onChange=\"return true;\" >{1}\r" + // {0}: field name, {1}: options
                        "\t\t\t\t</SELECT>\r" +
                        "\t\t\t</TD></TR>";
    
    /**
     * A calendar picker link: the quoted doubled quotes become single quotes around the viewer id
     * and the target input name in the onClick script. The only difference from the next template
     * is the DateTimeFormat flag, false here and true there.
     */
    private static final String CALENDAR_LINK_DATE_TEMPLATE = "\r" +
        "\t\t\t\t<A HREF=\"javascript:doNothing()\" onClick=\"DateTimeFormat=false;setDateField(''{0}'', ''{1}'');\r" + // {0} the viewerId, {1} name
        "\t\t\t\ttop.newWin = window.open(''{2}calendar.html'',''cal'',''resizable=yes,dependent=yes,width=230,height=240,screenX=200,screenY=300,titlebar=yes'')\">\r" + // {2}: html resources directory
        "\t\t\t\t<IMG SRC=\"{3}calendar.gif\" ALT=\"{4}\" BORDER=0></A>"; // {3}: images resources directory, {4}: alt-text "Calendar Picker"
    
    private static final String CALENDAR_LINK_DATETIME_TEMPLATE = "\r" +
        "\t\t\t\t<A HREF=\"javascript:doNothing()\" onClick=\"DateTimeFormat=true;setDateField(''{0}'', ''{1}'');\r" +
        "\t\t\t\ttop.newWin = window.open(''{2}calendar.html'',''cal'',''resizable=yes,dependent=yes,width=230,height=240,screenX=200,screenY=300,titlebar=yes'')\">\r" +
        "\t\t\t\t<IMG SRC=\"{3}calendar.gif\" ALT=\"{4}\" BORDER=0></A>";
    
    private static final String DATE_FORMAT_TEMPLATE = "\r" +
                                "\t\t\t<!--date / datetime / time format sentence-->\r" +
                                "\t\t\t<TR><TD class=\"promptElement\">\r" +
                                "\t\t\t\t<span class=\"promptElementText\">{0}</span><br>\r" +
                                "\t\t\t</TD></TR>";
    
    private static final String DISCRETE_ELEMENT_TEMPLATE = "\r" +
                        "\t\t\t<!--Discrete Element-->\r" +
                        "\t\t\t<TR><TD class=\"promptElement\" title=\"{7}\"><SPAN class=promptElementText>{7}</SPAN></BR>\r" + //{7}: alt-text "Discrete value(s)"
                        "\t\t\t\t<!--dropdown box if default values-->{0}\r" + // {0}: value drop-down
                        "\t\t\t\t<INPUT class=\"promptTextBox\" type=\"{6}\" title=\"{7}\" name=\"{5}DiscreteValue\" value=\"{2}\" Maxlength=\"65535\" SIZE=\"40\" onKeyPress=\"checkValue(event)\">{4}{3}\r" + 
                            // {6}: input type, {5}: field name, {2}: first default text, {4}: discrete calendar picker, {3}: discrete add button
                        "\t\t\t</TD></TR>";
    
    /**
     * Clicking or changing the select copies the choice into the input named with the
     * DiscreteValue suffix; the two bound selects below do the same for the LowerBound and
     * UpperBound inputs, so these suffixes must stay in step with the range and discrete
     * templates.
     */
    private static final String VALUE_SELECT_TEMPLATE = "\r" +  
                        "\t\t\t\t<SELECT class=\"promptDropDown\" name=\"{1}SelectValue\" onClick=\"setSelectedValue(this.form, ''{1}SelectValue'', ''{1}DiscreteValue'')\" onChange=\"setSelectedValue(this.form, ''{1}SelectValue'', ''{1}DiscreteValue'')\" >{0}\r" +// {0}: options (display text)
                        "\t\t\t\t</SELECT>";
    
    private static final String LOWER_BOUND_SELECT_TEMPLATE = "\r" +  
                        "\t\t\t\t<SELECT class=\"promptDropDown\" name=\"{1}SelectLowerBound\" onClick=\"setSelectedValue(this.form, ''{1}SelectLowerBound'', ''{1}LowerBound'')\" onChange=\"setSelectedValue(this.form, ''{1}SelectLowerBound'', ''{1}LowerBound'')\" >{0}\r" +  
                        "\t\t\t\t</SELECT>";
    
    private static final String UPPER_BOUND_SELECT_TEMPLATE = "\r" +  
                        "\t\t\t\t<SELECT class=\"promptDropDown\" name=\"{1}SelectUpperBound\" onClick=\"setSelectedValue(this.form, ''{1}SelectUpperBound'', ''{1}UpperBound'')\" onChange=\"setSelectedValue(this.form, ''{1}SelectUpperBound'', ''{1}UpperBound'')\" >{0}\r" +  
                        "\t\t\t\t</SELECT>";

    private static final String OPTION_TEMPLATE = "\r" +  
                    "\t\t\t\t\t<option Value=\"{0}\">{1}</option>";
    
    /**
     * One hidden input per prompted field, named "promptex-" plus the cleaned field name and index
     * built in buildPromptForm, placed inside the still-open form.
     */
    private static final String HIDDEN_FIELD_TEMPLATE = "\r" +
                    "<INPUT TYPE=\"Hidden\" NAME=\"promptex-{0}\" VALUE=\"\">"; //{0} subreport name + parameter name + index
    
    /**
     * Defines setPromptValues, which checkSetAndSubmitValues calls. It runs each field's setter
     * line first, and any setter returning false aborts. The isAlreadySubmitted flag then lets
     * only the first successful call return true, so a second click does not submit again.
     */
    private static final String HIDDEN_SCRIPT_TEMPLATE = "\r" +
                    "<!-- hidden fields -->" +
                    "{0}\r" + //{0} hidden fields 
                    "<!-- setting functions for each parameter -->\r\n" +
                    "<script type=\"text/javascript\" language=\"JavaScript\">\r\n" +
                    "<!--\r\n" +
                    "var isAlreadySubmitted = false;\r" +
                    "function setPromptValues ( inform )" +
                    "'{'" +
                        "{1}\r" + //{1} setting functions for each parameter (setPromptMultipleValue , setPromptRangeValue )
                    "\tif ( isAlreadySubmitted )\r" +
                    "\t\treturn false;\r" +
                    "\tisAlreadySubmitted = true;\r" +
                    "\treturn true;\r" +
                    "'}'\r" +
                    "\n" +
                    "//-->\r\n" +
                    "</script>\r\n";
    
    /**
     * Multi-value list box: the add buttons fill it and the Remove button calls removeFromListBox
     * with the field name, so the select name is that field name plus "ListBox".
     */
    private static final String LISTBOX_TEMPLATE = "\r" +
                            "\t\t\t<!--ListBox-->\r" +
                            "\t\t\t<TR><TD class=\"promptElement\"><HR class=\"promptRuler\"></TD></TR>\r" +
                            "\t\t\t<TR><TD class=\"promptElement\">\r" +
                            "\t\t\t\t<table border=0>\r" +
                            "\t\t\t\t\t<tr>\r" +
                            "\t\t\t\t\t\t<td rowspan=2>\r" +
                            "\t\t\t\t\t\t\t<select class=\"promptListBox\" title=\"{2}\" name=\"{0}ListBox\" size=\"6\" width=\"400\" style=\"width:400;\" MULTIPLE></select>\r" +//{0}: field name
                            "\t\t\t\t\t\t</td>\r" +
                            "\t\t\t\t\t\t<td valign=top>&nbsp;</td>\r" +
                            "\t\t\t\t\t</tr>\r" +
                            "\t\t\t\t\t<tr><td valign=bottom>\r" +
                            "\t\t\t\t\t\t<input class=\"promptButton\" type=button value=\"{1}\" title=\"{3}\" onclick=\"removeFromListBox(this.form, ''{0}'');\">\r" +
                            "\t\t\t\t\t</td></tr>\r" +
                            "\t\t\t\t</table>\r" +
                            "\t\t\t</TD></TR>\n";
    
    /**
     * The argument order differs from the output order. With arguments discrete, range, listBox,
     * nullCheckbox, ruler, the output is discrete, then ruler, then range, list box and null
     * checkbox, so the ruler separates the discrete part from the range part.
     */
    private static final String PROMPT_COMBINE_TEMPLATE = "{0}{4}{1}{2}{3}";
        
    /**
     * The rows are emitted as {5}{3}{4}, so the date format sentence comes first, then the edit
     * mask or range sentence, then the input elements.
     */
    private static final String PARAMETER_FIELD_TEMPLATE = "\r" +
                        "<fieldset style=\"border-style:none\"><TABLE class=\"promptBorder\" WIDTH=\"100%\" CELLSPACING=\"0\" CELLPADDING=\"1\" BORDER=\"0\">\r" +
                            "\t<TR><TD class=\"promptHeader\"><legend>&nbsp;&nbsp;{0}&nbsp;{1}</legend></TD></TR>\r" +//{0}:field name, {1}: subreport name
                            "\t<TR><TD>\r" +
                                "\t\t<TABLE WIDTH=\"100%\" BORDER=\"0\" CELLPADDING=\"5\" CELLSPACING=\"0\">\r" +
                                    "\t\t\t<TR><TD class=\"promptElement\">\r" +
                                            "\t\t\t\t<span class=\"promptingText\">{2}</span>\r" +//{2} Description
                                    "\t\t\t</TD></TR>{5}{3}{4}\r" + // {5} date format sentence, {3} edit mask sentence or range prompt sentence, {4} the elements (discrete, range, listbox, NULL)
                                "\t\t</TABLE>\r" +
                            "\t</TD></TR>\r" +
                        "</TABLE></fieldset>\r" +
                    "<P>\n";
    
    
    /**
     * The lower and upper templates share argument positions, so buildRangeElement passes them in
     * the same order. Both include-value checkboxes start checked.
     */
    private static final String LOWER_RANGE_TEMPLATE = "\r" +
                        "\t\t\t<!--Lower Range Element-->\r" +
                        "\t\t\t<TR><TD class=\"promptElement\" title=\"{0}\">\r" +//{0}: the prompt of start of range
                        "\t\t\t\t<span class=\"promptElementText\">{0}</span><br>{1}\r" + // {1}: lower bound drop-down
                        "\t\t\t\t<input class=\"promptTextBox\" type=\"{5}\" title=\"{0}\" name=\"{4}LowerBound\" value=\"{2}\" MaxLength=\"65535\" size=\"40\" onKeyPress=\"checkValue(event)\">{3}\r" + //{5} : input type, {4}: field name, {2}: first default text, {3}: calendar link
                        "\t\t\t\t<br>\r" +
                        "\t\t\t\t<input class=\"promptCheckBox\" type=\"CHECKBOX\" name=\"{4}LowerCheck\" checked value=\"ON\">\r" +
                        "\t\t\t\t<span class=\"promptElementText\">{6}</span>\r" + //{6} : include lower value
                        "\t\t\t</TD></TR>\n";

    private static final String UPPER_RANGE_TEMPLATE = "\r" +
                        "\t\t\t<!--Upper Range Element-->\r" + 
                        "\t\t\t<TR><TD class=\"promptElement\" title=\"{0}\"><SPAN class=promptElementText>{0}</SPAN></BR>{1}\r" + //{0}:the prompt of end of range, {1}: upper bound drop-down
                        "\t\t\t\t<input class=\"promptTextBox\" type=\"{5}\" title=\"{0}\" name=\"{4}UpperBound\" value=\"{2}\" MaxLength=\"65535\" size=\"40\" onKeyPress=\"checkValue(event)\">{3}\r" + 
                        "\t\t\t\t<br>\r" +
                        "\t\t\t\t<input class=\"promptCheckBox\" type=\"CHECKBOX\" name=\"{4}UpperCheck\" checked value=\"ON\">\r" +
                        "\t\t\t\t<span class=\"promptElementText\">{6}</span>\r" +
                        "\t\t\t</TD></TR>\n";
    
    /**
     * Each no-limit checkbox calls disableBoundCheck with 0 for the lower and 1 for the upper
     * bound; the range add button, if any, is placed on the same row.
     */
    private static final String RANGE_CHECKBOX_TEMPLATE = "\r" +
                        "\t\t\t<!--Range Add button and checkboxes-->\r" +
                        "\t\t\t<TR><TD class=\"promptElement\">\r" +
                        "\t\t\t\t<input class=\"promptCheckBox\" type=\"CHECKBOX\" name=\"{0}NoLowerBoundCheck\"  value=\"ON\" onclick=\"disableBoundCheck(0, this.form, ''{0}'')\">\r" +//{0}: field name
                        "\t\t\t\t<span class=\"promptElementText\">{1}</span>&nbsp;&nbsp;&nbsp;\r" + // {1}: no lower limit text
                        "\t\t\t\t<input class=\"promptCheckBox\" type=\"CHECKBOX\" name=\"{0}NoUpperBoundCheck\" value=\"ON\" onclick=\"disableBoundCheck(1, this.form, ''{0}'')\">\r" +
                        "\t\t\t\t<span class=\"promptElementText\">{2}</span>&nbsp;&nbsp;&nbsp;{3}\r" + // {2}: no upper limit text, {3}: range add button.
                        "\t\t\t</TD></TR>\n";
    
    private static final String RANGE_ADD_BUTTON_TEMPLATE = "\r" +
                            "\t\t\t\t<input class=\"promptButton\" type=button title=\"{3}\" value=\"&nbsp;&nbsp;{2}&nbsp;&nbsp;\" onclick=\"addPromptRangeValue(this.form,''{0}'', ''{1}'');\">";  // {0}: value type code, {1}: field name, {2}: button text, {3}: alt-text
    private static final String DISCRETE_ADD_BUTTON_TEMPLATE = "\r" +
                            "\t\t\t\t<input class=\"promptButton\" type=button title=\"{3}\" value=\"&nbsp;&nbsp;{2}&nbsp;&nbsp;\" onclick=\"addPromptDiscreteValue(this.form,''{0}'', ''{1}'');\">";                                                                                          
                                                                                         
    private static final String RANGE_SENTENCE_TEMPLATE = "\r" +
                        "\t\t\t<!--range prompt or edit mask sentence-->\r" +
                        "\t\t\t<TR><TD class=\"promptElement\">\r" +
                        "\t\t\t\t<span class=\"promptElementText\">{0}</span>\r" + //{0} the range or edit mask sentence
                        "\t\t\t</TD></TR>";
    
    private static final String RULER_TEMPLATE = "\r" +
                        "\t\t\t<!--Ruler-->\r" +
                        "\t\t\t<TR><TD class=\"promptElement\"><HR class=\"promptRuler\"></TD></TR>";
    
    private static final String NULL_CHECKBOX_TEMPLATE = "\r" +
                        "\t\t\t<!--Set Null CheckBox-->\r" +
                        "\t\t\t<TR><TD class=\"promptElement\" >\r" +
                        "\t\t\t\t<input class=\"promptCheckBox\" type=\"CHECKBOX\" name=\"{0}NULL\"  value=\"ON\">{1}\r" + //{1}: SetValueToNull
                        "\t\t\t</TD></TR>";
                        
    /**
     * All three setter lines receive the type code as {1} and the cleaned field name as {0}. For
     * example, type code "n" and name "Qty0" give "if(!setPromptSingleValue(inform, 'n', 'Qty0'))
     * return false;".
     */
    private static final String MULTIPLE_VALUE_SCRIPT = "\r" + 
        "\tif(!setPromptMultipleValue(inform, ''{1}'', ''{0}'')) return false;";

    private static final String RANGE_VALUE_SCRIPT = "\r" +
                                "\tif(!setPromptRangeValue(inform, ''{1}'', ''{0}'')) return false;";
    private static final String SINGLE_VALUE_SCRIPT = "\r" +
                                "\tif(!setPromptSingleValue(inform, ''{1}'', ''{0}'')) return false;";
    
    /**
     * Selector values passed to buildValueSelect to choose the value, upper bound or lower bound
     * select template.
     */
    private static final class SelectKind {
        private static final int VALUE = 0;
        private static final int UPPER = 1;
        private static final int LOWER = 2;
    }


    /**
     * Builds the drop-down of true/false options for a boolean parameter.
     */
    String buildBooleanDropDown(IParameterField field, String fieldName) {
        // Localized texts for the two boolean states, fetched once and used for every option.
        String trueText = CrystalReportViewerResourceManager.getString("Str_True", getContentLocale());
        String falseText = CrystalReportViewerResourceManager.getString("Str_False", getContentLocale());
        StringBuffer options = new StringBuffer();
        
        Values defaultValues = field.getDefaultValues();
        int size = defaultValues.size();
        for (int i = 0; i < size; i++) {
            IValue defaultValue = defaultValues.getValue(i);
            // Only discrete default values are listed; the loop stops at the first non-discrete
            // one, so any values after it are left out.
            if (!( defaultValue instanceof IParameterFieldDiscreteValue )) {
                break; //#discrete only#
            }
            Object value = ((IParameterFieldDiscreteValue)defaultValue).getValue();
            boolean bValue = false;
            // A non-Boolean value is treated as false.
            if (value instanceof Boolean) {
                bValue = ((Boolean)value).booleanValue();
            }
            String description = ((IParameterFieldDiscreteValue)defaultValue).getDescription();
            if (description == null) {
                description = "";
            }
            
            StringBuffer displayText = new StringBuffer();
            // Only when the display type value is 1 is the true/false text prefixed, with " - "
            // added only if a description follows. Example: true with description "Yes" gives
            // "True - Yes" when the localized text is "True"; with another display type only "Yes"
            // is shown.
            if (field.getDefaultValueDisplayType().value() == 1) {
                if (bValue) {
                    displayText.append(trueText);
                } else {
                    displayText.append(falseText); 
                }
                if (description.length() > 0) {
                    displayText.append(" - ");
                }
            }
            
            // The description is decoded first and then encoded, so text that arrives already
            // entity-encoded is not encoded twice.
            displayText.append(encodeHtml(HttpUtility.htmlDecode(description)));
            String v = "";
            // The submitted option value is "-1" for true and "0" for false, whatever the display
            // text says.
            if (bValue) {
                v = "-1";    
            } else {
                v = "0";
            }
            options.append (
                    MessageFormat.format(PromptHtmlRenderer.OPTION_TEMPLATE,
                            v, //{0} value
                            displayText.toString())); //{1} display text
        }
        // With no discrete defaults the select is emitted with no options at all.
        return MessageFormat.format(DISCRETE_DROPDOWN_TEMPLATE,  fieldName, options.toString()); // {0}: field name, {1}: options

    }
    /**
     * Builds the calendar picker link for date and datetime parameters.
     */
    String buildCalendarLink(IParameterField field, String fieldName){
        String calendarLink = "";
        
        FieldValueType type = field.getType();
        // Value 9 picks the date picker and 15 the date-time picker. Any other type gets no link,
        // so the caller may append an empty string.
        if (type.value() == 9) {
            calendarLink = CALENDAR_LINK_DATE_TEMPLATE;           
        } 
        else if (type.value() == 15) {
            calendarLink = CALENDAR_LINK_DATETIME_TEMPLATE;
        }
        else{
            return "";
        }
        
        // The target name is the full input name (for example the field name plus
        // "DiscreteValue"), so the picker writes into that exact input.
        return MessageFormat.format(calendarLink, // {0} the viewerId, {1} name
                   getViewerId(),
                   fieldName, 
                   getResourcePrefix() + "html/",  // {2}: path of html resources directory
                   getResourcePrefix() + "images/toolbar/", // {3}: path of images resources directory
                   CrystalReportViewerResourceManager.getString("Str_CalendarPicker", getContentLocale())); // {4}: alt-text "Calendar Picker"
    }
    
    /** 
     * Get the HTML Sentence that displays the date format.
     */
    String buildDateFormatSentence(IParameterField field){
        String inputType = getInputType(field);
        // A hidden input takes no typed entry, so no format hint is shown for it.
        if (inputType.equalsIgnoreCase("hidden")){
            return "";
        }
        String formatSentence = "";
        FieldValueType type = field.getType();
        
        // The three types that get a format hint are 9, 15 and 10, the same values formatValueText
        // writes as Date, DateTime and Time.
        if (type.value() == 9){
            formatSentence = CrystalReportViewerResourceManager.getString("Str_DateParamFmt",getContentLocale());
        } 
        else if (type.value() == 15){
            formatSentence = CrystalReportViewerResourceManager.getString("Str_DateTimeParamFmt",getContentLocale());
        }
        else if (type.value() == 10){
            formatSentence = CrystalReportViewerResourceManager.getString("Str_TimeParamFmt",getContentLocale());
        }
        else {
            return "";
        }
        
        String dateFormatTemplate = DATE_FORMAT_TEMPLATE;
        
        return MessageFormat.format(dateFormatTemplate,formatSentence);
    }
    
    /**
     * Build the HTML for Discrete Value
     */
    String buildDiscreteElement(IParameterField field, String fieldName) {
        // Type 8, which getTypeCode maps to "b", returns only the true/false drop-down, with no
        // text box, calendar link or add button.
        if (field.getType().value() == 8) {
            return buildBooleanDropDown(field, fieldName);
        }
        
        String valuesDropDown = "";   
        Values v = field.getDefaultValues();
        // buildValueSelect reads the default values without a null check, so this guard must stay
        // in front of the call.
        if ( (v != null) && (v.size() > 0)) {
            valuesDropDown = buildValueSelect(field, PromptHtmlRenderer.SelectKind.VALUE, fieldName);
        }
        String valueTypeCode = getTypeCode(field);
        String firstDefaultText = encodeHtml(getFirstDefaultText(field));
        String discreteAddButton ="";
        // The add button only appears for multi-value fields, where values are gathered into the
        // list box built by buildElementHtml.
        if (field.getAllowMultiValue()){
            discreteAddButton = buildDiscreteAddButton(field, fieldName);
        }
        String calendarLink = "";
        String discreteFieldName = fieldName + "DiscreteValue";
        String inputType = getInputType(field);
        // A hidden input gets no calendar picker, since there is nothing visible for it to fill.
        if (!inputType.equalsIgnoreCase("hidden")){
            calendarLink = buildCalendarLink(field, discreteFieldName);
        }
        return MessageFormat.format(DISCRETE_ELEMENT_TEMPLATE,
			valuesDropDown,       // {0} the dropdown
			valueTypeCode,        // {1} the value type code
            firstDefaultText,     // {2} the first default-value in a text field
			discreteAddButton,    // {3} the "Add" button
            calendarLink,         // {4} the calendar picker
            fieldName,            // {5} fieldname
            inputType,            // {6} input type(text or hidden)
            CrystalReportViewerResourceManager.getString("Str_DiscreteValue",getContentLocale()));// {7} alt-text "Discrete Value(s)"
    }

    /** 
     * Returns the display text of a discrete value; dates and times in formula form.
     * @param pValue the value, may be null
     * @param type the value type of the field
     * @return str
     */
    String formatValueText(IParameterFieldDiscreteValue pValue, FieldValueType type ){
        if (pValue!=null)
        {

            // For these three types the value is cast to Date, so the parameter must hold a Date;
            // Calendar.getInstance() uses the default time zone and locale.
            if (type.value() == 9 || type.value() == 10 || type.value() == 15){
                Calendar calendar = Calendar.getInstance();
                calendar.setTime( (Date)pValue.getValue());
                
                int year = calendar.get(Calendar.YEAR);
                // Calendar months start at 0, hence the +1; no zero padding is added, so a time of
                // 14:05:09 is written as "Time(14,5,9)".
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                if(type.value() == 9){
                    return "Date(" + year + "," + month + "," + day + ")";
                }else if(type.value() == 15){
                    return "DateTime(" + year + "," + month + "," + day + "," + hour + "," + minute + "," + second + ")";
                }else{
                    return "Time(" + hour + "," + minute + "," + second + ")";
                }
            }else{
                // Other types use the locale display text, decoded from HTML entities; types 7 and
                // 6 then also turn "&#160;" back into a plain space.
                String disText = HttpUtility.htmlDecode(pValue.displayText(getContentLocale())); 
                
                // encoded non-breaking spaces are turned back into plain spaces
                if (type.value() == 7 || type.value() == 6 )
                {
                    disText = StaticStrings.replaceString(disText, "&#160;"," ");
                }
                
                return disText;
            }
        } else {  
            return "";
        }
        
    }
    
    /** 
     * Returns the specified Drop down built by select
     * @param field the parameter field
     * @param selectType Value/Upper/Lower
     * @param fieldName the field name
     * @return str
     */
    String buildValueSelect(IParameterField field, int selectType, String fieldName) {

        String template = "";
        FieldValueType type = field.getType();
        
        // build options
        boolean defaultValuesIsEmpty = true;
        String valSelectStr = null;
        String options = null;
        StringBuffer buffer = new StringBuffer();
        StringBuffer buffer2 = new StringBuffer();
        
        Values defaultValues = field.getDefaultValues();
        int size = defaultValues.size();
        // Each pass overwrites valSelectStr, but only the options buffer keeps every value.
        for (int i = 0; i < size; i++) {
            IValue defaultValue = defaultValues.getValue(i);
            // As in the boolean drop-down, listing stops at the first non-discrete value, so a
            // list that starts with one yields no select.
            if (!( defaultValue instanceof IParameterFieldDiscreteValue )) {
                break; //#discrete only#
            }
            valSelectStr = formatValueText((IParameterFieldDiscreteValue)defaultValue, type);
            defaultValuesIsEmpty = false;
            
            String description = ((IParameterFieldDiscreteValue)defaultValue).getDescription();
            
            if (description == null) {
                description = "";
            }
            
            buffer.setLength(0);
            
            // The encoded value text is used both as the option value and, for display type 1, as
            // the visible prefix; other display types show only the description.
            if (field.getDefaultValueDisplayType().value() == 1) {
                buffer.append(encodeHtml(valSelectStr));
                if (description.length() > 0) {
                    buffer.append(" - ");
                }
            }
            buffer.append(encodeHtml(HttpUtility.htmlDecode(description)));
            buffer2.append (
                    MessageFormat.format(PromptHtmlRenderer.OPTION_TEMPLATE,
                            encodeHtml(valSelectStr), //{0} value
                            buffer.toString())); //{1} display text
        }
        
        options = buffer2.toString();
        
        // The flag only flips when at least one discrete value was processed, so otherwise no
        // select is emitted and the caller's drop-down slot stays empty.
        if (defaultValuesIsEmpty == false) {
            switch (selectType) {
                case PromptHtmlRenderer.SelectKind.VALUE:
                    template = VALUE_SELECT_TEMPLATE;
                    break;
                case PromptHtmlRenderer.SelectKind.UPPER:
                    template = UPPER_BOUND_SELECT_TEMPLATE;
                    break;
                case PromptHtmlRenderer.SelectKind.LOWER:
                    template = LOWER_BOUND_SELECT_TEMPLATE;
                    break;
                // An unknown selectType leaves the template empty, and formatting an empty pattern
                // returns an empty string.
                default:
                    break;
            }
            return MessageFormat.format(template, options, fieldName); // {0}: options (display text), {1}: the field name
        
        } else  {
            return "";
        }
    }
    
    /** 
     * Returns the Edit Mask sentence prompt (marked up).
     */
     String buildEditMaskSentence(IParameterField field){
        String editMask = field.getEditMask();
        // No sentence is shown for a missing or empty mask, or for the mask "password" in any
        // case, which getInputType turns into a password input instead.
        if (editMask == null || editMask.length() == 0 || editMask.equalsIgnoreCase("password")){
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(CrystalReportViewerResourceManager.getString("Msg_EditmaskSentence",getContentLocale()));
        buffer.append(" ");
        buffer.append(encodeHtml(HttpUtility.htmlDecode(editMask)));
        buffer.append(".");
        String message = buffer.toString();
        String template = (RANGE_SENTENCE_TEMPLATE);
        return MessageFormat.format(template,   message);
     }
     
    /**
     * Returns the default value (to be set in the textbox onLoad)
     * @param field the parameter field
     * @return def
     */
     String getFirstDefaultText(IParameterField field) {
        String def = "";// (no default);
        Values x = field.getDefaultValues();
        FieldValueType type = field.getType();
        
        // Only the first default value is used; an absent or empty list gives an empty string,
        // which leaves the text box blank.
        if ( (x != null) && (x.size() > 0) ) {
            IValue value = x.getValue(0);
            if (value instanceof IParameterFieldDiscreteValue) {
                def = formatValueText((IParameterFieldDiscreteValue)value, type);
            } else {
                // Non-discrete first values, such as a range, fall back to their locale display
                // text.
                def = value.displayText(getContentLocale());
            }
        }
        
        return def;
     }

    /**
     * Build the HTML and Javascript for the Prompt form.
     * @param fields the parameter fields
     */
    String buildPromptForm(Fields fields) {
        // If null parameter is passed, just return empty String.
        if (fields == null) {
            return "";
        }
        
        int size = 0;
        StringBuffer prompt = new StringBuffer();
        StringBuffer promptSetting = new StringBuffer();
        StringBuffer setPromptHidden = new StringBuffer();
        
        ICrystalCommandBuilder commandBuilder = getCommandBuilder();
        // The submit command is named "crprompt_param" and carries the viewer id; its string is
        // inserted as {2} in PROMPT_FORM_TEMPLATE and runs after setPromptValues succeeds.
        commandBuilder.setCommandName("crprompt_param");
        commandBuilder.addUnmatchedCommand(getViewerId());
        String encode = "true";
        // The value becomes the JavaScript needURLEncode flag, and browser type values 9 or 10
        // switch it off.
        if ( getDevice() != null ) {
            if ( getDevice().getBrowserType() == 9 || getDevice().getBrowserType() == 10 ) {
                encode = "false";
            } 
        }
        
        // The locale's toString picks the strings script, for example "strings_en_US.js" for an
        // English US locale.
        prompt.append(MessageFormat.format(PROMPT_FORM_TEMPLATE,
            /*{0}*/CrystalReportViewerResourceManager.getString("Msg_Parameter",getContentLocale()),
            /*{1}*/ getResourcePrefix() + "js/",
            /*{2}*/ commandBuilder.getCommandString(false), 
            /*{3}*/ getViewerId(),
            /*{4}*/ CrystalReportViewerResourceManager.getResource(getContentLocale()).getLocale().toString(),
            /*{5}*/ CrystalReportViewerResourceManager.getString("Msg_Prompt",getContentLocale()),
            /*{6}*/ encode,
            /*{7}*/ getResourcePrefix() + "css/prompting.css"));

        size = fields.size();
        for (int i = 0; i < size; i++) {
            // Iteration stops at the first entry that is not a parameter field, so parameters
            // after it are never prompted.
            IField field = fields.getField(i);
            // #parameter only# if iterator gets here, we have fields, not parameters
            if (!(field instanceof IParameterField)) {
                break;
            }
            IParameterField paramField = (IParameterField)field;
            // Only fields with no current values are prompted; fields that already have values get
            // no block, hidden input or setter line.
            if ( !(paramField.getCurrentValues() != null && paramField.getCurrentValues().size()>0) ) {
                StringBuffer fileNameBuffer = new StringBuffer ();
                String fieldName = paramField.getName();
                String strInSubreportNamedTemplate = "";
                String subreport = paramField.getReportName();
                // The subreport suffix is shown only for a non-empty report name, and null is
                // turned into an empty string so the name can be prefixed below.
                if (subreport != null && subreport.length() > 0 ) {
                    strInSubreportNamedTemplate = 
                        CrystalReportViewerResourceManager.getString("Str_InSubreportNamed", getContentLocale()) + encodeHtml(subreport);
                } else {
                    subreport = "";
                }

                String description = paramField.getDescription();
                // An empty or missing description falls back to the browse field's name, or to an
                // empty string if there is none.
                if ( !(description != null && description.length() != 0) ) {
                    // fall back to the browse field's name
                    IField b = paramField.getBrowseField();
                    description = (b != null ? b.getName() : "");
                }
                if (description == null) {
                    description = "";
                }
                
                // the format sentence for strings and dates
                String sentence = ""; 
                // A non-null edit mask, even an empty one, takes the sentence slot, so the range
                // sentence is only built for fields with no mask at all.
                if (paramField.getEditMask() != null)
                {
                    sentence = buildEditMaskSentence(paramField);
                } 
                else
                {
                    sentence = buildRangeSentence(paramField);
                }
                String dateSentence = ""; 
                dateSentence = buildDateFormatSentence(paramField);
                
                fileNameBuffer.setLength(0);
                //escape the specialstring.
                String paramFieldName = StaticStrings.removeSpecialCharacters(fileNameBuffer.append(subreport).append(fieldName).toString());
                fileNameBuffer.setLength(0);
                paramFieldName = fileNameBuffer.append(paramFieldName).append(i).toString();

                // Encoded strings passed here as arguments are inserted literally by MessageFormat
                // and are not parsed as patterns, so their quotes and braces need no escaping.
                String elements = buildElementHtml(paramField, paramFieldName);
                //create the parameter drop down rectangles
                prompt.append( 
                    MessageFormat.format(PARAMETER_FIELD_TEMPLATE, 
                        /* {0} */ encodeHtml(fieldName), 
                        /* {1} */ strInSubreportNamedTemplate, 
                        /* {2} */ encodeHtml(description), 
                        /* {3} */ sentence, 
                        /* {4} */ elements,
						/* {5} */ dateSentence
                ));

                // hidden field for the parameter
                setPromptHidden.append( MessageFormat.format(HIDDEN_FIELD_TEMPLATE, 
                    paramFieldName
                ));

                String valueTypeCode = getTypeCode(paramField);
                String extraScript ="";

                // script that sets the parameter value(s) on submit
                if (paramField.getAllowMultiValue() ){
                    // A multi-value field always gets the multiple-value setter, even when it also
                    // allows ranges; the range setter is only for single-value range fields.
                    extraScript = MULTIPLE_VALUE_SCRIPT;
                } else {
                    if (isRangeField(paramField)) {
                        extraScript = RANGE_VALUE_SCRIPT;
                    } else {
                        extraScript = SINGLE_VALUE_SCRIPT;
                    }
                }
                promptSetting.append( MessageFormat.format(extraScript, 
                    /* {0} */ paramFieldName, 
                    /* {1} */ valueTypeCode
                ));
            }
        }
        String promptHiddenFields = setPromptHidden.toString();
        String promptScripts = promptSetting.toString();

        // Returns the body with only the header when no field needs prompting, but the setter
        // script and OK button are still appended.
        return wrapPrompt(promptHiddenFields, promptScripts, prompt.toString()); 
    }


    /**
     * Make up the complete prompt form from the different sections.
     */
    String wrapPrompt(String promptHiddenFields, String promptScripts, String promptBody) {
        // The form tag opened in the body stays open, so the hidden fields added next end up
        // inside the form.
        StringBuffer form = new StringBuffer(promptBody);
        form.append(MessageFormat.format(HIDDEN_SCRIPT_TEMPLATE,
            /* {0} */ promptHiddenFields, // Setup of hidden fields
            /* {1} */ promptScripts// Setup of hidden fields value in onSubmit
        ));
        // The OK button template also writes the closing form tag, so nothing should be appended
        // after this.
        form.append(MessageFormat.format(BUTTON_TEMPLATE, 
            /* {0} */ CrystalReportViewerResourceManager.getString("Str_OK", getContentLocale())
        ));
        return form.toString();
    }

  
    /**
     * Returns the HTML-Elements that build up the prompt form, depending on the field parameters
     * @param field the parameter field
     * @param fieldName the field name
     * @return the combined elements
     */
    String buildElementHtml(IParameterField field, String fieldName ) {
        String discrete = "";
        String range = "";
        String ruler = "";
        // A kind value outside 0 to 2 matches no case and leaves all three parts empty, so only
        // the list box and null checkbox can appear.
        int kind = field.getValueRangeKind().value(); // 0: range, 1: discrete, 2: both
        switch (kind) {
            case 0:
                range = buildRangeElement(field, fieldName);
                break;
            case 1:
                discrete = buildDiscreteElement(field, fieldName);
                break;
            case 2:
                discrete = buildDiscreteElement(field, fieldName);
                range = buildRangeElement(field, fieldName);
                // The ruler is only used when both discrete and range parts are present.
                ruler =  RULER_TEMPLATE;
                break;
        }
        
        //Prompt for multiple choices
        String listBox = "";
        // The list box is added for any multi-value field, whatever its range kind.
        if (field.getAllowMultiValue() ){
            // {0} ListBox name, {1} Remove button, {2} alt-text Selected Values, {3} alt-text Remove
            String defVals = CrystalReportViewerResourceManager.getString("Str_SelectedValues", getContentLocale());
            String remParam = CrystalReportViewerResourceManager.getString("Str_RemoveSelectedValues", getContentLocale());
            listBox = MessageFormat.format(LISTBOX_TEMPLATE, 
                fieldName, 
                CrystalReportViewerResourceManager.getString("Str_Remove", getContentLocale()),
                defVals, remParam);
        }

        //Prompt permit the Null paramter.
        String nullCheckbox = "";
        // The checkbox is named with the NULL suffix.
        if (field.getAllowNullValue()){
            //{0} field name,  SetValueToNull
            nullCheckbox = MessageFormat.format(NULL_CHECKBOX_TEMPLATE, fieldName, 
                    CrystalReportViewerResourceManager.getString("Str_SetValueToNull", getContentLocale()));
        }
        
        // Empty parts simply vanish from the combined output.
        return MessageFormat.format(PROMPT_COMBINE_TEMPLATE, discrete, range, listBox, nullCheckbox, ruler);
    }

    /**
     * Builds the lower and upper bound elements of a value-range prompt.
     * @param field the parameter field
     * @param fieldName the field name
     * @return html
     */
    String buildRangeElement(IParameterField field, String fieldName) {
        StringBuffer rangeElement = new StringBuffer();

        String upperBoundDropDown = "";
        String lowerBoundDropDown = "";
        Values values = field.getDefaultValues();
        // Both bound selects list the same default values and differ only in their names and
        // target inputs.
        if (values != null && values.size() > 0)
        {
            lowerBoundDropDown = buildValueSelect(field, PromptHtmlRenderer.SelectKind.LOWER, fieldName);
            upperBoundDropDown = buildValueSelect(field, PromptHtmlRenderer.SelectKind.UPPER, fieldName);
        }
        // Both bound text boxes start with the same first default text.
        String firstDefaultText = encodeHtml(getFirstDefaultText(field));
        String addRangeButton ="";
        if (field.getAllowMultiValue()){
            addRangeButton = buildRangeAddButton(field, fieldName);
        }
        String lowerCalendarLink="";
        String upperCalendarLink="";
        // if inputtype is hidden,calendar pickers should not display.
        String inputType = getInputType(field);
        // With a hidden input neither bound gets a calendar picker; otherwise each picker targets
        // its own bound input, by the same names that the templates give the text boxes.
        if (!inputType.equalsIgnoreCase("hidden")){
            lowerCalendarLink = buildCalendarLink(field, fieldName + "LowerBound");
            upperCalendarLink = buildCalendarLink(field, fieldName + "UpperBound");
        }
        rangeElement.append(MessageFormat.format(LOWER_RANGE_TEMPLATE,
            /* {0} */ CrystalReportViewerResourceManager.getString("Str_StartOfRange",getContentLocale()),
            /* {1} */ lowerBoundDropDown,
            /* {2} */ firstDefaultText,
            /* {3} */ lowerCalendarLink,
            /* {4} */ fieldName,
            /* {5} */ inputType,
            /* {6} */ CrystalReportViewerResourceManager.getString("Str_IncludeLowerValue",getContentLocale())));
         rangeElement.append(MessageFormat.format(UPPER_RANGE_TEMPLATE,
            /* {0} */ CrystalReportViewerResourceManager.getString("Str_EndOfRange", getContentLocale()),
            /* {1} */ upperBoundDropDown,
            /* {2} */ firstDefaultText,
            /* {3} */ upperCalendarLink,
            /* {4} */ fieldName,
            /* {5} */ inputType,
            /* {6} */ CrystalReportViewerResourceManager.getString("Str_IncludeUpperValue",getContentLocale())));
        // The checkbox row is always emitted, and it carries the range add button only for
        // multi-value fields.
        rangeElement.append(MessageFormat.format(RANGE_CHECKBOX_TEMPLATE,
             /* {0} */ fieldName,
             /* {1} */ CrystalReportViewerResourceManager.getString("Str_RangeHasNoLowerLimit",getContentLocale()),
             /* {2} */ CrystalReportViewerResourceManager.getString("Str_RangeHasNoUpperLimit",getContentLocale()),
             /* {3} */ addRangeButton));
        
        return rangeElement.toString();
    }

    /**
     * Returns the Add button for range values
     * @return html
     */
    String buildRangeAddButton(IParameterField field, String fieldName) {
        String valueTypeCode = getTypeCode(field);
        // The type code and field name become the quoted arguments of addPromptRangeValue.
        return MessageFormat.format(RANGE_ADD_BUTTON_TEMPLATE, 
            /* {0} */ valueTypeCode, // value type code
            /* {1} */ fieldName,//for adding to the right list box
            /* {2} */ CrystalReportViewerResourceManager.getString("Str_Add", getContentLocale()),
            /* {3} */ CrystalReportViewerResourceManager.getString("Str_AddRangeValue", getContentLocale())
        );
    }

    /** 
     * Returns the String represented of the specified range(string or number)
     * @return sentence
     */
     String buildRangeSentence(IParameterField field){
        IParameterFieldDiscreteValue min = field.getMinimumValue();
        IParameterFieldDiscreteValue max = field.getMaximumValue();
        FieldValueType type = field.getType();

        String sentence = "";
        String minStr = formatValueText(min, type);
        String maxStr = formatValueText(max, type);
        
        // A sentence is only built when both minimum and maximum produce text; a null bound
        // formats to an empty string and suppresses it.
        if ((minStr.length() > 0) && (maxStr.length() > 0)) {
            String msg = "";
            // Type 11, the "text" type code, uses its own message; every other type uses the
            // general range message.
            if (type.value() == 11) {
                msg = CrystalReportViewerResourceManager.getString("Msg_StrRangeSentence", getContentLocale());
            } else {
                msg = CrystalReportViewerResourceManager.getString("Msg_RangeSentence", getContentLocale());
            }
            // The localized message is itself a pattern whose {0} and {1} receive the encoded
            // bounds; the result is then wrapped in the sentence row.
            sentence = MessageFormat.format(msg,     encodeHtml(minStr), encodeHtml(maxStr));        
            sentence = MessageFormat.format(RANGE_SENTENCE_TEMPLATE,     sentence);
        }

        return sentence;
    }

    /**
     * Returns the ADD button for discrete values
     * @return html
     */
    String buildDiscreteAddButton(IParameterField field, String fieldName) {
        String valueTypeCode = getTypeCode(field);
        return MessageFormat.format(DISCRETE_ADD_BUTTON_TEMPLATE, 
			/* {0} */ valueTypeCode, // value type code
            /* {1} */ fieldName,     //for adding to the right list box
            /* {2} */ CrystalReportViewerResourceManager.getString("Str_Add", getContentLocale()),
            /* {3} */ CrystalReportViewerResourceManager.getString("Str_AddDiscreteValue", getContentLocale())
        );
    }

    /**
     * Returns input type HTML element
     * @return type
     */
    String getInputType(IParameterField field) {
        String type = "";
        // Fields that do not allow custom values get a hidden input, which also removes calendar
        // pickers and the date format sentence elsewhere.
        if (field.getAllowCustomCurrentValues() ) {
            // Only an edit mask of "password", in any case, masks the entry.
            if (field.getEditMask() != null && field.getEditMask().equalsIgnoreCase("password")) {
                type = "password";
            } else {
                type = "text";
            }
        } else {
            type = "hidden";		
        }
    
        return type;
    }

    /**
     * Returns the value type code passed to the prompt scripts.
     * @return str
     */
     String getTypeCode(IParameterField field) {
         String type = "";
    
         FieldValueType t = field.getType();
    
         // The code is the first argument of the add and setter scripts; any type not listed gives
         // an empty code.
         switch(t.value()){
            case 11:
                type = "text";// text
                break;
            case 8:
                type = "b";// boolean
                break;
            case 9:
                type = "d";// date
                break;
            case 15:
                type = "dt";// datetime
                break;
            case 7:
                type = "c";
                break;
            case 10:
                type = "t";// time
                break;
            case 6:
                type = "n";// number
                break;
            default:
              break;
         }
    
         return type;
    }

    /**
     * Returns true if specified parameter field should be processed as a range field
     */
    boolean isRangeField(IParameterField field) {
        // Any kind other than 1 counts as a range, so kind 2 (discrete and range) also uses the
        // range setter.
        return field.getValueRangeKind().value() != 1;
    }

    /**
     * Encodes plain text for use in HTML content and attribute values.
     */
    private static String encodeHtml(String text) {
        // Null passes through unchanged, so callers get null back rather than an empty string.
        if (text == null) {
            return text;
        }
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            // Ampersand, angle brackets and both quote characters are replaced, so the result can
            // be placed in element text and in double- or single-quoted attributes. Example: a<"b"
            // becomes a&lt;&quot;b&quot;.
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c); break;
            }
        }
        return out.toString();
    }

    @Override
    protected void renderContent(Object content, CrystalHtmlTextWriter writer) throws IOException {
        // Only a Fields object is accepted, and any other content fails with a localized message
        // before anything is written.
        if (!(content instanceof Fields)) {
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportContent", getProductLocale()));
        }
        // The whole form is built in memory and written in one call.
        writer.write(buildPromptForm((Fields)content)); 
    }


	/**
	 * Returns the viewerId.
	 * @return String
	 */
	public String getViewerId() {
		// Used while building the form, so it should hold its final value before rendering.
		return viewerId;
	}

	/**
	 * Sets the viewerId.
	 * @param viewerId The viewerId to set
	 */
	public void setViewerId(String viewerId) {
		// Stored as given with no check; a null value would be formatted into the markup as the
		// text "null".
		this.viewerId = viewerId;
	}

}
