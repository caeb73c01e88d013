package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Swap pane action.
 */
public class SwapPaneEvent extends PaneEvent {
	/**
	 * The groupTree default is always replaced by the constructor argument, which may be null.
	 */
	private CrToolPanelViewTypeEnum paneType = CrToolPanelViewTypeEnum.groupTree;

	/**
	 * 
	 * @param source
	 *            Event source
	 * @param paneType
	 *            Type of pane
	 */
	public SwapPaneEvent(Object source, CrToolPanelViewTypeEnum paneType) {
		super(source, paneType);
		this.paneType = paneType;
	}

	/**
	 * 
	 * @return pane type
	 */
	public CrToolPanelViewTypeEnum getPaneType() {
		return paneType;
	}

	@Override
	public String toString() 
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("swPane");
		buf.append("=");
		// A null pane type serializes as "swPane=" with an empty value. ViewTypeHandler ignores a
		// null pane type.
		if (paneType != null)
			buf.append(paneType.toString());
		
		return buf.toString();
	}
	
    @Override
    public boolean accepts(EventListener listener) {
        return (listener instanceof PaneListener);
    }

    @Override
    public void dispatch(EventListener listener, ViewerController t) throws ReportSDKExceptionBase
    {
        ((PaneListener) listener).onPaneChanged(this, t);
    }
}
