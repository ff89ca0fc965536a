/*
 * Lets the user tune the text size and typeface used for ANSI article content, with a live preview
 * list and separate sizes for portrait and landscape. onCreateView reads the saved sizes and font,
 * sets up the slider and buttons, and fills the preview either from a retained data fragment or
 * from a background ArticleLoadTask. The slider listener is attached only between onResume and
 * onPause. Each slider change updates the size for the current orientation and redraws the
 * preview. onPause writes both sizes to the user preference service, and onSaveInstanceState hands
 * the preview items back to the retained fragment.
 */
package com.allerel.ptt;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiContentBean;
import com.allerel.ptt.model.bean.ArticleContentBean;
import com.allerel.ptt.model.exception.EmptyFilePathException;
import com.allerel.ptt.model.exception.IllegalTrueTypeFontException;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.TypefaceFileHelper;
import com.allerel.ptt.view.custom.NoAutoScrollLinearLayoutManager;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ManualAnsiFontFragment extends BaseFragment {
    public static ManualAnsiFontFragment newInstance() {
        return new ManualAnsiFontFragment();
    }

    @BindView(R.id.ansiTextSizeSlider)
    SeekBar ansiTextSizeSlider;
    @BindView(R.id.settingsAnsiFontEditor)
    EditText settingsAnsiFontEditor;
    @BindView(R.id.settingsAnsiShowcaseRecyclerView)
    RecyclerView settingsAnsiShowcaseRecyclerView;
    @BindView(R.id.settingsAnsiDecreaseButton)
    RelativeLayout settingsAnsiDecreaseButton;
    @BindView(R.id.settingsAnsiIncreaseButton)
    RelativeLayout settingsAnsiIncreaseButton;
    @BindView(R.id.settingsAnsiResetButton)
    FrameLayout settingsAnsiResetButton;
    @BindView(R.id.settingsAnsiTypefaceButton)
    RelativeLayout settingsAnsiTypefaceButton;
    @BindView(R.id.settingsAnsiTypefaceButtonName)
    TextView settingsAnsiTypefaceButtonName;
    @BindView(R.id.hintButton)
    ImageView hintButton;

    @BindView(R.id.hintHolder)
    FrameLayout hintHolder;

    @BindView(R.id.manualText)
    TextView manualText;

    /**
     * Inflated layout that ButterKnife binds the fields above from; returned by onCreateView.
     */
    View rootView;

    ArticleContentExplicitRecyclerAdapter adapter;

    /**
     * Pending debounced preview refresh, used only below Android M; a new slider change cancels it
     * before starting another.
     */
    private AsyncTask refreshTask = null;
    /**
     * Working sizes for each orientation, loaded from PttSettings in onCreateView, changed by the
     * slider and saved in onPause.
     */
    private float portraitFontSize;
    private float landscapeFontSize;

    /**
     * Slider progress is size * 10 minus this offset, so progress 0..450 covers sizes 5.0 to 50.0
     * in 0.1 steps.
     */
    private float progressOffset = 50;

    private LinearLayoutManager layoutManager;
    private ArticleContentLoader articleLoader = null;

    /**
     * Retained holder for the preview contents, looked up by tag so a recreated fragment can reuse
     * them instead of loading again.
     */
    private AnsiContentFragment showcaseDataFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initialize(getActivity());

        rootView = inflater.inflate(R.layout.fragment_manual_ansi_font_size, container, false);

        ButterKnife.bind(this, rootView);
        // Stops the slider and editor from restoring their own saved state, which would override
        // the values set from settings below.
        ansiTextSizeSlider.setSaveEnabled(false);
        settingsAnsiFontEditor.setSaveEnabled(false);

        final String frgTag = "ArticleContentShowcaseDataFragment";
        showcaseDataFragment = (AnsiContentFragment) fragmentManager.findFragmentByTag(frgTag);

        themeSettings = PttSettings.getInstance().getThemeSettings();
        ansiColorSet = PttSettings.getInstance().getAnsiColorSet(getActivity());

        // Sizes and font must be loaded before the fields are copied from bodyTextSize and
        // descTextSize.
        PttSettings.getInstance().loadTextSizes();
        PttSettings.getInstance().loadFont(getActivity(), false);
        portraitFontSize = PttSettings.getInstance().bodyTextSize;
        landscapeFontSize = PttSettings.getInstance().descTextSize;

        String abstractTypefaceName;
        // Any failure to read the stored font file leaves the name empty, so the button falls back
        // to the default-font label; an empty path is expected and is not logged.
        try {
            abstractTypefaceName = TypefaceFileHelper.loadTypeface(PttSettings.getInstance().fontPath);
        } catch (final FileNotFoundException | IllegalTrueTypeFontException e) {
            abstractTypefaceName = "";
            timber.log.Timber.e(e, "Load TrueTypeFont failed.");
        } catch (final EmptyFilePathException e) {
            abstractTypefaceName = "";
        }

        if (abstractTypefaceName.isEmpty()) {
            settingsAnsiTypefaceButtonName.setText("預設字型");
        } else {
            settingsAnsiTypefaceButtonName.setText(abstractTypefaceName);
        }

        manualText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://social.example/posts/902351359878655"));
                startActivity(intent);
            }
        });

        final List<AnsiContentBean> ansiContents;
        // Reuse the retained contents only when that fragment finished loading and holds items;
        // otherwise start with an empty list that ArticleLoadTask fills later.
        if (showcaseDataFragment != null && showcaseDataFragment.loaded
                && showcaseDataFragment.ansiContents != null && !showcaseDataFragment.ansiContents.isEmpty()) {
            ansiContents = showcaseDataFragment.ansiContents;
        } else {
            ansiContents = new ArrayList<>();
        }

        adapter = new ArticleContentExplicitRecyclerAdapter(
                ansiContents,
                new ArticleContentExplicitRecyclerAdapter.BaseItemHolder.ItemListener() {
                },
                new ArticleContentExplicitRecyclerAdapter.BaseItemHolder.ActionListener() {
                }
        );

        layoutManager = new NoAutoScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        settingsAnsiShowcaseRecyclerView.setLayoutManager(layoutManager);

        adapter.setHasStableIds(true);
        settingsAnsiShowcaseRecyclerView.setAdapter(adapter);
        // Removing the item animator avoids change animations each time a size change calls
        // notifyDataSetChanged.
        settingsAnsiShowcaseRecyclerView.setItemAnimator(null);
        adapter.useAltCache = true;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            settingsAnsiFontEditor.setText(String.valueOf(landscapeFontSize));
        } else {
            settingsAnsiFontEditor.setText(String.valueOf(portraitFontSize));
        }

        ansiTextSizeSlider.setMax(450);
        ansiTextSizeSlider.setKeyProgressIncrement(1);

        // No listener is attached yet, so setting the initial progress does not write sizes or
        // refresh the preview. Example: landscape size 14.0 gives 140 - 50 = progress 90.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ansiTextSizeSlider.setProgress((int) ((landscapeFontSize * 10) - progressOffset));
        } else {
            ansiTextSizeSlider.setProgress((int) ((portraitFontSize * 10) - progressOffset));
        }
        settingsAnsiDecreaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // One slider step is 0.1 in size; SeekBar clamps the result to 0..450, and the
                // change reaches progressListener.
                ansiTextSizeSlider.incrementProgressBy(-1);
            }
        });
        settingsAnsiIncreaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ansiTextSizeSlider.incrementProgressBy(1);
            }
        });
        settingsAnsiResetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Resets only the current orientation's size, to 14 in landscape and 8.9 in
                // portrait; the listener then stores and applies it.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ansiTextSizeSlider.setProgress((int) (14 * 10 - progressOffset));
                } else {
                    ansiTextSizeSlider.setProgress((int) (8.9f * 10 - progressOffset));
                }
            }
        });
        settingsAnsiTypefaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Assumes the host activity is a ManualActivity, because the chosen file comes
                // back through that activity's result handling with request code 0.
                final ManualActivity fontActivity = (ManualActivity) getActivity();
                final int nHasWriteStoragePermission = ContextCompat.checkSelfPermission(fontActivity.getApplicationContext().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                final int nHasReadlPermission = ContextCompat.checkSelfPermission(fontActivity.getApplicationContext().getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean requestStoragePermission = false;

                // Both storage permissions are required; if either is missing, both are requested
                // with code 102 and this tap ends, so the user must tap again once they are
                // granted.
                if (nHasWriteStoragePermission != PackageManager.PERMISSION_GRANTED ||
                        nHasReadlPermission != PackageManager.PERMISSION_GRANTED) {

                    requestStoragePermission = true;
                    ActivityCompat.requestPermissions(fontActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
                }

                if (requestStoragePermission) {
                    return;
                }

                final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                try {
                    fontActivity.startActivityForResult(Intent.createChooser(intent, "選擇字型"), 0);
                } catch (final ActivityNotFoundException ex) {
                    Toast.makeText(fontActivity.getApplicationContext(), "沒有檔案瀏覽器 是沒辦法選擇字型的", Toast.LENGTH_SHORT).show();
                }
            }
        });
        settingsAnsiTypefaceButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                try {
                    // Long press clears the stored typeface, reloads the font through PttSettings
                    // and redraws the preview; returning true consumes the press so the normal
                    // click does not also open the picker.
                    serviceLocator.getUserPreferenceService().setAnsiTypeface("");
                    settingsAnsiTypefaceButtonName.setText("預設字型");
                    PttSettings.getInstance().loadFont(getActivity(), true);
                    adapter.notifyDataSetChanged();
                } catch (final SQLException | UnsupportedEncodingException e) {
                    Toast.makeText(getActivity(), "呃... 重設字型失敗了...", Toast.LENGTH_SHORT).show();
                    timber.log.Timber.e(e, "Reset typeface failed");
                }

                return true;
            }
        });

        // Retained contents only need the current settings applied; an empty list means the sample
        // article still has to be loaded off the main thread.
        if (!ansiContents.isEmpty()) {
            adapter.updateDisplaySettings(
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
                    portraitFontSize,
                    landscapeFontSize,
                    ansiColorSet
            );
        } else {
            new ArticleLoadTask(portraitFontSize, landscapeFontSize, ansiColorSet).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        super.setupHint(hintHolder, hintButton, savedInstanceState);

        return rootView;
    }

    private final SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            // Inverts the mapping used to set progress. Example: progress 39 gives (39 + 50) / 10
            // = 8.9.
            final float nCurrentProgress = progress + progressOffset;
            final float value = nCurrentProgress / 10;
            settingsAnsiFontEditor.setText(String.valueOf(value));

            // Below Android M, redraws are debounced: the pending RefreshTask is cancelled, which
            // interrupts its sleep and skips its onPostExecute, so only the last change within
            // about 300 ms redraws.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (refreshTask != null && !refreshTask.isCancelled()) {
                    refreshTask.cancel(true);
                }
            }

            // Orientation
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscapeFontSize = value;
            } else {
                portraitFontSize = value;
            }

            // From Android M on, the preview is redrawn at once for every change.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                refreshTask = new RefreshTask(portraitFontSize, landscapeFontSize).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                adapter.updateDisplaySettings(
                        getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
                        portraitFontSize,
                        landscapeFontSize,
                        ansiColorSet
                );
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached here rather than in onCreateView, so the programmatic
        // setProgress during setup is not treated as a change.
        ansiTextSizeSlider.setOnSeekBarChangeListener(progressListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching first keeps later progress changes from altering the sizes after they are
        // saved below.
        ansiTextSizeSlider.setOnSeekBarChangeListener(null);

        try {
            // Both sizes are saved on every pause; a storage failure is only logged, and the
            // values stay in memory.
            serviceLocator.getUserPreferenceService().setAnsiPortraitTextSize(portraitFontSize);
            serviceLocator.getUserPreferenceService().setAnsiLandscapeTextSize(landscapeFontSize);
        } catch (final SQLException | UnsupportedEncodingException e) {
            timber.log.Timber.e(e, "Update ansiTextSize failed");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (showcaseDataFragment != null) {
            // Hands the current preview items to the retained fragment so a recreated view can
            // show them without reloading.
            showcaseDataFragment.setContents(adapter.items, null);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Loads the sample article for the preview on a background thread, using the sizes and colour
     * set captured when the task was created.
     */
    final class ArticleLoadTask extends AsyncTask {
        private float portraitSize;
        private float landscapeSize;
        private AnsiColorSetBean colorSet;

        public ArticleLoadTask(final float portraitSize, final float landscapeSize, final AnsiColorSetBean colorSet) {
            this.portraitSize = portraitSize;
            this.landscapeSize = landscapeSize;
            this.colorSet = colorSet;
        }

        @Override
        protected Object doInBackground(final Object[] params) {
            // The loader is built on the worker thread and kept in articleLoader; its article is
            // the task result, and null means nothing is shown.
            articleLoader = new ArticleContentLoader(colorSet);
            return articleLoader.article;
        }

        @Override
        protected void onPostExecute(final Object result) {
            if (result == null) {
                return;
            }

            final ArticleContentBean article = (ArticleContentBean) result;
            final Activity activity = getActivity();
            // The fragment may have been detached or its activity closed while loading, so the
            // adapter is touched only while both are alive.
            if (!isAdded() || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Clears any old items and applies display settings before appending, so the article
            // is laid out with the captured sizes.
            adapter.clearItems();
            adapter.updateDisplaySettings(
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
                    portraitSize,
                    landscapeSize,
                    colorSet
            );
            adapter.appendContent(article, true, true, true);
        }
    }

    /**
     * Waits 300 ms, then applies the sizes captured at creation to the preview; used as the
     * debounced refresh below Android M.
     */
    final class RefreshTask extends AsyncTask {
        private float portraitSize;
        private float landscapeSize;

        public RefreshTask(final float portraitSize, final float landscapeSize) {
            this.portraitSize = portraitSize;
            this.landscapeSize = landscapeSize;
        }

        private void pauseBriefly() {
            try {
                // A cancel(true) from the slider interrupts this sleep; the task is then
                // cancelled, so onPostExecute does not run.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            pauseBriefly();
            return null;
        }

        @Override
        protected void onPostExecute(final Object result) {
            final Activity activity = getActivity();
            // Skips the redraw if the fragment is no longer attached or its activity is closing.
            if (!isAdded() || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Uses the fields' colour set but the sizes captured when this task started.
            adapter.updateDisplaySettings(
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
                    portraitSize,
                    landscapeSize,
                    ansiColorSet
            );
            adapter.notifyDataSetChanged();
        }
    }
}
