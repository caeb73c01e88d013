package com.dranetor.sdk.occa.report.formatteddefinition.model;

 /**
  * <p>Contains the tree of groups for the report.</p>
  *
  */

public class GroupTree implements IDebugInfo {
    private GroupTreeNode treeRoot = null;
    private boolean       hierarchicalTree = false;
    private ViewContext   viewContext = new ViewContext();
    private DebugInformation debugInformation = new DebugInformation();

    /**
     * Builds a new tree whose synthetic level-0 root has foundNode as its only child. The view
     * context and the debug info are shared with this tree, not copied.
     */
    private GroupTree wrapInRootTree( GroupTreeNode foundNode ) {
        GroupTree treeBeingBuilt = new GroupTree();
        GroupTreeNode root = new GroupTreeNode();
        root.setName("Crystal Report SubGroup Root");
        root.setGroupPath( null );
        root.setGroupLevel( 0 );
        root.setVisible(true );
        root.setNewQueryNeededForChildren( false );
        root.setHierarchicalGroup( false );
        // foundNode is linked in as it is, so its subtree is shared with this tree.
        root.addSubGroup(foundNode);
        //Now set this into the new tree
        treeBeingBuilt.setTreeRoot( root );
        //And set the view context and debug info from the original tree
        treeBeingBuilt.setHierarchicalTree( hierarchicalTree );
        treeBeingBuilt.setViewContext( viewContext );
        treeBeingBuilt.setDebugInformation( debugInformation) ;
        return treeBeingBuilt;
    }
    /**
     * <p>Recursively searches the subgroups of the given node for the node with the given group path.</p>
     *
     * @param parentNode The node whose subgroups are searched
     * @param groupPath The group path to find
     *
     * @return the found node, or null if none matches.
     */
    private GroupTreeNode findNode( GroupTreeNode parentNode, int[] groupPath ) {
        // A null root or a null path gives null instead of failing.
        if( parentNode == null || groupPath == null )
            return null;
        GroupTreeNode foundNode = null;
        GroupTreeNode visitNode = parentNode;
        GroupTreeNodes subGroups = visitNode.getSubGroups();
        if( subGroups != null ) {
            GroupTreeNode subGroup;
            for( int x = 0; x < subGroups.getCount(); x++ ) {
                subGroup = subGroups.getGroupTreeNode( x );
                // Depth-first search: each child is compared before its own subgroups are
                // searched, and the first match wins.
                if( subGroup.isEqual( groupPath )) {
                    //Found
                    foundNode = subGroup;
                    break;
                } else {
                    foundNode = findNode( subGroup, groupPath );
                    if( foundNode != null ) {
                        break;
                    }
                }
            }
        }
        return foundNode;
    }


    /**
     * <p>Search for a node with the given group path. Returns a new GroupTree whose
     * synthetic root holds the found node with the subtree of groups below it.</p>
     *
     * @param groupPath The group path to find
     *
     * @return GroupTree - the result GroupTree subtree, or null if not found.
     */
    public GroupTree findSubtree( int[] groupPath ) {
        GroupTreeNode foundNode = null;
        // A null groupPath makes this line throw. An empty path returns null without searching, so
        // the root itself is never matched.
        if( groupPath.length > 0 ) {
            foundNode = findNode( treeRoot, groupPath );
        }
        if( foundNode == null )
            return null;
        return wrapInRootTree( foundNode );
    }


    /**
     * <p>Search for a node with the group path of the given group info.</p>
     *
     * @param aGroupInfo The group whose path to find
     *
     * @return GroupTree - the result GroupTree subtree, or null if not found.
     */
    public GroupTree findSubtree( GroupInfo aGroupInfo ) {
        // aGroupInfo must not be null, and neither may its group path.
        return findSubtree( aGroupInfo.getGroupPath());
    }

    public DebugInformation getDebugInformation() { return debugInformation; }

    public GroupTreeNode getTreeRoot() { return treeRoot; }

    public ViewContext getViewContext() { return viewContext; }

    public boolean isHierarchicalTree() { return hierarchicalTree; }

    public void setDebugInformation( DebugInformation debugInformation ) { this.debugInformation = debugInformation; }

    public void setHierarchicalTree( boolean hierarchicalTree ) { this.hierarchicalTree = hierarchicalTree; }

    public void setTreeRoot( GroupTreeNode treeRoot ) { this.treeRoot = treeRoot; }
    public void setViewContext( ViewContext viewContext ) {this.viewContext = viewContext; }

    public String toString() {
        return super.toString();
    }
}
