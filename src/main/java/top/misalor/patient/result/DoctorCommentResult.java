package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

/**
 * A doctor's patient comments. comment_list sits beside the envelope, not in data. star is a
 * count in digits.
 */
public class DoctorCommentResult extends AnswerData {
    private List<CommentList> comment_list;

    public List<CommentList> getComment_list() {
        return comment_list;
    }

    public static class CommentList {
        private String content;
        private String create_time;
        private String star;

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getStar() {
            return star;
        }
    }
}
