/*
 * Moves a slide position fPos over 2.5 seconds and reports completion: update returns true only on
 * the frame the effect ends.
 */
package com.obvora.drcomputer.tool;

public class SlideEffect{
	public float fAliveTime = 0;
	public float fPos;
	public boolean bVisible = false;

	public void generate(){
		// Ignored while the slide is running, so repeated calls do not restart it.
		if(bVisible) return;
		fAliveTime = 0;
		bVisible = true;

		fPos = -1;
	}

	public boolean update(float dt){
		if(!bVisible) return false;

		fAliveTime += dt;

		if(fAliveTime > 2.5f){
			bVisible = false;
			fAliveTime = 0;
			return true;
		}
		else if(fAliveTime < 0.45f){
			// Moves from -1 to about 1 by 0.45 s, back to -1 at 1.0 s, then swings -1, 1, -1, 1 in
			// half-second steps.
			fPos = -1.0f + fAliveTime * 4.44f;
		}
		else if(fAliveTime < 1.0f){
			fPos = 2.64f - fAliveTime * 3.64f;
		}
		else if(fAliveTime < 1.5f){
			fPos = -5.0f + fAliveTime * 4.0f;
		}
		else if(fAliveTime < 2.0f){
			fPos = 7.0f - fAliveTime * 4.0f;
		}
		else{
			fPos = -9.0f + fAliveTime * 4.0f;
		}

		return false;
	}
}
