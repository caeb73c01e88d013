/*
 * Renders a report image object as an HTML img tag that points at a file written to disk.
 * writeExtras creates a temporary file, saveImage converts the image's drawing data into it, and
 * writeImage emits the tag, wrapped in a hyperlink or drilldown anchor when one applies. DIB and
 * EMF data are encoded as PNG, PNG data is copied or rescaled, and JPEG and SWF bytes are copied
 * as they are. A static counter shared by every renderer numbers the saved images. The nested
 * semaphores, used through the singleton ImageConverter, cap how many conversions of each image
 * kind run at once and serve waiters in arrival order.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.MetafileRenderer.Metafile;
import com.dranetor.PNGEncoder.PNGEncoder;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.DIBDrawingImage;
import com.dranetor.sdk.occa.report.formatteddefinition.model.DrawingImage;
import com.dranetor.sdk.occa.report.formatteddefinition.model.EMFDrawingImage;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.formatteddefinition.model.JPEGDrawingImage;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PNGDrawingImage;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.SWFDrawingImage;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.ImageIcon;

class BaseObjectRenderer extends ReportObjectRenderer
{
    /**
     * Shared by all renderer instances in the JVM and read or changed through the synchronized
     * static methods below, which lock on the class. It counts images whose save step finished,
     * for PDA tag names and error messages.
     */
    protected static int imageCount = 0;
    /**
     * Buffer size for the file stream that each saved image is written through.
     */
    private static final int BUFFER_SIZE = 4096;

    protected synchronized static int getImageCount()
    {
        return imageCount;
    }

    protected synchronized static void incrementImageCount()
    {
        imageCount++;
    }
    /**
     * Writes an optional opening anchor, then the img tag, then closes them in reverse order, so
     * the anchor encloses exactly the image. A hyperlink or bookmark takes priority, and the
     * drilldown link is only looked up when there is none.
     */
    void writeImage(Image image, ReportContentRenderer container, CrystalHtmlTextWriter writer, String url) throws IOException, ReportSDKExceptionBase
    {
        boolean isHyperlinkContainerRequired = hasLinkOrBookmark(image, container.getEnableReportObjectLinks());
        // An image without a hyperlink may still be wrapped in its drilldown link.
        String drilldownLink = isHyperlinkContainerRequired ? null : getDrilldownLink(image, container, url);
        // A null or empty drilldown link means no anchor is written.
        boolean isDrilldownContainerRequired = drilldownLink != null && drilldownLink.length() > 0;
        // Before and after listeners are only fired when registered, so the detail tag events cost
        // nothing otherwise.
        if (hasListenerKey(beforeDetailTagKey))
            fireBeforeRenderDetailTag(new RenderEventWithFlag(this,writer,false));
        if (isHyperlinkContainerRequired)
        {
            // The target falls back to _self when the container has no target, and also for
            // report-part bookmarks, which keep navigation in the same frame even if the container
            // names another target.
            String tgt = "_self";
            if ((container.getHyperlinkTarget() != null) && (container.getHyperlinkTarget().length() > 0)
                && !image.hasReportPartBookmark())
                tgt = container.getHyperlinkTarget();
            writer.setAttributeKey(HtmlAttribute.HREF,getHyperLinkOrBookmark(container, image));
            writer.setAttributeKey(HtmlAttribute.TARGET, tgt);
            writer.writeObject(HtmlElementType.ANCHOR);
        }
        else if (isDrilldownContainerRequired)
        {
            writer.setAttributeKey(HtmlAttribute.HREF, drilldownLink);
            writer.writeObject(HtmlElementType.ANCHOR);
        }
        // Width and height come from the image object and not from the saved bitmap, so the
        // browser scales the file to the report layout size.
        writer.setAttributeKey(HtmlAttribute.SRC, url);
        writer.setAttributeKey(HtmlAttribute.BORDER,"0");
        writer.setAttributePixels(HtmlAttribute.WIDTH,image.getWidth());
        writer.setAttributePixels(HtmlAttribute.HEIGHT,image.getHeight());
        // writeExtras calls saveImage before this method, so the count already includes this
        // image. For example, the first image saved in the JVM gets the name IMAGE_1, unless its
        // save failed or another thread saved an image in between.
        if (container.getDevice().isPDAClient())
           writer.setAttributeKey(HtmlAttribute.NAME, "IMAGE_" + getImageCount());
        
        writer.writeObject(HtmlElementType.IMG);
        // Closes the img element. The second endElement below closes the anchor only when one was
        // opened above.
        writer.endElement();
        if (isHyperlinkContainerRequired || isDrilldownContainerRequired)
            writer.endElement();
        if (hasListenerKey(afterDetailTagKey))
            fireAfterRenderDetailTag(new RenderEventWithFlag(this, writer, false));
    }

    /**
     * The drilldown link of the image, or null when it has none; the chart drilldown renderers
     * supply it.
     */
    String getDrilldownLink(Image image, ReportContentRenderer container, String url)
    {
        // A null result makes writeImage skip the drilldown anchor.
        return null;
    }

    /**
     * Accepts only Image objects. It saves the image to a new file and then writes a tag whose URL
     * is the container's prefix, the file name and the container's suffix, in that order.
     */
    protected void writeExtras(ReportObject reportObject, ReportContentRenderer container, CrystalHtmlTextWriter writer)
            throws IOException, ReportSDKExceptionBase
    {
        if (!(reportObject instanceof Image))
        {
            throw new IllegalArgumentException(
                    CrystalReportViewerResourceManager.getString("Error_InvalidReportObject",
                            container.getProductLocale()));
        }
        Image image = (Image)reportObject;

        // A missing separator is appended so the directory path ends cleanly before it is handed
        // to File.createTempFile.
        String tempDirectory = container.getImageOutputDirectory();
        if ((tempDirectory != null) && (!tempDirectory.endsWith(File.separator)))
            tempDirectory += File.separator;
        // createTempFile adds its own unique digits after the prefix, so concurrent renders in the
        // same millisecond still get distinct files. A null directory makes it use the platform's
        // default temporary directory. The extension follows the image format, so a JPEG gives
        // ".jpeg" and a DIB gives ".png".
        File imageFile = File.createTempFile("crystal" + System.currentTimeMillis(), ImageConverter.getFileExtension(image.getFormat()), tempDirectory == null ? null : new File(tempDirectory));

        // A failed save is only printed. The tag is still written and points at whatever the file
        // holds, possibly nothing.
        try
        {
            saveImage(image, container, imageFile.getPath());
        }
        catch (WebReportingException we)
        {
            System.out.println(we.getMessage());
        }
        // Only the bare file name goes into the URL, never the directory. For example, the prefix
        // "img/" and a null suffix turn "crystal123.png" into "img/crystal123.png".
        StringBuffer url = new StringBuffer();
        if (container.getImagePrefix() != null)
            url.append(container.getImagePrefix());
        url.append(imageFile.getName());
        if (container.getImageSuffix() != null)
            url.append(container.getImageSuffix());
        writeImage(image, container, writer, url.toString());
    }

    /**
     * Converts the drawing image into the named file and bumps the shared counter once the
     * conversion block exits without an exception. An image with no drawing data leaves the file
     * untouched and the counter unchanged.
     */
    void saveImage(Image image, ReportContentRenderer Container, String sImageFileName)
            throws ReportSDKExceptionBase
    {
        DrawingImage drawingImage = image.getDrawingImage();
        if (drawingImage != null)
        {
            OutputStream os = null;
            try
            {
                // Opening the stream truncates the file that createTempFile made. The early
                // returns below still pass through finally, which closes it, leaving an empty file
                // and skipping the counter increment.
                os = new BufferedOutputStream(new FileOutputStream(sImageFileName), BUFFER_SIZE);
                ImageConverter converter = ImageConverter.getInstance();
                ImageFormat format = drawingImage.getFormat();

                double zoomFactor = Container.getZoomFactor();
                // Zoom is applied in twips before the pixel conversion, and the cast truncates.
                // For example, 1000 twips at zoom 1.25 becomes 1250 twips.
                int destWidth = CrystalHtmlTextWriter.twipsToPixels((int)(image.getWidth() * zoomFactor), Container.screenResolution);
                int destHeight = CrystalHtmlTextWriter.twipsToPixels((int)(image.getHeight() * zoomFactor), Container.screenResolution);

                // Formats that match none of these branches write nothing, but the counter is
                // still incremented.
                if (format == ImageFormat.dib)
                {
                    DIBDrawingImage dibImage = (DIBDrawingImage)drawingImage;

                    // If there is no bitmap data, don't throw an exception.  Just don't render anything
                    if (dibImage.getDIB() == null)
                        return;

                    // If we're doing antialiasing, and the image width or height is larger than the destination view
                    // then scale it to the size of the destination.
                    if (Container.isEnableImageAntiAlias() && (dibImage.getBitmapWidth() > destWidth || dibImage.getBitmapHeight() > destHeight))
                    {
                        // If we fail to scale, just write the DIB out to the stream with no scaling
                        try
                        {
                            // Downscaling is only attempted when antialiasing is on and the bitmap
                            // exceeds the target on at least one axis. If it fails, the unscaled
                            // encode below still produces a file.
                            converter.writeScaledDib(dibImage, destWidth, destHeight, os);
                        }
                        catch (Exception e)
                        {
                            converter.writeDib(dibImage, os);
                        }
                    }
                    else
                    {
                        converter.writeDib(dibImage, os);
                    }
                }
                else if (format == ImageFormat.jpeg)
                {
                    // JPEG data is copied byte for byte, with no scaling and no converter limit.
                    converter.writeJpeg((JPEGDrawingImage) drawingImage, os);
                }
                else if (format == ImageFormat.png)
                {
                    byte[] pngBytes = ((PNGDrawingImage)drawingImage).getPNGData();
                    // Null PNG data writes nothing and leaves the file empty.
                    if (pngBytes != null)
                    {
                        // We can only do scaling if the view is in antialiased mode.  Then we only want to do the
                        // scaling if the PNG data is larger than the size of the destination frame.  We can get the size
                        // out of the PNG data w/o doing scaling if neccessary.
                        if (Container.isEnableImageAntiAlias() && isPngLargerThan(pngBytes, destWidth, destHeight))
                        {
                            // If we fail to scale, just write the PNG data out to the stream with no scaling
                            try
                            {
                                // isPngLargerThan reports true only when both stored dimensions
                                // exceed the target. Any failure here falls back to copying the
                                // original bytes.
                                converter.writeScaledPng(pngBytes, destWidth, destHeight, os);
                            }
                            catch (Exception e)
                            {
                                converter.writePngBytes(pngBytes, os);
                            }
                        }
                        else
                        {
                            converter.writePngBytes(pngBytes, os);
                        }
                    }
                }
                else if (format == ImageFormat.enhancedMetafile)
                {
                    // This only writes up to the size of the image from the design.
                    CrColor bgColor = CrColor.WHITE;
                    // The background defaults to white and takes the adornment's back colour when
                    // one exists. It fills the areas the metafile does not paint.
                    if(image.getAdornment()!=null)
                    {
                        bgColor = image.getAdornment().getBackColor();
                    }

                    // EMF output is always rasterised at the destination pixel size, whatever the
                    // size of the source.
                    converter.writeScaledEmf((EMFDrawingImage) drawingImage, destWidth, destHeight, bgColor.toAwtColor(), os);
                }
                else if (format == ImageFormat.swf)
                {
                    ImageConverter.getInstance().writeSwf((SWFDrawingImage)drawingImage, os);
                }

            }
            catch (ThreadDeath td)
            {
                // ThreadDeath is passed through unchanged so that stopping a thread is not
                // reported as an image save error.
                throw td;
            }
            catch (Throwable ex)
            {
                // Every other failure, including interruption while waiting for a converter
                // permit, is reported with the current image count as the message argument.
                Object[] args = {new Integer(getImageCount())};
                WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getStringWithParams(
                        "Error_SavingDIBImage",
                        Container.getProductLocale(),
                        args), ex);
            }
            finally
            {
                if (os != null)
                {
                    try
                    {
                        os.close();
                    } catch (IOException ioe1)
                    { //ignore
                    }
                }
            }
            // Sits after finally, so it is only reached when no exception leaves the block above.
            incrementImageCount();
        }
    }

    /**
     * Reads width and height from the IHDR chunk that the PNG standard places first. The file
     * signature takes bytes 0 to 7, the chunk length bytes 8 to 11 and the type "IHDR" bytes 12 to
     * 15, followed by width and height as big-endian ints, which DataInputStream.readInt matches.
     */
    boolean isPngLargerThan(byte[] pngBytes, int width, int height)
    {
        if (pngBytes == null)
            return false;
        int imageWidth = 0;
        int imageHeight = 0;
        ByteArrayInputStream bios = null;
        DataInputStream dis = null;
        try
        {
            // Bytes 1 to 3 are the text part of the PNG signature. An array shorter than 16 bytes
            // throws an index exception, which the catch turns into false.
            if ((pngBytes[1] == 'P') && (pngBytes[2] == 'N') && (pngBytes[3] == 'G') && (pngBytes[12] == 'I')
                && (pngBytes[13] == 'H') && (pngBytes[14] == 'D') && (pngBytes[15] == 'R'))
            {
                bios = new ByteArrayInputStream(pngBytes);
                dis = new DataInputStream(bios);
                // Skipping 16 bytes puts the stream at the width field, and the height follows it
                // directly.
                dis.skipBytes(16);
                imageWidth = dis.readInt();
                imageHeight = dis.readInt();

                bios.close();
                dis.close();
            }
            // True only when both dimensions are larger. For example, a 800x100 PNG against a
            // 400x200 target gives false because 100 <= 200. When the header does not match, both
            // stay zero and the result is false for any non-negative target.
            if ((imageWidth <= width) || (imageHeight <= height))
                return false;
            else
                return true;
        }
        catch (Exception e)
        {
            // On failure the streams are closed quietly and the method falls through to return
            // false.
            try
            {
                if (bios != null)
                {
                    bios.close();
                }
                if (dis != null)
                {
                    dis.close();
                }
            }
            catch (IOException ioe1)
            { //ignore
            } // Not able to close streams
        }
        return false;
    }

    /**
     * Permit-based limiter contract implemented by the semaphore classes below. The time constants
     * are plain millisecond values, and YEAR adds 5 h 49 min 12 s to 365 days, giving
     * 31,556,952,000 ms, which fits in a long even when multiplied by 100.
     */
    private interface Semaphore
    {

        /**
         * One second, in milliseconds
         */
        static final long SECOND = 1000L; // in milliseconds

        /**
         * One minute, in milliseconds
         */
        static final long MINUTE = 60 * SECOND;

        /**
         * One hour, in milliseconds
         */
        static final long HOUR = 60 * MINUTE;
        /**
         * One day in milliseconds
         */
        static final long DAY = 24 * HOUR;
        /**
         * One week in milliseconds
         */
        static final long WEEK = 7 * DAY;

        /**
         * One year in milliseconds
         */
        static final long YEAR = 365 * DAY + 5 * HOUR + 49 * MINUTE + 12 * SECOND; // approximately

        /**
         * One century in milliseconds
         */
        static final long CENTURY = 100 * YEAR;

        /**
         * Wait until granted a permit
         */
        void acquire() throws InterruptedException;

        /**
         * Wait at most msecs to be granted a permit
         * @return true if acquired
         */
        boolean tryAcquire(long msecs) throws InterruptedException;

        /**
         * Wake up one waiting thread by releasing a permit. Use when releasing a
         * resource that a thread is waiting to be granted.
         */
        void release();
    }
  /**
   * Monitor-based semaphore: permits are a plain counter guarded by this object's lock, and
   * waiting threads use wait and notify on the same object, with no ordering among them.
   */
  private static class CountingSemaphore implements Semaphore
  {
      /** Current number of available permits **/
      protected long permits;

      /**
       * Create a new Semaphore with the given initial number of permits.
       * Using a seed of one makes this operate as a Mutex.
       * Using a seed of zero can be used to define synchronization
       * objects that are signaled when the first release is called.
       **/
      public CountingSemaphore(long initial)
      {
          // The initial count is taken as given and is not checked for sign.
          permits = initial;
      }

      /**
       * Fails fast if the thread is already interrupted, before taking any lock.
       */
      public void acquire() throws InterruptedException
      {
          if (Thread.interrupted()) throw new InterruptedException();
          synchronized (this)
          {
              try
              {
                  while (permits <= 0) wait();
                  // Reached only after the loop sees a positive count while holding the lock, so
                  // the count never goes below zero through this path.
                  --permits;
              }
              catch (InterruptedException ex) { notify(); throw ex; }
          }
      }

        /**
     * Wait at most msecs to be granted a permit
     * @return true if acquired
     */
        public boolean tryAcquire(long msecs) throws InterruptedException
        {
            // A permit is taken at once when available, and a non-positive timeout never waits.
            if (Thread.interrupted()) throw new InterruptedException();
            synchronized (this)
            {
                if (permits > 0)
                {
                    --permits;
                    return true;
                }
                else if (msecs <= 0)
                    return false;
                else
                    try
                    {
                        // The remaining time is computed from the start on each wakeup, so
                        // spurious or stolen wakeups do not extend the total wait. For example,
                        // with 1000 ms requested and 700 ms elapsed, the next wait is 300 ms.
                        long start = System.currentTimeMillis();
                        long waitTime = msecs;
                        for (;;)
                        {
                            wait(waitTime);
                            if (permits > 0)
                            {
                                --permits;
                                return true;
                            }
                            else
                            {
                                waitTime = msecs - (System.currentTimeMillis() - start);
                                if (waitTime <= 0)
                                    return false;
                            }
                        }
                    }
                catch (InterruptedException ex) { notify(); throw ex; }
            }
        }

        /**
         * Synchronized so that the value read is the one last set under the lock.
         */
        public synchronized long getPermits()
        {
            return permits;
        }

        public synchronized void release()
        {
            ++permits;
            // Wakes a single waiter, which then checks the count again in its loop.
            notify();
        }

        public synchronized void releaseMany(long n)
        // synchronized on CountingSemaphore, not on WaitNode
        {
            // The negative check runs before any change, so a bad argument leaves the count
            // untouched.
            if (n < 0) throw new IllegalArgumentException("Negative argument");
            permits += n;
            // One notify per added permit lets up to n waiters compete for them.
            for (long i = 0; i < n; ++i)
                notify();
        }
  }
  /**
   * Semaphore that hands a released permit directly to a queued waiter, using one WaitNode per
   * blocked thread, so the queue policy decides who runs next. The count only rises when no one is
   * waiting.
   */
  private static abstract class QueuedSemaphore extends CountingSemaphore
  {
      /**
       * Queue up and wait for release *
       */
      protected final WaitQueue queue;
      /**
       * The queue is fixed at construction and is only touched from methods synchronized on this
       * semaphore.
       */
      QueuedSemaphore(WaitQueue q, long initialPermits)
      {
          super(initialPermits);
          queue = q;
      }

      public void acquire() throws InterruptedException
      {
          if (Thread.interrupted()) throw new InterruptedException();
          // The fast path takes a permit without allocating a node. Otherwise the node does the
          // wait.
          if (tryTake())
              return;                  // avoid object creation if possible
              // The node checks for a permit again under the semaphore lock before enqueueing
              // itself, so a release between tryTake and this call is not missed.
              WaitQueue.WaitNode node = new WaitQueue.WaitNode();
              node.await(this);
      }
        public boolean tryAcquire(long msecs) throws InterruptedException
        {
            if (Thread.interrupted()) throw new InterruptedException();
            if (tryTake())
                return true;
            else if (msecs <= 0)
                return false;
            else
            {
                // The timed wait returns true if a permit was received, including one handed over
                // during an interruption.
                WaitQueue.WaitNode node = new WaitQueue.WaitNode();
                return node.awaitTimed(this, msecs);
            }
        }

        /**
     * Take the first waiting node, if any.
     * If nobody is waiting, add a permit and return null.
     **/
        protected synchronized WaitQueue.WaitNode takeWaiter()
        {
            // Either a waiter is dequeued for a direct handoff or, when the queue is empty, the
            // permit goes back into the count. Doing both under one lock keeps the count and the
            // queue consistent.
            WaitQueue.WaitNode node = queue.dequeue();
            if (node == null)
                ++permits;
            return node;
        }

        /**
     * Try to take a permit
     * @return true if taken.
     **/
        protected synchronized boolean tryTake()
        {
            // Checked and decremented under the semaphore lock, so two threads cannot take the
            // last permit together.
            boolean obtained =  permits > 0;
            if (obtained) --permits;
            return obtained;
        }

        /**
     * Take a permit if one is available, else enqueue the wait node
     * @return true if a permit was taken
     **/
        protected synchronized boolean tryTakeOrEnqueue(WaitQueue.WaitNode w)
        {
            // Runs the check and the enqueue under one lock, so a permit released after a failed
            // check always finds this node in the queue.
            boolean obtained =  permits > 0;
            if (obtained)
                --permits;
            else
                queue.enqueue(w);
            return obtained;
        }

        /**
     * Wake up one waiting thread *
     */
        public void release()
        {
            // Keeps dequeuing until a node accepts the permit or the queue is empty. Nodes whose
            // threads timed out or were interrupted refuse it, so the permit moves on to the next
            // waiter instead of being lost.
            for (;;)
            {
                WaitQueue.WaitNode node = takeWaiter();
                if (node == null)
                    return;                // no need to signal
                else if (node.signal())    // notify if still waiting, else skip
                    return;
            }
        }
        /**
         * Hands out n permits one at a time, so each may go to a different waiter in queue order.
         */
        public void releaseMany(long n)
        {
            if (n < 0) throw new IllegalArgumentException("Negative argument");
            for (long i = 0; i < n; ++i)
                release();
        }
        /**
         * Ordering policy for waiting nodes. Implementations are called only while the semaphore
         * lock is held.
         */
        protected static abstract class WaitQueue

        {
            /**
             * Each blocked thread waits on its own node's monitor. The node lock is held while the
             * node is enqueued and released in wait, so a releaser's signal blocks until the
             * waiter is actually waiting and its notify cannot be missed.
             */
            protected static class WaitNode

            {
                /**
                 * True while the owning thread still wants a permit. It becomes false once a
                 * permit is handed over or the thread gives up, and a later signal then returns
                 * false.
                 */
                boolean signaled =  true;
                WaitNode next = null;

                /**
                 * Takes the node lock only after takeWaiter has released the semaphore lock, so
                 * release never holds both at once.
                 */
                protected synchronized boolean signal()
                // synchronized on this node
                {
                    boolean signalled = signaled;   // only signal if this wasn't already signaled
                    if (signaled)
                    {
                        signaled = false;
                        notify();
                    }
                    return signalled;
                }

                /**
                 * Returns true if a permit was taken directly or handed over, and false on
                 * timeout. Timing out or being interrupted clears the flag so that any later
                 * release skips this node.
                 */
                protected synchronized boolean awaitTimed(QueuedSemaphore sem, long msecs)
                        throws InterruptedException
                {
                    // Holds this node's lock across the enqueue, so no signal can run until the
                    // wait below releases it.
                    if (!sem.tryTakeOrEnqueue(this)) // return immediately if no longer signaled
                    {
                        // A cleared flag means a permit already arrived.
                        if (!signaled)
                            return true;
                        else if (msecs <= 0)
                        {
                            signaled = false;
                            return false;
                        }
                        else
                            try
                            {
                                // The remaining time is recomputed after each wakeup, so the
                                // overall limit holds across spurious wakeups.
                                long waitTime = msecs;
                                long start = System.currentTimeMillis();
                                while ((waitTime > 0) && signaled)
                                {
                                    wait(waitTime);
                                    waitTime = msecs - (System.currentTimeMillis() - start);
                                }
                                // If no permit arrived in time, the flag is cleared under the node
                                // lock, so a release racing with the timeout either hands over
                                // first or sees false and moves on.
                                if (signaled)
                                {
                                    signaled = false;
                                    return false;
                                }
                                else
                                    return true;   // was released normally while waiting
                            }
                        catch (InterruptedException ex)
                        {
                            // An interrupt before any handoff gives up the place and rethrows. An
                            // interrupt after a handoff keeps the permit and restores the
                            // interrupt flag instead, so the permit is never lost.
                            if (signaled)
                            {
                                signaled = false;
                                throw ex;
                            }
                            else
                            {
                                Thread.currentThread().interrupt();
                                return true;   // was released normally while waiting
                            }
                        }
                    }
                    else
                        return true;   // a permit was taken without waiting
                }

                /**
                 * Untimed form of awaitTimed. It returns normally only after a permit has been
                 * taken or handed over.
                 */
                protected synchronized void await(QueuedSemaphore sem) throws InterruptedException
                {
                    if (!sem.tryTakeOrEnqueue(this)) // if a permit was taken, return
                    {
                        try
                        {
                            while (signaled) wait(); // wait until signalled
                        }
                        catch (InterruptedException ex)
                        {
                            // As in the timed wait, a permit that already arrived is kept and the
                            // interrupt is re-asserted on the thread rather than thrown.
                            if (signaled)
                            {
                                signaled = false; // disable future signals
                                throw ex;
                            }
                            else    // already signaled, so ignore exception
                                Thread.currentThread().interrupt();
                        }
                    }
                }
            }
            protected abstract void enqueue(WaitNode w);

            protected abstract WaitNode dequeue();
        }
  }
  /**
   * Queued semaphore whose waiters receive permits in the order they arrived.
   */
  private static class FifoSemaphore extends QueuedSemaphore
  {
      /**
       * Singly linked queue of nodes. An empty queue has both head and tail null.
       */
      protected static class FifoWaitQueue extends WaitQueue
      {
          protected WaitNode head = null;
          protected WaitNode tail = null;
          /**
           * Appends at the tail. A first node becomes both head and tail.
           */
          protected void enqueue(WaitQueue.WaitNode node)
          {
              if (tail == null)
                  head = tail = node;
              else
              {
                  tail.next = node;
                  tail = node;
              }
          }

          /**
           * Removes from the head and clears tail when the last node leaves, so the next enqueue
           * sees an empty queue.
           */
          protected  WaitQueue.WaitNode dequeue()
              // not synchronized itself; called from the synchronized takeWaiter
          {
              if (head == null)
                  return null;
              else
              {
                  WaitNode node = head;
                  head = node.next;
                  if (head == null) tail = null;
                  node.next = null;    // to assist GC
                  return node;
              }
          }
      }
      /**
       * Each instance gets its own queue, so waiters on different limiters never share ordering.
       */
      public FifoSemaphore(long initialPermits)
      {
          super(new FifoWaitQueue(), initialPermits);
      }
  }

  /**
   * Process-wide converter that encodes or copies drawing data to a stream. Each conversion kind
   * has its own FIFO limiter, so heavy EMF work does not consume DIB or scaled-PNG slots, while
   * plain JPEG and PNG copies run unthrottled.
   */
  private static class ImageConverter
  {
      private static final ImageConverter INSTANCE = new ImageConverter();

      private final CountingSemaphore emfLimiter;
      private final CountingSemaphore dibLimiter;
      private final CountingSemaphore iconLimiter;
      private final CountingSemaphore swfLimiter;
      /**
       * Every limiter gets the same number of permits, read once when the class loads.
       */
      private ImageConverter()
      {
          int numJobs = 4; // default number of concurrent conversions per image kind
          String  declaredJobs = System.getProperty("crystal_image_converters");
          // The system property replaces the default of 4 when it parses as an integer. Text that
          // does not parse keeps the default and prints a notice.
          if (declaredJobs != null)
          {
              try
              {
                  numJobs = Integer.parseInt(declaredJobs);
              }
              catch (NumberFormatException ex)
              {
                  System.err.println(
                      "Using default number of " + numJobs + " converters");
              }
          }
          emfLimiter = new FifoSemaphore(numJobs);
          dibLimiter = new FifoSemaphore(numJobs);
          iconLimiter = new FifoSemaphore(numJobs);
          swfLimiter = new FifoSemaphore(numJobs);
      }

      /**
       * Encodes the raw pixel data at the bitmap's own size, with no scaling.
       */
      void writeDib(DIBDrawingImage dibImage, OutputStream os)
          throws InterruptedException, IOException
      {

          // Returns before acquiring, so a null DIB never holds a permit.
          if (dibImage.getDIB() == null)
              return;

          // Acquired outside the try so that release in finally only runs for a permit actually
          // held.
          dibLimiter.acquire();
          try
          {
              PNGEncoder.encode(
                  dibImage.getPixelData(),
                  dibImage.getBitmapWidth(),
                  dibImage.getBitmapHeight(),
                  os,
                  PNG_COMPRESSION_LEVEL);
          }
          finally
          {
              dibLimiter.release();
          }
      }

      /**
       * Redraws the DIB into an RGB buffer of the requested size with the quality rendering hint
       * and encodes it with the encoder's default settings. The caller must pass positive
       * dimensions, or BufferedImage throws, and saveImage then falls back to the unscaled write.
       */
      void writeScaledDib(DIBDrawingImage dibImage, int width, int height, OutputStream os)
          throws InterruptedException, IOException
      {

          if (dibImage.getDIB() == null)
              return;

          dibLimiter.acquire();
          BufferedImage bimg = null;
          Graphics2D g2d = null;

          try
          {
              bimg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
              g2d = bimg.createGraphics();
              g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
              // Drawing into a rectangle of the target size stretches or shrinks the image to fit,
              // without keeping its aspect ratio.
              g2d.drawImage(dibImage.getDIB().getImage(), 0, 0, width, height, null);
              PNGEncoder.encode(bimg, os);
          }
          finally
          {
              if (g2d != null)
              {
                  g2d.dispose();
              }
              if (bimg != null)
              {
                  // Disposing the graphics and flushing the buffer in finally frees their
                  // resources even when encoding throws, before the permit is given back.
                  bimg.flush();
              }
              dibLimiter.release();
          }
      }

      /**
       * Copies the stored JPEG bytes directly with no permit, since nothing is decoded.
       */
      void writeJpeg(JPEGDrawingImage jpegImage, OutputStream os)
          throws IOException
      {

          os.write(jpegImage.getJPEGData());
      }

      void writePngBytes(byte[] bytes, OutputStream os)
          throws IOException
      {
          os.write(bytes);
      }

      /**
       * Decodes the PNG bytes, redraws them at the requested size and re-encodes them under the
       * icon limiter. Null data returns before any permit is taken.
       */
      void writeScaledPng(byte[] bytes, int width, int height, OutputStream os)
          throws InterruptedException, IOException
      {


          if (bytes == null)
              return;

          iconLimiter.acquire();

          BufferedImage bimg = null;
          Graphics2D g2d = null;

          try
          {
              // ImageIcon loads the image fully before returning, so drawImage below works with
              // complete pixels.
              java.awt.Image pngImage = new ImageIcon(bytes).getImage();

              bimg = new BufferedImage(width, height,
                  BufferedImage.TYPE_INT_RGB);

              g2d = bimg.createGraphics();

              g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

              g2d.drawImage(pngImage, 0, 0, width, height, null);

              PNGEncoder.encode(bimg, os);

          }
          finally
          {
              if (g2d != null)
              {
                  g2d.dispose();
              }

              if (bimg != null)
              {
                  bimg.flush();
              }
              iconLimiter.release();
          }
      }

      /**
       * Rasterises a metafile onto a buffer of the requested size filled with the background
       * colour. A null metafile returns before any permit is taken.
       */
      void writeScaledEmf(EMFDrawingImage emfImage, int width, int height, Color bgColor, OutputStream os)
          throws InterruptedException, IOException
      {

          Metafile metaFile = emfImage.getMetafile();
          if (metaFile == null)
              return;

          emfLimiter.acquire();

          BufferedImage bimg = null;
          Graphics2D g2d = null;

          try
          {
              bimg = new BufferedImage(width, height,
                  BufferedImage.TYPE_INT_RGB);

              g2d = bimg.createGraphics();

              // The fill is needed because a new RGB buffer starts out black, and the metafile
              // only paints its own shapes.
              g2d.setColor(bgColor);
              g2d.fillRect(0,0,width,height);

              // Renders the metafile into the full target rectangle, fitting it to that rectangle.
              metaFile.renderAnisotropically(g2d, new Rectangle(0, 0, width, height));

              PNGEncoder.encode(bimg, os, PNG_COMPRESSION_LEVEL);

          }
          finally
          {
              if (g2d != null)
              {
                  g2d.dispose();
              }
              if (bimg != null)
              {
                  bimg.flush();
              }
              emfLimiter.release();
          }
      }

      /**
       * Copies the SWF bytes under the SWF limiter, so only a limited number of these writes run
       * at once.
       */
      void writeSwf(SWFDrawingImage swfImage, OutputStream os)
          throws InterruptedException, IOException
      {

          swfLimiter.acquire();
          try
          {
              os.write(swfImage.getSWFData());
          }
          finally
          {
              swfLimiter.release();
          }
      }


      /**
       * Returns the single instance created when the class loads, so all renderers share one set
       * of limiters.
       */
      static ImageConverter getInstance()
      {
          return INSTANCE;
      }

      /**
       * Chooses the temporary file's extension to match the bytes that saveImage writes: JPEG and
       * SWF keep their own format, and every other format, including DIB and EMF, is written as
       * PNG.
       */
      static String getFileExtension(ImageFormat format)
      {
          if (format == ImageFormat.jpeg)
          {
              return ".jpeg";
          }
          else if (format == ImageFormat.swf)
          {
              return ".swf";
          }
          return ".png";
      }

      /**
       * Compression level passed to the encoder for DIB and EMF output. The scaled DIB and PNG
       * paths use the encoder's default instead.
       */
      private static final int PNG_COMPRESSION_LEVEL = 6;
  }
}
