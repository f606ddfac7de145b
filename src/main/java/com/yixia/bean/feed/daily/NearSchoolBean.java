package com.yixia.bean.feed.daily;

import com.yixia.bean.DontObs;

/**
 * A school near the user, as the school picker lists it and hands it back ("school").
 */
public class NearSchoolBean implements DontObs {
    public String schoolId;
    public String schoolName;
}
