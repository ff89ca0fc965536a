/*
 * Lets the user pick a text size with a slider, step buttons and a reset button, previewing it on
 * sample article content in a list. Slider progress maps to the size in tenths. Every progress
 * change updates the text field and re-renders the preview, either at once or, below Android M,
 * after a 300 ms delay that restarts on each change. Sample content is reused from a fragment
 * found by tag when it already holds contents; otherwise an article is loaded in the background.
 * The chosen size is saved as the mobi text size when the fragment pauses.
 */
package com.allerel.ptt;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ArticleContentBean;
import com.allerel.ptt.model.bean.HeaderBean;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.view.custom.NoAutoScrollLinearLayoutManager;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ManualMobiFontFragment extends BaseFragment {
    /**
     * Holds the latest pending FontSizeDelayTask so the next slider change can cancel it. It is
     * used only below Android M.
     */
    private AsyncTask renderTask = null;
    /**
     * Set by ArticleLoadTask on its background thread; the article shown is read from it.
     */
    private ArticleContentLoader contentLoader = null;
    /**
     * A fragment found by tag whose articleContents are reused, when loaded and non-empty, instead
     * of loading a sample article.
     */
    private AnsiContentFragment showcaseData = null;
    private float fontSize, progressOffset = 100; // Progress = (fontSize * 10 - progressOffset)
    private LinearLayoutManager layoutManager;
    View rootView;

    @BindView(R.id.hintButton)
    ImageView hintButton;
    @BindView(R.id.hintHolder)
    FrameLayout hintHolder;
    @BindView(R.id.settingsMobiFontEditor)
    EditText settingsMobiFontEditor;
    @BindView(R.id.mobiTextSizeSlider)
    SeekBar mobiTextSizeSlider;
    @BindView(R.id.settingsMobiResetButton)
    FrameLayout settingsMobiResetButton;
    @BindView(R.id.settingsMobiDecreaseButton)
    RelativeLayout settingsMobiDecreaseButton;
    @BindView(R.id.settingsMobiIncreaseButton)
    RelativeLayout settingsMobiIncreaseButton;
    @BindView(R.id.settingsMobiShowcaseRecyclerView)
    RecyclerView settingsMobiShowcaseRecyclerView;

    private ArticleContentRecyclerAdapter adapter;

    /**
     * Sleeps 300 ms off the UI thread, then applies the size it was created with. cancel(true)
     * interrupts the sleep, and AsyncTask then skips onPostExecute, so during fast slider moves
     * only the last task re-renders.
     */
    final class FontSizeDelayTask extends AsyncTask<Void, Void, Void> {
        private float fontSize;

        public FontSizeDelayTask(float fontSize) {
            this.fontSize = fontSize;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                /* intentionally left blank */
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Activity activity = getActivity();

            // Rendering is skipped if the fragment was detached or its activity is going away
            // while the task slept. The color set is read from the field at this point, not
            // captured at construction.
            if (!isAdded() || activity == null || activity.isFinishing() || activity.isDestroyed())
                return;

            adapter.setTextSizesAndColors(fontSize, ansiColorSet, null, null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the sample article when no reusable contents exist. The loader is built on a
     * background thread, and its article is rendered on the UI thread.
     */
    final class ArticleLoadTask extends AsyncTask<Void, Void, ArticleContentBean> {
        private float fontSize;
        private AnsiColorSetBean colorSet;

        public ArticleLoadTask(float fontSize, AnsiColorSetBean colorSet) {
            this.fontSize = fontSize;
            this.colorSet = colorSet;
        }

        @Override
        protected ArticleContentBean doInBackground(Void... params) {
            contentLoader = new ArticleContentLoader(colorSet);
            return contentLoader.article;
        }

        @Override
        protected void onPostExecute(ArticleContentBean article) {
            // A null article leaves the preview as it was.
            if (article == null) return;

            Activity activity = getActivity();

            if (!isAdded() || activity == null || activity.isFinishing() || activity.isDestroyed())
                return;

            // reset clears whatever the adapter held before the header, sizes and content are
            // applied. The author line is formatted as author (nickname).
            adapter.reset();
            adapter.setHeaderInfo(
                    article.getTitle(),
                    article.getAuthor() + " (" + article.getNickname() + ")",
                    article.getDatetime()
            );
            adapter.setTextSizesAndColors(fontSize, colorSet, null, null);
            adapter.appendContent(article, true, true, false, true);
        }
    }

    public static ManualMobiFontFragment newInstance() {
        return new ManualMobiFontFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        initialize(activity);

        rootView = inflater.inflate(R.layout.fragment_manual_mobi_font_size, container, false);
        ButterKnife.bind(this, rootView);

        // With saving disabled, the platform does not restore old slider and text states over the
        // values set below from settings.
        mobiTextSizeSlider.setSaveEnabled(false);
        settingsMobiFontEditor.setSaveEnabled(false);

        showcaseData = (AnsiContentFragment) getFragmentManager().findFragmentByTag("ArticleContentShowcaseDataFragment");
        themeSettings = PttSettings.getInstance().getThemeSettings();
        ansiColorSet = PttSettings.getInstance().getAnsiColorSet(activity);

        settings.loadTextSizes();

        // The starting size is titleTextSize. If the slider is never moved, this is the value onPause()
        // stores as the mobi size.
        fontSize = settings.titleTextSize;

        List<ArticleContentBase> sampleDatas = new ArrayList<>();
        // Reuse needs all four conditions. Otherwise sampleDatas stays empty, which later starts
        // ArticleLoadTask.
        if (showcaseData != null && showcaseData.loaded && showcaseData.articleContents != null && !showcaseData.articleContents.isEmpty())
            sampleDatas = showcaseData.articleContents;

        adapter = new ArticleContentRecyclerAdapter(null, sampleDatas, new HeaderBean(), false, false,
                new ArticleContentRecyclerAdapter.BaseItemHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        /* No code for click event */
                    }
                },
                new ArticleContentRecyclerAdapter.BaseItemHolder.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View view, int position) {
                        /* No code for long click event */
                    }
                }
        );

        layoutManager = new NoAutoScrollLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        settingsMobiShowcaseRecyclerView.setLayoutManager(layoutManager);
        adapter.setHasStableIds(true);

        settingsMobiShowcaseRecyclerView.setAdapter(adapter);
        // With no item animator, the full rebind done on every size change runs without item
        // animations.
        settingsMobiShowcaseRecyclerView.setItemAnimator(null);

        settingsMobiFontEditor.setText(String.valueOf(fontSize));

        // Progress 0..400 maps to sizes 10.0..50.0 through the offset of 100. For example, size
        // 17.0 gives progress 170 - 100 = 70, and each progress step is 0.1 in size. The cast
        // truncates, so 17.05 starts at progress 70. The listener is set only after this, so the
        // initial setProgress renders nothing.
        mobiTextSizeSlider.setMax(400);
        mobiTextSizeSlider.setProgress((int) (fontSize * 10 - progressOffset));
        mobiTextSizeSlider.setKeyProgressIncrement(1);
        mobiTextSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so the step and reset buttons, which change progress in
                // code, also update the text field and the preview.
                fontSize = ((float) (progress + progressOffset)) / 10f;
                settingsMobiFontEditor.setText(String.valueOf(fontSize));

                // Below Android M each change cancels the pending render and starts a new 300 ms
                // delayed one. From M on, the adapter is updated on every change.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (renderTask != null && !renderTask.isCancelled())
                        renderTask.cancel(true);

                    renderTask = new FontSizeDelayTask(fontSize).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    adapter.setTextSizesAndColors(fontSize, ansiColorSet, null, null);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                /* No extra actions need to take */
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                /* No extra actions need to take */
            }
        });

        settingsMobiDecreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one slider step, 0.1 in size, and SeekBar keeps progress within 0..400.
                // The change reaches the preview through onProgressChanged.
                mobiTextSizeSlider.incrementProgressBy(-1);
            }
        });

        settingsMobiIncreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobiTextSizeSlider.incrementProgressBy(1);
            }
        });

        settingsMobiResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to size 17.0, which is progress 170 - 100 = 70.
                mobiTextSizeSlider.setProgress((int) (170f - progressOffset));
            }
        });

        // With no reused contents the sample article is loaded asynchronously. Otherwise the
        // reused contents just get the current size and colors.
        if (sampleDatas.isEmpty())
            new ArticleLoadTask(fontSize, ansiColorSet).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            adapter.setTextSizesAndColors(fontSize, ansiColorSet, null, null);

        super.setupHint(hintHolder, hintButton, savedInstanceState);

        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();

        try {
            // Saves whatever fontSize holds at pause, whether or not the slider moved. A save
            // failure is only logged.
            serviceLocator.getUserPreferenceService().setMobiTextSize(fontSize);
        } catch (SQLException | UnsupportedEncodingException e) {
            timber.log.Timber.e(e, "Failed to update mobiTextSize.");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Hands the adapter's current contents to showcaseData, the same object onCreateView reads
        // articleContents from.
        if (showcaseData != null)
            showcaseData.setContents(null, adapter.contents);

        super.onSaveInstanceState(outState);
    }
}
