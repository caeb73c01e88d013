/*
 * Holds CssRule items in a raw Vector and answers whether a rule for a given HtmlAttribute is
 * present. getItem casts each element, so anything other than a CssRule added through the
 * inherited Vector methods makes a later getItem throw ClassCastException.
 */
package com.torvevia.report.htmlrender;

import java.util.Collection;
import java.util.Vector;

class ElementList extends Vector
{

    //================ Constructors ================
    ElementList()                                   { super(); };

    ElementList( Collection   c    )                { super( c    ); }
    ElementList( int      capacity )                { super( capacity ); }
    ElementList( int      capacity, int incCap )    { super( capacity, incCap ); }

    //================ Get/Set ================
    void addItem( CssRule newItem )                 { super.add( newItem ); }
    CssRule getItem( int n )                        { return (CssRule)super.get( n ); }

    //================ Public Methods ================
    boolean containsType( HtmlAttribute type )
    {
        for( int i = 0; i < size(); i++ )
        {
            // Attributes are compared by reference, so a match needs the same HtmlAttribute
            // instance, not merely an equal one.
            if( getItem( i ).getAttribute() == type )
                return true;
        }
        
        return false;
    }
    
    // Reports whether an item of the given type exists; nothing is removed.
    boolean removeType( HtmlAttribute type, String value )
    {
        CssRule rule = null;
        
        for( int i = 0; i < size(); i++ )
        {
            // The scan stops at the first rule with this attribute, and an empty list returns
            // false.
            if( getItem( i ).getAttribute() == type )
            {
                String  curValue = getItem( i ).getValue();
                
                return true;
            }
        }
        
        return false;
    }
    
} // ElementList
