/*
 * Compares two row lists for DiffUtil. setLists must supply the old and new lists before
 * calculateDiff runs, and DiffUtil then reads the sizes and asks about pairs of positions. Two
 * rows are the same item when they have the same runtime class and equal itemSameCompare arrays,
 * compared element by element. Their content counts as unchanged when the contentSameCompare
 * arrays are also equal.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.diff;

import android.support.v7.util.DiffUtil;

import com.yixia.bean.itemdata.BaseItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How a list's rows changed between two versions, for BaseRecyclerAdapter.notify: two rows are the
 * same item when their itemSameCompare values are equal, unchanged when their contentSameCompare values
 * are too.
 */
public class DiffCallBack extends DiffUtil.Callback {

    /**
     * Both lists start empty, so both sizes read 0 until setLists is called.
     */
    private List<BaseItemData> oldList = new ArrayList<>();
    private List<BaseItemData> newList = new ArrayList<>();

    public void setLists(List<BaseItemData> oldList, List<BaseItemData> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    public BaseItemData getOldItemData(int position) {
        return oldList.get(position);
    }

    public BaseItemData getNewItemData(int position) {
        return newList.get(position);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        BaseItemData oldItem = getOldItemData(oldItemPosition);
        BaseItemData newItem = getNewItemData(newItemPosition);
        // The class check runs first, so rows of different types never match even when their
        // compare arrays are equal.
        return oldItem.getClass() == newItem.getClass() && Arrays.equals(oldItem.itemSameCompare(), newItem.itemSameCompare());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return Arrays.equals(getOldItemData(oldItemPosition).contentSameCompare(), getNewItemData(newItemPosition).contentSameCompare());
    }
}
