/*
 * Subclasses send a JSON POST on a new background thread through send. If the first body gets no
 * answer and a retry body is given, they retry once with it. The result then comes back to the
 * main thread through a Handler on the main looper. There, the optional progress dialog is
 * dismissed first; then either responseText is set and onRequestSuccess runs, or onRequestFailed
 * runs.
 */
package mds.liuyao.core.lib.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 带网络请求的界面：后台线程 POST JSON，回到主线程后设置 responseText 并回调
 */
public abstract class NetActivity extends Activity
{
    /**
     * Holds the most recent successful answer; a failed request leaves the previous value in
     * place.
     */
    public String responseText = null;

    public abstract void onRequestSuccess();

    public abstract void onRequestFailed();

    public void postRequest(String url, String body)
    {
        // A plain request: no progress dialog and no retry.
        post(url, body, null, null);
    }

    // 请求时显示进度框；body 没有应答时再用 retryBody 请求一次
    public void postRequestWithProgress(String url, String body, String retryBody, String message)
    {
        // Shows a dialog, so it has to be called from the main thread.
        post(url, body, retryBody, ProgressDialog.show(this, null, message));
    }

    public void post(final String url, final String body, final String retryBody, final ProgressDialog dialog)
    {
        // Tied to the main looper, so both callbacks run on the UI thread no matter which thread
        // called post.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread()
        {
            public void run()
            {
                String answer = send(url, body);
                // A second attempt happens only when the first returned null (an exception or a
                // non-200 status), and it goes to the same URL.
                if (answer == null && retryBody != null)
                {
                    answer = send(url, retryBody);
                }
                final String result = answer;
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        // The dialog is closed on both outcomes, before either callback runs.
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
                        if (result == null)
                        {
                            onRequestFailed();
                        }
                        else
                        {
                            // Assigned before onRequestSuccess, so the subclass can read the
                            // answer inside that callback.
                            responseText = result;
                            onRequestSuccess();
                        }
                    }
                });
            }
        }.start();
    }

    // 返回应答内容，出错时为 null
    public static String send(String url, String body)
    {
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 5 s to connect and up to 10 s for data; a timeout throws and ends in the
            // catch, which returns null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // The body is encoded as UTF-8 to match the Content-Type header. A null body throws
            // here, and send returns null.
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200, including other 2xx codes, counts as no answer.
            if (conn.getResponseCode() != 200)
            {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(b)) > 0)
            {
                buf.write(b, 0, n);
            }
            in.close();
            // The answer is always decoded as UTF-8, whatever charset the server reports.
            return buf.toString("UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
