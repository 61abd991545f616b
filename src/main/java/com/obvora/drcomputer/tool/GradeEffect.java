/*
 * Animation state for a grade marker at a fixed point, visible for 0.4 seconds after generate.
 * update converts elapsed time into a frame index: the two correct types use frames 0 to 5, and
 * the incorrect type uses frames 6 to 11.
 */
package com.obvora.drcomputer.tool;

public class GradeEffect{
	public GradeEffect(){

	}

	public static final int	GRADE_ME_CORRECT = 0;
	public static final int	GRADE_OPP_CORRECT = 1;
	public static final int	GRADE_ME_INCORRECT = 2;

	public float fAliveTime = 0;
	public int index;
	public float px, py;
	public boolean bVisible = false;
	/**
	 * Not range-checked; any value of 2 or more follows the incorrect frame range.
	 */
	public int type;				// 0 = player correct, 1 = opponent correct, 2 = player incorrect

	public void generate(int iValue, float x, float y){

		type = iValue;
		index = 0;

		fAliveTime = 0;
		bVisible = true;

		px = x;
		py = y;
	}

	public void update(float deltaT){
		if(!bVisible) return;

		fAliveTime += deltaT;

		if(fAliveTime > 0.4f){
			bVisible = false;
			fAliveTime = 0;
		}
		else{
			if(type < GRADE_ME_INCORRECT)
			{
				// Runs at 15 frames per second; for example, 0.25 s gives frame 3, and 0.4 s would
				// give 6, which is clamped to 5.
				index = (int)(fAliveTime * 15.0f);
				if(index > 5) index = 5;
			}
			else
			{
				// For example, 0.4 s gives 6 + 6 = 12, which is clamped to 11 below.
				index = (int)(fAliveTime * 15.0f) + 6;
			}
			if(index > 11) index = 11;
		}

	}
}
