/*
 * Chooses one BbMediaCover from a set of numbered cover variants that Gson fills from JSON keys
 * "1" to "18". Most getters share one pattern: use a WebP variant when it is non-null,
 * WebPUtils.supportLosslessAndTransparentWebp returns true and its logo is non-empty; otherwise
 * use a JPG variant with a non-empty logo; otherwise fall back. The fallbacks chain:
 * getSmallBbMediaCover falls to getCommonBbMediaCover, which falls to getOriginBbMediaCover, which
 * ends at cover_1. Chains ending at cover_1 return null when cover_1 is null, and the gif getters
 * and getBigCover return null when nothing qualifies.
 */
package com.mirovex.v3.model.media;

import app.AppContext;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import video.yixia.tv.lab.system.WebPUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class BbMediaCoverType implements Serializable {
    // 按编号区分的各尺寸、各格式封面
    @Expose
    @SerializedName("1")
    public BbMediaCover cover_1;
    @Expose
    @SerializedName("2")
    public BbMediaCover cover_2;
    @Expose
    @SerializedName("3")
    public BbMediaCover cover_3;
    @Expose
    @SerializedName("4")
    public BbMediaCover cover_4;
    @Expose
    @SerializedName("5")
    public BbMediaCover cover_5;
    @Expose
    @SerializedName("8")
    public BbMediaCover cover_8;
    @Expose
    @SerializedName("9")
    public BbMediaCover cover_9;
    @Expose
    @SerializedName("10")
    public BbMediaCover cover_10;
    @Expose
    @SerializedName("11")
    public BbMediaCover cover_11;
    @Expose
    @SerializedName("12")
    public BbMediaCover cover_12;
    @Expose
    @SerializedName("13")
    public BbMediaCover cover_13;

    @Expose
    @SerializedName("6")
    public BbMediaCover cover_6;
    @Expose
    @SerializedName("7")
    public BbMediaCover cover_7;

    // 16 原图 gif 封面
    @Expose
    @SerializedName("16")
    public BbMediaCover cover_16;
    // 17 小图 gif 封面
    @Expose
    @SerializedName("17")
    public BbMediaCover cover_17;
    // 18 大图 gif 封面
    @Expose
    @SerializedName("18")
    public BbMediaCover cover_18;


     /**
      * Makes the same WebP-then-JPG choice over cover_5 and cover_4 as getCommonCover, but on
      * failure runs the whole original-image chain, so a cover_12 with a logo is still found when
      * cover_5 and cover_4 are empty.
      */
     private BbMediaCover getCommonBbMediaCover() {
         BbMediaCover cover = null;
         BbMediaCover webp = this.cover_5;
         BbMediaCover jpg = this.cover_4;

         // Because of the && order, the WebP support check runs only when cover_5 exists, and the
         // logo test runs only when the device passes it.
         if (webp != null && WebPUtils.supportLosslessAndTransparentWebp(AppContext.getContext()) && !StringUtils.isEmpty(webp.getLogo())) {
             cover = webp;
         } else if (jpg != null && !StringUtils.isEmpty(jpg.getLogo())) {
             cover = jpg;
         } else {
             cover = getOriginBbMediaCover();
         }

         return cover;
     }

    // 11、10 大图，取不到时退回原图
    public BbMediaCover getBigBbMediaCover(){
        // The result can still be null when every step down to cover_1 fails.
        BbMediaCover cover = null;
        BbMediaCover webp = this.cover_11;
        BbMediaCover jpg = this.cover_10;

        if (webp != null && WebPUtils.supportLosslessAndTransparentWebp(AppContext.getContext()) && !StringUtils.isEmpty(webp.getLogo())) {
            cover = webp;
        } else if (jpg != null && !StringUtils.isEmpty(jpg.getLogo())) {
            cover = jpg;
        } else {
            cover = getOriginBbMediaCover();
        }

        return cover;
    }

    // 10，11 显示大图，可能返回 null，调用方需做判空处理
    public BbMediaCover getBigCover() {
        // Differs from getBigBbMediaCover only in its last branch, which gives null instead of an
        // original-image cover.
        BbMediaCover cover = null;
        BbMediaCover webp = this.cover_11;
        BbMediaCover jpg = this.cover_10;

        if (webp != null && WebPUtils.supportLosslessAndTransparentWebp(AppContext.getContext()) && !StringUtils.isEmpty(webp.getLogo())) {
            cover = webp;
        } else if (jpg != null && !StringUtils.isEmpty(jpg.getLogo())) {
            cover = jpg;
        } else {
            cover = null;
        }

        return cover;
    }


    // 大图 gif，取不到时返回 null
    public BbMediaCover getBigGifBbMediaCover(){
        // A cover_18 whose logo is empty is treated the same as a missing one.
        BbMediaCover cover = null;
        BbMediaCover gif = this.cover_18;
        if (gif != null && !StringUtils.isEmpty(gif.getLogo())) {
            cover = gif;
        } else {
            cover = null;
        }

        return cover;
    }

    // 5、4 取不到时退回 cover_1
    public BbMediaCover getCommonCover() {
        // Skips the original-image chain, so when cover_5 and cover_4 are unusable it returns
        // cover_1 even if cover_16, cover_13 or cover_12 has a logo.
        BbMediaCover cover = null;
        BbMediaCover webp = this.cover_5;
        BbMediaCover jpg = this.cover_4;

        if (webp != null && WebPUtils.supportLosslessAndTransparentWebp(AppContext.getContext()) && !StringUtils.isEmpty(webp.getLogo())) {
            cover = webp;
        } else if (jpg != null && !StringUtils.isEmpty(jpg.getLogo())) {
            cover = jpg;
        } else {
            cover = cover_1;
        }

        return cover;
    }


    // 依次取小图、大图、原图 gif
    public BbMediaCover getGifBbMediaCover() {
        // The gif getters already return null for an empty logo, so the isEmpty tests act as null
        // checks, and the result is null when none of the three has a logo. Example: cover_17 null
        // and cover_18 with a logo gives cover_18 without consulting cover_16.
        BbMediaCover cover = null;
        if( TextUtils.isEmpty(  getSmallGifBbMediaCover() == null ? null : getSmallGifBbMediaCover().getLogo())){
            if (TextUtils.isEmpty(getBigGifBbMediaCover() == null ? null : getBigGifBbMediaCover().getLogo())) {
                cover = getOriginGifBbMediaCover();

            } else {
                cover = getBigGifBbMediaCover();
            }
        } else {
            cover = getSmallGifBbMediaCover();
        }
        return cover;
    }


    /**
     * Considers only cover_12 and cover_1, with no WebP check and no look at cover_13.
     */
    public BbMediaCover getJpgBbMediaCover() {
        BbMediaCover cover = null;
        if (this.cover_12 != null && !StringUtils.isEmpty(this.cover_12.getLogo())){
            cover = this.cover_12;
        } else {
            cover = cover_1;
        }
        return cover;
    }

    // 原始图，取不到时退回 cover_1
    public BbMediaCover getOriginBbMediaCover() {
        // cover_16, the original gif, wins before the WebP and JPG originals are considered, so an
        // item with a gif original gets the gif rather than a still image.
        BbMediaCover cover = null;
        if (cover_16 != null && !TextUtils.isEmpty(cover_16.getLogo())) {
            cover = cover_16;
        } else {
            BbMediaCover webp = this.cover_13;
            BbMediaCover jpg = this.cover_12;
            if (webp != null && WebPUtils.supportLosslessAndTransparentWebp(AppContext.getContext()) && !StringUtils.isEmpty(webp.getLogo())) {
                cover = webp;
            } else if (jpg != null && !StringUtils.isEmpty(jpg.getLogo())) {
                cover = jpg;
            } else {
                cover = cover_1;
            }
        }
        return cover;
    }

    public BbMediaCover getOriginCover() {
        return getOriginBbMediaCover();
    }


    // 原始图 gif，取不到时返回 null
    public BbMediaCover getOriginGifBbMediaCover(){
        BbMediaCover cover = null;
        BbMediaCover gif = this.cover_16;
        if ( gif != null && !StringUtils.isEmpty(gif.getLogo())) {
            cover = gif;
        }

        return cover;
    }


    // 9、8 小图，取不到时退回通用封面
    public BbMediaCover getSmallBbMediaCover() {
        // Trace: cover_9 and cover_8 empty, cover_5 and cover_4 null, cover_16 and cover_13
        // absent, and only cover_12 with a logo; the fallback reaches getCommonBbMediaCover, then
        // getOriginBbMediaCover, which returns cover_12.
        BbMediaCover cover = null;
        BbMediaCover webp = this.cover_9 ;
        BbMediaCover jpg = this.cover_8;
        if (webp != null && WebPUtils.supportLosslessAndTransparentWebp(AppContext.getContext()) && !StringUtils.isEmpty(webp.getLogo())) {
            cover = webp;
        } else if (jpg != null && !StringUtils.isEmpty(jpg.getLogo())) {
            cover = jpg;
        } else {
            cover = getCommonBbMediaCover();
        }

        return cover;
    }

    // 优先 gif，再取 11、10，最后退回 cover_1
    public BbMediaCover getSmallChannelCover() {
        // getGifBbMediaCover returns only covers with non-empty logos, so this test passes
        // whenever any gif variant has a logo, and a gif then wins over the big still images.
        BbMediaCover cover = null;
        if(getGifBbMediaCover() != null && !TextUtils.isEmpty(getGifBbMediaCover().getLogo())){
            return getGifBbMediaCover();
        }
        BbMediaCover webp = this.cover_11 ;
        BbMediaCover jpg = this.cover_10;

        if (webp != null && WebPUtils.supportLosslessAndTransparentWebp(AppContext.getContext()) && !StringUtils.isEmpty(webp.getLogo())) {
            cover = webp;
        } else if (jpg != null && !StringUtils.isEmpty(jpg.getLogo())) {
            cover = jpg;
        } else {
            cover = cover_1;
        }

        return cover;
    }


    // 优先 gif，再取 9、8，最后退回通用封面
    public BbMediaCover getSmallCover() {
        // Uses the same gif-first rule as getSmallChannelCover, but its still-image fallback is
        // cover_9 and cover_8, then getCommonCover, which ends at cover_1.
        BbMediaCover cover = null;
        if(getGifBbMediaCover() != null && !TextUtils.isEmpty(getGifBbMediaCover().getLogo())){
            return getGifBbMediaCover();
        }
        BbMediaCover webp = this.cover_9 ;
        BbMediaCover jpg = this.cover_8;

        if (webp != null && WebPUtils.supportLosslessAndTransparentWebp(AppContext.getContext()) && !StringUtils.isEmpty(webp.getLogo())) {
            cover = webp;
        } else if (jpg != null && !StringUtils.isEmpty(jpg.getLogo())) {
            cover = jpg;
        } else {
            cover = getCommonCover();
        }

        return cover;
    }

    // 小图 gif，取不到时返回 null
    public BbMediaCover getSmallGifBbMediaCover(){
        BbMediaCover cover = null;
        BbMediaCover gif = this.cover_17;
        if (gif != null && !StringUtils.isEmpty(gif.getLogo())) {
            cover = gif;
        } else {
            cover = null;
        }

        return cover;
    }


    /**
     * Checks only whether a gif field exists, not its logo, so it can be true while
     * getGifBbMediaCover returns null, for example when cover_17 exists with an empty logo and
     * cover_16 and cover_18 are null.
     */
    public boolean isGifBbMediaCover() {
        boolean flag;
        if( cover_16 != null || cover_17 != null || cover_18 != null){
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    public BbMediaCover getCover_1() {
        return cover_1;
    }


    /**
     * Setters exist only for cover_1, cover_4 and cover_12; the other variants are set by Gson or
     * by direct field assignment.
     */
    public void setCover_1(BbMediaCover cover_1) {
        this.cover_1 = cover_1;
    }

    public void setCover_4(BbMediaCover cover_4) {
        this.cover_4 = cover_4;
    }

    public void setCover_12(BbMediaCover cover_12) {
        this.cover_12 = cover_12;
    }
}
