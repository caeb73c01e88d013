package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/** 
 * An event that handles swapping of the panels.
 */
public class PaneEvent extends StringEvent
{

    /**
     * the panel type; tells whether it is the group tree or parameter pane (default is group tree)
     */
	private CrToolPanelViewTypeEnum pane = CrToolPanelViewTypeEnum.groupTree;

    /**
     * Constructs a PaneEvent with a producer and the panel to swap to.
     * @param oSource  the producer
     * @param paneType  the panel to swap to.
     */
	public PaneEvent ( Object oSource, CrToolPanelViewTypeEnum paneType )
	{
		super ( oSource );
		// A null paneType replaces the groupTree default, so getPane can return null.
		pane = paneType;
	}

    /**
     * Returns the panel to swap to.
     * @return the panel to swap to
     */
	public CrToolPanelViewTypeEnum getPane()
	{
		return pane;
	}

    /**
     * Returns the PaneEvent in the form of a string.
     * @return the PaneEvent in URL form
     */
	@Override
	public String toString()
	{
		StringBuffer ubbBuf = new StringBuffer();
		ubbBuf.append("swPane");
		ubbBuf.append("=");

		// A null pane leaves the value empty, giving "swPane=" rather than "swPane=null".
		if (pane!= null)
			ubbBuf.append(pane.toString());

		return ubbBuf.toString();
	}

    /**
     * Returns <b>true</b> only if the listener in question is a PaneListener.
     * @param oRecipient  the recipient of the event
     * @return <b>true</b> if oRecipient is a PaneListener
     */
	@Override
	public boolean accepts ( java.util.EventListener oRecipient )
	{
		// dispatch casts to PaneListener, so only call it with recipients accepted here.
		return (oRecipient instanceof PaneListener);
	}

    /**
     * Gives the listener an opportunity to do something with the event in question.
     * @param oRecipient  the listener who can do something with the event
     * @param oContainer  the container that the event pertains to
     */
	@Override
	public void dispatch ( java.util.EventListener oRecipient, ViewerController oContainer ) throws ReportSDKExceptionBase
	{
		((PaneListener)oRecipient).onPaneChanged(this, oContainer);
	}
}
