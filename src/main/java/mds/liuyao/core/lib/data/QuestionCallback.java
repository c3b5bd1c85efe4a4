/*
 * Receives the dialog's texts on confirm. memo is empty when no folder field was shown.
 */
package mds.liuyao.core.lib.data;

/**
 * 问事对话框确定后的回调
 */
public interface QuestionCallback
{
    void onConfirm(String question, String note, String memo);
}
