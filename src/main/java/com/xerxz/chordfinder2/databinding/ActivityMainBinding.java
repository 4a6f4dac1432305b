/*
 * Inflates activity_main and finds the toolbar and scroll view inside it once, so the activity and
 * tests reach them as fields. The activity must set the root as its content.
 */
package com.xerxz.chordfinder2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toolbar;

import com.xerxz.chordfinder2.R;

/**
 * View binding of activity_main, with the views that the code reads through it.
 */
public final class ActivityMainBinding {
    public final View root;
    public final Toolbar toolbar;
    public final ScrollView scrollView;

    private ActivityMainBinding(View root) {
        this.root = root;
        toolbar = root.findViewById(R.id.toolbar);
        scrollView = root.findViewById(R.id.scrollView);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent the root comes back unattached; setContentView in the activity attaches
        // it.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    public View getRoot() {
        return root;
    }
}
