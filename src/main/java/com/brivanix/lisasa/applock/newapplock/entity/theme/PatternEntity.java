/*
 * Mirrors the pattern JSON of a theme: an id, a background image, one default/selected image pair
 * in numberInfo, a line colour given as separate r, g, b and alpha ints, and drawLineSize. All
 * fields have getters only and are filled by name from the JSON keys.
 */
package com.brivanix.lisasa.applock.newapplock.entity.theme;

/**
 * The pattern JSON of an app-lock theme; image paths are relative to the theme folder.
 */
public class PatternEntity {
    private String themeId;
    private String bgImagePath;
    private NumberInfoBean numberInfo;
    private DrawlineColorBean drawlineColor;
    private int drawLineSize;

    public String getThemeId() {
        return themeId;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    public DrawlineColorBean getDrawlineColor() {
        return drawlineColor;
    }

    public int getDrawLineSize() {
        return drawLineSize;
    }

    public static class NumberInfoBean {
        private String defaultbgfilePath;
        private String selectedbgfilePath;

        public String getDefaultbgfilePath() {
            return defaultbgfilePath;
        }

        public String getSelectedbgfilePath() {
            return selectedbgfilePath;
        }
    }

    /**
     * Four separate int channels; nothing here checks their range or joins them into one colour
     * value.
     */
    public static class DrawlineColorBean {
        private int r;
        private int g;
        private int b;
        private int alpha;

        public int getR() {
            return r;
        }

        public int getG() {
            return g;
        }

        public int getB() {
            return b;
        }

        public int getAlpha() {
            return alpha;
        }
    }
}
