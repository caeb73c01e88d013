/*
 * Holds one font and color record read from a TSLVReader and converts it to a FontColor. read
 * takes a mask, two UTF-8 names, char set and pitch bytes, the type, size and metrics height, a
 * flag word, the weight and the color. It then reads up to two optional trailing fields if the
 * current record still has bytes. toFontColor copies everything except the mask into a new
 * FontColor, and getRotation turns the rotation flag into degrees. read returns true at the first
 * failure and false otherwise.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;

class SubreportFontRecord {

	/**
	 * Gets mask
	 *
	 * @return int
	 */
	 int getMask() {
		return mask;
	}

	/**
	 * Gets faceName
	 *
	 * @return String
	 */
	 String getFaceName() {
		return faceName;
	}

	/**
	 * Gets faceScript
	 *
	 * @return String
	 */
	 String getFaceScript() {
		return faceScript;
	}

	/**
	 * Gets charSet
	 *
	 * @return byte	 */
	 byte getCharSet() {
		return charSet;
	}

	/**
	 * Gets pitchAndFamily
	 *
	 * @return byte	 */
		 byte getPitchAndFamily() {
		return pitchAndFamily;
	}

	/**
	 * Gets fontType
	 *
	 * @return int
	 */
		 int getFontType() {
		return fontType;
	}

	/**
	 * Gets fontSize
	 *
	 * @return int
	 */
	 int getFontSize() {
		return fontSize;
	}
	/**
	 * Gets serverPrinterMetricsHeight
	 *
	 * @return int
	 */
	 int getServerPrinterMetricsHeight() {
		return serverPrinterMetricsHeight;
	}

	/**
	 * Gets weight
	 *
	 * @return int
	 */
	 int getWeight() {
		return weight;
	}


	/**
	 * Gets italic
	 *
	 * @return boolean
	 */
	 boolean isItalic() {
		return italic;
	}

	/**
	 * Gets underlined
	 *
	 * @return boolean
	 */
	 boolean isUnderlined() {
		return underlined;
	}

	/**
	 * Gets strikeOut
	 *
	 * @return boolean
	 */
	 boolean isStrikeOut() {
		return strikeOut;
	}
/**
 * Gets color
 * 
 * the color is contained in the fontRecord, so we add it 
 * to the fontRecord.
 */
 	 CrColor getColor() {
		return color;
	}
 


	
	/**
	 * Only two angles come out: 90 when read set the rotation flag, otherwise 0.
	 */
	short getRotation() {
		if (rotatedFlag == true) {
			return (short)90;
		} else {
			return (short)0;
		}
	}

	/**
	 * convert this EPFFontColor to an OCRA FontColor
	 * 
	 * @return new FontColor
	 * @throws Exception
	 */
	FontColor toFontColor() throws Exception {
		FontColor fontColor = null;

		fontColor = new FontColor();

		if (fontColor == null) {
			throw new Exception("Error in EPFFontColor.getFontColor: null fontColor");
		}

		// The mask is read and exposed by getMask but not copied into the font.
		fontColor.setFaceName(faceName);
		fontColor.setFaceScript(faceScript);
		fontColor.setCharSet(charSet);
		fontColor.setPitchAndFamily(pitchAndFamily);	
		fontColor.setFontType(fontType);
		fontColor.setFontSize(fontSize);
		fontColor.setServerPrinterMetricsHeight(serverPrinterMetricsHeight);
		fontColor.setWeight(weight);
		fontColor.setItalic(italic);
		fontColor.setUnderlined(underlined);
		fontColor.setStrikeOut(strikeOut);
		fontColor.setColor(color);	
		fontColor.setFontRotated(rotatedFlag);	
		fontColor.setOverriddenInfo(overriddenInfo);

		return fontColor;
	}

	/**
	 * read() method.
	 */
	 boolean read(TSLVReader tslvReader) {
		boolean oops[] = new boolean[1];
		oops[0] = false;

		// 1-4 mask
		mask = tslvReader.readInt32(oops);
		if (oops[0])
			return oops[0];

		// faceName
		faceName = tslvReader.readUTF8String(oops);
		if (oops[0])
			return oops[0];

		// faceScript
		faceScript = tslvReader.readUTF8String(oops);
		if (oops[0])
			return oops[0];

		// 1 charSet

		charSet = (byte) tslvReader.readByte(oops);
		if (oops[0])
			return oops[0];

		// 2 pitchAndFamily
		pitchAndFamily = (byte) tslvReader.readByte(oops);
		if (oops[0])
			return oops[0];

		// 3-6 fontType
		fontType = tslvReader.readInt32(oops);
		if (oops[0])
			return oops[0];

		// 7-8 fontSize
		fontSize = tslvReader.read16_32(oops);
		if (oops[0])
			return oops[0];

		// 9-10 serverPrinterMetricsHeight
		serverPrinterMetricsHeight = tslvReader.read16_32(oops);
		if (oops[0])
			return oops[0];

		// flags
		int flags = tslvReader.readInt32(oops);
		if (oops[0])
			return oops[0];

		// Each style is one bit of a 32-bit word: for example flags 6 (2+4) gives italic and
		// underlined without strike-out. Bit value 1 is not tested here.
		if ((flags & 2) != 0) {
			italic = true;
		} else {
			italic = false;
		}

		if ((flags & 4) != 0) {
			underlined = true;
		} else {
			underlined = false;
		}

		if ((flags & 8) != 0) {
			strikeOut = true;
		} else {
			strikeOut = false;
		}

		//weight
		weight = tslvReader.readInt32(oops);
		if (oops[0])
			return oops[0];

		// color

		color = new CrColor(tslvReader.readColor(oops));
		if (oops[0])
			return oops[0];

		// rotation
		if (tslvReader.unreadBytesForCurRec() > 0) {
			int rotationFlags = tslvReader.readByte(oops);
			if (oops[0])
				return oops[0];
			rotatedFlag = ((rotationFlags & 1) != 0) ? true : false;
		}
		// defaultsVector
		if (tslvReader.unreadBytesForCurRec() > 0) {
			overriddenInfo = tslvReader.readInt32(oops);
			if (oops[0])
				return oops[0];
		}

		return oops[0];
	}

	// print
	void printInfo() {
		System.out.println("EPFFontColor." + "mask" + ": " + mask);
		System.out.println("EPFFontColor." + "faceName" + ": " + faceName);
		System.out.println("EPFFontColor." + "faceScript" + ": " + faceScript);
		System.out.println("EPFFontColor." + "charSet" + ": " + charSet);
		System.out.println(
			"EPFFontColor." + "pitchAndFamily" + ": " + pitchAndFamily);
		System.out.println("EPFFontColor." + "fontType" + ": " + fontType);
		System.out.println("EPFFontColor." + "fontSize" + ": " + fontSize);
		System.out.println(
			"EPFFontColor."
				+ "serverPrinterMetricsHeight"
				+ ": "
				+ serverPrinterMetricsHeight);
		System.out.println("EPFFontColor." + "italic" + ": " + italic);
		System.out.println("EPFFontColor." + "underLined" + ": " + underlined);
		System.out.println("EPFFontColor." + "strikeOut" + ": " + strikeOut);
		System.out.println("EPFFontColor." + "weight" + ": " + weight);
		System.out.println("EPFFontColor." + "color" + ": " + color);
	    System.out.println("EPFFontColor." + " rotatedFlag" + ": " + rotatedFlag);
		System.out.println("EPFFontColor." + "defaultsVector" + ": " + overriddenInfo);

	}
	// -------------------------------------------------------
	// data members
	// fixed fields

	// 1-4

	// mask*	
	private int mask;

	// variable fields
	// faceName*
	private String faceName;
	// faceScript*
	private String faceScript;
	// charSet
	private byte charSet = 0;
	// pitchAndFamily
	private byte pitchAndFamily = 0;
	// fontType
	private int fontType = 0;
	// fontSize
	private int fontSize = 0;
	// serverPrinterMetricsHeight
	private int serverPrinterMetricsHeight = 0;

	// weight
	private int weight = 0;

	// italic*
	private boolean italic = false;

	private boolean underlined = false;

	private boolean strikeOut = false;
	/**
	 * Stays null until read gets as far as the color field.
	 */
	private CrColor color = null;
	private boolean rotatedFlag = false;
	/**
	 * Filled only from the optional trailing field, and passed to FontColor as overridden info.
	 */
	private int overriddenInfo;


}
