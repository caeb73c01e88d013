/*
 * Reads four paragraph indents from a TSLVReader and turns three of them into a StringFieldFormat.
 * read takes the first three values through read16_32 and the last through readInt32. It stops at
 * the first failure and returns true in that case.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.StringFieldFormat;

class StringFormatData {

	/**
	 * Gets leftIndent
	 * @return int
	 */
	int getLeftIndent() {
		return leftIndent;
	}
	
	/**
	 * Gets  rightIndent
	 * @return int
	 */
	int getRightIndent() {
		return rightIndent;
	}

	/**
	 * Gets firstLineIndent_old
	 * @return int
	 */
	int getFirstLineIndentOld() {
		return firstLineIndentOld;
	}
		
	/**
	 * Gets  firstLineIndent 
	 * @return int
	 */
	int getFirstLineIndent() {
		return firstLineIndent;
	}
	
	/**
	 * Copies firstLineIndent, leftIndent and rightIndent; firstLineIndentOld is read and kept here
	 * but not passed to the format.
	 */
	StringFieldFormat toStringFormat(){
	    StringFieldFormat stringFormat = null;
	    stringFormat = new StringFieldFormat();
	    if(stringFormat == null)
		return null;
	    stringFormat.setFirstLineIndent(firstLineIndent);
	    	    stringFormat.setLeftLineIndent(leftIndent);
	    stringFormat.setRightLineIndent(rightIndent);
	    return stringFormat;
	}
	
	// read
	boolean read(TSLVReader tslvReader) {
		
		boolean oops[] = new boolean[1];
		oops[0] = false;
		
		// firstLineIndent_old
		// globalIndent
		firstLineIndentOld = tslvReader.read16_32(oops);
		if(oops[0])
			return oops[0];
		// leftIndent
		// indivIndent
		leftIndent = tslvReader.read16_32(oops);
		if(oops[0])
			return oops[0];
		// rightIndent
		rightIndent = tslvReader.read16_32(oops);
		if(oops[0])
			return oops[0];
		
		// firstLineIndent
		firstLineIndent = tslvReader.readInt32(oops);
		
		// The last read has no check of its own; its failure flag is returned here directly.
		return oops[0];
	}
	
	// print
	void printInfo() {
		System.out.println("EPFStringFormat." + "firstLineIndent_old" + ": " + firstLineIndentOld);
		System.out.println("EPFStringFormat." + "leftIndent" + ": " + leftIndent);
		System.out.println("EPFStringFormat." + "rightIndent" + ": " + rightIndent);
		
		System.out.println("EPFStringFormat." + "firstLineIndent" + ": " + firstLineIndent);
		
	}
	
	private int firstLineIndentOld = 0;
	
	private int leftIndent = 0;
	
	private int rightIndent = 0;
	
	private int firstLineIndent = 0;
	
	
}
