package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Carries a group path and an optional drill field name, and is delivered to ReportRequestListener
 * instances.
 */
public class GroupDrillEvent  extends StringEvent {

    /**
     * Group ID
     */
    private String group = "";

    /**
     * the name of a drill field
     */
    private String drillName = null;

    /**
     * GroupPath corresponding to the group ID
     */
    private GroupPath groupPath = null;

    @Override
	public boolean accepts(EventListener listenerObject)
    {
        return ( listenerObject instanceof ReportRequestListener );
    }

    @Override
	public void dispatch(EventListener listenerObject, ViewerController container) throws ReportSDKExceptionBase
    {
        ((ReportRequestListener)listenerObject).onReportRequest(this, container);
    }

    /**
     * Main constructor of the GroupDrillEvent class
     *
     * @param source
     * @param group
     * @param drillName
     */
    public GroupDrillEvent(Object source, String group, String drillName)
    {
        super( source );
        // A null group becomes "", so getGroup never returns null and the path is parsed from the
        // empty string.
        if (group != null) {
            this.group = group;
        }
        this.drillName = drillName;
        this.groupPath = new GroupPath();
        // Parsed once at construction; later changes to group would not be reflected, although
        // none are possible here.
        this.groupPath.fromString(this.group);
    }

    /**
     * Get the name of the group ID
     *
     * @return group ID
     */
    public String getGroup()
    {
        return this.group;
    }

    /**
     * Get the name of a drill field
     *
     * @return drill field name
     */
    public String getDrillName()
    {
        return drillName;
    }

    /**
     * Get the GroupPath corresponding to the group id
     *
     * @return GroupPath
     */
    public GroupPath getGroupPath()
    {
        return this.groupPath;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("grp");
        sb.append("=");
        sb.append(this.group);
        // The drillname pair is left out when there is no drill field, so the result is
        // "grp=<group>" alone.
        if (this.drillName != null) {
            sb.append("&");
            sb.append("drillname");
            sb.append("=");
            sb.append(this.drillName);
        }
        return sb.toString();
    }
}
