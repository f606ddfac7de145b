// Stand-in for the OPPO push SDK (com.coloros.mcssdk.mode.SubscribeResult): an alias result.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
    public String content;
}
