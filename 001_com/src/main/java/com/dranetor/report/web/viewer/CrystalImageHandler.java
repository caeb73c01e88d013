/*
 * Streams an image file, named by the request's "dynamicimage" parameter, from an image directory
 * to the HTTP response, and by default deletes the file afterwards. isSafeImageName screens the
 * name before any file access. The directory is resolved once per handler instance and cached in
 * imageDir. Any failure while serving goes to an ErrorManager instead of propagating to the
 * caller.
 */
package com.dranetor.report.web.viewer;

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

public class CrystalImageHandler 
{
		
	private static int BUFFER_SIZE = 2048;
	/**
	 * Resolved on the first request from the context init parameter, then the context attribute,
	 * then the JVM temp directory, and reused by later calls on this instance.
	 */
	private String imageDir = null;
	
	
	/**
	 * Builds the MIME type from the text after the last dot, so "crystal1.png" gives "image/png".
	 * A name with no dot falls back to "image/gif".
	 */
	private String contentTypeFor(String imageName) {
		String contentType;
		int dotPos = imageName.lastIndexOf('.');
		if (dotPos == -1) {
			contentType = "image/gif";
		} else {
			contentType = "image/" + imageName.substring(dotPos + 1);
		}
		return contentType;
	}
		
	public void handleImage(HttpServletRequest request, HttpServletResponse response,
                          ServletContext ctx)
         throws IOException, Exception
  {
  
		if (request == null) return;
		if (response == null) return;
		try {
			
		    InputStream fin = null;
                    File tempFile = null;
			String name = request.getParameter("dynamicimage");
			
			// A rejected name ends the request with no body written and no error reported.
			if (!isSafeImageName(name)) {
				return;
			}
			
			if (imageDir == null) { // first time, look for the right dir
				
                                if (ctx != null) {
					imageDir = ctx.getInitParameter("crystal_image_dir");
				}
				if (imageDir == null) {
					imageDir = (String) ctx.getAttribute("crystal_image_dir");
				}
				
				if (imageDir == null) {
					imageDir = System.getProperty("java.io.tmpdir");
				}
			}
			
			tempFile = new File(imageDir, name);
			fin = new FileInputStream(tempFile);			
			try {
			// Resetting clears any buffered output and headers before the image content type and a
			// cache lifetime of 15552000 seconds (180 days) are set.
			response.reset();
			response.setContentType(contentTypeFor(name));
			response.addHeader("Cache-Control", "public, max-age=15552000");		
			
			OutputStream out = response.getOutputStream();
			byte[] buf = new byte[BUFFER_SIZE];
			
			
			int numBytes = 0;
                        while ((numBytes = fin.read(buf)) != -1) {
                                out.write(buf, 0, numBytes);
                                // Flushing after each chunk of up to 2048 bytes commits the
                                // response and sends data to the client as it is read.
                                response.flushBuffer();
                        }
				
			out.close();
			} finally {
				// This close runs even when writing throws, but the deletion below is then skipped
				// because the exception jumps to the catch block.
				fin.close();
			}
                        
                        // Deletion is the default. Only the exact, case-sensitive string "true"
                        // keeps the file, taken from the init parameter or, when that is absent,
                        // from the context attribute.
                        boolean deleteImage = true;
                        if (ctx != null) {
                          String dontDelete = ctx.getInitParameter("crystal_image_no_delete");
                          if (dontDelete == null) {
                            dontDelete = (String) ctx.getAttribute("crystal_image_no_delete");
                          }
                          if (dontDelete != null) {
                            if (dontDelete.equals("true")) deleteImage = false;
                          }
                        }
                        if (tempFile != null) {
                          if (deleteImage) {
                            tempFile.delete();
                          }
                        }
                        
                        
		} catch (Exception ex) {
                  // Errors, including a missing file reported by FileInputStream, go through an
                  // ErrorProcessor. If that reporting fails too, the failure is printed to
                  // standard error and nothing is rethrown.
                  try {
                    ErrorManager errMgr = new ErrorManager();
                    ErrorProcessor errProc = new ErrorProcessor(true);
                    errMgr.addProcessor(errProc);                    
                    errMgr.processErrorInfo( ex );
                  } catch (Exception ex2) {
                    System.err.println(ex2);
                    ex2.printStackTrace();
                  }
		}		
  }

  /**
   * Accepts a non-empty name with no forward slash, backslash or platform path separator that ends
   * in ".jpeg", ".png" or ".swf", checked case-sensitively. So "chart.png" passes, while "a/b.png"
   * and "x.jpg" fail.
   */
  private boolean isSafeImageName(String name) 
  {
    boolean result = true;
    
    if (null==name) result = false;
    if (result) result = name.length() > 0;

    // check for malicious filenames
    if (result == true) result = (name.indexOf('/') == -1);
    if (result == true) result = (name.indexOf('\\') == -1);
    if (result == true) result = (name.indexOf(File.pathSeparator) == -1);
    
    if (result == true) {
      // reject all files but images
      // But also allow swf files so that swf images can be served by this handler 
      result = (name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".swf"));
    }
    
    return result;
  }
}
