/*
 * Holds an enhanced metafile image either as a Metafile or as raw bytes. Each constructor sets
 * only one of them, so the other getter returns null.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.MetafileRenderer.Metafile;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;

public class EMFDrawingImage extends DrawingImage {
	protected Metafile metafile;
	private byte[] emfData;
	
	public EMFDrawingImage(Metafile metafile) {
		this.metafile = metafile;
	}
	
	public EMFDrawingImage(byte[] emfData) {
		this.emfData = emfData;
	}

	public byte[] getEMFData() {
		return emfData;
	}
	
	public ImageFormat getFormat()  {
		return ImageFormat.enhancedMetafile;
	}	
	
	public Metafile getMetafile() {
		return metafile;
	}
}
