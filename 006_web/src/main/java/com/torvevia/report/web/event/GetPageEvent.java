/*
 * Holds a requested page number together with a response sink, so a ReportEventListener can write
 * that page to the sink in onWritePage. toString renders the request as a query fragment.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.request.ResponseSink;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class GetPageEvent extends ResponseStreamEvent
{
   private final int pageNumber;

   public GetPageEvent(Object source, ResponseSink responseWriter, int pageNumber)
   {
      super(source, responseWriter);
      this.pageNumber = pageNumber;
   }

   @Override
   public String toString()
   {
      // For pageNumber 3 the result is "axprint=get_pg&page=3"; the number is appended as given,
      // so zero or negative values pass through unchanged.
      StringBuffer sb = new StringBuffer();
      sb.append("axprint");
      sb.append("=");
      
      sb.append("get_pg");
      sb.append("&");

      sb.append("page");
      sb.append("=");
      sb.append(pageNumber);
      
      return sb.toString();
   }

   @Override
   public boolean accepts(EventListener listener)
   {
      if (listener instanceof ReportEventListener)
         return true;
      else
         return false;
   }

   @Override
   public void dispatch(EventListener listener, ViewerController t) throws ReportSDKExceptionBase
   {
      ((ReportEventListener) listener).onWritePage(this, t);
   }

   public int getPage()
   {
      return pageNumber;
   }
}
