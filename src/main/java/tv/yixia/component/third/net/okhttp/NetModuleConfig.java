/*
 * Bundles the host's Context, INetModule and optional IBbNetExtraBusiness, and installs them into
 * the process-wide singletons when executeInit runs. Building a config has no effect by itself:
 * until executeInit is called, BbNetModuleProxy and BbNetExtraBusiness keep returning their
 * defaults.
 */
package tv.yixia.component.third.net.okhttp;

import android.content.Context;

import annotation.NonNull;

import time.TimeUtils;

/**
 * 内部需要用到的核心服务
 */
public class NetModuleConfig {

    public final INetModule mINetModule;
    public final Context mContext;
    public final IBbNetExtraBusiness mIBbNetExtraBusiness;

    private NetModuleConfig(Builder builder) {
        this.mContext = builder.mContext;
        this.mINetModule = builder.iNetModule;
        this.mIBbNetExtraBusiness = builder.iBbNetExtraBusiness;
    }

    /**
     * TimeUtils.init runs before the proxies are set. Calling this again replaces both installed
     * implementations with this config's.
     */
    public void executeInit() {
        TimeUtils.init();

        //核心
        BbNetModuleProxy.getInstance().init(mINetModule);

        //额外业务
        BbNetExtraBusiness.getInstance().inject(mIBbNetExtraBusiness);
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public static class Builder {
        public INetModule iNetModule;
        public Context mContext;
        public IBbNetExtraBusiness iBbNetExtraBusiness;

        /**
         * @param iNetModule 网络层需要的接口
         */
        public Builder(@NonNull Context context, @NonNull INetModule iNetModule) {
            this.mContext = context;
            this.iNetModule = iNetModule;
        }

        public NetModuleConfig build() {
            return new NetModuleConfig(this);
        }

        /**
         * 需要用到额外的业务, 如数据统计/提示用户授权/第三方字段取值等
         */
        public Builder bindBbNetExtraBusiness(IBbNetExtraBusiness extraBusiness) {
            // Optional. If nothing is bound, the extra-business singleton receives null and its
            // calls do nothing.
            iBbNetExtraBusiness = extraBusiness;
            return this;
        }
    }
}
