/*
 * A user answer that carries only AnswerData's status and msg envelope.
 */
package top.misalor.patient.result;

import unnamed.AnswerData;

public class UserResult extends AnswerData {
}
