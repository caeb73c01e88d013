/*
 * Reads a section's style settings: a 16-bit style sheet index, which the factory resolves to a
 * name, then a 32-bit defaults value. read returns true on failure.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

class SectionStyle {

	/**
	 * Gets defaults
	 * @return int
	 */
	int getDefaults() {
		return defaults;
	}

	/**
	 * Gets styleSheetName
	 * @return String
	 */
	String getStyleSheetName() {
		return styleSheetName;
	}
	
	/**
	 * read 
	 */
	boolean read(EPFPageFactory factory, TSLVReader tslvReader){
		
		boolean oops[] = new boolean[1];
		oops[0] = false;
		int field;
		short field2;
		
			// 1-2 styleSheetlIndex
	    	field2 = tslvReader.readInt16(oops);
	    	if(oops[0]){
	    		return oops[0];
	    	}

	    	// A negative index such as -1 means no style sheet and clears the name. A non-negative
	    	// index is looked up, and if the lookup gives null the previous name is kept.
	    	if (field2 > -1) {
	    		StyleSheetRecord styleSheet = null;
	    		styleSheet = factory.getSeriesRecordAt(field2);
	    		if (styleSheet != null){
	    			styleSheetName = styleSheet.getName();
	    		}
	    	}else{
    			styleSheetName = null;
    		}
	    	
	    	// 3-6 defaultsVector
	    	field = tslvReader.readInt32(oops);
	    	defaults = field;
	    
	    return oops[0];
	}
	
	
	// print
    
    void printInfo(){
    	System.out.println("EPFSectionOptions." + "styleSheetName" + ": " + styleSheetName);
    	System.out.println("EPFSectionOptions." + "defaultsVector" + ": " + defaults);
    }
    
	
	// data
	private int defaults = 0;
	
	private String styleSheetName = null;
}
