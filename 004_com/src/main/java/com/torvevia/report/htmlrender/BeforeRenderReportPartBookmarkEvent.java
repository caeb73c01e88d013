package com.torvevia.report.htmlrender;

import java.util.EventObject;

/**
 * BeforeRenderReportPartBookmarkEvent event parameters. This event is fired
 * just before each ReportPart bookmark is rendered.
 * 
 * Implement event.<setter> to change the default value. Note that "event" is
 * your event identifier.
 */
public class BeforeRenderReportPartBookmarkEvent extends EventObject

{
	/**
	 * All three start null; they are filled through the setters before handlers see the event.
	 */
	protected String m_sReportURI;
	protected String m_sObjectName;
	protected String m_sDataContext;

	/**
	 * The fields hold only what a handler sets; nothing is derived from the source.
	 */
	public BeforeRenderReportPartBookmarkEvent(Object source) {
		super(source);
	}

	/**
	 * The data context of this part.
	 */
	public String getDataContext() {
		return m_sDataContext;
	}

	/**
	 * The name of the report part object.
	 */
	public String getObjectName() {
		return m_sObjectName;
	}

	/**
	 * The URI of the report part object.
	 */
	public String getReportURI() {
		return m_sReportURI;
	}

	/**
	 * Replaces the data context with no validation; null is accepted.
	 */
	public void setDataContext(String newDataContext) {
		m_sDataContext = newDataContext;
	}

	public void setObjectName(String newObjectName) {
		m_sObjectName = newObjectName;
	}

	public void setReportURI(String newReportURI) {
		m_sReportURI = newReportURI;
	}
}
