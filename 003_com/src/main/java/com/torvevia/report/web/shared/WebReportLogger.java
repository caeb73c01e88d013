package com.torvevia.report.web.shared;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Web Reporting Logger
 * 
 */
public class WebReportLogger
{
   /**
    * When false, every logging and assert method does nothing. The isXxxEnabled checks ignore this
    * flag and report only the logger's level, so they can be true while output is suppressed.
    */
   private boolean enabled = false;
   private Logger logger = null;
   /**
    * This shared logger is not gated by any instance's flag.
    */
   public final static Logger JavascriptLogger = LogManager.getLogger("webreporting.javascript");

   /**
    * Constructor
    * @param enabled  flag to enable logger
    * @param loggerName name of the logger
    */
   public WebReportLogger(boolean enabled, String loggerName)
   {
      this.enabled = enabled;
      logger  = LogManager.getLogger(loggerName);
   }

   /**
    * Always enabled, and named after the class.
    */
   public WebReportLogger(Class cls)
   {
      this(true, cls.getName());
   }

   protected WebReportLogger(boolean enabled, Logger log)
   {
      // The delegated constructor looks the logger up by name. The given instance then replaces
      // it, so that exact logger is the one used.
      this(enabled, log.getName());
      logger = log;
   }

   /**
    * Assertion method
    * @param valueToAssert value to assert
    * @param msg message
    */
   public void logAssert(boolean valueToAssert, String msg)
   {
      // Nothing is thrown. A failed assertion is logged at error level with a new
      // AssertionFailException, whose stack trace shows the caller.
      if (false == valueToAssert)
      {
         if (isEnabled())
         {
            logger.error(msg, new AssertionFailException());
         }
      }
   }
   
   /**
    * Check specified variable is not null value
    * @param varToNotNull variable to assert
    * @param varName name of the variable
    */
   public void assertNotNull(Object varToNotNull, String varName) 
   {
       if( varToNotNull == null ) {
           logAssert(false, "Variable " + varName + " shouldn't be null");
       }
   }
   
   /**
    * Check two object variable have same value
    * @param expectedValue expected value to assert object
    * @param actualValue actual value to assert object
    */
   public void assertEquals(Object expectedValue, Object actualValue) 
   {
       // Two nulls count as equal. Exactly one null fails, because the reference check then
       // differs.
       if (null != expectedValue && null != actualValue) {
           if (false == expectedValue.equals(actualValue)) {
               logAssert(false, "Expected:" + expectedValue + ", but was:"
                       + actualValue);
           }
       } else if (expectedValue != actualValue) {
           logAssert(false, "Expected:" + expectedValue + ", but was:"
                   + actualValue);
       }
   }
   
   /**
    * Check two string variable have same case-insensitive value 
    * @param expectedValue expected value to assert string
    * @param actualValue actual value to assert string
    */
   public void assertEqualsIgnoreCase(String expectedValue, String actualValue) 
   {
       // Same null rule as assertEquals; two non-null strings are compared with equalsIgnoreCase.
       if (null != expectedValue && null != actualValue) {
           if (false == expectedValue.equalsIgnoreCase(actualValue)) {
               logAssert(false, "Expected:" + expectedValue + ", but was:"
                      + actualValue);
           }
       } else if (expectedValue != actualValue) {
           logAssert(false, "Expected:" + expectedValue + ", but was:"
                + actualValue);
       }
   }

   public void debug(Object msg)
   {
      if (isEnabled())
      {
         logger.debug(msg);
      }
   }

   public void debug(Object msg, Throwable t)
   {
      if (isEnabled())
      {
         logger.debug(msg, t);
      }
   }

   public void error(Object msg)
   {
      if (isEnabled())
      {
         logger.error(msg);
      }
   }

   public void error(Object msg, Throwable t)
   {
      if (isEnabled())
      {
         logger.error(msg, t);
      }
   }

   public void fatal(Object msg)
   {
      if (isEnabled())
      {
         logger.fatal(msg);
      }
   }

   public void fatal(Object msg, Throwable t)
   {
      if (isEnabled())
      {
         logger.fatal(msg, t);
      }
   }

   public void info(Object msg)
   {
      if (isEnabled())
      {
         logger.info(msg);
      }
   }

   public void info(Object msg, Throwable t)
   {
      if (isEnabled())
      {
         logger.info(msg, t);
      }
   }

   public void warn(Object msg)
   {
      if (isEnabled())
      {
         logger.warn(msg);
      }
   }

   public void warn(Object msg, Throwable t)
   {
      if (isEnabled())
      {
         logger.warn(msg, t);
      }
   }

   public boolean isEnabled()
   {
      return enabled;
   }
   
   public boolean isInfoEnabled()
   {
	   return logger.isInfoEnabled();
   }
   
   public boolean isDebugEnabled()
   {
	   return logger.isDebugEnabled();
   }
   
   public boolean isWarnEnabled()
   {
      return logger.isEnabled(Level.WARN);
   }
   
   public boolean isErrorEnabled()
   {
      return logger.isEnabled(Level.ERROR);
   }
  
   public boolean isFatalEnabled()
   {
      return logger.isEnabled(Level.FATAL);
   }


}
