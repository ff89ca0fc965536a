/*
 * A dialog panel for editing the watermark text. open inflates the layout and binds the views,
 * then applyTheme installs the button handlers. showEditor focuses the field and asks for the soft
 * keyboard. It then loads the stored watermark from PttSettings and shows the panel. Save passes
 * the trimmed text to the listener and dismisses. The random button fills the field with a sample,
 * using every sample once before any repeats. Both dismiss and back hide the keyboard before the
 * base dismiss runs.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.PttSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class CustomizeWatermarkPanel extends AbstractDialogPanel {

    /**
     * This is the pool the random button draws from, copied into remainingSamples whenever that
     * list runs empty.
     */
    private static String[] watermarkSamples = {
            "Girlfriend", "小宇宙", "打字機",  "傳真機", "超能力", "Future", "掃地機器人",
            "秘書", "Dog", "Cat", "伴唱機", "白日夢", "智慧型馬桶", "Pigeon", "Boyfriend",
            "隔壁的老王", "人工智慧", "阿姆斯特朗炫風噴射阿姆斯特朗砲",
            "督嚕督嚕大大大", "三十公分", "廢文製造機"
    };

    /**
     * These are the samples not yet used in the current pass. The list starts empty, so the first
     * random click refills it from the full array.
     */
    private List<String> remainingSamples = new ArrayList<>();
    Random random = new Random();

    @BindView(R.id.watermarkText)
    EditText watermarkText;

    @BindView(R.id.saveButton)
    TextView saveButton;

    @BindView(R.id.randomButton)
    TextView randomButton;

    private WatermarkListener listener;

    public interface WatermarkListener{
        void onSave(String input);
    }

    /**
     * Inflates and binds the panel unless it is already attached and not dismissed.
     */
    public static void open(Theme theme, CustomizeWatermarkPanel panel, Context context, ViewGroup parent, WatermarkListener listener) {
        // Only a panel that is attached and still open is skipped, so a dismissed panel is
        // inflated again with a new view and listener.
        if (panel.attached && !panel.dismissed) {
            return;
        }
        View view = inflateLayout(context, parent, R.layout.customize_watermark_panel);
        ButterKnife.bind(panel, view);
        panel.view = view;
        panel.context = context;
        panel.listener = listener;
        panel.applyTheme(theme);
        panel.attached = true;
    }

    @Override
    void applyTheme(Theme theme) {
        super.applyTheme(theme);
        adjustPan();
        // Turns off view state saving for the field, so its text comes from showEditor or the
        // random button and not from restored state.
        watermarkText.setSaveEnabled(false);
        saveButton.setOnClickListener(v -> {
            listener.onSave(watermarkText.getText().toString().trim());
            dismiss();
        });
        randomButton.setOnClickListener(v -> {
            // Prevent previously produced samples.
            if (remainingSamples.isEmpty()) {
                remainingSamples = new ArrayList<>(Arrays.asList(watermarkSamples));
            }
            // Example: with 21 samples, the first click picks among 21 and removes one, leaving
            // 20. After 21 clicks the list is empty, and the next click refills it.
            int index = random.nextInt(remainingSamples.size());
            watermarkText.setText(remainingSamples.remove(index));
        });
    }

    @Override
    public boolean handleBack() {
        // Back is consumed only while the panel is attached and shown. Otherwise it returns false,
        // so the caller handles it.
        if (attached && shown) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    public void showEditor(Context context) {
        // Before open the views are unbound, so this only shows a toast and returns.
        if (!attached) {
            Toast.makeText(context, "壞了", Toast.LENGTH_SHORT).show();
            return;
        }
        if (attached) {
            watermarkText.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(watermarkText, InputMethodManager.SHOW_IMPLICIT);
        }
        watermarkText.setText(PttSettings.getInstance().getWatermarkText());
        show();
    }

    /**
     * Hides the keyboard through the field's window token, then drops focus. It is skipped before
     * open because watermarkText is not yet bound.
     */
    private void hideKeyboard() {
        if (!attached) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(watermarkText.getWindowToken(), 0);
        watermarkText.clearFocus();
    }

    @Override
    public void dismiss() {
        if (!attached) {
            return;
        }
        hideKeyboard();
        super.dismiss();
    }
}
