package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

/**
 * SectionHead represents a page section's header within a Page (Report Header,Group
 * Header,Detail,etc..
 * 
 */

public class OlapGridSectionHead extends ReportObject
{
    /**
     * Create a new OlapGridSectionHead.
     */
    public OlapGridSectionHead()
    {
        super();

        // The kind is set after the base constructor runs, so this value replaces whatever
        // ReportObject left in objectType.
        this.setObjectType(ReportObjectInstanceKind.olapGridSectionHead);
    }
    ///////////////////////////////////////////////////////////////////////
    // Private Members
    ///////////////////////////////////////////////////////////////////////

    /**
     * The collection of Report Objects that are owned by this Section Header.
     */
    private ReportObjects inSectHeadObjects = new ReportObjects();

    /**
     * Returns the Olap Grid Objects that are owned by this Section Header.
     */
    public ReportObjects getInSectHeadObjects()
    {
        // Returns the live collection, not a copy, so callers that add objects change this
        // header's contents.
        return inSectHeadObjects;
    }

    /**
     * Sets the Report Objects that are owned by this Section Header.
     */
    public void setInSectHeadObjects(ReportObjects inSectionObjects)
    {
        // The given collection is kept by reference and is not checked; a null here makes
        // getInSectHeadObjects return null.
        this.inSectHeadObjects = inSectionObjects;
    }

    /**
     * OlapGridSectionHead's String representation.
     */
    public String toString()
    {
        return super.toString();
    }
}
