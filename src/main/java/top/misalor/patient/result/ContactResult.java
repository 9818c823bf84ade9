/*
 * Response type that adds nothing to AnswerData.
 */
package top.misalor.patient.result;

import unnamed.AnswerData;

public class ContactResult extends AnswerData {
}
