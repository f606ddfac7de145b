/*
 * Event that carries a page fragment and its page data model, tagged with a command, an origin
 * code and an extra value. The constructor always sets cmd to CMD_LOAD_DATA. cmd and extra are
 * public, so another command or an animation flag is set by assigning them after construction. The
 * fragment is held weakly, so getBasePageFragment returns null once the fragment has been
 * collected.
 */
package com.kg.v1.eventbus;

import com.mirovex.v1.model.PageDataModel;
import com.kg.v1.index.base.IBasePageFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * 事件：
 * 模拟EventBus
 * 通过发送不同的CMD标志来做相应处理
 */

public class BasePageEvent {

    //用于当前页面和PlayerView事件传输之用
    public static final int CMD_PLAYER_VIEW_STATUS_CHANGE = 0x11;
    //加载当前列表数据
    public static final int CMD_LOAD_DATA = 0x10;

    /**
     * Values intended for extra. Until extra is assigned it is 0, which matches neither constant.
     */
    public static final int EXTRA_NO_ANIM = 0x100;
    public static final int EXTRA_WITH_ANIM = 0x101;
    public WeakReference<IBasePageFragment> basePageFragment;
    public PageDataModel pageDataModel;
    public int cmd;
    public int from;
    public int extra;

    /**
     * Origin codes run on from 0x1000 in steps of one: FROM_SUBSCRIBLE is 0x1001 and FROM_MESSAGE
     * is 0x1009.
     */
    public static final int FROM_RECOMMEND = 0x1000;
    public static final int FROM_SUBSCRIBLE = FROM_RECOMMEND + 1;
    public static final int FROM_HOT = FROM_RECOMMEND + 2;
    public static final int FROM_MINE = FROM_RECOMMEND + 3;
    public static final int FROM_FRIEND = FROM_RECOMMEND + 4;
    public static final int FROM_SHORT_VIDEO = FROM_RECOMMEND + 5;
    public static final int FROM_MSG = FROM_RECOMMEND + 6;
    public static final int FROM_TASK = FROM_RECOMMEND + 7;
    public static final int FROM_CATEGORY = FROM_RECOMMEND + 8;
    public static final int FROM_MESSAGE = FROM_RECOMMEND + 9;

    /**
     * SOURCE retention: the marker exists only in source and lists no values, so it checks nothing
     * about the int passed in.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FromDef{}

    public BasePageEvent(IBasePageFragment basePageFragment, PageDataModel pageDataModel, @FromDef int from){
        this.basePageFragment = new WeakReference<IBasePageFragment>(basePageFragment);
        this.pageDataModel = pageDataModel;
        this.cmd = CMD_LOAD_DATA;
        this.from = from;
    }

    public IBasePageFragment getBasePageFragment() {
        // Returns null either when the weak reference was cleared or when the field itself was set
        // to null.
        return basePageFragment != null ? basePageFragment.get() : null;
    }

    public int getCmd() {
        return cmd;
    }

    public int getExtra() {
        return extra;
    }

    public int getFrom() {
        return from;
    }

    public PageDataModel getPageDataModel() {
        return pageDataModel;
    }
}
