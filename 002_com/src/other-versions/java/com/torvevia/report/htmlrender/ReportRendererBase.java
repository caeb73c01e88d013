package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.DeviceInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TooManyListenersException;

// The report renderer base class is abstract, the root of the renderer
// hierarchy. Listeners for the render events allow callers to customize
// the generated output.

public abstract class ReportRendererBase
{
  // *****************************************************************
  // Declare private variables used to store internal state
  // *****************************************************************

  private Hashtable objectRenderers = new Hashtable();

  /**
   * Whether we have rendered Html tag
   */
  private boolean htmlTagWritten = false;
  /**
   * Whether we have rendered Body tag
   */
  private boolean bodyTagWritten = false;

  /**
   * drilldown enabled
   */
  private boolean enableDrilldown = true;

  /**
   * Link to subreports
   */
  private boolean enableReportObjectLinks = true;

  /**
   * schema for the html output.
   */
  private HtmlOutputSchema outputSchema = HtmlOutputSchema.html40;

  private String hyperlinkTarget = null;
  private String drilldownTarget = null;
  private String imagePrefix = null;
  private String imageSuffix = null;

  /**
   * Listener table keyed by listener interface class; it holds at most one listener per interface
   * and is created on first use by getListeners.
   */
  private Hashtable events = null;

  public static final String jscriptHRef = "<a href=\"";

  private ICrystalCommandBuilder commandBuilder = null;

  private Locale productLocale = Locale.getDefault();

  private Locale contentLocale = Locale.getDefault();

  /**
   * The prefix for resources such as images
   */
  private String resourcePrefix = "";

  /**
   * Information about the device (i.e. the browser, including screen size etc) that will be viewing the report
   */
  private DeviceInfo device = null;

  /**
   * The DPI of the device
   */
  protected int screenResolution = 96;

  // *****************************************************************
  // Declare constants used with the object renderer hashtable
  // *****************************************************************
  protected static final int RENDERER_KIND_0 = 0; //
  /**
   * These keys select renderer instances in getObjectRenderer; each kind has one cached renderer
   * per base instance.
   */
  protected static final int RENDERER_KIND_1 = 1; // TextObjectRenderer codes
  protected static final int RENDERER_KIND_2 = 2; // Field Object
  protected static final int RENDERER_KIND_3 = 3; // ImageHyperlinkRenderer codes
  protected static final int RENDERER_KIND_4 = 4; // Image ObjectRenderer
  protected static final int RENDERER_KIND_5 = 5; // Chart ObjectRenderer
  protected static final int RENDERER_KIND_6 = 6; // Map Object Renderer
  protected static final int RENDERER_KIND_7 = 7; // SubreportRenderer
  protected static final int RENDERER_KIND_8 = 8; // Table ObjectRenderer
  protected static final int RENDERER_KIND_9 = 9; // CrossTabRenderer
  protected static final int RENDERER_KIND_10 = 10; // HyperlinkRenderer
  protected static final int RENDERER_KIND_11 = 11; // Button Renderer
  protected static final int RENDERER_KIND_12 = 12; // FrameRenderer
  protected static final int RENDERER_KIND_13 = 13; // Section Renderer
  protected static final int RENDERER_KIND_14 = 14; // ContainerRenderer
  protected static final int RENDERER_KIND_15 = 15; // PictureRenderer
  protected static final int RENDERER_KIND_16 = 16; // ToolbarRenderer
  protected static final int RENDERER_KIND_17 = 17; // ReportObjectRenderer
  protected static final int RENDERER_KIND_18 = 18; // TreeRenderer
  protected static final int RENDERER_KIND_19 = 19; // GraphRenderer
  protected static final int RENDERER_KIND_20 = 20; // ParagraphRenderer
  protected static final int RENDERER_KIND_21 = 21; // LabelRenderer
  protected static final int RENDERER_KIND_22 = 22; // RowRenderer
  protected static final int RENDERER_KIND_23 = 23; // GridRenderer
  protected static final int RENDERER_KIND_24 = 24; // LayoutRenderer
  protected static final int RENDERER_KIND_25 = 25; // BookmarkRenderer
  protected static final int RENDERER_KIND_26 = 26; // CommandRenderer
  

  public int getScreenResolution()
  {
    return screenResolution;
  }
  

  /**
   * Add a listener for the AfterRenderContentEvent event.
   * 
   * @param l
   *          Object implementing the AfterRenderContentEvent listener interface.
   * @exception java.util.TooManyListenersException
   *              Thrown if there is already an AfterRenderContentEvent listener
   *              added.
   */
  public void addAfterRenderContentEventListener(AfterRenderContentEventListener l)
      throws TooManyListenersException
  {
    // check to see if a listener already exists
    if (getListeners().get(AfterRenderContentEventListener.class) == null)
    {
      // The Hashtable rejects null, so passing a null listener here throws instead of registering.
      getListeners().put(AfterRenderContentEventListener.class, l);
    }
    else
    {
      throw new TooManyListenersException("Cannot have more than 1 AfterRenderContentEvent listener");
    }
  }

  /**
   * Add a listener for the AfterRenderEvent event.
   * 
   * @param l
   *          Object implementing the AfterRenderEvent listener interface.
   * @exception java.util.TooManyListenersException
   *              Thrown if there is already an AfterRenderEvent listener added.
   */
  public void addAfterRenderEventListener(AfterRenderEventListener l)
      throws TooManyListenersException
  {
    // check to see if a listener already exists
    if (getListeners().get(AfterRenderEventListener.class) == null)
    {
      getListeners().put(AfterRenderEventListener.class, l);
    }
    else
    {
      throw new TooManyListenersException("Cannot have more than 1 AfterRenderEvent listener");
    }
  }

  /**
   * Add a listener for the AfterRenderObjectEvent event.
   * 
   * @param l
   *          Object implementing the AfterRenderObjectEvent listener interface.
   * @exception java.util.TooManyListenersException
   *              Thrown if there is already an AfterRenderObjectEvent listener
   *              added.
   */
  public void addAfterRenderObjectEventListener(AfterRenderObjectEventListener l)
      throws TooManyListenersException
  {
    // check to see if a listener already exists
    if (getListeners().get(AfterRenderObjectEventListener.class) == null)
    {
      getListeners().put(AfterRenderObjectEventListener.class, l);
    }
    else
    {
      throw new TooManyListenersException("Cannot have more than 1 AfterRenderObjectEvent listener");
    }
  }

  /**
   * Add a listener for the BeforeRenderContentEvent event.
   * 
   * @param l
   *          Object implementing the BeforeRenderContentEvent listener interface.
   * @exception java.util.TooManyListenersException
   *              Thrown if there is already an BeforeRenderContentEvent listener
   *              added.
   */
  public void addBeforeRenderContentEventListener(BeforeRenderContentEventListener l)
      throws TooManyListenersException
  {
    // check to see if a listener already exists
    if (getListeners().get(BeforeRenderContentEventListener.class) == null)
    {
      getListeners().put(BeforeRenderContentEventListener.class, l);
    }
    else
    {
      throw new TooManyListenersException("Cannot have more than 1 BeforeRenderContentEvent listener");
    }
  }

  /**
   * Add a listener for the BeforeRenderDrilldownEvent event.
   * 
   * @param l
   *          Object implementing the BeforeRenderDrilldownEventListener interface.
   * @exception java.util.TooManyListenersException
   *              Thrown if there is already an BeforeRenderDrilldownEvent listener
   *              added.
   */
  public void addBeforeRenderDrilldownEventListener(BeforeRenderDrilldownEventListener l)
      throws TooManyListenersException
  {
    // check to see if a listener already exists
    if (getListeners().get(BeforeRenderDrilldownEventListener.class) == null)
    {
      getListeners().put(BeforeRenderDrilldownEventListener.class, l);
    }
    else
    {
      throw new TooManyListenersException("Cannot have more than 1 BeforeRenderDrilldownEvent listener");
    }
  }

  /**
   * Add a listener for the BeforeRenderEvent event.
   * 
   * @param l
   *          Object implementing the BeforeRenderEvent listener interface.
   * @exception java.util.TooManyListenersException
   *              Thrown if there is already an BeforeRenderEvent listener added.
   */
  public void addBeforeRenderEventListener(BeforeRenderEventListener l)
      throws TooManyListenersException
  {
    // check to see if a listener already exists
    if (getListeners().get(BeforeRenderEventListener.class) == null)
    {
      getListeners().put(BeforeRenderEventListener.class, l);
    }
    else
    {
      throw new TooManyListenersException("Cannot have more than 1 BeforeRenderEvent listener");
    }
  }

  /**
   * Add a listener for the BeforeRenderObjectEvent event.
   * 
   * @param l
   *          Object implementing the BeforeRenderObjectEvent listener interface.
   * @exception java.util.TooManyListenersException
   *              Thrown if there is already an BeforeRenderObjectEvent listener
   *              added.
   */
  public void addBeforeRenderObjectEventListener(BeforeRenderObjectEventListener l)
      throws TooManyListenersException
  {
    // check to see if a listener already exists
    if (getListeners().get(BeforeRenderObjectEventListener.class) == null)
    {
      getListeners().put(BeforeRenderObjectEventListener.class, l);
    }
    else
    {
      throw new TooManyListenersException("Cannot have more than 1 BeforeRenderObjectEvent listener");
    }
  }

  /**
   * Add a listener for the BeforeRenderReportPartBookmarkEvent event.
   * 
   * @param l
   *          Object implementing the IBeforeRenderReportPartBookmarkEventListener interface.
   * @exception java.util.TooManyListenersException
   *              Thrown if there is already an IBeforeRenderReportPartBookmarkEventListener
   *              added.
   */
  public void addBeforeRenderReportPartBookmarkEventListener(IBeforeRenderReportPartBookmarkEventListener l)
      throws TooManyListenersException
  {
    // check to see if a listener already exists
    if (getListeners().get(IBeforeRenderReportPartBookmarkEventListener.class) == null)
    {
      getListeners().put(IBeforeRenderReportPartBookmarkEventListener.class, l);
    }
    else
    {
      throw new TooManyListenersException("Cannot have more than 1 IBeforeRenderReportPartBookmarkEvent listener");
    }
  }

  /**
   * Add a listener for the OnRenderScriptEvent event.
   * 
   * @param l
   *          Object implementing the OnRenderScriptEvent listener interface.
   * @exception java.util.TooManyListenersException
   *              Thrown if there is already an OnRenderScriptEvent listener
   *              added.
   */
  public void addOnRenderScriptEventListener(OnRenderScriptEventListener l)
      throws TooManyListenersException
  {
    // check to see if a listener already exists
    if (getListeners().get(OnRenderScriptEventListener.class) == null)
    {
      getListeners().put(OnRenderScriptEventListener.class, l);
    }
    else
    {
      throw new TooManyListenersException("Cannot have more than 1 OnRenderScriptEvent listener");
    }
  }

  /**
   * Add a listener for the OnRenderStyleEvent event.
   * 
   * @param l
   *          Object implementing the OnRenderStyleEvent listener interface.
   * @exception java.util.TooManyListenersException
   *              Thrown if there is already an OnRenderStyleEvent listener
   *              added.
   */
  public void addOnRenderStyleEventListener(OnRenderStyleEventListener l)
      throws TooManyListenersException
  {
    // check to see if a listener already exists
    if (getListeners().get(OnRenderStyleEventListener.class) == null)
    {
      // Registration is keyed on OnRenderStyleEventListener, although the message text names the
      // script event.
      getListeners().put(OnRenderStyleEventListener.class, l);
    }
    else
    {
      throw new TooManyListenersException("Cannot have more than 1 OnRenderScriptEvent listener");
    }
  }

  /**
   * Returns the script to write at the beginning of the document, unless an
   * OnRenderScriptEvent listener handles it. Derived renderer classes should
   * override this method to supply their script.
   * 
   * @param renderedObject
   *          The object to be rendered.
   * @return The script that should be written.
   */
  protected String getScript(Object renderedObject)
  {
    // Null means no script is written unless a listener supplies one in writeScript.
    return null;
  }

  /**
   * Returns the style to write at the beginning of the document, unless an
   * OnRenderStyleEvent listener handles it. Derived renderer classes should
   * override this method to supply their style.
   * 
   * @param renderedObject
   *          The object to be rendered.
   * @return The style that should be written.
   */
  protected String getStyle(Object renderedObject) throws IOException
  {
    return null;
  }

  /**
   * <b>Accessor for commandBuilder property
   * 
   * @return Command Builder to be used for creating links and buttons
   */
  public ICrystalCommandBuilder getCommandBuilder()
  {
    return commandBuilder;
  }

  /**
   * @return the device
   * @see #setDevice(DeviceInfo)
   */
  public DeviceInfo getDevice()
  {
    // if the device is not set then return a minimal device object so we never get a null
    if (device == null)
    {
      // A fallback device is created once and cached, so later calls return the same object even
      // if setDevice is never called.
      device = new DeviceInfo(0, "text/html", true, false);
    }
    return device;
  }

  /**
   * Get target frame or window for drill-downs cells on cross-tabs and grids.
   * 
   * @return target frame for drill-downs to be placed in
   */
  public String getDrilldownTarget()
  {
    return drilldownTarget;
  }

  /**
   * Gets the flag that indicates whether to enable drilldown for linked objects 
   */
  public boolean getEnableDrilldown()
  {
    return this.enableDrilldown;
  }

  /**
   * Gets the flag that indicates whether to enable report object links for subreports 
   */
  public boolean getEnableReportObjectLinks()
  {
    return this.enableReportObjectLinks;
  }

  protected Hashtable getListeners()
  {
    // Lazy creation lets setEvents replace or share the table; a table set before first use is
    // used as is.
    if (events == null)
    {
      events = new Hashtable();
    }
    return this.events;
  }

  /**
   * Get target frame or window for hyperlinks
   * 
   * @return target frame for hyperlink to be placed in
   */
  public String getHyperlinkTarget()
  {
    return hyperlinkTarget;
  }

  /**
   * @return Image prefix to be used for images drawn by the renderer
   */
  public String getImagePrefix()
  {
    return this.imagePrefix;
  }

  /**
   * @return Image suffix for each rendered image
   */
  public String getImageSuffix()
  {
    return this.imageSuffix;
  }

  /**
   * @return Locale of report product that is generating the reports
   */
  public Locale getProductLocale()
  {
    return this.productLocale;
  }

  /**
   * Takes one of the RENDERER_KINDs, and returns the renderer for that kind of object.
   * The renderers for RENDERER_KIND_x are stored in the objectRenderers Hashtable and
   * created when needed. If it has already been created, the object is fetched from the Hashtable
   * and its state is reset.
   */
  protected ReportObjectRenderer getObjectRenderer(int objRendererToGet)
  {
    ReportObjectRenderer objRender = null;
    // Renderers are cached by kind, so each call for a kind returns the same instance after the
    // first.
    Integer keyRndInt = new Integer(objRendererToGet);
    if (!objectRenderers.containsKey(keyRndInt)) //If its not already there, Create a new one
    {
      // A kind outside 0 to 26 leaves objRender null and caches nothing, so the caller receives
      // null.
      switch (objRendererToGet)
      {
      case RENDERER_KIND_0:
        objRender = new DefaultObjectRenderer();
        break;
      case RENDERER_KIND_1:
        objRender = new TextObjectRenderer();
        break;
      case RENDERER_KIND_2:
        objRender = new FieldObjectRenderer();
        break;
      case RENDERER_KIND_3:
        objRender = new ImageHyperlinkRenderer();
        break;
      case RENDERER_KIND_4:
        objRender = new ImageObjectRenderer();
        break;
      case RENDERER_KIND_5:
        objRender = new ChartObjectRenderer();
        break;
      case RENDERER_KIND_6:
        objRender = new MapObjectRenderer();
        break;
      case RENDERER_KIND_7:
        objRender = new SubreportRenderer();
        break;
      case RENDERER_KIND_8:
        objRender = new TableObjectRenderer();
        break;
      case RENDERER_KIND_9:
        objRender = new CrossTabRenderer();
        break;
      case RENDERER_KIND_10:
        objRender = new HyperlinkRenderer();
        break;
      case RENDERER_KIND_11:
        objRender = new ButtonRenderer();
        break;
      case RENDERER_KIND_12:
        objRender = new FrameRenderer();
        break;
      case RENDERER_KIND_13:
        objRender = new SectionRenderer();
        break;
      case RENDERER_KIND_14:
        objRender = new ContainerRenderer();
        break;
      case RENDERER_KIND_15:
        objRender = new PictureRenderer();
        break;
      case RENDERER_KIND_16:
        objRender = new ToolbarRenderer();
        break;
      case RENDERER_KIND_17:
        objRender = new ReportObjectRenderer();
        break;
      case RENDERER_KIND_18:
        objRender = new TreeRenderer();
        break;
      case RENDERER_KIND_19:
        objRender = new GraphRenderer();
        break;
      case RENDERER_KIND_20:
        objRender = new ParagraphRenderer();
        break;
      case RENDERER_KIND_21:
        objRender = new LabelRenderer();
        break;
      case RENDERER_KIND_22:
        objRender = new RowRenderer();
        break;
      case RENDERER_KIND_23:
        objRender = new GridRenderer();
        break;
      case RENDERER_KIND_24:
        objRender = new LayoutRenderer();
        break;
      case RENDERER_KIND_25:
        objRender = new BookmarkRenderer();
        break;
      case RENDERER_KIND_26:
        objRender = new BaseCommand();
        break;

      }
      if (objRender != null)
      {
        objectRenderers.put(keyRndInt, objRender);
      }
    }
    else
    //If an object of this renderer has been created, use it.
    {
      objRender = (ReportObjectRenderer) objectRenderers.get(keyRndInt);
      // A reused renderer must be reset here so state from the previous object does not leak into
      // the next one.
      objRender.resetState();
    }
    return objRender;
  }

  /**
   * @return output schema that specifies how html should be rendered.
   */
  public HtmlOutputSchema getOutputSchema()
  {
    return outputSchema;
  }

  /**
   * Get the resource prefix that is used.
   * 
   * @return The prefix (url) used to fetch any resource needed when rendering.
   */
  public String getResourcePrefix()
  {
    return resourcePrefix;
  }

  /**
   * Check whether this renderer has the some type of listener.
   * 
   * @param t
   *          The class type to check. Eg. BeforeRenderEventListener.class.
   * @return True if there is a listener. False otherwise.
   */
  protected boolean hasListener(Class t)
  {
    // A null type is reported as having no listener rather than passed to the Hashtable, which
    // rejects null keys.
    if (t == null)
    {
      return false;
    }
    return getListeners().containsKey(t);
  }

  protected void writeAfterRender(CrystalHtmlTextWriter writer) throws IOException
  {
    // trigger the event if we have a listeners
    AfterRenderEvent evnt = new AfterRenderEvent(this);
    AfterRenderEventListener l = (AfterRenderEventListener) getListeners().get(
        AfterRenderEventListener.class);
    if (l != null)
    {
      l.afterRender(evnt);
      //write out the string to add to the end
      if (evnt.getAddAtEnd() != null)
      {
        writer.write(evnt.getAddAtEnd());
      }
    }
    // write the end tag to match the start Html tag
    if (htmlTagWritten)
    {
      // The closing tag is written only if writeBeforeRender opened the HTML element, keeping open
      // and close tags paired.
      writer.writeEndTag();
    }
  }

  /**
   * Called after the content is written. Raise the after render content event.
   */
  protected void writeAfterRenderContent(CrystalHtmlTextWriter writer) throws IOException
  {
    AfterRenderContentEvent evnt = new AfterRenderContentEvent(this);
    AfterRenderContentEventListener l = (AfterRenderContentEventListener) getListeners()
        .get(AfterRenderContentEventListener.class);
    if (l != null)
    {
      l.afterRenderContent(evnt);
      //Write out the string to add after the content
      if (evnt.getAddAfterContent() != null)
      {
        writer.write(evnt.getAddAfterContent());
      }
    }
    //If bodyTag written write ending tag
    if (bodyTagWritten)
    {
      // The body end tag is written only when writeBeforeRenderContent opened it.
      writer.writeEndTag();
    }
  }

  /**
   * Called after any of the renderers has rendered an Object.
   * 
   * @param evnt
   *          An AfterRenderObjectEvent object that contains the event information.
   */
  public void onAfterRenderObject(AfterRenderObjectEvent evnt)
  {
    AfterRenderObjectEventListener l = (AfterRenderObjectEventListener) getListeners()
        .get(AfterRenderObjectEventListener.class);
    if (l != null)
    {
      l.afterRenderObject(evnt);
    }
  }

  /**
   * Called before the first write call. Raise the before render event.
   */
  protected void writeBeforeRender(CrystalHtmlTextWriter writer) throws IOException,
      ReportSDKExceptionBase
  {
    // trigger the event if we have a listener
    BeforeRenderEvent evnt = new BeforeRenderEvent(this);
    BeforeRenderEventListener l = (BeforeRenderEventListener) getListeners().get(
        BeforeRenderEventListener.class);
    if (l != null)
    {
      l.beforeRender(evnt);
      //Check if we have to write a start Html tag in the top.
      if (evnt.getNeedRenderHTMLTag())
      {
        // The flag is set before writing so writeAfterRender knows to close this element; the
        // listener alone decides whether it is opened.
        htmlTagWritten = true;
        writer.writeBeginTag(HtmlTag.HTML);
      }
      //if we have something to add at the beginning
      if (evnt.getAddAtBeginning() != null)
      {
        writer.write(evnt.getAddAtBeginning());
      }
    }
  }

  /**
   * Called before the content is written. Raise the before render content event.
   */
  protected void writeBeforeRenderContent(CrystalHtmlTextWriter writer) throws IOException,
      ReportSDKExceptionBase
  {
    BeforeRenderContentEvent evnt = new BeforeRenderContentEvent(this);
    BeforeRenderContentEventListener l = (BeforeRenderContentEventListener) getListeners()
        .get(BeforeRenderContentEventListener.class);
    if (l != null)
    {
      l.beforeRenderContent(evnt);
      //Check if we need to write a startBody tag at the beginning.
      if (evnt.getNeedRenderBodyTag())
      {
        // Only a listener can request the body tag; with no listener neither body tag is written.
        bodyTagWritten = true;
        writer.writeLine();
        writer.writeBeginTag(HtmlTag.BODY);
      }
      if (evnt.getAddBeforeContent() != null)
      {
        writer.write(evnt.getAddBeforeContent());
      }
    }
  }

  /**
   * Raises the BeforeRenderDrilldownEvent.
   * 
   * @param evnt
   *          A BeforeRenderDrilldownEvent object that contains the event
   *          information.
   */
  public void onBeforeRenderDrilldown(BeforeRenderDrilldownEvent evnt)
  {
    BeforeRenderDrilldownEventListener l = (BeforeRenderDrilldownEventListener) getListeners()
        .get(BeforeRenderDrilldownEventListener.class);
    if (l != null)
    {
      l.beforeRenderDrilldown(evnt);
    }
  }

  /**
   * Called if the any of the renderers is about to render an Object.
   * 
   * @param evnt
   *          A BeforeRenderObjectEvent object that contains the event information.
   */
  public void onBeforeRenderObject(BeforeRenderObjectEvent evnt)
  {
    BeforeRenderObjectEventListener l = (BeforeRenderObjectEventListener) getListeners()
        .get(BeforeRenderObjectEventListener.class);
    if (l != null)
    {
      l.beforeRenderObject(evnt);
    }
  }
  
  /**
   * Called before report part bookmark report link is to be rendered.
   * 
   * @param evnt
   *          A BeforeRenderReportPartBookmarkEvent object that contains the event
   *          information.
   */
  public void onBeforeRenderReportPartBookmark(BeforeRenderReportPartBookmarkEvent evnt) 
  {
    IBeforeRenderReportPartBookmarkEventListener l = (IBeforeRenderReportPartBookmarkEventListener) getListeners()
    .get(IBeforeRenderReportPartBookmarkEventListener.class);
    if (l != null)
    {
      l.beforeRender(evnt);
    }
  }

  /**
   * Remove the listener for the AfterRenderContentEvent event.
   */
  public void removeAfterRenderContentEventListener()
  {
    getListeners().remove(AfterRenderContentEventListener.class);
  }

  /**
   * Remove the listener for the AfterRenderEvent event.
   */
  public void removeAfterRenderEventListener()
  {
    getListeners().remove(AfterRenderEventListener.class);
  }

  /**
   * Remove the listener for the AfterRenderObjectEvent event.
   */
  public void removeAfterRenderObjectEventListener()
  {
    getListeners().remove(AfterRenderObjectEventListener.class);
  }

  /**
   * Remove the listener for the BeforeRenderContentEvent event.
   */
  public void removeBeforeRenderContentEventListener()
  {
    getListeners().remove(BeforeRenderContentEventListener.class);
  }

  /**
   * Remove the listener for the BeforeRenderDrilldownEvent event.
   */
  public void removeBeforeRenderDrilldownEventListener()
  {
    getListeners().remove(BeforeRenderDrilldownEventListener.class);
  }

  /**
   * Remove the listener for the BeforeRenderEvent event.
   */
  public void removeBeforeRenderEventListener()
  {
    getListeners().remove(BeforeRenderEventListener.class);
  }

  /**
   * Remove the listener for the BeforeRenderObjectEvent event.
   */
  public void removeBeforeRenderObjectEventListener()
  {
    getListeners().remove(BeforeRenderObjectEventListener.class);
  }

  /**
   * Remove the listener for the OnRenderScriptEvent event.
   */
  public void removeOnRenderScriptEventListener()
  {
    getListeners().remove(OnRenderScriptEventListener.class);
  }

  /**
   * Remove the listener for the OnRenderStyleEvent event.
   */
  public void removeOnRenderStyleEventListener()
  {
    getListeners().remove(OnRenderStyleEventListener.class);
  }

  /**
   * Render the object as html format and returns the HTML as a string. If
   * an error occurs during rendering, this method throws an exception that
   * captures this error.
   * 
   * @param content
   *          The content to render
   * @return string containing the content of the object rendered in the
   *         requested schema.
   * @exception IOException
   *              an io error occurred
   * @exception ReportSDKExceptionBase
   *              exceptions thrown by reporting engine
   */
  public String render(Object content) throws IOException, ReportSDKExceptionBase
  {
    //Create an CrystalHtmlTextWriter object that will call toString function. 
    // CrystalHtmlWriter.toString will return the buffer.
    CrystalHtmlTextWriter writer = new CrystalHtmlTextWriter(getOutputSchema());
    // Each render call uses a fresh writer that takes the schema and resolution current at the
    // time of the call.
    writer.setScreenResolution(screenResolution);
    // Order matters: before-render, script, style, before-content, the object, after-page,
    // after-content, after-render, so opening tags precede content and closing tags come in
    // reverse order.
    renderContent(content, writer);
    return writer.toString();
  }
  
  /**
   * Render the object as html format into the given writer, raising the render
   * events around the content.
   */
  protected void renderContent(Object content, CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase
  {
    // raise beforeRender event (optional)    
    writeBeforeRender(writer);
            
    // trigger scripts (optional)    
    writeScript(content, writer);
    // trigger style (optional)    
    writeStyle(content, writer);

    // trigger beforeRenderContent event (optional)    
    writeBeforeRenderContent(writer);
        
    // an instance of an object renderer 
    renderObject(content, writer);

    // let derived renderers write content after a page
    if (content instanceof Page)
    {
      // The after-page hook runs only for Page content, before the closing events.
      writeAfterPage(content, writer);
    }
    
    // trigger afterRenderContent event (optional)    
    writeAfterRenderContent(writer);
    
    // trigger afterRender event (optional)    
    writeAfterRender(writer);
    
  }

  /**
   * Render the object as html format and write to a writer object.
   */
  public void render(Object content, Writer outWriter) throws IOException, ReportSDKExceptionBase
  {
    CrystalHtmlTextWriter writer = new CrystalHtmlTextWriter(outWriter, getOutputSchema());
    writer.setScreenResolution(screenResolution);

    // Output goes straight to the given writer; unlike render(Object), nothing is returned.
    renderContent(content, writer);
  }

  /**
   * Render various report elements, called from render()
   * 
   * @param obj
   *          The report element to render
   * @param output
   *          CrystalHtmlTextWriter object
   * @exception IOException
   *              an io error occurred
   * @exception ReportSDKExceptionBase
   *              exceptions thrown by reporting engine
   */
  protected abstract void renderObject(Object obj, CrystalHtmlTextWriter output) 
    throws IOException, ReportSDKExceptionBase;

  /**
   * Write any after rendering content that may be needed. Allows the derived
   * renderer type to write content after a page is rendered.
   * 
   * @param imageObj
   *          The page object that was rendered.
   * @exception IOException
   *              an io error occurred
   * @exception ReportSDKExceptionBase
   *              exceptions thrown by reporting engine
   */
  protected void writeAfterPage(Object imageObj, CrystalHtmlTextWriter writer) 
    throws ReportSDKExceptionBase, IOException
  {
    
  }

  /**
   * Write any scripting that may be needed. Raises the OnRenderScript event and
   * writes the script unless a listener handled it.
   * 
   * @param imageObj
   *          The object to be rendered.
   * @exception IOException
   *              an io error occurred
   */
  protected void writeScript(Object imageObj, CrystalHtmlTextWriter writer) throws IOException
  {
    // trigger the event if we have a listener
    OnRenderScriptEvent evnt = new OnRenderScriptEvent(this);
    // The default script is set on the event first, so a listener can read, replace or suppress
    // it.
    evnt.setScript(getScript(imageObj));

    OnRenderScriptEventListener l = (OnRenderScriptEventListener) getListeners().get(
        OnRenderScriptEventListener.class);
    if (l != null)
    {
      l.onRenderScript(evnt);
    }
    // check to see if an event was handled
    if (!evnt.getHandled() && evnt.getScript() != null)
    {
      writer.write(evnt.getScript());
    }
  }

  /**
   * Write any styling that may be needed. Raises the OnRenderStyle event and
   * writes the style unless a listener handled it.
   * 
   * @param imageObj
   *          The object to be rendered.
   * @exception IOException
   *              an io error occurred
   */
  protected void writeStyle(Object imageObj, CrystalHtmlTextWriter writer) throws IOException
  {
    // trigger the event if we have a listener
    OnRenderStyleEvent evnt = new OnRenderStyleEvent(this);
    // The default style is placed on the event so a listener can change it or mark it handled to
    // suppress output.
    evnt.setStyle(getStyle(imageObj));

    OnRenderStyleEventListener l = (OnRenderStyleEventListener) getListeners().get(
        OnRenderStyleEventListener.class);
    if (l != null)
    {
      l.onRenderStyle(evnt);
    }
    // check to see if an event was handled
    if (!evnt.getHandled() && evnt.getStyle() != null)
    {
      writer.write(evnt.getStyle());
    }
  }

  /**
   * <b>Setter for CommandBuilder property
   * 
   * @param builder
   *          The Command builder to use for creating links and buttons
   */
  public void setCommandBuilder(ICrystalCommandBuilder builder)
  {
    commandBuilder = builder;
  }

  /**
   * @param device
   *          the device to set
   * @see #getDevice()
   */
  public void setDevice(DeviceInfo device)
  {
    this.device = device;
  }

  /**
   * Set target frame or window for drill-downs cells on cross-tabs and grids.
   * 
   * @param target
   *          target frame for drill-downs to be placed in
   */
  public void setDrilldownTarget(String target)
  {
    drilldownTarget = target;
  }

  /**
   * Sets the flag that indicates whether to enable drilldown for linked objects
   * 
   */
  public void setEnableDrilldown(boolean enable)
  {
    this.enableDrilldown = enable;
  }

  /**
   * Sets the flag that indicates whether to enable report object links for subreports
   * 
   */
  public void setEnableReportObjectLinks(boolean enable)
  {
    this.enableReportObjectLinks = enable;
  }

  /**
   * Set the table of event listeners
   * 
   * @param evts
   *          Events object
   */
  public void setEvents(Hashtable evts)
  {
    this.events = evts;
  }

  /**
   * Set target frame or window for hyperlinks
   * 
   * @param target
   *          target frame for hyperlink to be placed in
   */
  public void setHyperlinkTarget(String target)
  {
    hyperlinkTarget = target;
  }

  /**
   * Used to set the prefix for named images drawn by the renderer.
   */
  public void setImagePrefix(String imagePrefix)
  {
    this.imagePrefix = imagePrefix;
  }

  /**
   * Set suffix for image file name
   * 
   * @param suffix
   *          image suffix (eg. ".png", ".jpg", ".gif")
   */
  public void setImageSuffix(String suffix)
  {
    this.imageSuffix = suffix;
  }

  /**
   * Sets Locale of report product that is generating the reports.
   * 
   * @param locale
   */
  public void setProductLocale(Locale locale)
  {
    this.productLocale = locale;
  }

  /**
   * Sets the output schema that html should be rendered with.
   * 
   * @param schema
   *          The schema to use when rendering.
   */
  public void setOutputSchema(HtmlOutputSchema schema) throws IllegalArgumentException
  {
    outputSchema = schema;
  }

  /**
   * Set the resource prefix to use when fetching resources.
   * 
   * @param prefix
   */
  public void setResourcePrefix(String prefix)
  {
    resourcePrefix = prefix;
  }

  /**
   * Sets the screen resolution in DPI. Negative values are ignored.
   * 
   * @param resolutionDPI
   *          The screen resolution in DPI.
   */
  public void setScreenResolution(int resolutionDPI)
  {
    // keep the current resolution if we have an invalid resolution
    if (resolutionDPI < 0)
    {
      // Negative values are ignored, but zero is accepted and stored.
      return;
    }
    screenResolution = resolutionDPI;
  }

  /**
   * @param locale
   *          </b>Setter for contentLocale property
   */
  public void setContentLocale(Locale locale)
  {
    this.contentLocale = locale;
  }

  /**
   * @return </b>Accessor for contentLocale property
   */
  public Locale getContentLocale()
  {
    return contentLocale;
  }

}
