package com.torvevia.report.htmlrender;

import java.util.ArrayList;

class HorizontalGrid
{
	protected ArrayList items = new ArrayList();

	int getCount()
	{
		return items.size();
	}

	/// Returns index of lowest width, dropping entries that repeat it.
	int removeLowest()
	{
		// Start value above any expected width, so the first entry scanned becomes the lowest.
		int lowest = 0xFFFFFFF;
		int low_index = 0;
		
		// The scan runs from the end, so removeAt(x) never shifts an entry not yet visited.
		for (int x = getCount()-1; x >= 0; x--) {
			// Drop an entry that repeats the lowest width so far.
			if (lowest == ((BorderSpec)items.get(x)).getPosition()) {
				removeAt(x);
				// Keep the index on the same entry.
				if (low_index > 0)
					low_index--;
			}
			else if (((BorderSpec)items.get(x)).getPosition() < lowest) {
				lowest = ((BorderSpec)items.get(x)).getPosition();
				low_index = x;
			}
		}

		return low_index;
	}

	/**
	 * Returns the first index with the given width, or -1 when none matches.
	 */
	int findIndex(int value)
	{
		int x;
		for(x = 0; x < getCount() && value != ((BorderSpec)items.get(x)).getPosition(); x++)
		{
		}

		if (x >= getCount())
			return -1;

		return x;
	}

	void removeAt(int index)
	{
		if (index < 0 || index >= getCount())
			return;

		items.remove(index);
	}

	/**
	 * Entries with duplicate widths can be dropped while sorting. Example: widths [2,5,2] become
	 * [2,5].
	 */
	void sortAscending()
	{
		ArrayList ret = new ArrayList();

		while (getCount() > 0) {
			int x = removeLowest();
			ret.add(items.get(x));
			items.remove(x);
		}

		items = ret;
	}
}
