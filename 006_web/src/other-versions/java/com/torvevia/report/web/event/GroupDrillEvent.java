package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Event that indicates that the user has drilled a specific Group. 
 */
public class GroupDrillEvent extends ExportEvent 
{
    /**
     * Defaults to "" so that a null constructor argument still leaves a non-null name to parse and
     * serialize.
     */
    private String groupName = "";
    private String drillName = null;
    private GroupPath groupPath = null;
    /**
     * 
     * @param source
     *            Event source
     * @param groupName
     *            Group path string
     * @param drillName
     *            Name of the drill operation
     */
    public GroupDrillEvent(Object source, String groupName, String drillName) {
        super(source);
        if (groupName != null) 
            this.groupName = groupName;
        this.drillName = drillName;
        
        // The path is parsed once here from the stored name, so groupName and groupPath always
        // describe the same group.
        this.groupPath = new GroupPath();
        this.groupPath.fromString(this.groupName);
    }

	/**
	 * @return true if listener is accepted
	 */
	@Override
	public boolean isAcceptedBy(EventListener listener) {
		// Routed only to GroupDrillListener. notifyListener casts without checking.
		return (listener instanceof GroupDrillListener);
	}

	/**
	 * Notifies event listeners
	 * 
	 * @param listener
	 *            Listener to event
	 * @param t
	 *            HTTP ReportHandler object
     * @throws ReportSDKExceptionBase 
	 */
	@Override
	public void notifyListener(EventListener listener, ReportViewerHandler t) throws ReportSDKExceptionBase {
		((GroupDrillListener) listener).onGroupDrill(this, t);
	}

    /**
     * 
     * @return Group Name
     */
    public String getGroupName()
    {
        return this.groupName;
    }

    /**
     * 
     * @return  Drill Name
     */
    public String getDrillName()
    {
        return this.drillName;
    }
    
    public GroupPath getGroupPath()
    {
        return groupPath;
    }
    
    /**
     * Produces "grp=<group>" and appends "&drillname=<drill>" only when drillName is set. For
     * example, group "g" and drill "d" give "grp=g&drillname=d". Values are not URL-encoded.
     */
    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        
        buf.append("grp");
        buf.append("=");
        buf.append(this.groupName);
        
        if (this.drillName != null)
        {
	        buf.append("&");
	        buf.append("drillname");
	        buf.append("=");
	        buf.append(this.drillName);
        }
        
        return buf.toString();
        
    }
}
