/*
 * Shows the massage items picked for the stored fatigue score, marks the ones finished today and
 * opens a detail page when an item is tapped. onConfigContent gathers ten row layouts and ten
 * labels into lists whose index is the item id. onResume uses those lists and the settings, so it
 * must run after onConfigContent. It reads GUARD_ITEM as "score|id,id" and shows only the listed
 * rows when the prefix matches FATIGUE_SCORE. It then clears the finished marks when the stored
 * date is not today, greys finished labels and shows how many items remain.
 */
package com.dalvenor.flagment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.config.GuardSettings;
import com.dalvenor.config.IntentUris;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dordanor.frame.basic.BasicTitleSelfFragment;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.TimeUtil;

/**
 * 护眼按摩页面
 * 
 */
public class EyesGuardFragment extends BasicTitleSelfFragment {

    /**
     * Intent extra that selects the navi (1) or page (2) mode.
     */
    public static final String KEY_TYPE = "type";
    public static final int TYPE_NAVI = 1;
    public static final int TYPE_PAGE = 2;

    private int score = 0;
    private int key = TYPE_NAVI;

    private TextView tvDate;
    private TextView tvTips;
    private TextView tv0;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;
    private TextView tv8;
    private TextView tv9;

    private List<LinearLayout> lls;
    private List<TextView> tvs;

    private LinearLayout ll0;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private LinearLayout ll3;
    private LinearLayout ll4;
    private LinearLayout ll5;
    private LinearLayout ll6;
    private LinearLayout ll7;
    private LinearLayout ll8;
    private LinearLayout ll9;

    private GuardSettings settings;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.eyes_guard_layout, null);
    }

    @Override
    protected void onConfigNaviBar() {
        super.onConfigNaviBar();
        setNaviTitle("护眼按摩");
        Intent intent = getActivity().getIntent();
        // With TYPE_PAGE as the default, this hides the back view only when the extra is present
        // and holds something other than 2, such as TYPE_NAVI.
        if (intent != null && TYPE_PAGE != intent.getIntExtra(KEY_TYPE, TYPE_PAGE)) {
            setBackView(null);
        }
        // This read defaults to 0 and overwrites key. With the check above, the back view is
        // hidden whenever the extra is present and kept when it is absent.
        key = getActivity().getIntent().getIntExtra(KEY_TYPE, 0);
        if (key == TYPE_PAGE) {
            setBackView(null);
        }
    }

    @Override
    protected void onConfigContent() {
        super.onConfigContent();
        // New lists each call, so running this again does not grow them past ten entries.
        lls = new ArrayList<LinearLayout>();
        tvs = new ArrayList<TextView>();
        settings = GuardApplication.getSettings(getActivity());
        tvDate = (TextView) getActivity().findViewById(R.id.tvGuardDate);
        tvTips = (TextView) getActivity().findViewById(R.id.tvGuardTips);
        tv0 = (TextView) getActivity().findViewById(R.id.tvFatigue0);
        tv1 = (TextView) getActivity().findViewById(R.id.tvFatigue1);
        tv2 = (TextView) getActivity().findViewById(R.id.tvFatigue2);
        tv3 = (TextView) getActivity().findViewById(R.id.tvFatigue3);
        tv4 = (TextView) getActivity().findViewById(R.id.tvFatigue4);
        tv5 = (TextView) getActivity().findViewById(R.id.tvFatigue5);
        tv6 = (TextView) getActivity().findViewById(R.id.tvFatigue6);
        tv7 = (TextView) getActivity().findViewById(R.id.tvFatigue7);
        tv8 = (TextView) getActivity().findViewById(R.id.tvFatigue8);
        tv9 = (TextView) getActivity().findViewById(R.id.tvFatigue9);
        ll0 = (LinearLayout) getActivity().findViewById(R.id.llFatigue0);
        ll1 = (LinearLayout) getActivity().findViewById(R.id.llFatigue1);
        ll2 = (LinearLayout) getActivity().findViewById(R.id.llFatigue2);
        ll3 = (LinearLayout) getActivity().findViewById(R.id.llFatigue3);
        ll4 = (LinearLayout) getActivity().findViewById(R.id.llFatigue4);
        ll5 = (LinearLayout) getActivity().findViewById(R.id.llFatigue5);
        ll6 = (LinearLayout) getActivity().findViewById(R.id.llFatigue6);
        ll7 = (LinearLayout) getActivity().findViewById(R.id.llFatigue7);
        ll8 = (LinearLayout) getActivity().findViewById(R.id.llFatigue8);
        ll9 = (LinearLayout) getActivity().findViewById(R.id.llFatigue9);
        // The order of adds makes each list index equal to the item id used in GUARD_ITEM, in
        // GUARD_FINISH and in the click bundle.
        lls.add(ll0);
        lls.add(ll1);
        lls.add(ll2);
        lls.add(ll3);
        lls.add(ll4);
        lls.add(ll5);
        lls.add(ll6);
        lls.add(ll7);
        lls.add(ll8);
        lls.add(ll9);
        tvs.add(tv0);
        tvs.add(tv1);
        tvs.add(tv2);
        tvs.add(tv3);
        tvs.add(tv4);
        tvs.add(tv5);
        tvs.add(tv6);
        tvs.add(tv7);
        tvs.add(tv8);
        tvs.add(tv9);
        // The date label is set only here, not refreshed in onResume.
        tvDate.setText(TimeUtil.formatDate());
    }

    @Override
    public void onResume() {
        super.onResume();
        Set<Integer> ids = new HashSet<Integer>();
        score = settings.FATIGUE_SCORE.getValue();
        String items = settings.GUARD_ITEM.getValue();
        // The "|" keeps a score of 10 from matching "100|…". With the default score 0 and items
        // "100|1,2", nothing matches, so ids stays empty and all rows are hidden.
        if (items.startsWith(score + "|")) {
            // If the text after "|" is empty, split yields one empty string and parseInt throws
            // NumberFormatException.
            String[] nums = items.replace(score + "|", "").split(",");
            for (String string : nums) {
                ids.add(Integer.parseInt(string));
            }
        }
        LogUtil.e(true, "", "按摩项 = " + items + "  score = " + score + "   ids = " + ids);
        // Ids outside 0–9 match no index and are ignored.
        for (int i = 0; i < lls.size(); i++) {
            if (ids.contains(i)) {
                lls.get(i).setVisibility(View.VISIBLE);
                // The index stored as the tag is what the click listener sends as "id".
                lls.get(i).setTag(i);
                lls.get(i).setOnClickListener(listener);
            } else {
                lls.get(i).setVisibility(View.GONE);
            }
        }
        String finish = settings.GUARD_FINISH.getValue();
        String date = settings.GUARD_DATE.getValue();
        // The finished marks last one day: a stored date other than today's clears them and
        // records today.
        if (!date.equals(TimeUtil.getString4Date())) {
            finish = "";
            settings.GUARD_FINISH.setValue("");
            settings.GUARD_DATE.setValue(TimeUtil.getString4Date());
        }
        for (int i = 0; i < tvs.size(); i++) {
            // Finished ids are checked as digit characters, so a finish value of "13" greys labels
            // 1 and 3. This runs for all ten labels, including hidden ones.
            tvs.get(i).setTextColor(Color.parseColor(finish.contains(i + "") ? "#9F9F9F" : "#02B4FE"));
        }
        // Remaining count equals listed items minus finished characters. For example, ids {1,2}
        // with finish "1" gives 1.
        tvTips.setText(getString(R.string.guard_detail, ids.size() - finish.length()));
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Only rows that got an Integer tag in onResume have this listener, so the cast
            // matches what they hold.
            bundle.putInt("id", (Integer) v.getTag());
            startActivityByUri(IntentUris.GUARD_DETAIL, bundle);
        }
    };
}
