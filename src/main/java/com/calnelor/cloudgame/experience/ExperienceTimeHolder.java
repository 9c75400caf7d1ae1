/*
 * Binds one `ExperienceTimeBean` to a list row. The row shows its text, its start and end time as
 * one value or a range, and its used time converted from seconds to minutes. The minute value is
 * rounded up, and positive values get one color and a leading plus, while zero and negative values
 * get the other color.
 */
package com.calnelor.cloudgame.experience;

import android.view.View;
import android.widget.TextView;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.http.bean.ExperienceTimeBean;
import com.calnelor.cloudgame.refresh.BaseViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ExperienceTimeHolder extends BaseViewHolder {

    /**
     * Divisor for turning the bean's seconds into minutes in `bind`.
     */
    public BigDecimal secondsPerMinute = new BigDecimal("60");

    public TextView experienceText;

    public TextView startTimeView;

    public TextView useTimeView;

    public ExperienceTimeHolder(View itemView) {
        super(itemView);
        experienceText = itemView.findViewById(R.id.id_experience_text);
        startTimeView = itemView.findViewById(R.id.id_experience_start);
        useTimeView = itemView.findViewById(R.id.id_experience_time);
    }

    @Override
    public void bind(Object object) {
        // A null bean leaves the row unchanged, and any other non-bean object makes the cast
        // throw.
        final ExperienceTimeBean bean = (ExperienceTimeBean) object;
        if (bean != null) {
            experienceText.setText(bean.experienceText);
            // Equal start and end show a single time, and otherwise the row shows "start~end".
            if (bean.startTime.equals(bean.endTime)) {
                startTimeView.setText(bean.startTime);
            } else {
                startTimeView.setText(bean.startTime + "~" + bean.endTime);
            }
            BigDecimal useTime = new BigDecimal(bean.useTime);
            // RoundingMode.UP rounds away from zero at scale 0: 61 gives 2, 90 gives 2, -61 gives -2, 0 stays 0.
            BigDecimal useMinute = useTime.divide(secondsPerMinute, RoundingMode.UP);
            String timeText = useMinute.toString();
            // Only positive values get an explicit "+", so 90 shows "+2". Zero shows "0", and -61
            // shows "-2" with the minus coming from `toString`.
            if (bean.useTime > 0) {
                useTimeView.setTextColor(itemView.getContext().getResources().getColor(R.color.c_2BABE7));
                useTimeView.setText("+" + timeText);
            } else {
                useTimeView.setTextColor(itemView.getContext().getResources().getColor(R.color.c_F45757));
                useTimeView.setText("" + timeText);
            }
        }
    }
}
