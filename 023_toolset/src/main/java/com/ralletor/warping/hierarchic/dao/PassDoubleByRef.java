package com.ralletor.warping.hierarchic.dao;

/**
 * A double that a method can fill in for its caller.
 */
public class PassDoubleByRef {

    /**
     * Written by the callee; callers reuse one instance across many calls.
     */
    public double theValue;

    public PassDoubleByRef(double value) {
        this.theValue = value;
    }
}
