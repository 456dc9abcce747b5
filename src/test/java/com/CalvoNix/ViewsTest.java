/*
 * Builds the app's custom views directly on Robolectric's application and checks one behaviour of
 * each. Text and Btn carry the Changa font from assets. SquareRelativeLayout takes its width as
 * its height. RtlGridLayoutManager places a row's first item at the right. TouchyWebView asks its
 * parent not to intercept its touches.
 */
package com.CalvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.CalvoNix.utils.RtlGridLayoutManager;
import com.CalvoNix.utils.SquareRelativeLayout;
import com.CalvoNix.utils.TouchyWebView;
import com.CalvoNix.views.Btn;
import com.CalvoNix.views.Text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own views. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * An EXACTLY measure spec, which forces the view to the given size in that dimension.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void textAndButtonTakeTheAppFont() {
        // Loaded from the same asset path as the views, to compare with them.
        Typeface font = Typeface.createFromAsset(app.getAssets(), "fonts/Changa-Regular.ttf");

        assertEquals(font, new Text(app).getTypeface());
        assertEquals(font, new Btn(app).getTypeface());
    }

    @Test
    public void squareRelativeLayoutIsAsHighAsItIsWide() {
        SquareRelativeLayout square = new SquareRelativeLayout(app);

        // Both sizes are exact. The expected height of 200 shows that the width wins over the
        // height it was given.
        square.measure(exactly(200), exactly(500));

        assertEquals(200, square.getMeasuredHeight());
    }

    @Test
    public void rtlGridLaysOutFromTheRight() {
        RecyclerView grid = new RecyclerView(app);
        grid.setLayoutManager(new RtlGridLayoutManager(app, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View cell = new View(parent.getContext());
                // Each cell is a fixed 100 by 100, so three cells in three spans fill one 300-wide
                // row.
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });

        grid.measure(exactly(300), exactly(300));
        grid.layout(0, 0, 300, 300);

        // With three spans of 100 in a 300-wide grid, position 0 sits in the rightmost span at
        // left 200, and position 2 sits at left 0.
        assertEquals(200, grid.findViewHolderForAdapterPosition(0).itemView.getLeft());
        assertEquals(0, grid.findViewHolderForAdapterPosition(2).itemView.getLeft());
    }

    @Test
    public void touchyWebViewKeepsItsTouchesFromTheParent() {
        // A one-element array, so the anonymous subclass can record the flag, since a captured
        // local cannot be reassigned.
        boolean[] disallowed = {false};
        FrameLayout parent = new FrameLayout(app) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
            }
        };
        TouchyWebView web = new TouchyWebView(app);
        parent.addView(web);

        // The arguments are a down time and event time of 0, ACTION_DOWN at x 1, y 1, and no meta
        // state. A single down event is enough for the view to call its parent.
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        assertTrue(disallowed[0]);
    }
}
