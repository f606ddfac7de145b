/*
 * Serializable wrapper around a list of liked-by entries. Each PostsLikedList holds one user's
 * name fields, avatar, v, relation and two like counts. In each entry, getType and getNick compute
 * their values from nick, name and suid rather than returning one stored field.
 */
package com.yixia.bean.feed.home;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;
import java.util.List;

public class PostsLikedBean implements Serializable {

    /**
     * Null until setList is called.
     */
    private List<PostsLikedList> list;

    public List<PostsLikedList> getList() {
        return list;
    }

    public void setList(List<PostsLikedList> list) {
        this.list = list;
    }

    /**
     * Non-static inner class, so every entry holds a reference to its enclosing PostsLikedBean and
     * must be created through one.
     */
    public class PostsLikedList  extends BaseItemData {

        private String desc;
        private String nick;
        private String avatar;
        private String suid;
        private int v;
        private int relation;
        private int mLikedCount;
        private int mLikedPlayCount;

        private int type;
        @Override
        public Object[] itemSameCompare() {
            return new Object[0];
        }

        @Override
        public Object[] contentSameCompare() {
            return new Object[0];
        }


        /**
         * 有 nick 或 suid 时返回 0，否则返回 1
         */
        public int getType() {
            // A value counts as present when it is non-null, non-empty and not "null" in any
            // letter case; e.g. nick "NULL" with suid "42" returns 0, while both null returns 1.
            if ((nick != null && nick.length() != 0
                    && !nick.equalsIgnoreCase("null"))
                    || (suid != null && suid.length() != 0 && !suid.equalsIgnoreCase("null"))) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * The setter and getter names differ, but both work on mLikedPlayCount.
         */
        public void setLikedPlayCount(int likedPlayCount) {
            mLikedPlayCount = likedPlayCount;
        }

        public int getmLikedPlayCount() {
            return mLikedPlayCount;
        }

        public int getmLikedCount() {
            return mLikedCount;
        }

        public void setmLikedCount(int mLikedCount) {
            this.mLikedCount = mLikedCount;
        }

        public String getSuid() {
            return suid;
        }

        public void setSuid(String suid) {
            this.suid = suid;
        }

        private String name;

        public String getNick() {
            // Unlike getType, this check is case-sensitive: a name of "NULL" is returned as it is.
            if (name != null && !"".equals(name) && !"null".equals(name)) {
                return name;
            }
            return nick;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getV() {
            return v;
        }

        public void setV(int v) {
            this.v = v;
        }

        public int getRelation() {
            return relation;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }
    }
}
