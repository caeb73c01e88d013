/*
 * Runs one background thread per servlet context that repeatedly deletes old crystal image files.
 * start creates a cleaner, stores it as a context attribute and starts its thread. stop looks the
 * cleaner up, interrupts its thread and removes the attribute, so the attribute marks whether a
 * cleaner is running. The directory comes from the crystal_image_dir init parameter, then the
 * context attribute of the same name, then java.io.tmpdir.
 */
package com.dranetor.report.web.viewer;

import java.io.File;
import java.io.FileFilter;

import javax.servlet.ServletContext;

public class CrystalImageCleaner
{

    /**
     * Periodically deletes crystal image files older than the given age from the image directory.
     */
    private class Cleaner implements Runnable
    {

        public void run()
        {
            try
            {
                // Deletes first and then sleeps, so a scan runs at once on start and then once
                // every sleepInterval milliseconds.
                do  
                {
                    deleteOldFiles();
                    java.lang.Thread.sleep(sleepInterval);
                } while(true);
            }
            catch(InterruptedException _ex)
            {
                // An interrupt during the sleep ends the thread. An interrupt that arrives during
                // a scan leaves the interrupt flag set, so the next sleep throws at once.
                return;
            }
        }

        private void deleteOldFiles()
        {
            // listFiles returns null when the directory is missing or cannot be read, and then
            // this pass deletes nothing.
            File afile[] = directory.listFiles(imageFilter);
            if(afile != null)
            {
                long l = System.currentTimeMillis();
                // A file is removed when its age is strictly greater than maxAgeMillis: with a
                // limit of 600000 and a file last modified 700000 ms ago, the file goes. A failed
                // delete is ignored, and the file still matches on the next scan.
                for(int i = 0; i < afile.length; i++)
                    if(l - afile[i].lastModified() > maxAgeMillis)
                        afile[i].delete();

            }
        }

        private long sleepInterval;
        private long maxAgeMillis;
        private File directory;
        String filePrefix;
        private FileFilter imageFilter;

        private Cleaner(long l, long l1, String s)
        {
            filePrefix = "crystal";
            // Only names that start with "crystal" and end in .png or .jpg are considered.
            imageFilter = new FileFilter() {

                public boolean accept(File file)
                {
                    String s2 = file.getName();
                    boolean flag = s2.startsWith(filePrefix);
                    boolean flag1 = s2.endsWith(".png") || s2.endsWith(".jpg");
                    return flag && flag1;
                }

            };
            sleepInterval = l;
            maxAgeMillis = l1;
            directory = new File(s);
        }

    }


    private CrystalImageCleaner(long l, long l1, ServletContext servletcontext)
    {
        String s = null;
        if(servletcontext != null)
            s = servletcontext.getInitParameter("crystal_image_dir");
        if(s == null)
            s = (String)servletcontext.getAttribute("crystal_image_dir");
        if(s == null)
            s = System.getProperty("java.io.tmpdir");
        cleanerThread = new Thread(new Cleaner(l, l1, s));
    }

    protected void finalize()
    {
        if(cleanerThread != null)
            stopThread();
    }

    private void stopThread()
    {
        cleanerThread.interrupt();
        // Clearing the field keeps finalize from interrupting the thread a second time.
        cleanerThread = null;
    }

    private void startThread()
    {
        cleanerThread.start();
    }

    /**
     * Synchronized and keyed on the "CrystalImageCleaner" attribute, so a context gets one
     * cleaner; while one is registered, further calls do nothing. l is the sleep interval and l1
     * the maximum age, both in milliseconds.
     */
    public static synchronized void start(ServletContext servletcontext, long l, long l1)
    {
        if(servletcontext.getAttribute("CrystalImageCleaner") == null)
        {
            CrystalImageCleaner crystalimagecleaner = new CrystalImageCleaner(l, l1, servletcontext);
            servletcontext.setAttribute("CrystalImageCleaner", crystalimagecleaner);
            crystalimagecleaner.startThread();
        }
    }

    public static synchronized void stop(ServletContext servletcontext)
    {
        CrystalImageCleaner crystalimagecleaner = (CrystalImageCleaner)servletcontext.getAttribute("CrystalImageCleaner");
        if(crystalimagecleaner != null)
        {
            // Removing the attribute lets a later start register a fresh cleaner.
            crystalimagecleaner.stopThread();
            servletcontext.removeAttribute("CrystalImageCleaner");
        }
    }

    private Thread cleanerThread;
    private static final String cleanerAttributeKey = "CrystalImageCleaner";
}
