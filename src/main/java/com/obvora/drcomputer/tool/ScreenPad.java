/*
 * State of one touch pad: center x, y with half-extents szx, szy, the latest touch offset cx, cy,
 * the press start point sx, sy, and on, active and clicked flags that ScreenPadManager updates.
 */
package com.obvora.drcomputer.tool;

public class ScreenPad{
	public static final int MEPT_NONE = 0;
	public static final int	MEPT_CLICK = 1;

	public float		x, y, szx, szy;
	public float		cx, cy;
	public float		sx, sy;								// x,y pad grab 
	public boolean isOn = false;
	public boolean isActive = false;

	public boolean isClicked = false;

	int Type = MEPT_NONE;
	
};
