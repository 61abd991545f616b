/*
 * Pop-in scale animation for a digit from 1 to 9 that lasts 3 seconds: generate stores the digit
 * zero-based, and update computes fsize from the elapsed time.
 */
package com.obvora.drcomputer.tool;

public class NumberEffect{
    public NumberEffect(){

    }

    float fAliveTime = 0;
    public float fsize;
    public int m_iValue;					// 0 to 8 (input value minus one)
    public boolean bVisible = false;

    public void	generate(int iValue){
        // Values outside 1 to 9 are ignored, and any running effect continues.
        if(iValue < 1) return;
        if(iValue > 9) return;

        m_iValue = iValue - 1;

        fAliveTime = 0;
        bVisible = true;

        fsize = 0.1f;
    }

    public void	update(float deltaT){
        if(!bVisible) return;

        fAliveTime += deltaT;

        // Grows from 0.1 to 1.1 by 0.5 s, dips to 0.9 at 0.6 s, returns to 1.1 at 0.7 s and falls
        // to 0.9 at 0.8 s. It then holds at 1.0 until 2.7 s and swings 1.0, 1.2, 1.0, 1.2 in steps
        // of 0.1 s.
        if(fAliveTime < 0.5f){
            fsize = 0.1f + fAliveTime * 2.0f;
        }
        else if(fAliveTime < 0.6f){
            fsize = 2.1f - fAliveTime * 2.0f;
        }
        else if(fAliveTime < 0.7f){
            fsize = -0.3f + fAliveTime * 2.0f;
        }
        else if(fAliveTime < 0.8f){
            fsize = 2.5f - fAliveTime * 2.0f;
        }
        else if(fAliveTime < 2.7f){
            fsize = 1.0f;
        }
        else if(fAliveTime < 2.8f){
            fsize = -4.4f + fAliveTime * 2.0f;
        }
        else if(fAliveTime < 2.9f){
            fsize = 6.8f - fAliveTime * 2.0f;
        }
        else {
            fsize = -4.8f + fAliveTime * 2.0f;
        }

        // Checked after fsize is computed, so fsize keeps its final value once the effect is
        // hidden.
        if(fAliveTime > 3.0f){
            bVisible = false;
            fAliveTime = 0;
        }

    }
}
