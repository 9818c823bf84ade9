package top.misalor.patient.result;

import unnamed.AnswerData;

/**
 * Unread message counts: system notices, activities and replies to the user's comments.
 */
public class MessageResult extends AnswerData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int system;
        private int activity;
        private int arcticle;

        public int getSystem() {
            return system;
        }

        public int getActivity() {
            return activity;
        }

        public int getArcticle() {
            return arcticle;
        }
    }
}
