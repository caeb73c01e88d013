/*
 * Mutable holder of a name, a value and an HtmlStyles format. All three start null and have plain
 * getters and setters.
 */
package com.torvevia.report.htmlrender;

class ObjectMeta
{
    private HtmlStyles format;
    private String name;
    private String value;
    
    
    HtmlStyles getFormat()  
    { 
        return format; 
    }
    
    String getName() { return name; }
    
    String getValue() { return value; }
    
    void setFormat (HtmlStyles format) { this.format = format; }
    
    void setName (String name) { this.name = name; }
    
    void setValue (String value) { this.value = value; }
}
