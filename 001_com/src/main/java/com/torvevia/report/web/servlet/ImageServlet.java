package com.torvevia.report.web.servlet;

import com.torvevia.report.web.shared.ErrorManager;
import com.torvevia.report.web.shared.ErrorProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Retrieves an image from a specific context directory and sends
 * it to the client. There are two filesystem locations for an image directory.
 * One is the default Java temporary directory, found in the system property
 * <code>java.io.tmpdir</code>. A user defined image location can be defined
 * with a configurable parameter <code>crystal_image_dir</code> located
 * in an <code>ServletContext</code> object. First, a user storage location
 * has precedence over everything else. Second, the default temporary directory,
 * if applicable, is used as the secondary storage location.
 */
public class ImageServlet {
	/** Block size for image transfer. */
	private static int BUFFER_SIZE = 2048;
	/** Directory location for retrieving images. */
	private String imageDir = null;

	/**
	 * Determines the MIME type of an image based on the filename's
	 * file extension.
	 * @param filename Name of an image file.
	 * @return A valid MIME string.
	 */
	private String getContentType(String filename) {
		// For names accepted by isValidImageName, the extension becomes the subtype: "chart.png"
		// yields "image/png" and "a.jpeg" yields "image/jpeg".
		int dotIndex = filename.lastIndexOf('.');
		String imageType = "image/gif";
		if (-1 != dotIndex)
			imageType = "image/" + filename.substring(dotIndex + 1);
		return imageType;
	}

	/**
	 * Entry point for getting image content based on a supplied
	 * servlet request.  Image content is retrieved from persistent
	 * storage and passed to the caller via a servlet response.
	 * This method requires calling with a hard coded <code>dynamicimage
	 * </code> parameter.  The parameter value represents the name of
	 * an image file.
	 * @param request Request object containing client information.
	 * @param response Response object which will hold retrieved
	 * image data.
	 * @param context Context containing user defined image directory
	 * location.
	 * @throws IOException
	 * @throws Exception
	 */
    public void serve(HttpServletRequest request,
        HttpServletResponse response, ServletContext context)
                    throws IOException, Exception {

        // Without a request or response there is nowhere to reply, so nothing is sent.
        if (request == null || response == null)
            return;
        try {
            InputStream input = null;
            File file = null;

            String imageName = request.getParameter("dynamicimage");
            // A rejected name ends the call silently, leaving the response as the container
            // provides it.
            if (!isValidImageName(imageName))
                return;

            // The directory is resolved once per servlet instance and cached. Later changes to the
            // context parameter or attribute are not seen.
            if (null == imageDir) {
                if (null != context)
                    imageDir = context.getInitParameter("crystal_image_dir");
                if (null == imageDir && null != context)
                    imageDir = (String)context.getAttribute("crystal_image_dir");

                if (null == imageDir)
                    imageDir = System.getProperty("java.io.tmpdir");
            }
            file = new File(imageDir, imageName);
            // The file is opened before reset, so a missing file raises FileNotFoundException
            // while the response is still untouched.
            input = new FileInputStream(file);
            try {
                // Reset drops any headers or buffered output written earlier, so only the image and
                // its content type are sent.
                response.reset();
                response.setContentType(getContentType(imageName));

                OutputStream output = (OutputStream) response.getOutputStream();
                byte buffer[] = new byte[BUFFER_SIZE];
                int bytesRead = 0;
                // Each block is flushed as soon as it is written. A 5000-byte image goes out as 2048,
                // 2048 and 904 bytes, and the response is committed after the first flush.
                while ((bytesRead = input.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                    response.flushBuffer();
                }
                output.close();
            } finally {
                input.close();
            }
            // Images are served once and then deleted, unless crystal_image_no_delete is exactly
            // "true". The init parameter is checked first, then the context attribute.
            boolean deleteFile = true;
            // if user does not want the image be deleted
            if (null != context) {
                String deleteFileObj = context.getInitParameter("crystal_image_no_delete");
                if (null ==deleteFileObj) 
                    deleteFileObj =  (String)context.getAttribute("crystal_image_no_delete");
                if (null != deleteFileObj  && deleteFileObj.equals("true"))
                    deleteFile = false;
            }
            if (null != file && deleteFile) {
                file.delete();
            }
        } catch (Exception e1) {
            // Errors are routed to ErrorManager. If that fails too, the error is only printed, so
            // serve does not throw from here.
            try {
                ErrorManager em = new ErrorManager();
                em.addProcessor(new ErrorProcessor(true));
                em.processErrorInfo(e1);
            } catch (Exception e2) {
                // an exception here is acceptable; just report it.
                System.err.println(e2);
                e2.printStackTrace();
            }
        }
    }

	/**
	 * Determines whether a given image filename is safe for usage.
	 * With both Windows and Unix platforms in mind, a valid image
	 * filename must not contain a backslash (Windows specific),
	 * a forward slash (Unix specific), or the system path separator.
	 * Next, the file type must be either <code>jpeg</code> or
	 * <code>png</code>.
	 * @param fname Base name of image file (no path information).
	 * @return True if the filename is safe to use, otherwise false.
	 */
	private boolean isValidImageName(String fname) {
		// Rejecting both slash kinds and the path-list separator keeps the name inside imageDir.
		// Only .jpeg and .png names are served.
		return (null != fname) &&
			(fname.length() > 0) &&
			(fname.indexOf('/') == -1) &&
			(fname.indexOf('\\') == -1) &&
			(fname.indexOf(File.pathSeparator) == -1) &&
			(fname.endsWith(".jpeg") || fname.endsWith(".png"));
	}
}
