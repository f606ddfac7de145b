/*
 * Event that hands a SubCateBaseUi reference to its listeners.
 */
package com.kg.v1.eventbus;

import app.follow.SubCateBaseUi;

public class FollowPageEvent {

    public SubCateBaseUi mSubCateBaseUI;

    public FollowPageEvent(SubCateBaseUi subCateBaseUI) {
        this.mSubCateBaseUI = subCateBaseUI;
    }
}
