/*
 * Runs one round of a dice arithmetic game. Button presses build an Equation of dice and operator
 * tokens, and each accepted press rewrites its infix text into strCurrent. submit evaluates that
 * text with exp4j and checks it against a target taken from the four-slot onDeck hand. init must
 * run first: in daily mode it copies quizOnline into quizCur, then resets both players, rolls the
 * dice and deals onDeck from the start of quizCur. A correct answer scores points, refills the
 * used slot from later in the quiz list and, in online mode, packs the tokens into eqToSend.
 */
package com.obvora.drcomputer;

import net.objecthunter.exp4j.ExpressionBuilder;

import java.util.Random;

public class DiceGame {

    /**
     * Button codes handled by onButtonPressed; the four dice buttons map to the Equation.DICE1 to
     * DICE4 tokens.
     */
    public static final int BUTTON_DICE1 = 0;
    public static final int BUTTON_DICE2 = 1;
    public static final int BUTTON_DICE3 = 2;
    public static final int BUTTON_DICE4 = 3;
    public static final int BUTTON_PLUS = 4;
    public static final int BUTTON_MINUS = 5;
    public static final int BUTTON_MULTIPLY = 6;
    public static final int BUTTON_DIVIDE = 7;
    public static final int BUTTON_PARENTLEFT = 8;
    public static final int BUTTON_PARENTRIGHT = 9;
    public static final int BUTTON_BACKSPACE = 10;
    public static final int BUTTON_ROLL = 11;
    public static final int BUTTON_CLEAR = 12;

    /**
     * Number of targets shown at once, and also the step used to find a slot's next target in
     * quizCur.quiz.
     */
    public static final int DEF_DECK_SIZE = 4;

    public boolean bFriendlyMatch = false;
    public boolean bOnlineMode;
    public final PlayerStats me = new PlayerStats();
    public final PlayerStats opp = new PlayerStats();
    public final MatchInfo notation = new MatchInfo();
    /**
     * rollDice always sets iDice1 to 1; the other three are random values from 2 to 9.
     */
    public int iDice1, iDice2, iDice3, iDice4;
    /**
     * A slot becomes 0 once the quiz list has no entry left to refill it.
     */
    public final int onDeck[] = new int[DEF_DECK_SIZE];

    private final Random rand = new Random();
    public final Equation equation = new Equation();
    /**
     * Same size as Equation.DEF_MAX_LENGTH, so every token index fits.
     */
    public final byte eqToSend[] = new byte[16];
    public final StringBuffer strEquation = new StringBuffer( "" );
    /**
     * Set by makeSentence and read by submit; emptied by rollDice and after a correct submit.
     */
    public String strCurrent;

    public final QuizGenerator quizCur = new QuizGenerator();
    public final QuizGenerator quizOnline = new QuizGenerator();

    /**
     * Zeroing first means a shorter equation leaves no bytes of an earlier one behind. Dice tokens
     * become rolled values and other tokens keep their codes, so DICE2, PLUS, DICE1 with iDice2 =
     * 7 gives 7, 10, 1.
     */
    private void makeEquationToSend()
    {
        for( int i = 0; i < eqToSend.length; i++ )
            eqToSend[i] = 0;

        for( int i = 0; i < equation.length; i++ )
        {
            switch( equation.equation[i] )
            {
                case Equation.DICE1: eqToSend[i] = (byte) iDice1; break;
                case Equation.DICE2: eqToSend[i] = (byte) iDice2; break;
                case Equation.DICE3: eqToSend[i] = (byte) iDice3; break;
                case Equation.DICE4: eqToSend[i] = (byte) iDice4; break;
                default: eqToSend[i] = equation.equation[i]; break;
            }
        }
    }
    
    /**
     * The text is rebuilt from scratch each time, so PLEFT, DICE2, PLUS, DICE1, PRIGHT with iDice2
     * = 7 gives "(7+1)". Dice values are single digits, and insert forbids adjacent dice, so two
     * values never merge into one number.
     */
    private void makeSentence()
    {
        strEquation.setLength( 0 );
        for( int i = 0; i < equation.length; i++ )
            switch( equation.equation[i] )
            {
                case Equation.DICE1: strEquation.append( iDice1 ); break;
                case Equation.DICE2: strEquation.append( iDice2 ); break;
                case Equation.DICE3: strEquation.append( iDice3 ); break;
                case Equation.DICE4: strEquation.append( iDice4 ); break;
                case Equation.PLUS: strEquation.append( '+' ); break;
                case Equation.MINUS: strEquation.append( '-' ); break;
                case Equation.MULTIPLY: strEquation.append( '*' ); break;
                case Equation.DIVIDE: strEquation.append( '/' ); break;
                case Equation.PLEFT: strEquation.append( '(' ); break;
                case Equation.PRIGHT: strEquation.append( ')' ); break;
                default: break;
            }

        strCurrent = strEquation.toString();
    }
    
    /**
     * Compares the old and new time so each mark from 6 down to 1 ticks once, at half volume above
     * 3 and full volume below. A large deltaTime can cross several marks and play several ticks. A
     * time landing exactly on a mark, such as 5.0, skips that tick because both comparisons are
     * strict.
     */
    public void consumeTime( float deltaTime )
    {
        float tmp = me.fTimeLeft;
        
        me.update( deltaTime );
        opp.update( deltaTime );
        
        if( !GameActivity.mSaveGame.soundDisabled )
        {
            if( tmp > 6.0f && me.fTimeLeft < 6.0f )
                Assets.soundTick.play( 0.5f );
            if( tmp > 5.0f && me.fTimeLeft < 5.0f )
                Assets.soundTick.play( 0.5f );
            if( tmp > 4.0f && me.fTimeLeft < 4.0f )
                Assets.soundTick.play( 0.5f );
            if( tmp > 3.0f && me.fTimeLeft < 3.0f )
                Assets.soundTick.play( 1.0f );
            if( tmp > 2.0f && me.fTimeLeft < 2.0f )
                Assets.soundTick.play( 1.0f );
            if( tmp > 1.0f && me.fTimeLeft < 1.0f )
                Assets.soundTick.play( 1.0f );
        }
    }
    
    /**
     * Onto the slot holding eraseNum, writes the quiz entry four places after eraseNum's position,
     * or 0 from position 56 on. Generated quiz values are distinct, so slot k holds quiz[k], then
     * quiz[k+4], and so on. If no slot matches, nothing changes; if the value is absent from the
     * quiz, the slot keeps it.
     */
    public void eraseDeckAndGetNext( int eraseNum )
    {
        int i, keyWhere = 0;
        boolean bErased = false;
        
        for( i = 0; i < DEF_DECK_SIZE; i++ )
        {
            if( onDeck[i] == eraseNum )
            {
                keyWhere = i;
                bErased = true;
                break;
            }
        }
        
        if( !bErased )
            return;
        
        for( i = 0; i < QuizGenerator.DEF_MAX_QUIZ; i++ )
        {
            if( quizCur.quiz[i] == eraseNum )
            {
                if( i < QuizGenerator.DEF_MAX_QUIZ - DEF_DECK_SIZE )
                    onDeck[keyWhere] = quizCur.quiz[i + DEF_DECK_SIZE];
                else
                    onDeck[keyWhere] = 0;
                
                return;
            }
        }
    }

    /**
     * Outside daily mode, quizCur is used as it stands.
     */
    public void init( boolean bDaily )
    {
        bOnlineMode = bDaily;

        if( bDaily )
        {
            for( int i = 0; i < QuizGenerator.DEF_MAX_QUIZ; i++ )
               quizCur.quiz[i] = quizOnline.quiz[i];
        }

        equation.clear();
        notation.init();
        me.setPlayer();
        opp.setPlayer();

        strCurrent = "";

        // rollDice also clears the equation; the deck is dealt afterwards from the first
        // DEF_DECK_SIZE quiz entries.
        rollDice();

        for( int i = 0; i < DEF_DECK_SIZE; i++ )
            onDeck[i] = quizCur.quiz[i];
    }

    /**
     * The text is rebuilt only for an accepted edit, so a rejected insert leaves strCurrent
     * unchanged. Roll and clear always count as accepted, unknown codes do nothing, and the result
     * is 0 in every case.
     */
    public int onButtonPressed( int iAction )
    {
        boolean success = false;

        switch( iAction )
        {
            case DiceGame.BUTTON_DICE1: success = equation.insert( Equation.DICE1 ); break;
            case DiceGame.BUTTON_DICE2: success = equation.insert( Equation.DICE2 ); break;
            case DiceGame.BUTTON_DICE3: success = equation.insert( Equation.DICE3 ); break;
            case DiceGame.BUTTON_DICE4: success = equation.insert( Equation.DICE4 ); break;

            case DiceGame.BUTTON_PLUS: success = equation.insert( Equation.PLUS ); break;
            case DiceGame.BUTTON_MINUS: success = equation.insert( Equation.MINUS ); break;
            case DiceGame.BUTTON_MULTIPLY: success = equation.insert( Equation.MULTIPLY ); break;
            case DiceGame.BUTTON_DIVIDE: success = equation.insert( Equation.DIVIDE ); break;

            case DiceGame.BUTTON_PARENTLEFT: success = equation.insert( Equation.PLEFT ); break;
            case DiceGame.BUTTON_PARENTRIGHT: success = equation.insert( Equation.PRIGHT ); break;

            case DiceGame.BUTTON_BACKSPACE: success = equation.backspace(); break;
            case DiceGame.BUTTON_ROLL: success = true; rollDice(); break;
            case DiceGame.BUTTON_CLEAR: success = true; equation.clear(); break;

            default: break;
        }

        if( success )
            makeSentence();

        return 0;
    }

    public void stopFlipping()
    {
    }
    
    /**
     * iDice2 and iDice3 come from 2 to 9. iDice4 comes from 2 to 5 when their sum exceeds 11, else
     * from 6 to 9; for example, 7 and 6 sum to 13, giving 2 to 5. The loop redraws until iDice4
     * differs from the previous three dice and from the new iDice2 and iDice3. After 100 tries the
     * last draw is kept even if it repeats.
     */
    public void rollDice()
    {
    	// The old values are saved before being overwritten so the fourth die can avoid them.
    	int tmp1 = iDice2;
    	int tmp2 = iDice3;
    	int tmp3 = iDice4;
    	
        int i;

        iDice1 = 1;
        
        iDice2 = rand.nextInt( 8 ) + 2;
        iDice3 = rand.nextInt( 8 ) + 2;
        
        for( i = 0; i < 100; i++ )
        {
        	if( iDice2 + iDice3 > 11 )
        		iDice4 = rand.nextInt( 4 ) + 2;
        	else
        		iDice4 = rand.nextInt( 4 ) + 6;
        	
        	if( iDice4 != tmp1 && iDice4 != tmp2 && iDice4 != tmp3 )
        		if( iDice4 != iDice2 && iDice4 != iDice3 )
        			break;
        }

        // An equation built from the old values no longer matches the dice.
        strCurrent = "";
        equation.clear();
    }
    
    /**
     * Returns false and changes nothing when the text fails to build or evaluate, or its result
     * misses the target. Any exception counts as a wrong answer. whichDeck indexes onDeck.
     */
    public boolean submit( int whichDeck )
    {
        int value = onDeck[whichDeck];
        
        try
        {
            double dResult = ( new ExpressionBuilder( strCurrent ) ).build().evaluate();
            
            // The small tolerance lets results involving division match an integer target despite
            // rounding.
            if( value + .001f > dResult && dResult > value - 0.001f )
            {
                ; // do nothing
            }
            else
                return false;
        }
        catch (Exception e)
        {
            return false;
        }
        
        // Half the target (integer division), plus 5 per die used, minus 10. Target 35 with all
        // four dice scores 17 + 20 - 10 = 27; with two dice it scores 17.
        int iPoint = value / 2;
        
        if( equation.bDice1Used )
            iPoint += 5;
        if( equation.bDice2Used )
            iPoint += 5;
        if( equation.bDice3Used )
            iPoint += 5;
        if( equation.bDice4Used )
            iPoint += 5;
        
        me.iScore += iPoint - 10;

        eraseDeckAndGetNext( value );

        if( bOnlineMode )
        {
            // Runs before equation.clear below, because it reads the tokens.
            makeEquationToSend();
        }
        
        strCurrent = "";
        equation.clear();
        return true;
    }
    
    /**
     * Moves each displayed score one point per call toward the real score, counting upward only.
     */
    public void update()
    {
        if( me.iScoreDisp < me.iScore )
            me.iScoreDisp++;
        if( opp.iScoreDisp < opp.iScore )
            opp.iScoreDisp++;
    }
}
