/*
 * Robolectric tests for the level map. Each test stores "max_reader_index" in the default
 * preferences, starts ControlActivity, and advances the main looper so delayed page setup and
 * animations run. Level buttons are found by searching the pager's view tree for a Button whose
 * text is the level number. Done and current levels are compared by their ColorDrawable colors.
 * The tests cover which levels are unlocked, paging by buttons and by setCurrentItem, which page
 * opens first, redrawing on a new intent, and the back paths that start MainActivity.
 */
package app.telrilin.fkcaimeishi;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {

    /**
     * The preference is committed before the activity is created so that onCreate reads the new
     * value. Advancing 150 ms then runs anything it posted with a delay.
     */
    private ControlActivity open(int maxReaderIndex) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("max_reader_index", maxReaderIndex).commit();
        ControlActivity activity = Robolectric.setupActivity(ControlActivity.class);
        idle(150);
        return activity;
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward, running messages whose delay falls within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ViewPager pager(ControlActivity activity) {
        return (ViewPager) activity.findViewById(R.id.vPager);
    }

    private static Button level(ControlActivity activity, int index) {
        return find(pager(activity), String.valueOf(index));
    }

    /**
     * Searches depth first and returns the first match in child order, or null. So assertNotNull
     * shows that a level exists among the pages the pager has built.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int color(View view) {
        // Fails with ClassCastException if the background is not a ColorDrawable. That is why the
        // locked-level check uses instanceof instead of this helper.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int color(int drawableId) {
        return ((ColorDrawable) RuntimeEnvironment.getApplication().getResources()
                .getDrawable(drawableId)).getColor();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next start in
     * turn. The default of -1 makes a missing "selected" extra fail.
     */
    private static void assertOpensMainActivity(ControlActivity activity, int selected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(selected, next.getIntExtra("selected", -1));
    }

    @Test
    public void mapShowsDoneCurrentAndLockedLevelsAndOpensOnlyUnlockedOnes() {
        // With a maximum of 7, levels 1 to 6 are drawn as done, 7 as current, and 8 onward as
        // locked.
        ControlActivity activity = open(7);

        assertEquals(0, pager(activity).getCurrentItem());
        for (int i = 1; i <= 30; i++) {
            assertNotNull("level " + i, level(activity, i));
        }
        for (int i = 1; i < 7; i++) {
            assertEquals(color(R.drawable.control_btn_old), color(level(activity, i)));
        }
        assertEquals(color(R.drawable.control_btn_now), color(level(activity, 7)));
        assertFalse(level(activity, 8).getBackground() instanceof ColorDrawable);

        // Clicking a locked level must start nothing.
        level(activity, 9).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        level(activity, 5).performClick();
        assertOpensMainActivity(activity, 5);
        level(activity, 7).performClick();
        assertOpensMainActivity(activity, 7);
    }

    @Test
    public void currentLevelAnimatesThroughFourFramesOneEach200MsAfterPageChanges() {
        // After three round trips between pages, the frame behind level 3 must still step by
        // exactly one frame at each 200 ms tick.
        ControlActivity activity = open(3);
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.r_bt).performClick();
            idle(250);
            activity.findViewById(R.id.l_bt).performClick();
            idle(250);
        }
        // The animated background sits on the button's parent, not on the button.
        View frame = (View) level(activity, 3).getParent();
        int[] frames = {R.drawable.control_btn_now_dh1, R.drawable.control_btn_now_dh2,
                R.drawable.control_btn_now_dh3, R.drawable.control_btn_now_dh4};
        int last = -1;
        for (int i = 0; i < 8; i++) {
            idle(200);
            int now = -1;
            for (int f = 0; f < frames.length; f++) {
                if (shadowOf(frame.getBackground()).getCreatedFromResId() == frames[f]) {
                    now = f;
                }
            }
            // The first tick only needs to show a known frame. After that the frame must follow in
            // order and wrap: if the last frame was 3, the next must be 0.
            assertTrue("frame " + now + " after " + last, now >= 0 && (last < 0 || now == (last + 1) % 4));
            last = now;
        }
    }

    @Test
    public void buttonsAndSwipesChangePage() {
        ControlActivity activity = open(7);

        activity.findViewById(R.id.r_bt).performClick();
        idle(250);
        assertEquals(1, pager(activity).getCurrentItem());
        // Page 1 starts at level 31, which has no click listener because the maximum is 7.
        assertNotNull(level(activity, 31));
        assertFalse(level(activity, 31).hasOnClickListeners());

        pager(activity).setCurrentItem(2);
        idle(250);
        assertNotNull(level(activity, 61));

        // The first two clicks move from page 2 to page 0; the third, made on page 0, must not
        // move past it.
        activity.findViewById(R.id.l_bt).performClick();
        activity.findViewById(R.id.l_bt).performClick();
        activity.findViewById(R.id.l_bt).performClick();
        idle(250);
        assertEquals(0, pager(activity).getCurrentItem());
        assertTrue(level(activity, 1).hasOnClickListeners());
    }

    /**
     * Adds up getTop for each ancestor up to control_layout to get the view's offset inside the
     * page, then checks that its top and bottom both fall within the page's height.
     */
    private static void assertInsidePage(View view) {
        int top = 0;
        View page = view;
        while (page.getId() != R.id.control_layout) {
            top += page.getTop();
            page = (View) page.getParent();
        }
        assertTrue(view + " top " + top, top >= 0);
        assertTrue(view + " bottom " + (top + view.getHeight()), top + view.getHeight() <= page.getHeight());
    }

    @Test
    public void opensOnThePageOfTheCurrentLevelWithEveryLevelInsideThePage() {
        // Each pair is a maximum level and the page expected for it. 30 stays on page 0 and 31
        // opens page 1, which matches 30 levels per page.
        int[][] cases = {{1, 0}, {30, 0}, {31, 1}, {45, 1}};
        for (int[] c : cases) {
            ControlActivity activity = open(c[0]);
            assertEquals(c[1], pager(activity).getCurrentItem());
            assertEquals(color(R.drawable.control_btn_now), color(level(activity, c[0])));
            // For example, a maximum of 45 gives page 1, so levels 31 to 60 are checked.
            for (int i = 30 * c[1] + 1; i <= 30 * c[1] + 30; i++) {
                assertInsidePage(level(activity, i));
            }
            // The parent frame is checked as well, since it carries the current level's animated
            // background.
            assertInsidePage((View) level(activity, c[0]).getParent());
            level(activity, c[0]).performClick();
            assertOpensMainActivity(activity, c[0]);
        }
    }

    @Test
    public void newIntentRedrawsFromTheRaisedLevel() {
        open(7);
        ActivityController<ControlActivity> controller = Robolectric.buildActivity(ControlActivity.class).setup();
        idle(150);
        PreferenceManager.getDefaultSharedPreferences(controller.get())
                .edit().putInt("max_reader_index", 8).commit();
        // The preference is raised to 8 before the new intent, which must redraw the map so that
        // level 8 becomes clickable without recreating the activity.
        controller.newIntent(new Intent(controller.get(), ControlActivity.class));
        idle(150);
        assertTrue(level(controller.get(), 8).hasOnClickListeners());
    }

    @Test
    public void backButtonAndBackKeyReturnToCurrentLevel() {
        ControlActivity activity = open(7);
        activity.findViewById(R.id.vp_back).performClick();
        // The back button sends "selected" 0, which MainActivityTest shows MainActivity treats as
        // the highest level reached.
        assertOpensMainActivity(activity, 0);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertOpensMainActivity(activity, 0);
    }
}
