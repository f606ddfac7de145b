// Stand-in for the WeChat SDK's JumpToBizProfile (removed from the served opensdk): a request to
// open an official account's profile, sent with IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class JumpToBizProfile {

    public static final int JUMP_TO_NORMAL_BIZ_PROFILE = 0;
    public static final int JUMP_TO_HARD_WARE_BIZ_PROFILE = 1;

    public static class Req extends BaseReq {
        public String toUserName;
        public String extMsg;
        public int profileType = JUMP_TO_NORMAL_BIZ_PROFILE;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_JUMP_TO_BIZ_PROFILE;
        }

        @Override
        public boolean checkArgs() {
            return toUserName != null && toUserName.length() > 0;
        }
    }
}
