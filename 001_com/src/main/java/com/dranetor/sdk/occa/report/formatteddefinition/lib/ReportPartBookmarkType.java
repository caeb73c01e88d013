package com.dranetor.sdk.occa.report.formatteddefinition.lib;

/**
 * Bookmarks are either a bookmark or a drilldown position. This class is a wrapper class that contains the 
 * integer constant values for the two different types of bookmarks. 
 */
public final class ReportPartBookmarkType
{
    /**
     * Only 0 and 1 exist; a default-constructed instance holds 0 and compares equal to bookmark.
     */
    private static final int bookmarkValue = 0, drilldownValue = 1;
    
    private int code = bookmarkValue;                                                   
    
    /** 
     * Specifies that the report part bookmark is actually a bookmark. For example, 
     * "Bookmark" = 0.
     */
    public static final ReportPartBookmarkType bookmark                       = new ReportPartBookmarkType(bookmarkValue);
    
    /** 
     * Specifies that the report part bookmark is actually a drilldown position. For example, 
     * "Drilldown" = 1.
     */
    public static final ReportPartBookmarkType drilldown                      = new ReportPartBookmarkType(drilldownValue);    
    
    /**
     * Default constructor.
     */ 
    public ReportPartBookmarkType()
    {
    }
    
    private ReportPartBookmarkType(int p_value)
    {
        code = p_value;
    }

    /**
     * Compares the two specified objects for equality, by comparing 
     * their integer values. 
     * @return true if the two objects are the same.
     */     
    public boolean equals(Object p_other)
    {
        // Compares codes rather than identity, so a default-constructed instance equals bookmark;
        // hashCode is not overridden to match.
        return (p_other instanceof ReportPartBookmarkType && ((ReportPartBookmarkType)p_other).code == code);                
    }    
}
