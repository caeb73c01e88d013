/*
 * Settings for showing rows from a cursor as a paged grid: the paging window, top and bottom
 * toolbars, captions, styles, title, column set, groups and display flags. It only stores values;
 * setColumnCollection is the only setter that checks its input, and no setter checks ranges.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.ICursor;
import com.dranetor.sdk.occa.report.gridcontent.GridColumnCollection;
import com.dranetor.sdk.occa.report.toolbar.Toolbar;

public class GridContent {
    /**
     * Public constant with value -1; setPageSize accepts it like any other int.
     */
    public static final int SHOW_ALL = -1;

    /**
     * Paging starts at record 0 with 10 records per page until the setters change these values.
     * Neither value is checked, so negative or zero values are stored as given.
     */
    private int startRecordNumber = 0;
    private int pageSize = 10;
    private Toolbar bottomToolbar = null;

    private Toolbar topToolbar = null;
    /**
     * The array is stored and returned as the same reference, so edits the caller makes after
     * setCaptions show up here.
     */
    private String captions[] = null;

    private String captionStyle = null;
    private String contentStyle = null;
    private String alternateContentStyle = null;

    private String title = null;
    private String titleStyle = null;
    /**
     * Hyperlinks and record numbers are shown by default, while grid alignment with the toolbar is
     * off by default.
     */
    private boolean displayHyperLink = true;

    private GridColumnCollection columnCollection = null;
    private ICursor cursor = null;
    private Groups groups = null;
    private String tableStyle = null;
    private boolean gridAlignedWithToolbar = false;
    private boolean displayRecordNumber = true;
    private String recordNumberStyle = null;

    public Toolbar getBottomToolbar() { return bottomToolbar; }

    public String []getCaptions() { return captions; }

    public String getCaptionStyle() { return captionStyle; }

    public String getContentStyle() { return contentStyle; }
    
    public String getAlternateContentStyle() { return alternateContentStyle; }

    public GridColumnCollection getColumnCollection() { return columnCollection; }

    public ICursor getCursor() { return cursor; }

    public Groups getGroups() { return groups; }

    public int getPageSize() { return pageSize; }

    public int getStartRecordNumber() { return startRecordNumber; }

    public String getTableStyle() { return tableStyle; }

    public String getTitle() { return title; }

    public String getTitleStyle() { return titleStyle; }

    public Toolbar getTopToolbar() { return topToolbar; }

    public void setBottomToolbar( Toolbar bottomToolbar ) { this.bottomToolbar = bottomToolbar; }

    public void setCaptions(String captions[]) { this.captions = captions; }

    public void setCaptionStyle(String captionStyle) { this.captionStyle = captionStyle; }

    public void setContentStyle(String contentStyle) { this.contentStyle = contentStyle; }
    
    public void setAlternateContentStyle(String alternateContentStyle) { this.alternateContentStyle = alternateContentStyle; }

    public void setColumnCollection(GridColumnCollection columnCollection) {
        // A null argument is ignored and keeps the current collection: setting A and then null
        // leaves A in place, so passing null cannot clear it.
        if(columnCollection == null) return;
        this.columnCollection = columnCollection;
    }

    public void setCursor( ICursor cursor ) { this.cursor = cursor; }

    public void setGroups( Groups groups ) { this.groups = groups; }

    public void setPageSize( int pageSize ) { this.pageSize = pageSize; }

    public void setStartRecordNumber( int startRecordNumber ) { this.startRecordNumber = startRecordNumber; }

    public void setTableStyle( String tableStyle ) { this.tableStyle = tableStyle; }

    public void setTitle( String title ) { this.title = title; }

    public void setTitleStyle( String titleStyle ) { this.titleStyle = titleStyle; }

    public void setTopToolbar( Toolbar topToolbar ) { this.topToolbar = topToolbar;}

    public boolean isGridAlignedWithToolbar()
    {
        return gridAlignedWithToolbar;
    }
    /**
     * The setter name carries an Is prefix while the getter is isGridAlignedWithToolbar; both act
     * on the same field.
     */
    public void setIsGridAlignedWithToolbar(boolean gridAlignedWithToolbar_1)
    {
        this.gridAlignedWithToolbar = gridAlignedWithToolbar_1;
    }

    public void setDisplayRecordNumber(boolean aDisplayRecordNumber)
    {
        this.displayRecordNumber = aDisplayRecordNumber;
    }

    /**
     * Getter for the record-number flag, named without a get or is prefix, as is displayHyperLink
     * below.
     */
    public boolean displayRecordNumber( )
    {
        return this.displayRecordNumber;
    }

    public void setRecordNumberStyle( String recordNumberStyle )
    {
        this.recordNumberStyle = recordNumberStyle;
    } 

    public String getRecordNumberStyle( )
    {
        return this.recordNumberStyle;
    }
    
    public void setDisplayHyperLink(boolean displayHyperLink) {
        this.displayHyperLink = displayHyperLink;
    }
    
    public boolean displayHyperLink(){
        return displayHyperLink;
    }
}
