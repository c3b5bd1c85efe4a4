/*
 * The thread only sends empty message 222 to form.handler, so the font adjustment itself runs on
 * the thread that owns that handler.
 */
package mds.liuyao.core.lib.gua;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 界面建好后通知窗体（消息 222）按已存的字体比例调整
 */
public class FontScaleThread extends Thread
{
    public ShowLiuYaoForm form;

    public FontScaleThread(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void run()
    {
        form.handler.sendEmptyMessage(222);
    }
}
