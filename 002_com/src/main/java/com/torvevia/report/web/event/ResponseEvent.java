package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ResponseSink;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.servlet.ServletOutputStream;

/**
 * A request event that represents a request to return stream content. 
 */
public abstract class ResponseEvent extends StringEvent {

    /**
	 * The response writer source that is used to directly stream the request stream
	 */
	private final ResponseSink context;

	/**
	 * Constructs an event with the producer and a response writer source.
	 * @param oSource  the producer
	 * @param oContext  the response writer source responsible for writing a response
	 */
	public ResponseEvent (Object oSource, ResponseSink oContext) {
		super (oSource);
		this.context = oContext;
	}
	
	/**
	 * Returns the response-writer source that is used to stream the request stream.
	 * @return the response-writer source that is used to stream the request stream
	 */
	public ResponseSink getContext () {
		return this.context;
	}
	
	/**
	 * Streams the request stream to the context.
	 * @param oReportContent  The stream to stream to the context
	 * @param oContainer  a reference to the ViewerController, used to determine the locale of error messages
	 */
	public void writeStream(InputStream oReportContent, ViewerController oContainer) throws ReportSDKException {
		try {
			// A null stream writes nothing and leaves the container not marked as committed.
			if (null != oReportContent) {
				BufferedInputStream oBuf   = new BufferedInputStream(oReportContent);
				ServletOutputStream oOut   = context.getOutputStream();
				// The container is marked committed before the first byte is written, so the flag
				// stays set even if the copy then fails.
				oContainer.setProcessing(true);

				byte []auBuffer = new byte[2048];
				int iByte = 0;

				while( (iByte = oBuf.read(auBuffer)) != -1) { 
					oOut.write(auBuffer, 0, iByte);
					// Each chunk of up to 2048 bytes is flushed as soon as it is read, not all at
					// the end.
					context.flushBuffer();
				} 			
				oBuf.close();
				oOut.close(); 
			}
		} catch (Exception e) {
            // reset the content type so the error can be shown as HTML
            context.setContentType("text/html; charset=UTF-8");
            // Any failure, including obtaining the output stream, is rethrown with a localized
            // message and the original cause. oContainer must be non-null for the locale lookup.
            ReportSDKException.throwReportSDKException(0, CrystalReportViewerResourceManager.getString("Error_ResponseCommited", oContainer.getReportState().getUserLocale()), e);
		} 
	}
}
