/*
 * Exposes an update-check response through getters that each read data via getUpdateData. When
 * data is null they fall back to an empty string, 0 or an empty description. When data exists but
 * a field is missing, getDesc, getRemark and getVersionName return null. getDescription joins the
 * description lines into rendered HTML.
 */
package top.misalor.patient.result;

import android.text.Html;
import android.text.TextUtils;

import java.util.List;

import unnamed.AnswerData;

public class CheckVersionResult extends AnswerData {

    private Data data;

    /**
     * Returns data or null unchanged; every public getter goes through this method.
     */
    private Data getUpdateData() {
        if (data != null) {
            return data;
        }
        return null;
    }

    public String getDesc() {
        Data data = getUpdateData();
        return data == null ? "" : data.desc;
    }

    /**
     * Trims each line and removes CR and LF, joins the lines with <br /> and renders the result
     * with Html.fromHtml. For example, [" a\n", "b"] becomes "a<br />b", which shows as two lines.
     * A null or empty list gives an empty description.
     */
    public CharSequence getDescription() {
        Data data = getUpdateData();
        List<String> list = data == null ? null : data.description;
        CharSequence description = "";
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) sb.append("<br />");
                String s = list.get(i);
                s = s.trim();
                s = s.replaceAll("\r", "");
                s = s.replaceAll("\n", "");
                sb.append(s);
            }
            description = Html.fromHtml(sb.toString());
        }
        return description;
    }

    public String getRemark() {
        Data data = getUpdateData();
        return data == null ? "" : data.remark;
    }

    public int getUpdate() {
        Data data = getUpdateData();
        return data == null ? 0 : data.update;
    }

    /**
     * Also maps an empty or null url to an empty string.
     */
    public String getUrl() {
        Data data = getUpdateData();
        return data == null ? "" : TextUtils.isEmpty(data.url) ? "" : data.url;
    }

    /**
     * version_code is a String; for example, "12" gives 12. A null version_code makes parseInt
     * throw NumberFormatException, as does a non-numeric one, and the catch turns either case into
     * 0.
     */
    public int getVersionCode() {
        try {
            Data data = getUpdateData();
            return Integer.parseInt(data == null ? "0" : data.version_code);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    public String getVersionName() {
        Data data = getUpdateData();
        return data == null ? "" : data.version_name;
    }

    public static class Data {
        private int id;
        private String name;
        private String desc;
        private int update;
        private String version_code;
        private String version_name;
        private String url;
        private List<String> description;
        private String remark;

        private Data() {}
    }
}
