package com.torvevia.report.web;

/**
 * 
 * The ICrystalCommandBuilder interface provides the necessary methods for building the Crystal URL/JavaScript command string.
 */
public interface ICrystalCommandBuilder
{
	/**
	 *  addNameValuePair 
	 *  add a parameter name value pair to the command argument string.  
	 *  @param name Name of the parameter to be added.
	 *  @param value Value of the parameter to be added.   
	 */
	public void addNameValuePair( String name, String value );
	
	/**
	 * addNameValuePair
	 * add a parameter name value pair to the command argument string. The 
	 * value will be URL encoded if necessary based on the encodeValue parameter. 
	 * @param name Name of the parameter to be added.
	 * @param value Value of the parameter to be added.
	 * @param encodeValue If we need to encode the value
	 */
	public void addNameValuePair( String name, String value, boolean encodeValue );
	
     /**
      * addUnmatchedCommand
     *  Add an encoded command that will not be converted to a name-value pair
     *  @param argument An encoded command. This command will not be converted to a Name=Value, 
     *  it is passed straight into the URL/Javascript 
     */
	public void addUnmatchedCommand( String argument );
	
	/**
	 *  getCommandArgsOnly 
	 *  Get a fully encoded command without any JS function call syntax
	 */
	public String getCommandArgsOnly ();
	
	/**
	 *  getCommandString
	  *  Get a fully encoded javascript string. 
	  *  @return javascript command.
	 */
	 public String getCommandString();
	 
 	/**
	 * getCommandString
	  *	Get command string.
	  * @param withJS  whether is javascript
	  * @return javascript/url command.	 
	  */
	 public String getCommandString (boolean withJS);
	 
	 /**
	 *  initCommand 
	 * Initialize the command arguments to prepare for a new call to GetCommandString() 
	 */
	public void initCommand();
	
	/**
	 * getCommandName 
	 * Return the name of the command (used only for JavaScript string generation
	 */
	public String getCommandName();
	
	
	/**
	 *  setCommandName Sets the name
	*/
	public void setCommandName(String cmd);
	
	
}
