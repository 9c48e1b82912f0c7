/*
 * Posted by StopListView.findSelection to scroll to selectedIndex, clamped to the last row. Index
 * 7 in a five-row list becomes 4; an index of -1 or an empty list does nothing.
 */
package com.weltevio.bustracker.widgets;

class SelectionRunnable implements Runnable 
{
	final StopListView owner;
	
	SelectionRunnable(StopListView ref)
	{
		owner = ref;
	}
	
    @Override
    public void run() 
    {
        final int max = owner.estimations.size();
        if(max > 0 && owner.selectedIndex >= 0)
        {
        	int idx = owner.selectedIndex >= max ? max - 1 : owner.selectedIndex;
            owner.setSelection(idx);
            owner.selectedIndex = idx;
        }
    }
}
