/*
 * Timed display state for an answer marker on one of four decks (0 to 3): generate starts a
 * visible period of 1.6 seconds, which update advances and then ends.
 */
package com.obvora.drcomputer.tool;

public class AnswerEffect{
	public AnswerEffect(){

	}

	public float fAliveTime = 0;
	public int deckid, answer;
	public boolean bVisible = false;
	public int iShift;

	public void generate(int answer, int deck_id, int iShift){
		// Deck ids outside 0 to 3 are ignored, leaving any running effect unchanged.
		if(deck_id < 0) return;
		if(deck_id > 3) return;

		fAliveTime = 0;
		bVisible = true;

		this.deckid = deck_id;
		this.answer = answer;
		this.iShift = iShift;
	}

	public void update(float deltaT){
		if(!bVisible) return;

		fAliveTime += deltaT;

		if(fAliveTime > 1.6f){
			bVisible = false;
			fAliveTime = 0;
		}
	}
}
