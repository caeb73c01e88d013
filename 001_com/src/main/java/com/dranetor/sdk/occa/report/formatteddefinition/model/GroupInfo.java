package com.dranetor.sdk.occa.report.formatteddefinition.model;

 /**
  * <p>This class contains information about a group</p>
  *
  */

public class GroupInfo {
    private String                            name;
    private int                               groupLevel     = 0;
    /**
     * Null until it is set. toString and GroupTree.findSubtree depend on this array.
     */
    private int []                            groupPath;
    private String                            groupNamePath;

    /**
     * Identity equality, so two GroupInfo objects with the same path are not equal.
     */
    public boolean equals(Object obj) { return super.equals(obj); }

    /**
     * <p>Returns the level of this group in the hierarchy.</p>
     *
     * @return int representing the group's level
     */
    public int getGroupLevel() { return groupLevel; }


    /**
     * The group name path is a string describing the group's path in the hierarchy.
     */
    public String getGroupNamePath() { return groupNamePath; }

    /**
     * <p>Returns an int array that represents the group as
     * a path up through the grouping hierarchy
     * </p>
     *
     * @return an int array representing the group
     */
    public int[] getGroupPath()     { return groupPath; }
    public String getName()         { return name; }

    public int hashCode() { return super.hashCode(); }

    public void setGroupLevel(int groupLevel) { this.groupLevel = groupLevel; }

    public void setGroupNamePath(String groupNamePath) { this.groupNamePath = groupNamePath; }

    /**
     * The array is stored as given, not copied.
     */
    public void setGroupPath(int[] val) { groupPath = val; }
    public void setName(String s) {name = s;}

    // Joins the group path entries with "-"
    public String toString() {
        String theValue = new String();
        int []  arrayValue =  getGroupPath();
        // A null or empty path gives an empty string. For example, {0, 2, 1} gives "0-2-1".
        if( arrayValue != null && arrayValue.length > 0 ) {
            for( int x = 0; x < arrayValue.length - 1; x++ ) {
                theValue += Integer.toString( arrayValue[ x ] );
                theValue += "-";
            }
            theValue += Integer.toString( arrayValue[ arrayValue.length - 1 ]);
        }
        return theValue;
    }



}
