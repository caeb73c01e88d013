package com.torvevia.report.web.render;

import com.torvevia.report.web.command.ClientObjectBuilder;
import com.torvevia.report.web.command.ViewerOptions;
import com.torvevia.report.web.command.ViewerState;
import com.torvevia.report.web.json.JSONObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Builds the client toolbar description as JSON, placing items in groups with separators between
 * them.
 */
public class ToolbarBuilder implements RenderComponent
{
    /**
     * The toolbar and counters are instance fields, so each instance should build only one
     * toolbar.
     */
    private ClientObjectBuilder toolbar = new ClientObjectBuilder("bobj.crv.newToolbar");
    private int itemCount = 0;
    private int previousItemCount = 0;

    private final static String currentPageKey = "curPage";
    private final static String numPagesKey = "numPages";
    private final static String searchTextKey = "searchText";
    private final static String isDisabledKey = "isDisabled";
    private final static String layoutAlignKey = "layoutAlign";
    private final static String initialZoomKey = "initialZoom";
    private final static String idKey = "id";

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

    @Override
    public JSONObject render(HtmlDocumentTarget htmlInserter,
            ViewerState state, com.torvevia.report.web.viewstate.ViewerState viewerState)
            throws IOException, ReportSDKExceptionBase
    {
        // Anything that is not ViewerOptions, or a null viewer state, yields no toolbar.
        if (!(state instanceof ViewerOptions) || viewerState == null)
            return null;

        ViewerOptions options = (ViewerOptions)state;
        // Every item ID is the viewer name plus toolbar ID plus a suffix, so IDs stay unique when
        // a viewer shows two toolbars.
        String prefix = viewerState.getViewerName() + options.getToolbarId();

        /* Set the ID of the top level toolbar */
        toolbar.put(idKey, prefix);

        // Only the "_bottomtoolbar" ID is aligned to the bottom.
        if ("_bottomtoolbar".equals(options.getToolbarId()))
        {
            toolbar.put(layoutAlignKey, "bottom");
        }

        if (options.getShowToolbar())
        {
            // Each button here is gated by an option whose name differs from the button it
            // controls; the options are read exactly as coded.
            addDisabledButton("bobj.crv.newExportButton", prefix + exportIdSuffix, options.getPrintEnabled());
        }

        if (options.getShowStatus())
        {
            addDisabledButton("bobj.crv.newPrintButton", prefix  + printIdSuffix, options.getDebugMode());
        }

        // Starts a new group each time, so a separator appears only between two groups that both
        // have items.
        startNewGroup();

        if (options.getShowNavigation() || options.getShowSearch())
        {
            ClientObjectBuilder searchButton = null;

            if (options.getShowSearch())
            {
                searchButton = new ClientObjectBuilder("bobj.crv.newPanelToggleButton");
                searchButton.put(idKey, prefix + panelIdSuffix);
                addItem(searchButton);
            }
            if (options.getShowNavigation())
            {
                searchButton = new ClientObjectBuilder("bobj.crv.newGroupTreeToggleButton");
                searchButton.put(idKey, prefix + groupTreeIdSuffix);
                addItem(searchButton);
            }

            startNewGroup();
        }

        // The page selector appears between the navigation buttons when they are shown, or alone
        // otherwise.
        if (options.getShowGroupTree())
        {
            addButton("bobj.crv.newFirstPageButton", prefix + firstPageIdSuffix);
            addButton("bobj.crv.newPrevPageButton", prefix + prevPageIdSuffix);

            if (options.getShowPrintButton())
            {
                ClientObjectBuilder pageSelect = new ClientObjectBuilder("bobj.crv.newSelectPageControl");

                pageSelect.put(currentPageKey, viewerState.getPageNumber());
                pageSelect.put(numPagesKey, getPageText(viewerState));
                pageSelect.put(idKey, prefix + selectPageIdSuffix);
                addItem(pageSelect);
            }

            addButton("bobj.crv.newNextPageButton", prefix + nextPageIdSuffix);
            addButton("bobj.crv.newLastPageButton", prefix + lastPageIdSuffix);

        }
        else
        {
            if (options.getShowPrintButton())
            {
                ClientObjectBuilder pageSelect = new ClientObjectBuilder("bobj.crv.newSelectPageControl");

                pageSelect.put(currentPageKey, viewerState.getPageNumber());
                pageSelect.put(numPagesKey, getPageText(viewerState));
                pageSelect.put(idKey, prefix + selectPageIdSuffix);
                addItem(pageSelect);
            }
        }

        startNewGroup();

        if (options.getShowRefreshButton())
        {
            addButton("bobj.crv.newRefreshButton", prefix + refreshIdSuffix);
        }

        if (options.getShowZoomControl())
        {
            ClientObjectBuilder zoom = new ClientObjectBuilder("bobj.crv.newZoomControl");

            zoom.put(idKey, prefix + zoomIdSuffix);
            zoom.put(initialZoomKey, viewerState.getZoom());

            addItem(zoom);
        }

        if (options.getShowTopToolbar())
        {
            // Put in logo

            ClientObjectBuilder logo = new ClientObjectBuilder("bobj.crv.newLogoButton");
            logo.put(idKey, prefix + logoIdSuffix);
            logo.put(layoutAlignKey, "right");

            addItem(logo);
        }

        // The item after this group boundary gets a separator only if the group before it had
        // items.
        startNewGroup();

        if (options.getShowExportButton())
        {
            ClientObjectBuilder searchText = new ClientObjectBuilder("bobj.crv.newSearchTextControl");

            searchText.put(idKey, prefix + searchIdSuffix);
            searchText.put(searchTextKey, getSearchText(viewerState));
            addItem(searchText);
        }

        return toolbar.build();
    }

    /**
     * Returns the last page number, with "+" added when the total is not yet known; for example
     * "5+".
     */
    private String getPageText(com.torvevia.report.web.viewstate.ViewerState viewerState)
    {
        StringBuffer pages = new StringBuffer();
        pages.append(viewerState.getLastPageNumber2());

        if (!viewerState.isLastPageNumberKnown())
            pages.append("+");

        return pages.toString();
    }


    /**
     * Starts a new item group; the next item added is preceded by a
     * separator if the previous group had items.
     */
    private void startNewGroup()
    {
        // An empty group leaves previousItemCount at 0, so no double separator appears after it.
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
        ClientObjectBuilder button = new ClientObjectBuilder(type);

        button.put(idKey, id);
        addItem(button);
    }

    private void addDisabledButton(String type, String id, boolean disabled)
    {
        ClientObjectBuilder button = new ClientObjectBuilder(type);

        button.put(idKey, id);
        button.put(isDisabledKey, disabled);
        addItem(button);
    }

    /**
     * Adds whatever item is passed to the current toolbar, automatically
     * inserting a seperator if necessary
     * @param item the item to add
     */
    private void addItem(ClientObjectBuilder item)
    {
        // A separator is added only before the first item of a group, and only when the group
        // before it had items.
        if (itemCount == 0 && previousItemCount > 0)
            toolbar.add(new ClientObjectBuilder("bobj.crv.newToolbarSeparator"));

        itemCount++;
        toolbar.add(item);
    }


    /**
     * A compact form with only the page selector and search box, with no IDs and no separators; it
     * uses a local builder, so the instance fields are untouched.
     */
    @Override
    public JSONObject renderDefault(ViewerState state, com.torvevia.report.web.viewstate.ViewerState viewerState)
            throws ReportSDKExceptionBase, IOException
    {
        if (!(state instanceof ViewerOptions) || viewerState == null)
            return null;

        ViewerOptions options = (ViewerOptions)state;
        ClientObjectBuilder toolbar = new ClientObjectBuilder("bobj.crv.newToolbar");

        if (options.getShowGroupTree())
        {
            if (options.getShowPrintButton())
            {
                ClientObjectBuilder pageSelect = new ClientObjectBuilder("bobj.crv.newSelectPageControl");

                pageSelect.put(currentPageKey, viewerState.getPageNumber());
                pageSelect.put(numPagesKey, getPageText(viewerState));
                toolbar.add(pageSelect);
            }
        }

        if (options.getShowExportButton())
        {
            ClientObjectBuilder searchText = new ClientObjectBuilder("bobj.crv.newSearchTextControl");

            searchText.put(searchTextKey, getSearchText(viewerState));
            toolbar.add(searchText);
        }

        return toolbar.build();
    }




    /**
     * Returns the previous search text only while a search is active, and never null.
     */
    private String getSearchText(com.torvevia.report.web.viewstate.ViewerState viewerState)
    {
        String result = "";

        if (viewerState.isSearchActive())
            result = viewerState.getPrevSearchText();

        // Prevent NPE
        if (result == null)
            result = "";

        return result;
    }
}
