/*
 * Holds one filter group returned to a caller: an index and title for the group plus a list of
 * SubItem entries, each with its own index and title. It is a plain holder with setters, and
 * subData stays null until setSubData is called.
 */
package com.example.parentfriends.bean.event;

import java.util.List;

/**
 * 用于返回筛选信息
 */
public class ResFilterData {

    /**
     * Declared static, so a SubItem can be created without an enclosing ResFilterData; its only
     * constructor requires both the index and the title.
     */
    public static class SubItem {
        private int subIdx;
        private String subTitle;

        public SubItem(int subIdx, String subTitle) {
            this.subIdx = subIdx;
            this.subTitle = subTitle;
        }

        public int getSubIdx() {
            return subIdx;
        }

        public void setSubIdx(int subIdx) {
            this.subIdx = subIdx;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    }

    private int index;
    private String title;
    private List<SubItem> subData;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SubItem> getSubData() {
        return subData;
    }

    public void setSubData(List<SubItem> subData) {
        this.subData = subData;
    }

    @Override
    public String toString() {
        return "ResTestFilterData{" +
                "index=" + index +
                ", title='" + title + '\'' +
                ", subData=" + subData +
                '}';
    }
}
