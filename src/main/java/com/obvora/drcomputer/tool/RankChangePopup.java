/*
 * generate shows a rank change and update, fed frame times, slides iRankDisp from the old rank to
 * the new one over 0.5–2.5 s, then hides the popup after 4.5 s.
 */
package com.obvora.drcomputer.tool;

public class RankChangePopup
{
	////// Fields
	public boolean	bVisible	=	false;
	public int		iRankLast;
	public int		iRankNew;
	public int		iRankDisp;
	public float	fAliveTime	=	0;
	
	////// Constructor
	public RankChangePopup()
	{
		
	}
	
	////// Methods
	public void generate(int rankLast, int rankNew)
	{
		iRankLast	=	rankLast;
		iRankNew	=	rankNew;
		iRankDisp	=	rankLast;
		fAliveTime	=	0;
		bVisible	=	true;
	}
	
	public void update(float deltaTime)
	{
		if (bVisible)
		{
			fAliveTime+=deltaTime;
			if (fAliveTime>4.5f)
			{
				bVisible = false;
				fAliveTime = 0;
			}
			else if (fAliveTime>2.5f)
			{
				iRankDisp = iRankNew;
			}
			else if (fAliveTime>0.5f)
			{
				// E.g. going from 10 to 2 at 1.5 s gives 8*1.0*0.5+2+0.5=6.5, shown as 6.
				iRankDisp = (int)((iRankLast-iRankNew)*(2.5f-fAliveTime)*0.5f+iRankNew+0.5f);
			}
			else
			{
				iRankDisp = iRankLast;
			}
		}
	}
}
