package com.yixia.extra;

/**
 * What an extra renderer is given to report its pixel reads to (IExtraRender.setReadPixelCallback).
 * Nothing in the app reports through it yet, so it has no members.
 */
public interface IYXReadPixelTimeCallBack {
}
