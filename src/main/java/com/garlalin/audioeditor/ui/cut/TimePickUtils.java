/*
 * Shows a time picker with only hour, minute and second wheels in a custom layout. Its finish
 * button hands the chosen time to the caller's OnTimeSelectListener and its cancel icon only
 * closes it. The picker is kept in a static field so the layout's click handlers can reach it, and
 * a dismiss listener sets that field back to null once the picker closes. Each call builds a new
 * picker and overwrites the field.
 */
package com.garlalin.audioeditor.ui.cut;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickUtils {

    /**
     * Only one picker is tracked at a time. It is assigned before its buttons can be tapped, since
     * clicks come after show, and it is cleared on dismiss.
     */
    private static TimePickerView timePickerView;

    public static void showTimePackDialog(Context context, OnTimeSelectListener onTimeSelectListener) {
        timePickerView = new TimePickerBuilder(context, onTimeSelectListener)
                .isDialog(false)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final ImageView ivCancel = v.findViewById(R.id.iv_cancel);

                        tvFinish.setOnClickListener(view -> {
                            // Delivers the selected time to onTimeSelectListener before closing;
                            // the cancel icon skips this step.
                            timePickerView.returnData();
                            timePickerView.dismiss();
                        });

                        ivCancel.setOnClickListener(v1 -> timePickerView.dismiss());
                    }
                })
                .setContentTextSize(18)
                //年月日时分秒 的显示与否
                .setType(new boolean[]{false, false, false, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.3f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(0xFF24AD9D)
                .build();
        timePickerView.show();// 弹出时间选择器
        // Registered on each new picker, so the field is cleared whenever the picker closes,
        // whichever button closed it.
        timePickerView.setOnDismissListener(new OnDismissListenerImpl());
    }

    public static class OnDismissListenerImpl implements OnDismissListener {

        @Override
        public void onDismiss(Object o) {
            if (timePickerView != null) {
                timePickerView = null;
            }
        }

    }

}
