package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.PublicKeyCryptographyUtility;
import com.torvevia.report.web.shared.StaticStrings;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;

/**
 * Dump out a database logon prompting dialog.
 */
public class DatabaseLogonRenderer extends ReportRendererBase
{
  // Defines the suffix of the function used for this prompt page.
  final private String functionSuffix;
  
  // log on page text
  private static final String logonPageFormat =
	"\r" +
	"<link rel=\"stylesheet\" type=\"text/css\" href=\"{4}\">\r" +
	"<span class=\"promptMessage\">{3}</span><br>\r" +
	"<p><hr class=\"promptRuler\">\r" +
	"<!-- logon fields  -->\r" +
	"<script type=\"text/javascript\" language=\"JavaScript\" src=\"{1}prompts.js\"></script>\r" +
	"<span class=\"promptMessage\">{0}</span><p>\r" +
	"\n<script type=\"text/javascript\" language=\"JavaScript\">\r\n" +
	"<!--\r\n" +
	"\tfunction checkSetAndSubmitValues{7} ()\r" +
	"\t'{'\r" +
	"\t\tif ( ! setPromptValues{7} () )\r" +
	"\t\t\treturn;\r" +
	"\t\t{2};\r" +
	"\t'}'\r" +
	"\r" +
	"\tfunction encrypt{7} (clearText)\r" +
	"\t'{'\r" +
	"\t\tvar key = new RSAKey();\r" +
	"\t\tkey.setPublic (\"{5}\", \"{6}\");\r" +
	"\t\treturn key.encrypt (clearText);\r" +
	"\t'}'\r" +
	"\n//-->\r\n" +
	"</script>\r" +
	"\n";
  /**
   * The button row is preceded by the accumulated logon fields in {0}; {2} (the first user field
   * id) is passed but not placed, and {3} must match the suffix of checkSetAndSubmitValues in the
   * page script.
   */
  private static final String buttonFormat =
	"\r" +
	"{0}\r" +
	"<P>\r" +
	"<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">\r" +
	"\t<tr>\r" +
	"\t\t<td align=center>\r" +
	"\t\t\t<INPUT class=\"promptButton\" align=\"center\" type=\"button\" value=\"&nbsp;&nbsp;&nbsp;&nbsp;{1}&nbsp;&nbsp;&nbsp;&nbsp;\" title=\"{1}\" onClick=\"checkSetAndSubmitValues{3}()\">\r" +
	"\t\t</td>\r" +
	"\t</tr>\r" +
	"</table>\r";
 
  // fieldset header for each logon section
  private static final String fieldsetHeaderFormat =
	"<fieldset style=\"border-style: none;\">\r\n" +
	"<legend style=\"display:none\">{0} - {1}</legend>\r\n" +
	"    <table class=\"promptBorder\" width=\"100%\" cellspacing=1 cellpadding=0 border=0>\r\n" +
	"        <tr><td class=\"promptHeader\">&nbsp;&nbsp;{0} - {1}</td></tr> \r\n" +
	"        <tr><td class=\"promptElement\">\r\n" +
	"            <table border=\"0\" cellpadding=\"5\" cellspacing=\"0\">\r\n" +
	"                <tbody>\r\n" +
	"                <tr><td><span class=\"promptingText\">{2}</span></td>\r\n" +
	"                    <td><span class=\"promptingText\">{0}</span></td>\r\n" +
	"                </tr>\r\n";
 
  // credential rows for each logon section
  private static final String credentialRowsFormat =
	"                <tr><td><span class=\"promptingText\">{2}</span></td>\r\n" +
	"                    <td><span class=\"promptingText\">{1}</span></td>\r\n" +
	"                </tr>\r\n" +
	"                <tr><td><span class=\"promptingText\">{3}</span></td>\r\n" +
	"                    <td><input class=\"promptTextBox\" title=\"{3}\" name=\"User-{5}\" id=\"User-{5}\" value=\"\" maxlength=\"255\" size=\"40\" onkeypress=\"checkValue(event)\" type=\"text\"></td>\r\n" +
	"                </tr>\r\n" +
	"                <tr><td><span class=\"promptingText\">{4}</span></td>\r\n" +
	"                    <td><input class=\"promptTextBox\" title=\"{4}\" name=\"Password-{5}\" id=\"Password-{5}\" value=\"\" maxlength=\"117\" size=\"40\" onkeypress=\"checkValue(event)\" type=\"password\"></td>\r\n" +
	"                </tr>\r\n" +
	"               </tbody>\r\n" +
	"            </table>\r\n" +
	"        </td></tr>\r\n" +
	"    </table> \r\n" +
	"</fieldset>\r\n";
 
  // The script that saves the prompt values used for each successive call back to the server.
  private static final String settingFunctionsFormat =
	"\r" +
	"<!-- hidden fields -->" +
	"{0}\r" +
	"<!-- setting functions for each logon -->\r\n" +
	"<script type=\"text/javascript\" language=\"JavaScript\">\r\n" +
	"<!--\r\n" +
	"function setPromptValues{3} ()\r" +
	"'{'\r" +
	"{1}\r" +
	"{2}\r" +
	"\treturn true;\r" +
	"'}'\r" +
	"\n//-->\r\n" +
	"</script>\r" +
	"\n";

  // The form of the hidden input element.
  private static final String hiddenInputsFormat =
	"\r" +
	"<INPUT TYPE=\"Hidden\" NAME=\"HiddenUser-{0}\" ID=\"HiddenUser-{0}\" VALUE=\"\">\r" +
	"<INPUT TYPE=\"Hidden\" NAME=\"HiddenPassword-{0}\" ID=\"HiddenPassword-{0}\" VALUE=\"\">";

  // Embedded script code for setting the hidden password element.
  // {1} is the function suffix of the encrypt function.
  private static final String passwordScriptFormat =
	"\r" +
	"\tdocument.getElementById(\"HiddenPassword-{0}\").value = encrypt{1}(document.getElementById(\"Password-{0}\").value);\r" + 
	"\tdocument.getElementById(\"Password-{0}\").value = \"*****\";";

  // Embedded script code for setting the hidden user element.
  // {1} names the function that encodes the user name, or is empty.
  private static final String userScriptFormat =
	"\r" +
	"\tdocument.getElementById(\"HiddenUser-{0}\").value = {1}(document.getElementById(\"User-{0}\").value);";

  // constructor - initialize function suffix from passed parameter
  public DatabaseLogonRenderer (String fnSuffix)
  {
  	// The suffix is appended to every generated script function name and field id, so two logon
  	// dialogs on one page need different suffixes to keep their functions and ids apart.
  	functionSuffix = fnSuffix;
  }

  /**
   * Write out the logon prompt.
   * 
   * @param content the embedded "content" object used create the logon prompt.
   * @param writer the output stream to be used for rendering the object.
   * @exception IOException an IO operation failed.
   */
  protected void writeLogonPrompt (Object content, CrystalHtmlTextWriter writer) throws IOException
  {
    // Only a ConnectionInfos collection can be rendered; any other content is rejected with a
    // localized message.
    if (!(content instanceof ConnectionInfos))
    {
      throw new IllegalArgumentException (CrystalReportViewerResourceManager.getString ("Error_InvalidReportContent", getProductLocale ()));
    }
            
    ConnectionInfos connectionInfos = (ConnectionInfos) content;
   
    StringBuffer logonBuffer = new StringBuffer ();

    // Placed only between sections, never after the last one.
    String lineBreak = "<br>";

    String realName = "";
    String realPrompt = "";
    String realUserName = "";
    String realUserPrompt = "";

    StringBuffer hiddenInputsBuffer = new StringBuffer ();
    StringBuffer userScriptBuffer = new StringBuffer ();
    StringBuffer passwordScriptBuffer = new StringBuffer ();
    // name of first user field. will be filled in the first time through the loop
    String firstUserInputFieldId = null;

    // With no connections, or when every connection already has a password, no sections are
    // written, but the page wrapper, button and empty setPromptValues function are still emitted
    // and firstUserInputFieldId stays null.
    int count = connectionInfos.size ();
    for (int i = 0; i < count; i++)
    {
      IConnectionInfo connectionInfo = null;

      connectionInfo = connectionInfos.getConnectionInfo (i);
      // A connection whose password is already set needs no prompt and gets no section, hidden
      // fields or script.
      if (connectionInfo.getPassword () != null)
        continue;
      ConnectionInfoKind cik = connectionInfo.getKind ();
      String serverName;
      String serverNamePrompt;
      String databaseName;
      String databaseNamePrompt;

      HashMap ciAttributes = connectionInfo.getAttributes();
      String reportName = "";

      // Connection kinds 1 and 6 are described by server and database name, all others by their QE attributes.
      if( cik.value() == 1 || cik.value() == 6 )
      {
        serverName = (String) ciAttributes.get("Server Name");
        serverNamePrompt = CrystalReportViewerResourceManager.getString("Str_ServerName", getProductLocale());
        databaseName = (String) ciAttributes.get("Database Name");
        databaseNamePrompt = CrystalReportViewerResourceManager.getString("Str_DatabaseName", getProductLocale());
      }
      else
      {
        serverName = (String) ciAttributes.get("QE_ServerDescription");
        serverNamePrompt = CrystalReportViewerResourceManager.getString("Str_QE_ServerDescription", getProductLocale());
        databaseName = (String) ciAttributes.get("QE_DatabaseType");
        databaseNamePrompt = CrystalReportViewerResourceManager.getString("Str_QE_DatabaseType", getProductLocale());
      }
      
      // Missing attributes become empty strings so the prefix concatenation and HTML encoding
      // below never see null.
      if(serverName == null)
        serverName = "";
      if(databaseName == null)
        databaseName = "";

      // Unique Prefix
      if (ciAttributes.containsKey ("ReportName"))
        reportName = (String) ciAttributes.get ("ReportName");
      // A "ReportName" key present with a null value is also turned into an empty string.
      if(reportName == null)
        reportName = "";
      // The prefix joins server, database, report name and suffix, e.g. "srv"+"db"+"rpt"+"A" gives
      // "srvdbrptA"; it names the User-, Password- and Hidden fields, so two connections with
      // equal values would produce duplicate ids.
      StringBuffer uniquePrefixSb = new StringBuffer();
      uniquePrefixSb.append(serverName); // server name
      uniquePrefixSb.append(databaseName); // database name
      uniquePrefixSb.append(reportName); // report name
      uniquePrefixSb.append(functionSuffix); // add whatever extra we've been given just to help ensure uniqueness
      String uniquePrefix = uniquePrefixSb.toString ();
      // Replace special characters with generic ascii text so we get names that can be used properly with Javascript functions.
      uniquePrefix = StaticStrings.removeSpecialCharacters (uniquePrefix);
     
      // capture the first user id field name
      if (null == firstUserInputFieldId)
      	{
      	// Only the first prompted connection sets this; skipped connections never do.
      	firstUserInputFieldId = "User-" + uniquePrefix;
      	}
 
      {
      // build set of credential rows for this database into the database section
      logonBuffer.append (MessageFormat.format (
        fieldsetHeaderFormat,
        HttpUtility.htmlEncode(serverName),
        HttpUtility.htmlEncode(databaseName),
        serverNamePrompt));

      // MessageFormat indexes here follow credentialRowsFormat: {1} database name, {2} database
      // prompt, {3} user label, {4} password label, {5} field prefix; {0} is passed but unused by
      // this format.
      logonBuffer.append (MessageFormat.format (credentialRowsFormat,
        // server name -- HTML-encoded so it doesn't mess up our final output
        HttpUtility.htmlEncode(serverName),
	    // database name -- HTML-encoded so it doesn't mess up our final output
        HttpUtility.htmlEncode(databaseName),
        // database prompt string
        databaseNamePrompt,
        CrystalReportViewerResourceManager.getString("Str_UserId", getProductLocale()),
        CrystalReportViewerResourceManager.getString("Str_Password", getProductLocale()),
        uniquePrefix));
      }
       
      // Add hidden "confidential" fields before pw-specific portions of the form 
      hiddenInputsBuffer.append (MessageFormat.format (hiddenInputsFormat,
        uniquePrefix));

      // figure out what encode function to wrap around the user name
      String encodeString1;
      // For browser types 9 and 10 the user name is copied without encodeURIComponent; the empty
      // name then leaves a bare parenthesised expression in the generated script.
      if (null != getDevice () &&
          (getDevice ().getBrowserType () == 9 ||
           getDevice ().getBrowserType () == 10))
        encodeString1 = "";
      else
        encodeString1 = "encodeURIComponent";
      // add code to set to the user name
      userScriptBuffer.append (MessageFormat.format (userScriptFormat,
        uniquePrefix,
        encodeString1
        ));
 
      // add code to set to the password while safely encoding it for transfer via POST or GET
      passwordScriptBuffer.append (MessageFormat.format (passwordScriptFormat, 
        uniquePrefix,
        functionSuffix));

      // If we have something else to show, separate this from the next database with a line break.
      if(i != count - 1)
      {
        // The break is skipped after the last index; a skipped final connection still leaves a
        // trailing break after the previous section.
        logonBuffer.append(lineBreak);
      }
    }

	// assemble the "real body" of the page
	StringBuffer tempPageBufferSB = new StringBuffer ();
 
    // write wrapper around body of page -- fonts, message, logon fields, script fn header
    ICrystalCommandBuilder commandBuilder = this.getCommandBuilder ();
    // The command name must be set before getCommandString so the submit call in the page script
    // carries the logon command.
    commandBuilder.setCommandName ("crprompt_logon");
    // Argument order fixes the placeholders in logonPageFormat: {5} and {6} are the RSA modulus
    // and exponent used by the page's encrypt function, {7} the function suffix.
    tempPageBufferSB.append (MessageFormat.format (logonPageFormat,
    	// introduction sentence
    	CrystalReportViewerResourceManager.getString("Msg_DBLogon", getProductLocale ()),
    	// resource prefix path/javascript directory
    	getResourcePrefix () + "js/",
        // command URL
		commandBuilder.getCommandString (),
        // Prompt string
    	CrystalReportViewerResourceManager.getString("Msg_Prompt", getProductLocale ()),
        // Css path
        getResourcePrefix () + "css/prompting.css",
        // Encryption parameters
        PublicKeyCryptographyUtility.getInstance ().getPublicKeyModulus (),
        PublicKeyCryptographyUtility.getInstance ().getPublicKeyExponent (),
        functionSuffix
    	));
    
	// write the "OK"/button line at the bottom of the dialog
	tempPageBufferSB.append (MessageFormat.format (buttonFormat,
		// accumulated logon fields
		logonBuffer.toString (),
    	CrystalReportViewerResourceManager.getString("Str_OK", getProductLocale ()),
    	firstUserInputFieldId,
        functionSuffix));

	// write the hidden store fields, pw and user fns, etc
	tempPageBufferSB.append (MessageFormat.format (settingFunctionsFormat,
		// accumulated list of hidden fields
		hiddenInputsBuffer.toString (),
		// accumulated list of script fns that set passwords
		passwordScriptBuffer.toString (),
		// accumulated list of script fns that set userids
		userScriptBuffer.toString (),
        functionSuffix
		));
		
	// write the assembled page.
    writer.write (tempPageBufferSB.toString ());
  }

  /**
   * Nothing is written when there is no content to render.
   */
  protected void writeEmpty (Object content, CrystalHtmlTextWriter writer)
  {
  }
}
