/*
 * Base for events whose handlers answer by copying an input stream into the servlet response held
 * by the event.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.request.ResponseSink;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.servlet.ServletOutputStream;

/**
 * Event that writes a stream to the response.
 */
public abstract class ResponseStreamEvent extends BaseEvent
{
    private final ResponseSink responseWriter;

    public ResponseStreamEvent(Object source, ResponseSink responseWriter)
    {
        super(source);
        this.responseWriter = responseWriter;
    }

    public ResponseSink getResponse()
    {
       return responseWriter;
    }
    
    /**
     * Copies the stream in 2048-byte chunks, flushing after each chunk, then closes both streams;
     * a null stream writes nothing and leaves the processing flag unset. Any failure, including an
     * IO error partway through, becomes a ReportSDKException carrying the localized
     * Error_ResponseCommited message after the content type is set to HTML.
     */
    public void writeStream(InputStream is,ViewerController handler) throws ReportSDKException
    {  
		try 
		{
			if ( is != null)
			{
				BufferedInputStream bis = new BufferedInputStream(is);
				ServletOutputStream stream = responseWriter.getOutputStream();
				// The controller is marked as processing only once output is about to start.
				handler.setProcessing(true);
				
				byte[] buffer = new byte[2048];
				int bytesRead;
				
				while ((bytesRead = bis.read(buffer)) != -1)   
				{
					stream.write(buffer, 0, bytesRead);
					responseWriter.flushBuffer();
				} 
				
				bis.close();
				stream.close();
			}
		} 
		catch (Exception e) 
		{
           responseWriter.setContentType("text/html; charset=UTF-8");
           
           ReportViewerState viewerState = handler.getReportState();
           ReportSDKException.throwReportSDKException(0,
				   			CrystalReportViewerResourceManager.getString("Error_ResponseCommited", 
				   										viewerState.getUserLocale()), e);
		}
    }

}
