// Stand-in for multiline-collapsingtoolbar's CollapsingToolbarLayout (net.opacapp, not served here): only the members this app calls.
// The design library's CollapsingToolbarLayout, under this name; setTitle(String) is its setTitle(CharSequence).
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

public class CollapsingToolbarLayout extends android.support.design.widget.CollapsingToolbarLayout {
    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
