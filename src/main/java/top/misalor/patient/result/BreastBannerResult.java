package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

/**
 * Slider entries of one category. clickType 8 opens the article in url ("id=42"), 1 opens url.
 */
public class BreastBannerResult extends AnswerData {
    private List<Banner> data;

    public List<Banner> getData() {
        return data;
    }

    public static class Banner {
        private String pic;
        private int clickType;
        private String url;

        public String getPic() {
            return pic;
        }

        public int getClickType() {
            return clickType;
        }

        public String getUrl() {
            return url;
        }
    }
}
