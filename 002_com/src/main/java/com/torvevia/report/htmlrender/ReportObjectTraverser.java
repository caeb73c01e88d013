package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Field;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Grid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OlapGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OlapGridSectionHead;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Paragraph;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElements;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Paragraphs;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Subreport;
import com.dranetor.sdk.occa.report.formatteddefinition.model.SubreportBase;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabUnit;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabUnits;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextLine;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextLines;

import java.io.IOException;

/**
 * Recursively traverses a report content tree and performs a custom action for each 
 * report object in the tree.  The traverser collects:
 * 
 * <ul>
 * <li>referenced font colors</li>
 * <li>referenced object adornments</li>
 * </ul>
 * 
 * Pages, sections and report objects can be traversed -- this class recursively 
 * navigates to all report objects contained in the structure being wrapped.
 */
public class ReportObjectTraverser {
	
    /**
     * Defines bit flags to enable different renderers.
     */
    public static final class RendererFlags {
        
        /**
         * Traversal of the document should run the style tracker that
         * detects font colors.
         */
        public static final int FLAG_STYLE = 0x00000001;
        
        /**
         * Traversal of the document should run the page tracker that detects
         * adornments.
         */
        public static final int FLAG_PAGE = 0x00000002;
        
        /**
         * Conveniently enables {@link RendererFlags#FLAG_STYLE}.
         */
        public static final RendererFlags STYLE_ONLY = new RendererFlags(FLAG_STYLE);
        
        /**
         * Conveniently enables {@link RendererFlags#FLAG_PAGE}.
         */
        public static final RendererFlags PAGE_ONLY = new RendererFlags(FLAG_PAGE);
        
        /**
         * The bits that control the renderers.
         */
        private int flags;
        
        /**
         * @return The bits that control the renderers.
         */
        public int getFlags()
        {
            return this.flags;
        }
        
        /**
         * Create a flags structure with specified flags.
         * 
         * @param flags The bits.
         */
        private RendererFlags(int flags)
        {
            // Flags are bit masks. This constructor is private, so STYLE_ONLY and PAGE_ONLY are
            // the only instances; to enable both, pass FLAG_STYLE | FLAG_PAGE (= 3) to the int
            // constructor of the traverser.
            this.flags = flags;
        }         
    }

    /**
     * The font style-tracker, to be run on the document during traversal.
     */
    protected FontColorRenderer styleTracker = null;
    
    /**
     * The border-style tracker, to be run on the document during traversal.
     */
    protected BorderStyleRenderer pageTracker = null;
    
    /**
     * Tells whether traversal is enabled.
     */
    protected boolean enabled = true;
    
    /**
     * Creates a new traverser with default options.  Currently this means that both the 
     * style tracker (see {@link ReportObjectTraverser#styleTracker}) and the page 
     * tracker (see {@link ReportObjectTraverser#pageTracker}) will be run.
     */
    public ReportObjectTraverser()
    {
        // enable default renderers
        if (this.styleTracker == null)
            this.styleTracker = new FontColorRenderer();
        // The fields are null before this body runs, so this constructor always creates both
        // trackers.
        if (this.pageTracker == null)
            this.pageTracker = new BorderStyleRenderer();
    }
    
    /**
     * Allows you to selectively enable renderers.
     * 
     * @param rendererFlags The flags that control the renderers.
     */
    public ReportObjectTraverser(int rendererFlags)
    {
        // enable optional renderers
        if ((rendererFlags & RendererFlags.FLAG_STYLE) != 0)
            this.styleTracker = new FontColorRenderer();
        // A value of 0 leaves both trackers null, and unknown bits are ignored. A null tracker is
        // skipped by every method below.
        if ((rendererFlags & RendererFlags.FLAG_PAGE) != 0)
            this.pageTracker = new BorderStyleRenderer();
    }
    
    /**
     * Decode and run traversal on the specified object.  This method is safe to call 
     * with any object -- for unsupported objects it only resets the trackers.  Only 
     * pages, sections and report objects are processed recursively.
     *
     * @param objWrapped The object to wrap.
     */
    public final void process(Object objWrapped)
    {
        // reset traversal state
        if (this.styleTracker != null)
            this.styleTracker.clearItems();
        // Both trackers are reset on every call, so their results reflect only the last object
        // processed. Call writeTo before processing the next object.
        if (this.pageTracker != null)
            this.pageTracker.clearItems();

        // navigate through document's pages
        if (objWrapped instanceof Page)
        {
            // traverse the page's subtree
            Page page = (Page)objWrapped;
            
            // pass the page number to the styleTracker
            if (this.styleTracker != null)
            	this.styleTracker.setScope(page.getPageNumber());
            
            // pass the page number to the pageTracker 
            if (this.pageTracker != null)
            	this.pageTracker.setScope(page.getPageNumber());
            
            // Page numbers are passed only when a page is processed. A section or report object
            // does not set them, and neither does a subreport page reached by recursion.
            this.processPage(page);
        }
        else if (objWrapped instanceof Section)
        {
            // traverse a section subtree
            this.processSection((Section)objWrapped);
        }
        else if (objWrapped instanceof ReportObject)
        {
            // traverse the report object
            this.processObject((ReportObject)objWrapped);
        }
        
    }
    
    /**
     * Recursively processes sections on fields in a specific report page.
     * 
     * @param page The input page.
     */
    protected final void processPage(Page page)
    {
        // iterate through sections in page
        Sections sections = page.getSections();
        // A null section list is tolerated here. The section itself, and every section in the
        // list, must be non-null.
        if (sections != null)
        {
            for (int i = 0; i < sections.getCount(); i++)
            {
                // recursively traverse section
                this.processSection(sections.getSection(i));
            }
        }
    }

    /**
     * Recursively processes objects in a section.
     *
     * @param section The input section.
     */
    protected final void processSection(Section section)
    {
        // iterate through objects in section
        ReportObjects objects = section.getReportObjects();
        // A section without a report-object list contributes nothing.
        if (objects == null)
        	return;
        int count = objects.getCount();
        for (int i = 0; i < count; i++)
        {
            this.processObject(objects.getReportObject(i));
        }
    }
    
    /**
     * Recursively processes a report-object structure.
     * 
     * @param myReportObject The input report-object structure at hand.
     */
    protected final void processObject(ReportObject myReportObject)
    {
        // add current border style and width to tracker
        if (this.pageTracker != null)
            this.pageTracker.addAdornment(myReportObject.getAdornment());
        
        // check objects
        int objectType =  myReportObject.getObjectType().value();
        // The cast chosen for each type value must match the object's class. Values 1-4 are cast
        // to Field, 5-8 to Text, 9 to SubreportBase, 15 to Grid and 16 to OlapGrid; a mismatch
        // throws ClassCastException.
        switch (objectType)
        {
        
            // fields
            case 1:
            case 2:
            case 3:
            case 4:
                Field field = (Field)myReportObject;
                if (this.styleTracker != null)
                    this.styleTracker.addFontColor(field.getFontColor());
                break;
                
            // texts
            case 5:
            case 6:
            case 7:
            case 8:
                Text text = (Text)myReportObject;
                
                // iterate through lines and characters 
                // and look up their font colors
                Paragraphs paras = text.getParagraphs();
                // Font colors come from every paragraph element of each line and from the
                // paragraph elements inside each tab unit. The paragraph, line, element and
                // tab-unit lists are assumed non-null.
                for (int i = 0; i < paras.getCount(); i++)
                {
                    Paragraph para = paras.getParagraph(i);
                    TextLines lines = para.getTextLines();
                    for (int j = 0; j < lines.getCount(); j++)
                    {
                    	// Parse the text line to track the font colors
                    	TabUnits tabUnits = null;
                    	ParagraphElements paragraphElements = null;
                    	
                    	TextLine textLine = lines.getTextLine(j);
                    	paragraphElements = textLine.getParagraphElements();
	                    tabUnits = textLine.getTabUnits();
	                    
	                    // Parse the paragraph elements in the line
	                    for (int k = 0; k < paragraphElements.getCount(); k++)
                    	{
	                        if (this.styleTracker != null)
	                            this.styleTracker.addFontColor(paragraphElements.getParagraphElement(k).getFontColor());
                    	}

	                    // Parse the tab units in the line
	                    for (int k = 0; k < tabUnits.getCount(); k++)
	                    {
	                    	TabUnit tabUnit = tabUnits.getTabUnit(k);
	                    	paragraphElements = tabUnit.getParagraphElements();
    	                    for (int l = 0; l < paragraphElements.getCount(); l++)
    	                    {
                    	        if (this.styleTracker != null)
                    	            this.styleTracker.addFontColor(paragraphElements.getParagraphElement(l).getFontColor());
    	                    }
	                    }
                        
                    	
                    }
                }
                
                break;

            // subreports
            case 9:
                SubreportBase mount = (SubreportBase)myReportObject;

                // Track the subreport font.
                if (this.styleTracker != null)
                    this.styleTracker.addFontColor(mount.getFontColor());

                // only subreports have a page subtree that 
                // needs to be traversed here
                if (mount instanceof Subreport)
                {
                    Page mountPage = ((Subreport)mount).getSubreportPage();
                    if (mountPage != null)
                    {
                        // recursively traverse subreport
                        this.processPage(mountPage);
                    }
                }
                
                break;
                
            // basic grids
            case 15:
                // find and apply styles for fields contained in basic grids
                Grid grid = (Grid)myReportObject;
                ReportObjects objects = grid.getInGridReportObjects();
                int count = objects.getCount();
                // Grid children are processed recursively, so nested grids and their adornments
                // are tracked too.
                for (int i = 0; i < count; i++)
                {
                    this.processObject(objects.getReportObject(i));
                }
                
                break;
                
            // OLAP grids
            case 16:
                // find and apply styles for report objects pointed to by OLAP grid
                OlapGrid olap = (OlapGrid)myReportObject;
                OlapGridSectionHead olapSection = olap.getOlapGridSectionHead();
                
                // handle section head and fields
                this.processObject(olapSection);
                ReportObjects olapOjbjects = olapSection.getInSectHeadObjects();
                // count was declared in the grid case. All switch cases share one scope, so it is
                // assigned here rather than declared again.
                count = olapOjbjects.getCount();
                for (int i = 0; i < count; i++)
                {
                    this.processObject(olapOjbjects.getReportObject(i));
                }
                
                // handle report-object in OLAP grid object
                Grid olapGrid = olap.getGrid();
                this.processObject(olapGrid);
                
                break;
                
            // Types not listed contribute only their adornment.
            default:
                // skip other objects
        }
    }
    
    /**
     * @return The currently active page tracker.
     */
    public final BorderStyleRenderer getPageTracker()
    {
        return this.pageTracker;
    }
    
    /**
     * @return True if the traverser is enabled for traversal.
     */
    public final boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * @return The currently active style tracker.
     */
    public final FontColorRenderer getStyleTracker()
    {
        return this.styleTracker;
    }

    /**
     * Writes traversed data about the content.
     *  
     * @param writer Receives the output of this method.
     * @throws IOException Indicates an I/O failure.
     */
    public void writeTo(CrystalHtmlTextWriter writer) throws IOException
    {
        // Write used font colors
        if (this.styleTracker != null)
        	this.styleTracker.writeFontColors(writer);
        
        // convert page trackers/adornments to CSS border specs
        if (this.pageTracker != null)
        	this.pageTracker.writeAdornments(writer);
        
    }
    
    /**
     * @param enabled True to enable traversal, false to disable.
     */
    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
