/*
 * Converts a Hashtable with String keys to and from a flat text form in which each entry is a key,
 * a type marker and a value followed by ";". Strings are URL-encoded, numbers and booleans use
 * their toString text, and a nested table is encoded recursively between a start and an end marker
 * that both carry its key. The parser tokenizes on "=" and ";". For a nested table it finds the
 * markers in the raw text, decodes and parses the inner text recursively, and restarts tokenizing
 * after the end marker.
 */
package com.torvevia.report.web.shared;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class HashtableUtility 
{
	/****************************************************************************************************************
	CONSTANTS
	*****************************************************************************************************************/
	private static String STRING_MARKER = "=S:";
	private static String INTEGER_MARKER = "=I:";
	private static String DOUBLE_MARKER = "=D:";
	private static String BOOLEAN_MARKER = "=B:";
	private static String HASHTABLE_MARKER = "=H:";
	private static String HASHTABLE_END_MARKER = "=E:";
	
	/**
	 Constructor
	*/
	public HashtableUtility()
	{
	}
		
	/**
	 Creates a hashtable from a string 
	*/
	public static Hashtable stringToHashtable( String str ) 
		throws UnsupportedEncodingException
	{
		// An empty string gives an empty table, and a key with no value token makes the method
		// return null. The value's first letter picks the type and its first two characters are
		// dropped, so "n=I:42;" stores Integer 42. A letter outside S, I, D, B and H skips the
		// pair, and an unparsable number throws NumberFormatException.
		Hashtable hash = new Hashtable();
		StringTokenizer token = new StringTokenizer( str , "=;" );
		String name = null;
		String value = null;
		int idx = 0;
		
		while( token.hasMoreTokens() )
		{
			name = token.nextToken();
			value = null;
			if ( token.hasMoreTokens() )
			{
				value = token.nextToken();
			}
			if ( value == null )
			{
				return null;
			}
			if ( value.charAt( 0 ) == 'S' )
			{
				hash.put( name, URLEncodingUtility.urlDecode( value.substring( 2 ) ) );
			}
			else if( value.charAt( 0 ) == 'I' )
			{
				String s = value.substring( 2 );
				hash.put( name , new Integer( s ) );
			}
			else if( value.charAt( 0 ) == 'D' )
			{
				String s = value.substring( 2 );
				hash.put( name, new Double( s ) );
			}
			else if( value.charAt( 0 ) == 'B' )
			{
				String s = value.substring( 2 );
				// Any text other than true, in any case, gives false.
				hash.put( name, new Boolean( s ) );
			}
			else if( value.charAt( 0 ) == 'H' )
			{
				String startHashtable = name + HASHTABLE_MARKER;
				String endHashtable = name + HASHTABLE_END_MARKER;
				// For "t=H:X;t=E:;", startIdx lands just past "t=H:" and endIdx one before "t=E:",
				// so the ";" written before the end marker is excluded and X is the inner text.
				// idx ends on the marker's last character.
				int startIdx = str.indexOf( startHashtable, idx ) + startHashtable.length();
				int endIdx = str.indexOf( endHashtable, startIdx ) - 1;
				String hashStr = str.substring( startIdx, endIdx );
				hashStr = URLEncodingUtility.urlDecode( hashStr );
				idx = endIdx + endHashtable.length();
				Hashtable h = stringToHashtable( hashStr );
				if ( h == null )
				{
					return null;
				}
				hash.put( name, h );
				// Restarts after the end marker so tokens inside the nested text are never read as
				// outer entries; idx stays relative to the whole str.
				token = new StringTokenizer( str.substring( idx + 1 ) , "=;" );
			}
		}
		return hash;
	}

	/**
	  Creates a string from a hashtable
	*/
	public static String hashtableToString( Hashtable hash, URLEncodingUtility encoding )
	{
		StringBuffer buf = new StringBuffer();
		Enumeration enumx = hash.keys();
		String key = null;
		Object o = null;
		while( enumx.hasMoreElements() )
		{
			// Keys must be Strings or the cast throws ClassCastException. A value of any other
			// type writes only ";", which the parser skips, so that entry is dropped.
			key = (String) enumx.nextElement();
			o = hash.get( key );
			if ( o instanceof String )
			{
				buf.append( key + STRING_MARKER + encoding.urlEncode( (String) o, false ) );
			}
			else if ( o instanceof Integer )
			{
                buf.append( key + INTEGER_MARKER + o );
            }
			else if ( o instanceof Double )
			{
                buf.append( key + DOUBLE_MARKER + o );
            }
			else if ( o instanceof Boolean )
			{
                buf.append( key + BOOLEAN_MARKER + o );
            }
			else if ( o instanceof Hashtable )
			{
				// The inner text is encoded as a whole and then closed with ";" plus the key's end
				// marker, the text stringToHashtable searches for before decoding it.
				buf.append( key + HASHTABLE_MARKER );
				buf.append( encoding.urlEncode( hashtableToString( (Hashtable) o, encoding ), false ) );
				buf.append( ";" + key + HASHTABLE_END_MARKER );
			}
			buf.append( ";" );
		}
		return buf.toString();
	}

}
