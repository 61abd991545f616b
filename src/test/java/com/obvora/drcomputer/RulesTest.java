/*
 * Checks the game's rules without the UI: Equation token entry, DiceGame scoring through its
 * buttons and submit, deck refill from QuizGenerator's 60 targets, the ranges of rolled dice, and
 * how each difficulty shuffles the quiz. Boards come from the board helper, which generates an
 * easy quiz, initialises and sets dice 2 to 4 before pressing keys.
 */
package com.obvora.drcomputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void equationRefusesAdjacentDiceReusedDiceDoubleOperatorsAndOverflow() {
        Equation e = new Equation();
        // The walk covers each refusal in turn: adjacent dice, two binary operators in a row, a
        // die used twice, and backspace freeing the die it removes.
        assertTrue(e.insert(Equation.MINUS)); // a leading operator passes
        assertTrue(e.insert(Equation.DICE1));
        assertFalse(e.insert(Equation.DICE2)); // adjacent dice
        assertTrue(e.insert(Equation.PLUS));
        assertFalse(e.insert(Equation.MULTIPLY)); // two binary operators
        assertTrue(e.insert(Equation.PLEFT));
        assertFalse(e.insert(Equation.DICE1)); // each die once
        assertTrue(e.insert(Equation.DICE2));
        assertTrue(e.backspace()); // frees die 2
        assertFalse(e.bDice2Used);
        assertTrue(e.insert(Equation.DICE2));
        assertTrue(e.insert(Equation.PRIGHT));
        assertTrue(e.insert(Equation.MULTIPLY));
        assertTrue(e.insert(Equation.PLEFT));
        assertEquals(Equation.PLEFT, e.iGetLast());
        // Opening parentheses fill the equation up to the limit, so the next token of any kind is
        // refused.
        while (e.length < Equation.DEF_MAX_LENGTH)
            assertTrue(e.insert(Equation.PLEFT));
        assertFalse(e.insert(Equation.DICE3)); // full at 16 tokens
        assertEquals(16, e.length);
        e.clear();
        // An empty equation refuses backspace and reports 0 as its last token.
        assertFalse(e.backspace());
        assertEquals(0, e.iGetLast());
    }

    private static DiceGame board(int d2, int d3, int d4, int... keys) {
        DiceGame b = new DiceGame();
        // The quiz is generated before init, and init fills onDeck from it, as the next test
        // checks slot by slot.
        b.quizCur.generate(QuizGenerator.DIFFICULTY_EASY);
        b.init(false);
        b.iDice2 = d2;
        b.iDice3 = d3;
        b.iDice4 = d4;
        for (int k : keys)
            b.onButtonPressed(k);
        return b;
    }

    @Test
    public void diceGameScoresWithinToleranceAndRefusesBadEquations() {
        // 9*(1+2/3) is 14.999999999999998 in doubles: 15 within 0.001, all four dice: 7 + 20 - 10.
        DiceGame b = board(2, 3, 9, DiceGame.BUTTON_DICE4, DiceGame.BUTTON_MULTIPLY, DiceGame.BUTTON_PARENTLEFT,
                DiceGame.BUTTON_DICE1, DiceGame.BUTTON_PLUS, DiceGame.BUTTON_DICE2, DiceGame.BUTTON_DIVIDE,
                DiceGame.BUTTON_DICE3, DiceGame.BUTTON_PARENTRIGHT);
        assertEquals("9*(1+2/3)", b.strCurrent);
        // 14 is refused while 15 is accepted, since 14.999999999999998 lies within 0.001 of 15
        // only.
        b.onDeck[2] = 14;
        assertFalse(b.submit(2));
        b.onDeck[2] = 15;
        assertTrue(b.submit(2));
        assertEquals(17, b.me.iScore);
        // A successful submit clears both the text and the token list.
        assertEquals("", b.strCurrent);
        assertEquals(0, b.equation.length);

        // Two dice on 11: 5 + 10 - 10 = 5.
        b = board(2, 3, 9, DiceGame.BUTTON_DICE4, DiceGame.BUTTON_PLUS, DiceGame.BUTTON_DICE2);
        b.onDeck[1] = 11;
        assertTrue(b.submit(1));
        assertEquals(5, b.me.iScore);

        // Division by zero, bad syntax and an empty equation score nothing and keep the equation.
        b = board(4, 4, 9, DiceGame.BUTTON_DICE1, DiceGame.BUTTON_DIVIDE, DiceGame.BUTTON_PARENTLEFT,
                DiceGame.BUTTON_DICE2, DiceGame.BUTTON_MINUS, DiceGame.BUTTON_DICE3, DiceGame.BUTTON_PARENTRIGHT);
        for (int i = 0; i < 4; i++)
            assertFalse(b.submit(i));
        assertEquals("1/(4-4)", b.strCurrent);
        // Backspace removes the closing parenthesis, leaving an unbalanced equation that submit
        // also refuses.
        b.onButtonPressed(DiceGame.BUTTON_BACKSPACE);
        assertFalse(b.submit(0));
        assertEquals("1/(4-4", b.strCurrent);
        b.onButtonPressed(DiceGame.BUTTON_CLEAR);
        assertEquals("", b.strCurrent);
        assertFalse(b.submit(0));
        assertEquals(0, b.me.iScore);
    }

    @Test
    public void solvedTargetBringsTheOneFourPlacesOnAndDiceKeepTheirRanges() {
        DiceGame b = board(2, 3, 9);
        byte[] q = b.quizCur.quiz;
        for (int i = 0; i < 4; i++)
            assertEquals(q[i], b.onDeck[i]);
        // The solved value's slot takes the target four places on: slot 1 goes q[1], then q[5],
        // then q[9].
        b.eraseDeckAndGetNext(q[1]);
        assertEquals(q[5], b.onDeck[1]);
        b.eraseDeckAndGetNext(q[5]);
        assertEquals(q[9], b.onDeck[1]);
        b.eraseDeckAndGetNext(5); // not on deck
        assertEquals(q[9], b.onDeck[1]);
        b.onDeck[3] = q[56];
        // The next target would be q[60], past the last of the 60 targets, so slot 3 becomes 0.
        b.eraseDeckAndGetNext(q[56]); // past the end of the quiz
        assertEquals(0, b.onDeck[3]);

        for (int i = 0; i < 300; i++) {
            // Each roll clears any equation in progress; die 1 is always 1 and dice 2 and 3 fall
            // in 2 to 9.
            b.onButtonPressed(DiceGame.BUTTON_DICE1);
            b.onButtonPressed(DiceGame.BUTTON_ROLL);
            assertEquals(0, b.equation.length);
            assertEquals("", b.strCurrent);
            assertEquals(1, b.iDice1);
            assertTrue(b.iDice2 >= 2 && b.iDice2 <= 9 && b.iDice3 >= 2 && b.iDice3 <= 9);
            // Die 4's range depends on dice 2 and 3: 5 + 7 = 12 gives 2 to 5, while 3 + 4 = 7
            // gives 6 to 9.
            int low = b.iDice2 + b.iDice3 > 11 ? 2 : 6;
            assertTrue(b.iDice4 >= low && b.iDice4 <= low + 3);
        }
    }

    private static void assertRange(byte[] quiz, int from, int to, int low, int high) {
        // Sorting the slice and checking it counts up from low proves it is a permutation of low
        // to high, e.g. quiz[0..10) holds exactly 10 to 19.
        int[] got = new int[to - from];
        for (int i = from; i < to; i++)
            got[i - from] = quiz[i];
        Arrays.sort(got);
        for (int i = 0; i < got.length; i++)
            assertEquals(low + i, got[i]);
        assertEquals(high, got[got.length - 1]);
    }

    @Test
    public void quizLevelsShuffleOnlyWithinTheirRanges() {
        QuizGenerator g = new QuizGenerator();
        g.generate(QuizGenerator.DIFFICULTY_EASY);
        // Easy keeps four bands in place; normal keeps two, level 3 one band of 40 to 99, and hard
        // only needs 60 distinct values in 10 to 99.
        assertRange(g.quiz, 0, 10, 10, 19);
        assertRange(g.quiz, 10, 20, 20, 29);
        assertRange(g.quiz, 20, 40, 30, 49);
        assertRange(g.quiz, 40, 60, 50, 69);
        g.generate(QuizGenerator.DIFFICULTY_NORMAL);
        assertRange(g.quiz, 0, 20, 10, 29);
        assertRange(g.quiz, 20, 60, 30, 69);
        g.generate(3);
        assertRange(g.quiz, 0, 60, 40, 99);
        g.generate(QuizGenerator.DIFFICULTY_HARD);
        int[] hard = new int[60];
        for (int i = 0; i < 60; i++)
            hard[i] = g.quiz[i];
        assertEquals(60, Arrays.stream(hard).distinct().count());
        assertTrue(Arrays.stream(hard).allMatch(v -> v >= 10 && v <= 99));
    }
}
