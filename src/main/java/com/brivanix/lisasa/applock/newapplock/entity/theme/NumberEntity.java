/*
 * Mirrors the PIN keypad JSON of a theme: a theme id, a background image, and a nested numberInfo
 * block. That block holds the cancel-button images and two lists of default/selected image pairs,
 * one for the entry indicators and one for the digit keys. Every field is read-only here and is
 * filled by name, so the field names must match the JSON keys.
 */
package com.brivanix.lisasa.applock.newapplock.entity.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * The PIN keypad JSON of an app-lock theme; image paths are relative to the theme folder.
 */
public class NumberEntity {
    private String themeId;
    private String bgImagePath;
    private NumberInfoBean numberInfo;

    public String getThemeId() {
        return themeId;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    public static class NumberInfoBean {
        private String cancelNormalfilePath;
        private String cancelPressfilePath;
        /**
         * Both lists start empty, so a JSON without these keys leaves an empty list instead of
         * null.
         */
        private List<IndicatorInfosBean> indicatorInfos = new ArrayList<>();
        private List<NumberInfosBean> numberInfos = new ArrayList<>();

        public String getCancelNormalfilePath() {
            return cancelNormalfilePath;
        }

        public String getCancelPressfilePath() {
            return cancelPressfilePath;
        }

        public List<IndicatorInfosBean> getIndicatorInfos() {
            return indicatorInfos;
        }

        public List<NumberInfosBean> getNumberInfos() {
            return numberInfos;
        }

        /**
         * Holds the default and selected background image of one item; IndicatorInfosBean and
         * NumberInfosBean have the same shape but map different lists.
         */
        public static class IndicatorInfosBean {
            private String defaultbgfilePath;
            private String selectedbgfilePath;

            public String getDefaultbgfilePath() {
                return defaultbgfilePath;
            }

            public String getSelectedbgfilePath() {
                return selectedbgfilePath;
            }
        }

        public static class NumberInfosBean {
            private String defaultbgfilePath;
            private String selectedbgfilePath;

            public String getDefaultbgfilePath() {
                return defaultbgfilePath;
            }

            public String getSelectedbgfilePath() {
                return selectedbgfilePath;
            }
        }
    }
}
