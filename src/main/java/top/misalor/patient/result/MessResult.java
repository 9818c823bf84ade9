/*
 * Wraps a list of messages, each with a title, content and an int creation time; all fields are
 * public and the getters return them unchanged.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class MessResult extends AnswerData {

    public List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String title;
        public String content;
        public int createtime;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getCreatetime() {
            return createtime;
        }
    }
}
