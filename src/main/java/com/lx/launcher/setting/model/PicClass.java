/*
 * Holds one picture category: its numeric id, its name, a count and an image address. The getters
 * are named getId and getName, while their setters are setClassId and setClassName, so callers
 * pair them by field rather than by name.
 */
package com.lx.launcher.setting.model;

import java.io.Serializable;

/**
 * A wallpaper / lock-screen paper category (PicClassList: classid, classname, nums, imgurl).
 */
public class PicClass implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Read back through getId(), not a getClassId() accessor.
     */
    private int classId;
    private String className;
    private int nums;
    private String imgUrl;

    public int getId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
