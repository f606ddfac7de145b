/*
 * Fluent builder for a SparkButton. The constructor creates the button from the context, and each
 * setter writes one field on it and returns the builder for chaining. build runs the button's init
 * and returns that same instance, so set values before calling build.
 */
package app.spark;

import android.content.Context;

import com.pelteno.sparkbutton.SparkButton;

import sparkutil.ColorHelper;

public class SparkButtonBuilder {
    public SparkButton button;
    public Context context;

    public SparkButtonBuilder(Context context){
        this.context = context;
        button = new SparkButton(context);
    }

    public SparkButtonBuilder setSparkCount(int sparkCount) {
        button.sparkCount = sparkCount;
        return this;
    }

    public SparkButtonBuilder setColorRes(int res) {
        // Resolves the resource id through ColorHelper using the stored context; setColor takes a
        // color value that is already resolved.
        button.color = ColorHelper.getColor(context, res);
        return this;
    }

    public SparkButtonBuilder setColor(int color) {
        button.color = color;
        return this;
    }

    public SparkButtonBuilder setSize(int size) {
        button.size = size;
        return this;
    }

    public SparkButtonBuilder setDotsSize(int dotsSize) {
        button.dotsSize = dotsSize;
        return this;
    }

    public SparkButtonBuilder setRadius(int radius) {
        button.radius = radius;
        return this;
    }

    public SparkButtonBuilder setScale(float scale) {
        button.scale = scale;
        return this;
    }

    public SparkButton build() {
        button.init();

        return button;
    }


}
