/*
 * Parses a TSLV record stream into a GroupTree of group nodes. getGroupTree calls readTree, and
 * readTree loops over the records in readRecords. A tree header record sizes the per-level
 * visibility table and creates the root. Flag records set state that is copied into each group
 * node read after them. Each group record is attached under its parent by walking its group path
 * from the root, so the header must come before any group record. After the end record,
 * hierarchical siblings are nested under earlier siblings; any read failure or exception yields
 * null instead of a tree.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVHeaderData;
import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTree;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTreeNode;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTreeNodes;

import java.io.DataInputStream;

public class ETFTotallerTreeFactory
{
   /**
    * The deepest group level declared by the tree header; group records with a level above it are
    * rejected.
    */
   private int         maxGroupLevel              = 0;
   /**
    * Visibility per group level, indexed 0..maxGroupLevel. It stays null until a tree header
    * arrives, and group records read before then fail.
    */
   private boolean[]   levelVisible               = null;

   /**
    * Set by flag records and cleared by resetGroupFlags. It is only raised by updateHighestLevel,
    * never lowered there.
    */
   private int         highestLevel               = 0;
   /**
    * newQueryNeeded and hierarchicalGroup hold the current group flags. Each group node read
    * copies them, so they apply to every group record until the next flag or reset record.
    */
   private boolean     newQueryNeeded             = false;
   private boolean     hierarchicalGroup          = false;
   /**
    * Becomes true once any flag record marks a hierarchical group. resetGroupFlags does not clear
    * it; readTree copies it to the finished tree.
    */
   private boolean     hierarchicalTree           = false;

   /**
    * Created by the first tree header only; later headers keep it. Every group node is attached
    * somewhere below it.
    */
   private GroupTreeNode rootNode                    = null;

   /**
    * These optional records are kept only when they read without error, and readTree copies their
    * content into the tree.
    */
   private ExfViewContext viewContextRecord    = null;
   private DebugInfoRecord debugInfoRecord        = null;

   /**
    * Appends the node to its parent's sub groups at the index given by the last element of its
    * group path, adding null placeholders while that index exceeds the current count. Example: for
    * path {1, 3} under a parent holding one sub group, two nulls are added and the node lands at
    * index 3. Placeholders that stay empty are removed later by nestHierarchicalGroups.
    */
   private void addGroupNode(GroupTreeNode node) throws Exception
   {
      GroupTreeNode parentTreeNode = this.findParentNode(node);
      int groupLevel = node.getGroupLevel();
      int[] groupPath = node.getGroupPath();
      // The level is at least 1 here because readGroupNode rejects lower levels, so this is the
      // path's last element.
      int nextGroupTreeNodeIndex = groupPath[groupLevel - 1];
      GroupTreeNodes parentTreeNodeSubGroups = parentTreeNode.getSubGroups();
      while (parentTreeNodeSubGroups != null && nextGroupTreeNodeIndex > parentTreeNodeSubGroups.getCount())
      {
         parentTreeNode.addSubGroup(null);
      }
      parentTreeNode.addSubGroup(node);
   }

   /**
    * A tree is built only when every record read succeeds; otherwise the partly built nodes are
    * dropped and null is returned.
    */
   private GroupTree readTree(DataInputStream dataInputStream) throws Exception
   {
      TSLVReader reader = new TSLVReader();
      reader.initRead(dataInputStream);
      if (this.readRecords(reader))
      {
         GroupTree tree = new GroupTree();
         // This must run after all group records have been read, so that nesting sees complete
         // sibling lists.
         GroupTreeNode treeNode = this.finishRootNode();
         if (this.viewContextRecord != null)
         {
            tree.setViewContext(this.viewContextRecord.getViewContext());
         }

         if (this.debugInfoRecord != null)
         {
            tree.setDebugInformation(this.debugInfoRecord.buildDebugInformation());
         }
         tree.setTreeRoot(treeNode);
         tree.setHierarchicalTree(this.hierarchicalTree);
         return tree;
      }
      else
      {
         return null;
      }
   }

   /**
    * Walks from the root through the first groupLevel - 1 path entries, using each entry as an
    * index into the current node's sub groups; a level-1 node gets the root itself. If a step
    * finds no node, the walk stays at null and null is returned. addGroupNode then throws, and
    * getGroupTree turns that into a null result.
    */
   private GroupTreeNode findParentNode(GroupTreeNode node)
   {
      GroupTreeNode parentNode = this.rootNode;
      int groupLevel = node.getGroupLevel();
      int[] groupPath = node.getGroupPath();
      GroupTreeNodes parentTreeNodeSubGroups = null;

      for (int i = 0; i < groupLevel - 1; i++)
      {
         if (parentNode != null)
         {
            parentNode = parentNode.getSubGroups().getGroupTreeNode(groupPath[i]);
         }
      }
      return parentNode;
   }

   int getHighestLevel()
   {
      return this.highestLevel;
   }

   /**
    * Catches every exception from parsing and returns null, the same result as a failed read, so
    * callers cannot tell the two cases apart.
    */
   public GroupTree getGroupTree(DataInputStream dataInputStream)
   {
      try
      {
         GroupTree tree = this.readTree(dataInputStream);
         return tree;
      }
      catch (Exception e)
      {
         return null;
      }
   }

   /**
    * Always 0, the level of the root.
    */
   int getBaseLevel()
   {
      return 0;
   }

   int getMaxGroupLevel()
   {
      return this.maxGroupLevel;
   }

   /**
    * Make sure our real root's sub groups don't end up with gaps.
    */
   private GroupTreeNode finishRootNode()
   {
      // If no tree header created the root, this throws NullPointerException, and getGroupTree
      // then returns null.
      this.nestHierarchicalGroups(this.rootNode);
      return this.rootNode;
   }

   boolean isHierarchicalTree()
   {
      return this.hierarchicalTree;
   }

   /**
    * Read Group Records
    * @param reader The TSLVReader
    */
   private boolean readRecords(TSLVReader reader) throws Exception
   {
      // A one-element array, so that the reader and the sub-readers can report failure through it.
      // readOK holds the results of the readers that return success as a boolean.
      boolean[] errorOccurred = new boolean[1];
      errorOccurred[0] = false;
      boolean readOK = true;

      while (true)
      {
         TSLVHeaderData headerData;
         try
         {
            // A failure flagged by the reader or thrown by it ends parsing with false.
            headerData = reader.readRecord(errorOccurred);
            if (errorOccurred[0])
            {
               return false;
            }
         }
         catch (Exception exc)
         {
            return false;
         }
         // Record types without a case here are ignored and parsing continues.
         switch (headerData.recordType)
         {
            case 0: // end of records
               return true;
            case 400: // tree header
               readOK = this.readTreeHeader(reader, errorOccurred);
               break;
            case 401: // group
               readOK = this.readGroupNode(reader, errorOccurred);
               break;
            case 402:
               readOK = this.readTreeFlags(reader, errorOccurred);
               break;
            case 403:
               this.resetGroupFlags();
               break;
            case 404: // view context
               ExfViewContext viewContextRecord = new ExfViewContext();
               // read returns true on error, the opposite of the group readers, so its result goes
               // straight into errorOccurred.
               errorOccurred[0] = viewContextRecord.read(reader);
               if (!errorOccurred[0])
               {
                  this.viewContextRecord = viewContextRecord;
               }
               break;
            case 405: // debug information
               DebugInfoRecord debugRecord = new DebugInfoRecord();
               errorOccurred[0] = debugRecord.read(reader);
               if (!errorOccurred[0])
               {
                  this.debugInfoRecord = debugRecord;
               }
               break;
         }
         // Either form of failure stops the loop, and readTree then discards everything read so
         // far.
         if (errorOccurred[0] || !readOK)
         {
            return false;
         }
      }
   }

   /**
    * Read the tree header record. Initialize the head GroupTreeNode if it hasn't been allocated yet.
    * @param reader The TSLVReader
    */
   private boolean readTreeHeader(TSLVReader reader, boolean[] errorOccurred) throws Exception
   {
      errorOccurred[0] = false;

      // A negative level count is treated as a bad record.
      this.maxGroupLevel = reader.read8_16(errorOccurred);
      if (errorOccurred[0] || this.maxGroupLevel < 0)
      {
         return false;
      }

      this.allocateLevelFlags(this.maxGroupLevel);
      int levelFlags = reader.readInt32(errorOccurred);
      if (errorOccurred[0])
      {
         return false;
      }
      // Level 0, the root, is forced visible whatever the flags say.
      levelFlags |= 1;
      int mask = 1;

      // Bit n of levelFlags gives the visibility of level n. Example: flags 0b0100 with
      // maxGroupLevel 3 become 0b0101, so levels 0 and 2 are visible and levels 1 and 3 hidden.
      // From level 32 on, the mask has shifted out to 0, so those levels are hidden.
      for (int levelCount = 0; levelCount <= this.maxGroupLevel; ++levelCount)
      {
         this.setLevelVisible(levelCount, ((levelFlags & mask) != 0));
         mask = mask << 1;
      }

      // The root's child count is read even when the root already exists, which keeps the reader
      // in step with the record.
      int nRecordsForRoot = reader.read16_32(errorOccurred);
      if (errorOccurred[0])
      {
         return false;
      }

      // A repeated header resizes the visibility table but keeps the existing root and its
      // children.
      if (this.rootNode != null)
      {
         return true;
      }

      this.rootNode = new GroupTreeNode();
      this.rootNode.setName("Crystal Report Group Root");
      this.rootNode.setGroupPath(null);
      this.rootNode.setGroupLevel(0);
      this.rootNode.setVisible(true);
      this.rootNode.setNChildren(nRecordsForRoot);
      this.rootNode.setNewQueryNeededForChildren(false);
      this.rootNode.setHierarchicalGroup(false);
      this.rootNode.setLevelInHierarchy(0);
      return true;
   }

   /**
    * Read the Group Node
    * @param reader The TSLVReader
    */
   private boolean readGroupNode(TSLVReader reader, boolean[] errorOccurred) throws Exception
   {
      errorOccurred[0] = false;
      GroupTreeNode groupTreeNode = new GroupTreeNode();
      if (groupTreeNode == null)
      {
         throw new Exception("Error in ETFTotallerTreeFactory.loadTotallerGroupNode: got a null node");
      }
      groupTreeNode.setGroupLevel(reader.read8_16(errorOccurred));
      if (errorOccurred[0])
      {
         return false;
      }
      int nodeGroupLevel = groupTreeNode.getGroupLevel();
      // Rejects levels outside 1..maxGroupLevel and any group record that arrives before a tree
      // header.
      if (this.levelVisible == null || nodeGroupLevel < 1 || nodeGroupLevel > this.maxGroupLevel
          || nodeGroupLevel >= this.levelVisible.length)
      {
         return false;
      }

      String name = reader.readUTF8String(errorOccurred);
      if (errorOccurred[0])
      {
         return false;
      }
      groupTreeNode.setName(name);
      // One index per level, root side first: findParentNode follows all but the last entry, and
      // addGroupNode uses the last.
      int[] groupPath = new int[groupTreeNode.getGroupLevel()];
      for (int i = 0; i < groupTreeNode.getGroupLevel(); i++)
      {
         groupPath[i] = reader.read16_32(errorOccurred);
         if (errorOccurred[0] || groupPath[i] < 0)
         {
            return false;
         }
      }
      groupTreeNode.setGroupPath(groupPath);
      groupTreeNode.setNChildren(reader.read16_32(errorOccurred));
      if (errorOccurred[0])
      {
         return false;
      }

      // The hierarchy level is optional; a record without it leaves the node's levelInHierarchy at
      // its default.
      if (reader.unreadBytesForCurRec() > 0)
      {
         groupTreeNode.setLevelInHierarchy(reader.read8_16(errorOccurred));
         if (errorOccurred[0])
         {
            return false;
         }

         // The value after the hierarchy level is read only to consume it.
         reader.read16_32(errorOccurred);
         if (errorOccurred[0])
         {
            return false;
         }
      }
      // Visibility, hierarchy and new-query settings come from the header and the latest flag
      // record, not from the group record itself.
      groupTreeNode.setVisible(this.levelVisible[groupTreeNode.getGroupLevel()]);

      groupTreeNode.setHierarchicalGroup(this.hierarchicalGroup);

      groupTreeNode.setNewQueryNeededForChildren(this.newQueryNeeded);

      this.addGroupNode(groupTreeNode);

      return true;
   }

   /**
    * Read the flags that apply to the group records that follow
    */
   private boolean readTreeFlags(TSLVReader reader, boolean[] errorOccurred)
   {
      errorOccurred[0] = false;
      this.highestLevel = reader.read8_16(errorOccurred);
      if (errorOccurred[0])
      {
         return false;
      }
      if (reader.unreadBytesForCurRec() > 0)
      {
         byte groupFlags = (byte) reader.readByte(errorOccurred);
         if (errorOccurred[0])
         {
            return false;
         }

         // Bit 0x01 is inverted: when it is set, children need no new query. Example: flags 0x02
         // give newQueryNeeded true and hierarchicalGroup true.
         this.newQueryNeeded = ((groupFlags & 0x01) == 0);
         this.hierarchicalGroup = ((groupFlags & 0x02) != 0);
         if (!this.hierarchicalTree && this.hierarchicalGroup)
         {
            this.hierarchicalTree = true;
         }
      }
      return true;
   }

   /**
    * Reset the flags that got set for the last group
    */
   private void resetGroupFlags()
   {
      this.highestLevel = 0;
      this.newQueryNeeded = false;
      this.hierarchicalGroup = false;
   }

   /**
    * Keeps the larger of the current and the given level.
    */
   void updateHighestLevel(int currentLevel)
   {
      if (this.highestLevel < currentLevel)
      {
         this.highestLevel = currentLevel;
      }
   }

   void setHierarchicalTree(boolean hierarchicalTree)
   {
      this.hierarchicalTree = hierarchicalTree;
   }

   void skipLevel(int level)
   {
   }

   /**
    * Also overwrites maxGroupLevel. The table has maxLevelCount + 1 entries so the root at level 0
    * has a slot, and every level starts visible.
    */
   void allocateLevelFlags(int maxLevelCount)
   {
      this.maxGroupLevel = maxLevelCount;
      this.levelVisible = new boolean[this.maxGroupLevel + 1];
      for (int currentLevel = 0; currentLevel <= this.maxGroupLevel; currentLevel++)
      {
         this.levelVisible[currentLevel] = true;
      }
   }

   /**
    * level must be within 0..maxGroupLevel, or ArrayIndexOutOfBoundsException is thrown.
    */
   void setLevelVisible(int level, boolean isVisible)
   {
      this.levelVisible[level] = isVisible;
   }

   /**
    * A depth-first pass that drops null placeholders and nests hierarchical groups. A node with
    * levelInHierarchy above 0 moves under its preceding sibling, descending through last sub
    * groups until the level gap is at most 1. Example: siblings with levels 0, 1, 2 become a
    * chain, with the level-1 node under the level-0 node and the level-2 node under the level-1
    * node.
    */
   private void nestHierarchicalGroups(GroupTreeNode node)
   {
      GroupTreeNodes subGroups = node.getSubGroups();
      int subGroupsCount = subGroups.getCount();
      if (subGroups != null)
      {
         for (int index = 0; index < subGroupsCount; ++index)
         {
            GroupTreeNode subNode = subGroups.getGroupTreeNode(index);
            if (subNode != null)
            {
               int levelInHierarchy = subNode.getLevelInHierarchy();
               // The first sibling stays in place because there is nothing before it to nest
               // under.
               if (levelInHierarchy > 0 && index > 0)
               {
                  GroupTreeNode nextSiblingNode = subGroups.getGroupTreeNode(index - 1);
                  for (; levelInHierarchy - nextSiblingNode.getLevelInHierarchy() > 1;
                       nextSiblingNode = nextSiblingNode.getSubGroups().getLastGroupTreeNode())
                  {
                     ;
                  }
                  nextSiblingNode.addSubGroup(subNode);
                  subGroups.removeElementAt(index);
                  --subGroupsCount;
                  // Stepping the index back means the sibling that shifted into this slot is still
                  // visited.
                  --index;
               }
               this.nestHierarchicalGroups(subNode);
            }
            else
            {
               subGroups.removeElementAt(index);
               --subGroupsCount;
               --index;
            }
         }
      }
   }
}
