/*
 * Keeps a de-duplicated list of style objects and hands out a CSS class key for each. FontColor
 * and Adornment values are compared field by field. add registers an item unless an equivalent or
 * same-hash item is already known, and maps a hash key to the item's index in uniqueItems. getKey
 * turns that index into a key made of a prefix, the registry's creation time and the index.
 * Subclasses can supply the prefix, and the writeClassRule methods frame a CSS class rule around
 * content the caller writes in between.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Adornment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

class StyleRegistry
{
    protected static final String DOT_SEPARATOR = ".";
    
    protected static final String HYPHEN_SEPARATOR = "-";
    
    /**
     * Maps hashKey strings to Integer indices into uniqueItems; several keys can point at one
     * index when equivalent items were added.
     */
    protected Hashtable indexByKey = new Hashtable();
    
    /**
     * Items to emit; clear empties this list, while uniqueItems and indexByKey keep their entries.
     */
    protected ArrayList items = new ArrayList();
    
    protected ArrayList uniqueItems = new ArrayList();
    
    /**
     * Milliseconds since the epoch at construction, put into every key so registries created at
     * different milliseconds produce different keys.
     */
    protected long creationTime = Calendar.getInstance().getTime().getTime();
    
    protected int instanceId = 0;
    
    void add(Object item)
    {
        // containsEquivalent runs first and, on a match, also maps this item's hash key to the
        // matching index, so getKey still works for the duplicate.
        if(item != null && !containsEquivalent(item) && !indexByKey.containsKey(this.hashKey(item)))
        {
            items.add(item);
            uniqueItems.add(item);
            // The stored index is the item's position in uniqueItems, taken after appending.
            indexByKey.put(hashKey(item), new Integer(uniqueItems.size() - 1));
        }
    }
    
    /**
     * The item, or an equivalent one, must have gone through add first; otherwise the lookup
     * yields null and intValue throws a NullPointerException.
     */
    String getKey(Object item)
    {
        Integer styleIndex = (Integer) indexByKey.get(this.hashKey(item));
        return buildKey(styleIndex.intValue());
    }
    
    /**
     * For example, an empty prefix, creationTime 5000 and number 3 give "5000-3".
     */
    String buildKey(int number)
    {
        StringBuffer key = new StringBuffer();
        if(this.getKeyPrefix() != null)
        {
            key.append(this.getKeyPrefix());
        }
        key.append(this.creationTime);
        key.append(HYPHEN_SEPARATOR);
        key.append(number);
        return key.toString();
    }
    
    String getKeyPrefix()
    {
        return new String();
    }
    
    private String hashKey(Object item)
    {
        // Concatenates instanceId and hashCode as decimal strings, e.g. instanceId 2 and hash code
        // 315 give "2315".
        return Integer.toString(instanceId) + Integer.toString(item.hashCode());
    }
    
    int getInstanceId()
    {
        return this.instanceId;
    }
    
    void setInstanceId(int instanceId)
    {
        this.instanceId = instanceId;
    }
    
    ArrayList getItems()
    {
        return this.items;
    }
    
    void clear()
    {
        // Only items is emptied, so indices and keys handed out earlier still resolve.
        this.items.clear();
    }
    
    /**
     * Only two FontColor objects or two Adornment objects can match; any other pair, including
     * mixed types, is not equivalent. Face names match case-insensitively, and a null face name
     * only matches another null.
     */
    boolean isEquivalent(Object leftObject, Object rightObject)
    {
        FontColor leftFontColor;
        FontColor rightFontColor;
        Adornment leftAdornment;
        Adornment rightAdornment;
        // Compare two FontColor Object
        if(leftObject instanceof FontColor && rightObject instanceof FontColor)
        {
            leftFontColor = (FontColor) leftObject;
            rightFontColor = (FontColor) rightObject;
            if(leftFontColor.getFontSize() != rightFontColor.getFontSize())
            {
                return false;
            }
            
            if(!colorsEqual(leftFontColor.getColor(), rightFontColor.getColor()))
            {
                return false;
            }
            
            if((leftFontColor.getFaceName() == null && rightFontColor.getFaceName() != null) 
                || (leftFontColor.getFaceName() != null && rightFontColor.getFaceName() == null))
            {
                return false;
            }
            
            if(leftFontColor.getFaceName() != null && rightFontColor.getFaceName() != null && !leftFontColor.getFaceName().equalsIgnoreCase(rightFontColor.getFaceName()))
            {
                return false;
            }
            
            if(leftFontColor.getWeight() != rightFontColor.getWeight())
            {
                return false;
            }
            
            if(leftFontColor.isItalic() != rightFontColor.isItalic())
            {
                return false;
            }
            
            if(leftFontColor.isUnderlined() != rightFontColor.isUnderlined())
            {
                return false;
            }
            
            if(leftFontColor.isStrikeOut() != rightFontColor.isStrikeOut())
            {
                return false;
            }            
        }
        else if(leftObject instanceof Adornment && rightObject instanceof Adornment)
        {
            // Compare two Adornment Object
            leftAdornment = (Adornment) leftObject;
            rightAdornment = (Adornment) rightObject;
            if(!colorsEqual(leftAdornment.getBackColor(), rightAdornment.getBackColor()))
            {
                return false;
            }
            
            if(!colorsEqual(leftAdornment.getBorderColor(), rightAdornment.getBorderColor()))
            {
                return false;
            }

            if(leftAdornment.getLineWidth() != rightAdornment.getLineWidth())
            {
                return false;
            }
            
            if(!lineStylesEqual(leftAdornment.getTopEdgeStyle(), rightAdornment.getTopEdgeStyle()))
            {
                return false;
            }
            
            if(!lineStylesEqual(leftAdornment.getRightEdgeStyle(), rightAdornment.getRightEdgeStyle()))
            {
                return false;
            }
            
            if(!lineStylesEqual(leftAdornment.getBottomEdgeStyle(), rightAdornment.getBottomEdgeStyle()))
            {
                return false;
            }
            
            if(!lineStylesEqual(leftAdornment.getLeftEdgeStyle(), rightAdornment.getLeftEdgeStyle()))
            {
                return false;
            }
            
            if(leftAdornment.getLineGap() != rightAdornment.getLineGap())
            {
                return false;
            }
            
            if(leftAdornment.getSingleLineBreadth() != rightAdornment.getSingleLineBreadth())
            {
                return false;
            }
            
            if(leftAdornment.getThinPenWidth() != rightAdornment.getThinPenWidth())
            {
                return false;
            }

            if(leftAdornment.getDoubleLineBreadth() != rightAdornment.getDoubleLineBreadth())
            {
                return false;
            }
            
            if(leftAdornment.getDoubleLineSpacing() != rightAdornment.getDoubleLineSpacing())
            {
                return false;
            }
        }
        else
        {
            return false;
        }
        return true;
    }
    
    /**
     * Two null styles match; otherwise both must be non-null with the same value().
     */
    private boolean lineStylesEqual(LineStyle leftStyle, LineStyle rightStyle) 
    {
        if((leftStyle == null && rightStyle != null) || 
            (leftStyle != null && rightStyle == null) ||
            (leftStyle != null && rightStyle != null && leftStyle.value() != rightStyle.value()))
        {
            return false;
        }
        
        else  
            return true;
    }

    boolean colorsEqual(CrColor leftColor, CrColor rightColor)
    {
        // Null-safe: two nulls are equal, while one null and one non-null are not.
        return leftColor != null ? leftColor.equals(rightColor) : rightColor == null;
    }
    
    boolean containsEquivalent(Object item)
    {
        // Linear scan over uniqueItems, so each add costs one isEquivalent call per registered
        // item.
        for(int i = 0; i <= uniqueItems.size() - 1; ++i)
        {
            if(isEquivalent(item, uniqueItems.get(i)))
            {
                if(!indexByKey.containsKey(hashKey(item)))
                {
                    indexByKey.put(hashKey(item), new Integer(i));
                }
                return true;
            }
        }
        return false;
    }

    void writeClassRuleStart(String className, CrystalHtmlTextWriter writer) throws IOException
    {
        // Writes a tab, ".", the class name and "{" with no newline; writeClassRuleEnd closes the
        // rule after the caller writes the body.
        writer.write("\t.");
        writer.write(className);
        writer.write(" {");
    }
    
    void writeClassRuleEnd(CrystalHtmlTextWriter writer) throws IOException
    {
        writer.writeChar('}');
        writer.newLine();
    }
}
