/*
 * Keeps a process-wide static registry of gradient and stroke/shadow parameter sets, keyed by a
 * string formatted from their values, so identical settings share one entry. The add methods build
 * the key, store the values only if the key is absent, and return the key. YXFontText later passes
 * that key to the getters. The getters return copies, so callers cannot change a stored entry. The
 * map is cleared once, on the first add, and removeSourceByKey drops entries. After removal,
 * lookups return null and text renders without that effect.
 */
package com.yixia.videoedit.subtitle;

import android.graphics.Shader;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class YXMapSourceMgr {

    public static String   TAG = "YXMapSourceMgr";
    /**
     * Both parameter kinds share one map; their keys differ by format, with "x0=" starting
     * gradient keys and "enable=" starting shadow keys.
     */
    public static Map<String,SYXMapValue>  s_mapSourceObjects = new HashMap<String,SYXMapValue>();
    /**
     * The first add of either kind clears the map and sets this flag, so later adds keep existing
     * entries.
     */
    public static boolean              s_bIsInited = false;
    /**
     * Post-incremented by generateSourceID, so the first ID issued is 0.
     */
    public static long                 generateID  = 0;
    /**
     * Wraps a stored parameter object with a type label and a numeric ID; the ID appears only in
     * the removal log.
     */
    public static class SYXMapValue {
        public  String                  className = null;
        public  long                    sourceID = -1;
        public  Object                  sourceObj = null;
    }
    public static class SYXGradientParam {
        public float x0;
        public float y0;
        public float x1;
        public float y1;
        public int   color0;
        public int   color1;
        public Shader.TileMode   tile;
        /**
         * Floats are rounded to two decimals, so values differing by less than 0.005 can share a
         * key. The default locale may change the decimal separator. Colours are written in hex,
         * and a null tile throws.
         */
        public  String toKeyString()
        {
            return String.format(Locale.getDefault(),
                                          "x0=%.2f;y0=%.2f;x1=%.2f;y1=%.2f;color0=%x;color1=%x;tile=%s",
                                          x0,
                                          y0,
                                          x1,
                                          y1,
                                          color0,
                                          color1,
                                          tile.name());
        }

        public SYXGradientParam() {
            x0 = 0.0f;
            y0 = 0.0f;
            x1 = 0.0f;
            y1 = 0.0f;
            color0 = 0;
            color1 = 0;
            tile   = Shader.TileMode.CLAMP;
        }
        /**
         * Field-by-field copy used by getGradientValueByKey so the stored entry stays unchanged.
         */
        public SYXGradientParam(SYXGradientParam gradientParam){
            this.x0 = gradientParam.x0;
            this.y0 = gradientParam.y0;
            this.x1 = gradientParam.x1;
            this.y1 = gradientParam.y1;
            this.color0 = gradientParam.color0;
            this.color1 = gradientParam.color1;
            this.tile = gradientParam.tile;
        }
    }

    public static class SYXShadowLayerParam {
        /**
         * 0 makes the YXFontText shadow pass return -1 and draw nothing.
         */
        public int     enable0;
        public float   radius0;
        public float   dx0;
        public float   dy0;
        public int     shadowColor0;
        public float   strokeWidth;
        public float   strokeMiter;

        public SYXShadowLayerParam() {
            enable0 = 0;
            radius0 = 0.0f;
            dx0 = 0.0f;
            dy0 = 0.0f;
            shadowColor0 = 0;
            strokeWidth = 0.0f;
            strokeMiter = 2.0f;
        }

        /**
         * Same rounding as the gradient key, except the shadow colour is written in decimal.
         */
        public String toKeyString(){
            return String.format(Locale.getDefault(),
                    "enable=%d;radius0=%.2f;dx0=%.2f;dy0=%.2f;shadowColor0=%d;strokeWidth=%.2f;strokeMiter=%.2f;",
                    enable0,
                    radius0,
                    dx0,
                    dy0,
                    shadowColor0,
                    strokeWidth,
                    strokeMiter);
        }
        public SYXShadowLayerParam(SYXShadowLayerParam shadowLayerParam){
            this.enable0 = shadowLayerParam.enable0;
            this.radius0 = shadowLayerParam.radius0;
            this.dx0     = shadowLayerParam.dx0;
            this.dy0     = shadowLayerParam.dy0;
            this.shadowColor0 = shadowLayerParam.shadowColor0;
            this.strokeWidth  = shadowLayerParam.strokeWidth;
            this.strokeMiter  = shadowLayerParam.strokeMiter;
        }
    }

    public static long generateSourceID(){

        return generateID++;
    }
    /**
     * Returns the key even when it is already registered; in that case the first stored object is
     * kept and no new ID is used.
     */
    public  static String addGradientSource(float x0, float y0,
                                             float x1, float y1,
                                             int color0, int color1,
                                             Shader.TileMode  tile){
        String destKey = null;
        do {
            if(!s_bIsInited) {
                s_mapSourceObjects.clear();
                s_bIsInited = true;
            }
            SYXGradientParam gradientParam = new SYXGradientParam();
            gradientParam.x0 = x0;
            gradientParam.y0 = y0;
            gradientParam.x1 = x1;
            gradientParam.y1 = y1;
            gradientParam.color0 = color0;
            gradientParam.color1 = color1;
            gradientParam.tile   =  tile;
            destKey = gradientParam.toKeyString();
            if(s_mapSourceObjects.containsKey(destKey)){
                break;
            }
            SYXMapValue newValue  = new SYXMapValue();
            newValue.className = "SYXGradientParam";
            newValue.sourceID = generateSourceID();
            newValue.sourceObj = gradientParam;

            s_mapSourceObjects.put(destKey,newValue);
        }while(false);
        return destKey;
    }


    /**
     * Registers a copy of srcValue's fields, so later changes to srcValue do not affect the stored
     * entry.
     */
    public static String addGradientSource(SYXGradientParam srcValue){
        return addGradientSource(srcValue.x0,srcValue.y0,
                                srcValue.x1,srcValue.y1,
                                srcValue.color0,
                                srcValue.color1,
                                srcValue.tile);
    }
    /**
     * Same deduplication and return rules as addGradientSource, for stroke and shadow settings.
     */
    public static String addShadowLayerSource(int enable0, float radius0, float dx0, float dy0, int shadowColor0,float strokeWidth,float strokeMiter)
    {
        String destKey = null;
        do {
            if(!s_bIsInited){
                s_mapSourceObjects.clear();
                s_bIsInited = true;
            }
            SYXShadowLayerParam shadowLayerParam = new SYXShadowLayerParam();
            shadowLayerParam.enable0 = enable0;
            shadowLayerParam.radius0 = radius0;
            shadowLayerParam.dx0     = dx0;
            shadowLayerParam.dy0     = dy0;
            shadowLayerParam.shadowColor0 = shadowColor0;
            shadowLayerParam.strokeWidth =    strokeWidth;
            shadowLayerParam.strokeMiter =    strokeMiter;
            destKey = shadowLayerParam.toKeyString();
            if(s_mapSourceObjects.containsKey(destKey)){
                break;
            }
            SYXMapValue sourceValue = new SYXMapValue();
            sourceValue.className = "SYXShadowLayerParam";
            sourceValue.sourceID = generateSourceID();
            sourceValue.sourceObj = shadowLayerParam;
            s_mapSourceObjects.put(destKey,sourceValue);
        }while(false);
        return destKey;
    }
    public static String addShadowLayerSource(SYXShadowLayerParam srcValue){
        return addShadowLayerSource(srcValue.enable0,
                                    srcValue.radius0,
                                    srcValue.dx0,
                                    srcValue.dy0,
                                    srcValue.shadowColor0,
                                    srcValue.strokeWidth,
                                    srcValue.strokeMiter);
    }
    /**
     * Returns null for a null or unknown key. The cast assumes a gradient entry, so a shadow key
     * here throws ClassCastException.
     */
    public static     SYXGradientParam getGradientValueByKey(String strKey){
        do {
            if( strKey == null || (false == s_mapSourceObjects.containsKey(strKey))){
                break;
            }
            SYXMapValue sourceValue = s_mapSourceObjects.get(strKey);
            if(sourceValue != null) {
                return  new SYXGradientParam((SYXGradientParam) sourceValue.sourceObj);
            }
            // Reached only when a key maps to a null value, which neither add method stores.
            Log.e(TAG,"I cannot find value match key:["+strKey+ "];");
        }while(false);
        return null;
    }

    /**
     * Shadow counterpart of getGradientValueByKey, with the same null and cast behaviour.
     */
    public static SYXShadowLayerParam getShadowLayerValueByKey(String strKey)
    {
        do {
            if( strKey == null || (false == s_mapSourceObjects.containsKey(strKey))){
                break;
            }
            SYXMapValue sourceValue = s_mapSourceObjects.get(strKey);
            if(sourceValue != null) {
                return  new SYXShadowLayerParam((SYXShadowLayerParam) sourceValue.sourceObj);
            }
            Log.e(TAG,"I cannot find value match key:["+strKey+ "];");
        }while(false);
        return null;
    }

    /**
     * Removing a key still held by a YXFontText makes its next render skip that gradient or
     * shadow, because lookups then return null.
     */
    public static void removeSourceByKey(String strKey)
    {
        do {
            if( strKey == null ){
                break;
            }
            SYXMapValue sourceValue = s_mapSourceObjects.remove(strKey);
            if(sourceValue != null) {
                Log.i(TAG,"remove key["+strKey+"] ID=["+sourceValue.sourceID+"]");
            }else{
                Log.w(TAG,"remove key["+strKey+ "] is NULL!!!");
            }
        }while(false);
    }
}
