package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Listener for the events that write a stream back to the client: page, print-finished
 * acknowledgement and resource. onPrintFinished alone declares no checked exception.
 */
public interface ReportEventListener extends EventListener
{
   /**
    * Retrieve a page out of the report and write it to the client.
    * 
    * @param event the report viewer event.
    * @param handler the object that handles all request.
    * @throws ReportSDKExceptionBase if the report operation failed.
    */
    public void onWritePage(GetPageEvent event, ViewerController handler) throws ReportSDKExceptionBase;

   /**
    * Notify that the client that the print operation is finished.
    * 
    * @param event the report viewer event.
    * @param handler the object that handles all request.
    */
    public void onPrintFinished(FinishedEvent event, ViewerController handler);
    
   /**
    * Write the specified resource to the client.
    * 
    * @param event the report viewer event.
    * @param handler the object that handles all request.
    * @throws ReportSDKExceptionBase if the report operation failed.
    */
    public void onWriteResource(ResourceEvent event, ViewerController handler) throws ReportSDKExceptionBase;
}
