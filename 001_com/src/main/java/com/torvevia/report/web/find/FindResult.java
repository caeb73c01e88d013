package com.torvevia.report.web.find;

/**
 * What to highlight on the shown pages after a text search, a find-group or a bookmark
 * navigation: the search text, the group (data context) or the object and section the hit is in.
 */
public class FindResult
{
    /**
     * All fields start unset: strings null, section -1, both flags false.
     */
    private String searchText = null;
    private String dataContext = null;
    private String objectName = null;
    private int sectionIndex = -1;
    private boolean findAll = false;
    private boolean found = false;

    public String getSearchText()
    {
        return searchText;
    }

    public void setSearchText(String searchText)
    {
        this.searchText = searchText;
    }

    /**
     * Returns the group path, as its string form, that the hit is in; null or "" means any group.
     */
    public String getDataContext()
    {
        return dataContext;
    }

    public void setDataContext(String dataContext)
    {
        this.dataContext = dataContext;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    /**
     * Returns the index of the section to highlight as a whole, or -1 for none.
     */
    public int getSectionIndex()
    {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex)
    {
        this.sectionIndex = sectionIndex;
    }

    /**
     * Returns whether every match is highlighted; otherwise only the first one is.
     */
    public boolean isFindAll()
    {
        return findAll;
    }

    public void setFound(boolean found)
    {
        this.found = found;
    }
}
