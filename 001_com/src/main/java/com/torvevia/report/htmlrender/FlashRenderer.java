package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Flash;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.Iterator;

/** FlashRenderer is a class used to render Flash object. */
public class FlashRenderer extends BaseObjectRenderer
{
    /** String that represents CAB Url */
    public static String codebaseUrl = "http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=9,0,0,0";
    
    /** String that represent Flash Object's Class ID. */
    public static String classId = "clsid:D27CDB6E-AE6D-11cf-96B8-444553540000";
    
    /** FlashRenderer constructor. */
    public FlashRenderer()
    {
        super();
    }
    /**
     * Gets a string representation of Flash params
     * @param flash Flash
     * @return String
     */
    private String buildFlashVars(Flash flash)
    {
    	// Either list being empty returns "" before the loop, which calls next() at least once
    	// unconditionally.
    	if(flash.getParamNames().size() == 0 || flash.getParamValues().size() == 0)
            return "";
    		
        String flashVars = "";
        Iterator<String> nameIter = flash.getParamNames().iterator();
        Iterator<String> valueIter = flash.getParamValues().iterator();
        
        while(true)
        {
            String name = nameIter.next() ; 
            String value = valueIter.next();
            flashVars += name + "=" + value;
            
            if(nameIter.hasNext()&& valueIter.hasNext())
                flashVars += "&" ;
            else
                break;
        }
        return flashVars;
    }

    /** Render a flash object.
     * @param flash Image
     * @param cr ReportContentRenderer
     * @param hw CrystalHtmlTextWriter
     * @param reportDir String Virtual path to the report directory.
     * @exception ReportSDKExceptionBase
     */
    void writeImage(Image flash, ReportContentRenderer cr,CrystalHtmlTextWriter hw,String reportDir) throws ReportSDKExceptionBase
    {       
    	// The before detail tag event fires only when a listener for it is registered.
    	if (this.hasListenerKey(beforeDetailTagKey))
    	{
    		this.fireBeforeRenderDetailTag(
    				new RenderEventWithFlag(this, hw, false));
    	}    	

        // The cast assumes the Image passed in is a Flash; any other Image throws
        // ClassCastException here.
        Flash flashObj = (Flash)flash;
        hw.setAttributeKey(HtmlAttribute.CLASSID, classId);
        hw.setAttributePixels(HtmlAttribute.WIDTH, flash.getWidth());
        hw.setAttributePixels(HtmlAttribute.HEIGHT, flash.getHeight());
        hw.setAttributeKey(HtmlAttribute.CODEBASE, codebaseUrl);
        hw.setAttributeKey(HtmlAttribute.ID, flash.getName());
        hw.writeObject(HtmlElementType.OBJECT);
        {
            //movie parameter 
            hw.setAttributeKey(HtmlAttribute.NAME, "movie");
            // An embedded movie is loaded from the report directory path, an external one from its
            // own SWF location.
            hw.setAttributeKey(HtmlAttribute.VALUE, flashObj.isEmbedded()?reportDir:flashObj.swfLocation);
            hw.writeObject(HtmlElementType.PARAM);
            hw.endElement();  
            //flashVars parameter
            hw.setAttributeKey(HtmlAttribute.NAME, "FlashVars");
            hw.setAttributeKey(HtmlAttribute.VALUE, buildFlashVars(flashObj));
            hw.writeObject(HtmlElementType.PARAM);
            hw.endElement();
            // Play parameter
            hw.setAttributeKey(HtmlAttribute.NAME, "play");
            hw.setAttributeKey(HtmlAttribute.VALUE, "true");
            hw.writeObject(HtmlElementType.PARAM);
            hw.endElement();
                
            //now actual embedded object
            hw.setAttributeKey(HtmlAttribute.SRC, (flashObj.isEmbedded()?reportDir:flashObj.swfLocation));
            hw.setAttributeKey(HtmlAttribute.TYPE, "application/x-shockwave-flash");
            hw.setAttributeKey(HtmlAttribute.FLASHVARS, buildFlashVars(flashObj));
            hw.setAttributePixels(HtmlAttribute.WIDTH, flash.getWidth());
            hw.setAttributePixels(HtmlAttribute.HEIGHT, flash.getHeight());
            hw.writeObject(HtmlElementType.EMBED);
            hw.endElement();
        }    
    
        // Closes the OBJECT element opened above; the three PARAM and one EMBED ends must balance
        // before this.
        hw.endElement();

        // The after detail tag event fires only when a listener for it is registered.
        if (this.hasListenerKey(afterDetailTagKey))
        {
            this.fireAfterRenderDetailTag(
                new RenderEventWithFlag(this, hw, false));
        }
    }

    /**
     * Render a flash object
     * @param obj Report item to be rendered
     * @param cr ReportContentRenderer  
     * @param reportDir String Virtual path to the report directory.
     * @exception ReportSDKExceptionBase 
     */
    void saveImage(Image obj,ReportContentRenderer cr,String reportDir) throws ReportSDKExceptionBase 
    {        
    	super.saveImage(obj, cr, reportDir);        
    }
}
