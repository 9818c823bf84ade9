/*
 * Declares nothing of its own; its whole content is what AnswerData holds.
 */
package com.dalritec.core.base.result;

import unnamed.AnswerData;

public class UploadFileResult extends AnswerData {
}
