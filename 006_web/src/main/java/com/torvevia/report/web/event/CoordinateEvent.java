/*
 * Carries a click position on a report page, with optional name, branch and next-part strings, to
 * a CoordinateEventListener. Callers fill it through the setters before dispatch hands the event
 * and the controller to onCoordinate. toString renders the state as a query-style string.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class CoordinateEvent extends BaseEvent 
{
	/**
	 * Left at their defaults until set: the ints read 0 and the strings null, and toString leaves
	 * out any string that is null.
	 */
	int coordX , coordY , pageNumber;
	String name , branch , nextPart ;
	public CoordinateEvent(Object source) {
		super(source);
	}

   	public boolean accepts (EventListener listener)
   	{
		// Only CoordinateEventListener accepts this event, and dispatch casts on that basis.
		return listener instanceof CoordinateEventListener;
   	}
	
  
	  public void dispatch(EventListener listener , ViewerController handlerContext ) throws ReportSDKExceptionBase
	  {
	    CoordinateEventListener coordinateEventListener = ( CoordinateEventListener) listener;
	    coordinateEventListener.onCoordinate( this , handlerContext);
	  }
	
	public int getCoordX()
	{
		return coordX;
	}
	public int getCoordY()
	{
		return coordY;
	}
	public int getPageNumber()
	{
		return pageNumber;
	}
	public void setCoordX( int coordX)
	{
		this.coordX = coordX;
	}
	
	public void setPageNumber( int pageNumber)
	{
		this.pageNumber = pageNumber;
	}
	
	public String getBranch()
	{
		return branch;
	}
	
	
	public String getNextPart()
	{
		return nextPart;
	}
	
	
	public String getName()
	{
		return name;
	}
	
	
	public void setBranch( String branch)
	{
		this.branch = branch;
	}
	
	
	public void setNextPart( String nextPart)
	{
		this.nextPart = nextPart;
	}
	
	
	public void setName( String name)
	{
		this.name = name;
	}
	
	public void setCoordY( int coordY )
	{
		this.coordY = coordY;
	}
	
	/**
	 * Coordinates and page number are always written; e.g. x 10, y 20, page 3, name a and nothing
	 * else gives coord=10-20&pagenumber=3&name=a.
	 */
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append( "coord");
		s.append( "=");
		s.append( this.coordX );
		s.append( "-");
		s.append( this.coordY );
		s.append( "&");
		s.append( "pagenumber");
		s.append( "=");
		s.append( this.pageNumber );
		// Each optional part adds its own leading ampersand, so the result never ends with a
		// separator.
		if( this.name != null )
		{
			s.append( "&");
			s.append( "name" );
			s.append( "=");
			s.append( this.name );
		}
		if( this.branch != null)
		{
			s.append( "&");
			s.append( "brch");
			s.append( "=");
			s.append( this.branch);
		}
		
		if( this.nextPart != null )
		{
			s.append( "&");
			s.append( "nextpart" );
			s.append( "=");
			s.append( this.nextPart );
		}
		return s.toString();
	}



}
