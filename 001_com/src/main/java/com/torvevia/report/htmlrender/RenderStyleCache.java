/*
 * Collects distinct FontColor and Adornment styles and gives each one a CSS class key. addUnique
 * stores an object only when no structurally equal item exists and its scope-plus-hash string is
 * not yet indexed. keyIndex maps those strings to positions in itemList, and containsEqual also
 * maps an equal duplicate's hash to the stored position, so keyOf works for duplicates too. Keys
 * combine createdTime with the item position. clearItems empties only items, so itemList positions
 * and issued keys stay valid.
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

class RenderStyleCache
{
    protected final static String CLASS_PREFIX = ".";
    protected final static String KEY_SEPARATOR = "-";
    protected Hashtable keyIndex;
    protected ArrayList items;
    protected ArrayList itemList;
    protected long createdTime;
    protected int scope;

    RenderStyleCache()
    {
        keyIndex = new Hashtable();
        items = new ArrayList();
        itemList = new ArrayList();
        // The creation time in milliseconds goes into every key, so keys from caches created at
        // different times differ.
        createdTime = Calendar.getInstance().getTime().getTime();
        scope = 0;
    }

    void addUnique(Object obj)
    {
        if (!(obj == null))
        {
            // containsEqual runs first and may record this object's hash against an equal stored
            // item. For example, a second FontColor equal to item 0 is not added, but its hash
            // then maps to 0.
            if (!containsEqual(obj) && !keyIndex.containsKey(hashOf(obj)))
            {
                items.add(obj);
                itemList.add(obj);
                // The stored index is the position just appended to itemList.
                keyIndex.put(hashOf(obj), new Integer(itemList.size() - 1));
            }
        }
    }

    String makeKey(int itemId)
    {
        // The key is the prefix (empty here), then createdTime, "-", and the item id. For example,
        // createdTime 1000 and id 3 give "1000-3".
        StringBuffer key = new StringBuffer();
        if (getKeyPrefix() != null)
            key.append(getKeyPrefix());
        key.append(createdTime);
        key.append(KEY_SEPARATOR);
        key.append(itemId);

        return key.toString();
    }

    private String hashOf(Object obj)
    {
        // The scope and the hashCode are joined with no separator, so scope 1 and hash 23 give
        // "123".
        return new StringBuffer(Integer.toString(scope)).append(Integer.toString(obj.hashCode())).toString();
    }

    String keyOf(Object obj)
    {
        // Only valid for objects registered by addUnique or containsEqual under the current scope;
        // otherwise get returns null and unboxing throws NullPointerException.
        return makeKey(((Integer) keyIndex.get(hashOf(obj))).intValue());
    }

    int getScope()
    {
        return scope;
    }

    ArrayList getItems()
    {
        return items;
    }

    String getKeyPrefix()
    {
        return new String();
    }

    /**
     * Only two FontColors or two Adornments can be equal; any other pairing returns false. Face
     * names are compared ignoring case, and a null face name matches only null.
     */
    boolean areEqual(Object item, Object item1)
    {
        if (item instanceof FontColor && item1 instanceof FontColor)
        {
            FontColor font, font1;
            font = (FontColor) item;
            font1 = (FontColor) item1;

            if (font.getFontSize() != font1.getFontSize())
                return false;

            if (!areColorsEqual(font.getColor(), font1.getColor()))
                return false;

            if ((font.getFaceName() == null && font1.getFaceName() != null)
                    || (font.getFaceName() != null && font1.getFaceName() == null)
                    || (font.getFaceName() != null && font1.getFaceName() != null && !font.getFaceName().equalsIgnoreCase(
                            font1.getFaceName())))
                return false;

            if (font.getWeight() != font1.getWeight())
                return false;

            if (font.isItalic() != font1.isItalic())
                return false;

            if (font.isUnderlined() != font1.isUnderlined())
                return false;

            if (font.isStrikeOut() != font1.isStrikeOut())
                return false;
        }

        else if (item instanceof Adornment && item1 instanceof Adornment)
        {
            Adornment adorn, adorn1;
            adorn = (Adornment) item;
            adorn1 = (Adornment) item1;

            if (!areColorsEqual(adorn.getBackColor(), adorn1.getBackColor()))
                return false;

            if (!areColorsEqual(adorn.getBorderColor(), adorn1.getBorderColor()))
                return false;

            if (adorn.getLineWidth() != adorn1.getLineWidth())
                return false;

            if (!areLineStylesEqual(adorn.getTopEdgeStyle(), adorn1.getTopEdgeStyle()))
                return false;

            if (!areLineStylesEqual(adorn.getRightEdgeStyle(), adorn1.getRightEdgeStyle()))
                return false;

            if (!areLineStylesEqual(adorn.getBottomEdgeStyle(), adorn1.getBottomEdgeStyle()))
                return false;

            if (!areLineStylesEqual(adorn.getLeftEdgeStyle(), adorn1.getLeftEdgeStyle()))
                return false;

            if (adorn.getLineGap() != adorn1.getLineGap())
                return false;

            if (adorn.getSingleLineBreadth() != adorn1.getSingleLineBreadth())
                return false;

            if (adorn.getThinPenWidth() != adorn1.getThinPenWidth())
                return false;

            if (adorn.getDoubleLineBreadth() != adorn1.getDoubleLineBreadth())
                return false;

            if (adorn.getDoubleLineSpacing() != adorn1.getDoubleLineSpacing())
                return false;
        }
        else
            return false;

        return true;
    }

    void clearItems()
    {
        items.clear();
    }

    void setScope(int scope)
    {
        this.scope = scope;
    }

    boolean containsEqual(Object o)
    {
        // The first equal item wins and its position is recorded for o's hash.
        for (int i = 0; i <= itemList.size() - 1; i++)
        {
            if (areEqual(o, itemList.get(i)))
            {
                if (!keyIndex.containsKey(hashOf(o)))
                    keyIndex.put(hashOf(o), new Integer(i));

                return true;
            }
        }

        return false;
    }

    void writeRuleOpen(String key, CrystalHtmlTextWriter writer) throws IOException
    {
        // Writes a tab, a dot, the key and " {"; the rule body and writeRuleClose must follow.
        writer.write("\t.");
        writer.write(key);
        writer.write(" {");

    }

    void writeRuleClose(CrystalHtmlTextWriter writer) throws IOException
    {
        writer.writeChar('}');
        writer.newLine();
    }

    boolean areColorsEqual(CrColor color, CrColor color1)
    {
        // A null colour equals only null; otherwise CrColor.equals decides.
        if (color != null)
            return (color.equals(color1));
        else
            return (color1 == null);
    }

    private boolean areLineStylesEqual(LineStyle line, LineStyle line1)
    {
        // Line styles match when both are null or their value() codes are equal.
        if ((line == null && line1 != null) || (line != null && line1 == null)
                || (line != null && line1 != null && line.value() != line1.value()))
            return false;
        else
            return true;
    }
}
