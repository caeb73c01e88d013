/*
 * Saves each report image to a uniquely named file in the renderer's image directory and writes an
 * HTML img tag whose src points at that file. writeObjectContent creates the file with an
 * extension chosen from the image format, calls saveImage to fill it, then builds the src from the
 * optional prefix, the file name and the optional suffix and passes it to writeImage. saveImage
 * chooses a conversion by format: DIB and enhanced metafile images are encoded as PNG, JPEG and
 * SWF bytes are copied, and PNG bytes are copied or scaled down. The ImageConverters singleton
 * limits how many conversions of each format run at once, using FIFO semaphores defined here. A
 * static image count, shared by every renderer instance, names images for PDA clients and appears
 * in save-error messages.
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

class DefaultObjectRenderer extends ReportObjectRenderer
{
	/**
	 * Buffer size, in bytes, of the BufferedOutputStream that saveImage wraps around each image
	 * file.
	 */
	private static final int bufferSize = 4096;

	/**
	 * Process-wide singleton holding one semaphore for each of the DIB, PNG, metafile and SWF
	 * paths, so a burst of work on one format does not hold up the others; JPEG copying is not
	 * limited.
	 */
	private static class ImageConverters {
		private static final ImageConverters instance = new ImageConverters();
		private final SimpleSemaphore emfLimiter;
		private final SimpleSemaphore dibLimiter;
		private final SimpleSemaphore pngLimiter;
		private final SimpleSemaphore swfLimiter;

		/**
		 * System property read once, when the singleton is built; it sets the permit count of all
		 * four semaphores.
		 */
		private static final String IMAGE_CONVERTERS_PROPERTY = "crystal_image_converters";

		private static final int DEFAULT_MAX_IMAGE_CONVERTERS = 4;
		/**
		 * Passed to PNGEncoder only by the unscaled DIB and metafile paths; the scaled paths call
		 * the encoder overload that takes no level.
		 */
		private static final int compressionLevel = 6;

		private ImageConverters(){

			int maxConverters = DEFAULT_MAX_IMAGE_CONVERTERS;

			// A missing property or one that is not an integer leaves the default of 4 permits per
			// format.
			String nProperty = System.getProperty(IMAGE_CONVERTERS_PROPERTY);
			if ( nProperty != null){
				try{
					maxConverters = Integer.parseInt(nProperty);
				}
				catch (NumberFormatException nfExc){
					// keep the default limit
				}
			}
			
			emfLimiter = new FifoSemaphore(maxConverters);
			dibLimiter = new FifoSemaphore(maxConverters);
			pngLimiter = new FifoSemaphore(maxConverters);
			swfLimiter = new FifoSemaphore(maxConverters);
		}

		/**
		 * Encodes the DIB's raw pixel data at its own bitmap size and writes nothing when there is
		 * no DIB. The permit is taken outside the try, so an interrupted acquire releases nothing
		 * it never held.
		 */
		void encodeDib(DIBDrawingImage image,OutputStream outStream) throws InterruptedException, IOException
		{
			if(image.getDIB() == null)
				return;

			dibLimiter.acquire();
			try{
				PNGEncoder.encode(image.getPixelData(),image.getBitmapWidth(),image.getBitmapHeight(),outStream,compressionLevel);
			}finally{
				dibLimiter.release();
			}

		}

		/**
		 * Stretches the DIB onto an RGB buffer of exactly the target size and encodes that; for
		 * example, an 800x600 bitmap with a 400x300 target is written as a 400x300 PNG.
		 */
		void encodeDibScaled(DIBDrawingImage image, int resizeWidth, int resizeHeight, OutputStream ostm) throws InterruptedException, IOException
		{
			BufferedImage resizedBI;

			if(image.getDIB() == null)
				return;

			dibLimiter.acquire();
			resizedBI = null;
			Graphics2D resizedGN = null;

			try{
				resizedBI = new BufferedImage(resizeWidth, resizeHeight,  BufferedImage.TYPE_INT_RGB);
				resizedGN = resizedBI.createGraphics();

				resizedGN.setRenderingHint(RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_QUALITY);

				resizedGN.drawImage(image.getDIB().getImage(), 0, 0, resizeWidth, resizeHeight, null); 

				PNGEncoder.encode(resizedBI, ostm);

			}finally{
				// The finally block frees the scratch buffers and returns the permit even when
				// drawing or encoding throws.
				if(resizedGN != null){
					// release the scratch graphics resources
					resizedGN.dispose();
				}

				if(resizedBI != null){
					// release the scratch image resources
					resizedBI.flush();
				}

				dibLimiter.release();
			}

		}

		/**
		 * Copies the stored JPEG bytes unchanged and takes no permit.
		 */
		void writeJpeg(JPEGDrawingImage image, OutputStream outStream) throws IOException
		{
			outStream.write(image.getJPEGData());
		}

		void writePngBytes(byte[] pngBytes, OutputStream outStream) throws IOException
		{
			outStream.write(pngBytes);
		}

		/**
		 * Decodes the PNG through ImageIcon, builds a SCALE_SMOOTH scaled copy, and draws it with
		 * bicubic, antialiased, quality hints onto a target-sized RGB buffer before re-encoding
		 * it. Null bytes write nothing.
		 */
		void scalePng(byte[] pngBytes, int resizeWidth, int resizeHeight, OutputStream ostm) throws InterruptedException, IOException{

			BufferedImage resizedBI;
			Graphics2D resizedGN;

			if(pngBytes == null)
				return;

			pngLimiter.acquire();
			resizedBI = null;
			resizedGN = null;

			try{

				ImageIcon icon = new ImageIcon(pngBytes); 
				java.awt.Image scaledImage = icon.getImage().getScaledInstance( resizeWidth, resizeHeight, java.awt.Image.SCALE_SMOOTH);

				// ImageIcon.setImage loads the scaled image through the icon's media tracker, so
				// the image drawn below has finished loading.
				icon.setImage(scaledImage);
				java.awt.Image awtImage = icon.getImage();

				resizedBI = new BufferedImage(resizeWidth, 
						resizeHeight, 
						BufferedImage.TYPE_INT_RGB);

				resizedGN = resizedBI.createGraphics();

				RenderingHints renderingHints = new RenderingHints(
						RenderingHints.KEY_ANTIALIASING, 
						RenderingHints.VALUE_ANTIALIAS_ON);

				// Now merge our rendering hint with the existing rendering hints.
				renderingHints.put(RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_QUALITY);

				renderingHints.put(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BICUBIC);

				resizedGN.setRenderingHints(renderingHints);
				resizedGN.drawImage(awtImage, 0, 0, resizeWidth, resizeHeight, null); 

				PNGEncoder.encode(resizedBI, ostm);

			}finally{
				if(resizedGN != null){
					// release the scratch graphics resources
					resizedGN.dispose();
				}

				if(resizedBI != null){
					// release the scratch image resources
					resizedBI.flush();
				}

				pngLimiter.release();
			}

		}

		/**
		 * Fills the whole width x height buffer with the background colour, then renders the
		 * metafile into that rectangle and encodes it as PNG. A zero or negative size makes
		 * BufferedImage throw, and saveImage reports that as a save error.
		 */
		void encodeMetafile(EMFDrawingImage image, int width, int height, Color backColor, OutputStream outStream) throws InterruptedException, IOException 
		{
			Metafile metafile = image.getMetafile();
			if(metafile == null)
				return;

			emfLimiter.acquire();
			BufferedImage imageBuffer = null;
			Graphics2D imageGN = null;
			try{
				imageBuffer = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
				imageGN = imageBuffer.createGraphics();
				imageGN.setColor(backColor);
				imageGN.fillRect(0,0,width,height);
				metafile.renderAnisotropically(imageGN,new Rectangle(0,0,width,height));
				PNGEncoder.encode(imageBuffer,outStream,compressionLevel);
			}finally{
				if(imageGN != null){
					// release the scratch graphics resources
					imageGN.dispose();
				}

				if(imageBuffer != null){
					// release the scratch image resources
					imageBuffer.flush();
				}

				emfLimiter.release();
			}
		}

		/**
		 * Copies the stored SWF bytes under the SWF permit.
		 */
		void writeSwf(SWFDrawingImage image, OutputStream outStream) throws InterruptedException, IOException
		{
			swfLimiter.acquire();
			try{

				outStream.write(image.getSWFData());

			}finally {
				swfLimiter.release();
			}

		}

		/**
		 * @return ImageConverters - The instance of the image converter.
		 */
		static ImageConverters getInstance() {
			return instance;
		}

		/**
		 * Returns the file name extension for a given type of image.
		 * @return The file extension;
		 */
		static String getFileExtension(ImageFormat format)
		{
			String fileExtension;
			if ( format == ImageFormat.jpeg) {
				fileExtension = ".jpeg";
			} 
			else if ( format == ImageFormat.swf )
			{
				fileExtension = ".swf";
			} 
			else {
				// We convert all other image types to PNG.
				fileExtension = ".png";
			}

			return fileExtension;

		}

	}

	/**
	 * Fields of an interface are implicitly public static final constants; millisPerYear is
	 * 365.2425 days times 86,400,000 ms, which is 31,556,952,000.
	 */
	private interface Semaphore {
		void acquire() throws InterruptedException;
		boolean tryAcquire(long msecs) throws InterruptedException;
		void release();

		long millisPerSecond = 1000;
		long millisPerMinute = 60 * 1000;
		long millisPerHour = 60 * millisPerMinute;
		long millisPerDay = 24 * millisPerHour;
		long millisPerWeek = 7 * millisPerDay;
		long millisPerYear = 31556952000L;
		long millisPerCentury = 100 * millisPerYear;
	}

	/**
	 * Counting semaphore built on this object's monitor; woken waiters compete for permits in no
	 * particular order.
	 */
	private static class SimpleSemaphore implements Semaphore
	{
		protected long permits;

		public SimpleSemaphore(long initialPermits) { 
			permits = initialPermits; 
		}

		@Override
		public void acquire() throws InterruptedException {
			// Thread.interrupted clears the flag, so the thrown exception is the only trace of the
			// interrupt.
			if (Thread.interrupted()) throw new InterruptedException();
			synchronized(this) {
				try {
					while (permits <= 0)
						wait();
					long l = permits;
					permits = l - 1;
				}
				catch (InterruptedException ex) {
					// A thread leaving on interrupt may have used up a notify from release, so it
					// passes that wakeup to another waiter.
					notify(); 
					throw ex;
				} 
			} 
		} 

		/**
		 * Takes a permit at once if one is free, otherwise waits up to msTwait ms. After each
		 * wakeup the remaining time is recomputed because wait can return early; for example,
		 * msTwait 1000 and a wakeup at 300 ms with no permit leaves a wait of 700.
		 */
		@Override
		public boolean tryAcquire(long msTwait) throws InterruptedException {

			if (Thread.interrupted()) 
				throw new InterruptedException();

			synchronized(this) { 

				if (permits > 0) {
					--permits;
					return true;
				}
				else if (msTwait <= 0)
					return false;
				else {
					long startTime = System.currentTimeMillis();
					long waitTime = msTwait;

					try {
						for (;;) {
							wait(waitTime);

							if (permits > 0) {
								--permits;
								return true;
							}
							else {
								waitTime = msTwait - (System.currentTimeMillis() - startTime);
								if (waitTime <= 0) 
									return false;
							}
						}
					}
					catch (InterruptedException ex) { 
						notify(); 
						throw ex;
					} 
				} 
			} 
		} 

		public synchronized long getPermits() { 
			return permits; 
		}

		@Override
		public synchronized void release() {
			++permits;
			notify();
		}

		/**
		 * Adds n permits in one step and wakes up to n waiters.
		 */
		public synchronized void releaseMany(long n) {
			if (n < 0) 
				throw new IllegalArgumentException("Negative argument");

			permits += n;
			for (long i = 0; i < n; ++i) 
				notify();
		}
	}

	/**
	 * Hands each released permit straight to the oldest queued waiter instead of adding it to the
	 * count, so a newly arriving thread cannot take it first.
	 */
	private abstract static class FairSemaphore extends SimpleSemaphore{

		protected abstract static class WaiterQueue
		{
			protected abstract void enqueue(Waiter w);
			protected abstract Waiter dequeue();
			/**
			 * Each blocked thread waits on its own Waiter monitor. waiting stays true until the
			 * waiter is signalled or gives up.
			 */
			protected static class Waiter
			{
				boolean waiting = true;
				Waiter next = null;

				/**
				 * Returns false for a waiter that has already given up, which tells release to
				 * move on to the next one.
				 */
				protected synchronized boolean signal()
				{
					boolean awaken = waiting;
					if (awaken) {
						waiting = false;
						notify();
					}
					return awaken;
				}

				/**
				 * The waiter's monitor is held while it joins the queue, so a releasing thread's
				 * signal blocks until this thread is inside wait(), and no notify is lost. release
				 * never holds both monitors at once.
				 */
				protected synchronized boolean awaitTimed(FairSemaphore sem, long msTwait) throws InterruptedException
				{
					if (sem.enqueue(this))
						return true;
					else{
						if (!waiting)
							return true;
						else if (msTwait <= 0){
							waiting = false;
							return false;
						}
						else
						{
							long waitTime = msTwait;
							long startTime = System.currentTimeMillis();

							try {
								for (;;) {
									wait(waitTime);
									if (!waiting)
										return true;
									else
									{
										waitTime = msTwait - (System.currentTimeMillis() - startTime);
										if (waitTime <= 0) {
											waiting = false;
											return false;
										}
									}
								}
							}
							catch (InterruptedException ex) {
								// An interrupt before any signal cancels the wait and is rethrown.
								// An interrupt after a signal means the permit was already handed
								// over, so the permit is kept and the interrupt flag is set again.
								if (waiting) {
									waiting = false;
									throw ex; 
								}
								else {
									Thread.currentThread().interrupt(); // pass it on
									return true;
								}
							}
						}
					}
				}

				/**
				 * Same hand-off as awaitTimed but with no time limit.
				 */
				protected synchronized void await(FairSemaphore sem) throws InterruptedException
				{
					if (!sem.enqueue(this)){
						try{

							while(waiting)
								wait();
						}
						catch(InterruptedException ex){
							if(waiting){
								waiting = false;
								throw ex;
							}
							else{
								Thread.currentThread().interrupt();
							}
						}
					}
				}
			}
		}

		/**
		 * The queue is touched only inside the synchronized enqueue and takeWaiter, so the
		 * semaphore's monitor guards it.
		 */
		protected final WaiterQueue waiters;

		FairSemaphore(WaiterQueue q, long initialPermits)
		{
			super(initialPermits);
			waiters = q;
		}

		@Override
		public void acquire() throws InterruptedException
		{
			if (Thread.interrupted()) 
				throw new InterruptedException();

			// Fast path: a free permit is taken without creating a Waiter.
			if(tryTakePermit()){
				// we got a permit, carry on
				return;
			}
			else
			{
				// the permit was unavailable, so queue up and wait to be signalled
				WaiterQueue.Waiter waiter = new WaiterQueue.Waiter();
				waiter.await(this);
			}
		}

		@Override
		public boolean tryAcquire(long msTwait) throws InterruptedException
		{

			if (Thread.interrupted()) 
				throw new InterruptedException();

			if(tryTakePermit()){
				return true;
			}
			else if (msTwait <= 0)
				return false;
			else
			{
				WaiterQueue.Waiter waiter = new WaiterQueue.Waiter();
				return waiter.awaitTimed(this, msTwait);
			}
		}

		/**
		 * With no waiter queued, the permit goes back to the count instead.
		 */
		protected synchronized WaiterQueue.Waiter takeWaiter()
		{
			WaiterQueue.Waiter released = waiters.dequeue();
			if (released != null)
				return released;
			else
			{
				++permits;
				return null;
			}
		}

		protected synchronized boolean tryTakePermit()
		{
			boolean acquired = permits > 0;
			if (acquired )
				--permits;
			return acquired;
		}

		/**
		 * Re-checks the count under the semaphore lock, because a release may have come in since
		 * tryTakePermit failed. The caller either gets a permit or joins the queue as one atomic
		 * step.
		 */
		protected synchronized boolean enqueue(WaiterQueue.Waiter w)
		{
			boolean acquired = permits > 0;
			if (acquired)
				--permits;
			else
				waiters.enqueue(w);

			return acquired;
		}

		/**
		 * Skips waiters that gave up. For example, with a queue of A (timed out) then B, A's
		 * signal returns false, B's returns true, and the count stays unchanged. With an empty
		 * queue the count rises by one.
		 */
		@Override
		public void release()
		{
			for (;;) {
				WaiterQueue.Waiter toRelease = takeWaiter();
				if (toRelease == null)
					break;
				else if (toRelease.signal())
					break;
			}
		}

		@Override
		public void releaseMany(long n) {

			if (n < 0) 
				throw new IllegalArgumentException("Negative argument");

			// Each permit goes through release separately so that each one is handed to a waiter.
			for (long i = 0; i < n; ++i) 
				release();

		}
	}

	/**
	 * Singly linked FIFO queue: waiters are appended at the tail and removed from the head, so
	 * permits go in arrival order.
	 */
	private static class FifoSemaphore extends FairSemaphore
	{
		protected static class FifoWaiterQueue extends WaiterQueue
		{
			protected WaiterQueue.Waiter head = null;
			protected WaiterQueue.Waiter tail = null;

			@Override
			protected void enqueue(WaiterQueue.Waiter w)
			{
				if (tail == null)
					head = tail = w; // adjust first and last
				else{
					tail.next = w;
					tail = w;
				}
			}

			@Override
			protected WaiterQueue.Waiter dequeue()
			{
				if (head == null)
					return null;
				else{
					WaiterQueue.Waiter w = head;
					head = w.next;
					if (head == null) 
						tail = null;
					// Unlinks the removed waiter so it no longer refers to the waiters behind it.
					w.next = null;
					return w;
				}
			}
		}

		public FifoSemaphore(long initialPermits)
		{
			super(new FifoWaiterQueue(), initialPermits);
		}
	}

	/**
	 * Shared by all instances and all threads; the synchronized static accessors guard reads and
	 * increments.
	 */
	protected static int imageCount;    

	static
	{
		imageCount = 0;
	}

	protected static synchronized int getImageCount()
	{
		return imageCount;
	}

	protected static synchronized void incrementImageCount()
	{
		++imageCount;
	}

	/**
	 * Writes the before-detail listener output, an optional opening hyperlink, the img tag, the
	 * hyperlink close if one was opened, then the after-detail listener output.
	 */
	void writeImage(Image obj, ReportContentRenderer view, CrystalHtmlTextWriter writer, String imageSrc) throws IOException, ReportSDKExceptionBase
	{		
		boolean needsEndTag = false;

		if (this.hasListener(beforeRenderDetailEvent))
		{
			// let listeners write content before the image tag
			ContentWrapper writerWrapper = new ContentWrapper(this, writer, false);	
			this.fireBeforeRenderDetailTag(writerWrapper);

		}

		if (this.writeBeginHyperlink(obj, null, view, writer))
			needsEndTag = true;

		writer.addAttribute(HtmlAttributes.SRC, imageSrc);
		writer.addAttribute(HtmlAttributes.BORDER, "0");
		writer.addAttribute(HtmlAttributes.WIDTH, obj.getWidth());
		writer.addAttribute(HtmlAttributes.HEIGHT, obj.getHeight());

		if (view.getDevice().isPDAClient())
		{
			// writeObjectContent calls saveImage first, so when saving ran to its end the count
			// read here already includes this image; for example, the first such image is named
			// IMAGE_1.
			writer.addAttribute(HtmlAttributes.NAME, (new StringBuilder()).append("IMAGE_").append(getImageCount()).toString());
		}

		writer.renderBeginTag(HtmlTagConstants.IMG);
		writer.renderEndTag();

		if (needsEndTag)
			writer.renderEndTag();

		if (this.hasListener(afterRenderDetailEvent))
		{
			// let listeners write content after the image tag
			ContentWrapper writerWrapper = new ContentWrapper(this, writer, false);

			this.fireAfterRenderDetailTag(writerWrapper);
		}
	}

	/**
	 * Write the body of the object.
	 *
	 * @param objectToRender The ReportObject to be rendered.
	 * @param target The target of the viewer rendering the object.
	 * @param writer The writer to which the content is rendered.
	 */
	@Override
	protected void writeObjectContent(ReportObject objectToRender, ReportContentRenderer target, CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase
	{
		if (!(objectToRender instanceof Image))
		{
			// Only Image objects are handled here; any other ReportObject gets a localized
			// IllegalArgumentException.
			throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", target.getProductLocale()));
		}

		Image obj = (Image) objectToRender;

		//Get the directory in which we will be saving the images temporarily. 
		String directory = target.getImageOutputDirectory();

		//Get a temporary file that we can use as a unique filename for this image.
		//If the directory string does not end in File.separator, the filename we generate will
		//be junk 
		if ((directory != null) && (!directory.endsWith(File.separator)))
		{
			directory += File.separator;
		}

		// createTempFile makes an empty file with a unique name, built from a time-based prefix
		// and the format's extension; with a null directory it uses the default temp directory.
		File uniqueFile = File.createTempFile("crystal"+System.currentTimeMillis(), 
				ImageConverters.getFileExtension(obj.getFormat()), directory == null ? null : new File(directory));

		// Only WebReportingException is swallowed; other ReportSDKExceptionBase errors from
		// saveImage propagate, and no img tag is written.
		try
		{
			//Save the image out to this file.
			saveImage(obj, target, uniqueFile.getPath());
		}
		catch (WebReportingException e)
		{
			//If saving fails, the image written below will be broken, but the
			//rest of the report can still be shown.
		}

		//Obey the image prefix and image suffix settings in ReportContentRenderer.
		StringBuffer sb = new StringBuffer();
		//Only the file name is used here, placed between the optional prefix and suffix.
		if (target.getImagePrefix() != null)
		{
			// For example, prefix "images/" and file crystal123.png give a src of
			// "images/crystal123.png" plus any suffix.
			sb.append(target.getImagePrefix());
		}

		sb.append(uniqueFile.getName());

		if (target.getImageSuffix() != null)
		{
			sb.append(target.getImageSuffix());
		}
		writeImage(obj, target, writer, sb.toString());
	}

	/**
	 * Save an image object to a file.
	 *
	 * @param image      The image object to be saved.
	 * @param renderer   renderer
	 * @param imagePath  path of the file to write
	 * @exception WebReportingException
	 *                Indicates that there was an error saving out the image.
	 */
	void saveImage(Image image, ReportContentRenderer renderer, String imagePath) throws ReportSDKExceptionBase
	{
		//blank image
		DrawingImage iimage = image.getDrawingImage();
		// With no drawing image, the temp file stays empty and the image count does not rise.
		if (iimage == null)
			return;

		OutputStream ostm = null;

		try
		{
			//Open up the image stream to use for writing.
			ostm = new BufferedOutputStream(new FileOutputStream(imagePath), bufferSize);
			ImageConverters converter = ImageConverters.getInstance();
			ImageFormat format =  iimage.getFormat();

			double zoomFactor = renderer.getZoomFactor();

			// Object sizes are in twips. Zoom is applied before the conversion to pixels, and the
			// cast truncates: 2000 twips at zoom 0.75 gives 1500.
			int adjResizeWidth = CrystalHtmlTextWriter.twipsToPixels((int)((double)image.getWidth() * zoomFactor), renderer.resolution);
			int adjResizeHeight = CrystalHtmlTextWriter.twipsToPixels((int)((double)image.getHeight() * zoomFactor), renderer.resolution);

			if (format == ImageFormat.dib)
			{
				DIBDrawingImage dibImage = (DIBDrawingImage) iimage;

				// Returning here still runs the finally block, which closes the stream.
				if (dibImage.getDIB() == null) return;

				// Scaling happens only when anti-aliasing is on and at least one bitmap dimension
				// is larger than the target; smaller images are never enlarged.
				if( renderer.isEnableImageAntiAlias() &&
						( dibImage.getBitmapWidth() > adjResizeWidth ||
								dibImage.getBitmapHeight() > adjResizeHeight ) ) 
				{

					try {
						converter.encodeDibScaled(dibImage, adjResizeWidth, adjResizeHeight, ostm);
					} catch (Exception e) {
						// Any failure in the scaled encode, interruption included, falls back to
						// writing the bitmap at full size.
						converter.encodeDib(dibImage, ostm);
					}


				} else {
					converter.encodeDib(dibImage, ostm);
				}

			} 
			else if (format == ImageFormat.jpeg) 
			{
				converter.writeJpeg( (JPEGDrawingImage) iimage, ostm);
			} 
			else if ( format == ImageFormat.png ) 
			{
				// if anti-aliasing is enabled, try to scale down the large images
				// to improve the image quality
				PNGDrawingImage pngImage = (PNGDrawingImage) iimage;
				byte[] pngBytes = pngImage.getPNGData();

				if(pngBytes != null){

					// Unlike the DIB test, this requires both PNG dimensions to exceed the target.
					if(renderer.isEnableImageAntiAlias() && isPngLargerThan( pngBytes, adjResizeWidth, adjResizeHeight ) ) 
					{
						try {
							converter.scalePng(pngBytes, adjResizeWidth, adjResizeHeight, ostm);
						} catch (Exception e) {
							converter.writePngBytes( pngBytes, ostm);
						}

					} else{
						converter.writePngBytes( pngBytes, ostm);
					}
				}

			} 
			else if ( format == ImageFormat.enhancedMetafile ) 
			{
				//Rasterize and save it out as a PNG.
				EMFDrawingImage emfImage = (EMFDrawingImage) iimage;

				//Default to drawing on a white background.
				CrColor bgColor = CrColor.WHITE;

				//See if there is an adornment for this image, and use its background color.
				if (image.getAdornment() != null)
				{
					// The adornment's back colour replaces white as the fill behind the metafile.
					bgColor = image.getAdornment().getBackColor();
				}
				// Metafiles are always rendered at the target pixel size, whether or not
				// anti-aliasing is on.
				converter.encodeMetafile( emfImage, adjResizeWidth, adjResizeHeight, bgColor.toAwtColor(), ostm);

			} 
			//Write out the swf binary data
			else if( format == ImageFormat.swf )
			{
				ImageConverters.getInstance().writeSwf((SWFDrawingImage)iimage, ostm);
			}
		} 
		catch(ThreadDeath tdExc){
			// ThreadDeath is rethrown as is, so the catch-all below does not wrap it.
			throw tdExc;
		}
		catch (Throwable t)
		{
			// The number in the message is the count of images saved before this one.
			Object p[] = { new Integer(getImageCount()) };

			//Report the failure as a WebReportingException.
			WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getStringWithParams("Error_SavingDIBImage", renderer.getProductLocale(), p), t);
		}
		finally {
			//Try to always close the image stream.
			try {
				// Closing flushes the buffered bytes to disk and frees the file handle on every
				// path, early returns included.
				if (ostm != null) ostm.close();
			}
			catch (IOException mustNotReported){}
		}

		// Runs only after the stream is closed and the catch-all did not exit the method.
		DefaultObjectRenderer.incrementImageCount();
	}

	/**
	 * Reads the IHDR width and height as big-endian ints at byte offsets 16 and 20, after checking
	 * "PNG" at bytes 1-3 and "IHDR" at bytes 12-15. Data without that header leaves both sizes at
	 * 0, and too-short data throws and ends in the catch; both cases return false.
	 */
	boolean isPngLargerThan( byte[] pngBytes, int width, int height )
	{
		if( pngBytes == null )
			return false;

		int imageWidth = 0;
		int imageHeight = 0;

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		try{

			// check for the PNG signature and the IHDR chunk
			if( pngBytes[ 1 ] == 'P' &&
					pngBytes[ 2 ] == 'N' &&
					pngBytes[ 3 ] == 'G' &&
					pngBytes[ 12 ] == 'I' &&
					pngBytes[ 13 ] == 'H' &&
					pngBytes[ 14 ] == 'D' &&
					pngBytes[ 15 ] == 'R' ){

				bais = new ByteArrayInputStream(pngBytes);
				dis = new DataInputStream(bais);

				// read in the width and height from the header
				dis.skipBytes(16);
				imageWidth = dis.readInt();
				imageHeight = dis.readInt();

				bais.close();
				dis.close();

			}

			if( imageWidth > width && imageHeight > height ) return true;
			else return false;

		}catch (Exception e){
			//ignore the exception
			try {
				if(bais!=null)
					bais.close();
				if(dis!=null)
					dis.close();
			} catch (IOException ex1) {
				// nothing more to clean up
			}
			return false;
		}
	}
}
