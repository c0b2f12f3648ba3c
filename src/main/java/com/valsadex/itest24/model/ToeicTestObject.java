/*
 * Plain holder for one named test's answer counts: correct, incorrect and unselected. It has no
 * serialization annotations. The three int counts start at 0 and nameTest at null until setters
 * fill them, and nothing here checks that the counts are non-negative or add up to any total.
 */
package com.valsadex.itest24.model;

public class ToeicTestObject {
    private String nameTest;
    private int numAnswerCorrect;
    private int numAnswerInCorrect;
    private int numAnswerUnSelect;

    public String getNameTest() {
        return nameTest;
    }

    public int getNumAnswerCorrect() {
        return numAnswerCorrect;
    }

    public int getNumAnswerInCorrect() {
        return numAnswerInCorrect;
    }

    public int getNumAnswerUnSelect() {
        return numAnswerUnSelect;
    }

    public void setNameTest(String nameTest) {
        this.nameTest = nameTest;
    }

    public void setNumAnswerCorrect(int numAnswerCorrect) {
        this.numAnswerCorrect = numAnswerCorrect;
    }

    public void setNumAnswerInCorrect(int numAnswerInCorrect) {
        this.numAnswerInCorrect = numAnswerInCorrect;
    }

    public void setNumAnswerUnSelect(int numAnswerUnSelect) {
        this.numAnswerUnSelect = numAnswerUnSelect;
    }
}
