/*
 * Robolectric tests for the fatigue flow, started from the home tab and followed screen by screen
 * through the intents the app starts. Ticking boxes and submitting stores a score, a 20-character
 * tick string and the day's guard items in GuardSettings. The result screen shows that score with
 * its band and mark, and the guard plan, detail and finish screens read and update the stored
 * items and finished ids. Tests set those values directly to reach cases such as a new day or
 * items planned for another score, and rebuild a screen from its intent to read the stored values
 * again.
 */
package com.dalvenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.dordanor.frame.utils.DeviceUtil;
import org.dordanor.frame.utils.TimeUtil;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.DrataTor.R;
import com.dalvenor.activity.EyesGuardActivity;
import com.dalvenor.activity.FatigueResultActivity;
import com.dalvenor.activity.FatigueTestActivtiy;
import com.dalvenor.activity.GuardDetailActivity;
import com.dalvenor.activity.GuardFinishActivity;
import com.dalvenor.activity.HomeTabActivtiy;
import com.dalvenor.activity.ShareActivity;

/** Fatigue test, its result, the eyes guard plan, a massage's detail and its finish. */
public class FatigueGuardTest extends AppTestBase {

	/**
	 * The 20 test boxes in order; submit takes 1-based numbers, so box 1 is BOXES[0].
	 */
	private static final int[] BOXES = { R.id.cbFatigue01, R.id.cbFatigue02, R.id.cbFatigue03, R.id.cbFatigue04,
			R.id.cbFatigue05, R.id.cbFatigue06, R.id.cbFatigue07, R.id.cbFatigue08, R.id.cbFatigue09, R.id.cbFatigue10,
			R.id.cbFatigue11, R.id.cbFatigue12, R.id.cbFatigue13, R.id.cbFatigue14, R.id.cbFatigue15, R.id.cbFatigue16,
			R.id.cbFatigue17, R.id.cbFatigue18, R.id.cbFatigue19, R.id.cbFatigue20 };
	/**
	 * One result row per box, in the same order as BOXES.
	 */
	private static final int[] ROWS = { R.id.tvFatigue01, R.id.tvFatigue02, R.id.tvFatigue03, R.id.tvFatigue04,
			R.id.tvFatigue05, R.id.tvFatigue06, R.id.tvFatigue07, R.id.tvFatigue08, R.id.tvFatigue09, R.id.tvFatigue10,
			R.id.tvFatigue11, R.id.tvFatigue12, R.id.tvFatigue13, R.id.tvFatigue14, R.id.tvFatigue15, R.id.tvFatigue16,
			R.id.tvFatigue17, R.id.tvFatigue18, R.id.tvFatigue19, R.id.tvFatigue20 };
	/**
	 * The ten guard items; index i is the item id stored in GUARD_ITEM.
	 */
	private static final int[] ITEMS = { R.id.llFatigue0, R.id.llFatigue1, R.id.llFatigue2, R.id.llFatigue3,
			R.id.llFatigue4, R.id.llFatigue5, R.id.llFatigue6, R.id.llFatigue7, R.id.llFatigue8, R.id.llFatigue9 };
	private static final int[] NAMES = { R.id.tvFatigue0, R.id.tvFatigue1, R.id.tvFatigue2, R.id.tvFatigue3,
			R.id.tvFatigue4, R.id.tvFatigue5, R.id.tvFatigue6, R.id.tvFatigue7, R.id.tvFatigue8, R.id.tvFatigue9 };

	/** Opens the fatigue test from the home tile, as the user does. */
	private FatigueTestActivtiy openTest() throws Exception {
		HomeTabActivtiy home = home();
		click(home, R.id.llHomeTest);
		return follow();
	}

	/** Ticks (or unticks) the given boxes, 1-based, and submits the test. */
	private FatigueResultActivity submit(FatigueTestActivtiy test, int... boxes) throws Exception {
		// Clicking toggles, and the test page is reused after a retest, so naming a box that is
		// already ticked unticks it.
		for (int box : boxes)
			click(test, BOXES[box - 1]);
		click(test, R.id.btnFatigueSubmit);
		return follow();
	}

	private static String title(Activity activity) {
		return visibleText(activity.findViewById(org.dordanor.frame.R.id.rlNaviMid)).trim();
	}

	private static void share(Activity activity) {
		((ViewGroup) activity.findViewById(org.dordanor.frame.R.id.rlNaviRight)).getChildAt(0).performClick();
	}

	@Test
	public void fatigueTestStoresScoreResultAndTodaysItems() throws Exception {
		FatigueTestActivtiy test = openTest();
		// Each ticked box costs 3 points from 100: seven ticks give 79, and FATIGUE_RESULT has a 1
		// at each ticked position.
		FatigueResultActivity result = submit(test, 1, 2, 5, 8, 13, 19, 20);
		assertEquals(79, (int) settings.FATIGUE_SCORE.getValue());
		assertEquals("11001001000010000011", settings.FATIGUE_RESULT.getValue());
		String[] item = settings.GUARD_ITEM.getValue().split("\\|");
		// GUARD_ITEM is the score, a bar and comma-separated item ids; a score of 79 plans three
		// items.
		assertEquals("79", item[0]);
		assertEquals(3, item[1].split(",").length);
		assertEquals("", settings.GUARD_FINISH.getValue());
		assertEquals(TimeUtil.getString4Date(), settings.GUARD_DATE.getValue());
		assertEquals(2, result.getIntent().getIntExtra("type", 0));

		// retests on the same page: 60 or less plans four items, above 80 two
		click(result, R.id.btnFatigueRetest);
		// The earlier seven stay ticked, so this makes 14 in all: 100 - 42 = 58.
		submit(test, 3, 4, 6, 7, 9, 10, 11);
		assertEquals(58, (int) settings.FATIGUE_SCORE.getValue());
		assertEquals(4, settings.GUARD_ITEM.getValue().split(",").length);
		// A finished id stored before retesting must be cleared by the new plan.
		settings.GUARD_FINISH.setValue("3");
		// All twelve were ticked, so clicking them leaves only boxes 1 and 20: 100 - 6 = 94.
		submit(test, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 19);
		assertEquals(94, (int) settings.FATIGUE_SCORE.getValue());
		assertTrue(settings.GUARD_ITEM.getValue().startsWith("94|"));
		assertEquals(2, settings.GUARD_ITEM.getValue().split(",").length);
		assertEquals("", settings.GUARD_FINISH.getValue());
	}

	@Test
	public void fatigueResultShowsScoreRowsBandAndMark() throws Exception {
		// Two ticks give 94, the top band; only the rows of the ticked boxes, indices 2 and 16,
		// are shown.
		FatigueResultActivity result = submit(openTest(), 3, 17);
		assertEquals("94", text(result, R.id.tvFatigueScore));
		for (int i = 0; i < 20; i++)
			assertEquals("row " + (i + 1), i == 2 || i == 16 ? View.VISIBLE : View.GONE,
					result.findViewById(ROWS[i]).getVisibility());
		assertEquals(result.getString(R.string.fatigue_result_90), text(result, R.id.tvFatigueDesc));
		// the mark is centred on the score's share of the scale
		ImageView mark = (ImageView) result.findViewById(R.id.ivResultMark);
		assertEquals(View.VISIBLE, mark.getVisibility());
		int width = DeviceUtil.getScreenWidth() - DeviceUtil.dp2px(40);
		// Worked example: with a 1000 px scale and a 20 px wide mark, 94 gives 940 - 2 - 10 = 928
		// px of left margin.
		assertEquals(94 * width / 100 - 2 - mark.getMeasuredWidth() / 2,
				((LinearLayout.LayoutParams) mark.getLayoutParams()).leftMargin);
		assertEquals("疲劳度测试", title(result));

		click(result, R.id.btnFatigueGuard);
		// Each button's intent is read right after its click, so the screens are checked one at a
		// time.
		Intent guard = started();
		assertEquals(EyesGuardActivity.class.getName(), screen(guard));
		share(result);
		Intent share = started();
		assertEquals(ShareActivity.class.getName(), screen(share));
		// Sharing from the result passes type "1".
		assertEquals("1", share.getStringExtra("type"));
		// opened as a page from the test, retest closes it and returns to the test
		click(result, R.id.btnFatigueRetest);
		assertTrue(result.isFinishing());
		// Retest starts nothing new; the result page just finishes.
		assertNull(started());
	}

	@Test
	public void fatigueResultBandsFollowTheScore() throws Exception {
		FatigueTestActivtiy test = openTest();
		// boxes ticked so far, the score, its description band and its mark
		Object[][] cases = { { new int[0], 100, R.string.fatigue_result_90, R.drawable.result_mark_e },
				{ new int[] { 1, 2, 3, 4, 5 }, 85, R.string.fatigue_result_80, R.drawable.result_mark_d },
				{ new int[] { 6, 7, 8, 9, 10 }, 70, R.string.fatigue_result_70, R.drawable.result_mark_c },
				{ new int[] { 11 }, 67, R.string.fatigue_result_60, R.drawable.result_mark_b },
				{ new int[] { 12, 13, 14, 15 }, 55, R.string.fatigue_result_60, R.drawable.result_mark_a } };
		// Ticks add up on the reused page: 0, 5, 10, 11 and 15 give 100, 85, 70, 67 and 55. The
		// last two share a description but get different marks.
		for (Object[] c : cases) {
			FatigueResultActivity result = submit(test, (int[]) c[0]);
			assertEquals(c[1].toString(), text(result, R.id.tvFatigueScore));
			assertEquals(result.getString((Integer) c[2]), text(result, R.id.tvFatigueDesc));
			ImageView mark = (ImageView) result.findViewById(R.id.ivResultMark);
			assertEquals(c[3], shadowOf(mark.getDrawable()).getCreatedFromResId());
			// the reasons are hidden only for a perfect score
			assertEquals((Integer) c[1] == 100 ? View.GONE : View.VISIBLE,
					result.findViewById(R.id.tvFatigueReason).getVisibility());
		}
	}

	@Test
	public void eyesGuardListsTodaysItemsGreysFinishedAndResetsDaily() throws Exception {
		// Seven ticks give 79, which plans three items, and the guard button opens the plan.
		click(submit(openTest(), 1, 2, 3, 4, 5, 6, 7), R.id.btnFatigueGuard);
		EyesGuardActivity guard = follow();
		List<Integer> items = new ArrayList<Integer>();
		// substring(3) drops the "79|" prefix, which is three characters only because this score
		// has two digits.
		for (String id : settings.GUARD_ITEM.getValue().substring(3).split(","))
			items.add(Integer.valueOf(id));
		for (int i = 0; i < 10; i++)
			assertEquals("item " + i, items.contains(i) ? View.VISIBLE : View.GONE,
					guard.findViewById(ITEMS[i]).getVisibility());
		assertEquals(guard.getString(R.string.guard_detail, 3), text(guard, R.id.tvGuardTips));
		assertEquals(TimeUtil.formatDate(), text(guard, R.id.tvGuardDate));

		// The second planned item is finished, then the plan is rebuilt from the same intent to
		// reread the settings.
		int done = items.get(1);
		click(guard, ITEMS[done]);
		GuardDetailActivity detail = follow();
		assertEquals(done, detail.getIntent().getIntExtra("id", -1));
		click(detail, R.id.btnDetailFinish);
		guard = Robolectric.buildActivity(EyesGuardActivity.class, guard.getIntent()).setup().get();
		for (int i : items)
			assertEquals(i == done ? 0xFF9F9F9F : 0xFF02B4FE,
					((TextView) guard.findViewById(NAMES[i])).getCurrentTextColor());
		assertEquals(guard.getString(R.string.guard_detail, 2), text(guard, R.id.tvGuardTips));

		// the next day nothing is finished yet
		settings.GUARD_DATE.setValue("20000101");
		// An old GUARD_DATE makes the rebuilt plan clear the finished ids and store today's date.
		guard = Robolectric.buildActivity(EyesGuardActivity.class, guard.getIntent()).setup().get();
		assertEquals("", settings.GUARD_FINISH.getValue());
		assertEquals(TimeUtil.getString4Date(), settings.GUARD_DATE.getValue());
		assertEquals(guard.getString(R.string.guard_detail, 3), text(guard, R.id.tvGuardTips));
		assertEquals(0xFF02B4FE, ((TextView) guard.findViewById(NAMES[done])).getCurrentTextColor());

		// items stored for another score are not today's: none shown, none to do
		settings.GUARD_ITEM.setValue("100|1,2");
		guard = Robolectric.buildActivity(EyesGuardActivity.class, guard.getIntent()).setup().get();
		// The stored plan is for 100 while the current score is 79, so the count is zero.
		assertEquals(guard.getString(R.string.guard_detail, 0), text(guard, R.id.tvGuardTips));
	}

	@Test
	public void guardDetailShowsAcupointImageAndFinishes() throws Exception {
		// Item 4 must not be finished yet, or the finish button would start disabled.
		settings.GUARD_FINISH.setValue("");
		Bundle extras = new Bundle();
		extras.putInt("id", 4);
		GuardDetailActivity detail = open(GuardDetailActivity.class, extras);
		assertEquals(detail.getString(R.string.guard_things_4), title(detail));
		assertEquals(detail.getString(R.string.guard_step_4), text(detail, R.id.tvGuardStep));
		assertEquals(detail.getString(R.string.guard_theory_4), text(detail, R.id.tvDatailTheoryContent));
		assertEquals(detail.getString(R.string.guard_work_4), text(detail, R.id.tvDetailWork));
		ImageView img = (ImageView) detail.findViewById(R.id.rlGuardImg);
		// The acupoint image arrives later, so this polls until it is a bitmap.
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		assertTrue(detail.findViewById(R.id.btnDetailFinish).isEnabled());

		share(detail);
		assertEquals(ShareActivity.class.getName(), screen(started()));
		click(detail, R.id.btnDetailFinish);
		// Finishing stores the id and opens the finish screen.
		assertEquals("4", settings.GUARD_FINISH.getValue());
		GuardFinishActivity finish = follow();
		// a finished item's detail offers no second finish
		detail = open(GuardDetailActivity.class, extras);
		// Reopened with the same extras, the detail finds 4 in GUARD_FINISH.
		assertFalse(detail.findViewById(R.id.btnDetailFinish).isEnabled());

		click(finish, R.id.btnGuardFinish);
		Intent share = started();
		assertEquals(ShareActivity.class.getName(), screen(share));
		assertEquals("1", share.getStringExtra("type"));
		// The finish screen's button shares with type "1" and closes the screen.
		assertTrue(finish.isFinishing());
	}
}
