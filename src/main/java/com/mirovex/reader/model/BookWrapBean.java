/*
 * Abstract base pairing an advert flag with a getBook accessor that subclasses implement.
 */
package com.mirovex.reader.model;

public abstract class BookWrapBean {
    public boolean isAdvert;//是否为广告： true 是广告，false 不是广告

    public boolean isAdvert() {
        return isAdvert;
    }

    public abstract BookBean getBook();
}
