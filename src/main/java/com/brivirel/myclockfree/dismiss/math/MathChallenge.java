/*
 * Runs a series of addition questions that must all be answered before the challenge counts as
 * done. The constructor reads the question count and difficulty from a MathProgress. Callers then
 * repeat nextQuestion, Question.checkAnswer and markSolved until nextQuestion returns null.
 */
package com.brivirel.myclockfree.dismiss.math;

import java.util.Random;

public class MathChallenge {

    public enum Difficulty {
        EASY(0),
        MEDIUM(1),
        HARD(2);

        private final int id;

        Difficulty(final int newID) {
            id = newID;
        }

        public int getId() {
            return id;
        }

        /**
         * Any id other than 0 or 1 maps to HARD, so a stored 7 or -1 yields HARD.
         */
        public static Difficulty fromId(final int diff) {

            if (diff == EASY.id)
                return EASY;

            if (diff == MEDIUM.id)
                return MEDIUM;

            return HARD;
        }
    }

    public final int required;
    public final Difficulty difficulty;
    public int solved = 0;
    public Question currentQuestion = null;

    public MathChallenge(final MathProgress pxs) {
        this.required = pxs.getRequiredIterations();
        this.difficulty = Difficulty.fromId(pxs.getLevel());
    }

    /**
     * Both bounds are inclusive: min 10 and max 99 give nextInt(90) + 10, which is 10 to 99.
     */
    public static int randomBetween(final int min, final int max) {
        final Random rnd = new Random();
        return rnd.nextInt((max - min) + 1) + min;
    }

    public int getSolved() {
        return this.solved;
    }

    /**
     * Does not advance progress itself; solved rises only through markSolved.
     */
    public Question nextQuestion() {

        if (this.solved >= this.required)
            return null;

        // Returns the same question until checkAnswer last returned true, so a wrong answer never
        // draws new numbers.
        if (this.currentQuestion != null && !this.currentQuestion.isCorrect())
            return this.currentQuestion;


        // Both operands share one range: EASY 1-9, MEDIUM 10-99 and HARD 100-999, so a HARD sum
        // lies between 200 and 1998.
        final int min = this.difficulty == Difficulty.HARD ? 100
                : this.difficulty == Difficulty.MEDIUM ? 10
                : 1;

        final int max = this.difficulty == Difficulty.HARD ? 999
                : this.difficulty == Difficulty.MEDIUM ? 99 : 9;

        final int x = randomBetween(min, max);
        final int y = randomBetween(min, max);

        this.currentQuestion = new Question(String.format("%d + %d", x, y), x + y);
        return this.currentQuestion;
    }


    public int getRequired() {
        return this.required;
    }

    public void markSolved() {
        this.solved++;
    }


    public class Question {
        public final String text;
        public final int answer;
        public boolean correct = false;

        public Question(final String questionText, final int correctAnswer) {
            this.text = questionText;
            this.answer = correctAnswer;
        }

        /**
         * Overwrites correct on every call, so a wrong answer after a right one makes the question
         * unsolved again.
         */
        public boolean checkAnswer(final int answer) {
            this.correct = this.answer == answer;
            return this.correct;
        }

        public String getText() {
            return this.text;
        }

        public boolean isCorrect() {
            return this.correct;
        }
    }
}
