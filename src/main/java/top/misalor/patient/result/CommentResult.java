/*
 * Two-level page model: Data holds the total count and the comments of the current page, and each
 * Comment can nest one reply through child.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

/**
 * One page of an article's comments. child is the reply to a comment, or null.
 */
public class CommentResult extends AnswerData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * A count kept apart from the list, so it can differ from the size of data on this page.
         */
        private int total;
        private List<Comment> data;

        public int getTotal() {
            return total;
        }

        public List<Comment> getData() {
            return data;
        }
    }

    public static class Comment {
        private int id;
        private String uname;
        private String avatar;
        private String content;
        private int changeTime;
        /**
         * Same type as its parent, so a reply could itself carry a child; null ends the chain.
         */
        private Comment child;

        public int getId() {
            return id;
        }

        public String getUname() {
            return uname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public int getChangeTime() {
            return changeTime;
        }

        public Comment getChild() {
            return child;
        }
    }
}
