/*
 * Splits a string into tokens separated by a possibly multi-character delimiter, with no empty
 * tokens, so "a,,b" with "," yields "a" and "b". One cursor, position, is shared: hasMoreTokens
 * and nextToken first skip any run of delimiters at the cursor, and nextToken then consumes one
 * token. countTokens scans a local copy of the cursor, so it consumes nothing.
 */
package com.torvevia.report.web.shared;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class TokenIterator implements Enumeration {

  private String input;
  private String delimiter;
  private int position = 0;
  private int inputLength;

   /**
   * Create an iterator to iterate over individual tokens separated by the delimeter.
   */
  public TokenIterator(String input,String delimiter) {
    this.input = input;
    this.inputLength = input.length();
    this.delimiter = delimiter;
  }

  public int countTokens()
  {
    int nTokens = 0;
    int i = position;
    int lastPos = -1;

    while (i < inputLength)
    {
      // Gobble up delimiters at current position.
      while (i < inputLength && input.indexOf(delimiter,i) == i)
        i += delimiter.length();

      // Stop if only delimiters remained.
      if (i >= inputLength)
        break;

      // Skip to the next delimiter, or to the end if there is none.
      int nextDelimiter = input.indexOf(delimiter,i);
      // Delimiters at i were just skipped, so indexOf returns either a later index or -1. The -1
      // case means the final token runs to the end of the input.
      if(nextDelimiter > i)
        i = nextDelimiter;
      else
        i = inputLength;
      nTokens++;
    }
    return nTokens;
  }

  public boolean hasMoreElements()
  {
    return hasMoreTokens();
  }

  public boolean hasMoreTokens()
  {
    skipDelimiters();
    return (position < inputLength);
  }

  public Object nextElement()
  {
    return nextToken();
  }

  public String nextToken()
  {
    skipDelimiters();
    if (position >= inputLength)
      throw new NoSuchElementException();

    Object token = null;
    String retval = null;
    int nextDelimiter = input.indexOf(delimiter,position);

    if(nextDelimiter > position)
       retval = input.substring(position,nextDelimiter);
    else
       retval = input.substring(position,inputLength);

    // The cursor stops at the start of the next delimiter, which the next skipDelimiters call
    // consumes.
    position += retval.length();

    return retval;
  }

  private void skipDelimiters() {
    while (position < inputLength && input.indexOf(delimiter,position) == position)
    {
      position += delimiter.length();
    }
  }
}
