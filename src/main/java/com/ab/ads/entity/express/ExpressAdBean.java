/*
 * Holds one node of a template ad's layout tree, read only through getters: a node type, the
 * node's style values, and its children grouped in rows, where each child is another node of the
 * same shape.
 */
package com.ab.ads.entity.express;

import java.util.List;

/**
 * 自有平台模板广告的布局树（由 Gson 读入）：每个节点有类型、样式值与按行排列的子节点
 */
public class ExpressAdBean {
    private String type;
    private Values values;
    /**
     * The outer list holds rows and each inner list holds the nodes of one row. It stays null when
     * the source has no children, so code that walks the tree must check for null before
     * recursing.
     */
    private List<List<ExpressAdBean>> children;

    /**
     * Holds a node's size, ratio, font, colours, padding and margins. Any key missing from the
     * source keeps the Java default, which is 0 for the numbers and null for the colour strings.
     */
    public static class Values {
        private int width;
        private int height;
        private float ratio;
        private float fontSize;
        private String fontColor;
        private String color;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private int marginLeft;
        private int marginTop;
        private int marginRight;
        private int marginBottom;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getRatio() {
            return ratio;
        }

        public float getFontSize() {
            return fontSize;
        }

        public String getFontColor() {
            return fontColor;
        }

        public String getColor() {
            return color;
        }

        public int getPaddingLeft() {
            return paddingLeft;
        }

        public int getPaddingTop() {
            return paddingTop;
        }

        public int getPaddingRight() {
            return paddingRight;
        }

        public int getPaddingBottom() {
            return paddingBottom;
        }

        public int getMarginLeft() {
            return marginLeft;
        }

        public int getMarginTop() {
            return marginTop;
        }

        public int getMarginRight() {
            return marginRight;
        }

        public int getMarginBottom() {
            return marginBottom;
        }
    }

    public String getType() {
        return type;
    }

    public Values getValues() {
        return values;
    }

    public List<List<ExpressAdBean>> getChildren() {
        return children;
    }
}
