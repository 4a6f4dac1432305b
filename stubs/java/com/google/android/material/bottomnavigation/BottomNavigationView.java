// Stand-in for Material's BottomNavigationView: a plain FrameLayout under its real name. The real
// one is served only as an AAR whose resources this build can't link, and no code calls it.
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BottomNavigationView extends FrameLayout {
    /**
     * Sole constructor, unlike Material's, which has several.
     */
    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
