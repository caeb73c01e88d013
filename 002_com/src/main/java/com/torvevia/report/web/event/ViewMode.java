/*
 * Three fixed instances stand for the view modes; the private constructor blocks any others, so
 * callers compare them by identity.
 */
package com.torvevia.report.web.event;

/**
 *	Typesafe enumeration of view modes.
 */
public class ViewMode 
{
    private static final int DEFAULT_ID = 0;
    private static final int SINGLE_ID = 1;
    private static final int MULTI_ID = 2;
    
    public static final ViewMode DEFAULT = new ViewMode( DEFAULT_ID );
    public static final ViewMode SINGLE = new ViewMode( SINGLE_ID );
    public static final ViewMode MULTI = new ViewMode( MULTI_ID );
    
    /**
     * The id is not stored, so nothing but identity tells the constants apart.
     */
    private ViewMode ( int i )
    {
        // no op
    }
    
	
}
