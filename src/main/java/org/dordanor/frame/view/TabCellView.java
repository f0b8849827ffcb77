/*
 * Tab cell that centres a vertical stack inside itself, with an icon above a text label. The icon
 * and label are made non-focusable and non-clickable so presses are handled by the cell.
 * setSelected passes the selected state down to the stack, icon and label, so state-based
 * drawables and colours can follow it.
 */
package org.dordanor.frame.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dordanor.frame.utils.DeviceUtil;

public class TabCellView extends RelativeLayout {
    private Context context;
    private LinearLayout itemLayout;

    private ImageView ivIcon;
    private TextView tvText;

    public TabCellView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(itemLayout, params);

        ivIcon = new ImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        ivIcon.setFocusable(false);
        ivIcon.setClickable(false);
        ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemLayout.addView(ivIcon, imageParams);

        tvText = new TextView(context);
        LinearLayout.LayoutParams lableParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lableParams.gravity = Gravity.CENTER_HORIZONTAL;
        tvText.setFocusable(false);
        tvText.setClickable(false);
        itemLayout.addView(tvText, lableParams);
    }

    /**
     * w and h are in dp and are converted to pixels; at density 3.0, 24 dp becomes 72 px. The new
     * parameters replace the wrap-content ones set in init and keep the icon centred.
     */
    public void setIconSize(int w, int h) {
        w = DeviceUtil.dp2px(w);
        h = DeviceUtil.dp2px(h);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(w,
                h);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        ivIcon.setLayoutParams(imageParams);
        this.invalidate();
    }

    /**
     * The image is set as the background, so it fills the view's bounds and is not drawn with the
     * centre-crop scale type.
     */
    public void setIconRes(int imgId) {
        ivIcon.setBackgroundResource(imgId);
    }

    /**
     * Takes a colour state list resource id, not a colour value, so the label colour can change
     * with the selected state.
     */
    public void setLableColor(int colorResId) {
        tvText.setTextColor(context.getResources().getColorStateList(colorResId));
    }

    public void setLableSize(float size) {
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setLableText(String text) {
        tvText.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        itemLayout.setSelected(selected);
        ivIcon.setSelected(selected);
        tvText.setSelected(selected);
    }

}
