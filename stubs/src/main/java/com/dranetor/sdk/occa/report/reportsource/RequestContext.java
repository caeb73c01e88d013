// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

// A request for the report as the user currently sees it: the drill-down node and the open subreport.
public class RequestContext extends RequestContextBase implements IRequestContext {
    private static final long serialVersionUID = 1L;

    private ITotallerNodeID totallerNodeID;
    private ISubreportRequestContext subreportRequestContext;

    public RequestContext() {
    }

    // The copy shares the state objects of the source.
    protected RequestContext(RequestContext source) {
        super(source);
        if (source != null) {
            totallerNodeID = source.totallerNodeID;
            subreportRequestContext = source.subreportRequestContext;
        }
    }

    public ITotallerNodeID getTotallerNodeID() {
        return totallerNodeID;
    }

    public void setTotallerNodeID(ITotallerNodeID totallerNodeID) {
        this.totallerNodeID = totallerNodeID;
    }

    public ISubreportRequestContext getSubreportRequestContext() {
        return subreportRequestContext;
    }

    public void setSubreportRequestContext(ISubreportRequestContext subreportRequestContext) {
        this.subreportRequestContext = subreportRequestContext;
    }
}
