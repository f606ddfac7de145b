/*
 * Renders subtitle text into RGBA pixel buffers using Android's text and canvas APIs. Setters
 * store style values and set isEdit when a value changes. getFontTextRGBA calls doneCreate while
 * isEdit is set, then copies the chosen image's bytes into the caller's array. doneCreate takes a
 * multi-line path (a StaticLayout wrapped at lineLength and centred in an image of at least
 * bkWidth×bkHeight) or a single-line path (text bounds plus padding). In multi-line mode it also
 * renders a stroked, shadowed copy into textOutShadowLayerImage when a shadow key is set, reading
 * gradient and shadow parameters from YXMapSourceMgr. doneComputeSize only measures into
 * textImage.
 */
package com.yixia.videoedit.subtitle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.util6.Logger2;

public class YXFontText {
    public static String TAG = "YXFontTextJava";
    public String fontPath = "";
    /**
     * Fallback font file used when loading fontPath throws.
     */
    public String emojiPath = "/system/fonts/AndroidEmoji.ttf";
    public String text = "123汉子ABC465";
    /**
     * Text size in pixels, passed straight to TextPaint.setTextSize.
     */
    public float fontSize = 30;
    /**
     * Parsed with Color.parseColor at render time; only its RGB is kept and alpha is forced to
     * 255.
     */
    public String fontColor = "#FFFFFF";
    public int bold = 0;
    public boolean isMultiLine = true;
    /**
     * Wrap width in pixels for StaticLayout; setLineLength stores the argument plus a size-based
     * extension.
     */
    public int lineLength = 10;
    /**
     * bkWidth and bkHeight are the minimum output size in multi-line rendering; bkWidth also feeds
     * the horizontal padding in getPaddingLR.
     */
    public int bkWidth = 10;
    public int bkHeight = 10;
    /**
     * Line spacing multiplier handed to StaticLayout, with no extra additive spacing.
     */
    public float lineSpace = 1;
    /**
     * 0, 1 or 2, mapped to mAlignment by setTextAlign.
     */
    public int textAlign = 0;
    // 0: normal, 1: italic
    public int isItalic = 0;
    // true while the text settings changed since the last render
    public boolean isEdit = true;
    /**
     * Padding in pixels derived from dp; at 480 dpi the scale is 3, so WIDTH_EXTEND is 48 and
     * HEIGHT_EXTEND is 6.
     */
    public static final int WIDTH_EXTEND = (int)dp2px(16);
    public static final int HEIGHT_EXTEND = (int)dp2px(2);

    /**
     * Read only by doneComputeSize's multi-line measurement, where it adds a black 2dp shadow to
     * the paint.
     */
    public boolean        useShadowLayer = true;
    /**
     * Key into YXMapSourceMgr for a gradient shader; null means the text is drawn in fontColor.
     */
    public String         gradientParamKey = null;
    /**
     * Key into YXMapSourceMgr for stroke and shadow settings; when non-null, multi-line doneCreate
     * also fills textOutShadowLayerImage.
     */
    public String         shadowLayerParamKey = null;
    /**
     * Stays null until setTextAlign is called, and is passed as-is to StaticLayout.
     */
    public Layout.Alignment mAlignment;

    public CYXImageBuffer textImage = new CYXImageBuffer();
    public CYXImageBuffer textOutShadowLayerImage = new CYXImageBuffer();

    /**
     * width and height are in pixels; length is the valid byte count (width*height*4), or 0 when
     * nothing is rendered. The buffer is reused while it is large enough, so its capacity can
     * exceed length.
     */
    public class CYXImageBuffer {
        public int width = 0;
        public int height = 0;
        public ByteBuffer buffer = null;
        public int length = 0;
    }

    /**
     * Uses densityDpi/160 as the scale, e.g. 320 dpi gives 2, so 16dp becomes 32px.
     */
    public static float dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f;
        return dpValue * scale;
    }

    /**
     * Returns false both for a missing file and when File construction throws, e.g. for a null
     * path.
     */
    public static boolean fileIsExists(String path){
        try{
            File f=new File(path);
            if(!f.exists()){
                return false;
            }
        }catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Loads the font from the fontPath field and wraps it as italic when isItalic is 1. If loading
     * throws, it uses the emoji font file if present, otherwise Typeface.DEFAULT.
     */
    private Typeface getTypeFace(String fontPath)
    {
        Typeface typeface = null;
        try {
            if(isItalic == 1){
                typeface = Typeface.create(Typeface.createFromFile(this.fontPath),Typeface.ITALIC);
            }else{
                typeface = Typeface.createFromFile(this.fontPath);
            }
        } catch (Exception e) {
            if(fileIsExists(emojiPath)){
                typeface = Typeface.createFromFile(emojiPath);
            }else{
                typeface = Typeface.DEFAULT;
            }

        }
        return typeface;
    }

    /**
     * Keeps only the size of preRect and drops its offsets, placing the result at 0,0. For
     * example, bounds of 100x30 with extends 48 and 6 give 148x36.
     */
    private Rect getTargetRect(Rect preRect, int widthExtend, int heightExtend)
    {
        Rect targetRect = new Rect();
        int w = preRect.width();
        int h = preRect.height();
        w += widthExtend;
        h += heightExtend;
        targetRect.set(0,0,w,h);
        return targetRect;
    }

    private int getPaddingTB()
    {
        return HEIGHT_EXTEND;
    }
    /**
     * When both are positive, the horizontal padding is the gap between bkWidth and lineLength,
     * e.g. 300 and 280 give 20; otherwise it is WIDTH_EXTEND.
     */
    private int getPaddingLR()
    {
        if(bkWidth > 0 && lineLength > 0) {
            return bkWidth - lineLength;
        }else{
            return  WIDTH_EXTEND;
        }
    }

    /**
     * Sets textImage width and height without drawing or allocating pixels, and always returns 0.
     * Single-line sizing matches doneCreateSingle. Multi-line sizing is the raw layout size,
     * without the bkWidth/bkHeight minimum or extends that doneCreateMulti adds. It leaves isEdit
     * untouched.
     */
    public int doneComputeSize()
    {
        TextPaint textPaint = new TextPaint();
        int value = Color.parseColor(fontColor);
        // Alpha is discarded, so "#80FF0000" draws as opaque red.
        textPaint.setColor(Color.argb(255,Color.red(value),Color.green(value),Color.blue(value)));
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(getTypeFace(fontPath));
        if (!isMultiLine) {
            Rect rect = new Rect();
            textPaint.getTextBounds(this.text, 0,this.text.length(), rect);
            Rect targetRect = getTargetRect(rect, getPaddingLR(), HEIGHT_EXTEND);
            this.textImage.width = targetRect.width();
            this.textImage.height = targetRect.height();
        }else{
            if(useShadowLayer) {
                textPaint.setShadowLayer(dp2px(2), 0.0F, 0.0F, Color.BLACK);
            }
            if(gradientParamKey != null){
                LinearGradient linearGradient = getLinearGradientByKey(gradientParamKey);
                if(linearGradient != null){
                    textPaint.setShader(linearGradient);
                }
            }
            StaticLayout layout = new StaticLayout(this.text,
                    textPaint,
                    this.lineLength,
                    mAlignment,
                    this.lineSpace,
                    0.0F,
                    true);
            this.textImage.width = layout.getWidth();
            this.textImage.height = layout.getHeight();
        }
        return 0;
    }
    /**
     * Returns the textImage byte count from the chosen path. The shadow pass's return value is
     * ignored, and in single-line mode textOutShadowLayerImage is left as it was.
     */
    public int doneCreate()
    {
        int ret = 0;
        if (isMultiLine)
        {
            ret = doneCreateMulti(this.textImage,false);
            if(shadowLayerParamKey != null){
                doneCreateMulti(this.textOutShadowLayerImage,true);
            }
        }else{
            ret = doneCreateSingle(this.textImage);
        }
        return ret;
    }
    /**
     * Returns the bytes written, 0 for empty text or an exception, and -1 when a shadow pass is
     * asked for but its parameters are absent or disabled. Sizes and length are reset first, so
     * any early exit leaves length 0 and getFontTextRGBA copies nothing.
     */
    public int doneCreateMulti(CYXImageBuffer yxImageBuffer,boolean useShadower)
    {
        int ret = 0;
        TextPaint textPaint = null;
        try {
            yxImageBuffer.length = 0;
            yxImageBuffer.width  = 0;
            yxImageBuffer.height = 0;
            if (this.text == null || this.text.length() <= 0) {
                return ret;
            }
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            int value = Color.parseColor(this.fontColor);
            textPaint.setColor(Color.argb(255,Color.red(value),Color.green(value),Color.blue(value)));
            textPaint.setTextSize(this.fontSize);
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(getTypeFace(this.fontPath));
            // The shadow pass draws a fake-bold FILL_AND_STROKE outline with the stored stroke and
            // shadow settings and never applies the gradient. The do/while(false) is a breakable
            // block, and ret stays -1 unless enabled parameters are found.
            if(useShadower){
                ret = -1;
                do{
                    if(shadowLayerParamKey != null) {
                        YXMapSourceMgr.SYXShadowLayerParam PP = YXMapSourceMgr.getShadowLayerValueByKey(shadowLayerParamKey);
                        if(PP == null || PP.enable0 == 0){
                            break;
                        }
                        textPaint.setStrokeWidth(PP.strokeWidth);
                        textPaint.setFakeBoldText(true);
                        textPaint.setStrokeJoin(Paint.Join.MITER);
                        textPaint.setStrokeCap(Paint.Cap.ROUND);
                        textPaint.setStrokeMiter(PP.strokeMiter);
                        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        textPaint.setShadowLayer(PP.radius0,PP.dx0,PP.dy0,PP.shadowColor0);
                        ret = 0;
                    }
                }while(false);
                // An early return here skips the isEdit reset below.
                if(ret < 0){
                    return  ret;
                }

            }else {
                if (gradientParamKey != null) {
                    LinearGradient linearGradient = getLinearGradientByKey(gradientParamKey);
                    if (linearGradient != null) {
                        textPaint.setShader(linearGradient);
                    }
                }
            }
            StaticLayout layout = new StaticLayout(
                    this.text,
                    textPaint,
                    this.lineLength,
                    mAlignment,
                    this.lineSpace,
                    0.0F,
                    true);
            int textWidth = layout.getWidth();
            int textHeight = layout.getHeight();
            // The image is at least the background size. When the text is larger, it is the text
            // plus the extend, e.g. bkWidth 300 and text width 320 at scale 3 give 320+48=368.
            yxImageBuffer.width = (this.getBkWidth() > textWidth  ? this.getBkWidth():(WIDTH_EXTEND+textWidth));
            yxImageBuffer.height = (this.getBkHeight() > textHeight? this.getBkHeight():(HEIGHT_EXTEND+textHeight));
            Bitmap bitmap = Bitmap.createBitmap(yxImageBuffer.width, yxImageBuffer.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Centres the layout with integer division, e.g. (368-320)/2 = 24 pixels from the
            // left.
            canvas.translate((yxImageBuffer.width- textWidth)/2, (yxImageBuffer.height-textHeight)/2);
            layout.draw(canvas);
            // Four bytes per ARGB_8888 pixel.
            int frame_buffer_len = yxImageBuffer.width * yxImageBuffer.height * 4;
            // Reallocates only when the buffer is missing or too small, so a shrinking image
            // reuses the larger buffer.
            if(yxImageBuffer.buffer == null || frame_buffer_len > yxImageBuffer.buffer.capacity()){
                yxImageBuffer.buffer = null;
                yxImageBuffer.buffer = ByteBuffer.allocate(frame_buffer_len);
            }
            ((Buffer) yxImageBuffer.buffer).position(0);
            ((Buffer) yxImageBuffer.buffer).limit(frame_buffer_len);
            // Position and limit bound the copy to exactly this image. The copy advances the
            // position, so it is rewound again for readers.
            bitmap.copyPixelsToBuffer(yxImageBuffer.buffer);
            ((Buffer) yxImageBuffer.buffer).position(0);
            ((Buffer) yxImageBuffer.buffer).limit(frame_buffer_len);
            yxImageBuffer.length = frame_buffer_len;
            ret = frame_buffer_len;
        }catch (Exception e){
            e.printStackTrace();
            return ret;
        }
        try{
            // Cleared only after a successful render, so a failed render is retried on the next
            // getFontTextRGBA call.
            isEdit = false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Renders the text on one line with no wrapping. It returns the byte count, or 0 for empty
     * text or an exception.
     */
    public int doneCreateSingle(CYXImageBuffer yxImageBuffer)
    {
        int ret = 0;
        try {
            yxImageBuffer.length = 0;
            yxImageBuffer.width = 0;
            yxImageBuffer.height = 0;
            if(this.text == null || this.text.length() <= 0 ){
                return ret;
            }
            TextPaint textPaint = new TextPaint();
            int value = Color.parseColor(this.fontColor);
            textPaint.setColor(Color.argb(255,Color.red(value),Color.green(value),Color.blue(value)));
            textPaint.setTextSize(this.fontSize);
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(getTypeFace(this.fontPath));
            // With CENTER alignment, the x passed to drawText is the horizontal centre of the
            // text.
            textPaint.setTextAlign(Paint.Align.CENTER);
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            Rect tagretRect = getTargetRect(rect, getPaddingLR(),HEIGHT_EXTEND);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Places the baseline so the font's top-to-bottom extent is centred vertically. For
            // example, a 36px-high rect with metrics top -28 and bottom 8 gives (36+0-8+28)/2 =
            // 28.
            int baseLine = (tagretRect.bottom + tagretRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            // only for single line;
            yxImageBuffer.width = tagretRect.width();
            yxImageBuffer.height = tagretRect.height();
            Bitmap bitmap = Bitmap.createBitmap(yxImageBuffer.width, yxImageBuffer.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawText(text, tagretRect.centerX(), baseLine, textPaint);
            // copy the pixels into the image buffer;
            int frame_buffer_len = yxImageBuffer.width * yxImageBuffer.height * 4;
            if (yxImageBuffer.buffer == null || frame_buffer_len > yxImageBuffer.buffer.capacity()) {
                yxImageBuffer.buffer = null;
                yxImageBuffer.buffer = ByteBuffer.allocate(frame_buffer_len);
            }
            ((Buffer) yxImageBuffer.buffer).position(0);
            ((Buffer) yxImageBuffer.buffer).limit(frame_buffer_len);
            bitmap.copyPixelsToBuffer(yxImageBuffer.buffer);
            ((Buffer) yxImageBuffer.buffer).position(0);
            ((Buffer) yxImageBuffer.buffer).limit(frame_buffer_len);
            yxImageBuffer.length = frame_buffer_len;
            ret = frame_buffer_len;
        }catch (Exception e)
        {
            e.printStackTrace();
            return ret;
        }
        try{
            isEdit = false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Returns the height stored by the last render or measurement (0 selects the main image, any
     * other value the shadow image) and never triggers rendering.
     */
    public int getFonttextHeight(int outShadower)
    {
        int height = 0;
        Log.e(TAG, "call getFontTextWidth");
        if(outShadower == 0) {
            height = this.textImage.height;
        }else{
            height = this.textOutShadowLayerImage.height;
        }
        return height;
    }
    /**
     * Same selection as the height getter, returning the stored width.
     */
    public int getFontTextWidth(int outShadower)
    {
        int width = 0;
        Log.e(TAG, "call getFontTextWidth");
        if(outShadower == 0) {
            width = this.textImage.width;
        }else{
            width = this.textOutShadowLayerImage.width;
        }
        return width;
    }

    /**
     * Renders first when isEdit is set, then copies length bytes from the chosen image into array,
     * which must hold at least that many. It returns the byte count, 0 when nothing is rendered.
     */
    public int getFontTextRGBA(byte array[],int outShadower) {
        Log.e(TAG, "call getFontTextRGBA");
        int length = 0;
        if (this.isEdit) {
            // doneCreate renders both images, so a later call asking for the shadow image gets
            // output from the same settings.
            doneCreate();
        }
        if(outShadower == 0) {
            length = textImage.length;
            if (textImage.length > 0) {
                ((Buffer) textImage.buffer).position(0);
                // The position is rewound before the get because get advances it.
                textImage.buffer.get(array, 0, textImage.length);
            }
        }else {
            length = textOutShadowLayerImage.length;
            if (textOutShadowLayerImage.length > 0) {
                ((Buffer) textOutShadowLayerImage.buffer).position(0);
                textOutShadowLayerImage.buffer.get(array, 0, textOutShadowLayerImage.length);
            }
        }
        return length;
    }

    /**
     * Returns null when the key is null or unknown; otherwise builds the shader from a copy of the
     * stored parameters.
     */
    public static LinearGradient getLinearGradientByKey(String key){
        LinearGradient RET = null;
        do{
            YXMapSourceMgr.SYXGradientParam SP = YXMapSourceMgr.getGradientValueByKey(key);
            if(SP == null){
                break;
            }
            RET = new LinearGradient(  SP.x0,SP.y0,
                                                SP.x1,SP.y1,
                                                SP.color0,
                                                SP.color1,
                                                SP.tile);
        }while (false);

        return RET;
    }

    public String getFontPath() {
        return fontPath;
    }

    /**
     * The change check uses compareTo, so a null argument throws before anything is stored.
     */
    public void setFontPath(String fontPath) {
        if(this.fontPath.compareTo(fontPath) != 0)
        {
            isEdit = true;
        }
        this.fontPath = fontPath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        if(this.text.compareTo(text) != 0)
        {
            isEdit = true;
        }
        this.text = text;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        // Treats differences of 0.0001 or less as no change.
        if( Math.abs(this.fontSize - fontSize) > 0.0001f)
        {
            isEdit = true;
        }
        this.fontSize = fontSize;
    }

    public void setFontColor(String color)
    {
        this.fontColor = color;
    }

    public int getBold() {
        return bold;
    }

    public void setBold(int bold) {
        if(this.bold != bold)
        {
            isEdit = true;
        }
        this.bold = bold;
    }

    public boolean isMultiLine() {
        return isMultiLine;
    }

    public void setMultiLine(boolean multiLine) {
        if(this.isMultiLine != multiLine)
        {
            isEdit = true;
        }
        isMultiLine = multiLine;
    }

    public int getLineLength() {
        return lineLength;
    }

    /**
     * Adds fontSize/10 when fontSize exceeds 20, else 2. For example, fontSize 36 and 200 give
     * 203. The extension uses the current fontSize, so setFontSize should be called first.
     */
    public void setLineLength(int lineLength) {

        if(this.lineLength != lineLength)
        {
            isEdit = true;
        }
        int extend;
        if(this.fontSize > 20){
            extend = ((int)this.fontSize / 10);
        }else{
            extend = 2;
        }

        this.lineLength = extend + lineLength;
        Logger2.log("font_size","setLineLength:"+lineLength+ " "+this.lineLength);
    }

    public int getBkWidth() {
        return bkWidth;
    }

    public void setBkWidth(int bkWidth) {
        this.bkWidth = bkWidth;
    }

    public int getBkHeight() {
        return bkHeight;
    }

    public void setBkHeight(int bkHeight) {
        this.bkHeight = bkHeight;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        if(this.lineSpace != lineSpace)
        {
            isEdit = true;
        }
        this.lineSpace = lineSpace;
    }

    public int getTextAlign() {
        return textAlign;
    }

    /**
     * mAlignment is recomputed on every call, and unknown values fall back to ALIGN_NORMAL.
     */
    public void setTextAlign(int textAlign) {
        if(this.textAlign != textAlign)
        {
            isEdit = true;
        }
        this.textAlign = textAlign;
        switch (this.textAlign){
            case 0:
                mAlignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 1:
                mAlignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case 2:
                mAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default :
                mAlignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }
    }
    public void setItalic(int italic)
    {
        if(italic != isItalic){
            isEdit = true;
        }
        isItalic = italic;
    }

    /**
     * Sets isEdit when the key appears, disappears or changes text; the break skips the remaining
     * checks.
     */
    public void setGradientKey(String gradientKey)
    {
        do {
            if(gradientKey != null && this.gradientParamKey == null){
                isEdit = true;
                break;
            }
            if(gradientKey == null && this.gradientParamKey != null){
                isEdit = true;
                break;
            }
            if(gradientKey != null){
                if(this.gradientParamKey != null && this.gradientParamKey.compareTo(gradientKey) != 0){
                    isEdit = true;
                    break;
                }
            }
        }while (false);
        this.gradientParamKey = gradientKey;
    }
    /**
     * Any non-zero value enables the shadow; isEdit is set only when that state flips.
     */
    public void setShadowLayer(int enable0)
    {
        do {
            if(enable0 == 0 && useShadowLayer)
            {
                isEdit = true;
                break;
            }
            if(enable0 != 0 && !useShadowLayer)
            {
                isEdit = true;
                break;
            }
        }while (false);
        useShadowLayer = (enable0 == 0?false:true);
    }

    /**
     * Same change rules as setGradientKey, applied to the shadow key.
     */
    public void setShadowLayerKey(String shadowLayerKey)
    {
        do {
            if(shadowLayerKey != null && this.shadowLayerParamKey == null){
                isEdit = true;
                break;
            }
            if(shadowLayerKey == null && this.shadowLayerParamKey != null){
                isEdit = true;
                break;
            }
            if(shadowLayerKey != null){
                if(this.shadowLayerParamKey != null && this.shadowLayerParamKey.compareTo(shadowLayerKey) != 0){
                    isEdit = true;
                    break;
                }
            }
        }while (false);
        this.shadowLayerParamKey = shadowLayerKey;
    }
}
