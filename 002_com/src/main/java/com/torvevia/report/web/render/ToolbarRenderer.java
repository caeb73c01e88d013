package com.torvevia.report.web.render;

import com.torvevia.report.web.viewer.JsonWidget;
import com.torvevia.report.web.viewer.ViewerPart;
import com.torvevia.report.web.viewer.ToolbarOptions;
import com.torvevia.report.web.settings.ViewerSettings;
import com.torvevia.report.web.json.JSONObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Builds the toolbar controls used by the viewer.
 */
public class ToolbarRenderer implements ToolbarContributor
{

    private JsonWidget toolbar = new JsonWidget("bobj.crv.newToolbar");
    // Count of items in the most recently created group
    private int groupItemCount = 0;
    // Count of items in the previous group
    private int previousGroupItemCount = 0;

    private static final String CUR_PAGE = "curPage";
    private static final String NUM_PAGES = "numPages";
    private static final String SEARCH_TEXT = "searchText";
    private static final String IS_DISABLED = "isDisabled";
    private static final String LAYOUT_ALIGN = "layoutAlign";
    private static final String INITIAL_ZOOM = "initialZoom";
    private static final String ID = "id";

    private static final String FIRST_PG_SUFFIX = "_firstPg";
    private static final String PREV_PG_SUFFIX = "_prevPg";
    private static final String NEXT_PG_SUFFIX = "_nextPg";
    private static final String LAST_PG_SUFFIX = "_lastPg";
    private static final String EXPORT_SUFFIX = "_export";
    private static final String PRINT_SUFFIX = "_print";
    private static final String ZOOM_SUFFIX = "_zoom";
    private static final String SELECT_PG_SUFFIX = "_selectPg";
    private static final String SEARCH_SUFFIX = "_search";
    private static final String PANEL_SUFFIX = "_panel";
    private static final String GROUPTREE_SUFFIX = "_grouptree";
    private static final String REFRESH_SUFFIX = "_refresh";
    private static final String LOGO_SUFFIX = "_logo";

    /**
     * Default Constructor.
     */
    public ToolbarRenderer()
    {
    }

    /**
     * Builds the toolbar controls that are contained within the toolbar
     * 
     * @param renderer the renderer calling this method
     * @param vp the viewer part that is being built.
     * @param vs settings used for the ids, page numbers, zoom and search text.
     */
    public JSONObject buildToolbarControls(ResponseRenderer renderer, ViewerPart vp,
        ViewerSettings vs) throws IOException, ReportSDKExceptionBase
    {
        // Returns null unless vp is ToolbarOptions and settings are present.
        if ((vp instanceof ToolbarOptions) && (vs != null))
        {
            ToolbarOptions toolbarOptions = (ToolbarOptions)vp;
            // Control ids are the viewer id, then the toolbar id, then a suffix. For example,
            // viewer "crv1" with toolbar "_toptoolbar" gives "crv1_toptoolbar_print".
            String toolbarID = vs.getViewerId() + toolbarOptions.getToolbarId();

            // create id for toolbar
            toolbar = new JsonWidget("bobj.crv.newToolbar");
            groupItemCount = 0;
            previousGroupItemCount = 0;
            toolbar.setProperty(ID, toolbarID);

            // add layout align for if it is the bottom toolbar
            if ("_bottomtoolbar".equals(toolbarOptions.getToolbarId()))
            {
                toolbar.setProperty(LAYOUT_ALIGN, "bottom");
            }

            // add the export button if needed
            if (toolbarOptions.hasExportButton())
            {
                addDisabledButton("bobj.crv.newExportButton",
                    toolbarID + EXPORT_SUFFIX, toolbarOptions.isExportDisabled());
            }
            // add the print button if needed
            if (toolbarOptions.hasPrintButton())
            {
                addDisabledButton("bobj.crv.newPrintButton",
                    toolbarID + PRINT_SUFFIX, toolbarOptions.isPrintDisabled());
            }

            // Each endGroup marks a group boundary. Because an empty group resets
            // previousGroupItemCount to 0, no separator follows a group that had no items.
            endGroup();

            JsonWidget button = null;
            //add the panel toggle button if needed
            if (toolbarOptions.hasGroupTreeButton() || toolbarOptions.hasPanelButton())
            {

                if (toolbarOptions.hasPanelButton())
                {
                    button = new JsonWidget("bobj.crv.newPanelToggleButton");
                    button.setProperty(ID, toolbarID + PANEL_SUFFIX);
                    addItem(button);
                }

                //add the group tree toggle button if needed
                if (toolbarOptions.hasGroupTreeButton())
                {
                    button = new JsonWidget("bobj.crv.newGroupTreeToggleButton");
                    button.setProperty(ID, toolbarID + GROUPTREE_SUFFIX);
                    addItem(button);
                }
                endGroup();
            }

            //build the navigation buttons in the toolbar
            if (toolbarOptions.hasPageNavigation())
            {
                //create the first page button
                addSimpleButton("bobj.crv.newFirstPageButton", toolbarID + FIRST_PG_SUFFIX);
                addSimpleButton("bobj.crv.newPrevPageButton", toolbarID + PREV_PG_SUFFIX);

                //create the select page control
                if (toolbarOptions.hasSelectPageControl())
                {
                    button = new JsonWidget("bobj.crv.newSelectPageControl");
                    button.setProperty(CUR_PAGE, vs.getCurrentPage());
                    button.setProperty(NUM_PAGES, pageCountText(vs));
                    button.setProperty(ID, toolbarID + SELECT_PG_SUFFIX);
                    addItem(button);
                }

                //create the next and last page buttons
                addSimpleButton("bobj.crv.newNextPageButton", toolbarID + NEXT_PG_SUFFIX);
                addSimpleButton("bobj.crv.newLastPageButton", toolbarID + LAST_PG_SUFFIX);
            }
            else if (toolbarOptions.hasSelectPageControl())
            {
                // create the select page control without navigation buttons
                button = new JsonWidget("bobj.crv.newSelectPageControl");
                button.setProperty(CUR_PAGE, vs.getCurrentPage());
                button.setProperty(NUM_PAGES, pageCountText(vs));
                button.setProperty(ID, toolbarID + SELECT_PG_SUFFIX);
                addItem(button);
            }

            endGroup();

            //add the refresh button if needed
            if (toolbarOptions.hasRefreshButton())
            {
                addSimpleButton("bobj.crv.newRefreshButton", toolbarID + REFRESH_SUFFIX);
            }

            //add the zoom control if needed
            if (toolbarOptions.hasZoomControl())
            {
                button = new JsonWidget("bobj.crv.newZoomControl");
                button.setProperty(ID, toolbarID + ZOOM_SUFFIX);
                button.setProperty(INITIAL_ZOOM, vs.getZoom());
                addItem(button);
            }

            //add end toolbar logo
            if (toolbarOptions.hasLogo())
            {
                button = new JsonWidget("bobj.crv.newLogoButton");
                button.setProperty(ID, toolbarID + LOGO_SUFFIX);
                button.setProperty(LAYOUT_ALIGN, "right");
                addItem(button);
            }

            // Refresh, zoom and logo share one group; the logo is aligned to the right within it.
            endGroup();

            //add the search text box.
            if (toolbarOptions.hasSearchControl())
            {
                button = new JsonWidget("bobj.crv.newSearchTextControl");
                button.setProperty(ID, toolbarID + SEARCH_SUFFIX);
                button.setProperty(SEARCH_TEXT, searchTextValue(vs));
                addItem(button);
            }

            return toolbar.toJSONObject();
        }

        return null;
    }

    /**
     * Page count text has "+" appended when the count is not final. For example, 5 pages that are
     * not final show as "5+".
     */
    private String pageCountText(ViewerSettings vs)
    {
        StringBuffer info = new StringBuffer();
        info.append(vs.getPageCount());
        if (!vs.isPageCountFinal())
        {
            info.append("+");
        }
        return info.toString();
    }

    private void endGroup()
    {
        previousGroupItemCount = groupItemCount;
        groupItemCount = 0;
    }

    private void addSimpleButton(String buttonName, String id)
    {
        JsonWidget button = new JsonWidget(buttonName);
        button.setProperty(ID, id);
        addItem(button);
    }

    private void addDisabledButton(String buttonName, String id, boolean isDisabled)
    {
        JsonWidget button = new JsonWidget(buttonName);
        button.setProperty(ID, id);
        button.setProperty(IS_DISABLED, isDisabled);
        addItem(button);
    }

    private void addItem(JsonWidget item)
    {
        // If this is the first item in a group that has a predecessor,
        // add in a separator
        if (groupItemCount == 0 && previousGroupItemCount > 0)
        {
            toolbar.addChild(new JsonWidget("bobj.crv.newToolbarSeparator"));
        }

        groupItemCount++;
        toolbar.addChild(item);
    }

    /**
     * Builds the items in the summary toolbar.
     * 
     * @param vp the toolbar to build the controls for.
     * @param vs used to get the current/total page numbers.
     */
    public JSONObject buildSummaryToolbar(ViewerPart vp, ViewerSettings vs)
        throws ReportSDKExceptionBase, IOException
    {
        if (vp instanceof ToolbarOptions && vs != null)
        {
            JsonWidget summaryToolbar = new JsonWidget("bobj.crv.newToolbar");

            ToolbarOptions options = (ToolbarOptions)vp;
            // The summary toolbar shows the page control only when navigation and the select-page
            // control are both enabled. It has no separators, and its controls get no ids.
            if (options.hasPageNavigation() && options.hasSelectPageControl())
            {
                JsonWidget selectpage = new JsonWidget("bobj.crv.newSelectPageControl");

                selectpage.setProperty(CUR_PAGE, vs.getCurrentPage());
                selectpage.setProperty(NUM_PAGES, pageCountText(vs));

                summaryToolbar.addChild(selectpage);
            }

            if (options.hasSearchControl())
            {
                JsonWidget searchbox = new JsonWidget("bobj.crv.newSearchTextControl");

                searchbox.setProperty(SEARCH_TEXT, searchTextValue(vs));

                summaryToolbar.addChild(searchbox);
            }

            return summaryToolbar.toJSONObject();
        }

        return null;

    }

    /**
     * Returns "" when there is no search text or when it is null, so the JSON always holds a
     * string.
     */
    private String searchTextValue(ViewerSettings vs)
    {
        String strText = (vs.hasSearchText() ? vs.getSearchText() : "");

        if (strText == null)
        {
            strText = "";
        }
        return strText;
    }
}
