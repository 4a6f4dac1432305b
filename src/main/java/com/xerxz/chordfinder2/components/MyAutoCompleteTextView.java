/*
 * An AutoCompleteTextView with only the constructor that layout inflation calls, passing the XML
 * attributes through.
 */
package com.xerxz.chordfinder2.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The search box: its dropdown lists favorites while typing and results after a search.
 */
public class MyAutoCompleteTextView extends AutoCompleteTextView {
    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
