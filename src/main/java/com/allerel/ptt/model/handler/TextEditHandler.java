package com.allerel.ptt.model.handler;

import android.text.SpannableStringBuilder;
import android.widget.EditText;

import com.allerel.ptt.model.bundle.ContentHistoryBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Undo/redo history of one editor: each step keeps the styled text and a score (the coin
 * progress or scroll value the caller records with it). While undo or redo writes the editor,
 * the text watcher's record calls are ignored.
 */
public final class TextEditHandler {

  public interface TextEditListener {
    void onUndoStateChanged(boolean canUndo);

    void onRedoStateChanged(boolean canRedo);
  }

  public List<CharSequence> textHistory = new ArrayList<>();
  public List<Float> scrollHistory = new ArrayList<>();
  public int currentIndex = -1;
  /** When false, new steps are not recorded. */
  public boolean enabled = true;
  /** False after an undo, until the next change drops the steps that redo would bring back. */
  public boolean atLatest = true;
  public long lastEditTime = 0;
  public TextEditListener listener;
  private boolean restoring = false;

  public void setListener(TextEditListener listener) {
    this.listener = listener;
  }

  public void init(TextEditListener listener) {
    init(listener, "");
  }

  /** Starts a history whose first step is the given text. */
  public void init(TextEditListener listener, CharSequence content) {
    this.listener = listener;
    textHistory.clear();
    scrollHistory.clear();
    textHistory.add(new SpannableStringBuilder(content));
    scrollHistory.add(0f);
    currentIndex = 0;
    atLatest = true;
    lastEditTime = new Date().getTime();
  }

  /** Called before the editor's text changes: a change after an undo drops the redo steps. */
  public void beforeTextChange() {
    if (restoring || atLatest) return;
    while (textHistory.size() > currentIndex + 1) {
      textHistory.remove(textHistory.size() - 1);
      scrollHistory.remove(scrollHistory.size() - 1);
    }
    atLatest = true;
    refreshState();
  }

  public void beforeChange() {
    beforeTextChange();
  }

  public void prepareChange() {
    beforeTextChange();
  }

  public void markBeforeChange() {
    beforeTextChange();
  }

  /** Adds the text as the newest step, unless recording is off or undo/redo is writing. */
  public void record(CharSequence text, float score) {
    if (restoring || !enabled) return;
    beforeTextChange();
    textHistory.add(new SpannableStringBuilder(text));
    scrollHistory.add(score);
    currentIndex = textHistory.size() - 1;
    lastEditTime = new Date().getTime();
    refreshState();
  }

  public void addHistory(CharSequence text, float score) {
    record(text, score);
  }

  /** Puts the previous step into the editor and returns its score, or -1 with nothing to undo. */
  public float undo(EditText editor) {
    if (currentIndex <= 0) return -1f;
    return show(editor, currentIndex - 1);
  }

  /** Puts the next step into the editor and returns its score, or -1 with nothing to redo. */
  public float redo(EditText editor) {
    if (currentIndex < 0 || currentIndex >= textHistory.size() - 1) return -1f;
    return show(editor, currentIndex + 1);
  }

  private float show(EditText editor, int index) {
    currentIndex = index;
    atLatest = index == textHistory.size() - 1;
    restoring = true;
    try {
      CharSequence text = textHistory.get(index);
      editor.setText(new SpannableStringBuilder(text));
      editor.setSelection(editor.getText().length());
    } finally {
      restoring = false;
    }
    refreshState();
    return scrollHistory.get(index);
  }

  public void refreshState() {
    if (listener == null) return;
    listener.onUndoStateChanged(currentIndex > 0);
    listener.onRedoStateChanged(currentIndex >= 0 && currentIndex < textHistory.size() - 1);
  }

  public void toggleEnabled() {
    enabled = !enabled;
  }

  public void toggleHistory() {
    toggleEnabled();
  }

  public void saveState(ContentHistoryBean history) {
    history.contents = new ArrayList<>(textHistory);
    history.scores = new ArrayList<>(scrollHistory);
    history.selectedIndex = currentIndex;
  }

  public void saveHistory(ContentHistoryBean history) {
    saveState(history);
  }

  public void restoreState(ContentHistoryBean history) {
    textHistory = new ArrayList<>(history.contents);
    scrollHistory = new ArrayList<>(history.scores);
    currentIndex = history.selectedIndex;
    atLatest = currentIndex == textHistory.size() - 1;
    refreshState();
  }

  public void restoreHistory(ContentHistoryBean history) {
    restoreState(history);
  }
}
