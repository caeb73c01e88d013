package com.dranetor.sdk.occa.report.toolbar;

import java.util.ArrayList;

/**
 * A ToolbarMenuButton can be placed in a {@link com.dranetor.sdk.occa.report.toolbar.Toolbar}.
 * Unlike {@link com.dranetor.sdk.occa.report.toolbar.ToolbarButton},
 * this button does not have a Target.
 * It can be viewed as a button with a menu.
 */

public class ToolbarMenuButton extends ToolbarControlBase
{
    /**
     * Created at construction, so the null checks below only matter if the list is ever reset.
     */
    private ArrayList menuItems = new ArrayList();

    /**
     * Returns the number of items of the ToolbarMenuButton.
     *
     * @return The number of items of ToolbarMenuButton.
     */
    
    public int getMenuItemsCount() {
        int count=0;
        if (menuItems != null)
            count =  menuItems.size();
        return count;
    }

    /**
     * Returns an item of the ToolbarMenuButton from the given index,
     * or null if the index is out of range.
     */
    
    public ToolbarControlBase getMenuItem(int index) {
        ToolbarControlBase tcb = null;
        // Unlike Toolbar.getToolbarItem, range is checked up front, so a negative or too-large
        // index gives null without an exception.
        if (menuItems != null)
            if ((index >= 0) && (index < menuItems.size()))
                tcb = (ToolbarControlBase)menuItems.get(index);
        return tcb;
    }

    /**
     * Adds a check item to the ToolbarMenuButton.
     *
     * @param name the name of the item
     * @param displayName the display name of the item
     * @param action the action of the item
     * @param bChecked whether the item has a check mark
     */
    
    public void addCheck(String name, String displayName, String action, boolean bChecked) {
        if (menuItems == null)
            menuItems = new ArrayList();
        // Duplicates are not checked, so the same name can be added more than once.
        ToolbarCheck tcheck = new ToolbarCheck(name, displayName, action, bChecked);
        menuItems.add(tcheck);
    }


    /**
     * An inner, non-static class, so every check item is bound to the menu button that created it.
     */
    public class ToolbarCheck extends ToolbarControlBase
    {
        private boolean checked = false;

        /**
         * Private, so check items can only be made through addCheck on the owning menu button.
         */
        private ToolbarCheck(String name, String displayName, String action, boolean bChecked) {
            setName(name);
            setDisplayName(displayName);
            setAction(action);
            setChecked(bChecked);
        }

        /**
         * Returns a check indicating whether the item has a check mark
         * ("true" for checked and "false" for not checked).
         *
         * @return boolean true if the item has a check mark and
         * false if the item does not have a check mark.
         */
        
        public boolean isChecked() {
            return checked;
        }

        /**
         * Determines whether the item has a check mark
         * ("true" for checked and "false" for not checked).
         *
         * @param value If true, then the item has a check mark.
         */
        private void setChecked(boolean value) {
            this.checked = value;
        }


    }

}
