/*
 * Copies an input stream to the HTTP response for events that write their own output, marking the
 * render request as committed before any byte is sent. Subclasses supply the response writer
 * through the constructor. Any failure while streaming switches the content type to HTML and is
 * rethrown as a report SDK exception with a localized message.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.view.HttpResponseWriter;
import com.torvevia.report.web.view.RenderRequest;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** 
 * Wraps the response for those operations/events that write directly
 * to the response.
 *
 */
public abstract class AbstractStreamingEvent extends EventBase 
{

	private final HttpResponseWriter responseWriter;

	public AbstractStreamingEvent(Object source, HttpResponseWriter response) {
		super(source);
		this.responseWriter = response;
	}

	public HttpResponseWriter getResponseWriter() {
		return responseWriter;
	}
	
	public void streamToResponse(InputStream input, RenderRequest renderRequest) throws ReportSDKException {
		try 
		{
			// A null input writes nothing and leaves the request uncommitted.
			if( input != null )
			{
				//perform the streaming
				BufferedInputStream bufferedInput = new BufferedInputStream(input);
	
				OutputStream output = responseWriter.getOutputStream();
				// Committed is set before the first write, so a copy that fails partway still
				// leaves the request marked committed.
				renderRequest.setCommitted(true);
				byte[] content = new byte[2048];
				int readBytes = 0;
	
				while( ( readBytes = bufferedInput.read(content) ) != -1)
				{
					output.write(content , 0, readBytes);
					// Flushes after every chunk of up to 2048 bytes rather than once at the end.
					responseWriter.flush();
				}
				bufferedInput.close();
				output.close();
			}
		} catch( Exception e )
		{
			responseWriter.setContentType("text/html; charset=UTF-8");
			ReportSDKException.throwReportSDKException(
			0, 
			CrystalReportViewerResourceManager
			.getString("Error_ResponseCommited", 
					renderRequest.getViewerSettings().getLocale()),
					e);
		}
	}

}
