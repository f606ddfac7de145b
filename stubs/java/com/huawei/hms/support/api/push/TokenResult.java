// Stand-in for the Huawei HMS 2.x SDK (com.huawei.hms.support.api.push.TokenResult): no token.
package com.huawei.hms.support.api.push;

public class TokenResult {

    public static class TokenRes {
        public String getToken() {
            return null;
        }
    }

    public TokenRes getTokenRes() {
        return new TokenRes();
    }
}
