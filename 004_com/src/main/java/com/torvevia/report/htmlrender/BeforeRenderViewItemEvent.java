package com.torvevia.report.htmlrender;

/**
 * <p>
 * BeforeRenderViewItemEvent event handler is fired just before the viewer HTML
 * item is rendered in the vector. The handler can provide HTML to be inserted
 * in the vector.
 * 
 * @see com.torvevia.report.htmlrender.AfterRenderViewItemEvent
 */
public class BeforeRenderViewItemEvent extends RenderEventObjectBase {
	/**
	 * Null until setType is called; no constructor sets it.
	 */
	private String m_Type;

	/**
	 * You must specify a value for all parameters.
	 * 
	 * @param source
	 *            The event catcher or handler.
	 */
	public BeforeRenderViewItemEvent(Object source) {
		// This form passes no writer, so handlers cannot write extra HTML through it.
		super(source);
	}

	/**
	 * You must specify a value for all parameters.
	 * 
	 * @param source
	 *            The event catcher or handler.
	 * @param writer
	 *            A CrystalHtmlTextWriter that can be used to write additional
	 *            HTML.
	 */
	public BeforeRenderViewItemEvent(Object source, CrystalHtmlTextWriter writer) {
		// This form supplies a writer that handlers can use to add HTML before the item.
		super(source, writer);
	}

	/**
	 * Type identifies the current viewer item whose HTML is about to be
	 * inserted directly into the vector. For a list of these types, see the
	 * {@link com.torvevia.report.htmlrender htmlrender} package
	 * overview.
	 */
	public String getType() {
		// Returns whatever was last passed to setType, with no check against the listed types.
		return m_Type;
	}

	/**
	 * @see BeforeRenderViewItemEvent#getType
	 */
	public void setType(String newM_Type) {
		// @UNFINISHED - Don't set unless type is changeable within
		// this event.
		m_Type = newM_Type;
	}
}
