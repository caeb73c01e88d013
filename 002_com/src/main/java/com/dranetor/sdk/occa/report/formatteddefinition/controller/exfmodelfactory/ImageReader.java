/*
 * Base for image readers. readFields reads the shared image index and then hands the rest of the
 * record to the subclass's readData. Subclasses report their format and copy their decoded image
 * onto an Image model object.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;

abstract class ImageReader
{
	abstract ImageFormat getFormat();

	short getIndex()
	{
		return index;
	}

	abstract void applyTo(Image image);

	/**
	 * Returns true on failure; readData is skipped when the index read fails.
	 */
	boolean readFields(TSLVReader tslvReader)
	{
		boolean[] bhasException = new boolean[1];
		bhasException[0] = false;
		index = tslvReader.read8_16(bhasException);
		if (bhasException[0])
			return bhasException[0];
		return readData(tslvReader);
	}

	abstract boolean readData(TSLVReader tslvReader);

	void dump()
	{
		System.out.println("EPFImage.index: " + index);
		System.out.println("EPFImage.format: " + getFormat().toString());
	}

	protected short index = 0;
}
