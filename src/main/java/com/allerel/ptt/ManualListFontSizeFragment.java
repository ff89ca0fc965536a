/*
 * Shows sample list rows in the current theme and lets the user choose the list item text size
 * with a slider, minus and plus buttons and a reset button. Each choice is mirrored into a text
 * field and onto the sample rows. onCreateView reads the stored size, binds the views, sets up the
 * controls, fills the sample rows and applies size and theme, and onStop writes the size back.
 * Slider changes go through onProgressChanged, which updates textSize and then either resizes the
 * rows at once or, below Android 6.0, starts a delayed ApplyTextSizeTask after cancelling any task
 * still pending, so only the newest size lands.
 */
package com.allerel.ptt;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.view.custom.LabelView;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ManualListFontSizeFragment extends BaseFragment {

    /**
     * Latest delayed resize started below Android 6.0; it is kept so the next slider change can
     * cancel it before it applies an outdated size.
     */
    private AsyncTask pendingTask = null;

    /**
     * Current list item text size; slider progress p maps to (p + textSizeOffset) / 10, so with an
     * offset of 120, progress 50 gives 17.0.
     */
    private float textSize;
    // True once textSize holds the stored preference or a size the user chose
    private boolean textSizeKnown = false;
    // Slider progress 0 stands for a text size of 12.0
    private float textSizeOffset = 120.0F;

    /**
     * Inflated layout; it stays null until the first onCreateView, and setUserVisibleHint uses it
     * to tell whether the bound views exist yet.
     */
    View rootView;

    @BindView(R.id.hintButton)
    ImageView hintButton;

    @BindView(R.id.hintHolder)
    FrameLayout hintHolder;

    @BindView(R.id.listItemTextSizeSlider)
    SeekBar listItemTextSizeSlider;

    @BindView(R.id.settingsListItemFontEditor)
    EditText settingsListItemFontEditor;

    @BindView(R.id.settingsListItemDecreaseButton)
    RelativeLayout settingsListItemDecreaseButton;

    @BindView(R.id.settingsListItemIncreaseButton)
    RelativeLayout settingsListItemIncreaseButton;

    @BindView(R.id.settingsListItemResetButton)
    FrameLayout settingsListItemResetButton;

    @BindView(R.id.favItemUnreadSymbol)
    View favItemUnreadSymbol;

    @BindView(R.id.favItemTitle)
    LabelView favItemTitle;

    @BindView(R.id.favItemCate)
    LabelView favItemCate;

    @BindView(R.id.favItemUserCount)
    LabelView favItemUserCount;

    @BindView(R.id.favItemDesc)
    LabelView favItemDesc;

    @BindView(R.id.favItemSerial)
    LabelView favItemSerial;

    @BindView(R.id.cateItemTitle)
    LabelView cateItemTitle;

    @BindView(R.id.cateItemDesc)
    LabelView cateItemDesc;

    @BindView(R.id.articleItemPushes)
    LabelView articleItemPushes;

    @BindView(R.id.articleItemSymbol)
    View articleItemSymbol;

    @BindView(R.id.articleItemTitle)
    LabelView articleItemTitle;

    @BindView(R.id.articleItemAuthor)
    LabelView articleItemAuthor;

    @BindView(R.id.articleItemSerial)
    LabelView articleItemSerial;

    @BindView(R.id.articleLogItemType)
    ImageView articleLogItemType;

    @BindView(R.id.articleLogItemTitle)
    TextView articleLogItemTitle;

    @BindView(R.id.articleLogItemDate)
    TextView articleLogItemDate;

    @BindView(R.id.articleLogItemAuthor)
    TextView articleLogItemAuthor;

    @BindView(R.id.articleLogItemBoardTitle)
    TextView articleLogItemBoardTitle;

    @BindView(R.id.articleLogItemCreatedDate)
    TextView articleLogItemCreatedDate;

    @BindView(R.id.articleLogItemSerial)
    TextView articleLogItemSerial;

    public ManualListFontSizeFragment() {
        // Required empty public constructor
    }

    public static ManualListFontSizeFragment newInstance() {
        return new ManualListFontSizeFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initialize(getActivity());
        // Runs the visibility override again; on first creation rootView is still null here, so no
        // theme is applied before the views are bound.
        setUserVisibleHint(getUserVisibleHint());

        rootView = inflater.inflate(R.layout.fragment_manual_list_font_size, container, false);
        ButterKnife.bind(this, rootView);

        // With saved state turned off, the views do not restore their own old progress or text
        // after onCreateView, so both always start from textSize.
        listItemTextSizeSlider.setSaveEnabled(false);
        settingsListItemFontEditor.setSaveEnabled(false);

        try {
            // On failure textSize keeps its current value if known, otherwise the reset size 17.0
            // is shown without being stored.
            textSize = serviceLocator.getUserPreferenceService().getListItemTextSize();
            textSizeKnown = true;
        } catch (SQLException e) {
            timber.log.Timber.e(e, "Initialize text size value failed.");
            if (!textSizeKnown) {
                textSize = 170.0F / 10;
            }
        }

        themeSettings = PttSettings.getInstance().getThemeSettings();
        ansiColorSet = PttSettings.getInstance().getAnsiColorSet(getActivity());

        settingsListItemFontEditor.setText(String.valueOf(textSize));
        // Progress runs from 0 to 130, so sizes run from 12.0 to 25.0 in steps of 0.1; a stored
        // size outside that range is clamped on the slider while the editor still shows the stored
        // value.
        listItemTextSizeSlider.setMax(130);
        // The position is set before the listener is attached, so it neither triggers
        // onProgressChanged nor starts a resize. The cast truncates, so 16.55 gives 165.5 - 120 =
        // 45.5, which becomes progress 45.
        listItemTextSizeSlider.setProgress((int) (textSize * 10 - textSizeOffset));
        listItemTextSizeSlider.setKeyProgressIncrement(1);
        listItemTextSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 37 gives (37 + 120) / 10 = 15.7. Marking the size known lets onStop
                // store it even if the initial read failed.
                textSize = (progress + textSizeOffset) / 10;
                textSizeKnown = true;

                settingsListItemFontEditor.setText(String.valueOf(textSize));

                // Below Android 6.0 the new size is applied after a short delay
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // A cancelled AsyncTask skips onPostExecute, and cancel(true) also interrupts
                    // its sleep, so quick moves apply only the last size, about 300 ms after the
                    // last move.
                    if (pendingTask != null && !pendingTask.isCancelled()) {
                        pendingTask.cancel(true);
                    }

                    pendingTask = new ApplyTextSizeTask(textSize).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                } else {
                    applyTextSize(textSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        settingsListItemDecreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one step, 0.1 in size, and the change runs through onProgressChanged; at 0
                // the slider clamps, so the progress stays put.
                listItemTextSizeSlider.incrementProgressBy(-1);
            }
        });
        settingsListItemIncreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One step up, or 0.1 in size; at 130 the slider clamps, so the progress stays
                // put.
                listItemTextSizeSlider.incrementProgressBy(1);
            }
        });
        settingsListItemResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 170 - 120 = 50 is the progress for the default size 17.0; if the slider is
                // already at 50, no change event fires.
                listItemTextSizeSlider.setProgress((int) (170.0F - textSizeOffset));
            }
        });

        // Medium date and time in the default locale, used only for the sample created date below.
        DateFormat df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM);
        applyTextSize(textSize);
        // Fixed sample content fills the preview rows so the user sees how list entries look at
        // the chosen size and colours.
        favItemUnreadSymbol.setVisibility(View.VISIBLE);
        favItemTitle.setText("TWNumberOne");
        favItemCate.setText("台灣");
        favItemDesc.setText("臺灣難波萬～ 支那難波耐聽～");
        favItemSerial.setText("689");
        cateItemTitle.setText("我們這一家");
        cateItemDesc.setText("哈囉，你好，嗎？");
        articleItemPushes.setText("爆");
        articleItemSymbol.setBackgroundResource(ThemeResources.getTextColor(themeSettings));
        articleItemTitle.setText("[笑話] PiTT 下載數破億！Google：統計方面的 Bug，修復中");
        articleItemAuthor.setText("01/23 - TWNumberOne +");
        articleItemSerial.setText("~ 123456");
        articleLogItemType.setVisibility(View.VISIBLE);
        articleLogItemType.setImageResource(ThemeResources.getAccentColor(themeSettings));
        articleLogItemTitle.setText("[慶祝] 耶！ PiTT 下載數突然爆衝破億啦！！！ 哈哈哈哈哈哈");
        articleLogItemDate.setText("01/23");
        articleLogItemAuthor.setText("TWNumberOne");
        articleLogItemBoardTitle.setText("@TWNumberOne");
        articleLogItemCreatedDate.setText(df.format(new Date()));
        articleLogItemSerial.setText("654321");

        applyTheme();
        super.setupHint(hintHolder, hintButton, savedInstanceState);

        return rootView;
    }

    @Override
    public final void onStop() {
        super.onStop();

        try {
            // Stores the current size on every stop once it is known, whether or not it changed. A
            // storage failure does not stop the fragment from stopping.
            if (textSizeKnown) {
                // The guard stops the 17.0 fallback from a failed read from overwriting the stored
                // value when the user never touched the controls.
                serviceLocator.getUserPreferenceService().setListItemTextSize(textSize);
            }
        } catch (SQLException | UnsupportedEncodingException e) {
            timber.log.Timber.e(e, "Failed to update listItemTextSize.");
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The view check skips calls made before the views are bound, such as the one from
        // onCreateView on first creation; when the fragment becomes visible again, the rows are
        // recoloured.
        if (isVisibleToUser && rootView != null) {
            applyTheme();
        }
    }

    /**
     * Titles take the full size, while the favourite description, favourite serial and category
     * description take size - 3, so 17.0 gives 14.0. The other preview labels keep their layout
     * sizes.
     */
    private void applyTextSize(float size) {
        favItemTitle.setTextSize(size);
        favItemDesc.setTextSize(size - 3);
        favItemSerial.setTextSize(size - 3);
        cateItemTitle.setTextSize(size);
        cateItemDesc.setTextSize(size - 3);
        articleItemTitle.setTextSize(size);
        articleLogItemTitle.setTextSize(size);
    }

    /**
     * Titles and the log author get primary, the category texts get secondary, metadata gets misc,
     * the user count gets magenta bold and the pushes label gets red bold. The colours come from
     * whatever ansiColorSet holds at call time.
     */
    private void applyTheme() {
        favItemTitle.setTextColor(ansiColorSet.getPrimary());
        favItemCate.setTextColor(ansiColorSet.getSecondary());
        favItemDesc.setTextColor(ansiColorSet.getMisc());
        favItemSerial.setTextColor(ansiColorSet.getMisc());
        favItemUserCount.setTextColor(ansiColorSet.getMagentaBold());

        cateItemTitle.setTextColor(ansiColorSet.getPrimary());
        cateItemDesc.setTextColor(ansiColorSet.getSecondary());

        articleItemTitle.setTextColor(ansiColorSet.getPrimary());
        articleItemPushes.setTextColor(ansiColorSet.getRedBold());
        articleItemAuthor.setTextColor(ansiColorSet.getMisc());
        articleItemSerial.setTextColor(ansiColorSet.getMisc());

        articleLogItemTitle.setTextColor(ansiColorSet.getPrimary());
        articleLogItemAuthor.setTextColor(ansiColorSet.getPrimary());
        articleLogItemDate.setTextColor(ansiColorSet.getMisc());
        articleLogItemBoardTitle.setTextColor(ansiColorSet.getMisc());
        articleLogItemCreatedDate.setTextColor(ansiColorSet.getMisc());
        articleLogItemSerial.setTextColor(ansiColorSet.getMisc());
    }

    /**
     * Waits about 300 ms on a pool thread, then applies the size captured at construction on the
     * main thread, unless a later slider change cancels it first.
     */
    final class ApplyTextSizeTask extends AsyncTask {
        private float size;

        public ApplyTextSizeTask(float size) {
            this.size = size;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            try {
                // cancel(true) interrupts this sleep; the task is then cancelled, so onPostExecute
                // is skipped and the empty catch only ends the wait early.
                Thread.sleep(300);
            } catch (InterruptedException ignore) {
            }

            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            applyTextSize(size);
        }
    }
}
