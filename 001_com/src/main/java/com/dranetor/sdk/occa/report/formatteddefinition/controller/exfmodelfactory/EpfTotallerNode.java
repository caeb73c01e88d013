/*
 * Parses and holds one group node: its depth, the per-level path indices, the group name and an
 * optional name path. read fills the fields from a TSLVReader record, getGroupInfo copies them
 * into a model GroupInfo, and the setters let callers fill the node directly instead of reading
 * it.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupInfo;

class EpfTotallerNode
{
   //////////////////////////////////////////////////////////////////////////////////
  //
  // EPFTotallerNodeID Members
  //
  //////////////////////////////////////////////////////////////////////////////////
  private int     groupLevel = 0;
  private int[]   groupPath = null;
  private String  groupName = null;
  private String  groupNamePath;

    GroupInfo getGroupInfo()
    {
        // Copies every field into a new GroupInfo; groupPath is passed as the same array reference
        // this node holds.
        GroupInfo grInfo = new GroupInfo();
        if(grInfo == null)
        return null;
        grInfo.setGroupLevel(groupLevel);
        grInfo.setGroupPath(groupPath);
        grInfo.setName(groupName);
        grInfo.setGroupNamePath(groupNamePath);
        return grInfo;
    }


  int getGroupLevel()
  {
    return groupLevel;
  }

  String getGroupNamePath()
  {
    return groupNamePath;
  }

  int[] getGroupPath()
  {
    return groupPath;
  }

  String getGroupName()
  {
    return groupName;
  }

  boolean read(com.dranetor.report.tslvreader.TSLVReader rdr)
  {

      boolean readerError[] = new boolean[1];
      readerError[0] = false;

      groupLevel = rdr.read8_16(readerError);
      if (readerError[0]) return readerError[0];

      // The path length is the group level just read: for groupLevel 3 the loop reads three values
      // into indices 0 to 2, and level 0 yields an empty array with no reads.
      groupPath = new int[groupLevel];
      for(int i=0; i < groupLevel; i++)
      {
         groupPath[i] = rdr.read16_32(readerError);
         if (readerError[0]) return readerError[0];
      }

      groupName = rdr.readUTF8String(readerError);
      // groupNamePath is optional and read only if the record still has bytes; otherwise it keeps
      // its prior value, null for a fresh node.
      if (rdr.unreadBytesForCurRec() > 0){
        groupNamePath = rdr.readUTF8String(readerError);
      }

      return readerError[0];

  }

  void printInfo()
  {
    System.out.println("EPFTotallerNodeID.groupLevel: " + groupLevel);
    System.out.println("EPFTotallerNodeID.groupPath: " + groupPath.toString());
    System.out.println("EPFTotallerNodeID.groupName: " + groupName);
  }

  void setGroupLevel(int groupLevel)
  {
    this.groupLevel = groupLevel;
  }

   void setGroupNamePath(String groupNamePath)
  {
    this.groupNamePath = groupNamePath;
  }


  void setGroupPath(int[] groupPath)
  {
    this.groupPath = groupPath;
  }

  void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }

}

//Description: Report Formatted File Definition helper class, this helper is used
//             to parse EPF binary stream.
