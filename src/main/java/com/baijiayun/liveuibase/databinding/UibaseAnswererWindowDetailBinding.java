/*
 * Binds the uibase_answerer_window_detail layout, keeping its root as a plain View. bind checks
 * four required ids in order and throws a NullPointerException naming the first one absent, while
 * bottom_divider and top_divider are looked up without checks and may be stored as null.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class UibaseAnswererWindowDetailBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null whenever the bound tree has no bottom_divider, since bind passes the raw lookup result
   * through.
   */
  @Nullable
  public final View bottomDivider;

  @NonNull
  public final ListView listView;

  /**
   * Same as bottomDivider: an unchecked lookup of top_divider that may be null.
   */
  @Nullable
  public final View topDivider;

  @NonNull
  public final StateTextView tvReedit;

  @NonNull
  public final TextView tvReturn;

  @NonNull
  public final TextView tvRightAnswer;

  private UibaseAnswererWindowDetailBinding(@NonNull View rootView,
      @Nullable View bottomDivider, @NonNull ListView listView, @Nullable View topDivider,
      @NonNull StateTextView tvReedit, @NonNull TextView tvReturn,
      @NonNull TextView tvRightAnswer) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.listView = listView;
    this.topDivider = topDivider;
    this.tvReedit = tvReedit;
    this.tvReturn = tvReturn;
    this.tvRightAnswer = tvRightAnswer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uibase_answerer_window_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding bind(@NonNull View rootView) {
    // Id of the view being looked up; named in the exception if that view is missing.
    int id;
    missingId: {
      // Done before any assignment to id, so a missing bottom_divider never triggers the throw and
      // never becomes the reported id.
      View bottomDivider = rootView.findViewById(R.id.bottom_divider);
      id = R.id.listView;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      // Optional like bottom_divider; it leaves id holding R.id.listView until tv_reedit is
      // assigned next.
      View topDivider = rootView.findViewById(R.id.top_divider);
      id = R.id.tv_reedit;
      StateTextView tvReedit = rootView.findViewById(id);
      if (tvReedit == null) {
        break missingId;
      }

      id = R.id.tv_return;
      TextView tvReturn = rootView.findViewById(id);
      if (tvReturn == null) {
        break missingId;
      }

      id = R.id.tv_right_answer;
      TextView tvRightAnswer = rootView.findViewById(id);
      if (tvRightAnswer == null) {
        break missingId;
      }

      // No cast on rootView, so any View root is accepted as long as the four required views are
      // inside it.
      return new UibaseAnswererWindowDetailBinding(rootView, bottomDivider, listView, topDivider,
          tvReedit, tvReturn, tvRightAnswer);
    }
    // Names the last required id assigned; for instance, if tv_return is missing, the message ends
    // in id/tv_return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
