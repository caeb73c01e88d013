package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;

import java.io.IOException;

/**
 * This renderer renders page debugging information for reference
 */
public class PageDebugRenderer extends HtmlElementWriter {

    /**
     * Renders the debug information of a page as an HTML comment, or returns null if there is none
     */
    @Override
    public String render(Object obj) throws IOException {
		// Returns null, and appends nothing, for non-Page input or a page without debug
		// information.
		String result = null;
		if ((obj != null) && (obj instanceof Page)) {
		    Page p = (Page)obj;
			if (p.getDebugInformation() != null) {	//we need to output debug information
			    // Wrapped in an HTML comment so the debug output does not show in the rendered
			    // page.
			    buffer.append("\r\n<!--\r\n");
			    String strPage = "reportpage";
			    openTag(strPage);
			    renderPageInfo(p);
			    renderViewContext(p.getViewContext());
			    renderDebugInformation(p.getDebugInformation());
			    renderGroupInfo(p);
			    closeTag(strPage);
			    buffer.append("\r\n-->\r\n");
			    // The result is the whole buffer content, including anything appended before this
			    // call.
			    result = buffer.toString();
			}
		}
		return result;
    }

    private void renderPageInfo(Page p) {
        if(p != null) {
		    String strPage = "page";
		    openTag(strPage);
			addAttribute("pagenumber", p.getPageNumber());
		    closeTag(strPage);
        }
    }

    private void renderGroupInfo(Page p) {
        if(p != null) {
        	String strGroup = "groupinfo";
			openTag(strGroup);
			
			Sections sections = p.getSections();
			if(sections != null) {
				int count = sections.getCount();
				for(int idx = 0; idx < count ; idx++) {
					Section s = sections.getSection(idx);
					if(s != null) {
						GroupInfo gi = s.getGroupInfo();
						// Only sections with a group level above 0 add a group path. The groupinfo
						// element is written even when empty.
						if(gi != null && gi.getGroupLevel() > 0) {
						    renderGroupPath(gi.getGroupPath());
						}
					}
				}
			}

			closeTag(strGroup);
		}
    }
}
