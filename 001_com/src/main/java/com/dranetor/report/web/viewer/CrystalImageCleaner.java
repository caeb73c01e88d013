package com.dranetor.report.web.viewer;

import java.io.File;
import java.io.FileFilter;

import javax.servlet.ServletContext;

/**<p>The image cleaner is a background process that is started with
 * the static <code>CrystalImageCleaner.start(ServletContext, long, long)</code>
 * method. Once started, it will periodically delete old images left behind
 * in the images directory defined
 * in the init parameter <code>crystal_image_dir</code> or in the
 * ServletContext attribute of the same name. If neither of these
 * properties is set, then the Java property <code>java.io.tmpdir</code> is
 * used.</p>
 * <p>The image cleaner runs in a separate thread and calls its clean
 * method at regular intervals.</p>
 */
public class CrystalImageCleaner 
{
  /**
   * Set to null by stopThread, so finalize interrupts the thread at most once.
   */
  private Thread cleanerThread;

  /**
   * Key under which the running cleaner is stored in the ServletContext, giving one cleaner per
   * web application.
   */
  private static final String CLEANER_ATTRIBUTE = "CrystalImageCleaner";

  /**
   * @param timeout      in milliseconds, the time to wait in between checks for old images
   * @param maxAge       in milliseconds, the minimum age an old image must be in order to
   *                     be deleted                      
   */
  private CrystalImageCleaner(long timeout, long maxAge,
                              ServletContext ctx) 
  {
   
    // Lookup order: init parameter, then context attribute, then the system temp directory.
    String imageDir = null;
    
    if (ctx != null) {
      imageDir = ctx.getInitParameter("crystal_image_dir");
    }
    if (imageDir == null) {
      // A null ctx passes the first check but throws NullPointerException here.
      imageDir = (String) ctx.getAttribute("crystal_image_dir");
    }

    if (imageDir == null) {
      imageDir = System.getProperty("java.io.tmpdir");      
    }
    
    // The thread is created but not started; start() starts it only after the cleaner is
    // registered in the context.
    cleanerThread = new Thread(new Cleaner(timeout, maxAge, imageDir));
  }

  /**
   * Interrupting the thread ends the Cleaner loop, so a collected cleaner does not leave its
   * thread running.
   */
  protected void finalize()
  {
    if (cleanerThread != null) {
      stopThread();
    }
  }

  private void stopThread()
  {
    cleanerThread.interrupt();
    cleanerThread = null;
  }

  private void startThread()
  {
    cleanerThread.start();
  }
 
  
  /**
   * Starts the cleaner thread (detaches and runs in the background) if the cleaner is not already running.
   * @param timeout   in milliseconds, the time to wait in between checks for old images
   * @param maxAge    in milliseconds, the minimum age an old image must be in order to
   *                     be deleted
   */
  public synchronized static void start(ServletContext ctx, long timeout, long maxAge) 
  {
    // Synchronized on the class so two concurrent calls cannot both find no cleaner and start two
    // threads; a second call with other timings is ignored.
    CrystalImageCleaner cleaner = (CrystalImageCleaner) ctx.getAttribute(CLEANER_ATTRIBUTE);
    if (cleaner == null) {
      cleaner = new CrystalImageCleaner(timeout, maxAge, ctx);
      ctx.setAttribute(CLEANER_ATTRIBUTE, cleaner);
      cleaner.startThread();
    }
  }
  
  /**
   * Stops the cleaner if it is currently running. 
   *
   */
  public synchronized static void stop(ServletContext ctx) 
  {
    CrystalImageCleaner cleaner = (CrystalImageCleaner) ctx.getAttribute(CLEANER_ATTRIBUTE);
    if (cleaner != null) {
      // Interrupts the sleeping thread, which then leaves run(); removing the attribute lets a
      // later start() create a fresh cleaner.
      cleaner.stopThread();
      ctx.removeAttribute(CLEANER_ATTRIBUTE);
    }
  }
  
  /**
   *<p> Runnable that periodically deletes old images from the image directory.
   *</p>
   *
   */
  private class Cleaner implements Runnable 
  {
       
    private long timeout;
    private long maxAge;
    private File directory;
    String filePrefix = "crystal";
    
    private Cleaner(long timeout, long maxAge, String imageDir) 
    {
      this.timeout = timeout;
      this.maxAge = maxAge;
      this.directory = new File(imageDir);
    }
    
    /**
     * Deletes once right away, then every timeout ms; an interrupt during sleep is the only way
     * out of the loop.
     */
    public void run() 
    {
      try {
        while (true) {
          deleteOldImages();
          Thread.sleep(timeout);
        }
      } catch (InterruptedException e) {
      }
    }
    
    /**
     * Accepts files whose names start with filePrefix and 
     *  end with ".png" or ".jpg" 
     */
    private FileFilter imageFilter = new FileFilter() 
    {
      // Only files named "crystal*.png" or "crystal*.jpg" are touched, so other files in a shared
      // temp directory are left alone.
      public boolean accept(File file) 
      {
        String fileName = file.getName();
        boolean result = fileName.startsWith(filePrefix);
        if (result) {
          result = (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg"));
        }
        return result;
      }
    };
    
    /**
     * Deletes the images in the directory that are older than maxAge
     */
    private void deleteOldImages()
    {
      File[] oldFiles = directory.listFiles(imageFilter); 
      // listFiles returns null when the directory is missing or unreadable, in which case this
      // pass does nothing.
      if (oldFiles != null) {
        long diskDate = System.currentTimeMillis();
        
        for (int i = 0; i < oldFiles.length; i++) {
          // Strictly older than maxAge; for example with maxAge 600000 a file modified 10 minutes
          // and 1 ms ago is deleted. A failed delete is retried next pass.
          if (diskDate - oldFiles[i].lastModified() > maxAge) {
            oldFiles[i].delete();
          }
        }
      }
    }
  }
}
