package com.dalritec.core.im;

import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * Patient information message: a title, label/value lines and a bottom label. The title and the
 * bottom label are HTML.
 */
public class PatientInfoMessage extends MessageContent {
    private final String title;
    private final List<Info> infos;
    private final String bottomLabel;

    public PatientInfoMessage(String title, List<Info> infos, String bottomLabel) {
        this.title = title;
        this.infos = infos;
        this.bottomLabel = bottomLabel;
    }

    public String getTitle() {
        return title;
    }

    public List<Info> getInfos() {
        return infos;
    }

    public String getBottomLabel() {
        return bottomLabel;
    }

    /** One line; a coloured value is highlighted. */
    public static class Info {
        private final String label;
        private final String value;
        private final boolean color;

        public Info(String label, String value, boolean color) {
            this.label = label;
            this.value = value;
            this.color = color;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public boolean isColor() {
            return color;
        }
    }
}
