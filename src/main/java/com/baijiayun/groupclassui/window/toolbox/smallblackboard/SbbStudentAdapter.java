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

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
   d1 = {"\0R\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0007\n\u0002\u0010 \n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\t\u0018\0 -2\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0004-./0B\u001d\u0012\f\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004\u0012\b\b\u0002\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0006\u0010\u0018\u001a\u00020\u0019J\b\u0010\u001a\u001a\u00020\u001bH\u0016J\u0010\u0010\u001c\u001a\u00020\u001b2\u0006\u0010\u001d\u001a\u00020\u001bH\u0016J\u000e\u0010\u001e\u001a\u00020\u00192\u0006\u0010\u001f\u001a\u00020\u0005J\u000e\u0010 \u001a\u00020\u00192\u0006\u0010\u001f\u001a\u00020\u0005J\u000e\u0010!\u001a\u00020\u00192\u0006\u0010\u001f\u001a\u00020\u0005J\u0014\u0010!\u001a\u00020\u00192\f\u0010\"\u001a\b\u0012\u0004\u0012\u00020\u00050#J\u0018\u0010$\u001a\u00020\u00192\u0006\u0010%\u001a\u00020\u00022\u0006\u0010\u001d\u001a\u00020\u001bH\u0016J\u0018\u0010&\u001a\u00020\u00022\u0006\u0010'\u001a\u00020(2\u0006\u0010)\u001a\u00020\u001bH\u0016J\u0014\u0010*\u001a\u00020\u00192\f\u0010\"\u001a\b\u0012\u0004\u0012\u00020\u00050#J\u0014\u0010+\u001a\u00020\u00192\f\u0010,\u001a\b\u0012\u0004\u0012\u00020\u00050#R\u001a\u0010\t\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\fR\u0011\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\nR\u001c\u0010\r\u001a\u0004\u0018\u00010\u000eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000f\u0010\u0010\"\u0004\b\u0011\u0010\u0012R*\u0010\u0013\u001a\u001e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00070\u0014j\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u0007`\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0017\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0016\u0010\u0017\u00a8\u00061"},
   d2 = {"Lcom/baijiayun/groupclassui/window/toolbox/smallblackboard/SbbStudentAdapter;", "Landroidx/recyclerview/widget/RecyclerView$Adapter;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "studentList", "", "Lcom/baijiayun/livecore/models/imodels/IUserModel;", "isSelectPage", "", "(Ljava/util/List;Z)V", "isLoading", "()Z", "setLoading", "(Z)V", "onSelectListener", "Lcom/baijiayun/groupclassui/window/toolbox/smallblackboard/SbbStudentAdapter$OnSelectListener;", "getOnSelectListener", "()Lcom/baijiayun/groupclassui/window/toolbox/smallblackboard/SbbStudentAdapter$OnSelectListener;", "setOnSelectListener", "(Lcom/baijiayun/groupclassui/window/toolbox/smallblackboard/SbbStudentAdapter$OnSelectListener;)V", "selectMap", "Ljava/util/HashMap;", "Lkotlin/collections/HashMap;", "getStudentList", "()Ljava/util/List;", "clear", "", "getItemCount", "", "getItemViewType", "position", "notifyItemChanged", "userModel", "notifyItemInserted", "notifyItemRemoved", "userModels", "", "onBindViewHolder", "holder", "onCreateViewHolder", "parent", "Landroid/view/ViewGroup;", "viewType", "setData", "setSelectList", "selectList", "Companion", "OnSelectListener", "SbbLoadingViewHolder", "SbbStudentViewHolder", "group-class_release"},
   k = 1,
   mv = {1, 6, 0},
   xi = 48
)
public final class SbbStudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private static final int VIEW_TYPE_LOADING = 1;
   private static final int VIEW_TYPE_USER = 0;
   private final List<IUserModel> studentList;
   private final boolean isSelectPage;
   private boolean isLoading;
   private HashMap<IUserModel, Boolean> selectMap;
   @Nullable
   private OnSelectListener onSelectListener;
   @NotNull
   public static final Companion Companion = new Companion(null);

   public SbbStudentAdapter(@NotNull List<IUserModel> studentList, boolean isSelectPage) {
      super();
      this.studentList = studentList;
      this.isSelectPage = isSelectPage;
      this.selectMap = new HashMap<>();
   }

   // Kotlin default-argument constructor: isSelectPage falls back to false when bit 2 of the mask is set
   public SbbStudentAdapter(List list, boolean isSelectPage, int mask, DefaultConstructorMarker marker) {
      this(list, (mask & 2) != 0 ? false : isSelectPage);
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
      return this.studentList.size();
   }

   @Override
   public int getItemViewType(int position) {
      return this.isLoading && position == this.getItemCount() - 1 ? 1 : 0;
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
         SbbStudentViewHolder holderCast = (SbbStudentViewHolder)holder;
         holderCast.getNameTv().setText(model.getName());
         holderCast.getSelectIv().setImageResource(this.isSelectPage ? R.drawable.bjy_group_ic_sbb_close : R.drawable.bjy_group_sel_sbb_student_select);
         ImageView selectIv = holderCast.getSelectIv();
         Boolean storedSelected = this.selectMap.get(model);
         boolean selected;
         if (storedSelected == null) {
            selected = false;
         } else {
            selected = storedSelected;
         }

         selectIv.setSelected(selected);
         holderCast.getSelectIv().setOnClickListener(view -> {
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
      this.notifyItemInserted(this.getItemCount() - 1);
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

   @Metadata(
      d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\bR\u0011\u0010\t\u001a\u00020\n\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\f\u00a8\u0006\r"},
      d2 = {"Lcom/baijiayun/groupclassui/window/toolbox/smallblackboard/SbbStudentAdapter$SbbStudentViewHolder;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "itemView", "Landroid/view/View;", "(Landroid/view/View;)V", "nameTv", "Landroid/widget/TextView;", "getNameTv", "()Landroid/widget/TextView;", "selectIv", "Landroid/widget/ImageView;", "getSelectIv", "()Landroid/widget/ImageView;", "group-class_release"},
      k = 1,
      mv = {1, 6, 0},
      xi = 48
   )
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

   @Metadata(
      d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u000b"},
      d2 = {"Lcom/baijiayun/groupclassui/window/toolbox/smallblackboard/SbbStudentAdapter$SbbLoadingViewHolder;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "itemView", "Landroid/view/View;", "(Landroid/view/View;)V", "progressBar", "Landroid/widget/ProgressBar;", "getProgressBar", "()Landroid/widget/ProgressBar;", "setProgressBar", "(Landroid/widget/ProgressBar;)V", "group-class_release"},
      k = 1,
      mv = {1, 6, 0},
      xi = 48
   )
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

   @Metadata(
      d1 = {"\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010 \n\0\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&J\u0016\u0010\b\u001a\u00020\u00032\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u00050\nH&\u00a8\u0006\u000b"},
      d2 = {"Lcom/baijiayun/groupclassui/window/toolbox/smallblackboard/SbbStudentAdapter$OnSelectListener;", "", "select", "", "userModel", "Lcom/baijiayun/livecore/models/imodels/IUserModel;", "selected", "", "unSelect", "users", "", "group-class_release"},
      k = 1,
      mv = {1, 6, 0},
      xi = 48
   )
   public interface OnSelectListener {
      void select(@NotNull IUserModel userModel, boolean selected);

      void unSelect(@NotNull List<? extends IUserModel> users);
   }

   @Metadata(
      d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"},
      d2 = {"Lcom/baijiayun/groupclassui/window/toolbox/smallblackboard/SbbStudentAdapter$Companion;", "", "()V", "VIEW_TYPE_LOADING", "", "VIEW_TYPE_USER", "group-class_release"},
      k = 1,
      mv = {1, 6, 0},
      xi = 48
   )
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
