/*
 * Retained fragment holding archive entries, per-id counts and a loaded flag; setRetainInstance in
 * onCreate keeps this instance, and so its data, across configuration changes.
 */
package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.ArchiveBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final public class ArchiveDataFragment extends Fragment {

  /**
   * Package-private fields, filled and read directly by same-package code.
   */
  boolean loaded = false;
  List<ArchiveBean> archives = new ArrayList<>();
  /**
   * Linked map, so iteration follows the order ids were first added.
   */
  Map<Integer, Integer> idCounts = new LinkedHashMap<>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }
}
