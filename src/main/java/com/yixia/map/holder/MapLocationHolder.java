/*
 * Header holder that shows a map image for a MapBean. The image is loaded from the bean's map_str
 * as a Uri, at screen width and a fixed header height.
 */
package com.yixia.map.holder;

import android.net.Uri;

import com.yixia.base.util.DisplayUtil;
import com.yixia.base.util.ErrorReporter;
import com.yixia.map.bean.MapBean;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class MapLocationHolder extends BaseViewHolder {
    private MpImageView mapImage;

    @Override
    public void bindData(Object bean) {
        bindLocation((MapBean) bean);
    }

    @Override
    protected void initView() {
        mapImage = (MpImageView) findViewById(R.id.mp_map_pic);
    }

    protected MapLocationHolder() {
        super(null);
    }

    public void bindLocation(MapBean bean) {
        if (mapImage != null && bean != null) {
            if (mapImage.getContext() != null) {
                // The requested height comes from the map_head_pic_height dimension and the width
                // from the screen width, so the image spans the display.
                int height = mapImage.getContext().getResources().getDimensionPixelOffset(R.dimen.map_head_pic_height);
                ErrorReporter.loadImage(mapImage, Uri.parse(bean.map_str), DisplayUtil.getScreenWidth(mapImage.getContext()), height);
            }
        }
    }
}
