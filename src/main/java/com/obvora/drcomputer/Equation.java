/*
 * Holds an equation as up to 16 byte tokens: codes 1-4 for the dice and 10-15 for operators and
 * parentheses, with 0 in unused slots. insert enforces input rules and sets a used flag per die,
 * backspace removes the last token and clears its flag, and clear resets everything. Slots from
 * length onward are always 0, which iGetLast relies on.
 */
package com.obvora.drcomputer;

public class Equation {

    public static final int DEF_MAX_LENGTH = 16;
    
    public static final byte DICE1 = 1;
    public static final byte DICE2 = 2;
    public static final byte DICE3 = 3;
    public static final byte DICE4 = 4;
    public static final byte PLUS = 10;
    public static final byte MINUS = 11;
    public static final byte MULTIPLY = 12;
    public static final byte DIVIDE = 13;
    public static final byte PLEFT = 14;
    public static final byte PRIGHT = 15;
    
    public int length;
    public boolean bDice1Used;
    public boolean bDice2Used;
    public boolean bDice3Used;
    public boolean bDice4Used;
    
    public final byte equation[] = new byte[DEF_MAX_LENGTH];
    
    /**
     * Returns false when empty. Clearing the die's flag lets that die be placed again.
     */
    public boolean backspace()
    {
        if( length < 1 )
            return false;
        
        if( equation[length - 1] == DICE1 )
            bDice1Used = false;
        if( equation[length - 1] == DICE2 )
            bDice2Used = false;
        if( equation[length - 1] == DICE3 )
            bDice3Used = false;
        if( equation[length - 1] == DICE4 )
            bDice4Used = false;

        equation[length - 1] = 0;
        length--;
        
        return true;
    }
    
    public void clear()
    {
        length = 0;
        bDice1Used = false;
        bDice2Used = false;
        bDice3Used = false;
        bDice4Used = false;
        
        for( int i = 0; i < DEF_MAX_LENGTH; i++ )
            equation[i] = 0;
    }
    
    /**
     * Scans up to the first 0 instead of using length, and returns 0 when empty.
     */
    public int iGetLast()
    {
        int ret = 0;
        
        for( int i = 0; i < DEF_MAX_LENGTH; i++ )
        {
            if( equation[i] == 0 )
                break;
            ret = equation[i];
        }
        
        return ret;
    }
    
    /**
     * Rejects input when 16 tokens are already present, for codes below 1, for a die right after a
     * die, for a die already used, and for a binary operator right after another. Parentheses pass
     * anywhere, so overall syntax is left to the evaluator in DiceGame.submit.
     */
    public boolean insert( byte iWhat )
    {
        if( length > DEF_MAX_LENGTH - 1 )
            return false;
        
        if( iWhat < 1 )
            return false;
        
        if( iWhat < 10 )
        {
            // A previous token below 10 is a die, because slots before length are never 0.
            if( length > 0 && equation[length - 1] < 10 )
                return false;
            if( iWhat == DICE1 )
            {
                if( bDice1Used )
                    return false;
                bDice1Used = true;
            }
            if( iWhat == DICE2 )
            {
                if( bDice2Used )
                    return false;
                bDice2Used = true;
            }
            if( iWhat == DICE3 )
            {
                if( bDice3Used )
                    return false;
                bDice3Used = true;
            }
            if( iWhat == DICE4 )
            {
                if( bDice4Used )
                    return false;
                bDice4Used = true;
            }
        }
        else
        {
            // PLUS then MINUS is rejected, so "3*-2" can't be typed, but "3*(-2)" can, since PLEFT
            // is not checked here.
            if( length > 0 && ( iWhat == PLUS || iWhat == MINUS || iWhat == MULTIPLY || iWhat == DIVIDE ) )
            {
                if( equation[length - 1] == PLUS   ||
                    equation[length - 1] == MINUS  ||
                    equation[length - 1] == MULTIPLY ||
                    equation[length - 1] == DIVIDE )
                {
                    return false;
                }
            }
        }
        
        equation[length] = iWhat;
        length++;
        
        return true;
    }
}
