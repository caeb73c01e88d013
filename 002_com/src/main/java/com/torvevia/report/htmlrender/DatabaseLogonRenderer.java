package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.StaticStrings;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * Renders the database logon page for every connection that still needs credentials. One instance
 * writes one page, and its idSuffix keeps script names and element IDs apart from other viewers on
 * the same page.
 */
public class DatabaseLogonRenderer extends ReportRendererBase
{
    /**
     * suffix for ID attributes and script function names
     */
    private final String idSuffix;

    /**
     * Page template
     */
    private static final String LOGON_PAGE_TEMPLATE =
    "\r<link rel=\"stylesheet\" type=\"text/css\" href=\"{4}\">\r" + //let CSS override things as needed
    "<span class=\"promptMessage\">{3}</span><br>\r" + //put up a heading message stating that this is the database logon page
    "<p><hr class=\"promptRuler\">\r" + //add a horizontal rule
    "<!-- logon fields  -->\r" +
    "<script type=\"text/javascript\" language=\"JavaScript\" src=\"{1}prompts.js\"></script>\r" + //pull in the barebones script containing the bobj.encode* functions
    "<span class=\"promptMessage\">{0}</span><p>\r" +           //output label telling user to fill out logon information
    "\n<script type=\"text/javascript\" language=\"JavaScript\">\r\n" +
    "<!--\r\n" +
    "\tfunction checkSetAndSubmitValues{5} ()\r\t'{'\r" +      //Stubs to check to make sure all values are set, then perform the actual logon
    "\t\tif ( ! setPromptValues{5} () )\r\t\t\treturn;\r" +       //check values
    "\t\t{2};\r\t'}'\r" +       //do actual logon
    "\r\tfunction encrypt{5} (clearText)\r\t'{'\r" + //BASE-64 encoder function
    "\t\treturn bobj.encodeBASE64(bobj.encodeUTF8 (clearText));\r" +
    "\t'}'\r\r" +
    "\tfunction checkValue{5} (evt)\r\t'{'\r" + //function to check for Enter keypress
    "\t\tif (navigator.appName == \"Netscape\") \r\t\t'{'\r" +
    "\t\t\tif (evt.which == 13 && (evt.target.type == \"text\" || evt.target.type == \"password\")) \r\t\t\t'{'\r" +
    "\t\t\t\tcheckSetAndSubmitValues{5} ();\r" +
    "\t\t\t'}'\r" +
    "\t\t'}'\r" +
    "\t\telse\r" +
    "\t\t'{'\r" +
    "\t\t\tif (window.event.keyCode == 13 && (window.event.srcElement.type == \"text\" || window.event.srcElement.type == \"password\")) \r" +
    "\t\t\t'{'\r" +
    "\t\t\t\tcheckSetAndSubmitValues{5} ();\r" +
    "\t\t\t'}'\r" +
    "\t\t'}'\r" +
    "\t'}'\r\n" +
    "//-->\r\n" +
    "</script>\r\n";

    /**
     * Argument 2 (defaultUserId) is passed but never referenced, so MessageFormat ignores it. The
     * button calls the suffixed submit function defined in LOGON_PAGE_TEMPLATE.
     */
    private static final String BUTTON_TEMPLATE =
    "\r{0}\r" + //logon fields
    "<P>\r" +
    "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">\r" +
    "\t<tr>\r" +
    "\t\t<td align=center>\r" +
    "\t\t\t<INPUT class=\"promptButton\" align=\"center\" type=\"button\" value=\"&nbsp;&nbsp;&nbsp;&nbsp;{1}&nbsp;&nbsp;&nbsp;&nbsp;\" title=\"{1}\" onClick=\"checkSetAndSubmitValues{3}()\">\r" +
    "\t\t</td>\r" +
    "\t</tr>\r" +
    "</table>\r";

    /**
     * Legend for a dataset
     */
    private static final String FIELD_SET_HEADER_TEMPLATE =
    "<fieldset style=\"border-style: none;\">\r\n" + //use fieldset for accessibility
    "<legend style=\"display:none\">{0} - {1}</legend>\r\n" +
    "    <table class=\"promptBorder\" width=\"100%\" cellspacing=1 cellpadding=0 border=0>\r\n" + //draw a line around the dataset information
    "        <tr><td class=\"promptHeader\">&nbsp;&nbsp;{0} - {1}</td></tr> \r\n" +              //give dataset header properties
    "        <tr><td class=\"promptElement\">\r\n" +
    "            <table border=\"0\" cellpadding=\"5\" cellspacing=\"0\">\r\n" +
    "                <tbody>\r\n" +
    "                <tr><td><span class=\"promptingText\">{2}</span></td>\r\n" +
    "                    <td><span class=\"promptingText\">{0}</span></td>\r\n" +
    "                </tr>\r\n";

    /**
     * Every dataset in the record has an information row, etc
     */
    private static final String FIELD_ROW_TEMPLATE =
    "                <tr><td><span class=\"promptingText\">{2}</span></td>\r\n" +
    "                    <td><span class=\"promptingText\">{1}</span></td>\r\n" +
    "                </tr>\r\n" +
    "                <tr><td><span class=\"promptingText\">{3}</span></td>\r\n" +
    "                    <td><input class=\"promptTextBox\" title=\"{3}\" name=\"User-{5}\" id=\"User-{5}\" value=\"\" maxlength=\"255\" size=\"40\" onkeypress=\"checkValue{6}(event)\" type=\"text\"></td>\r\n" +
    "                </tr>\r\n" +
    "                <tr><td><span class=\"promptingText\">{4}</span></td>\r\n" +
    "                    <td><input class=\"promptTextBox\" title=\"{4}\" name=\"Password-{5}\" id=\"Password-{5}\" value=\"\" maxlength=\"255\" size=\"40\" onkeypress=\"checkValue{6}(event)\" type=\"password\"></td>\r\n" +
    "                </tr>\r\n" +
    "               </tbody>\r\n" +
    "            </table>\r\n" +
    "        </td></tr>\r\n" +
    "    </table> \r\n" + //end table
    "</fieldset>\r\n";

    /**
     * Script template for dataset logons
     */
    private static final String SCRIPT_TEMPLATE =
    "\r" +
    "<!-- hidden fields -->{0}\r" + //insert hidden fields

    "<!-- setting functions for each logon -->\r\n" +
    "<script type=\"text/javascript\" language=\"JavaScript\">\r\n" +
    "<!--\r\n" +
    "function setPromptValues{3} ()\r'{'\r" +
    "{1}\r" + //fill in with encrypt lines per password
    "{2}\r" + //fill in with lines setting each user name
    "\treturn true;\r" +
    "'}'\r\n" +
    "//-->\r\n" +
    "</script>\r\n";

    /**
     * These hidden field lines will be embedded on the db logon page
     */
    private static final String HIDDEN_FIELDS_TEMPLATE =
    "\r" +
    "<INPUT TYPE=\"Hidden\" NAME=\"HiddenUser-{0}\" ID=\"HiddenUser-{0}\" VALUE=\"\">\r" + //user name
    "<INPUT TYPE=\"Hidden\" NAME=\"HiddenPassword-{0}\" ID=\"HiddenPassword-{0}\" VALUE=\"\">"; //password

    /**
     * The ordinary TextBox is sent to HiddenPassword and replaced with asterisks
     */
    private static final String PASSWORD_SCRIPT_TEMPLATE =
    "\r\tdocument.getElementById(\"HiddenPassword-{0}\").value = encrypt{1}(document.getElementById(\"Password-{0}\").value);\r" + //set encoded password
    "\tdocument.getElementById(\"Password-{0}\").value = \"*****\";";			//Bogus text to show that something is in the password box

    /**
     * The ordinary TextBox is sent to HiddenUser and possibly url-encoded
     */
    private static final String USER_SCRIPT_TEMPLATE =
    "\r\tdocument.getElementById(\"HiddenUser-{0}\").value = {1}(document.getElementById(\"User-{0}\").value);";

    /**
     * The idSuffix is appended to every generated script function name, so it must be usable
     * inside a JavaScript identifier.
     */
    public DatabaseLogonRenderer(String idSuffix)
    {
        this.idSuffix = idSuffix;
    }

    /**
     * @return something suitable to display to the user -- server name or server description
     */
    public static String getServerInfoString(ConnectionInfoKind connectionInfoKind, PropertyBag connectionInfoAttributes)
    {
        //kinds 1 and 6 carry the server name directly
        if (   connectionInfoKind.value() == 1
                || connectionInfoKind.value() == 6)
        {
            // Attribute values are cast to String, so a non-String value stored under this key
            // throws ClassCastException. A missing key gives whatever PropertyBag.get returns, and
            // callers treat null as empty.
            return (String)connectionInfoAttributes.get("Server Name");
        }

        //For all other cases, return value for QE_ServerDescription
        return (String)connectionInfoAttributes.get("QE_ServerDescription");
    }

    /**
     * @return something suitable to display to the user -- either database name or type
     */
    public static String getDatabaseInfoString(ConnectionInfoKind connectionInfoKind, PropertyBag connectionInfoAttributes)
    {
        //kinds 1 and 6 carry the database name directly
        if (   connectionInfoKind.value() == 1
                || connectionInfoKind.value() == 6)
        {
            return (String)connectionInfoAttributes.get("Database Name");
        }

        //For all other cases, return value for QE_DatabaseType
        return (String)connectionInfoAttributes.get("QE_DatabaseType");
    }

    /**
     * @return the label shown next to the server information
     */
    public static String getServerLabelString(ConnectionInfoKind connectionInfoKind, Locale locale)
    {
        // Uses the same kind test as getServerInfoString, so the label always matches the value
        // shown next to it.
        if (   connectionInfoKind.value() == 1
                || connectionInfoKind.value() == 6)
        {
            return CrystalReportViewerResourceManager.getString("Str_ServerName", locale);
        }
        return CrystalReportViewerResourceManager.getString("Str_QE_ServerDescription", locale);
    }
    /**
     * @return the label shown next to the database information
     */
    public static String getDatabaseLabelString(ConnectionInfoKind connectionInfoKind, Locale locale)
    {
        // Uses the same kind test as getDatabaseInfoString, so the label always matches the value
        // shown next to it.
        if (   connectionInfoKind.value() == 1
                || connectionInfoKind.value() == 6)
        {
            return CrystalReportViewerResourceManager.getString("Str_DatabaseName", locale);
        }
        return CrystalReportViewerResourceManager.getString("Str_QE_DatabaseType", locale);
    }

    /**
     * Generate a unique ID for every server, database and report pairing.  Used in the element IDs.
     */
    public static String getServerIDString(PropertyBag connectionInfoAttributes, String serverName, String databaseName, String idSuffix)
    {
        // A missing ReportName and a null ReportName both contribute nothing to the ID.
        String reportName = "";
        if (connectionInfoAttributes.containsKey("ReportName"))
        {
            reportName = (String)connectionInfoAttributes.get("ReportName");
        }
        if (reportName == null)
        {
            reportName = "";
        }
        // The ID is a concatenation of server, database, report and suffix, with special
        // characters stripped afterwards. The parts have no separator, so "ab"+"c" and "a"+"bc"
        // produce the same ID. Two connections that end up with an equal ID share element IDs on
        // the page.
        StringBuffer name = new StringBuffer();
        name.append(serverName);
        name.append(databaseName);
        name.append(reportName);
        name.append(idSuffix);
        // Stripping happens after concatenation, so the result can be used inside element IDs and
        // names such as "User-<id>" and "HiddenPassword-<id>".
        name = new StringBuffer(StaticStrings.removeSpecialCharacters(name.toString()));
        return name.toString();
    }

    @Override
    protected void renderContent(Object content, CrystalHtmlTextWriter writer) throws java.io.IOException
    {
        // Only ConnectionInfos can be rendered; any other content gets a localized error.
        if (!(content instanceof ConnectionInfos))
        {
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportContent",getProductLocale()));
        }
        ConnectionInfos connectionInfos = (ConnectionInfos)content;    //connectionInfos are what is in db logon for
        StringBuffer fields = new StringBuffer();				//bodies of each dataset
        // Separator placed between dataset blocks.
        String blankString = "<br>";
        String serverName = "";									//name of current server to set from
        String databaseName = "";								//name of current database to set from
        String datasetID = "";									//Unique name for dataset from database and server
        String specialCaseLabel = "";
        StringBuffer embeddedHiddenFields 	= new StringBuffer();
        StringBuffer embeddedPasswordScripts 	= new StringBuffer();
        StringBuffer embeddedUserScripts 	= new StringBuffer();
        // Holds the user field ID of the first connection that needs logon. It stays null if no
        // connection needs logon.
        String defaultUserId = null;

        int numConnectionInfos = connectionInfos.size();
        for (int i = 0; i < numConnectionInfos; i++)
        {
            IConnectionInfo connectionInfo = connectionInfos.getConnectionInfo(i);
            // Connections whose password is already set are skipped completely. They get no
            // fields, no hidden inputs and no script lines.
            if (connectionInfo.getPassword() == null)			//only do ones which require logon, which is signified by a null password
            {
                ConnectionInfoKind connectionInfoKind = connectionInfo.getKind();
                PropertyBag connectionInfoAttributes = connectionInfo.getAttributes();
                Locale locale = getProductLocale();
                serverName    = getServerInfoString(connectionInfoKind, connectionInfoAttributes);
                String serverLabel = getServerLabelString(connectionInfoKind, locale);
                databaseName  = getDatabaseInfoString(connectionInfoKind, connectionInfoAttributes);
                String databaseLabel = getDatabaseLabelString(connectionInfoKind, locale);

                // Null server or database values become empty, so the HTML never shows the text
                // "null" and the ID stays stable.
                if (serverName == null)
                {
                    serverName = "";
                }
                if (databaseName == null)
                {
                    databaseName = "";
                }
                datasetID     = getServerIDString(connectionInfoAttributes, serverName, databaseName, idSuffix);

                if (defaultUserId == null)
                {
                    defaultUserId = "User-" + datasetID;
                }

                // Server and database values are HTML-encoded because they come from the report.
                // The localized labels are inserted as they are.
                Object[] fieldSetHeaderArgs = new Object[]
                {
                    HttpUtility.htmlEncode(serverName),							//Server that the report runs against for this dataset
                    HttpUtility.htmlEncode(databaseName),						//Database to access on the server
                    serverLabel													//Label for the server information
                };
                fields.append(MessageFormat.format(FIELD_SET_HEADER_TEMPLATE, fieldSetHeaderArgs));

                Object[] fieldRowArgs = new Object[]
                {
                    HttpUtility.htmlEncode(serverName),							//Server that the report runs against for this dataset
                    HttpUtility.htmlEncode(databaseName),						//Database to access on the server
                    databaseLabel,												//Label for the database information
                    CrystalReportViewerResourceManager.getString("Str_UserId", getProductLocale()),		//User ID label
                    CrystalReportViewerResourceManager.getString("Str_Password",getProductLocale()),	//Password label
                    datasetID,												//Unique name for dataset from database and server
                    idSuffix
                };
                fields.append(MessageFormat.format(FIELD_ROW_TEMPLATE, fieldRowArgs));

                // Each hidden field pair carries the encoded values that the logon command sends
                // for this dataset.
                Object[] hiddenFieldsArgs = new Object[]{datasetID};		//Unique name for dataset from database and server
                embeddedHiddenFields.append(MessageFormat.format(HIDDEN_FIELDS_TEMPLATE, hiddenFieldsArgs));

                String functionName = "encodeURIComponent";
                // A null device keeps the default encodeURIComponent.
                if (   (getDevice() != null) &&
                        ((getDevice().getBrowserType() == 9) || (getDevice().getBrowserType() == 10)))
                {
                	// With an empty name the template produces "(…)", a plain parenthesised
                	// expression, so the raw value is copied unchanged.
                	functionName = ""; //browser types 9 and 10 get the user name without encoding
                }
                Object[] userScriptArgs = new Object[]{datasetID, functionName};	//encodeURIComponent() or nothing
                embeddedUserScripts.append(MessageFormat.format(USER_SCRIPT_TEMPLATE, userScriptArgs));

                // The idSuffix selects this page's encrypt function. That function Base64-encodes
                // the UTF-8 bytes of the password, which is encoding, not encryption.
                Object[] passwordScriptArgs = new Object[]{datasetID, idSuffix};	//Password value and encryption function suffix
                embeddedPasswordScripts.append(MessageFormat.format(PASSWORD_SCRIPT_TEMPLATE, passwordScriptArgs));

                // The test compares against the last index of all connections, not the last one
                // needing logon. If the final connection is skipped, a trailing "<br>" is still
                // written after the last block that was rendered.
                if (i != numConnectionInfos - 1)
                {
                    fields.append(blankString);
                }
            }
        }

        StringBuffer contentString = new StringBuffer();

        // The command name has to be set before getCommandString is called, because the string is
        // built from it.
        ICrystalCommandBuilder commandBuilder = getCommandBuilder();
        commandBuilder.setCommandName("crprompt_logon");
        Object[] pageTemplateArgs = new Object[]
        {
            CrystalReportViewerResourceManager.getString("Msg_DBLogon", getProductLocale()),                     //0 message telling user to enter database logon information
            getResourcePrefix() + "js/",										//1 JavaScript download directory
            commandBuilder.getCommandString(),									//2 logon command
            CrystalReportViewerResourceManager.getString("Msg_Prompt", getProductLocale()),
            getResourcePrefix() + "css/prompting.css",
            idSuffix
        };
        // Braces written inside templates are quoted as '{' and '}' so MessageFormat emits them
        // literally. Any literal apostrophe added to a template must be doubled as ''.
        contentString.append(MessageFormat.format(LOGON_PAGE_TEMPLATE, pageTemplateArgs));

        Object[] buttonTemplateArgs = new Object[]
        {
            fields.toString(),
            CrystalReportViewerResourceManager.getString("Str_OK", getProductLocale()),
            defaultUserId,
            idSuffix
        };
        contentString.append(MessageFormat.format(BUTTON_TEMPLATE, buttonTemplateArgs));

        Object[] scriptTemplateArgs = new Object[]
        {
            embeddedHiddenFields.toString(),
            embeddedPasswordScripts.toString(),
            embeddedUserScripts.toString(),
            idSuffix
        };
        // The script block goes after the fields and the button. It defines setPromptValues, which
        // checkSetAndSubmitValues calls when the user clicks.
        contentString.append(MessageFormat.format(SCRIPT_TEMPLATE, scriptTemplateArgs));

        String result = contentString.toString();
        writer.write(result);
    }
}
