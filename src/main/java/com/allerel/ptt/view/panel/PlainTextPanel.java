/*
 * Shows an article as plain text in an editable field, building the text off the main thread.
 * attach inflates a ViewStub once and leaves the view hidden; loadText cancels any earlier load,
 * shows the progress bar, starts a TextLoadTask on the thread pool and fades the panel in. The
 * task joins the TextSource's text and font lines into one string, then on the main thread sets
 * typeface, size and text and hides the progress bar. fadeOut and reset cancel the task and empty
 * the editor.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.parser.AnsiScreen;

import java.util.List;

public class PlainTextPanel extends FadingPanel {
    @BindView(R.id.articleContentPlainTextProgressBar)
    ProgressBar articleContentPlainTextProgressBar;
    @BindView(R.id.articleContentPlainTextEditor)
    EditText articleContentPlainTextEditor;
    private TextSource source;
    TextLoadTask currentTask = null;

    public static void attach(PlainTextPanel panel, Context context, ViewStub stub, TextSource source) {
        // There is no dismissed check here: a ViewStub can be inflated only once, since inflating
        // removes it from its parent.
        if (panel.attached) {
            return;
        }

        View view = stub.inflate();

        // View stub enables lazy loading
        ButterKnife.bind(panel, view);

        panel.view = view;
        panel.context = context;
        panel.source = source;

        // Starts transparent and gone until loadText fades it in.
        view.setAlpha(0.0f);
        view.setVisibility(View.GONE);

        panel.attached = true;
    }

    @Override
    final void prepare() {

    }

    public final boolean handleBack() {
        if (attached && shown) {
            fadeOut();
            return true;
        }
        return false;
    }

    private void cancelLoad() {
        // cancel(true) may interrupt the worker, and a cancelled AsyncTask skips onPostExecute, so
        // an older load never writes into the editor.
        if (currentTask != null && !currentTask.isCancelled()) {
            currentTask.cancel(true);
        }
    }

    /**
     * The argument only picks text size and typeface in onPostExecute; line order comes from
     * source.isAscending().
     */
    public final void loadText(boolean ascending) {
        if (!attached) {
            Toast.makeText(context, "對不起... 純文字介面好像還在整理...", Toast.LENGTH_SHORT).show();
            return;
        }

        cancelLoad();
        setProgressVisible(true);
        currentTask = new TextLoadTask(ascending);
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        fadeIn();
    }

    private void setProgressVisible(boolean v) {
        // hidden mirrors the progress bar, so it is true while a load is running.
        hidden = v;
        articleContentPlainTextProgressBar.setVisibility(v ? View.VISIBLE : View.GONE);
    }

    public final void reset() {
        if (!attached) {
            return;
        }

        // Unlike fadeOut, this hides the view at once without a fade.
        shown = false;
        cancelLoad();
        articleContentPlainTextEditor.setText("");
        view.setVisibility(View.GONE);
    }

    @Override
    public final void fadeIn() {
        if (!attached) {
            return;
        }

        super.fadeIn();
    }

    @Override
    public final void fadeOut() {
        if (!attached) {
            return;
        }

        cancelLoad();
        articleContentPlainTextEditor.setText("");
        super.fadeOut();
    }

    public interface TextSource {
        List<String[][]> getTextLines();
        List<AnsiFont[][]> getFontLines();
        boolean isAscending();
        float getDefaultTextSize();
        float getLandscapeTextSize();
        float getPortraitTextSize();
        Typeface getTypeface();
    }

    final class TextLoadTask extends AsyncTask<Void, Void, String> {
        boolean useOrientationSize;

        public TextLoadTask(boolean useOrientationSize) {
            this.useOrientationSize = useOrientationSize;
        }

        private String buildText() {
            try {
                // The 300 ms pause runs before the source is read; an interrupt from cancelLoad is
                // swallowed and the build goes on, but its result is then dropped.
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }

            List<String[][]> textLines = source.getTextLines();
            List<AnsiFont[][]> fontLines = source.getFontLines();

            // fontLines is read at the same indices, so it must hold at least as many entries as
            // textLines; with size 3, descending order visits 2, 1, 0, and an empty list gives an
            // empty string.
            int size = textLines.size();
            StringBuffer content = new StringBuffer();

            if (source.isAscending()) {
                for (int i = 0; i < size; i++) {
                    content.append(AnsiScreen.toPlainText(textLines.get(i), fontLines.get(i)));
                }
            } else {
                for (int i = size - 1; i >= 0; i--) {
                    content.append(AnsiScreen.toPlainText(textLines.get(i), fontLines.get(i)));
                }
            }
            return content.toString();
        }

        @Override
        protected final String doInBackground(Void... unused) {
            return buildText();
        }

        @Override
        protected final void onPostExecute(String content) {
            // true uses the orientation text size with the source typeface; false uses the default
            // size with a null typeface, which falls back to the default one.
            if (useOrientationSize) {
                float orientationTextSize;
                boolean isLandscape =
                        context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (isLandscape) {
                    orientationTextSize = source.getLandscapeTextSize();
                } else {
                    orientationTextSize = source.getPortraitTextSize();
                }
                articleContentPlainTextEditor.setTypeface(source.getTypeface());
                articleContentPlainTextEditor.setTextSize(orientationTextSize);
                articleContentPlainTextEditor.setText(content);
            } else {
                float defaultTextSize = source.getDefaultTextSize();
                articleContentPlainTextEditor.setTypeface(null);
                articleContentPlainTextEditor.setTextSize(defaultTextSize);

                articleContentPlainTextEditor.setText(content);
            }
            setProgressVisible(false);
        }
    }
}
