/*
 * Typed holder for room_gift_note_layout, exposing its single text view noteView, with static
 * helpers that inflate or bind the layout through DataBindingUtil.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.ui.R;

import android.widget.TextView;

/** The views of layout room_gift_note_layout, found by their ids. */
public abstract class RoomGiftNoteLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView noteView;

  /**
   * Stores the text view as given; the field is final, so the binding keeps that view for its
   * lifetime.
   */
  protected RoomGiftNoteLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      TextView noteView) {
    super(bindingComponent, root, localFieldCount);
    this.noteView = noteView;
  }

  @NonNull
  public static RoomGiftNoteLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_gift_note_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomGiftNoteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller adds getRoot() to a container.
    return DataBindingUtil.inflate(inflater, R.layout.room_gift_note_layout, null, false);
  }

  public static RoomGiftNoteLayoutBinding bind(@NonNull View view) {
    // Returns the binding already stored on the view, if any, otherwise builds one.
    return DataBindingUtil.bind(view);
  }
}
