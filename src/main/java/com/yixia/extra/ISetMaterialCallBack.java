package com.yixia.extra;

/**
 * What an extra renderer is given with a material path (IExtraRender.setMaterial) to report the
 * material's loading to. Nothing in the app reports through it yet, so it has no members.
 */
public interface ISetMaterialCallBack {
}
