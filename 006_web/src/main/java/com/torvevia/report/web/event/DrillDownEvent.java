/*
 * Carries a drill-down request to a DrillDownEventListener, described by name, drillName, gnPath,
 * branch and nextPart strings plus a boolean flag. Callers fill it through setters before dispatch
 * passes the event and the controller to onDrillDown. toString renders the fields as a query-style
 * string.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class DrillDownEvent extends BaseEvent 
{
	String name , drillName;
	String gnPath , nextPart , branch ;
	boolean flag;
	public DrillDownEvent(Object source) 
	{
		super(source);
		// A new event starts with the flag cleared; only setFlag changes it.
		this.flag = false;
	}

  	public boolean accepts (EventListener listener)
  	{
		// Only DrillDownEventListener accepts this event, and dispatch casts on that basis.
		return listener instanceof DrillDownEventListener;
  	}
	
	/**
	 * A listener of any other type fails the cast with ClassCastException, so accepts has to
	 * approve it first.
	 */
	public void dispatch(EventListener listener , ViewerController handlerContext ) throws ReportSDKExceptionBase
	{
	    DrillDownEventListener drillDownEventListener = ( DrillDownEventListener) listener;
	    drillDownEventListener.onDrillDown( this , handlerContext);
	}
	
	public String getName()
	{
		return name;
	}

	public String getDrillName()
	{
		return drillName;
	}
	public String getGnPath()
	{
		return gnPath;
	}
  	public boolean isFlag() 
  	{
	  return this.flag;
  	}
	public String getBranch()
	{
		return branch;
	}

	public String getNextPart()
	{
		return nextPart;
	}
	public void setName( String name)
	{
		this.name = name;

	}

	public void setDrillName( String drillName)
	{
		this.drillName = drillName;
	}
	public void setGnPath( String gnPath)
	{
		this.gnPath = gnPath;
	}


	public void setBranch( String branch)
	{
		this.branch = branch;
	}


	public void setNextPart( String nextPart)
	{
		this.nextPart = nextPart;
	}
  	public void setFlag( boolean flag) 
  	{
	  this.flag = flag;
	}
	public String toString()
	{		
		StringBuffer s = new StringBuffer();
		s.append( "brch");
		s.append( "=");
		// Branch is written first with no null check, so an unset branch shows as the text null,
		// e.g. brch=null&name=a.
		s.append( this.branch );
		
		// The remaining four parts appear only when set, each with its own leading ampersand; e.g.
		// branch b and gnPath g give brch=b&gnpath=g.
		if(  this.name != null )
		{
			s.append( "&");
			s.append( "name");
			s.append( "=");
			s.append( this.name);
		}
		if( this.drillName != null )
		{
			s.append( "&");
			s.append( "drillname" );
			s.append( "=");
			s.append( this.drillName);
		}

		if( this.gnPath != null )
		{
			s.append( "&");
			s.append( "gnpath" );
			s.append( "=");
			s.append( this.gnPath );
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
