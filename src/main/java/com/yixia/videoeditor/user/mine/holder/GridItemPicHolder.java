/*
 * Shows one feed as a square cell in a three-column grid. The cover comes from the first metadata
 * entry's grid picture, and a corner flag marks a video or a post with several entries. Tapping
 * the cover builds a media-detail fragment through the router, passing the feed's smid and the
 * cell's adapter position, and starts it from parentFragment or from its parent. setParentFragment
 * must be called before any tap, because the click handler dereferences parentFragment.
 */
package com.yixia.videoeditor.user.mine.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DisplayUtil;
import com.yixia.base.util.ErrorReporter;
import util.ListUtils;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bridge.host.FragmentHost;
import com.yixia.mpuser.R;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

import java.util.List;

public class GridItemPicHolder extends  BaseViewHolder{

    private Context context;
    private MpImageView coverView;
    private ImageView videoFlagView;
    private BaseFragment parentFragment;
    private boolean showBadge;
    private boolean enableNavigation;
    private List<MetaDataBean> metaDataList;

    public GridItemPicHolder(Context context, int resLayoutId) {
        super(context, resLayoutId);
        this.context = context;
    }

    @Override
    protected void initView() {
        coverView = (MpImageView) findViewById(R.id.img_cover);
        videoFlagView = (ImageView) findViewById(R.id.video_flag);
    }

    @Override
    public void bindData(Object data) {
        FeedBean feed = (FeedBean) data;
        bindFeed(feed);
    }

    /**
     * Must run before the cover can be tapped, because the click handler reads parentFragment and
     * its parent fragment.
     */
    public void setParentFragment(BaseFragment parent, boolean showBadge, boolean enableNavi) {
        this.parentFragment = parent;
        this.showBadge = showBadge;
        this.enableNavigation = enableNavi;
    }

    public void bindFeed(final FeedBean feed) {
        if (feed != null) {
            // 图片
            String gridpic = "";
            // Every step of the chain is null-checked, so a feed without metadata, pics or a grid
            // picture loads an empty string instead of throwing.
            if(feed.getMeta_data() != null && feed.getMeta_data().size() > 0
                    && feed.getMeta_data().get(0) != null && feed.getMeta_data().get(0).getPics() != null
                    && StringUtils.isNotEmpty(feed.getMeta_data().get(0).getPics().getGridPic())){
                gridpic = feed.getMeta_data().get(0).getPics().getGridPic();
            }
            String type = "";
            metaDataList = feed.getMeta_data();
            // The first metadata entry's type decides the corner flag. It stays an empty string
            // when missing, so the equals check below never runs on null.
            if(metaDataList != null && metaDataList.size() > 0 && metaDataList.get(0) != null
                    && StringUtils.isNotEmpty(metaDataList.get(0).getType())){
                type = metaDataList.get(0).getType();
            }


            // set cover image view size
            int width = (DisplayUtil.getScreenWidth(context) - DensityUtils.dip2px(getContext(), 2.0F)) /  3;
            // The width is the screen width minus 2dp of gaps, split three ways. For example, a
            // 1080px screen at density 3 gives (1080-6)/3 = 358px, and setting the height equal
            // makes the cell square.
            coverView.getLayoutParams().width = width;
            coverView.getLayoutParams().height = coverView.getLayoutParams().width;
            coverView.requestLayout();
            // The image is requested at the cell size computed above.
            ErrorReporter.loadImage(coverView, ErrorReporter.parseUri(gridpic), width, width, 0);

            // A video first entry shows the video flag even when there are several entries.
            // Otherwise more than one entry shows the multi-picture flag, and a single entry hides
            // the flag so that a recycled cell drops an old one.
            if (type.equals("video")) {
                videoFlagView.setVisibility(View.VISIBLE);
                videoFlagView.setImageResource(R.drawable.mpuilibs_falg_video);
            }else if (ListUtils.getSize(metaDataList) > 1) {
                videoFlagView.setVisibility(View.VISIBLE);
                videoFlagView.setImageResource(R.drawable.mpuilibs_pic_more);
            } else {
                videoFlagView.setVisibility(View.GONE);
            }
        }

        // set cover image view click listener
        coverView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new detail fragment is created through the router service on each tap.
                BaseFragment fragment = (BaseFragment) new YxRouter().createRouterService(context, MediaDetailFragmentRouter.class).startInfoFragment().getV4Fragment();
                Bundle bundle = new Bundle();
                // A missing smid is passed as an empty string. The position is read at tap time,
                // so it reflects the cell's current adapter position.
                bundle.putString("smid", StringUtils.isNotEmpty(feed.getSmid()) ? feed.getSmid() : "");
                bundle.putInt("position", getAdapterPosition());
                fragment.setArguments(bundle);
                // a host parent lets this fragment start the detail page itself, otherwise the parent starts it
                if (parentFragment.getParentFragment() instanceof FragmentHost) {
                    parentFragment.start(fragment);
                } else {
                    ((BaseFragment)parentFragment.getParentFragment()).start(fragment);
                }
            }
        });
    }
}
