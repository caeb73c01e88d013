/*
 * Vector of Box objects with typed access. getBox casts the element at an index, so a non-Box
 * element causes ClassCastException and a bad index causes ArrayIndexOutOfBoundsException.
 * getCount is the same as size.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import java.util.Collection;
import java.util.Vector;

public class Boxes extends Vector
{

    public Boxes()
    {
    }

    public Boxes(int initialCapacity)
    {
        super(initialCapacity);
    }

    public Boxes(int initialCapacity, int capacityIncrement)
    {
        super(initialCapacity, capacityIncrement);
    }

    public Boxes(Collection c)
    {
        super(c);
    }

    public Box getBox(int boxIndex)
    {
        return (Box) super.elementAt(boxIndex);
    }

    public int getCount()
    {
        return super.size();
    }

    public String toString()
    {
        return super.toString();
    }
}
