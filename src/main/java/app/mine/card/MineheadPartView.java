package app.mine.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.statistics.EventBuilder;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.Metadata;

import annotation.NotNull;
import annotation.Nullable;

import video.yixia.tv.bbfeedplayer.R;

@Metadata(bv = { 1, 0, 3 },
        d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0006\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u00142\u00020\u0001:\u0001\u0014B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0012\u0010\u000b\u001a\u00020\f2\b\u0010\r\u001a\u0004\u0018\u00010\u000eH\u0014J\b\u0010\u000f\u001a\u00020\u0005H\u0014J\b\u0010\u0010\u001a\u00020\fH\u0014J\u0012\u0010\u0011\u001a\u00020\f2\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0016R\u001a\u0010\u0004\u001a\u00020\u0005X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u0015",
        d2 = { "Lcom/kg/v1/card/mine/MineheadPartView;", "Lcom/kg/v1/card/view/AbsCardItemViewForMain;", "context", "Landroid/content/Context;", "btnType", "", "(Landroid/content/Context;I)V", "getBtnType$bbZalrezo_release", "()I", "setBtnType$bbZalrezo_release", "(I)V", "displayDataOnView", "", "cardDataItem", "Lcom/kg/v1/card/CardDataItemForMain;", "getLayoutResourceId", "initUi", "onViewClick", "v", "Landroid/view/View;", "Companion", "bbZalrezo_release" },
        k = 1, mv = { 1, 1, 16 })
public final class MineheadPartView
        extends AbsCardItemViewForMain
{
    public static final int TYPE_DEFAULT = 1;

    public static final int TYPE_DD = 2;

    public static final Companion Companion = new Companion(null);

    public HashMap _$_findViewCache;

    public int btnType;

    public void _$_clearFindViewByIdCache()
    {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    public View _$_findCachedViewById(int i)
    {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void bindData(@Nullable CardDataItemForMain cardDataItem)
    {
        if (this.btnType != TYPE_DD)
        {
            TextView head_title = (TextView)_$_findCachedViewById(R.id.head_title);
            head_title.setText("精选视频");
        }
        else
        {
            TextView head_title = (TextView)_$_findCachedViewById(R.id.head_title);
            head_title.setText("打点视频");
        }
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.bb_mine_head_part_layout;
    }

    @Override
    public void initViews()
    {
        ((TextView)_$_findCachedViewById(R.id.index)).setOnClickListener(this);
    }

    public final int getBtnType$bbZalrezo_release()
    {
        return this.btnType;
    }

    public final void setBtnType$bbZalrezo_release(int btnType)
    {
        this.btnType = btnType;
    }

    @Override
    public void onClick2(@Nullable View v)
    {
        super.onClick2(v);
        if (this.btnType != TYPE_DD)
        {
            new EventBuilder().addParam("from", "1").addParam("btnFrom", "2").setEventName("mine_home_click").report();
            dispatchEvent(CardEvent.CardEvent_open_all_videos);
        }
        else
        {
            new EventBuilder().addParam("from", "1").addParam("btnFrom", "2").setEventName("mine_home_click").report();
            dispatchEvent(CardEvent.CardEvent_open_Dd_videos);
        }
    }

    public MineheadPartView(@NotNull Context context, int btnType)
    {
        super(context);
        this.btnType = btnType;
    }

    public static final class Companion
    {
        public Companion()
        {
        }

        public Companion(DefaultConstructorMarker marker)
        {
            this();
        }
    }
}
