package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SbbStudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private static final int VIEW_TYPE_LOADING = 1;
   private static final int VIEW_TYPE_USER = 0;
   private final List<IUserModel> studentList;
   private final boolean isSelectPage;
   private boolean isLoading;
   private HashMap<IUserModel, Boolean> selectMap;
   @Nullable
   private OnSelectListener onSelectListener;

   public SbbStudentAdapter(@NotNull List<IUserModel> studentList, boolean isSelectPage) {
      super();
      this.studentList = studentList;
      this.isSelectPage = isSelectPage;
      this.selectMap = new HashMap<>();
   }

   @NotNull
   public final List<IUserModel> getStudentList() {
      return this.studentList;
   }

   public final boolean isSelectPage() {
      return this.isSelectPage;
   }

   public final boolean isLoading() {
      return this.isLoading;
   }

   public final void setLoading(boolean isLoading) {
      this.isLoading = isLoading;
   }

   @Nullable
   public final OnSelectListener getOnSelectListener() {
      return this.onSelectListener;
   }

   public final void setOnSelectListener(@Nullable OnSelectListener onSelectListener) {
      this.onSelectListener = onSelectListener;
   }

   @Override
   public int getItemCount() {
      return this.studentList.size() + (this.isLoading ? 1 : 0);
   }

   @Override
   public int getItemViewType(int position) {
      return this.isLoading && position == this.getItemCount() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_USER;
   }

   @Override
   @NotNull
   public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      View view;
      if (viewType == VIEW_TYPE_USER) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_group_item_sbb_student, parent, false);
         holder = new SbbStudentViewHolder(view);
      } else {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_group_item_online_user_loadmore, parent, false);
         holder = new SbbLoadingViewHolder(view);
      }

      return holder;
   }

   @Override
   public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof SbbStudentViewHolder) {
         IUserModel model = this.studentList.get(position);
         SbbStudentViewHolder studentHolder = (SbbStudentViewHolder)holder;
         studentHolder.getNameTv().setText(model.getName());
         studentHolder.getSelectIv().setImageResource(this.isSelectPage ? R.drawable.bjy_group_ic_sbb_close : R.drawable.bjy_group_sel_sbb_student_select);
         ImageView selectIv = studentHolder.getSelectIv();
         Boolean storedSelected = this.selectMap.get(model);
         boolean selected;
         if (storedSelected == null) {
            selected = false;
         } else {
            selected = storedSelected;
         }

         selectIv.setSelected(selected);
         studentHolder.getSelectIv().setOnClickListener(view -> {
            Boolean current = this.selectMap.get(model);
            this.selectMap.put(model, !(current == null ? false : current));
            // the position bound earlier may be stale after removals without a rebind
            int index = this.studentList.indexOf(model);
            if (this.isSelectPage) {
               this.studentList.remove(model);
               if (index != -1) {
                  this.notifyItemRemoved(index);
               }
            } else if (index != -1) {
               this.notifyItemChanged(index);
            }

            OnSelectListener listener = this.onSelectListener;
            if (listener != null) {
               Boolean nowSelected = this.selectMap.get(model);
               listener.select(model, nowSelected == null ? false : nowSelected);
            }
         });
      } else {
         ((SbbLoadingViewHolder)holder).getProgressBar().setIndeterminate(true);
      }

   }

   public final void notifyItemInserted(@NotNull IUserModel userModel) {
      this.studentList.add(userModel);
      this.notifyItemInserted(this.studentList.size() - 1);
   }

   public final void notifyItemRemoved(@NotNull IUserModel userModel) {
      int position = this.studentList.indexOf(userModel);
      if (position != -1) {
         this.studentList.remove(userModel);
         this.selectMap.remove(userModel);
         this.notifyItemRemoved(position);
      }

   }

   public final void notifyItemRemoved(@NotNull List<? extends IUserModel> userModels) {
      for (IUserModel model : userModels) {
         this.selectMap.remove(model);
      }

      this.studentList.removeAll(userModels);
      this.notifyDataSetChanged();
   }

   public final void clear() {
      if (this.isSelectPage) {
         this.studentList.clear();
      } else {
         this.selectMap.clear();
      }

      this.notifyDataSetChanged();
   }

   public final void notifyItemChanged(@NotNull IUserModel userModel) {
      Iterator<IUserModel> iterator = this.studentList.iterator();
      int index = 0;

      while(iterator.hasNext()) {
         IUserModel model = iterator.next();
         if (Objects.equals(model, userModel)) {
            this.selectMap.put(model, false);
            this.notifyItemChanged(index);
            break;
         }

         ++index;
      }

   }

   public final void setData(@NotNull List<? extends IUserModel> userModels) {
      this.studentList.clear();
      this.studentList.addAll(userModels);
      ArrayList<IUserModel> unSelectList = new ArrayList<>();

      // users no longer in the list get deselected and reported to the listener
      for (Map.Entry<IUserModel, Boolean> entry : this.selectMap.entrySet()) {
         IUserModel key = entry.getKey();
         if (!this.studentList.contains(key)) {
            unSelectList.add(key);
            this.selectMap.put(key, false);
         }

      }

      OnSelectListener listener = this.onSelectListener;
      if (listener != null) {
         listener.unSelect(unSelectList);
      }

      this.notifyDataSetChanged();
   }

   public final void setSelectList(@NotNull List<? extends IUserModel> selectList) {
      if (this.isSelectPage) {
         this.studentList.clear();
         this.studentList.addAll(selectList);
      } else {
         for (IUserModel user : selectList) {
            this.selectMap.put(user, true);
         }
      }

      this.notifyDataSetChanged();
   }

   public static final class SbbStudentViewHolder extends RecyclerView.ViewHolder {
      @NotNull
      private final TextView nameTv;
      @NotNull
      private final ImageView selectIv;

      @NotNull
      public final TextView getNameTv() {
         return this.nameTv;
      }

      @NotNull
      public final ImageView getSelectIv() {
         return this.selectIv;
      }

      public SbbStudentViewHolder(@NotNull View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.sbb_name_tv);
         Objects.requireNonNull(view);
         this.nameTv = (TextView)view;
         view = itemView.findViewById(R.id.sbb_select_iv);
         Objects.requireNonNull(view);
         this.selectIv = (ImageView)view;
      }
   }

   public static final class SbbLoadingViewHolder extends RecyclerView.ViewHolder {
      @NotNull
      private ProgressBar progressBar;

      @NotNull
      public final ProgressBar getProgressBar() {
         return this.progressBar;
      }

      public final void setProgressBar(@NotNull ProgressBar progressBar) {
         this.progressBar = progressBar;
      }

      public SbbLoadingViewHolder(@NotNull View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.item_online_user_progress);
         this.progressBar = (ProgressBar)view;
      }
   }

   public interface OnSelectListener {
      void select(@NotNull IUserModel userModel, boolean selected);

      void unSelect(@NotNull List<? extends IUserModel> users);
   }
}
