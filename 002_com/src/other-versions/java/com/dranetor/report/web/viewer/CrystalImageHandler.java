/*
 * Streams a generated report image, named by the dynamicimage request parameter, from the image
 * directory to the response. After sending, it deletes the file unless deletion is turned off. The
 * name is checked first, and the directory is looked up once and then cached in the handler. Any
 * failure is passed to ErrorManager instead of being thrown.
 */
package com.dranetor.report.web.viewer;

import com.torvevia.report.web.shared.ErrorManager;
import com.torvevia.report.web.shared.ErrorProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CrystalImageHandler
{

    /**
     * Builds the content type from the extension: "chart.png" gives "image/png", and a name with
     * no dot gives "image/gif".
     */
    private String contentTypeFor(String s)
    {
        int i = s.lastIndexOf('.');
        if(i == -1)
            return "image/gif";
        else
            return "image/" + s.substring(i + 1);
    }

    public void handleImage(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse, ServletContext servletcontext) throws IOException, Exception
    {
        if(httpservletrequest == null || httpservletresponse == null)
            return;
        InputStream inputstream = null;
        try {
        Object obj = null;
        String s = httpservletrequest.getParameter("dynamicimage");
        if(!isValidImageName(s))
            return;
        // Uses the same lookup order as the cleaner (init parameter, then context attribute, then
        // java.io.tmpdir), and the result is kept for later calls.
        if(imageDir == null)
        {
            if(servletcontext != null)
                imageDir = servletcontext.getInitParameter("crystal_image_dir");
            if(imageDir == null && servletcontext != null)
                imageDir = (String)servletcontext.getAttribute("crystal_image_dir");
            if(imageDir == null)
                imageDir = System.getProperty("java.io.tmpdir");
        }
        File file = new File(imageDir, s);
        inputstream = new FileInputStream(file);
        httpservletresponse.reset();
        httpservletresponse.setContentType(contentTypeFor(s));
        // 15552000 seconds is 180 days.
        httpservletresponse.addHeader("Cache-Control", "public, max-age=15552000");
        ServletOutputStream servletoutputstream = httpservletresponse.getOutputStream();
        byte abyte0[] = new byte[bufferSize];
        int i;
        // Copies in chunks of up to bufferSize bytes and flushes the response after each chunk.
        while((i = inputstream.read(abyte0)) != -1)
        {
            servletoutputstream.write(abyte0, 0, i);
            httpservletresponse.flushBuffer();
        }
        inputstream.close();
        servletoutputstream.close();
        boolean flag = true;
        // The file is kept only when crystal_image_no_delete equals exactly "true"; it is read
        // from the init parameter first and then from the context attribute.
        if(servletcontext != null)
        {
            String s1 = servletcontext.getInitParameter("crystal_image_no_delete");
            if(s1 == null)
                s1 = (String)servletcontext.getAttribute("crystal_image_no_delete");
            if(s1 != null && s1.equals("true"))
                flag = false;
        }
        if(file != null && flag)
            file.delete();
        } catch(Exception e1) {
            // On any failure the stream is closed and the exception is reported, and errors raised
            // while reporting are swallowed, so no exception from this block reaches the caller.
            if(inputstream != null)
                try {
                    inputstream.close();
                } catch(IOException e2) {}
            try {
                ErrorManager em = new ErrorManager();
                em.addProcessor(new ErrorProcessor(true));
                em.processErrorInfo(e1);
            } catch(Exception e) {}
        }
        }

    private boolean isValidImageName(String s)
    {
        // Accepts only a non-empty name that has no slash, backslash or path separator and ends in
        // .jpeg, .png or .swf, so new File(imageDir, s) resolves to an entry directly inside
        // imageDir.
        return s != null && s.length() > 0 && s.indexOf('/') == -1 && s.indexOf('\\') == -1 && s.indexOf(File.pathSeparator) == -1 && (s.endsWith(".jpeg") || s.endsWith(".png") || s.endsWith(".swf"));
    }

    private static int bufferSize = 2048;
    private String imageDir;

    public CrystalImageHandler()
    {
        imageDir = null;
    }
}
