/*
 * Models a home channel response. data holds a list of IndexSliders, a list of Appicons and a
 * Setting2 carrying a hotkeys string. IndexSliders and Appicons share clickType, urlType, pic,
 * mini, url and title. IndexSliders adds a description, and Appicons adds a setter for url.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class ChannelBannerResult extends AnswerData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Both lists are null, not empty, until set.
         */
        private List<IndexSliders> indexSliders;
        private List<Appicons> appicons;
        /**
         * setting2 is the only Data member with a setter, so it can be replaced after parsing.
         */
        private Setting2 setting2;

        public List<IndexSliders> getIndexSliders() {
            return indexSliders;
        }

        public List<Appicons> getAppicons() {
            return appicons;
        }
        public Setting2 getSetting2() {
            return setting2;
        }
        public void setSetting2(Setting2 setting2) {
            this.setting2 = setting2;
        }
    }
    public static class Setting2{
        /**
         * Held as a single string, not as a list.
         */
        private String hotkeys;

        public String getHotkeys() {
            return hotkeys;
        }
        public void setHotkeys(String hotkeys) {
            this.hotkeys = hotkeys;
        }
    }
    public static class Appicons {
        private int clickType;
        private int urlType;
        private String pic;
        private String mini;
        private String url;
        private String title;

        public int getClickType() {
            return clickType;
        }

        public int getUrlType() {
            return urlType;
        }

        public String getPic() {
            return pic;
        }

        public String getMini() {
            return mini;
        }

        public String getUrl() {
            return url;
        }
        /**
         * The only setter on Appicons, so url can be rewritten on a parsed icon while its other
         * fields stay read-only.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Has the same fields as Appicons plus description, but no setters at all.
     */
    public static class IndexSliders {
        private int clickType;
        private int urlType;
        private String pic;
        private String mini;
        private String url;
        private String title;
        private String description;

        public int getClickType() {
            return clickType;
        }

        public int getUrlType() {
            return urlType;
        }

        public String getPic() {
            return pic;
        }

        public String getMini() {
            return mini;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
