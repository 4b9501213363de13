/*
 * Node of a category tree: each LibClass carries an id, a SuperClass string, category, icon,
 * title, depth and child count, and its SubClass list holds child LibClass nodes of the same
 * shape, so nesting can go to any depth. LibClassResult returns the top level of such trees in its
 * Data list. Nothing here keeps SubCnt, Depth or SuperClass in step with SubClass, so whoever
 * builds the tree sets each of them.
 */
package com.oblenia.best.model;

import java.util.List;

import zuo.biao.library.base.BaseModel;

public class LibClass extends BaseModel {

    private String ClassID;
    private String SuperClass;
    private String ClassCatg;
    private String ImageIcon;
    private String Title;
    /**
     * Depth and SubCnt read as 0 when never set.
     */
    private int Depth;
    private int SubCnt;
    private List<LibClass> SubClass;

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    public String getSuperClass() {
        return SuperClass;
    }

    public void setSuperClass(String superClass) {
        SuperClass = superClass;
    }

    public String getClassCatg() {
        return ClassCatg;
    }

    public void setClassCatg(String classCatg) {
        ClassCatg = classCatg;
    }


    public String getImageIcon() {
        return ImageIcon;
    }

    public void setImageIcon(String imageIcon) {
        ImageIcon = imageIcon;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getDepth() {
        return Depth;
    }

    public void setDepth(int depth) {
        Depth = depth;
    }

    public int getSubCnt() {
        return SubCnt;
    }

    public void setSubCnt(int subCnt) {
        SubCnt = subCnt;
    }

    public List<LibClass> getSubClass() {
        return SubClass;
    }

    public void setSubClass(List<LibClass> subClass) {
        SubClass = subClass;
    }

    @Override
    public boolean isCorrect() {
        return false;
    }
}
