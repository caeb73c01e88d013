package com.dranetor.sdk.occa.report.partsdefinition;

import com.dranetor.sdk.occa.report.definition.ReportPartID;
import com.dranetor.sdk.occa.report.definition.ReportPartIDs;

import java.util.Vector;

/** A collection of {@link ReportPartNode}s */
public class ReportPartNodes extends Vector {

    public void add(ReportPartNode theNode) {
        super.add(theNode);
    }

    /** @return <code>true</code> iff <code>reportParts</code> is a subpath of this tree */
    public boolean containsReportPartIDs(ReportPartIDs reportParts) {
        // A direct match needs the same length and the same names in order, compared with
        // compareTo, so the match is case-sensitive. A match partway down a list does not count.
        if (this.size() == reportParts.size()) {
            boolean isSame = true;
            for (int i = 0, size = this.size(); i < size; i++) {
                if (this.getReportPartNode(i).getName().compareTo(reportParts.getReportPartID(i).getName()) != 0) {
                    isSame = false;
                    break;
                }
            }
            if (isSame) {
                return true; // for this tree, we found it
            }
        }

        // If this level does not match, each child's drill-down path is searched in turn, depth
        // first.
        for (int i = 0, size = this.size(); i < size; i++) {
            if (this.getReportPartNode(i).getDrillDownPath().containsReportPartIDs(reportParts)) {
                return true; // we found it in the branch
            }
        }

        // Drill down is *not* a subpath of this tree
        return false;
    }

    // drillName is the name of the part to drill to.
    /** @return {@link ReportPartIDs} */
    public ReportPartIDs findDrillDownParts(String drillName) {
        // Check to see if the name of the root node matches
        ReportPartNode root = getReportPartNode(drillName);
        // When the name is at this level, the child path IDs are returned if there are any;
        // otherwise only this node's own ID is returned.
        if (root != null) {
            // we found it at the root
            if (root.getDrillDownPath().size() > 0) {
                return root.getDrillDownPath().getReportPartIDs();
            } else {
                ReportPartIDs theReportParts = new ReportPartIDs();
                theReportParts.add((ReportPartID) root.getReportPartID());
                return theReportParts;
            }
        }

        // Not at the root, check down the tree
        for (int i = 0; i < this.size(); i++) {
            // now check down the branches
            ReportPartIDs retVal = getReportPartNode(i).getDrillDownPath().findDrillDownParts(drillName);
            // Null is returned at no level, so this check never passes and only the first child's
            // subtree is ever searched.
            if (retVal != null) {
                // we found it, return it
                return retVal;
            }
        }

        // We're nowhere near a part that matches, return a drill-to path holding only this name
        ReportPartIDs theReportParts = new ReportPartIDs();
        // The fallback gives a one-ID path that holds just the name, so callers never get null
        // back.
        ReportPartID theID = new ReportPartID();
        theID.setName(drillName);
        theReportParts.add(theID);
        return theReportParts;
    }

    /** @return {@link ReportPartNode} */
    public ReportPartNode findParentNode(String partName) {
        // Check to see if the name of the root node matches
        if (getReportPartNode(partName) != null) {
            // we found it at the root, we have no parent
            return null;
        }
        // Not at the root, check down the tree
        for (int i = 0; i < this.size(); i++) {
            // The parent is the node whose direct children hold the name; if the name sits at this
            // level, null is returned as there is no parent.
            if (getReportPartNode(i).getDrillDownPath().getReportPartNode(partName) != null) {
                return getReportPartNode(i);
            } else {
                // now check down the branches
                ReportPartNode retVal = getReportPartNode(i).getDrillDownPath().findParentNode(partName);
                if (retVal != null) {
                    // we found it, return it
                    return retVal;
                }
            }
        }

        return null;
    }

    /** @return {@link ReportPartIDs} */
    public ReportPartIDs getReportPartIDs() {
        ReportPartIDs theReportParts = new ReportPartIDs();
        for (int i = 0; i < this.size(); i++) {
            ReportPartNode theNode = (ReportPartNode) super.get(i);
            theReportParts.add((ReportPartID) theNode.getReportPartID());
        }
        return theReportParts;
    }

    /** @return n'th {@link ReportPartNode} */
    public ReportPartNode getReportPartNode(int index) {
        return (ReportPartNode) super.get(index);
    }

    /** @return {@link ReportPartNode} whose name is <code>theName</code> */
    public ReportPartNode getReportPartNode(String theName) {
        if (theName == null) {
            // A null name is searched as the empty string, so it finds only a node whose name is
            // empty.
            theName = "";
        }

        for (int i = 0; i < this.size(); i++) {
            ReportPartNode theNode = (ReportPartNode) super.get(i);
            // The first node whose name matches exactly wins; nodes later in the list with the
            // same name are not reached.
            if (theName.compareTo(theNode.getName()) == 0) {
                return theNode;
            }
        }
        return null;
    }

    @Override
    public int size() {
        return super.size();
    }

}
