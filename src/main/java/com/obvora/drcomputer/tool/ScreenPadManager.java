/*
 * Keeps a fixed pool of 72 touch pads and turns touch-down, move and up events into per-pad
 * pressed and clicked flags. AddPad claims the first free slot, set gives it a position and size,
 * and ActivatePad lets it receive input. OnBegan, OnMoved and OnEnded scan the pads in slot order
 * and stop at the first unclaimed slot; slots are claimed front to back and never released.
 * GetClicked reads and clears a click, playing the click sound unless sound is disabled in
 * GameActivity.mSaveGame.
 */
package com.obvora.drcomputer.tool;

import com.obvora.drcomputer.Assets;
import com.obvora.drcomputer.GameActivity;

public class ScreenPadManager{
    public static final int DEF_MAX_SCREENPAD = 72;

    public ScreenPadManager(){
        for(int i = 0; i < DEF_MAX_SCREENPAD; ++i){
            m_ScreenPad[i] = new ScreenPad();
        }
    }

    /**
     * Field initializers run before the constructor body, so the array exists when the constructor
     * fills every slot.
     */
    public ScreenPad m_ScreenPad[] = new ScreenPad[DEF_MAX_SCREENPAD];

    /**
     * i must be an index returned by AddPad; the flags are cleared so that a touch from before
     * activation does not count as a press or click.
     */
    public void	ActivatePad(int i){
        m_ScreenPad[i].isActive = true;
        m_ScreenPad[i].isOn = false;
        m_ScreenPad[i].isClicked = false;
    }

    /**
     * Claims the first slot whose Type is MEPT_NONE, assigns it type i and leaves it inactive,
     * returning its index, or -1 when all 72 slots are taken. Passing MEPT_NONE leaves the slot
     * free, so the next call returns the same index.
     */
    public int		AddPad(int i){
        for(int k = 0; k < DEF_MAX_SCREENPAD; ++k){
            if(m_ScreenPad[k].Type == ScreenPad.MEPT_NONE){
                m_ScreenPad[k].Type = i;
                m_ScreenPad[k].isActive = false;
                return k;
            }
        }
        return -1;
    }

    /**
     * Deactivates every pad but keeps types, positions and sizes, so claimed slots stay claimed
     * and can be reactivated.
     */
    public void		ClearPad(){
        for(int k = 0; k < DEF_MAX_SCREENPAD; ++k){
            m_ScreenPad[k].isActive = false;
            m_ScreenPad[k].isOn = false;
            m_ScreenPad[k].isClicked = false;
        }
    }

    public void		DeActivatePad(int i){
        m_ScreenPad[i].isActive = false;
        m_ScreenPad[i].isOn = false;
        m_ScreenPad[i].isClicked = false;
    }

    /**
     * Reading consumes the click, so a second call before the next release returns false.
     */
    public boolean		GetClicked(int i){
        boolean result = m_ScreenPad[i].isClicked;

        if(result && !GameActivity.mSaveGame.soundDisabled)
            Assets.soundClick.play(0.4f);

        m_ScreenPad[i].isClicked = false;
        return result;
    }

    public ScreenPad	GetPadInfo(int i){
        return m_ScreenPad[i];
    }

    /**
     * A 32-unit margin around each pad skips pads far from the touch; for example, a pad at x 100
     * with szx 50 is considered for x from 18 to 182, but pressed only for x strictly between 50
     * and 150.
     */
    public void	OnBegan(float inX, float inY){
        for(int i = 0; i < DEF_MAX_SCREENPAD; ++i){
            if(m_ScreenPad[i].Type == ScreenPad.MEPT_NONE)
                break;
            if(!m_ScreenPad[i].isActive)
                continue;
            if(inX < m_ScreenPad[i].x - m_ScreenPad[i].szx - 32)
                continue;
            if(inX > m_ScreenPad[i].x + m_ScreenPad[i].szx + 32)
                continue;
            if(inY < m_ScreenPad[i].y - m_ScreenPad[i].szy - 32)
                continue;
            if(inY > m_ScreenPad[i].y + m_ScreenPad[i].szy + 32)
                continue;

            m_ScreenPad[i].isOn = false;

            if(inX > m_ScreenPad[i].x - m_ScreenPad[i].szx &&
                    inX < m_ScreenPad[i].x + m_ScreenPad[i].szx &&
                    inY > m_ScreenPad[i].y - m_ScreenPad[i].szy &&
                    inY < m_ScreenPad[i].y + m_ScreenPad[i].szy)
            {
                m_ScreenPad[i].isOn = true;
                m_ScreenPad[i].cx = inX - m_ScreenPad[i].x;
                m_ScreenPad[i].cy = inY - m_ScreenPad[i].y;
                // sx, sy record where the press started, while cx, cy follow the finger through
                // OnMoved.
                m_ScreenPad[i].sx = inX - m_ScreenPad[i].x;
                m_ScreenPad[i].sy = inY - m_ScreenPad[i].y;
            }
        }
    }

    /**
     * A release counts as a click only when it lands strictly inside the pad; no earlier press on
     * it is required, so a drag that ends on the pad also clicks.
     */
    public void	OnEnded(float inX, float inY){
        for(int i = 0; i < DEF_MAX_SCREENPAD; ++i){
            if(m_ScreenPad[i].Type == ScreenPad.MEPT_NONE)
                break;
            if(!m_ScreenPad[i].isActive)
                continue;
            if(inX < m_ScreenPad[i].x - m_ScreenPad[i].szx - 32)
                continue;
            if(inX > m_ScreenPad[i].x + m_ScreenPad[i].szx + 32)
                continue;
            if(inY < m_ScreenPad[i].y - m_ScreenPad[i].szy - 32)
                continue;
            if(inY > m_ScreenPad[i].y + m_ScreenPad[i].szy + 32)
                continue;

            m_ScreenPad[i].isOn = false;

            if(inX > m_ScreenPad[i].x - m_ScreenPad[i].szx &&
                    inX < m_ScreenPad[i].x + m_ScreenPad[i].szx &&
                    inY > m_ScreenPad[i].y - m_ScreenPad[i].szy &&
                    inY < m_ScreenPad[i].y + m_ScreenPad[i].szy)
            {
                m_ScreenPad[i].isClicked = true;
                m_ScreenPad[i].cx = inX - m_ScreenPad[i].x;
                m_ScreenPad[i].cy = inY - m_ScreenPad[i].y;
            }

        }
    }

    /**
     * Pads beyond the 32-unit margin keep their isOn flag, because they are skipped before the
     * inside test.
     */
    public void	OnMoved(float inX, float inY){
        for(int i = 0; i < DEF_MAX_SCREENPAD; ++i){
            if(m_ScreenPad[i].Type == ScreenPad.MEPT_NONE)
                break;
            if(!m_ScreenPad[i].isActive)
                continue;
            if(inX < m_ScreenPad[i].x - m_ScreenPad[i].szx - 32)
                continue;
            if(inX > m_ScreenPad[i].x + m_ScreenPad[i].szx + 32)
                continue;
            if(inY < m_ScreenPad[i].y - m_ScreenPad[i].szy - 32)
                continue;
            if(inY > m_ScreenPad[i].y + m_ScreenPad[i].szy + 32)
                continue;

            if(inX > m_ScreenPad[i].x - m_ScreenPad[i].szx &&
                    inX < m_ScreenPad[i].x + m_ScreenPad[i].szx &&
                    inY > m_ScreenPad[i].y - m_ScreenPad[i].szy &&
                    inY < m_ScreenPad[i].y + m_ScreenPad[i].szy)
            {
                m_ScreenPad[i].cx = inX - m_ScreenPad[i].x;
                m_ScreenPad[i].cy = inY - m_ScreenPad[i].y;
                // When a finger slides onto a pad it did not press, the start point is set to
                // where it entered.
                if(m_ScreenPad[i].isOn == false){
                    m_ScreenPad[i].sx = inX - m_ScreenPad[i].x;
                    m_ScreenPad[i].sy = inY - m_ScreenPad[i].y;
                }
                m_ScreenPad[i].isOn = true;

            }
            else
            {
                m_ScreenPad[i].isOn = false;
            }
        }
    }

    /**
     * Out-of-range indices are ignored; x, y is the center, and szx, szy are the half-width and
     * half-height used by the hit tests.
     */
    public void	set(int i, float x, float y, float szx, float szy){
        if(i < 0) return;
        if(i >= DEF_MAX_SCREENPAD) return;

        m_ScreenPad[i].x = x;
        m_ScreenPad[i].y = y;
        m_ScreenPad[i].szx = szx;
        m_ScreenPad[i].szy = szy;
    }
}
