/*
 * Builds a JavaScript event-publishing call from a command name, a target and arguments joined
 * into one quoted string. Arguments go into a shared buffer as name=value pairs or raw commands,
 * separated by &, with a quote opened before the first one. getCommandString closes the quote and
 * wraps everything in the prefix and suffix, while getCommandArgsOnly returns only the arguments.
 * Both call initCommand, so each built command is read out once.
 */
package com.torvevia.report.web;

import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.URLEncodingUtility;

public class CrystalCommandBuilder
  implements ICrystalCommandBuilder
{
  private static final char SINGLE_QUOTE = 39;
  private static final char APOSTROPHE = 39;
  private DeviceInfo deviceInfo = null;
  private String target = null;
  private int browserType = 0;
  private StringBuffer arguments = null;
  protected StringBuffer m_commandPrefix = null;
  private StringBuffer suffix = null;
  private String commandName = null;
  /**
   * True until an argument is added; it decides whether & goes before the next argument.
   */
  private boolean first = true;
  /**
   * Records whether the argument buffer has an open quote that closeQuote still has to end.
   */
  private boolean inQuote = false;
  private URLEncodingUtility urlEncoder = null;
  
  public CrystalCommandBuilder(DeviceInfo deviceInfo, String target)
  {
    this.deviceInfo = deviceInfo;
    if (this.deviceInfo != null) {
      // Without device info the browser type stays 0 and the encoder is built with that value.
      this.browserType = this.deviceInfo.getBrowserType();
    }
    this.target = target;
    
    this.urlEncoder = new URLEncodingUtility(this.browserType);
    this.arguments = new StringBuffer();
  }
  
  public void addNameValuePair(String name, String value)
  {
    addNameValuePair(name, value, false);
  }
  
  public void addNameValuePair(String name, String value, boolean committed)
  {
    beginArgument();
    
    this.arguments.append(name);
    this.arguments.append("=");
    if (value != null) {
      // Only the value is URL-encoded; the name is appended as given, and a null value leaves just
      // name=.
      this.arguments.append(this.urlEncoder.urlEncode(value, committed));
    }
    this.first = false;
  }
  
  public void addUnmatchedCommand(String command)
  {
    beginArgument();
    
    this.arguments.append(command);
    this.first = false;
  }
  
  private void reset()
  {
    this.inQuote = false;
    this.first = true;
    this.arguments.delete(0, this.arguments.length());
    this.commandName = null;
  }
  
  private void closeQuote()
  {
    if (this.inQuote)
    {
      this.arguments.append('\'');
      this.inQuote = false;
    }
  }
  
  public String getCommandArgsOnly()
  {
    if (this.arguments.length() > 0) {
      // Drops the opening quote added by beginArgument; no closing quote exists because closeQuote
      // is not called here, so 'a=1&b=2 is returned as a=1&b=2.
      if (this.arguments.charAt(0) == '\'') {
        this.arguments.deleteCharAt(0);
      }
    }
    String ret = this.arguments.toString();
    
    initCommand();
    
    return ret;
  }
  
  private StringBuffer getCommandPrefixBuffer()
  {
    if (this.m_commandPrefix == null) {
      setDefaultCommandPrefix();
    }
    return this.m_commandPrefix;
  }
  
  public String getCommandString()
  {
    return getCommandString(true);
  }
  
  public String getCommandString(boolean withJavascript)
  {
    StringBuffer command = new StringBuffer();
    
    closeQuote();
    
    if (withJavascript) {
      command.append("javascript:");
    }
    command.append(getCommandPrefixBuffer().toString());
    // With command cmd, target t and pairs a=1 and b=2, the result is
    // javascript:bobj.event.publish('cmd', 't', 'a=1&b=2'), assuming the encoder leaves 1 and 2
    // unchanged; the target appears only with a command name, and the arguments only with a
    // target.
    if ((null != this.commandName) && (this.commandName.length() > 0))
    {
      command.append('\'');
      command.append(this.commandName);
      command.append('\'');
      if ((null != this.target) && (this.target.length() > 0))
      {
        command.append(", ");
        command.append('\'');
        command.append(this.target);
        command.append('\'');
        if ((null != this.arguments) && (this.arguments.length() > 0)) {
          command.append(", ");
          command.append(this.arguments.toString());
        }
      }
    }
    command.append(getSuffixBuffer().toString());
    
    initCommand();
    
    return command.toString();
  }
  
  private StringBuffer getSuffixBuffer()
  {
    if (this.suffix == null)
    {
      this.suffix = new StringBuffer();
      this.suffix.append(')');
    }
    return this.suffix;
  }
  
  public void initCommand()
  {
    // reset, which also clears the command name, runs only when arguments were added, so a command
    // name set without arguments survives this call.
    if (this.arguments.length() > 0) {
      reset();
    }
    this.first = true;
    this.inQuote = false;
  }
  
  protected void setDefaultCommandPrefix()
  {
    this.m_commandPrefix = new StringBuffer();
    this.m_commandPrefix.append("bobj.event.publish(");
  }
  
  private void beginArgument()
  {
    // The first argument opens the quote; later arguments inside that same quote get only an &
    // before them.
    if (!this.inQuote)
    {
      if (!this.first)
      {
        this.arguments.append("+");
        this.arguments.append(" ");
      }
      this.arguments.append('\'');
      this.inQuote = true;
    }
    if (!this.first) {
      this.arguments.append("&");
    }
  }
  
  public String getCommandName()
  {
    return this.commandName;
  }
  
  public void setCommandName(String commandName)
  {
    this.commandName = commandName;
  }
}
