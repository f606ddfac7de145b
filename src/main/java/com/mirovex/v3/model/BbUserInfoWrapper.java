package com.mirovex.v3.model;

import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUserBasicDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * User home data: the user's basic details and stats under "user", and the viewer's relation to
 * the user under "relation".
 */
public class BbUserInfoWrapper {

    @Expose
    @SerializedName("user")
    public BbMediaUserBasicDetails bbMediaUserBasicDetails;

    @Expose
    @SerializedName("relation")
    public BbMediaRelation bbMediaRelation;

    public BbMediaUserBasicDetails getBbMediaUserBasicDetails() {
        return bbMediaUserBasicDetails;
    }

    public void setBbMediaUserBasicDetails(BbMediaUserBasicDetails bbMediaUserBasicDetails) {
        this.bbMediaUserBasicDetails = bbMediaUserBasicDetails;
    }

    public BbMediaRelation getBbMediaRelation() {
        return bbMediaRelation;
    }
}
