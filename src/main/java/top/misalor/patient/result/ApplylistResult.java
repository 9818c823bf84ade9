/*
 * Response wrapper whose data list holds ApplylistItemResult entries; total has no getter.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class ApplylistResult  extends AnswerData{
  private int total;
  private List<ApplylistItemResult> data;

  public List<ApplylistItemResult> getData() { return data; }
}
