package com.torvevia.report.web;

import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.URLEncodingUtility;

/**
 *
 * The CrystalCommandBuilder class is a class used to get the necessary command
 * string for the viewer.
 */
public class CrystalCommandBuilder implements ICrystalCommandBuilder
{
	/**
	 * Quotes around the command name, target and the argument string all use the single quote, so
	 * getCommandArgsOnly strips exactly the quote that openArgument writes first.
	 */
	private final static char quoteChar = '\'';
	private final static char apostropheChar = '\'';
	private DeviceInfo deviceInfo = null;
	private String target = null;
	private int browserType = 0;
	private StringBuffer arguments = null;
	protected StringBuffer m_commandPrefix = null;
	private StringBuffer suffixBuffer = null;
	private String commandName = null;
	// true if we are currently generating the first argument
	private boolean first = true;
	/**
	 * True while a single-quoted argument literal is open in the arguments buffer; later pairs
	 * join it with "&" until closeQuote ends it.
	 */
	private boolean quoteOpen = false;
	private URLEncodingUtility urlEncoder = null;
	
   /**
	*  CrystalCommandBuilder
	*  Constructs a CrystalCommandBuilder object
	*/
	public CrystalCommandBuilder( DeviceInfo devInfo, String target )
	{			
		this.deviceInfo = devInfo;
		
		if (this.deviceInfo != null) {
			this.browserType = this.deviceInfo.getBrowserType();
		}
		
		this.target = target;
				
		this.urlEncoder = new URLEncodingUtility(browserType);
	
		this.arguments = new StringBuffer();
	}

	/* (non-Javadoc)
	 * @see com.torvevia.report.web.ICrystalCommandBuilder#addNameValuePair(java.lang.String, java.lang.String)
	 */
	public void addNameValuePair( String name, String value )
	{
		addNameValuePair( name, value, false );
	}

    /* (non-Javadoc)
     * @see com.torvevia.report.web.ICrystalCommandBuilder#addNameValuePair(java.lang.String, java.lang.String, boolean)
     */
    public void addNameValuePair( String name, String value, boolean encodeValue)
    {
        // Opens the quoted literal on the first pair; later pairs get "&" before them, so two
        // calls give 'a=1&b=2.
        openArgument();
        arguments.append(name);
        arguments.append("=");
        if (value != null)
            arguments.append(this.urlEncoder.urlEncode(value, encodeValue));
        // Set after appending so the next argument gets an "&" separator instead of starting the
        // literal.
        first = false;
    }
	
	/* (non-Javadoc)
	 * @see com.torvevia.report.web.ICrystalCommandBuilder#addUnmatchedCommand(java.lang.String)
	 */
	public void addUnmatchedCommand( String argument )
	{
		openArgument();
		// do not URL encode here; callers must encode their arguments
		arguments.append(argument);

		first = false;
	}
		
   /**
	*  resetCommand
	*  Empties the buffer and clears the prefix and arguments
	*/
	private void resetCommand()
	{
		this.quoteOpen  = false;
		this.first = true;
		// Clears the buffer in place; the StringBuffer object is kept so arguments is never null
		// after construction.
		this.arguments.delete(0, this.arguments.length());
		this.commandName = null;
	}
	
   /**
	*  closeQuote
	*  Closes the single quotation marks appended to a prarameter value
	*/
	private void closeQuote()
	{
		if( quoteOpen )
		{
			arguments.append( apostropheChar );
			quoteOpen = false;
		}
	}

   /**
	*  getCommandArgumentsOnly()
	*  @return String - returns the command arguments with out any other js syntax around it.
	*/
	public String getCommandArgsOnly ()
	{
		String sResult;

		// If the first char is the quote char delete it. 
		if ( this.arguments.length() > 0 )
		{
			// Drops only the leading quote; a trailing quote is only added by closeQuote, which
			// this path never calls, so the result is plain text like a=1&b=2.
			if ( this.arguments.charAt(0) == quoteChar ) 
				this.arguments.deleteCharAt(0);
		}

		// get the result
		sResult = this.arguments.toString();

		// Reset the command before we return.
		this.initCommand();

		return sResult;
	}
	
   /**
	*  getCommandPrefix
	*  @return - command prefix for the javascript call.
	*/
	private StringBuffer getCommandPrefix()
	{
		if ( this.m_commandPrefix == null )
			setDefaultCommandPrefix();
		return this.m_commandPrefix;
		
	}

   /**
	*  getCommandString
	*  Constructs the full command string
	*  @return String JavaScript command string.
	*/
	public String getCommandString()
	{
		return getCommandString(true);
	}

	/**
	*  getCommandString(boolean withJS)
	*  Constructs the full command string
	*  @param withJS	whether is javascript
	*  @return String command string, javascript or url.
	*/
	public String getCommandString(boolean withJS)
	{
		StringBuffer com = new StringBuffer();

		// Must run before the arguments are copied, or the string literal would be left
		// unterminated in the output.
		this.closeQuote();
		if (withJS)
			com.append("javascript:");
		com.append(this.getCommandPrefix().toString());
		// With no command name the output is just prefix and suffix, e.g.
		// "javascript:bobj.event.publish()", and target and arguments are dropped.
		if ((null != this.commandName) && (this.commandName.length()>0))
		{
			com.append(apostropheChar);
			com.append(commandName);
			com.append(apostropheChar);

			// Arguments are emitted only when a target is also set, since they are the third
			// parameter of the call.
			if ((null != target) && (target.length()>0))
			{
				com.append(", ");
				com.append(apostropheChar);
				com.append(target);
				com.append(apostropheChar);

				if ((null != arguments) && (arguments.length()>0))
				{				
					com.append(", ");
					com.append(arguments.toString());
				}
			}
		}
		com.append(this.getCommandSuffix().toString());

		// reset the command buffers.
		this.initCommand();
		return com.toString();
	}
		
  /**
	*  getCommandSuffix
	*  Returns the javascript closing bracket
	*  @return the suffix for the javascript command - ")".
	*/
	private StringBuffer getCommandSuffix()
	{
		if (this.suffixBuffer==null)
		{
			this.suffixBuffer = new StringBuffer();
			this.suffixBuffer.append(')');
		}
		return this.suffixBuffer;
	}

   /**
	*  initCommand()
	*  Public method of initializing the command buffers.  Note that this will 
	*  reset a partially constructed commandstring, as well as a full one.
	*/
	public void initCommand()
	{
		// The command name is cleared only when arguments exist; a command built with no arguments
		// keeps its name for the next call.
		if (this.arguments.length()>0)
			this.resetCommand();
		this.first = true;
		this.quoteOpen = false;
	}


   /**
	*  setDefaultCommandPrefix()
	*  This method sets the command prefix string to one appropriate for use with the viewer
	*  by default
	*/
	protected void setDefaultCommandPrefix()
	{
		this.m_commandPrefix = new StringBuffer();
		this.m_commandPrefix.append("bobj.event.publish(");
	}

   /**
    *  Opens a quoted argument if none is open and appends the
    *  separators that precede the next argument.
    */
	private void openArgument()
	{
		if (!this.quoteOpen)
		{
			if (!first)
			{
				// A second argument group starts a new literal concatenated with " + ", which only
				// happens after closeQuote has run mid-command.
				arguments.append("+");
				arguments.append(" ");
			}
			arguments.append(apostropheChar);
			quoteOpen = true;
		}
		// we're in a quote, so &'s are acceptable if this is not the first arg.
		if (!this.first)
			arguments.append("&");
	}

   /**
	*  getCommandName( )
	*  Gets the current command name (note this is the command
	*  that will be used for the JavaScript function call - not
	*  the name of the reporting command, per se.
	*/
	public String getCommandName()
	{
		return this.commandName;
	}

   /**
	*  setCommandName( String cmdName )
	*  Sets the command name.
	*/
	public void setCommandName(String cmdName )
	{
		this.commandName = cmdName;
	}
}
