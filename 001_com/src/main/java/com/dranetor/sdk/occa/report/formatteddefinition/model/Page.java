/*
 * Models one formatted report page as a mutable holder of page numbering, last-page flags, size,
 * margins, and the printer, view and debug data, plus the sections, boxes and lines placed on it.
 * Every member is a plain field behind a getter and setter. No method validates, derives or
 * cross-checks values, so callers must keep numbering and flags consistent themselves. Most
 * collaborators start as newly constructed objects, while the margins start null.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.PageMargins;

/**
 * Page is a class that models a Page of a Report within the Formatted Report Model.
 * 
 */

public class Page implements IDebugInfo
{
    ///////////////////////////////////////////////////////////////////////
    // Private Members
    ///////////////////////////////////////////////////////////////////////

    private int pageNumber = 1;
    /**
     * Both the page number and the last page number start at 1. The lastPage and lastPageKnown
     * flags start false, so a new page claims neither until a caller sets them.
     */
    private int lastPageNumber = 1;
    private boolean lastPage = false;
    /**
     * This flag is independent of lastPage and lastPageNumber. No setter here updates one from
     * another, so callers must set each value themselves.
     */
    private boolean lastPageKnown = false;

    /**
     * Width and height start at 0 until their setters are called.
     */
    private int width = 0;
    private int height = 0;
    private boolean subreportPage = false;

    /**
     * Unlike the collaborators below, this field has no initializer, so getPageMargins returns
     * null until setPageMargins runs.
     */
    private PageMargins pageMargins;
    /**
     * These fields start as new objects, so their getters return non-null values unless a setter
     * stores null.
     */
    private PrinterInfo printerInfo = new PrinterInfo();
    private PageInfo pageInfo = new PageInfo();
    private ViewOptions viewOptions = new ViewOptions();
    private Sections sections = new Sections();
    private Boxes boxes = new Boxes();
    private Lines lines = new Lines();
    private ViewContext viewContext = new ViewContext();
    private DebugInformation debugInformation = new DebugInformation();

    public Boxes getBoxes()
    {
        return boxes;
    }

    /**
     * Returns the debugInformation.
     */
    public DebugInformation getDebugInformation()
    {
        return debugInformation;
    }

    public int getHeight()
    {
        return height;
    }

    public int getLastPageNumber()
    {
        return lastPageNumber;
    }

    public Lines getLines()
    {
        return lines;
    }

    public PageInfo getPageInfo()
    {
        return pageInfo;
    }

    /**
     * Returns the PageMargins of this Page in report twips.
     */
    public PageMargins getPageMargins()
    {
        return pageMargins;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    /**
     * Returns the printerInfo.
     * 
     */
    public PrinterInfo getPrinterInfo()
    {
        return printerInfo;
    }

    /**
     * Returns the Sections of this Page.
     * 
     */
    public Sections getSections()
    {
        return sections;
    }

    public ViewContext getViewContext()
    {
        return viewContext;
    }

    public ViewOptions getViewOptions()
    {
        return viewOptions;
    }

    public int getWidth()
    {
        return width;
    }

    public boolean isLastPage()
    {
        return lastPage;
    }

    public boolean isLastPageKnown()
    {
        return lastPageKnown;
    }

    public boolean isSubreportPage()
    {
        return subreportPage;
    }

    public void setBoxes(Boxes newBoxes)
    {
        // Stores the passed reference itself, so later changes the caller makes to that object
        // show through getBoxes.
        boxes = newBoxes;
    }

    /**
     * Sets the debugInformation.
     */
    public void setDebugInformation(DebugInformation newValue)
    {
        debugInformation = newValue;
    }

    public void setHeight(int newHeight)
    {
        height = newHeight;
    }

    public void setLastPage(boolean newLastPage)
    {
        lastPage = newLastPage;
    }

    public void setLastPageKnown(boolean newLastPageKnown)
    {
        lastPageKnown = newLastPageKnown;
    }

    public void setLastPageNumber(int newLastPageNumber)
    {
        lastPageNumber = newLastPageNumber;
    }

    /**
     * This setter is package-private, unlike the others, so only classes in this package can
     * replace the lines.
     */
    void setLines(Lines newLines)
    {
        lines = newLines;
    }

    public void setPageInfo(PageInfo newPageInfo)
    {
        pageInfo = newPageInfo;
    }

    /**
     * Sets the PageMargins of this Page.
     */
    public void setPageMargins(PageMargins newPageMargins)
    {
        pageMargins = newPageMargins;
    }

    public void setPageNumber(int newPageNumber)
    {
        // Accepts any int, including values above lastPageNumber; nothing here relates the two.
        pageNumber = newPageNumber;
    }

    /**
     * Sets the printerInfo.
     * 
     */
    public void setPrinterInfo(PrinterInfo newValue)
    {
        printerInfo = newValue;
    }

    /**
     * Sets the Sections of this Page.
     * 
     */
    public void setSections(Sections sectionsIn)
    {
        sections = sectionsIn;
    }

    public void setSubreportPage(boolean newSubreportPage)
    {
        subreportPage = newSubreportPage;
    }

    public void setViewContext(ViewContext ctx)
    {
        viewContext = ctx;
    }

    public void setViewOptions(ViewOptions newViewOptions)
    {
        viewOptions = newViewOptions;
    }

    public void setWidth(int newWidth)
    {
        width = newWidth;
    }

    /**
     * The Page's String representation.
     * 
     */
    public String toString()
    {
        // Defers to Object's representation, which gives the class name and hash code rather than
        // page contents.
        return super.toString();
    }
}
