/*
 * Walks a user through the child-info screen reached from the "我的" tab, against the stub server
 * the app host runs. Each early save is refused with a toast naming the next empty field, and the
 * screen stays in front. That pins the check order: area, grade, sex, then birthday. Once all four
 * are set, saving returns to the main screen and shows a points toast. It then checks the server's
 * child record, the local LitePal user row and the tab header, and reopens the screen to see the
 * values reloaded. `pick` and `tapText` mimic a finger on the wheel pickers and popups.
 */
package com.example.parentfriends;

import static com.example.parentfriends.MeTest.click;
import static com.example.parentfriends.MeTest.find;
import static com.example.parentfriends.MeTest.fragment;
import static com.example.parentfriends.MeTest.me;
import static com.example.parentfriends.MeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.example.parentfriends.activity.me.BobyInfoActivity;
import com.example.parentfriends.fragment.me.MeFragment;
import com.example.parentfriends.litebean.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** The child's info (jobs #90-#92), opened from "我的". */
@RunWith(RobolectricTestRunner.class)
public class ChildInfoTest {

    /** #91, #92, #90: each value is picked, the missing ones are asked for; saved, the info is shown on reopening. */
    @Test
    public void childInfoIsPickedAndSaved() {
        me(3).findViewById(R.id.edit_btn).performClick();
        BobyInfoActivity info = AppHost.waitFor(BobyInfoActivity.class);
        View screen = info.findViewById(android.R.id.content);
        // Nothing is chosen yet, so the first refusal asks for the area.
        save(info, "请选择孩子上学地区");

        pick(screen, R.id.area_layout, "广东省", "深圳市", "南山区");
        // The three wheel labels are joined with single spaces.
        assertEquals("广东省 深圳市 南山区", text(screen, R.id.area_value));
        save(info, "请选择孩子年级");

        click(info.findViewById(R.id.grade_layout));
        // The grade comes from a popup list, not from wheels, so the label is tapped directly.
        tapText(screen, "初中二年级");
        assertEquals("初中二年级", text(screen, R.id.grade_value));
        save(info, "请选择孩子性别");

        click(info.findViewById(R.id.sex_layout));
        tapText(screen, "女");
        assertEquals("女", text(screen, R.id.sex_value));
        save(info, "请选择孩子生日");

        // The labels carry their units ("年", "月", "日"), but the shown value is a zero-padded ISO
        // date, so "5月" becomes "05".
        pick(screen, R.id.birthday_layout, "2012年", "5月", "20日");
        assertEquals("2012-05-20", text(screen, R.id.birthday_value));

        click(info.findViewById(R.id.save_btn));
        MainActivity main = AppHost.waitFor(MainActivity.class);
        // The toast appears only after control returns to the main screen, so it is polled for up
        // to 10 s.
        AppHost.until(() -> "完善孩子信息，奖励10积分".equals(AppHost.toast()), 10000);
        // The server record is read while holding the store's monitor, the same object the other
        // tests lock on.
        synchronized (AppHost.server.store) {
            Store.Child saved = AppHost.server.store.users.get(3L).child;
            // "初中二年级" is stored as two fields, grade "MIDDLE" and year 2, and "女" is stored as
            // "FEMALE".
            assertEquals(Arrays.asList("广东省", "深圳市", "南山区", "MIDDLE", 2, "FEMALE", "2012-05-20"),
                    Arrays.asList(saved.province, saved.city, saved.region, saved.grade, saved.year, saved.gender, saved.birthday));
        }
        // The user's local config row keeps the grade year as well.
        assertEquals(Integer.valueOf(2), LitePal.where("UserId = ?", "3").findFirst(UserConfig.class).getGradeYear());
        View me = fragment(main, MeFragment.class);
        // The tab header refreshes asynchronously; any "初中…" grade text is enough here.
        AppHost.until(() -> text(me, R.id.head_grade).startsWith("初中"), 10000);

        click(me.findViewById(R.id.edit_btn));
        View again = AppHost.waitFor(BobyInfoActivity.class).findViewById(android.R.id.content);
        // The reopened screen fills in asynchronously, so the grade is awaited before the other
        // fields are read without waiting.
        AppHost.until(() -> text(again, R.id.grade_value).equals("初中二年级"), 10000);
        assertEquals("女", text(again, R.id.sex_value));
        assertEquals("2012-05-20", text(again, R.id.birthday_value));
        assertEquals("广东省 深圳市 南山区", text(again, R.id.area_value));
    }

    /**
     * Taps save, waits up to 10 s for the given refusal toast, and checks that the child-info
     * screen is still the front activity.
     */
    private static void save(BobyInfoActivity info, String refusal) {
        click(info.findViewById(R.id.save_btn));
        AppHost.until(() -> refusal.equals(AppHost.toast()), 10000);
        assertTrue(AppHost.front() == info);
    }

    /** Opens the row's picker, turns its wheels to the rows labelled so, as a finger does, and confirms. */
    private static void pick(View screen, int row, String... labels) {
        click(screen.findViewById(row));
        for (int i = 0; i < labels.length; i++) {
            // The looper runs for 200 ms before each wheel is fetched afresh by index, so the list
            // of wheels reflects the latest change.
            AppHost.run(200);
            NumberPicker wheel = wheels(screen).get(i);
            // The target is the label's position in the displayed values; a missing label fails
            // with that label as the message.
            int to = Arrays.asList(wheel.getDisplayedValues()).indexOf(labels[i]);
            assertTrue(labels[i], to >= 0);
            int from = wheel.getValue();
            // The value is set to the position, which lines up with the labels when the wheel
            // starts at 0.
            wheel.setValue(to);
            // `setValue` does not notify the listener, so the change is delivered by hand with the
            // old and new values, as a user's turn would be.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, from, to);
        }
        tapText(screen, "确定");
    }

    /**
     * Collects visible NumberPickers depth-first in layout order. It does not look inside a
     * picker's own children, and it skips hidden wheels, so index i counts only the wheels on
     * screen.
     */
    private static List<NumberPicker> wheels(View v) {
        List<NumberPicker> out = new ArrayList<>();
        if (v instanceof NumberPicker && v.getVisibility() == View.VISIBLE) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(wheels(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the view showing this text in a popup or picker, as the user taps it. */
    private static void tapText(View screen, String label) {
        // The 300 ms before and after the tap let the popup appear and the click handling finish.
        AppHost.run(300);
        View found = find(screen, label);
        assertTrue(label, found != null);
        found.performClick();
        AppHost.run(300);
    }
}
