/*
 * Holder that shows a MapBean's title in a single TextView. It does nothing if the view or the
 * bean is missing.
 */
package com.yixia.map.holder;

import android.widget.TextView;

import com.yixia.map.bean.MapBean;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class MapTileHolder extends BaseViewHolder {
    private TextView titleView;

    @Override
    public void bindData(Object bean) {
        bindTitle((MapBean) bean);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.mp_topic_title);
    }

    protected MapTileHolder() {
        super(null);
    }

    /**
     * The text is only updated when both are present, so a null bean leaves the previous title on
     * a recycled view.
     */
    public void bindTitle(MapBean bean) {
        if (titleView != null && bean != null) {
            titleView.setText(bean.title);
        }
    }

}
