package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.request.ResponseSink;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;
import java.util.Map;
import java.util.UUID;

/**
 * Event asking for one range of rows from a LOV network. The listener returns rows by filling the
 * lovValues map, not by writing to the response itself.
 */
public class LovFetchEvent extends ResponseStreamEvent {
	
	/** The networkUUID. */
	private final UUID lovNetworkUUID;
	
	/** The map to fill the return values. */
	private final Map lovValues;
	
	/** The starting index. */
	private final int startIndex;
	
	/** The ending index. */
	private final int endIndex;
	
	/** The map that with the cascading filter values the end user already specified prior to requesting this data. */
	private final Map lovFilters;

	/**
	 * Constructs a LOV Fetch Request Event.
	 * 
	 * @param source
	 *            the source of the event.
	 * @param response
	 *            the response object for writing a response.
	 * @param lovNetworkUUID
	 *            the UUID identifying this LOV network.
	 * @param lovValues
	 *            the map to send the LOV values in.
	 * @param lovFilters
	 *            the map with any filter values that the end user may have
	 *            already specified.
	 * @param startIndex
	 *            the starting index of the LOV rows to return.
	 * @param endIndex
	 *            the ending index of the LOV rows to return.
	 */
	public LovFetchEvent(Object source, ResponseSink response, UUID lovNetworkUUID, Map lovValues, Map lovFilters, int startIndex, int endIndex) {
        super(source, response);
		
		this.lovNetworkUUID = lovNetworkUUID;
		// Both maps are kept by reference. Writes the listener makes to lovValues are therefore
		// visible to whoever built the event.
		this.lovValues = lovValues;
		this.lovFilters = lovFilters;
		// Neither index is checked here. Their order, and whether endIndex is inclusive, is left
		// to the listener.
		this.startIndex = startIndex;
		this.endIndex = endIndex;
    }

    /**
     * The query form names only the network and the index range, and leaves out filters and
     * values. Two events that differ only in filters therefore print the same. For example:
     * "crprompt=flexPromptingFetchLOV&lovNetworkUUID=<uuid>&startIndex=0&endIndex=49".
     */
    public String toString()
    {
        StringBuffer s = new StringBuffer();
        s.append("crprompt");
        s.append("=");
        s.append("flexPromptingFetchLOV");
        s.append("&");
        s.append("lovNetworkUUID");
        s.append("=");
        s.append(lovNetworkUUID);
		s.append("&");
        s.append("startIndex");
        s.append("=");
        s.append(startIndex);
        s.append("&");
        s.append("endIndex");
        s.append("=");
        s.append(endIndex);
        return s.toString();
    }

	/**
	 * Only LovFetchListener accepts this event. The other stream events here go to
	 * ReportEventListener instead.
	 */
	@Override
    public boolean accepts(EventListener listener) {
		if (listener instanceof LovFetchListener) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void dispatch(EventListener listener, ViewerController handler) throws ReportSDKExceptionBase {
		// This cast relies on accepts having admitted the listener first.
		LovFetchListener l = (LovFetchListener) listener;
		l.onLovFetch(this, handler);
	}
	
	/**
	 * Gets the lovNetworkUUID identifying this LOV network.
	 * 
	 * @return the lovNetworkUUID.
	 */
	public UUID getLovNetworkUUID() {
		return lovNetworkUUID;
	}

	/**
	 * Gets the map to return the LOV values in.
	 * 
	 * @return the lovValues.
	 */
	public Map getLovValues() {
		return lovValues;
	}

	/**
	 * Gets the map with any filter values the end user entered prior to
	 * requesting this data.
	 * 
	 * @return the lovFilters the map with any filter values that the end user
	 *         may have already specified.
	 */
	public Map getLovFilters() {
		return lovFilters;
	}

	/**
	 * Gets the starting index of the LOV rows to return.
	 * 
	 * @return the startIndex.
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * Gets the ending index of the LOV rows to return.
	 * 
	 * @return the endIndex.
	 */
	public int getEndIndex() {
		return endIndex;
	}
}
