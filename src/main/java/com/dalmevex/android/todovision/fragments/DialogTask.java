/*
 * Defines a callback contract that lets a caller show a message dialog and later hide it.
 */
package com.dalmevex.android.todovision.fragments;

public interface DialogTask {

    public void showDialog(String message);
    
    public void hideDialog();
}
