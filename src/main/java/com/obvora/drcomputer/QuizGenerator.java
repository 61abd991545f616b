/*
 * Builds 60 distinct targets from 10 to 99 by laying out 90 candidates, swapping pairs at random
 * within index ranges chosen by difficulty, then keeping the first 60.
 */
package com.obvora.drcomputer;

import java.util.Random;

public class QuizGenerator {

    public static final int DEF_MAX_QUIZ = 60;
    public static final int DEF_MAX_CANDI = 90;
    
    public static final int DIFFICULTY_EASY = 0;
    public static final int DIFFICULTY_NORMAL = 1;
    public static final int DIFFICULTY_HARD = 2;
    
    public final Random rand = new Random();
    public final byte quiz[] = new byte[DEF_MAX_QUIZ];
    public final byte candi[] = new byte[DEF_MAX_CANDI];
    
    public void generate( int difficulty )
    {
        int i;
        
        // Values below 3, including negatives, start from ascending 10..99; 3 and above start from
        // descending 99..10.
        if( difficulty < 3 )
            for( i = 0; i < DEF_MAX_CANDI; i++ )
                candi[i] = (byte) ( i + 10 );
        else
            for( i = 0; i < DEF_MAX_CANDI; i++ )
                candi[i] = (byte) ( 99 - i );
                
        
        // The default case handles easy and any unlisted value, swapping only within four bands,
        // so the first 10 targets are some order of 10..19. Hard mixes all 90, and 3 mixes the
        // first 60 of the descending list, giving 40..99.
        switch( difficulty )
        {
        default:
            shuffle( 20, 0, 10 );
            shuffle( 20, 10, 20 );
            shuffle( 20, 20, 40 );
            shuffle( 20, 40, 60 );
            break;
        case 1:
            shuffle( 40, 0, 20 );
            shuffle( 60, 20, 60 );
            break;
        case 2:
            shuffle( 120, 0, 90 );
            break;
        case 3:
            shuffle( 60, 0, 60 );
            break;
        }
        
        for( i = 0; i < DEF_MAX_QUIZ; i++ )
            quiz[i] = candi[i];
    }
    
    /**
     * Makes howMuch random swaps within [begin, end); end must exceed begin or nextInt throws.
     * Same-index draws are skipped, and values are only reordered, so they stay distinct.
     */
    void shuffle( int howMuch, int begin, int end )
    {
        int i;
        int where1, where2;
        byte b;

        for( i = 0;i < howMuch;i++ )
        {
            where1 = begin + rand.nextInt( end - begin );
            where2 = begin + rand.nextInt( end - begin );


            if( where1 != where2 )
            {
                b = candi[where1];
                candi[where1] = candi[where2];
                candi[where2] = b;
            }
        }
    }
}
