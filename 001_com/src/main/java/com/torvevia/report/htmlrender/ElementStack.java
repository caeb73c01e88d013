/*
 * Typed wrapper over a raw Stack that casts peeked and popped items to ImageLinkInfo; an empty
 * stack throws EmptyStackException.
 */
package com.torvevia.report.htmlrender;

import java.util.Stack;

class ElementStack extends Stack
{
    ImageLinkInfo peekTop()
    {
        return (ImageLinkInfo)super.peek();
    }
	
    ImageLinkInfo popTop()
    {
        return (ImageLinkInfo)super.pop();
    }
	
    Object pushItem(ImageLinkInfo imagelinkinfo)
    {
        return super.push(imagelinkinfo);
    }
}
