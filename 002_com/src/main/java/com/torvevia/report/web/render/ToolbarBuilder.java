/*
 * Builds the JSON description of a viewer toolbar from toolbar options and viewer state.
 * buildComponentJSON adds buttons and controls group by group to the toolbar held in a field, and
 * builds ids from the viewer name plus the toolbar id. addItem and startNewGroup share two
 * counters, and between them they insert a separator wherever a group follows one that had items.
 * buildContentJSON builds a separate, smaller toolbar without ids or separators, holding only the
 * page selector and the search text. Both build methods use the same helpers for page count and
 * search text.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.request.ToolbarOptions;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

public class ToolbarBuilder implements PageJsonProvider
{
    /**
     * Items and separators accumulate here across calls on one instance; build() is taken from
     * this same object each time.
     */
    private ComponentJSON toolbar = new ComponentJSON("bobj.crv.newToolbar");
    /**
     * Number of items added to the current group since the last startNewGroup.
     */
    private int itemCount = 0;
    /**
     * Item count of the group just closed; addItem uses it only to decide whether the first item
     * of a new group needs a separator.
     */
    private int previousItemCount = 0;

    /**
     * JSON keys written into the client objects.
     */
    private final static String currentPageKey = "curPage";
    private final static String numPagesKey = "numPages";
    private final static String searchTextKey = "searchText";
    private final static String isDisabledKey = "isDisabled";
    private final static String layoutAlignKey = "layoutAlign";
    private final static String initialZoomKey = "initialZoom";
    private final static String idKey = "id";

    /**
     * Suffixes appended to the per-toolbar prefix to form each control's id.
     */
    private final static String firstPageIdSuffix = "_firstPg";
    private final static String prevPageIdSuffix = "_prevPg";
    private final static String nextPageIdSuffix = "_nextPg";
    private final static String lastPageIdSuffix = "_lastPg";
    private final static String exportIdSuffix = "_export";
    private final static String printIdSuffix = "_print";
    private final static String zoomIdSuffix = "_zoom";
    private final static String selectPageIdSuffix = "_selectPg";
    private final static String searchIdSuffix = "_search";
    private final static String panelIdSuffix = "_panel";
    private final static String groupTreeIdSuffix = "_grouptree";
    private final static String refreshIdSuffix = "_refresh";
    private final static String logoIdSuffix = "_logo";

    /**
     * Returns null unless given ToolbarOptions and a viewer state. Groups come in a fixed order:
     * export/print, panel toggles, page navigation, refresh/zoom/logo, search.
     */
    @Override
    public JSONObject buildComponentJSON(HtmlDocumentTarget htmlInserter,
            ReportItem state, ReportViewerState viewerState)
            throws IOException, ReportSDKExceptionBase
    {
        // Anything that is not ToolbarOptions, or a null viewer state, yields no toolbar.
        if (!(state instanceof ToolbarOptions) || viewerState == null)
            return null;

        ToolbarOptions options = (ToolbarOptions)state;
        // With viewer name V and toolbar id _bottomtoolbar, the prefix is V_bottomtoolbar, and the
        // export button id becomes V_bottomtoolbar_export.
        String prefix = viewerState.getViewerName() + options.getToolbarId();

        /* Set the ID of the top level toolbar */
        toolbar.put(idKey, prefix);

        // Only the exact id "_bottomtoolbar" gets bottom alignment; any other id leaves
        // layoutAlign unset.
        if ("_bottomtoolbar".equals(options.getToolbarId()))
        {
            toolbar.put(layoutAlignKey, "bottom");
        }

        if (options.hasExportButton())
        {
            // The disabled flag of each button is taken directly from the options getter passed
            // here.
            addDisabledButton("bobj.crv.newExportButton", prefix + exportIdSuffix, options.getPrintEnabled());
        }

        if (options.hasPrintButton())
        {
            addDisabledButton("bobj.crv.newPrintButton", prefix  + printIdSuffix, options.getDebugMode());
        }

        // Closes the export/print group. If neither button was added, previousItemCount becomes 0,
        // so the next group's first item gets no separator.
        startNewGroup();

        // This group, and its closing startNewGroup, exist only when at least one toggle button is
        // wanted.
        if (options.hasToggleGroupTreeButton() || options.hasToggleParameterPanelButton())
        {
            // The one variable is reused for both toggle buttons; each is added before it is
            // reassigned.
            ComponentJSON searchButton = null;

            if (options.hasToggleParameterPanelButton())
            {
                searchButton = new ComponentJSON("bobj.crv.newPanelToggleButton");
                searchButton.put(idKey, prefix + panelIdSuffix);
                addItem(searchButton);
            }
            if (options.hasToggleGroupTreeButton())
            {
                searchButton = new ComponentJSON("bobj.crv.newGroupTreeToggleButton");
                searchButton.put(idKey, prefix + groupTreeIdSuffix);
                addItem(searchButton);
            }

            startNewGroup();
        }

        if (options.hasPageNavigationButtons())
        {
            addButton("bobj.crv.newFirstPageButton", prefix + firstPageIdSuffix);
            addButton("bobj.crv.newPrevPageButton", prefix + prevPageIdSuffix);

            // The page selector sits between the previous and next buttons. It shows the default
            // page number and a page-count text such as "12+".
            if (options.hasGotoPageButton())
            {
                ComponentJSON pageSelect = new ComponentJSON("bobj.crv.newSelectPageControl");

                pageSelect.put(currentPageKey, viewerState.getDefaultPageNum());
                pageSelect.put(numPagesKey, getPageText(viewerState));
                pageSelect.put(idKey, prefix + selectPageIdSuffix);
                addItem(pageSelect);
            }

            addButton("bobj.crv.newNextPageButton", prefix + nextPageIdSuffix);
            addButton("bobj.crv.newLastPageButton", prefix + lastPageIdSuffix);

        }
        else
        {
            // Without navigation buttons, the page selector can still appear on its own in this
            // group.
            if (options.hasGotoPageButton())
            {
                ComponentJSON pageSelect = new ComponentJSON("bobj.crv.newSelectPageControl");

                pageSelect.put(currentPageKey, viewerState.getDefaultPageNum());
                pageSelect.put(numPagesKey, getPageText(viewerState));
                pageSelect.put(idKey, prefix + selectPageIdSuffix);
                addItem(pageSelect);
            }
        }

        // When no navigation item was added, this resets previousItemCount to 0. Refresh then gets
        // no separator even if earlier groups had items.
        startNewGroup();

        if (options.hasRefreshButton())
        {
            addButton("bobj.crv.newRefreshButton", prefix + refreshIdSuffix);
        }

        if (options.hasZoomFactorList())
        {
            ComponentJSON zoom = new ComponentJSON("bobj.crv.newZoomControl");

            zoom.put(idKey, prefix + zoomIdSuffix);
            // The initial zoom is copied from the viewer state's zoom percent.
            zoom.put(initialZoomKey, viewerState.getZoomPercent());

            addItem(zoom);
        }

        if (options.hasLogo())
        {
            // Put in logo

            ComponentJSON logo = new ComponentJSON("bobj.crv.newLogoButton");
            logo.put(idKey, prefix + logoIdSuffix);
            // The logo stays in the refresh/zoom group and is aligned right by the client layout
            // key.
            logo.put(layoutAlignKey, "right");

            addItem(logo);
        }

        // The search box forms its own last group, so a separator comes before it whenever the
        // previous group had items.
        startNewGroup();

        if (options.hasSearchButton())
        {
            ComponentJSON searchText = new ComponentJSON("bobj.crv.newSearchTextControl");

            searchText.put(idKey, prefix + searchIdSuffix);
            // Empty unless a search is pending; see getSearchText.
            searchText.put(searchTextKey, getSearchText(viewerState));
            addItem(searchText);
        }

        // Produces the JSON of the field toolbar, including everything added to it by earlier
        // calls on this instance.
        return toolbar.build();
    }

    /**
     * Formats the last page number, adding "+" when the total is still unknown. For example, last
     * page 12 and not known gives "12+", while known gives "12".
     */
    private String getPageText(ReportViewerState viewerState)
    {
        StringBuffer pages = new StringBuffer();
        pages.append(viewerState.getLastPageNum());

        if (!viewerState.isLastPageNumKnown())
            pages.append("+");

        return pages.toString();
    }


    /**
     * Starts a new item group; the next item added is preceded by a
     * separator if the previous group had items.
     */
    private void startNewGroup()
    {
        // Separators are decided lazily in addItem, so an empty group adds nothing and no
        // separator is left dangling.
        previousItemCount = itemCount;
        itemCount = 0;
    }


    /**
     * Adds a button to the current toolbar.
     *
     * @param type client object type of the button
     * @param id id of the button
     */
    private void addButton(String type, String id)
    {
        // Plain buttons carry only their type and id.
        ComponentJSON button = new ComponentJSON(type);

        button.put(idKey, id);
        addItem(button);
    }

    /**
     * Like addButton, but also writes isDisabled with the given flag.
     */
    private void addDisabledButton(String type, String id, boolean disabled)
    {
        ComponentJSON button = new ComponentJSON(type);

        button.put(idKey, id);
        button.put(isDisabledKey, disabled);
        addItem(button);
    }

    /**
     * Adds whatever item is passed to the current toolbar, automatically
     * inserting a seperator if necessary
     * @param item the item to add
     */
    private void addItem(ComponentJSON item)
    {
        // A separator goes in only before the first item of a group and only if the group closed
        // before it had items. For example, export added (count 1), then startNewGroup (previous
        // 1, count 0), then the first-page button gets a separator, and the previous-page button
        // does not.
        if (itemCount == 0 && previousItemCount > 0)
            toolbar.add(new ComponentJSON("bobj.crv.newToolbarSeparator"));

        itemCount++;
        toolbar.add(item);
    }


    /**
     * Returns null for anything but ToolbarOptions with a viewer state. Builds a fresh local
     * toolbar that leaves the field toolbar and the counters untouched.
     */
    @Override
    public JSONObject buildContentJSON(ReportItem state, ReportViewerState viewerState)
            throws ReportSDKExceptionBase, IOException
    {
        if (!(state instanceof ToolbarOptions) || viewerState == null)
            return null;

        ToolbarOptions options = (ToolbarOptions)state;
        ComponentJSON toolbar = new ComponentJSON("bobj.crv.newToolbar");

        // Here the page selector needs both navigation buttons and the goto-page option, unlike
        // buildComponentJSON where goto-page alone is enough.
        if (options.hasPageNavigationButtons())
        {
            if (options.hasGotoPageButton())
            {
                ComponentJSON pageSelect = new ComponentJSON("bobj.crv.newSelectPageControl");

                pageSelect.put(currentPageKey, viewerState.getDefaultPageNum());
                pageSelect.put(numPagesKey, getPageText(viewerState));
                toolbar.add(pageSelect);
            }
        }

        // The search control carries only its text, with no id.
        if (options.hasSearchButton())
        {
            ComponentJSON searchText = new ComponentJSON("bobj.crv.newSearchTextControl");

            searchText.put(searchTextKey, getSearchText(viewerState));
            toolbar.add(searchText);
        }

        return toolbar.build();
    }




    /**
     * Returns the search term only while a search is pending; otherwise, or when the term is null,
     * it returns "".
     */
    private String getSearchText(ReportViewerState viewerState)
    {
        String result = "";

        if (viewerState.isSearchPending())
            result = viewerState.getSearchTerm();

        // Prevent NPE
        if (result == null)
            result = "";

        return result;
    }
}
