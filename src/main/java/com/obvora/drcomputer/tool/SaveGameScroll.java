/*
 * Holds scroll state for the notation list of GameActivity.mSaveGame: init zeroes scrolling, sets
 * maxindex to the count of notations before the first null, and selects index 0 only when one
 * exists, else -1.
 */
package com.obvora.drcomputer.tool;

import com.obvora.drcomputer.GameActivity;
import com.obvora.drcomputer.SaveData;

public class SaveGameScroll 
{
	//fields
	public float scroll;
	public float scrollLast;
	public int maxindex;
	public float scrollV;
	public int index;
	
	public void init()
	{
		index = -1;
		maxindex = 0;
		scroll = 0;
		scrollLast = 0;
		scrollV = 0;
		
		// count notations up to the first empty slot
		int i;
		for (i = 0; i < SaveData.DEF_MAX_NOTATIONS; i++)
		{
			if (GameActivity.mSaveGame.notations[i] == null) break;
		}
		maxindex = i;
		if (maxindex > 0) index = 0;
	}
}
