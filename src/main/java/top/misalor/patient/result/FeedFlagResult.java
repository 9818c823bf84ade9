/*
 * Holds a flag list response: an attention URL and a list of Flag items, both read from a nested
 * Data object, and both getters return null when that Data is absent. Each Flag carries an
 * optional id, a keyword that serves as its display name, and a local selection state that the UI
 * container interface reads and toggles.
 */
package top.misalor.patient.result;

import java.util.List;
import java.util.Objects;

import top.misalor.patient.ui.UIExpandFlagContainer;

import unnamed.AnswerData;

public class FeedFlagResult extends AnswerData {

    private Data data;

    public String getAttentionUrl() {
        return data == null ? null : data.attention_url;
    }

    public List<Flag> getFlags() {
        return data == null ? null : data.list;
    }

    public static class Data {

        private String attention_url;
        private List<Flag> list;

        private Data() {}
    }

    public static class Flag implements UIExpandFlagContainer.Flag {

        private String id;
        private String keyword;
        /**
         * Local UI state only; equals and hashCode ignore it, so selecting a flag does not change
         * how it matches in sets or maps.
         */
        private boolean mSelected;

        /**
         * Builds a flag with just a keyword; its id stays null, so it equals other id-less flags
         * by keyword alone.
         */
        public Flag(String name) {
            keyword = name;
        }

        public Flag() {}

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Flag flag = (Flag) obj;
            // Flags without an id are equal when their keywords are. A null-id flag never equals
            // one that has an id.
            if (id == null && flag.id == null) {
                return Objects.equals(keyword, flag.keyword);
            }
            if (id == null) {
                return false;
            }
            return id.equals(flag.id) && keyword.equals(flag.keyword);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, keyword);
        }

        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return keyword;
        }

        @Override
        public boolean isSelected() {
            return mSelected;
        }

        @Override
        public void select(boolean select) {
            mSelected = select;
        }
    }
}
