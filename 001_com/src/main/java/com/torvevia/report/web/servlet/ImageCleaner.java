package com.torvevia.report.web.servlet;

import java.io.File;
import java.io.FileFilter;

import javax.servlet.ServletContext;

/**
 * Runs a background thread that periodically scans an image directory
 * for files that have exceeded their maximum age and deletes them.
 * <p>
 * For more information about scope attributes, refer to 
 * <code>javax.servlet.ServletContext</code> object.
 */
public class ImageCleaner {
	/** Cleanup thread. */
	private Thread thread;
	/** Key to store this object within a context. */
	private static final String ATTRIBUTE_KEY = "CrystalImageCleaner";

	/**
	 * Creates a new object whose cleanup thread only
	 * examines PNG and JPG files.  Cannot be created individually.
	 * @param interval Elapsed time in milliseconds for waking up.
	 * @param maxAge Maximum lifetime of a file in milliseconds.
	 * @param ctx Servlet context holding configurable parameters.
	 */
	private ImageCleaner(long interval, long maxAge, ServletContext ctx) {
		String imageDir = null;
		// The lookup order is init parameter, then context attribute, then the JVM temp directory.
		// This is the same order ImageServlet uses, so both use the same directory.
		if (ctx != null)
			imageDir = ctx.getInitParameter("crystal_image_dir");

		if (null == imageDir)
			imageDir = (String) ctx.getAttribute("crystal_image_dir");
		if (null == imageDir)
			imageDir = System.getProperty("java.io.tmpdir");

		// The thread is created here but started only by install, after the object is stored in
		// the context.
		thread = new Thread(new CleanupTask(interval, maxAge, imageDir));
	}

	/**
	 * Forcefully stops the cleanup thread.
	 */
	protected void finalize() {
		// stop sets thread to null, so this check keeps finalize from failing after uninstall.
		if (null != thread)
			stop();
	}

	/**
	 * Permanently stops the cleanup thread.
	 */
	private void stop() {
		thread.interrupt();
		thread = null;
	}

	/**
	 * Starts the cleanup thread.
	 */
	private void start() {
		thread.start();
	}

	/**
	 * Installs an instance of this class within the given context.
	 * Does nothing if the object already exists.
	 * @param ctx Servlet context holding this scope object.
	 * @param interval Elapsed time in milliseconds for waking up.
	 * @param maxAge Maximum lifetime of a file in milliseconds.
	 */
	public static synchronized void install(ServletContext ctx,
		long interval, long maxAge) {
		// Class-level synchronization makes the check and set atomic, so concurrent installs on
		// one context start only one thread.
		ImageCleaner cleaner = (ImageCleaner) ctx.getAttribute(ATTRIBUTE_KEY);
		if (null == cleaner) {
			cleaner = new ImageCleaner(interval, maxAge, ctx);
			ctx.setAttribute(ATTRIBUTE_KEY, cleaner);
			cleaner.start();
		}
	}

	/**
	 * Uninstalls the instance of this class from the given context.
	 * Intended to be called when an application context is terminating.
	 * @param ctx Servlet context holding this scope object.
	 */
	public static synchronized void uninstall(ServletContext ctx) {
		ImageCleaner cleaner = (ImageCleaner) ctx.getAttribute(ATTRIBUTE_KEY);
		if (null != cleaner) {
			cleaner.stop();
			// Removing the attribute lets a later install create and start a new cleaner.
			ctx.removeAttribute(ATTRIBUTE_KEY);
		}
	}

	/**
	 * Periodic task that examines image files and deletes those
	 * exeeding their maximum lifetime.
	 */
	private class CleanupTask implements Runnable {
		private long interval;
		private long maxAge;
		private File fileHandler;

		/**
		 * Only names starting with "crystal" and ending in .png, .jpg or .jpeg are considered. Other
		 * files in the directory are never touched.
		 */
		String filePrefix = "crystal";
		private FileFilter filter = new FileFilter() {
			public boolean accept(File f) {
				String name = f.getName();
				boolean startsWith = name.startsWith(filePrefix);
				boolean endsWith = name.endsWith(".png") || name.endsWith(".jpg")
					|| name.endsWith(".jpeg");
				return startsWith && endsWith;
			};
		};

		/**
		 * Creates a new timed task with the necessary parameters.
		 * @param interval Elapsed time in milliseconds for waking up.
		 * @param maxAge Maximum lifetime of a file in milliseconds.
		 * @param imageDir Directory in which to scan for files.
		 */
		private CleanupTask(long interval, long maxAge, String imageDir) {
			this.interval = interval;
			this.maxAge = maxAge;
			this.fileHandler = new File(imageDir);
		}

		/**
		 * Enters an infinite loop to execute a cleanup task
		 * at a specified interval.
		 */
		public void run() {
			try {
				while (true) {
					deleteExpiredFiles();
					// An interrupt during the scan leaves the flag set, so this sleep throws at
					// once and the loop still ends.
					Thread.sleep(interval);
				}
			} catch (InterruptedException e) {
				; // Completely stop execution.
			}
		}

		/**
		 * Running this method causes all files exceeding
		 * their maximum lifetime to be expunged from the filesystem.
		 */
		private void deleteExpiredFiles() {
			// listFiles returns null when the directory is missing or unreadable. That pass then
			// deletes nothing, and the next pass tries again.
			File file[] = fileHandler.listFiles(filter);
			if (null != file) {
				long now = System.currentTimeMillis();
				// A file is removed only when it is strictly older than maxAge. With maxAge 60000,
				// a file modified 61 seconds ago is deleted, while one modified 59 seconds ago
				// waits for a later pass. A failed delete is retried on the next pass.
				for (int i = 0; i < file.length; i++)
					if (now - file[i].lastModified() > maxAge)
						file[i].delete();
			}
		}
	}
}
