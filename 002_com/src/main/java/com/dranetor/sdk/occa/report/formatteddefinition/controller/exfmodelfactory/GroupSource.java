/*
 * Reads one group identifier from a TSLVReader: a level, a path of that many integers, a name and
 * an optional name path. toGroupInfo then copies these four values into a new GroupInfo. The
 * setters let callers fill the same fields without reading, and read returns true on failure.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupInfo;

class GroupSource{
    
    // groupLevel
    int getGroupLevel() {
        return groupLevel;
    }

    // groupNamePath
    String getGroupNamePath() {
        return groupNamePath;
    }

    // groupPath
    int[] getGroupPath() {
        return groupPath;
    }

    // groupName
    String getName() {
        return name;
    }

    GroupInfo toGroupInfo(){
	GroupInfo groupInfo = new GroupInfo();
	if(groupInfo == null){
	    return null;
	}
	groupInfo.setGroupLevel(groupLevel);
	groupInfo.setGroupPath(groupPath);
	groupInfo.setName(name);
	groupInfo.setGroupNamePath(groupNamePath);
	return groupInfo;
    }
    
    // read 
    boolean read(TSLVReader tslvReader){
	boolean oops[] = new boolean[1];
	oops[0] = false;

	// Single-pass loop used as a block: every failure returns from inside it, and the break ends
	// it after one pass.
	for(;; ){
	    // 1 groupLevel
	    groupLevel = tslvReader.read8_16(oops);
	    if(oops[0])
		return oops[0];
	    
	    // The path length equals the level read just above; for example level 2 reads two path
	    // entries, and level 0 gives an empty array and reads none.
	    groupPath = new int[groupLevel];
	    for(int i = 0; i < groupLevel; ++i){
		// 2-3 groupPath[i]
		groupPath[i] = tslvReader.read16_32(oops);
		if(oops[0])
		    return oops[0];
	    }
	    
	    // grouName
	    name = tslvReader.readUTF8String(oops);
	    
	    // groupNamePath
	    if(tslvReader.unreadBytesForCurRec() > 0){
		groupNamePath = tslvReader.readUTF8String(oops);
	    }
	    break;
	    
    	}
    	return oops[0];
    }
    
    void setGroupLevel(int pLevel) {
	groupLevel = pLevel;
    }
    
    void setGroupNamePath(String pGroupNamePath) {
	groupNamePath = pGroupNamePath;
    }
    void setGroupPath(int[] pGroupPath) {
	groupPath = pGroupPath;
    }
    
    void setName(String pName) {
	name = pName;
    }
    // print
    void printInfo(){
	System.out.println("EPFTotallerNodeID." + "groupLevel" + ": " + groupLevel);
	System.out.println("EPFTotallerNodeID." + "groupPath" + ": " + groupPath.toString());
	System.out.println("EPFTotallerNodeID." + "groupName" + ": " + name);
    }
    
    // data  members
    
    private int groupLevel = 0;
    
    private int[] groupPath = null;
    
    private String name = null;
    
    private String groupNamePath;
    
    
}
