package com.dranetor.report.web.viewer;

import com.torvevia.report.web.request.RenderRequest;
import com.torvevia.report.web.request.ServerRequestMode;
import com.torvevia.report.web.ReportServer;
import com.torvevia.report.web.event.BookmarkNavigationEvent;
import com.torvevia.report.web.event.RefreshEvent;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.report.web.ServerControl;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.util.EventObject;
import java.util.HashMap;
import java.util.TooManyListenersException;

public class ReportServerControl extends ServerControl
{

    /**
     * Constructor
     */
    public ReportServerControl()
    {
        // Every instance switches its controller to server-control request mode before any other
        // call uses it.
        getController().configure( ServerRequestMode.SERVER_CONTROL );
    }

        /**
         * Package-level constructor that reuses an existing controller and report server, then
         * applies the same request mode as the public constructor.
         */
        ReportServerControl( RenderRequest iRenderController, ReportServer iReportServer )
        {        
            super( iRenderController, iReportServer );
            getController().configure( ServerRequestMode.SERVER_CONTROL );
        }

        /**
         * Add the specified part bookmark navigation event listener to receive part bookmark drill down events
         * from the control. Unlike other report source events, this listener can be removed.
         * 
         * @param iListener
         * @throws TooManyListenersException
         *             when the listener has already been registered.
         */
        public void addReportPartBookmarkNavigationEventListener( IReportPartBookmarkNavigationEventListener iListener )
                        throws TooManyListenersException
        {
            // Only one bookmark navigation listener may be registered; its class object is the key
            // in the shared listener map and is resolved lazily on first use.
            if (listeners().get(bookmarkListenerClass==null?(bookmarkListenerClass = classForName("com.dranetor.report.web.viewer.IReportPartBookmarkNavigationEventListener")):bookmarkListenerClass ) == null )
            {
                // The key is resolved again here in the same way, so this put uses the same key as
                // the lookup above.
                listeners().put(bookmarkListenerClass==null?(bookmarkListenerClass = classForName("com.dranetor.report.web.viewer.IReportPartBookmarkNavigationEventListener")):bookmarkListenerClass , iListener );
            }
            else
            {
                // A second registration is rejected instead of silently replacing the first
                // listener.
                throw new TooManyListenersException( CrystalReportViewerResourceManager.getString(
                                "Error_ReportPartBookmarkNavigationEvent", getLocale() ) );
            }
        }

        /**
         * Add the specified ReportSourceChange event listener to receive ReportSource Change events from the control.
         * Unlike other report source events, this listener can be removed.
         * 
         * @param iListener
         *            ReportSourceChangeEventListener
         */
        public void addReportSourceChangeEventListener( ReportSourceChangeEventListener iListener )
        {
            // Unlike the bookmark listener, a later call replaces any earlier report source
            // listener under the same key.
            listeners().put( reportSourceListenerKey, iListener );
        }

        /**
         * Dispose.
         */
        public void dispose()
        {
            getController().release();
        }

        /**
         * Get the Database Connection Properties for this report, loading them if none are available yet.
         * 
         * @return ConnectionInfos of database connection information
         */
        public ConnectionInfos getDatabaseLogonInfos() throws ReportSDKExceptionBase
        {

            // A null or empty result counts as "not loaded yet" and triggers a load below.
            ConnectionInfos connectionInfos = getController().getDatabaseController().getConnectionInfos(getController().getReportSettings() );
            if (connectionInfos == null || connectionInfos.size() == 0)
            {
                 connectionInfos = getController().getDatabaseController().loadConnectionInfos(getController().getReportSettings() ,false);
            }
            // The result is written back so later reads find it; this write is skipped when the
            // settings are read-only.
            setDatabaseLogonInfos(connectionInfos);
            return connectionInfos;
         }

        /**
         * get EnterpriseLogon
         * 
         * @return EnterpriseLogon object
         */
        public Object getEnterpriseLogon()
        {
            return enterpriseLogon;
        }

        /**
         * Listeners live in the report settings, not in this control, so they follow whatever
         * settings the controller holds.
         */
        protected HashMap listeners()
        {
        	return getController().getReportSettings().getListenerMap();
        }

        /**
         * Get the parameter fields of the report, loading them if none are available yet.
         * 
         * @return parameter fields
         */
        public Fields getParameterFields() throws ReportSDKExceptionBase
        {

            // As with connection infos, an empty collection is treated the same as null and causes
            // a load.
            Fields fields = getController().getParameterController().getFields(getController().getReportSettings() );
            if (fields == null || fields.size() == 0)
            {
                // Unlike getDatabaseLogonInfos, the loaded fields are returned without being
                // stored through setParameterFields.
                fields = getController().getParameterController().loadFields(getController().getReportSettings(),false);
            }
            return fields;
         }

        /**
         * Get the ReportSource Object.
         * 
         * @return IReportSource
         */
        public IReportSource getReportSource() throws ReportSDKExceptionBase
        {
            return getController().getReportSettings().getReportSource();
        }

        public String getReportSourceClassFactoryName()
        {
            return getController().getReportSettings().getReportSourceClassFactoryName();
        }

        /**
         * Get the Formula that limits the number of records selected from the database.
         * 
         * @return String corresponding to selection formula
         */
        public String getSelectionFormula() throws ReportSDKExceptionBase
        {
            return getController().getReportSettings().getSelectionFormula();
        }

        /**
         * Retrieve the selection formula applied at view time.
         * @return the view time selection formula
         */
        public String getViewTimeSelectionFormula()
        {
            return getController().getReportSettings().getViewTimeSelectionFormula();
        }

        /**
         * Gets the stylesheet file name.
         * 
         * @return Stylesheet file name
         */
        public String getStyleSheetFileName()
        {
            return getController().getReportSettings().getStyleSheetFileName();

        }

        /**
         * Return the property enabling/disabling the prompting of the database logon
         * 
         * @return boolean value of the logon prompt
         */
        public boolean isEnableLogonPrompt()
        {
            return getController().getReportSettings().isEnableLogonPrompt();
        }

        /**
         * Will always return the value passed in SetEnableParameterPrompt
         * 
         * @return whether parameter prompting is enabled
         */
        public boolean isEnableParameterPrompt()
        {
            return getController().getReportSettings().isEnableParameterPrompt();
        }

        /**
         * Whether parameter values are reused on refresh.
         * 
         * @return boolean value indicating whether this parameter values will be reused
         */
        public boolean isReuseParameterValuesOnRefresh()
        {
            return getController().getParameterController().isReuseValues();
        }

        /**
         * Navigate to a certain bookmark in a certain part of the report
         * 
         * @param bookMarkName
         * @param reportPartID
         */
        public void navigateTo( String bookMarkName, String reportPartID )
        {

            BookmarkNavigationEvent drillEvent = new BookmarkNavigationEvent( this, null, bookMarkName, reportPartID );
            getController().dispatch( drillEvent );
           
        }

        /**
         * Dispatches a refresh event to the controller.
         */
        public void refresh()
        {
            RefreshEvent eventArgs = new RefreshEvent( this );
            getController().dispatch( eventArgs );
        }

        /**
         * Remove this listener.
         */
        public void removeReportPartBookmarkNavigationEventListener()
        {
            // Removing when nothing is registered has no effect.
            listeners().remove(bookmarkListenerClass==null?(bookmarkListenerClass = classForName("com.dranetor.report.web.viewer.IReportPartBookmarkNavigationEventListener")):bookmarkListenerClass);
        }

        /**
         * Remove this listener.
         */
        public void removeReportPartBookmarkNavigationEventListenerr()
        {
            removeReportPartBookmarkNavigationEventListener();
        }

        /**
         * Remove this listener.
         */
        public void removeReportSourceChangeEventListener()
        {
            listeners().remove( reportSourceListenerKey );
        }

        /**
         * Set the given Database Connection Properties in the Server Control. Ignored when the settings are read-only.
         * 
         * @param iConnectionCollection
         *            Specified Connection properties
         */
        public void setDatabaseLogonInfos(ConnectionInfos iConnectionCollection)
        {
            if (getController().getReportSettings().isReadOnly())
            {
                return;
            }

            getController().getDatabaseController().setConnectionInfos(iConnectionCollection);
           
        }

        /**
         * Enables or disables prompting for Database Logon information.
         * 
         * @param iEnableDBPrompt
         */
        public void setEnableLogonPrompt( boolean iEnableDBPrompt )
        {
            getController().getReportSettings().setEnableLogonPrompt(iEnableDBPrompt);
        }

        /**
         * Enables or disables parameter prompting.
         * 
         * @param iEnableParameterPrompt
         *            true or false.
         */
        public void setEnableParameterPrompt( boolean iEnableParameterPrompt )
        {
            getController().getReportSettings().setEnableParameterPrompt(iEnableParameterPrompt);
        }

        /**
         * Set the EnterpriseLogon object
         * 
         * @param iEnterpriseLogon
         *            : enterpriseLogon Object
         */
        public void setEnterpriseLogon( Object iEnterpriseLogon )
        {
            this.enterpriseLogon = iEnterpriseLogon;
        }

        /**
         * Set the parameter fields. Ignored when the settings are read-only.
         * 
         * @param iParmFlds :
         *            Specified Parameter Fields
         */
        public void setParameterFields( Fields iParmFlds )
        {
            if (getController().getReportSettings().isReadOnly())
            {
                return;
            }

            getController().getParameterController().setFields(iParmFlds);
           
        }

        /**
         * Set the report source. The report source can be a IReportSource or a String naming the report source.
         * The registered ReportSourceChangeEventListener, if any, is notified. Ignored when the settings are read-only.
         * 
         * @param iReportSource :
         *            Specified Report Source to Set
         */
        public void setReportSource( Object iReportSource ) throws ReportSDKExceptionBase
        {
            // Read-only settings make this a no-op, and the change listener is not notified.
            if (getController().getReportSettings().isReadOnly())
            {
                return;
            }

            // Any other type, including null, changes nothing, but the listener below is still
            // notified.
            if ( iReportSource instanceof IReportSource )
            {
            	getController().getReportSettings().setReportSource((IReportSource)iReportSource);
           
            }

            else if ( iReportSource instanceof String )
            {
               
                getController().getReportSettings().setReportSourceName((String)iReportSource);
                
            }

            //now tell the listener that reportsource changed
            ReportSourceChangeEventListener listener = (ReportSourceChangeEventListener)listeners().get( reportSourceListenerKey );
            // The notification is sent after the settings are updated, so the listener sees the
            // new source.
            if (listener != null)
            {
                listener.reportSourceChange( new EventObject(this) );
            }
            
        }

        /**
         * set the name of the report source class factory
         * 
         * @param iFactoryProgId :
         *            Specified Factory name to set
         */
        public void setReportSourceClassFactoryName( String iFactoryProgId )
        {
            getController().getReportSettings().setReportSourceClassFactoryName(iFactoryProgId);
          
        }

        /**
         * Sets whether parameter values are reused on refresh.
         * 
         * @param iReuseParameterValuesOnRefresh :
         *            Set to true to allow parameter values reuse, false to not
         */
        public void setReuseParameterValuesOnRefresh( boolean iReuseParameterValuesOnRefresh )
        {
            getController().getParameterController().setReuseValues(iReuseParameterValuesOnRefresh);
         
        }

        /**
         * sets the selection formula for the report. Ignored when the settings are read-only.
         * 
         * @param iSelectionFormula:
         *            Specified Selection Formula
         */
        public void setSelectionFormula( String iSelectionFormula )
        {
            if (getController().getReportSettings().isReadOnly())
            {
                return;
            }

            getController().getReportSettings().setSelectionFormula(iSelectionFormula);
          
        }

        /**
         * sets the stylesheet file name
         * 
         * @param iStyleSheetFileName :
         *            Specified Stylesheets filename to set
         * 
         */
        public void setStyleSheetFileName( String iStyleSheetFileName )
        {
            getController().getReportSettings().setStyleSheetFileName(iStyleSheetFileName);           
        }

        /**
         * Sets the selection formula applied at view time. Ignored when the settings are read-only.
         * @param viewTimeSelectionFormula
         */
        public void setViewTimeSelectionFormula(String viewTimeSelectionFormula)
        {
            if (getController().getReportSettings().isReadOnly())
            {
                return;
            }

            getController().getReportSettings().setViewTimeSelectionFormula(viewTimeSelectionFormula);
        }

        /**
         * Retrieve rendering DPI
         * @return rendering DPI
         */
        public int getRenderingDPI()
        {
            return getController().getReportSettings().getRenderingDPI();
        }
    
        /**
         * Set Rendering DPI; values that are not positive are ignored
         * @param dpi
         */
        public void setRenderingDPI(int dpi)
        {
            // Zero and negative values leave the current DPI unchanged.
            if(dpi > 0)
                getController().getReportSettings().setRenderingDPI(dpi);
        }

        protected RenderRequest getController()
        {
			return super.getController();
		}

                /**
                 * the enterprise logon object
                 */
                private Object enterpriseLogon = null;

                /**
                 * key of the report source change listener
                 */
                private static java.lang.Object reportSourceListenerKey = new Object();

                // key of the bookmark navigation listener
                	static Class bookmarkListenerClass;

                 /**
                  * Turns a missing class into an Error, so callers need no checked exception
                  * handling.
                  */
                 static Class classForName(String name)
                {
                	try {
                		return Class.forName(name);
                	} catch (ClassNotFoundException e) {
                		throw new NoClassDefFoundError(e.getMessage());
                	}
                }


}
