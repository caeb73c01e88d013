/*
 * Writes a fixed credits panel as raw HTML at the position and size given by the setters. The
 * panel is an outer colored div holding an inner black div inset 50 on each side. Inside is an
 * upward-scrolling marquee of names. Clicking the inner div runs a viewer command carrying
 * tb=return and then stops the marquee.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;

import java.io.IOException;

public class CreditsRenderer extends ReportRendererBase {
	/**
	 * All four dimensions start at 0 and are written without units, so they must be set before
	 * renderContent.
	 */
	private int m_height = 0;
	private int m_width = 0;
	private int m_top = 0;
	private int m_left = 0;
	private String m_controlName = null;

	public CreditsRenderer() {
		super();
	}

	public String getControlName() {
		return m_controlName;
	}

	public int getHeight() {
		return m_height;
	}

	public int getLeft() {
		return m_left;
	}

	public int getTop() {
		return m_top;
	}

	public int getWidth() {
		return m_width;
	}

	protected void renderContent(Object reportContent, CrystalHtmlTextWriter writer)
		throws IOException {

		StringBuffer sb = new StringBuffer();
		sb.append("<div style=\"position:absolute;");
		sb.append("top:");
		sb.append(getTop());
		sb.append(";");
		sb.append("left:");
		sb.append(getLeft());
		sb.append(";");
		sb.append("height:");
		sb.append(getHeight());
		sb.append(";");
		sb.append("width:");
		sb.append(getWidth());
		sb.append(";");
		sb.append("background-color:#006699;\">\r\n");
		
		// The inner div is offset 50 and shrunk by 100: for example, top 10 and height 400 give
		// top 60 and height 300.
		sb.append("<div id=\"creditsDiv\" style=\"position:absolute;");
		sb.append("top:");
		sb.append(getTop() + 50);
		sb.append(";");
		sb.append("left:");
		sb.append(getLeft() + 50);
		sb.append(";");
		sb.append("height:");
		sb.append(getHeight() - 100);
		sb.append(";");
		sb.append("width:");
		sb.append(getWidth() - 100);
		sb.append(";");
		sb.append("background-color:#000000;");
		sb.append("cursor:hand\" ");
			
		sb.append(" onClick=\"");
		
		// The command string comes from the base class's command builder after the tb=return pair
		// is added.
		ICrystalCommandBuilder commandBuilder = getCommandBuilder();
		commandBuilder.addNameValuePair("tb", "return");
		sb.append(commandBuilder.getCommandString());		
		sb.append(";document.getElementById('middle').stop();\">\r\n");
		sb.append(">\r\n");
		
		// The marquee height repeats the inner div's height minus 100, so the scrolling area
		// matches its container.
		sb.append("<marquee id=\"middle\" behavior=\"scroll\" direction=\"up\" loop=\"infinite\" ");
		sb.append("height=\"");
		sb.append(getHeight() - 100);
		sb.append("\"");
		sb.append(" style=\"color:#FFFFFF\">\r\n");
		
		sb.append("<div id=\"middleTier\" align=\"center\" style=\"font-size:24\">\r\n");
		
		sb.append("Those Responsible:  <br><br><br> \r\n");
		sb.append("Alice Morrow<br>\r\n");
		sb.append("Victor Hale<br>\r\n");
		sb.append("Peter Lindqvist<br>\r\n");		
		sb.append("Oscar Brandt<br>\r\n");
		sb.append("Simon Farrow<br>\r\n");		
		sb.append("Nathan Oakes<br>\r\n");
		sb.append("Clara Penrose<br>\r\n");
		sb.append("Irene Penrose<br>\r\n");
	
		sb.append("Hugo Marsh<br>\r\n");
		sb.append("Ada Marsh<br>\r\n");
		sb.append("Rosa Quill<br><br>\r\n");
		sb.append("Tobias's team<br>\r\n");
		sb.append("Greta's team<br>\r\n");	
		sb.append("</div>\r\n");
		
		sb.append("</marquee>\r\n");		
		sb.append("</div>\r\n");
		sb.append("</div>\r\n");
		
		
		// The whole panel is built in one buffer and written with a single call.
		writer.write(sb.toString());
	}

	public void setControlName(String controlName) {
		m_controlName = controlName;
	}

	public void setHeight(int height) {
		m_height = height;
	}

	public void setLeft(int left) {
		m_left = left;
	}

	public void setTop(int top) {
		m_top = top;
	}

	public void setWidth(int width) {
		m_width = width;
	}

}
