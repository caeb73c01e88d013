/*
 * Each tag handler owns one ReportServerControl. Its attribute setters forward straight to that
 * control, and doStartTag skips the body. doEndTag asks the control for HTML built from the
 * current request, response and servlet context, then writes that HTML to the page. After every
 * end tag, and on release, the control is replaced, so attribute values never carry over to the
 * next use.
 */
package com.dranetor.report.web.viewer.taglib;

import com.dranetor.report.web.viewer.ReportServerControl;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base of the viewer JSP tags: holds the control the tag configures and writes its HTML into the
 * page at the end tag.
 */
public abstract class ViewerBaseTag extends TagSupport
{
    private ReportServerControl serverControl = null;

    /**
     * createServerControl runs inside this constructor, before any subclass field initializers or
     * constructor body, so an implementation can rely only on state that exists at this point.
     */
    protected ViewerBaseTag()
    {
        createServerControl();
    }

    /**
     * Creates the control and passes it to setServerControl.
     */
    protected abstract void createServerControl();

    protected void setServerControl(ReportServerControl control)
    {
        serverControl = control;
    }

    protected ReportServerControl getServerControl()
    {
        return serverControl;
    }

    /**
     * This setter and the other attribute setters call getServerControl() without a guard, so they
     * need a subclass whose createServerControl has passed a non-null control to setServerControl.
     */
    public void setViewerName(String value)
    {
        getServerControl().setName(value);
    }

    public void setReportSource(Object value) throws JspException
    {
        try
        {
            getServerControl().setReportSource(value);
        }
        catch (ReportSDKExceptionBase e)
        {
            throw new JspException(e);
        }
    }

    public void setReportSourceClassFactoryName(String value)
    {
        getServerControl().setReportSourceClassFactoryName(value);
    }

    public void setEnableLogonPrompt(boolean value)
    {
        getServerControl().setEnableLogonPrompt(value);
    }

    public void setEnableParameterPrompt(boolean value)
    {
        getServerControl().setEnableParameterPrompt(value);
    }

    public int doStartTag() throws JspException
    {
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException
    {
        try
        {
            String html = getServerControl().getHtmlContent((HttpServletRequest) pageContext.getRequest(),
                    (HttpServletResponse) pageContext.getResponse(), pageContext.getServletContext());
            // A null result writes nothing, and the rest of the page is still evaluated because
            // EVAL_PAGE is returned.
            if (html != null)
                pageContext.getOut().write(html);
        }
        catch (ReportSDKExceptionBase e)
        {
            throw new JspException(e);
        }
        catch (IOException e)
        {
            throw new JspException(e);
        }
        finally
        {
            // a pooled tag handler gets a fresh control for its next use
            createServerControl();
        }
        return EVAL_PAGE;
    }

    public void release()
    {
        super.release();
        createServerControl();
    }
}
