package com.dranetor.sdk.occa.report.formatteddefinition.model;

import java.util.Collection;
import java.util.Vector;

/**
 * A Vector of Line objects; getCount and getLine are plain aliases for size and elementAt.
 */
public class Lines extends Vector<Line>
{

	/*
	 * Initial constructor
	 */
	public Lines()
	{
		super();
	}

	/*
	 * Constructor with initial capacity
	 */
	public Lines(int initialCapacity)
	{
		super(initialCapacity);
	}

	/*
	 * Constructs a vector with an initial capacity and capacity increment.
	 */
	public Lines(int initialCapacity, int capacityIncrement)
	{
		super(initialCapacity, capacityIncrement);
	}

	/*
	 * Constructs a vector with a collection of vector elements.
	 */
	public Lines(Collection<Line> c)
	{
		super(c);
	}

	public int getCount()
	{
		return super.size();
	}

	public Line getLine(int index)
	{
		// Throws ArrayIndexOutOfBoundsException for an index outside 0..getCount()-1.
		return super.elementAt(index);
	}

}
