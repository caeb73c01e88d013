/*
 * Turns CSS-style properties set for the next element into legacy HTML attributes and into font,
 * b, i, u and strike tags, on top of HtmlWriter. The style setters only fill per-element fields.
 * writeElement and writeTagElement then push a font snapshot onto styleStack, queue cell
 * attributes before the base writes the element, open any font tags, and hand the matching closing
 * markup to pushEndContent. The fields are cleared after every element, so a style applies to one
 * element only. styleStack holds one entry per element written, which lets cells inherit fonts
 * from the containers around them, and popStyleState drops the top entry.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Writer;
import java.util.ArrayList;

class FontStyleHtmlWriter extends HtmlWriter
{
    /**
     * One entry per element written through writeElement or writeTagElement, newest last. Each
     * entry is a FontState snapshot, or null when that element adds no font that can be inherited.
     * mergeStyleStack reads it from the top down.
     */
    private ArrayList styleStack = null;

    // Style elements supported
    private String align = null;
    private String backgroundImage = null;
    private String width = null;
    private String cellPadding = null;
    private String fontColor = null;
    private String fontFace = null;
    private String fontSize = null;
    /**
     * The flags are only ever turned on while styles are applied; both write methods reset them to
     * false after each element.
     */
    private boolean bold = false;
    private boolean italic = false;
    private String height = null;
    private boolean underline = false;
    private boolean strikeThrough = false;
	
    /**
     * Kept apart from width: tableWidth has to pass toPixelValue and is written as TABLE_WIDTH,
     * while width is copied as given into WIDTH.
     */
    private String tableWidth = null;
    /**
     * Holds the value of attribute code 1 as seen by the addAttribute overloads. On element 25 it
     * is repeated on the generated td tag, e.g. value 2 gives td followed by attributeNames[1] set
     * to "2".
     */
    private String cellSpan = null;
    /**
     * Closing markup for the element being written. Each piece is inserted at the front, so the
     * tag opened last is closed first. It is emptied after each element once it has been passed to
     * pushEndContent.
     */
    private StringBuffer pendingOutput = null;

    FontStyleHtmlWriter(Writer writer)
    {
        super(writer);
        this.pendingOutput = new StringBuffer(200);
        this.styleStack = new ArrayList(40);
    }

    void addAttributeWithFlag(HtmlAttribute attribute, String s, boolean tagOnly)
	 {
        // Records the value before delegating so that the element-25 branch can copy it onto the
        // inner cell; the attribute itself still reaches the base class unchanged.
        if( attribute.getValue() == 1 )
            this.cellSpan = s;

        super.addAttributeWithFlag(attribute, s, tagOnly);
    }

    void addAttribute(HtmlAttribute attribute, String s)
	 {
        if( attribute.getValue() == 1 )
            this.cellSpan = s;
			
        super.addAttribute(attribute, s);
    }

    void addAttributeByName(String name, String s, boolean tagOnly)
	 {
        // Same capture as the other overloads, here matched by name without regard to case against
        // attribute index 1.
        if( name.equalsIgnoreCase(HtmlWriter.attributeNames[1]) )
            this.cellSpan = s;
			
        super.addAttributeByName(name, s, tagOnly);
    }

void addAttributeWithKey(String name, String value, HtmlAttribute attribute)
    {
        if (attribute.getValue() == 1)
        {
            this.cellSpan = value;
        }

        super.addAttributeWithKey(name, value, attribute);
    }

    void applyStyleProperty(HtmlStyles property, String value)
	 {
        // Kinds 2, 3, 12 to 17 and anything above 19 fall into the default case and are ignored.
        // Each kind number matches the styleNames index tested in applyStyleByName, so the two
        // methods must be changed together.
        switch (property.getKind())
        {
            case 0:
                this.align = value;
                break;

            case 1:
                // Strips the url( prefix and the last character, e.g. url(logo.gif) becomes
                // logo.gif. Any other value is stored as written.
                if( value.startsWith("url(") != false )
                    this.backgroundImage = value.substring(4, value.length() - 1);
                else
                    this.backgroundImage = value;
                break;

            case 4:
                this.width = value;
                break;

            case 5:
					 {
                    // Padding is kept only if toPixelValue accepts it; otherwise the earlier value
                    // stays.
                    String s = toPixelValue(value);
                    if (s != null)
                    {
                        this.cellPadding = s;
                    }
                }
                break;

            case 6:
                this.fontColor = value;
                break;

            case 7:
                this.fontFace = value;
                break;

            case 8:
					 {
                    try
                    {
                        // An unparseable size keeps the previous fontSize, while a parsed size
                        // that convertFontSize cannot map sets it to null.
                        this.fontSize = convertFontSize(value);
                    }
                    catch (ReportSDKExceptionBase e)
                    {
                        // Ignore any invalid string
                    }
                }
                break;

            case 9:
                // Any value other than normal turns italic on, so oblique counts too; nothing here
                // turns it off again.
                if (value.compareToIgnoreCase("normal") != 0)
                    this.italic = true;
                break;

            case 10:
                // Only the exact word bold matches, ignoring case; values such as 700 or bolder
                // leave bold off.
                if (value.compareToIgnoreCase("bold") == 0)
                    this.bold = true;
                break;

            case 11:
                 {
                    String s = toPixelValue(value);
                    if (s != null)
                    {
                        // The height is kept only when toPixelValue accepts it. That means it must
                        // end with '%', "px" or a digit.
                        this.height = s;
                    }
                }
                break;

            case 18:
					 {
                    // Substring tests let one value set both flags, e.g. "underline line-through".
                    value = value.toLowerCase();
                    if (value.indexOf("underline") != -1)
                        this.underline = true;
                    if (value.indexOf("line-through") != -1)
                        this.strikeThrough = true;
                }
                break;

            case 19:
					 {
                    // e.g. 80.5 becomes 80px, 50% is kept as is, and 10em is dropped.
                    String s = toPixelValue(value);
                    if (s != null)
                    {
                        this.tableWidth = s;
                    }
                }
                break;

            default:
                break;
        }
    }

    void applyStyleByName(String property, String value)
	 {
        // Name-based twin of applyStyleProperty, comparing without regard to case against
        // styleNames at the same indices. The first matching branch wins and unknown names are
        // ignored.
        if (property.equalsIgnoreCase(HtmlWriter.styleNames[0]) != false)
            this.align = value;
		  else if (property.equalsIgnoreCase(HtmlWriter.styleNames[1]) != false)
		  {
				if (value.startsWith("url(") != false)
					this.backgroundImage = value.substring(4, value.length() - 1);
				else
					this.backgroundImage = value;
		  }
		  else if (property.equalsIgnoreCase(HtmlWriter.styleNames[4]) != false)
				this.width = value;
		  else if (property.equalsIgnoreCase(HtmlWriter.styleNames[5]) != false)
		  {
				String s = toPixelValue(value);
				if (s != null)
					 this.cellPadding = s;
		  }
		  else if (property.equalsIgnoreCase(HtmlWriter.styleNames[6]) != false)
				this.fontColor = value;
		  else if (property.equalsIgnoreCase(HtmlWriter.styleNames[7]) != false)
				this.fontFace = value;
		  else if (property.equalsIgnoreCase(HtmlWriter.styleNames[8]) != false)
		  {
				try
				{
					 this.fontSize = convertFontSize(value);
				}
				catch (ReportSDKExceptionBase e)
				{
					 // Ignore any invalid string
				}
		  }
		  else if (property.equalsIgnoreCase(HtmlWriter.styleNames[10]) != false)
		  {
				if (value.compareToIgnoreCase("bold") == 0)
					 this.bold = true;
		  }
		  else if (property.equalsIgnoreCase(HtmlWriter.styleNames[9]) != false)
		  {
				if (value.compareToIgnoreCase("normal") != 0)
					 this.italic = true;
		  }
		  else if (property.equalsIgnoreCase(HtmlWriter.styleNames[11]) != false)
		  {
				String s = toPixelValue(value);
				if (s != null)
					 this.height = s;
		  }
		  else if (property.equalsIgnoreCase(HtmlWriter.styleNames[18]) != false)
		  {
				value = value.toLowerCase();
				if (value.indexOf("underline") != -1)
					 this.underline = true;
				if (value.indexOf("line-through") != -1)
					 this.strikeThrough = true;
		  }
		  else if (property.equalsIgnoreCase(HtmlWriter.styleNames[19]) != false)
		  {
				String pixels = toPixelValue(value);
				if (pixels != null)
					 this.tableWidth = pixels;
		  }
    }

    // Maps a font size to an HTML font size from 1 to 7
    private String convertFontSize(String fontSize) throws ReportSDKExceptionBase
	 {
        // Both callers catch the declared ReportSDKExceptionBase and keep the old size.
        FontUnit unit = new FontUnit(fontSize);
        // A size enum value above 3 is shifted down by 3, e.g. value 5 gives "2"; there is no
        // upper clamp here.
        if (unit.getSize().getValue() > 3)
        {
				return Integer.toString(unit.getSize().getValue() - 3);
        }
		  else if ((unit.getSize() == FontSize.asUnit) && (unit.getAmount().getUnit() == ElementKind.TWO))
        {
            // Only asUnit sizes whose amount is in unit ElementKind.TWO reach this point; they are
            // bucketed by upper bounds, e.g. 11 falls under 12 and gives "3", and anything over 24
            // gives "7".
            if (unit.getAmount().getValue() <= 8.0)
            {
               return "1";
            }
				else if (unit.getAmount().getValue() <= 10.0)
            {
                return "2";
            }
				else if (unit.getAmount().getValue() <= 12.0)
            {
                return "3";
            }
				else if (unit.getAmount().getValue() <= 14.0)
            {
                return "4";
            }
				else if (unit.getAmount().getValue() <= 18.0)
            {
                return "5";
            }
				else if (unit.getAmount().getValue() <= 24.0)
            {
                return "6";
            }
            return "7";
        }
		  
		  // Every other size returns null, and applyStyleProperty stores that null, which clears
		  // any earlier font size.
		  return null;
    }

    /**
     * Reduces a length to whole pixels or keeps it as a percentage. Returns null for null input or
     * for any other unit, so callers keep their previous value.
     */
    private String toPixelValue(String s)
	 {
        if (s != null)
        {
            if( s.endsWith("%") != false )
                return s;
            else if( s.endsWith("px") != false )
				{
                // Drops the fraction by truncating rather than rounding: 12.7px becomes 12px.
                int dpos = s.indexOf('.');
                if( dpos != -1 )
                    s = new StringBuffer().append(s.substring(0, dpos)).append("px").toString();
                return s;
            }
            else
				{
                // A bare number gets a px suffix after truncation, e.g. 12.7 becomes 12px. A
                // trailing letter, as in 2em, falls through to null.
                char last = s.charAt(s.length() - 1);
                if( (last >= '0') && (last <= '9') )
					 {
                    int dpos = s.indexOf('.');
                    if( dpos != -1 )
                        s = s.substring(0, dpos);
                    return new StringBuffer().append(s).append("px").toString();
                }
            }
        }
        return null;
    }

    /**
     * Builds the inherited font by walking from the newest entry to the oldest. The first non-null
     * face, color and size found win, so inner elements override outer ones, and each flag is on
     * if any entry has it on.
     */
    private FontState mergeStyleStack()
	 {
        int size = this.styleStack.size();
		  
        // Null only for an empty stack. A stack holding only null entries yields an empty
        // FontState, for which wrapStyleTags writes no tags and returns null.
        if( size > 0 )
		  {
            FontState merged = new FontState();

            for( int index = size - 1; index >= 0; index-- )
				{
                FontState fs = (FontState)this.styleStack.get(index);
                if( fs != null )
					 {
                    if ((merged.face == null) && (fs.face != null))
                        merged.face = fs.face;
						  
                    if ((merged.color == null) && (fs.color != null))
                        merged.color = fs.color;
						  
                    if ((merged.size == null) && (fs.size != null))
                        merged.size = fs.size;
						  
                    if (!merged.bold)
                        merged.bold = fs.bold;
						  
                    if (!merged.italic)
                        merged.italic = fs.italic;
						  
                    if (!merged.underline)
                        merged.underline = fs.underline;
						  
                    if (!merged.strikeThrough)
                        merged.strikeThrough = fs.strikeThrough;
                }
            }
				
						  return merged;
        }
		  
		  return null;
    }

    void popStyleState()
	 {
        // The base state is popped first, then the top styleStack entry; an unmatched pop leaves
        // an empty stack as it is.
        super.popStyleState();
			
        int size = this.styleStack.size();
        if( size > 0 )
            this.styleStack.remove(size - 1);
    }

    /**
     * Writes the element's font-related opening tags straight away and returns their closing tags,
     * or null if nothing was opened.
     */
    private String wrapStyleTags(String elementName)
	 {
        if( elementName != null )
		  {
            FontState fs = null;
				
            // Tags 84 and 87 take the merged stack, so they get fonts from enclosing containers as
            // well as their own snapshot, which was pushed just before this call.
            if( (elementName.equals(HtmlWriter.tagNames[84])) || (elementName.equals(HtmlWriter.tagNames[87])) )
				{
                fs = this.mergeStyleStack();
            }
				
				else if((elementName.equals(HtmlWriter.tagNames[1])) || 
                        (elementName.equals(HtmlWriter.tagNames[51])) ||
                        (elementName.equals(HtmlWriter.tagNames[65])) ||
                        (elementName.equals(HtmlWriter.tagNames[76])) ||
                        (elementName.equals(HtmlWriter.tagNames[25])))
				    {
                // Tags 1, 51, 65, 76 and 25 use only the styles set for this element; any other
                // tag gets no font tags.
                if ((this.fontFace != null) ||
                    (this.fontColor != null) ||
                    (this.fontSize != null) ||
                    (this.bold != false) || 
                    (this.italic != false) || 
                    (this.underline != false) ||
                    (this.strikeThrough != false))
                {
                    fs = new FontState();
                    fs.face = this.fontFace;
                    fs.color = this.fontColor;
                    fs.size = this.fontSize;
                    fs.bold = this.bold;
                    fs.italic = this.italic;
                    fs.underline = this.underline;
                    fs.strikeThrough = this.strikeThrough;
                }
            }
				
					if ( fs != null )
					{
					    // Closing tags are collected in reverse order of the opening tags
					    StringBuffer tagBuf = new StringBuffer(150);
					     
						 // Face, color and size share one font tag, which is written straight to
						 // the base rather than through writeOpenTag.
						 if (( fs.face != null )
								|| ( fs.color != null ) 
								|| ( fs.size != null ))
						 {
						     StringBuffer temp = new StringBuffer(50);
					        temp.append("<font");
						
						     if( fs.face != null )
							  {
					           temp.append(" face=\"");
					           temp.append(fs.face);
					           temp.append("\"");
						     }
						
							  if( fs.color != null )
							  {
					           temp.append(" color=\"");
					           temp.append(fs.color);
					           temp.append("\"");
						     }
						
							  if( fs.size != null )
							  {
					           temp.append(" size=\"");
					           temp.append(fs.size);
					           temp.append("\"");
						     }
					        
							  temp.append(">");
						     super.write(temp.toString());
						 
						     tagBuf.insert(0, "</font>");
					    }
					
					    // With bold and italic set this writes <b><i>, and tagBuf ends as
					    // </i></b>, so the tags nest correctly.
					    if( fs.bold != false )
						 {
						     super.writeOpenTag("b");
					        tagBuf.insert(0, "</b>");
						 }
						
							 if( fs.italic != false )
							 {
							     super.writeOpenTag("i");
							     tagBuf.insert(0, "</i>");
						    }
							 
							 if( fs.underline != false )
							 {
							     super.writeOpenTag("u");
							     tagBuf.insert(0, "</u>");
						    }
							 
							 if( fs.strikeThrough != false )
							 {
							     super.writeOpenTag("strike");
						        tagBuf.insert(0, "</strike>");
						    }

					    if( tagBuf.length() > 0 )
                   return tagBuf.toString();
					}
        }
		  
		  return null;
    }

    void writeTagElement(String elementName) throws ReportSDKExceptionBase
	 {
        if(elementName != null)
		  {
            // Names are compared in lower case, but a name other than 25 is passed to the base in
            // its original case.
            String lowerName = elementName.toLowerCase();
				
            // Pushed before anything is written, so that wrapStyleTags can merge this element's
            // own font state for tags 84 and 87.
            this.pushStyleState(lowerName);
				
				this.applyCellAttributes(lowerName);
				
            if( lowerName.equals(HtmlWriter.tagNames[25]) )
            {
                // Rendered as a table with a single row and cell
                super.addAttribute(HtmlAttribute.BORDER, "0");
                super.addAttribute(HtmlAttribute.CELL_SPACING, "0");
                // Defaults are added only when no style supplied a value, because
                // applyCellAttributes has already queued the styled padding or width for this
                // element.
                if( this.cellPadding == null )
                    super.addAttribute(HtmlAttribute.CELL_PADDING, "0");
						  
                if( this.tableWidth == null )
                    super.addAttribute(HtmlAttribute.TABLE_WIDTH, "100%");
						  
                super.writeElement(HtmlElementType.TAG_82);
				
		 		   // The closing markup for the TAG_82 wrapper is inserted first and so ends up
		 		   // last, after </td></tr> and any font closers are inserted ahead of it.
		 		   String style = this.getClosingMarkup();
                if(style != null)
                    this.pendingOutput.insert(0, style);
					
                this.writeOpenTag("tr");

                // The cell span captured from attribute code 1 is repeated on the generated td.
                if(this.cellSpan != null)
				    {
                    StringBuffer stemp = new StringBuffer(25);
                    stemp.append("td ");
                    stemp.append(HtmlWriter.attributeNames[1]);
                    stemp.append("=\"");
                    stemp.append(this.cellSpan);
                    stemp.append("\"");
                    this.writeOpenTag(stemp.toString());
                }
					 else
						this.writeOpenTag("td");
							  
                this.pendingOutput.insert(0, "</td></tr>");
			   }
			   else
				{
                super.writeTagElement(elementName);
					
                String style = this.getClosingMarkup();
                if ( style != null )
                   this.pendingOutput.insert(0, style);
            }

            // Font tags are opened inside the cell, so their closers come before </td></tr>. The
            // final order is font closers, then </td></tr>, then the wrapper's closing markup.
            String fSubStart = this.wrapStyleTags(lowerName);
            if( fSubStart != null )
                this.pendingOutput.insert(0, fSubStart);
					 
            int outLen = this.pendingOutput.length();
            // An entry is pushed even when there is nothing to close, so each element written
            // pushes exactly one end-content entry.
            if(outLen > 0)
				{
                this.pushEndContent(pendingOutput.toString());
                this.pendingOutput.delete(0, outLen);
            }
				else
                this.pushEndContent(null);

            // Every per-element style field is cleared, so a style applies to one element only;
            // inheritance goes through styleStack alone.
            this.align = null;
            this.backgroundImage = null;
            this.bold = false;
            this.width = null;
            this.cellPadding = null;
            this.cellSpan = null;
            this.fontColor = null;
            this.fontFace = null;
            this.fontSize = null;
            this.height = null;
            this.italic = false;
            this.strikeThrough = false;
            this.underline = false;
            this.tableWidth = null;
        }
    }

    void writeElement(HtmlElementType element) throws ReportSDKExceptionBase
	 {
        if( element != null )
		  {
            // The name comes from tagNames at the element's code and is not lowercased; otherwise
            // this follows the same steps as writeTagElement.
            String elementName = HtmlWriter.tagNames[element.getTagCode()];
            this.pushStyleState(elementName);
            this.applyCellAttributes(elementName);
				
            // Code 25 gets the same single-row, single-cell TAG_82 wrapper and the same defaults
            // as in writeTagElement.
            if (element.getTagCode() == 25)
				{
                // Rendered as a table with a single row and cell
                super.addAttribute(HtmlAttribute.BORDER, "0");
                super.addAttribute(HtmlAttribute.CELL_SPACING, "0");
                if (this.cellPadding == null)
                    super.addAttribute(HtmlAttribute.CELL_PADDING, "0");
						  
                if (this.tableWidth == null)
                    super.addAttribute(HtmlAttribute.TABLE_WIDTH, "100%");
						  
                super.writeElement(HtmlElementType.TAG_82);
				
					 String style = this.getClosingMarkup();
                if (style != null)
                    this.pendingOutput.insert(0, style);
					
                this.writeOpenTag("tr");

                if (this.cellSpan != null)
					 {
                    StringBuffer stemp = new StringBuffer(25);
                    stemp.append("td ");
                    stemp.append(HtmlWriter.attributeNames[1]);
                    stemp.append("=\"");
                    stemp.append(this.cellSpan);
                    stemp.append("\"");
                    this.writeOpenTag(stemp.toString());
                }
					 else
                    this.writeOpenTag("td");

                this.pendingOutput.insert(0, "</td></tr>");
            }
				else
				{
                super.writeElement(element);
                String temp = this.getClosingMarkup();
					
					 if( temp != null )
					     this.pendingOutput.insert(0, temp);
            }
				
				// Runs after pushStyleState, so tags 84 and 87 merge in this element's own
				// snapshot.
				String fSubStart = this.wrapStyleTags(elementName);
            if( fSubStart != null )
                this.pendingOutput.insert(0, fSubStart);

            int outLen = this.pendingOutput.length();
            if( outLen > 0 )
				{
                this.pushEndContent(this.pendingOutput.toString());
                this.pendingOutput.delete(0, outLen);
            }
				else
                this.pushEndContent(null);

            // Cleared for the same reason as in writeTagElement: styles must not carry over to the
            // next element.
            this.align = null;
            this.backgroundImage = null;
            this.bold = false;
            this.width = null;
            this.cellPadding = null;
            this.cellSpan = null;
            this.fontColor = null;
            this.fontFace = null;
            this.fontSize = null;
            this.height = null;
            this.italic = false;
            this.strikeThrough = false;
            this.underline = false;
            this.tableWidth = null;
        }
    }

    /**
     * Each property goes only onto certain tags. Padding goes on 25 and 46. Height and
     * table width go on 25, 46, 82, 87 and 84. Width, align and background image go on 82, 90, 84,
     * 87, 12 and 25. These attributes must be added before the element is written.
     */
    private void applyCellAttributes(String element)
	 {
        if(element != null)
		  {

            if ((this.cellPadding != null) && ((element.equals(HtmlWriter.tagNames[25])) ||
                                                (element.equals(HtmlWriter.tagNames[46]))))
               super.addAttribute(HtmlAttribute.CELL_PADDING, this.cellPadding);
				
            if (((this.height != null) || (this.tableWidth != null)) &&
                   ((element.equals(HtmlWriter.tagNames[25])) ||
                    (element.equals(HtmlWriter.tagNames[46])) ||
						  (element.equals(HtmlWriter.tagNames[82])) ||
						  (element.equals(HtmlWriter.tagNames[87])) ||
						  (element.equals(HtmlWriter.tagNames[84]))))
            {
                if (this.height != null)
                   super.addAttribute(HtmlAttribute.HEIGHT, this.height);
						  
                if( this.tableWidth != null)
                    super.addAttribute(HtmlAttribute.TABLE_WIDTH, this.tableWidth);
            }
				
            // Width is copied without checks, unlike tableWidth, so a value such as 10em reaches
            // the WIDTH attribute as written.
            if ((this.width != null) || (this.align != null) || (this.backgroundImage != null))
				{
                 if ((element.equals(HtmlWriter.tagNames[82])) ||
				         (element.equals(HtmlWriter.tagNames[90])) ||
						  (element.equals(HtmlWriter.tagNames[84])) ||
						  (element.equals(HtmlWriter.tagNames[87])) ||
						  (element.equals(HtmlWriter.tagNames[12])) ||
						  (element.equals(HtmlWriter.tagNames[25])))
                {
                    if( this.width != null )
						       super.addAttribute(HtmlAttribute.WIDTH, this.width);
							 
						      if( this.align != null )
					           super.addAttribute(HtmlAttribute.ALIGN, this.align);
							 
						      if( this.backgroundImage != null )
					           super.addAttribute(HtmlAttribute.BACKGROUND, this.backgroundImage);
                }
            }
        }
    }

    // Pushes one entry per element so that popStyleState stays balanced
    private void pushStyleState(String tagName) 
	 {
        // Only tags 25, 82, 90, 84 and 87 can pass fonts on. For example, bold set on a 76 element
        // is applied there by wrapStyleTags, but null is pushed, so later cells do not inherit it.
        if( (tagName == null) || ((!tagName.equals(HtmlWriter.tagNames[25])) &&
										  (!tagName.equals(HtmlWriter.tagNames[82])) &&
										  (!tagName.equals(HtmlWriter.tagNames[90])) &&
										  (!tagName.equals(HtmlWriter.tagNames[84])) &&
										  (!tagName.equals(HtmlWriter.tagNames[87]))))
        {
            this.styleStack.add(null);
            return;
        }

        // A container with no font styles also pushes null, which mergeStyleStack skips.
        if ((this.fontFace != null) || (this.fontColor != null) || (this.fontSize != null) ||
            (this.bold != false) || (this.italic != false) ||  (this.underline != false) ||
            (this.strikeThrough != false))
        {
            FontState fs = new FontState();
            fs.face = this.fontFace;
            fs.color = this.fontColor;
            fs.size = this.fontSize;
            fs.bold = this.bold;
            fs.italic = this.italic;
            fs.underline = this.underline;
            fs.strikeThrough = this.strikeThrough;
            this.styleStack.add(fs);
        }
        else
            this.styleStack.add(null);
    }

    /**
     * Snapshot of one element's font fields: a plain mutable holder filled by pushStyleState and
     * wrapStyleTags and read by mergeStyleStack.
     */
    private final class FontState
    {
        public String face;
        public String color;
        public String size;
        public boolean bold;
        public boolean italic;
        public boolean underline;
        public boolean strikeThrough;
    }
}
